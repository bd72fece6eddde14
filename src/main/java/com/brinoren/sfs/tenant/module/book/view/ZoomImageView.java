/*
 * Shows an image through a scale-then-translate matrix that is driven by pinch, drag and
 * double-tap gestures. Gesture callbacks update mCurrentScale, mCurrentX and mCurrentY.
 * updateMatrix writes those values into the image matrix and notifies the change listener.
 * Positions are clamped by getAdjustedPos, and scale limits are derived from the fit scale. When a
 * pinch ends, and on a double tap, TransformAnimator interpolates toward a clamped target, one
 * step per onDraw. A new drawable, bitmap or view size recomputes the fit scale and re-clamps the
 * position.
 */
package com.brinoren.sfs.tenant.module.book.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable and scrollable ImageView
 */

public class ZoomImageView extends ObservableNetworkImageView {
    /**
     * Damps pinch steps to 30% once the scale is already outside the min/max range.
     */
    private static final float SCALE_RESTRICT_FACTOR = 0.3f;
    /**
     * Used only as an offset: the maximum scale is the fit scale plus MAX_SCALE minus MIN_SCALE.
     */
    private static final float MAX_SCALE = 5f;
    private static final float MIN_SCALE = 1f;
    
    private static final long ANIMATION_DURATION = 150L;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final Matrix mMatrix = new Matrix();

    private int mImageWidth;
    private int mImageHeight;
    /**
     * Set by init so the next calculateFitScale resets the scale to the fit scale instead of
     * keeping the current one.
     */
    private boolean isFirst;
    /** Indicate the current position of resource */
    float mCurrentX;
    /**
     * View-pixel offset of the image's top-left corner; zero or negative along an axis where the
     * scaled image is larger than the view.
     */
    float mCurrentY;
    /** Indicate the current scale of resource */
    float mCurrentScale = 1f;
    /** Indicate the current 'suitable' scale of resource related with size of view */
    private float mFitScale;
    private float mMaxScale;
    private float mMinScale;

    private FitType mHorizontalFitType = FitType.CENTER;
    private FitType mVerticalFitType = FitType.CENTER;

    private final TransformAnimator mAnimator = new TransformAnimator();
    private OnMatrixChangeListener mOnScaleChangeListener;
    public OnSingleTapListener mOnSingleTapListener;

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Goes through super because the override below ignores every call, keeping the view in
        // MATRIX mode.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
  
    public void setSingleTapListener( OnSingleTapListener onSingleTapListenter ){
        this.mOnSingleTapListener = onSingleTapListenter;
    }
    
