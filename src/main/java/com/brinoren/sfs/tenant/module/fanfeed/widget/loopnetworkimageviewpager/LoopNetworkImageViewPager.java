package com.brinoren.sfs.tenant.module.fanfeed.widget.loopnetworkimageviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 画像のViewPager。最後のページから先へ送ると最初のページに、最初のページから前へ戻すと最後のページに回る。
 */
public class LoopNetworkImageViewPager extends ViewPager {

    private float downX;

    public LoopNetworkImageViewPager(Context context) {
        super(context);
    }

    public LoopNetworkImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            int last = getAdapter().getCount() - 1;
            int slop = getWidth() / 4;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float dx = ev.getX() - downX;
                if (getCurrentItem() == last && dx < -slop) {
                    setCurrentItem(0, false);
                    return true;
                } else if (getCurrentItem() == 0 && dx > slop) {
                    setCurrentItem(last, false);
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
