/*
 * A ViewPager that wraps around at its ends. At ACTION_DOWN it records the touch x and the current
 * page. At ACTION_UP, after the normal pager handling, it jumps to page 0 if the gesture started
 * and ended on the last page with a leftward drag of more than a quarter of the width, and does
 * the mirror jump from page 0 to the last page. Adapters with fewer than two pages never wrap.
 */
package com.brinoren.sfs.tenant.module.fanfeed.widget.loopnetworkimageviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 画像のViewPager。最後のページからさらに先へ送ると最初のページに、最初のページからさらに前へ戻すと最後のページに回る。
 */
public class LoopNetworkImageViewPager extends ViewPager {

    private float downX;
    private int downItem;

    public LoopNetworkImageViewPager(Context context) {
        super(context);
    }

    public LoopNetworkImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downItem = getCurrentItem();
        }
        // The wrap check runs after super, so getCurrentItem already reflects any page change the
        // pager made; if the pager left the edge page, no wrap happens.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getAdapter() != null && getAdapter().getCount() > 1) {
            int last = getAdapter().getCount() - 1;
            float dx = ev.getX() - downX;
            // Example: a width of 800 gives a threshold of 200 px, so a 250 px drag past the edge
            // counts and a 150 px drag does not.
            int slop = getWidth() / 4;
            // 端のページのまま、さらに外へ払った場合だけ反対の端へ回す
            if (downItem == last && getCurrentItem() == last && dx < -slop) {
                // Passing false jumps straight to the page instead of animating through every page
                // in between.
                setCurrentItem(0, false);
            } else if (downItem == 0 && getCurrentItem() == 0 && dx > slop) {
                setCurrentItem(last, false);
            }
        }
        return handled;
    }
}
