/*
 * A fixed variant of the floating image layout. On attach it finds the child ImageView tagged
 * "image", makes itself that view's touch listener and hands on the layout's click listener. Its
 * onTouch always returns false, so the image never moves and the image's own click handling gets
 * every event. It keeps no drag bounds and does no keyboard detection.
 */
package com.brinoren.sfs.tenant.module.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import timber.log.Timber;

public class FloatingImageLayoutFixed extends FrameLayout implements View.OnTouchListener {

    private ImageView                 floatingImage;
    private int                     offsetX            = 0;
    private int                     offsetY            = 0;
    private float                   initialPointX      = 0;
    private float                   initialPointY      = 0;

    private boolean                 isDragged          = false;

    private OnClickListener         floatingImageOnClickListener;
    private Point                   displaySizePoint   = new Point();

    public FloatingImageLayoutFixed(Context context) {
        super(context);
        init(context);
    }

    public FloatingImageLayoutFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingImageLayoutFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored rather than passed to super, so it is applied to the image, and only if it is set
        // before attach.
        this.floatingImageOnClickListener = l;
    }

    public int getImageViewId() {
        return this.floatingImage.getId();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // findViewWithTag searches this view and its descendants. A view with this tag must exist
        // and must be an ImageView, or attaching throws.
        floatingImage = (ImageView)findViewWithTag("image");
        floatingImage.setOnTouchListener(this);

        if (floatingImageOnClickListener != null) {
            floatingImage.setOnClickListener(floatingImageOnClickListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow");
        super.onDetachedFromWindow();
        setOnTouchListener(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returning false leaves every event unconsumed, so a tap reaches the image's click listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ドラッグ禁止
        return false;
    }

    /**
     * Returns 0 without an Activity or while its action bar is showing. Otherwise it returns the
     * theme's actionBarSize in pixels.
     */
    private int getActionBarHeight() {

        Activity activity = getActivity();

        if (activity == null) {
            return 0;
        }

        if (activity.getActionBar().isShowing()) {
            return 0;
        }

        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    /**
     * Walks down the ContextWrapper chain to the first Activity. Returns null if there is none.
     */
    private Activity getActivity() {

        Context viewContext = getContext();
        while (viewContext instanceof ContextWrapper) {
            if (viewContext instanceof Activity) {
                return (Activity) viewContext;
            }
            viewContext = ((ContextWrapper) viewContext).getBaseContext();
        }

        return null;
    }
}
