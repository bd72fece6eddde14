/*
 * Radio group of non-clickable buttons that mirrors a pager: setCount rebuilds one button per
 * page, and setCurrentPosition checks the button at a page index.
 */
package com.brinoren.sfs.tenant.module.mypage.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 会員証ページャの現在位置を丸ボタンで表示するインジケータ
 */
public class MemberCertPagerIndicator extends RadioGroup {

	public MemberCertPagerIndicator(Context context) {
		super(context);
	}

	public MemberCertPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ページ数分のボタンを作る。1ページ以下の場合は表示しない
	 */
	public void setCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			// A generated unique id is needed because check selects a child by its id.
			button.setId(generateViewId());
			// Only setCurrentPosition changes the selection; taps on the dots do nothing.
			button.setClickable(false);
			addView(button);
		}
		setVisibility(count > 1 ? VISIBLE : GONE);
	}

	/**
	 * 指定位置のボタンを選択状態にする
	 */
	public void setCurrentPosition(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		check(getChildAt(position).getId());
	}
}
