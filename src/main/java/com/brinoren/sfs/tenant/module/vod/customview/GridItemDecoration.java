/*
 * Sets spacing for the cells of a grid RecyclerView. Ordinary cells get half the margin on each
 * side. Items that span the whole row get negative side margins and a full bottom margin instead
 * of offsets.
 */
package com.brinoren.sfs.tenant.module.vod.customview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int halfMargin;
    private int halfMinusMargin;
    private int sideMargin;

    public GridItemDecoration(int margin){
        sideMargin = margin;
        halfMargin = margin/2;
        // A margin of 8 gives 4 and -4; an odd margin such as 9 also gives 4 and -4.
        halfMinusMargin = -1 * halfMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The list must use a GridLayoutManager, or this cast throws.
        GridLayoutManager gridLayoutManager = (GridLayoutManager)parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
        int columnCount = gridLayoutManager.getSpanCount();
        int spanSize = spanSizeLookup.getSpanSize(position);
        if(spanSize >= columnCount){
            /** 横幅いっぱいのview **/
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Side margins of minus half cancel the half-margin inset that ordinary cells get, and
            // the existing top margin is kept.
            lp.setMargins(halfMinusMargin, lp.topMargin, halfMinusMargin, sideMargin);
            view.setLayoutParams(lp);
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        outRect.left = halfMargin;
        outRect.right = halfMargin;
    }
}
