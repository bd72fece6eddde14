/*
 * Slides a LinearLayout down and back inside the range from zero to its own height, following each
 * vertical nested pre-scroll. Content scrolling toward its end (positive dy) pushes the child down
 * out of view, and scrolling back pulls it up again. The translation is the only state, kept on
 * the view itself.
 */
package com.brinoren.sfs.tenant.module.base.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/*
※ 縦スクロール量に合わせて対象LinearLayoutを自身の高さの範囲内で移動させる
 */
public class CommonScrollBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    public CommonScrollBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final LinearLayout child,
                                  @NonNull final View target, final int dx, final int dy, @NonNull final int[] consumed,
                                  final int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // The new offset is the old one plus dy, clamped to [0, child height]; e.g. height 100,
        // current 80, dy 40 gives min(100, 120) = 100. consumed is left untouched, so the
        // scrolling view still gets the full dy.
        child.setTranslationY(Math.max(0f, Math.min((float) child.getHeight(), child.getTranslationY() + dy)));
    }

    @Override
    public boolean onStartNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final LinearLayout child,
                                       @NonNull final View directTargetChild, @NonNull final View target,
                                       final int nestedScrollAxes) {
        // Returning false for other axes means no pre-scroll callbacks reach this behavior for
        // horizontal scrolls.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
