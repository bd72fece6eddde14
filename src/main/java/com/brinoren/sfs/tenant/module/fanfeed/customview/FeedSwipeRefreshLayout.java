/*
 * Subclass that adds nothing to the swipe-to-refresh layout; it only forwards the two constructors
 * used from code and from XML.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * フィード一覧の引っ張って更新
 */
public class FeedSwipeRefreshLayout extends SwipeRefreshLayout {

    public FeedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FeedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
