/*
 * Network image view that clips its drawing to a rounded rectangle, or to a circle when
 * configured, and remembers the last bitmap set on it. The clip is applied in onDraw around
 * super's drawing, so the stored bitmap and the drawable themselves stay unchanged.
 */
package com.brinoren.sfs.tenant.common.ui.customview.renewal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 角を丸めて（または円形に）切り抜いて表示する画像ビュー.
 */
public class CustomRadiusNetworkImageView extends NetworkImageView {

	/** 角の半径(dp) */
	private static final float RADIUS_DP = 6f;

	/**
	 * These are reused on every draw, so onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	/** 表示中の画像（角を丸める前） */
	private Bitmap originBitmap;

	/** 角丸ではなく円形に切り抜く */
	private boolean circle = false;

	public CustomRadiusNetworkImageView(Context context) {
		super(context);
	}

	public CustomRadiusNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRadiusNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 切り抜きの形と、読み込み中・読み込み失敗の画像を設定する.
	 * @param circle           円形に切り抜く（falseは角丸）
	 * @param defaultImageResId 読み込み中の画像
	 * @param errorImageResId   読み込み失敗の画像
	 */
	public void setRadiusIconParams(boolean circle, int defaultImageResId, int errorImageResId) {
		this.circle = circle;
		setDefaultImageResId(defaultImageResId);
		setErrorImageResId(errorImageResId);
		// Redraws at once, so the new clip shape shows without waiting for another draw.
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		originBitmap = bm;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		// Resource images, such as the default and error images, clear the stored bitmap, so
		// getOriginBitmap returns null while a placeholder shows.
		originBitmap = null;
		super.setImageResource(resId);
	}

	/**
	 * 表示中の画像（角を丸める前のもの）. 未読み込みの場合はnull.
	 */
	public Bitmap getOriginBitmap() {
		return originBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In circle mode the radius is half the shorter side, so a 200 x 120 px view gives 60 and
		// a non-square view gets rounded ends; otherwise the radius is 6 dp, which is 18 px at
		// density 3.0.
		float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : RADIUS_DP * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The save and restore pair keeps the clip from affecting later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
