/*
 * Keeps a network image view square by forcing its measured height to equal its measured width,
 * crops the image around its center and fades each newly loaded bitmap in.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 幅と同じ高さの正方形で、画像を中央で切り抜いて表示する画像ビュー. 読み込んだ画像はフェードインする.
 */
public class CustomAnimationNetworkSquareImageView extends NetworkImageView {

	private static final int ANIM_DURATION = 300;

	public CustomAnimationNetworkSquareImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CustomAnimationNetworkSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CustomAnimationNetworkSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces whatever height super measured; for example, a measured width of 300 px
		// gives a 300 x 300 px view.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A null bitmap clears the image without a fade.
		if (bm != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(ANIM_DURATION);
			startAnimation(fadeIn);
		}
	}
}
