/*
 * Makes a horizontal pager page vertically: touch coordinates are mapped onto swapped axes, scaled
 * to the view's size, before the superclass sees them, and a page transformer cancels the
 * horizontal slide and offsets each page vertically instead. onInterceptTouchEvent swaps the
 * event, lets the superclass decide, then swaps it back. When setIsInterceptY(true) has been
 * called, the decision comes from isSwipeY instead. isSwipeY stores the ACTION_DOWN position and
 * later compares each event against it.
 */
package com.brinoren.sfs.tenant.module.book.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 縦スクロールViewPager
 *
 */
public class VerticalViewPager extends HoldableViewPager {
	
	private float previousPosX;
	private float previousPosY;
	private boolean isInterceptY=false;
 
	public VerticalViewPager(Context context) {
		super(context);
		init();
	}
 
	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
 
	private void init() {
		//縦スクロール対応のPageTransformerをセット
		setPageTransformer(true, new VerticalPageTransformer());
		
		//EdgeEffectを表示しない
		setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
	}
 
	/**
	 * XY座標を入れ替える 
	 * @param ev
	 * @return
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		
		final int height = getHeight();
		final int width = getWidth();
		// Mutates the event in place and applying it twice restores the coordinates, e.g. in a
		// 1000x2000 view (500,400) becomes (200,1000) and then (500,400) again.
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}
	
	/**
	 * 縦スクロールか判定
	 * touchDown時は現在のXY座標を保持
	 * @param event
	 * @return
	 */
	private boolean isSwipeY(MotionEvent event) {
		
		final int action = event.getAction();
		//touchDown時
		if( action==MotionEvent.ACTION_DOWN ){
			previousPosY = event.getY();
			previousPosX = event.getX();
			return false;
		}
		else{
			float diffX = Math.abs( event.getX()-previousPosX );
			float diffY = Math.abs( event.getY()-previousPosY );
			// Vertical only when Y movement dominates and exceeds 6 pixels, e.g. dx 3, dy 10 is
			// true but dy 5 is false.
			if( (diffX<diffY) && (Math.abs( diffY )>6) ){
				return true;
			}
		}
		
		return false;
	}
	
	public void setIsInterceptY( boolean isValid ){
		isInterceptY = isValid;
	}
 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		//座標を元に戻す
		swapXY(ev);
		
		if( isInterceptY ){
			return isSwipeY(ev);
		}
		
		return  intercepted;
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * 縦スクロールに対応したPageTransformer
	 *
	 */
	private class VerticalPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			if (position < -1) { // [-Infinity,-1) 画面外＋1ページ左

				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]

				view.setAlpha(1);
				
				// 左右のズレ補正
				view.setTranslationX(view.getWidth() * -position);

				// 縦位置をずらす
				float yPosision = position * view.getHeight();
				view.setTranslationY(yPosision);

			} else { // (1,+Infinity] 画面外＋1ページ右
				view.setAlpha(0);
			}
		}
	}
}
