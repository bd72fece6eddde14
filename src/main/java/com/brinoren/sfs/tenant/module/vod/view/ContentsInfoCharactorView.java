/*
 * Character section: delegates to addImageCredits with kind 1. Only image credits of that kind
 * become image, name and description rows, and the section reports false when none of them
 * produces a row.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;

/**
 * キャラクター（画像クレジット kind 1）
 */
public class ContentsInfoCharactorView extends ContentsInfoBaseView {

	public ContentsInfoCharactorView(Context context) {
		super(context);
	}

	public ContentsInfoCharactorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getSectionTitle() {
		return "キャラクター";
	}

	@Override
	public boolean setData(MovieDetailResponseBean.Series_detail_info info, ImageLoader imageLoader) {
		// Kind 1 here is the only thing that separates this section from the mecha section, which
		// passes 2.
		return addImageCredits(info, 1, imageLoader);
	}
}
