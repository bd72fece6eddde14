/*
 * An ImageView that loads a bitmap from a URL. Each call to setUrlImage starts a new thread, and
 * the result is set on the image through a Handler. When a later call replaces the URL, the older
 * load is dropped when it finishes.
 */
package com.brinoren.sfs.tenant.module.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.brinoren.sfs.libapi.net.BitmapRequestHelper;

public class UrlImageView extends ImageView implements Runnable {
    /**
     * Bound to the Looper of the thread that constructs the view, which is where the bitmap gets
     * set.
     */
    private Handler handler     = new Handler();
    /**
     * Volatile so each worker thread and the posted check see the latest URL.
     */
    private volatile String url = null;
    private Bitmap bitmap       = null;
    private Bitmap oldBitmap    = null;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUrlImage(String url) {
        if(url == null)return;
        this.url = url;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // Snapshot of the URL so that the check after loading compares against the URL this
            // thread actually fetched.
            final String loadUrl = url;
            final Bitmap loaded = BitmapRequestHelper.getBitmapFromUri(loadUrl);
            if(loaded != null){
                // Marks the bitmap as medium density, so drawing scales it to the screen density.
                loaded.setDensity(DisplayMetrics.DENSITY_MEDIUM);
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        // A load for a URL that has since been replaced is not shown.
                        if(!loadUrl.equals(url))return;
                        // Keeps a reference to the bitmap shown before.
                        if(bitmap != null)oldBitmap = bitmap;
                        bitmap = loaded;
                        setBitmapRunnable.run();
                    }
                });
            }
        }catch(java.lang.OutOfMemoryError e){
            System.gc();
        }catch (Exception e) {
        }
    }
    private Runnable setBitmapRunnable = new Runnable(){
        @Override
        public void run() {
            try{
                setImageBitmap(bitmap);
            }catch(java.lang.OutOfMemoryError e){
            }
        }
    };
}
