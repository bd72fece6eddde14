/*
 * Staff and cast section, built from the credit list as bold title rows and smaller info rows.
 * setData returns false when the list is null or when no credit of kind 1 or 2 has a title or
 * info.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;

/**
 * スタッフ（クレジット kind 1）とキャスト（kind 2）. 見出しと内容を並べる.
 */
public class ContentsInfoStaffCastView extends ContentsInfoBaseView {

	public ContentsInfoStaffCastView(Context context) {
		super(context);
	}

	public ContentsInfoStaffCastView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getSectionTitle() {
		return "スタッフ・キャスト";
	}

	@Override
	public boolean setData(MovieDetailResponseBean.Series_detail_info info, ImageLoader imageLoader) {
		removeAllViews();
		boolean added = false;
		if (info.getCredit_list() == null) {
			return false;
		}
		// Kind is the outer loop, so every kind 1 credit comes before any kind 2 credit whatever
		// the list order; credits of other kinds never show.
		for (int kind = 1; kind <= 2; kind++) {
			for (MovieDetailResponseBean.credit_info credit : info.getCredit_list()) {
				if (credit.getKind() == null || credit.getKind() != kind) {
					continue;
				}
				// A credit with both strings empty is skipped before added is set, so it does not
				// count as shown.
				if (isEmpty(credit.getTitle()) && isEmpty(credit.getInfo())) {
					continue;
				}
				if (!isEmpty(credit.getTitle())) {
					addText(credit.getTitle(), 14, true);
				}
				if (!isEmpty(credit.getInfo())) {
					addText(credit.getInfo(), 12, false);
				}
				added = true;
			}
		}
		return added;
	}
}
