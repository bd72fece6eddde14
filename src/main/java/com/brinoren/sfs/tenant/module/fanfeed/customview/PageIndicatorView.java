/*
 * Draws a centred horizontal row of outline circles, one per page of a bound ViewPager, with the
 * current page's circle filled in. setViewPager reads the adapter's page count and registers a
 * page-change listener. On each selection that listener refreshes the count and calls setPosition,
 * which stores the index, moves the pager to it and invalidates so onDraw repaints. Until
 * setViewPager runs, the count stays 0, so nothing is drawn and setPosition ignores every index.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brinoren.sfs.tenant.R;

/**
 * ページのインジケータ
 */
public class PageIndicatorView extends View {

    /**
     * Circle radius in canvas pixels; it is not scaled by screen density.
     */
    private static final float RADIUS = 10.0f;

    /**
     * Centre-to-centre spacing between neighbouring circles, in canvas pixels.
     */
    private static final float DISTANCE = 40.0f;

    private int mPosition;
    private int mNumOfViews;
    private ViewPager mViewPager;
    private Context mContext;

    public PageIndicatorView(Context context) {
        super(context);
        mContext = context;
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setPosition(int position) {
        // Indices at or past the page count are dropped, so calls made before a pager with an
        // adapter is bound change nothing.
        if (position < mNumOfViews) {
            mPosition = position;
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mPosition);
            }
            this.invalidate();
        }
    }

    /**
     * ViewPagerとのバインド
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        updateNumOfViews();
        // setOnPageChangeListener holds a single listener, so binding replaces any listener
        // already set on this pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                               @Override
                                               public void onPageSelected(int position) {
                                                   // The count is re-read first so pages added to or
                                                   // removed from the adapter since binding are
                                                   // reflected before setPosition checks the index.
                                                   updateNumOfViews();
                                                   setPosition(position);
                                               }

                                               @Override
                                               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                               }

                                               @Override
                                               public void onPageScrollStateChanged(int state) {
                                               }
                                           }
        );
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(mContext,R.color.COL_TAB_TEXT_S));
        paint.setAntiAlias(true);

        for (int i = 0; i < mNumOfViews; i++) {
            // The row spans (n-1)*DISTANCE and is centred in the view; e.g. width 200 with 3 pages
            // gives (200-80)/2 = 60, so the centres are 60, 100 and 140.
            float centerX = (this.getWidth() - ((mNumOfViews - 1) * DISTANCE)) / 2 + (DISTANCE * (float) i);
            float centerY = this.getHeight() / 2.0f;

            //現在表示されている項目のサークルは塗りつぶす
            if (mPosition == i) {
                // Only the selected circle is filled; the others use STROKE and appear as rings
                // with the 1px stroke width.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawCircle(centerX, centerY, RADIUS, paint);
        }
    }

    private void updateNumOfViews() {
        // A pager with no adapter counts as zero pages, so no circles are drawn.
        if (mViewPager.getAdapter() == null) {
            mNumOfViews = 0;
        } else {
            mNumOfViews = mViewPager.getAdapter().getCount();
        }
    }

}
