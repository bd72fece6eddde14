/*
 * Mecha section: delegates to addImageCredits with kind 2. Only image credits of that kind become
 * image, name and description rows, and the section reports false when none of them produces a
 * row.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;

/**
 * メカ（画像クレジット kind 2）
 */
public class ContentsInfoMechaRobotView extends ContentsInfoBaseView {

	public ContentsInfoMechaRobotView(Context context) {
		super(context);
	}

	public ContentsInfoMechaRobotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getSectionTitle() {
		return "メカ";
	}

	@Override
	public boolean setData(MovieDetailResponseBean.Series_detail_info info, ImageLoader imageLoader) {
		// Kind 2 here is the only thing that separates this section from the character section,
		// which passes 1.
		return addImageCredits(info, 2, imageLoader);
	}
}
