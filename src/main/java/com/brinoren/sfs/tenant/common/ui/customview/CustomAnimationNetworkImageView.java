/*
 * A Volley NetworkImageView that widens each arriving bitmap to the view's current width and
 * switches its layout params to full parent width and wrap-content height. It can also play a
 * Y-axis flip when the bitmap is set. setImageUrl records the URL and loader so that
 * onAttachedToWindow can request the same image again after the view is reattached.
 * setNotSetLayoutParam turns off the scaling and the layout change, so the bitmap is set as it
 * arrives. shouldAnimate decides whether the flip runs on every bitmap set.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import timber.log.Timber;

public class CustomAnimationNetworkImageView extends NetworkImageView {
    /**
     * When true, every setImageBitmap call rotates the view about Y from 180 to 360 degrees over
     * ANIM_DURATION milliseconds.
     */
    protected boolean shouldAnimate = false;
    /**
     * Target width in pixels for checkBitmapSizeAndScaleUp, recomputed on each setImageBitmap; -1
     * means no upscaling.
     */
    protected int mExpectedWdith = 0;
    /**
     * Last URL given to setImageUrl, requested again in onAttachedToWindow.
     */
    protected String mUrl;
    protected ViewGroup.LayoutParams params;
    private ImageLoader imageLoader;
    /**
     * Once setNotSetLayoutParam sets this, it stays true, since nothing in this class clears it.
     */
    boolean notSetLayoutParam = false;

    private static final int ANIM_DURATION = 500;
    private float scaledDensity = 0;
    private int mHardwareWidth = 0;

    private Context mContext = null;
    public CustomAnimationNetworkImageView(android.content.Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomAnimationNetworkImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomAnimationNetworkImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
    }

    public void setNotSetLayoutParam() {
        notSetLayoutParam = true;
    }

    /**
     * Sets the ImageView's bitmap, scaling it up to the view's width unless layout params are left untouched.
     * Also applies a rotation animation when enabled.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        Timber.d("setImageBitmap: parent width: %d, height: %d, mUrl=%s, bm=%s, bm.width=%d, bm.height=%d",
                getWidth(), getHeight(),
                mUrl, bm, (bm != null ? bm.getWidth() : 0), (bm != null ? bm.getHeight() : 0));

        // A zero width means the view has not been laid out yet, so -1 stops any scaling; e.g.
        // width 0 gives -1 and the bitmap keeps its own size.
        mExpectedWdith = (getWidth() != 0 ? getWidth() : -1);
        // A measured width above 10000 px also disables scaling, so such a width never triggers
        // the upscale.
        if (getWidth() > 10000){
            mExpectedWdith = -1;
        }

        if (notSetLayoutParam){
            super.setImageBitmap(bm);
        }
        else {
            // Scaling happens before super.setImageBitmap so that the view shows the enlarged copy
            // and not the original.
            bm = checkBitmapSizeAndScaleUp(bm);

            super.setImageBitmap(bm);
            if (bm != null) {
                // Only when a bitmap is present, the params change to fill the parent's width and
                // wrap the height, so the view's height follows the scaled bitmap.
                params = getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                Timber.d("params: %dx%d", params.width, params.height);
                setLayoutParams(params);
            }
        }
        if (shouldAnimate) {
            final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "rotationY", 180f, 360f);
            anim.setDuration(ANIM_DURATION);
            anim.start();
        }
    }

    /**
     * Lets subclasses hand a bitmap straight to NetworkImageView, skipping the scaling, the layout
     * change and the flip done in this class's override.
     */
    protected void setImageBitmapBase(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        Timber.d("setImageUrl: %s", url);

        // Kept so that onAttachedToWindow can request the same image with the same loader.
        mUrl = url;
        this.imageLoader = imageLoader;
        super.setImageUrl(url, imageLoader);
    }

    private void saveWindowInfo(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Timber.d( "scaledDensity :" + metrics.scaledDensity + " density:" + metrics.density + " dnsityDpi" + metrics.densityDpi);
        scaledDensity = metrics.scaledDensity;
        Point wsize = new Point();
        wm.getDefaultDisplay().getSize(wsize);
        Timber.d("windowWidth:" + wsize.x);
        mHardwareWidth = wsize.x;

        mExpectedWdith = (int) ((mHardwareWidth - 20*scaledDensity) * (16f/36f) - 10*scaledDensity);
        Timber.d("mExpectedWdith:" + mExpectedWdith);
    }

    /**
     * Returns null for null and returns the same bitmap when its width already reaches
     * mExpectedWdith (always so at -1); otherwise it returns a new bitmap scaled by the same ratio
     * on both axes, e.g. expected 720 with a 360x200 bitmap gives ratio 2.0 and 720x400.
     */
    protected Bitmap checkBitmapSizeAndScaleUp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap adjustedBitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        //画像幅が期待する幅未満の場合は画像を拡大する
        if (mExpectedWdith > width) {
            // The int casts truncate, so a non-integer product rounds down; e.g. ratio 1.5 on
            // height 101 gives 151.
            float scaleRatio = (float) mExpectedWdith / (float) width;
            int scaledWidth = (int) (width * scaleRatio);
            int scaledHeight = (int) (height * scaleRatio);

            adjustedBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

            Timber.d("checkBitmapSizeAndScaleUp: expanded bitmap: width: %d -> %d, height: %d -> %d",
                    width, scaledWidth, height, scaledHeight);
        }

        return adjustedBitmap;
    }


    @Override
    protected void onAttachedToWindow() {
        if (mUrl != null) {
            Timber.d("onAttachedToWindow: url=%s", mUrl);
        }

        // super runs first so that NetworkImageView finishes its own attach handling before the
        // stored URL is requested.
        super.onAttachedToWindow();

        // Requests the image again only when a non-empty URL and a loader were stored earlier.
        if (mUrl != null && !mUrl.isEmpty() && imageLoader != null) {
            setImageUrl(mUrl, imageLoader);
        }
    }

}
