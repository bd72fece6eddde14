/*
 * Extends Volley's NetworkImageView with pinch zoom between 1x and 4x, dragging to pan while
 * zoomed, and double tap to return to the fitted view. One Matrix, shared by the gesture callbacks
 * and resetZoom, holds the fit-to-view transform with every zoom and pan applied on top. Each
 * change reaches the view through applyMatrix, which switches to MATRIX scale type. The zoom
 * resets when a new drawable arrives or the size changes, since the fit depends on both.
 */
package com.brinoren.sfs.tenant.module.fanfeed.widget.zoomablenetworkimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * ピンチで拡大縮小、ドラッグで移動、ダブルタップで等倍に戻せる NetworkImageView
 */
public class ZoomableNetworkImageView extends NetworkImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Accumulates the fit transform plus every zoom and pan step; it is cleared only in resetZoom.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted size, kept within MIN_SCALE..MAX_SCALE; the fit factor itself
     * lives only in the matrix.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableNetworkImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new total is clamped first and the applied factor is then recomputed from
                // it. Example: scale 3.5 with a gesture factor of 1.5 gives 5.25, clamped to 4, so
                // the factor becomes 4 / 3.5 ≈ 1.14.
                float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                // Scaling about the focus point keeps the spot under the fingers fixed on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the drag is not consumed, so there is no panning. distanceX/Y are the
                // amounts scrolled since the last call, so negating them moves the image with the
                // finger.
                if (scale > MIN_SCALE) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only once it cannot become a double tap, so a double
                // tap resets the zoom without also firing the click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first, so a pinch updates scale
        // before onScroll tests it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 拡大中はページ送りさせない
        if (scale > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps this view receiving the rest of every gesture, even at 1x.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image has a different intrinsic size, so the old matrix no longer fits it.
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** 画面に収まる等倍表示に戻す */
    public void resetZoom() {
        scale = MIN_SCALE;
        matrix.reset();
        Drawable drawable = getDrawable();
        // Without a drawable, a laid-out width or a positive intrinsic width, no fit can be
        // computed, so FIT_CENTER is used and the matrix stays identity.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Example: a 1080x1920 view with a 540x540 drawable gives fit = min(2, 3.56) = 2, so the
        // image is drawn 1080x1080 and offset by (0, 420) to center it.
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.postScale(fit, fit);
        matrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        applyMatrix();
    }

    private void applyMatrix() {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
