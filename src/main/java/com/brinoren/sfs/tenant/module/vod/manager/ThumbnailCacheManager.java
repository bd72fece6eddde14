/*
 * Caches thumbnails on disk, built from either a URL map or an array of URL strings.
 * getThumbnailsFromWeb clears the cache folder and path map, then starts one ThumbnailTask per
 * array entry on the AsyncTask thread pool. Each task gets the shared path map, the interval, a
 * 1-based request number, its URL and the folder. getThumbnailFromCache turns a time in
 * milliseconds into an interval-aligned key and decodes the stored file. Only the array
 * constructor sets the URLs that get fetched, and a 404 callback cancels every started task before
 * the listener is told.
 */
package com.brinoren.sfs.tenant.module.vod.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.vod.bean.request.ThumbnailRequestBean;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.task.ThumbnailTask;
import com.brinoren.sfs.tenant.module.vod.task.listener.ThumbnailTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailCacheManager implements ThumbnailTaskListener {

    private final String THUMBNAILPATH = "thumbs";

    /**
     * Seconds between thumbnails; it sets the size of the lookup buckets in getThumbnailFromCache
     * and is also passed to each task.
     */
    private int interval = 3;

    private String cacheDir;
    /**
     * Shared with tasks that run concurrently on the thread pool, hence a concurrent map.
     */
    private ConcurrentHashMap<Integer, String> thumbnails = new ConcurrentHashMap<>();
    private List<ThumbnailTask> tasks;

    private Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap;
    private String[] smalls;

    private ThumbnailCacheManagerListener _listener;

    public ThumbnailCacheManager(Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap, Context context) {
        this.sqnscnsMap = sqnscnsMap;
        this.cacheDir = String.format("%s/%s", context.getFilesDir().getPath(), THUMBNAILPATH);
        tasks = new ArrayList<>();
    }

    /**
     * With this constructor sqnscnsMap stays null; getThumbnailFromCache still works because its
     * guard accepts a non-empty array.
     */
    public ThumbnailCacheManager(String[] smalls, Context context) {
        this.smalls = smalls;
        this.cacheDir = String.format("%s/%s", context.getFilesDir().getPath(), THUMBNAILPATH);
        tasks = new ArrayList<>();
    }

    public void setThumbnailCacheManagerListener(ThumbnailCacheManagerListener listener) {
        _listener = listener;
    }

    public Bitmap getThumbnailFromCache(int position) {
        Bitmap thumbnail = null;
        if (sqnscnsMap == null && (smalls == null || smalls.length == 0)) {
            return null;
        }
        // ミリ秒を秒へ変換し、小数点以下を切り捨てる
        int ss = Integer.valueOf(position / interval / 1000).intValue();
        int key = ss * interval;
        if (thumbnails.containsKey(key)) {
            String fpath = thumbnails.get(key);
            if (fpath != null) {
                thumbnail = BitmapFactory.decodeFile(fpath);
            }
        }
        return thumbnail;
    }

    /**
     * Removes the files inside the folder, deletes and recreates the folder, and empties the path
     * map, so a following fetch starts with nothing cached.
     */
    public void deleteThumbnailsFromCache() {
        File dir = new File(cacheDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            dir.delete();
            BLog.d("delete directory: " + dir.toString());
        }
        if( !dir.exists() ) {
            dir.mkdirs();
            BLog.d("make directory: " + dir.toString());
        }
        thumbnails.clear();
    }

    public void getThumbnailsFromWeb(final int position) {
        deleteThumbnailsFromCache();
        // After the map constructor smalls is null, so this call only clears the cache and
        // returns.
        if (smalls == null || smalls.length == 0) {
            return;
        }

        // Request numbers start at 1, so smalls[0] is sent as number 1.
        int rn = 1;
        for(int iIdx=0; iIdx<smalls.length; iIdx++) {

            ThumbnailRequestBean sqnscnRequestBean = new ThumbnailRequestBean(
                    thumbnails,
                    interval,
                    rn,
                    smalls[iIdx],
                    cacheDir);

            ThumbnailTask task = new ThumbnailTask();
            task.setThumbnailTaskListener(this);
            task.setThumbnailRequestBean(sqnscnRequestBean);
            // Runs the tasks in parallel on the shared pool rather than one after another, so they
            // can finish in any order.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Recorded so purge can cancel it; the list is not cleared between fetches, only by
            // purge.
            tasks.add(task);

            rn++;

        }
    }

    public void purge() {
        // abort
        for (ThumbnailTask task : tasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
        tasks.clear();
    }

    @Override
    public void thumbnailOnResponse(ThumbnailResponseBean result) {
        if(_listener != null) {
            _listener.thumbnailOnResponse(result);
        }
    }

    @Override
    public void thumbnailOnException(Exception ex) {
        if(_listener != null) {
            _listener.thumbnailOnException(ex);
        }
    }

    @Override
    public void thumbnailOn404() {
        // Requests cancellation of every task started since the last purge, then notifies the
        // listener.
        purge();
        if(_listener != null) {
            _listener.thumbnailOn404();
        }
    }
}
