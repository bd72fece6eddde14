/*
 * Changes each item of a BottomNavigationView: the icon is resized to a 30dp square and the
 * padding is removed from the label container. It depends on the support library's internal
 * layout. The navigation view's first child must be a BottomNavigationMenuView, and each item's
 * second child a BaselineLayout; otherwise the casts fail.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.content.Context;
import android.support.design.internal.BaselineLayout;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.R;

public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView navView, Context context) {

        BottomNavigationMenuView menuView = (BottomNavigationMenuView)navView.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);

            //アイコン
            View iconView = itemView.findViewById(R.id.icon);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            DisplayMetrics notification_metrics = context.getResources().getDisplayMetrics();
            // Converts 30dp to pixels at the screen density. For example, density 2.0 gives 60px,
            // and the cast drops any fraction.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, notification_metrics);
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, notification_metrics);
            iconView.setLayoutParams(params);


            // Assumes the label container is child index 1 of the item view.
            BaselineLayout baselineLayout = (BaselineLayout) itemView.getChildAt(1);

            // ラベル部分のパディングを除去
            baselineLayout.setPadding(0, 0, 0, 0);
        }
    }
}
