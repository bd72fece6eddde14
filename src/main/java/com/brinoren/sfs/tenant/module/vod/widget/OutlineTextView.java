/*
 * Draws the text twice per frame: first as a black stroke 2dp wide, then filled in the view's own
 * colors on top, which leaves an outline around each glyph.
 */
package com.brinoren.sfs.tenant.module.vod.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 縁取り付きのテキスト。縁を描いた後に本来の色で文字を重ねる。
 */
public class OutlineTextView extends TextView {

	private static final int OUTLINE_COLOR = Color.BLACK;
	private static final float OUTLINE_WIDTH_DP = 2.0f;

	private boolean drawing = false;

	public OutlineTextView(Context context) {
		super(context);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void invalidate() {
		// 描画中の色の付け替えで再描画を起こさない
		if (!drawing) {
			super.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawing = true;
		// The original colors are captured before the outline pass overwrites them, so the fill
		// pass can restore them, including state-dependent colors.
		ColorStateList textColors = getTextColors();
		Paint paint = getPaint();

		// 縁
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width in pixels is 2dp times density; for example, 6 px at density 3.
		paint.setStrokeWidth(OUTLINE_WIDTH_DP * getResources().getDisplayMetrics().density);
		setTextColor(OUTLINE_COLOR);
		super.onDraw(canvas);

		// 文字
		paint.setStyle(Paint.Style.FILL);
		setTextColor(textColors);
		super.onDraw(canvas);
		drawing = false;
	}
}
