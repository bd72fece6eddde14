/*
 * Scroll view that calls a registered listener whenever a scroll change leaves the bottom edge of
 * its first child at or above its own bottom edge.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public interface OnCustomScrollViewListener {
        void OnScrollToBottom(CustomScrollView scrollView);
    }

    private OnCustomScrollViewListener customScrollViewListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCustomScrollViewListener(OnCustomScrollViewListener listener) {
        this.customScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = (View) getChildAt(0);
        if (view != null && customScrollViewListener != null) {
            // Example: a child 2000px tall in an 800px view with a top offset of 1200 gives diff 0
            // and fires; since this runs on each scroll change, the callback can fire repeatedly
            // while the view stays at the bottom.
            int diff = (view.getHeight() - (this.getHeight() + t));
            if (diff <= 0) {
                customScrollViewListener.OnScrollToBottom(this);
            }
        }
    }
}
