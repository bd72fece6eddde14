/*
 * Image view that turns the bitmap and resource calls of its Volley superclass into success and
 * error callbacks and an isLoaded flag. A bitmap set with setLocalImageBitmap stays on screen,
 * because later null bitmaps and resource images are ignored until setImageUrl clears it.
 */
package com.brinoren.sfs.tenant.module.book.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 読み込みの成功・失敗を通知するNetworkImageView
 */
public class ObservableNetworkImageView extends NetworkImageView {

    public interface OnLoadListener {
        void onLoadSuccess(ObservableNetworkImageView imageView);

        void onLoadError();
    }

    private OnLoadListener mOnLoadListener;
    /**
     * Kept so setImageResource can tell the error image from the default image. It is 0 until set,
     * and 0 never reports an error.
     */
    private int mErrorImageResId;
    /** setLocalImageBitmapの画像（URLが無いとNetworkImageViewがレイアウト時に消すため保持する） */
    private Bitmap mLocalBitmap;
    /** 画像（既定・エラー画像以外）を表示している */
    private boolean isLoaded = false;

    public ObservableNetworkImageView(Context context) {
        this(context, null);
    }

    public ObservableNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        mErrorImageResId = errorImage;
        super.setErrorImageResId(errorImage);
    }

    /**
     * 通信せずに手元の画像を表示する
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        mLocalBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Cleared before the superclass runs, because it may call setImageBitmap or
        // setImageResource at once, and those calls would otherwise be ignored.
        mLocalBitmap = null;
        super.setImageUrl(url, imageLoader);
    }

    /**
     * NetworkImageViewは読み込んだ画像をsetImageBitmapで渡すので、nullでない画像を成功とする.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null && mLocalBitmap != null) {
            return;
        }
        super.setImageBitmap(bm);
        // Set before the callback, so a listener that reads isLoaded sees true.
        isLoaded = bm != null;
        if (bm != null && mOnLoadListener != null) {
            mOnLoadListener.onLoadSuccess(this);
        }
    }

    /**
     * 読み込みに失敗するとエラー画像が設定される.
     */
    @Override
    public void setImageResource(int resId) {
        if (mLocalBitmap != null) {
            return;
        }
        super.setImageResource(resId);
        isLoaded = false;
        // Any other resource, such as the default image, only marks the view as not loaded and
        // sends no callback.
        if (resId != 0 && resId == mErrorImageResId && mOnLoadListener != null) {
            mOnLoadListener.onLoadError();
        }
    }
}
