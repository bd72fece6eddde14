/*
 * ViewPager that presents positions in page order whatever the binding direction. It converts
 * positions wherever they cross its boundary: setCurrentItem, getCurrentItem and onPageSelected.
 * It also follows each touch from down to up and reports a long enough forward swipe on the last
 * page. Conversion reads the adapter's current count, so the binding flag and the adapter must be
 * set before positions are exchanged.
 */
package com.brinoren.sfs.tenant.module.book.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 綴じ方向に対応したViewPager.
 * 右開き（setBindingRight(true)）では、アダプターがページを逆順に並べる（右端が1ページ目）ので、
 * 外から見たポジション（ページ順）と内部のポジションを反転して扱う.
 * 最終ページから先へスワイプするとOnEndPageSwipeListenerに通知する.
 */
public class ReverseViewPager extends ViewPager {

    public interface OnEndPageSwipeListener {
        void onEndPageSwipe();
    }

    private boolean isBindingRight = false;
    private OnEndPageSwipeListener mOnEndPageSwipeListener;
    private float mDownX;
    /**
     * Maps each caller's listener to the wrapper that is actually registered, so removal can
     * unregister that wrapper.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> mWrappedListeners = new HashMap<>();

    public ReverseViewPager(Context context) {
        super(context);
    }

    public ReverseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBindingRight(boolean bindingRight) {
        isBindingRight = bindingRight;
    }

    public boolean isBindingRight() {
        return isBindingRight;
    }

    public void setOnEndPageSwipeListener(OnEndPageSwipeListener listener) {
        mOnEndPageSwipeListener = listener;
    }

    /** ページ順のポジションと内部のポジションの変換（反転は自身が逆） */
    private int reverse(int position) {
        PagerAdapter adapter = getAdapter();
        if (!isBindingRight || adapter == null) {
            return position;
        }
        // The mapping is its own inverse: with 5 pages, page 1 maps to internal 3 and 3 maps back
        // to 1. Left binding or no adapter leaves positions unchanged.
        return adapter.getCount() - 1 - position;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        OnPageChangeListener wrapper = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll positions and states pass through unconverted; only the selected position
                // is mapped to page order.
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(reverse(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        mWrappedListeners.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener wrapper = mWrappedListeners.remove(listener);
        // A listener that was never added through this method has no wrapper, so it is removed as
        // given.
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mWrappedListeners.clear();
        super.clearOnPageChangeListeners();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down x is kept until the matching up, so the horizontal travel of the whole
                // gesture is measured.
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                checkEndPageSwipe(ev.getX() - mDownX);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 最終ページで次のページの方向へ画面幅の1/5以上スワイプしたら通知する.
     * 右開きは次のページが左にあるので右へのスワイプ、左開きは左へのスワイプが先へ進む方向.
     */
    private void checkEndPageSwipe(float dx) {
        PagerAdapter adapter = getAdapter();
        if (mOnEndPageSwipeListener == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        // getCurrentItem already returns page order, so the last page is count - 1 for either
        // binding.
        if (getCurrentItem() != adapter.getCount() - 1) {
            return;
        }
        float forward = isBindingRight ? dx : -dx;
        // The threshold is a fifth of the width: at 1080px it is 216px, and a 300px leftward swipe
        // in a left-bound book gives forward 300 and notifies.
        if (forward > getWidth() / 5f) {
            mOnEndPageSwipeListener.onEndPageSwipe();
        }
    }
}
