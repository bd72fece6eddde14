/*
 * Downloads one scene thumbnail sheet to a cache file and reports it to an optional listener on
 * the UI thread. doInBackground turns the outcome into one of three results: a not-found sentinel,
 * a caught exception or a response bean. onPostExecute dispatches on which one it got.
 */
package com.brinoren.sfs.tenant.module.vod.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.vod.bean.request.ThumbnailRequestBean;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.task.listener.SceneThumbnailTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * シーン選択用のサムネイルシートを1枚取得し、シートのままファイルに保存する。キーはリクエスト番号。
 */
public class SceneThumbnailTask extends AsyncTask<ThumbnailRequestBean, Void, Object> {

    /**
     * Compared by identity, this sentinel keeps a 404 apart from both exceptions and beans.
     */
    private static final Object NOT_FOUND = new Object();

    private SceneThumbnailTaskListener listener;
    /**
     * Request number as text, written in doInBackground and read in onPostExecute to key the
     * callbacks; AsyncTask makes that write visible there.
     */
    private String rid;

    public void setThumbnailTaskListener(SceneThumbnailTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(ThumbnailRequestBean... params) {
        ThumbnailRequestBean requestBean = params[0];
        rid = String.valueOf(requestBean.getRn());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestBean.getUrl()).openConnection();
            // getResponseCode sends the request; other error codes make getInputStream throw, and
            // the catch returns that exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return NOT_FOUND;
            }
            // The file name is scene_ plus rn, so rn 3 gives scene_3, and a repeat of the same rn
            // overwrites its file.
            File file = new File(requestBean.getCacheDir(), "scene_" + rid);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Stops copying once the task is cancelled.
                while ((n = in.read(buf)) > 0 && !isCancelled()) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // Records the path in the request's map, keyed by rn, before reporting.
            requestBean.getThumbnails().put(requestBean.getRn(), file.getPath());
            return new ThumbnailResponseBean(requestBean.getRn(), file.getPath());
        } catch (Exception e) {
            BLog.w("SceneThumbnailTask", e);
            return e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result == NOT_FOUND) {
            listener.thumbnailOn404(rid);
        } else if (result instanceof Exception) {
            listener.thumbnailOnException(rid, (Exception) result);
        } else {
            listener.thumbnailOnResponse((ThumbnailResponseBean) result);
        }
    }
}
