/*
 * A FrameLayout that lets a child image, found by the id floatingImage, be dragged inside the
 * layout's own bounds, and hands any click listener given to the layout on to that image.
 * Attaching to the window finds the image and makes this layout its touch listener. Each
 * window-focus change records the layout's edges as the drag bounds. Touch moves then reposition
 * the image only while it stays inside those bounds. Each measure pass also compares the display
 * height with the height offered to the layout, and tells an optional listener whether the soft
 * keyboard seems to be shown.
 */
package com.brinoren.sfs.tenant.module.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoren.sfs.tenant.R;

import timber.log.Timber;

public class FloatingImageLayout extends FrameLayout implements View.OnTouchListener {

    /**
     * Pixel distance the image must travel on at least one axis for ACTION_UP to count as a drag rather
     * than a click.
     */
    private float                   WAS_MOVED_INTERVAL = 10f;

    /**
     * Null until onAttachedToWindow runs, so getImageViewId must not be called before the layout
     * is attached.
     */
    private ImageView               floatingImage;
    /**
     * Finger position inside the image at ACTION_DOWN. It is taken off the raw coordinates while
     * moving, so the image keeps its grip point under the finger instead of jumping its corner
     * there.
     */
    private int                     offsetX            = 0;
    private int                     offsetY            = 0;
    /**
     * Image position at ACTION_DOWN. ACTION_UP compares against it to decide between a drag and a
     * click.
     */
    private float                   initialPointX      = 0;
    private float                   initialPointY      = 0;

    /**
     * Drag bounds in the parent's coordinates. Before the first focus change they run from 0 to
     * Integer.MAX_VALUE, so moves are limited only at the low side.
     */
    private int                     minX               = 0;
    private int                     minY               = 0;
    private int                     maxX               = Integer.MAX_VALUE;
    private int                     maxY               = Integer.MAX_VALUE;
    private boolean                 isDragged          = false;

    private OnClickListener         floatingImageOnClickListener;
    private Point                   displaySizePoint   = new Point();

    private OnSoftKeyShownListener  listener;

    public FloatingImageLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatingImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored instead of passed to super, so it lands on the image rather than
        // the layout. It only takes effect if it is set before the layout is attached.
        this.floatingImageOnClickListener = l;
    }

    public int getImageViewId() {
        return this.floatingImage.getId();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        floatingImage = findViewById(R.id.floatingImage);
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

        // Read here because by the time the window gains focus, layout has placed this view and
        // its edges are final.
        minX = getLeft();
        minY = getTop();
        maxX = getRight();
        maxY = getBottom();

        Timber.d("onWindowFocusChanged: min: %dx%d, max: %dx%d", minX, minY, maxX, maxY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        if (view == floatingImage) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragged = true;
                initialPointX = view.getX();
                initialPointY = view.getY();
                offsetX = (int) event.getX();
                offsetY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:

                // True only when the image moved more than 10 px on either axis. Returning true
                // consumes the up event, so the click listener does not fire after a drag.
                result = isDragged && (Math.abs(initialPointX - view.getX()) > WAS_MOVED_INTERVAL || Math.abs(initialPointY - view.getY()) > WAS_MOVED_INTERVAL);

                if (result) {
                    Timber.d("onTouch: clicked: %s", view);
                }

                isDragged = false;

                break;

            case MotionEvent.ACTION_MOVE:

                // Example: rawX 500 with offsetX 30 gives x 470. For y, rawY 800, offsetY 20 and
                // an image 100 px high give 800 - (20 + 100 + 50) = 630, plus the action bar
                // height.
                int displaySizePointX = (int) event.getRawX() - offsetX;
                int displaySizePointY = (int) event.getRawY() - (offsetY + view.getHeight() + view.getHeight() / 2) + getActionBarHeight();

                Timber.d("onTouch: displaySizePoint: %dx%d, max: %dx%d", displaySizePointX, displaySizePointY, maxX, maxY);

                // フレーム内に収まっているかどうかチェックする
                if (view.getWidth() + displaySizePointX < maxX && view.getHeight() + displaySizePointY < maxY && displaySizePointX > minX && displaySizePointY > minY) {
                    view.setX(displaySizePointX);
                    view.setY(displaySizePointY);
                }

                break;

            default:
                break;
            }
        }

        // False for ACTION_DOWN and ACTION_MOVE leaves those events to the image itself, which
        // lets its click handling still run.
        return result;
    }

    /**
     * Returns 0 when no Activity is found or when its action bar is showing. Otherwise it returns
     * the theme's actionBarSize in pixels, or 0 if the theme does not define it.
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
     * Unwraps the ContextWrapper chain until it reaches an Activity. Returns null if the chain
     * ends without one.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Casts directly, unlike getActivity, so this layout's context must be the Activity itself
        // or measuring throws ClassCastException.
        final Activity activity = (Activity) getContext();
        final Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        final int displayHeight = displaySize.y;

        final Rect windowVisibleDisplayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        final int statusBarHeight = windowVisibleDisplayFrame.top;
        
        int actionbarHeightPixel = 0;
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionbarHeightPixel = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        // Example: display 1920, status bar 72, action bar 168, offered height 900 gives 1920 - 72
        // - 168 - 900 = 780, which is above 100, so the keyboard is reported as shown.
        final int heightDifference = displayHeight - statusBarHeight - actionbarHeightPixel - MeasureSpec.getSize(heightMeasureSpec);
        boolean isShown = false;
        if (heightDifference > 100){
            isShown = true;
        }

        // Called on every measure pass, so the listener can receive the same value many times in a
        // row.
        if (listener != null) {
            listener.onSoftKeyShown(isShown);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setListener(OnSoftKeyShownListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyShownListener {
        public void onSoftKeyShown(boolean isShown);
    }
}
