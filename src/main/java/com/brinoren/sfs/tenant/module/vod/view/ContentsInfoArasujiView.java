/*
 * Synopsis section: a key image row followed by plot text, each added only when its string is
 * non-empty. setData clears old rows first and returns false when both strings are null or empty,
 * so the caller can tell the section has nothing to show.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;

/**
 * あらすじ（キービジュアルと紹介文）
 */
public class ContentsInfoArasujiView extends ContentsInfoBaseView {

	public ContentsInfoArasujiView(Context context) {
		super(context);
	}

	public ContentsInfoArasujiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getSectionTitle() {
		return "あらすじ";
	}

	@Override
	public boolean setData(MovieDetailResponseBean.Series_detail_info info, ImageLoader imageLoader) {
		removeAllViews();
		if (isEmpty(info.getSeries_plot()) && isEmpty(info.getKey_image_url())) {
			return false;
		}
		if (!isEmpty(info.getKey_image_url())) {
			addImage(info.getKey_image_url(), imageLoader);
		}
		if (!isEmpty(info.getSeries_plot())) {
			addText(info.getSeries_plot(), 13, false);
		}
		return true;
	}
}
