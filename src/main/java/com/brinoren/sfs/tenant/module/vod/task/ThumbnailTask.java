/*
 * Downloads one thumbnail sheet over HTTP, slices it into a COLUMNS by ROWS grid of cells, writes
 * each cell as a JPEG into the request's cache directory, and records each key with its file path
 * in the request's thumbnail map. The listener and the request bean must be set before execute,
 * because doInBackground reads the bean on the worker thread. doInBackground catches every
 * exception and returns one of three results: the 404 marker, the caught exception, or a response
 * bean. onPostExecute then picks the listener callback by that type on the UI thread.
 */
package com.brinoren.sfs.tenant.module.vod.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.vod.bean.request.ThumbnailRequestBean;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.task.listener.ThumbnailTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * サムネイルシートを取得し、1コマずつファイルに切り出してキャッシュへ登録する。
 * コマ i（0始まり）のキーは ((rn - 1) * 50 + i) * interval 秒。
 */
public class ThumbnailTask extends AsyncTask<Void, Void, Object> {

    /**
     * Marker for an HTTP 404, compared by identity; a plain Object can never be mistaken for an
     * exception or a response bean.
     */
    private static final Object NOT_FOUND = new Object();

    private ThumbnailTaskListener listener;
    private ThumbnailRequestBean requestBean;

    public void setThumbnailTaskListener(ThumbnailTaskListener listener) {
        this.listener = listener;
    }

    public void setThumbnailRequestBean(ThumbnailRequestBean requestBean) {
        this.requestBean = requestBean;
    }

    @Override
    protected Object doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestBean.getUrl()).openConnection();
            // A 404 returns before the body is read. Other error codes reach getInputStream, which
            // throws for error responses and so ends in the catch below.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return NOT_FOUND;
            }
            Bitmap sheet;
            InputStream in = conn.getInputStream();
            try {
                sheet = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // decodeStream gives null for data it cannot decode; turning that into an exception
            // sends it down the same path as network errors.
            if (sheet == null) {
                throw new java.io.IOException("thumbnail decode failed: " + requestBean.getUrl());
            }
            int cols = ThumbnailRequestBean.COLUMNS;
            int rows = ThumbnailRequestBean.ROWS;
            // Integer division drops leftover pixels at the right and bottom edges when the sheet
            // size is not a multiple of the grid.
            int w = sheet.getWidth() / cols;
            int h = sheet.getHeight() / rows;
            // Cells go row by row; with 5 columns, cell 7 sits at column 2, row 1. A cancel stops
            // the loop early, and AsyncTask then calls onCancelled instead of onPostExecute, so
            // the listener hears nothing.
            for (int i = 0; i < cols * rows && !isCancelled(); i++) {
                Bitmap cell = Bitmap.createBitmap(sheet, (i % cols) * w, (i / cols) * h, w, h);
                // For rn 1 the key is simply i times interval; for example, interval 10 and cell 3
                // give key 30.
                int key = ((requestBean.getRn() - 1) * cols * rows + i) * requestBean.getInterval();
                File file = new File(requestBean.getCacheDir(), "thumb_" + key + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    cell.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                requestBean.getThumbnails().put(key, file.getPath());
            }
            return new ThumbnailResponseBean(requestBean.getRn(), requestBean.getCacheDir());
        } catch (Exception e) {
            // The exception is returned rather than thrown so that onPostExecute can hand it to
            // the listener.
            BLog.w("ThumbnailTask", e);
            return e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener the result is dropped, including any exception.
        if (listener == null) {
            return;
        }
        if (result == NOT_FOUND) {
            listener.thumbnailOn404();
        } else if (result instanceof Exception) {
            listener.thumbnailOnException((Exception) result);
        } else {
            listener.thumbnailOnResponse((ThumbnailResponseBean) result);
        }
    }
}
