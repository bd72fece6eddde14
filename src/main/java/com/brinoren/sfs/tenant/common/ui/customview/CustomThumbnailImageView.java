/*
 * An ImageView that shows the MediaStore mini thumbnail for an image id, reading it on a
 * background AsyncTask and setting it on the UI thread. Only one task is kept at a time: a new
 * call cancels the previous task and clears the image before starting the next one. A task that
 * has been cancelled drops its result instead of setting it.
 */
package com.brinoren.sfs.tenant.common.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomThumbnailImageView extends ImageView {
    private Context mContext = null;
    public CustomThumbnailImageView(android.content.Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomThumbnailImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomThumbnailImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init(){
    }

    private AsyncTask<Long, Void, Bitmap> thumbnailTask;
    /**
     * imageId is the MediaStore image id handed to getThumbnail as params[0].
     */
    public void setImageUriLong(final long imageId){
        if (thumbnailTask!=null){
            thumbnailTask.cancel(true);
            thumbnailTask = null;
            // The image is cleared only when an earlier task existed, so the first call keeps
            // whatever is already shown until the thumbnail arrives.
            setImageBitmap(null);
        }


        thumbnailTask = new AsyncTask<Long, Void, Bitmap>(){
            @Override
            protected Bitmap doInBackground(Long... params) {
                Bitmap bitmap = null;
                long _id = params[0];
                try {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            mContext.getContentResolver(),
                            _id,
                            MediaStore.Images.Thumbnails.MINI_KIND,
                            null
                    );
                } catch (Exception e) {
                    // A failed lookup is printed and yields null, which onPostExecute then sets,
                    // leaving the view empty.
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A result from a task cancelled by a later call is dropped so that it cannot
                // overwrite the newer thumbnail.
                if (isCancelled()) {
                    return;
                }

                setImageBitmap(bitmap);
            }
        };

        // The id is boxed to Long so that it reaches doInBackground as params[0].
        thumbnailTask.execute((Long)imageId);
    }
}
