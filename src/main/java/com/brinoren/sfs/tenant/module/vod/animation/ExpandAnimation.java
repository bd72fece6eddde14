/*
 * Animates a view's height from startHeight to endHeight, setting its layout params height on each
 * frame and requesting a new layout.
 */
package com.brinoren.sfs.tenant.module.vod.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {

    View view;
    int startHeight;
    int endHeight;

    public ExpandAnimation(View view,int startHeight,int endHeight){
        this.view = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear step: start 0 and end 200 at interpolatedTime 0.25 gives 50, and the int cast
        // drops any fraction.
        int height = (int)(startHeight + (endHeight - startHeight)*interpolatedTime);
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // Uses the parent view's current width as parentWidth, so the view needs a View parent
        // when the animation starts.
        super.initialize(width, height, ((View) view.getParent()).getWidth(), parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
