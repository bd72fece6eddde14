/*
 * ImageView that hides itself whenever its bitmap is cleared and shows itself again when a bitmap
 * arrives.
 */
package com.brinoren.sfs.tenant.module.vod.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * シーク中に表示するサムネイル画像。画像がない間は表示しない。
 */
public class ThumbnailImageView extends ImageView {

	public ThumbnailImageView(Context context) {
		super(context);
	}

	public ThumbnailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// INVISIBLE rather than GONE keeps the view's layout space while no thumbnail is present.
		setVisibility(bm == null ? INVISIBLE : VISIBLE);
	}
}
