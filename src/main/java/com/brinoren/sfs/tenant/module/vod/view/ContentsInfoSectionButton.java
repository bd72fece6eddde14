/*
 * Header row that shows or hides its target section on tap. It prefixes the target's section title
 * with ▲ when open and ▼ when closed. It starts closed, and setTargetViewGroup applies that state
 * at once, which hides the target.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 作品情報セクションの見出し. タップでセクションの中身を開閉する（初期状態は閉）.
 */
public class ContentsInfoSectionButton extends TextView implements View.OnClickListener {

	private ViewGroup targetViewGroup;
	private boolean open = false;

	public ContentsInfoSectionButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public ContentsInfoSectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setTargetViewGroup(ViewGroup targetViewGroup) {
		this.targetViewGroup = targetViewGroup;
		update();
	}

	/** 開いた状態にする */
	public void toStatusOpen() {
		open = true;
		update();
	}

	@Override
	public void onClick(View v) {
		open = !open;
		update();
	}

	/**
	 * Does nothing until a target is set. A target that is not a ContentsInfoBaseView gets an
	 * arrow with no title. GONE rather than INVISIBLE means a closed section takes no space.
	 */
	private void update() {
		if (targetViewGroup == null) {
			return;
		}
		String title = targetViewGroup instanceof ContentsInfoBaseView
				? ((ContentsInfoBaseView) targetViewGroup).getSectionTitle() : "";
		setText((open ? "▲ " : "▼ ") + title);
		targetViewGroup.setVisibility(open ? VISIBLE : GONE);
	}
}