    public void setOnScaleChangeListener(OnMatrixChangeListener listener) {
        mOnScaleChangeListener = listener;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // If we allow changing scaleType, implementation may be broken.
        // Do not call this method outside of this class.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable != null) {
            init(drawable); 
        }
    }
     
    @Override
    public void setLocalImageBitmap( Bitmap bitmap ){
        super.setLocalImageBitmap(bitmap);
        // Wraps the bitmap only so init can read its intrinsic width and height.
        Drawable drawable = new BitmapDrawable(getResources(),bitmap);
        init(drawable); 
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs after super so getWidth and getHeight already report the new size.
        calculateFitScale();
        adjustPos();
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Advances any running animation first, so this frame draws the interpolated matrix.
        mAnimator.animate();
        super.onDraw(canvas);
    }

    public boolean isScaling() {
        // Compares against the constant 1 with a 0.01 tolerance, not against mMinScale, so a scale
        // of 1.005 counts as not scaling.
        return mCurrentScale > MIN_SCALE + 0.01f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mScaleGestureDetector.onTouchEvent(event);
        // The scale detector sees every event, and drag and tap detection is skipped while a pinch
        // is active.
        if (!mScaleGestureDetector.isInProgress()) {  // To prevent weird scroll effect
            mGestureDetector.onTouchEvent(event);
        }

        // Always consuming the event keeps the rest of each gesture, after ACTION_DOWN, coming to
        // this view.
        return true;
    }

    private void init(Drawable drawable) {
        mImageWidth = drawable.getIntrinsicWidth();
        mImageHeight = drawable.getIntrinsicHeight();
        if (mMatrix != null) {
            isFirst = true;
            calculateFitScale();  //fit screen width
            adjustPos(); //getAdjustedPos
            updateMatrix();
        }
    }

    private void updateMatrix() { 
    
        mMatrix.setScale(mCurrentScale, mCurrentScale);
        // Post-translation means an image point p lands at p * scale + (mCurrentX, mCurrentY) in
        // view pixels.
        mMatrix.postTranslate(mCurrentX, mCurrentY);
        setImageMatrix(mMatrix);
        //TODO 通知のタイミングが画像load前で表示範囲チェックでおかしくなる
        if( isLoaded() && (getRect().height()>0)  ){
            mOnScaleChangeListener.OnMatrixChange(this);
        }
    }

    /**
     * Calculate the suitable scale related with aspect ratio of view
     */
    private void calculateFitScale() {
        // Init fitScale
        if( (mImageWidth>0)&&(mImageHeight>0) ){
            final float fitHorizontalScale = (float) getWidth() / mImageWidth;
            final float fitVerticalScale = (float) getHeight() / mImageHeight;
            // The smaller ratio fits the whole image, e.g. a 1080x1920 view and a 2160x1440 image
            // give min(0.5, 1.33) = 0.5, so the limits become 0.5 and 4.5.
            mFitScale = Math.min(fitHorizontalScale, fitVerticalScale);
        }
        else{
            // An image without an intrinsic size falls back to a fit scale of 1.
            mFitScale = 1f ;
        }

        // Setting min/max scale
        mMaxScale = mFitScale - MIN_SCALE + MAX_SCALE;
        mMinScale = mFitScale;
        
        if( isFirst||(mCurrentScale<=0.0f) ) {
            mCurrentScale = mFitScale;
            isFirst = false;
        } else {
            // Keeps the user's zoom across size changes, clamped into the new limits.
            mCurrentScale = ensureRange(mCurrentScale, mMinScale, mMaxScale);
        }
    }
 
    private void adjustPos() {
        mCurrentX = getAdjustedPos(mCurrentX, mCurrentScale, mImageWidth, getWidth(), mHorizontalFitType);
        mCurrentY = getAdjustedPos(mCurrentY, mCurrentScale, mImageHeight, getHeight(), mVerticalFitType);
    }
  
    private static float getAdjustedPos(float currentPos, float currentScale, int imageLength, int viewLength, FitType imageFitType) {
        // Negative when the scaled image overflows the view; the allowed offsets are then
        // [diffLength, 0].
        final float diffLength = viewLength - imageLength * currentScale;
        if (diffLength >= 0) { // image is shorter than view
            switch (imageFitType) {
                case START:
                    return 0;
                case CENTER:
                    return diffLength * 0.5f;
                case END:
                    return diffLength;
                default:
                    throw new IllegalArgumentException();
            }
        }
       
        // E.g. view 1080 and image 2160 at scale 1 give diffLength -1080, so an offset of -1500
        // becomes -1080 and 20 becomes 0.
        return ensureRange(currentPos, diffLength, 0f);
    }

    /**
     * Returns rect of shown region _on the resource_.
     */
    public Rect getRect() {
        // Visible size in image pixels, e.g. a 1080-wide view at scale 2 shows 540 image pixels;
        // it is capped at the image size.
        int w = (int) (getWidth() / mCurrentScale);
        int h = (int) (getHeight() / mCurrentScale);
        
        if( w>mImageWidth ){w = mImageWidth;}
        if( h>mImageHeight) {h = mImageHeight;}
        
        // Converts the view offset to an image coordinate, e.g. mCurrentX -1000 at scale 2 gives x
        // 500; centred smaller images give negative values, floored to 0.
        int x = (int) (-mCurrentX / mCurrentScale);
        int y = (int) (-mCurrentY / mCurrentScale);
 
        if (x < 0) x = 0;
        if (y < 0) y = 0;
 
        return new Rect(x, y, x + w, y + h);
    }

    private static float ensureRange(float target, float min, float max) {
        // Checks the lower bound first, so min wins if the bounds cross.
        if (target <= min) return min;
        else if (target >= max) return max;
        else return target;
    }

    // TODO Make(change) public method for FIT_TYPE outside
    public enum FitType {
        START, CENTER, END
    }

    public interface OnMatrixChangeListener {
        void OnMatrixChange(ZoomImageView imageView);
    }
    
    public interface OnSingleTapListener {
        void onSingleTap();
    }

    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float mPreviousFocusX;
        private float mPreviousFocusY;

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mPreviousFocusX = detector.getFocusX();
            mPreviousFocusY = detector.getFocusY();
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {

            float deltaScale = detector.getScaleFactor();

            // When upper the MAX_SCALE / lower the MIN_SCALE, decrease scaling parameter by SCALE_RESTRICT_FACTOR
            if (mCurrentScale >= mMaxScale) {
                // E.g. at the maximum scale, a factor of 1.1 becomes 0.1 * 0.3 + 1 = 1.03, so
                // overshooting resists the pinch.
                deltaScale = (deltaScale - 1) * mMaxScale / mCurrentScale * SCALE_RESTRICT_FACTOR + 1f;
            } else if (mCurrentScale <= mMinScale) {
                deltaScale = (deltaScale - 1) * mCurrentScale / mMinScale * SCALE_RESTRICT_FACTOR + 1f;
            }

            // Not clamped during the gesture; onScaleEnd animates back into range.
            mCurrentScale *= deltaScale;

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // Set focus(current center of scale gesturing) of previous moving to (mCurrentX, mCurrentY) because next focus(mPreviousFocusX, mPreviousFocusY) will clear (mCurrentX, mCurrentY) after onScale(...)
            mCurrentX = focusX + (mCurrentX - mPreviousFocusX) * deltaScale;
            mCurrentY = focusY + (mCurrentY - mPreviousFocusY) * deltaScale;

            updateMatrix();

            // Save current focus to restore scale and translate image
            mPreviousFocusX = focusX;
            mPreviousFocusY = focusY;

            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
            // Animates about the last focus back into [mMinScale, mMaxScale]; the animator also
            // re-clamps the position.
            float targetScale = ensureRange(mCurrentScale, mMinScale, mMaxScale);
            mAnimator.startScaleAnimation(targetScale, mPreviousFocusX, mPreviousFocusY);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Adjust current drag to maintain size(size of view == size of image resource, adter adjusting)
            mCurrentX = getAdjustedPos(mCurrentX - distanceX, mCurrentScale, mImageWidth, getWidth(), mHorizontalFitType);
            mCurrentY = getAdjustedPos(mCurrentY - distanceY, mCurrentScale, mImageHeight, getHeight(), mVerticalFitType);

            updateMatrix();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Zoom in twice from the fit scale, otherwise go back to the fit scale
            final float targetScale = mCurrentScale == mFitScale ? mCurrentScale * 2 : mFitScale;
            mAnimator.startScaleAnimation(targetScale, e.getX(), e.getY());
            return true;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            mOnSingleTapListener.onSingleTap();
            return true;
        }
    }

    private class TransformAnimator {
        private float mStartScale;
        private float mTargetScale;
        private float mDiffScale;
        private float mStartX;
        private float mStartY;
        private float mTargetX;
        private float mTargetY;
        private float mDiffX;
        private float mDiffY;
        private long mStartTime;
        private boolean mIsAnimating;
        private long mDuration = ANIMATION_DURATION;

        void startScaleAnimation(float newScale, float targetX, float targetY) {
            // Relative change of scale from mCurrentScale to newScale
            final float diffScale = newScale / mCurrentScale - 1f;

            // Diff distance "from target point to now point"
            float diffX = mCurrentX - targetX;
            float diffY = mCurrentY - targetY;

            // Keep the target point fixed while scaling
            final float startX = mCurrentX + diffX * diffScale;
            // Keeps the image point under the target fixed, e.g. X 0, target 100 and scale 1 to 2
            // give X -100, so image point 100 is still at view pixel 100.
            final float startY = mCurrentY + diffY * diffScale;

            // Ensure the range of bound
            final float newX = getAdjustedPos(startX, newScale, mImageWidth, getWidth(), mHorizontalFitType);
            final float newY = getAdjustedPos(startY, newScale, mImageHeight, getHeight(), mVerticalFitType);

            startAnimation(newScale, newX, newY);
        }

        void startAnimation(float newScale, float newX, float newY) {

            // Skip while an animation is running
            if (mIsAnimating) return;

            // Nothing is animated when the target equals the current state.
            if (newScale == mCurrentScale && newX == mCurrentX && newY == mCurrentY) return;

            mStartScale = mCurrentScale;
            mStartX = mCurrentX;
            mStartY = mCurrentY;

            mTargetScale = newScale;
            mTargetX = newX;
            mTargetY = newY;

            mDiffScale = mTargetScale - mStartScale;
            mDiffX = mTargetX - mStartX;
            mDiffY = mTargetY - mStartY;

            mStartTime = System.currentTimeMillis();
            mIsAnimating = true;

            // Schedules the onDraw that calls animate for the first frame.
            invalidate();
        }

        void animate() {
            if (!mIsAnimating) return;

            final long currentTime = System.currentTimeMillis();
            final long runningTime = currentTime - mStartTime;

            if (runningTime >= mDuration) {
                mIsAnimating = false;
                mCurrentScale = mTargetScale;
                mCurrentX = mTargetX;
                mCurrentY = mTargetY;
            } else {
                // Linear progress, e.g. 75 ms into 150 ms moves halfway from start to target.
                float factor = (float) runningTime / mDuration;
                mCurrentScale = mStartScale + mDiffScale * factor;
                mCurrentX = mStartX + mDiffX * factor;
                mCurrentY = mStartY + mDiffY * factor;
            }

            updateMatrix();
            // Requests the next frame; after the final frame the extra draw finds mIsAnimating
            // false and stops.
            invalidate();
        }
    }
}
