/*
 * An AppCompatImageView that loads a URL through Volley's ImageLoader, using the default and error
 * resource ids set beforehand for the loading and failure states. Each new request first cancels
 * the one held in mImageContainer, so only the latest request is tracked.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

import timber.log.Timber;

public class CustomImageLoaderView extends AppCompatImageView {
    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader mImageLoader;
    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;

    public CustomImageLoaderView(Context context) {
        super(context);
    }

    public CustomImageLoaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageLoaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only when setImageUrl builds its listener, so it must be set before that call to take
     * effect.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, 0, 0);
    }

    public void setImageUrl(String url, ImageLoader imageLoader, int maxWidth, int maxHeight) {
        // A null or empty URL returns early and leaves the current image and any pending request
        // untouched.
        if (url == null || url.length() == 0) {
            return;
        }

        if (null != mImageContainer) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }

        mUrl = url;
        mImageLoader = imageLoader;
        ImageLoader.ImageListener listener = null;
        try {
            listener = ImageLoader.getImageListener(this, mDefaultImageId,
                    mErrorImageId);
            // Size limits are passed only when both are positive; the two-argument overload sends
            // 0x0 and so uses the plain get.
            if (maxWidth > 0 && maxHeight > 0) {
                mImageContainer = mImageLoader.get(url, listener, maxWidth, maxHeight);
            } else {
                mImageContainer = mImageLoader.get(url, listener);
            }
        } catch (Exception e) {
            // Any exception while building the listener or the request is logged, and
            // mImageContainer stays null, so no request is tracked.
            Timber.e(e, "CustomImageLoaderView: setImageUrl, %s", e.getMessage());
        }
    }
}
