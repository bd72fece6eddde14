/*
 * Pager whose page-swipe interception can be suspended for the current gesture and the next one,
 * while touches still reach child views.
 */
package com.brinoren.sfs.tenant.module.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ページ内の画像を拡大して動かしている間、ページ送りを止められるViewPager.
 * setSwipeHoldは、そのタッチ操作と次のタッチ操作の間ページ送りを止める
 * （拡大画像の移動はページャーが横取りを判断した後に起きるため、次の操作から効く）.
 */
public class HoldableViewPager extends ReverseViewPager {

    /** 現在のタッチ操作でページ送りを止める */
    private boolean isHold = false;
    /** 次のタッチ操作でページ送りを止める */
    private boolean isHoldRequested = false;

    public HoldableViewPager(Context context) {
        super(context);
    }

    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeHold() {
        isHold = true;
        isHoldRequested = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture uses up the pending request. After setSwipeHold, the next down
            // keeps the hold, and the down after that clears it unless setSwipeHold ran again.
            isHold = isHoldRequested;
            isHoldRequested = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isHold) {
            // The gesture stays with the child; the end-page check in ReverseViewPager still sees
            // it through dispatchTouchEvent.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
