/*
 * A ViewPager whose internal scroller is swapped, via reflection, for a SmoothScroller with a
 * decelerating interpolator. That scroller ignores the duration ViewPager requests and always uses
 * its own value, 100 ms by default and changed through setDuration, so every page animation runs
 * for the same time. Touch input can be switched off wholesale with setEnableTouchEventFlg(false)
 * or filtered per event through canScrollCheckInterface. When either rejects an event, both
 * onInterceptTouchEvent and onTouchEvent return false, so the pager neither steals nor consumes
 * that event.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * スムーズスクロールするViewPager
 */
public class SmoothScrollViewPager extends ViewPager {
    private SmoothScroller smoothScroller;
    /** ScrollCheckイベント **/
    public CanScrollCheckInterface canScrollCheckInterface;
    /** touch stop/go flg touchイベントを受け付けるかどうか */
    private boolean enableTouchEvent=true;

    public SmoothScrollViewPager(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        setSmoothScroller();
    }

    public void setDuration(int duration) {
        smoothScroller.setDuration(duration);
    }

    /** ViewPagerのスクローラーをsmoothScrollerに変更する **/
    private void setSmoothScroller() {
        try {
            // Reads ViewPager's private mScroller field by name, so this depends on that field
            // existing in the support library in use.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            smoothScroller = new SmoothScroller(getContext());
            scrollerField.set(this, smoothScroller);
        } catch (Exception e) {
            // On failure the exception is only printed: the pager keeps its own scroller and
            // smoothScroller stays null, so a later setDuration call would throw a
            // NullPointerException.
            e.printStackTrace();
        }

    }

    /**
     * onInterceptTouchEvent
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!enableTouchEvent){
            return false;
        }
        if (canScrollCheckInterface != null) {
            if (!canScrollCheckInterface.canScrollCheck(event)) {
                return false;
            }
        }
        // Returning false above lets child views keep rejected events; only accepted events reach
        // the normal drag detection.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * onTouchEvent
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enableTouchEvent){
            return false;
        }
        if (canScrollCheckInterface != null) {
            if (!canScrollCheckInterface.canScrollCheck(event)) {
                return false;
            }
            super.onTouchEvent(event);
        } else {
            super.onTouchEvent(event);
        }
        // Any event that passes both checks is reported as consumed, whatever the base class
        // returned.
        return true;
    }

    /** ViewPager Scroller **/
    public class SmoothScroller extends Scroller {
        private int duration = 100;

        public SmoothScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument chosen by ViewPager is discarded in favour of the stored one.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /** ViewPagerのドラッグイベント **/
    public interface CanScrollCheckInterface {
        /**
         * Return false to stop the pager from intercepting or handling this event.
         */
        boolean canScrollCheck(MotionEvent event);
    }

    /**
     * ScrollViewPagerのonTouchEventを発生させるかどうか
     */
    public void setEnableTouchEventFlg(boolean flg) {
        this.enableTouchEvent = flg;
    }

}
