/*
 * A ViewPager that wraps around at both ends by watching raw touch events. It records the x
 * position when the finger goes down. On finger up, it checks whether the drag went outward from
 * the first or last page by more than a fifth of the pager width, and if so jumps to the opposite
 * end without animation. Adapters with zero or one page never wrap. resetView re-attaches the same
 * adapter to rebuild the visible pages while keeping the current index.
 */
package com.brinoren.sfs.tenant.module.picspackage.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 端で止まらずに先頭と末尾がつながるViewPager.
 * 最後のページから次へスワイプすると最初のページへ、最初のページから前へスワイプすると最後のページへ移る.
 */
public class LoopViewPager extends ViewPager {

    /**
     * X of the most recent ACTION_DOWN. On ACTION_UP only the total distance from this point
     * counts; intermediate moves are ignored.
     */
    private float mDownX;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 画面回転などでサイズが変わったとき、表示中のページを作り直す.
     */
    public void resetView() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // The index is saved first because setAdapter rebuilds every page and starts from page 0.
        // Restoring it without smooth scroll avoids a visible slide.
        int current = getCurrentItem();
        setAdapter(adapter);
        setCurrentItem(current, false);
    }

    /**
     * 端のページでさらに外へ画面幅の1/5以上スワイプしたら反対の端へ移る.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                PagerAdapter adapter = getAdapter();
                float dx = ev.getX() - mDownX;
                // For example, a width of 1080 px gives a 216 px threshold: a -300 px drag on the
                // last page wraps, a -200 px drag does not.
                if (adapter != null && adapter.getCount() > 1 && Math.abs(dx) > getWidth() / 5f) {
                    // dx < 0 means the finger moved left, that is, toward a next page, while
                    // already on the last one.
                    if (dx < 0 && getCurrentItem() == adapter.getCount() - 1) {
                        // The pager handles the release first so its own gesture ends normally.
                        // The setCurrentItem call that follows then replaces wherever that gesture
                        // would have settled.
                        boolean handled = super.dispatchTouchEvent(ev);
                        setCurrentItem(0, false);
                        return handled;
                    } else if (dx > 0 && getCurrentItem() == 0) {
                        // Mirror case: a rightward drag on the first page jumps to the last page.
                        boolean handled = super.dispatchTouchEvent(ev);
                        setCurrentItem(adapter.getCount() - 1, false);
                        return handled;
                    }
                }
                break;
        }
        // Every other action, short drag or inward drag goes through normal ViewPager handling.
        return super.dispatchTouchEvent(ev);
    }
}
