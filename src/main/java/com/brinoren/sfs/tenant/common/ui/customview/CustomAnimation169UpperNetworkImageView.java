/*
 * Shows a network image scaled to the view's width and pinned to the top edge, so any part taller
 * than the frame is cut off at the bottom, and fades each newly loaded bitmap in. The scale matrix
 * is rebuilt both when the frame changes and when a bitmap is set, because either the view width
 * or the image width may have changed.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 画像を幅に合わせて拡大縮小し、上端から表示する（16:9などの枠からはみ出す下側を切る）画像ビュー.
 * 読み込んだ画像はフェードインする. 枠の高さは利用側（レイアウトパラメータ）で決める.
 */
public class CustomAnimation169UpperNetworkImageView extends NetworkImageView {

	private static final int ANIM_DURATION = 300;

	public CustomAnimation169UpperNetworkImageView(Context context) {
		super(context);
		// MATRIX makes the view draw through the matrix that updateMatrix sets; under any other
		// scale type that matrix would be ignored.
		setScaleType(ScaleType.MATRIX);
	}

	public CustomAnimation169UpperNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public CustomAnimation169UpperNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Run after super so that getWidth already reports the new frame width.
		updateMatrix();
		return changed;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateMatrix();
		if (bm != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(ANIM_DURATION);
			startAnimation(fadeIn);
		}
	}

	/**
	 * 幅いっぱいに拡大縮小し、上端を合わせる.
	 */
	private void updateMatrix() {
		Drawable drawable = getDrawable();
		// Before layout the width is 0, and a drawable without a size reports a non-positive
		// width, so no matrix is set until both are known.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() <= 0) {
			return;
		}
		// For example, a view 1080 px wide with an image 540 px wide gives a scale of 2.0, and
		// with no translation the image's top-left corner stays at the view's top-left corner.
		float scale = (float) getWidth() / drawable.getIntrinsicWidth();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
	}
}
