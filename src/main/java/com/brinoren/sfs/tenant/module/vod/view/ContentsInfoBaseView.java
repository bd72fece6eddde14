/*
 * Base for the vertical content views of a work-information section. Each subclass implements
 * setData to clear itself and rebuild its rows with addText and addImage, and returns whether it
 * added anything. getSectionTitle supplies the header text that ContentsInfoSectionButton shows
 * next to its open or closed arrow.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;

/**
 * 作品情報の1セクション（あらすじ、スタッフ・キャスト、キャラクター、メカ）の中身.
 * setData で作品情報から行を作り、表示するものがあれば true を返す.
 */
public abstract class ContentsInfoBaseView extends LinearLayout {

	public ContentsInfoBaseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ContentsInfoBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** セクション見出し */
	public abstract String getSectionTitle();

	/**
	 * Contract: rebuild the rows from info and return false when nothing is shown. The
	 * implementations here dereference info without a null check, so info must not be null.
	 */
	public abstract boolean setData(MovieDetailResponseBean.Series_detail_info info, ImageLoader imageLoader);

	protected TextView addText(String text, int sp, boolean bold) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		if (bold) {
			tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
		}
		// Padding is 4dp converted to pixels, so it scales with screen density.
		int pad = dp(4);
		tv.setPadding(pad, pad, pad, pad);
		addView(tv);
		return tv;
	}

	protected NetworkImageView addImage(String url, ImageLoader imageLoader) {
		NetworkImageView iv = new NetworkImageView(getContext());
		iv.setAdjustViewBounds(true);
		// Image rows are full width and a fixed 160dp tall, whatever the image size.
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
		iv.setImageUrl(url, imageLoader);
		addView(iv);
		return iv;
	}

	protected int dp(int dp) {
		// Truncates toward zero; at density 2.75, dp(4) gives 11 px and dp(160) gives 440 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	protected static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 画像クレジットのうち kind が一致するものを、画像・名前・説明の行にする.
	 */
	protected boolean addImageCredits(MovieDetailResponseBean.Series_detail_info info, int kind, ImageLoader imageLoader) {
		// Clearing first means getChildCount below counts only the rows made by this call.
		removeAllViews();
		boolean added = false;
		if (info.getImage_credit_list() == null) {
			return false;
		}
		for (MovieDetailResponseBean.image_credit_info credit : info.getImage_credit_list()) {
			// A null kind is skipped before the comparison, which unboxes the Integer. Credits
			// without a resource list add nothing.
			if (credit.getKind() == null || credit.getKind() != kind || credit.getResource_list() == null) {
				continue;
			}
			for (MovieDetailResponseBean.resource_info resource : credit.getResource_list()) {
				if (!isEmpty(resource.getImage_url())) {
					addImage(resource.getImage_url(), imageLoader);
				}
				if (!isEmpty(resource.getLabel())) {
					addText(resource.getLabel(), 14, true);
				}
				if (!isEmpty(resource.getDescription())) {
					addText(resource.getDescription(), 12, false);
				}
				// A resource whose image, label and description are all empty adds no view, so
				// added turns true only once some row exists.
				added = getChildCount() > 0;
			}
		}
		return added;
	}
}
