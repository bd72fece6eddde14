/*
 * A ScrollView that passes each change in scroll position, after the base class has handled it, to
 * one optional listener, along with itself and the new and old offsets.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview.renewal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 
 * NavigationView in ScrollView
 */
public class CustomNavigationScrollView extends ScrollView{
    /**
     * Null means scroll changes are not reported.
     */
    private OnCustomNavigationScrollViewListener customNavigationScrollViewListener = null;
	
	public CustomNavigationScrollView(Context context) {
		super(context);
	}

	public CustomNavigationScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomNavigationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnCustomNavigationScrollViewListener {
		public void onScrollChanged(CustomNavigationScrollView scrollView, int x, int y, int oldX, int oldY);
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		
		if (customNavigationScrollViewListener != null) {
			// Passing this view lets one listener tell apart several scroll views it is registered
			// on.
			customNavigationScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnScrollViewListener(OnCustomNavigationScrollViewListener l) {
        customNavigationScrollViewListener = l;
    }

}
