/*
 * A FrameLayout that forces a 16:9 shape. It takes the width offered by the parent and derives the
 * height from it, ignoring the height the parent offered.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import timber.log.Timber;

public class FixedAspectLayout extends FrameLayout {

    public FixedAspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 1.7777… is 16/9; e.g. width 1080 gives 607.5, truncated to 607.
        int height = (int) ((double) width / 1.7777777777777777);
        Timber.d("FixedAspectLayout: width,height: " + width + " " + height);
        setMeasuredDimension(width, height);

        // The children are then measured against the derived size, keeping the modes the parent
        // sent.
        int widthMeasureSpecWithMode = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        int heightMeasureSpecWithMode = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpecWithMode, heightMeasureSpecWithMode);
    }
}
