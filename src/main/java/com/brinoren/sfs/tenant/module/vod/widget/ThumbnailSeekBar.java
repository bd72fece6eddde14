/*
 * Draws a seek bar whose track is painted by the inner Progress drawable: a light gray rounded
 * bar, a blue part up to the current progress, and a gray buffered part after it. setThumb keeps
 * the thumb drawable, and its intrinsic size sets both the track thickness and how far the track
 * stops short of the right edge. setBufferdSize records the current progress as the start of the
 * buffered part and redraws. getThumbX and getPercent turn the progress into a pixel offset or a
 * percentage of the maximum.
 */
package com.brinoren.sfs.tenant.module.vod.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brinoren.sfs.libcommon.util.BLog;

/**
 * サムネイル付きシークバー
 */
public class ThumbnailSeekBar extends SeekBar {

    /**
     * Opaque fill color for the played part of the track.
     */
    public static final int DEFAULT_COLOR = Color.argb(255, 51, 181, 229); // default color

    // サムネイルのドローアブル
    private Drawable mThumb;

    /**
     * Progress value captured at the last setBufferdSize call, used as the left end of the gray
     * buffered part.
     */
    private int mBufferedProgress; // バッファの開始位置
    private int mBufferedSize;     // バッファのサイズ



    /**
     * Constructs a new progress bar.
     * @param context the application's context
     */
    public ThumbnailSeekBar(Context context) {
        super(context);
        setDefaultProperties(context, null); // detailed configuration
    }

    /**
     * Constructs a new progress bar.
     * @param context the application's context
     * @param attrs the attribute set to initialize with
     */
    public ThumbnailSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperties(context, attrs);
    }

    /**
     * Constructs a new progress bar.
     * @param context the application's context
     * @param attrs the attribute set to initialize with
     * @param defStyle the default style
     */
    public ThumbnailSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultProperties(context, attrs);
    }

    /**
     * Called from every constructor right after super; the attribute set is not read here.
     */
    protected void setDefaultProperties(Context context, AttributeSet attrs) {
        setProgressDrawable(new Progress());
    }

    /**
     * サムネイルのドローアブルを保持するためにオーバーライド。
     */
    @Override
    public void setThumb(Drawable thumb) {
        // The superclass keeps its own thumb, but mThumb lets the sizing helpers below read its
        // intrinsic width and height.
        super.setThumb(thumb);
        // サムネイルのドローアブルとして使用。
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }

    /**
     * Returns zero without a thumb, which makes the track full width and zero pixels thick.
     */
    private int getThumbWidth() {
        if (mThumb == null) {
            return 0;
        }
        return mThumb.getIntrinsicWidth();
    }

    private int getThumbHeight() {
        if (mThumb == null) {
            return 0;
        }
        return mThumb.getIntrinsicHeight();
    }

    private float getHalfHeight() {
        return getThumbHeight() * 0.5f;
    }

    private float getHalfWidth() {
        return getThumbWidth() * 0.5f;
    }

    private float getLineHeight() {
        // Track thickness is 0.2 of the thumb height; for example, a 40 px thumb gives a half
        // height of 20 and a line of 8 px.
        return getHalfHeight() * 0.4f;
    }

    public int getThumbX() {
        // Uses the full view width, not the inset track width; for example, width 600, progress 25
        // and max 100 give 150.
        return (int) ((double)getWidth() * ((double)getProgress() / (double)getMax()));
    }

    public double getPercent() {
        // For example, progress 25 with max 100 gives 25.0.
        return ((double)getProgress() / (double)getMax()) * 100.0d;
    }

    /**
     * Track drawable installed as the progress drawable; SeekBar drives it through the drawable
     * level, 0 to 10000. Alpha and color filter calls are ignored.
     */
    private class Progress extends Drawable {

    	@Override
        public void setAlpha(int arg0) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public void draw(Canvas canvas) {
            Paint p = new Paint();
            p.setAntiAlias(true);

            // The track is shortened by one full thumb width; for example, a 600 px view with a 40
            // px thumb gives w = 560.
            float w = ThumbnailSeekBar.this.getWidth() - getHalfWidth() * 2;

            // プログレス背景
            RectF rect = new RectF(0, (getHeight() - getLineHeight()) * 0.5f, w,
                    (getHeight() + getLineHeight()) * 0.5f);

            // The rect built above is centered on the seek bar's vertical middle, one half line
            // height above and below it.
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.LTGRAY);

            // 背景の階調設定
            p.setAntiAlias(true);
            float radius = 5f;
            canvas.drawRoundRect(rect, radius, radius, p);

            // Converts the level to pixels; for example, level 2500 with w = 560 gives 140.
            float levelWidth = getLevel() / 10000f * w;
            rect.right = levelWidth;

            p.setColor(DEFAULT_COLOR);
            canvas.drawRoundRect(rect, radius, radius, p);

            // For example, max 100, buffered start 20, size 30 and w = 560 give a segment from 112
            // to 280.
            float startPoint = (float)mBufferedProgress / (float)getMax() * w;
            float endPoint = startPoint + (float)getBufferdSize() / (float)getMax() * w;
            BLog.d("mBufferedProgress: 【%d】", mBufferedProgress);

            // Drawn only when the buffer reaches past the played part; it starts at the played
            // edge and is clipped to the track width, so it never covers the blue part.
            if (levelWidth < endPoint) {
                rect.left = levelWidth;
                rect.right = Math.min(endPoint, w);
                p.setColor(Color.GRAY);
                canvas.drawRoundRect(rect, radius, radius, p);
            }
        }
    }

    public int getBufferdSize() {
        return mBufferedSize;
    }

    /**
     * The buffer start is taken from the progress at this moment, so set the progress first and
     * then the buffered size.
     */
    public void setBufferdSize(int size) {
        mBufferedSize = size;
        mBufferedProgress = getProgress();
        invalidate();
    }
}
