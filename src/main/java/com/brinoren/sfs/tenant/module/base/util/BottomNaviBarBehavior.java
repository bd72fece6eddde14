/*
 * Shifts a LinearLayout vertically in step with an AppBarLayout inside a CoordinatorLayout.
 * layoutDependsOn ties the child to any AppBarLayout sibling. Each time that sibling moves,
 * onDependentViewChanged moves the child down by the same fraction of its own height that the app
 * bar has scrolled off the top. Nested scrolls are taken up only on the vertical axis.
 */
package com.brinoren.sfs.tenant.module.base.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/*
※ AppBarLayoutの位置に合わせて下部ナビゲーションバーを移動させる
 */
public class BottomNaviBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    private int height;
    private int defaultDependencyTop = -1;

    public BottomNaviBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // The fraction hidden is -top/height of the app bar, applied to the child's height; e.g.
        // top -50, app bar height 200 and child height 120 give 0.25 * 120 = 30px down.
        final float translateY = -(float) dependency.getTop() / (float) dependency.getHeight() * (float) child.getHeight();
        child.setTranslationY(translateY);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

}
