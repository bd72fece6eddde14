/*
 * ImageButton whose selected flag is mirrored in a field and flipped by toggle.
 */
package com.brinoren.sfs.tenant.module.vod.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 選択状態を持つ画像ボタン。画像は state_selected のセレクタで切り替える。
 */
public class ToggleButton extends ImageButton {

	/** 選択状態 */
	private boolean selected;

	public ToggleButton(Context context) {
		super(context);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelected(boolean b) {
		// The field is written on every setSelected call, so getSelected and toggle stay in step
		// with the view's selected state.
		this.selected = b;
		super.setSelected(b);
	}

	public boolean getSelected() {
		return this.selected;
	}

	/**
	 * Returns the state after the flip.
	 */
	public boolean toggle() {
		// For example, from unselected, toggle selects the button and returns true.
		setSelected(!selected);
		return selected;
	}
}
