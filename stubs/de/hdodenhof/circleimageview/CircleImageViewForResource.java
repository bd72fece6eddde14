// Stand-in for the de.hdodenhof.circleimageview variant that shows a resource or bitmap: a CircleImageView
// that loads no URL.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageViewForResource extends CircleImageView {

    public CircleImageViewForResource(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // NetworkImageView's layout clears the image while no URL is set; this view never has one.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
