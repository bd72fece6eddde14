/*
 * Network image view whose measured height follows the image's aspect ratio at the measured width,
 * with the image fitted and centered.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * メッセージカードの画像ビュー. 幅に合わせ、画像の縦横比で高さを決める.
 */
public class MessageCardImageView extends NetworkImageView {

	public MessageCardImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public MessageCardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public MessageCardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();
		// With no drawable or a non-positive intrinsic width, the size from super stands, and this
		// also avoids a division by zero.
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			int width = getMeasuredWidth();
			// Integer math truncates: a width of 1000 and an 800 x 600 image give 1000 * 600 / 800
			// = 750.
			setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
		}
	}
}
