/*
 * Manages on-disk scene thumbnails, keyed by the integer form of each key in the supplied URL map.
 * getThumbnailsFromWeb wipes the cache folder and the path map. It then starts one
 * SceneThumbnailTask per map entry, handing each task the shared path map, the interval, the
 * numeric key, its URL and the folder. getThumbnailFromCache decodes whatever file path the map
 * holds for a position. Task callbacks are forwarded to the registered listener, and a 404 first
 * cancels every started task through purge.
 */
package com.brinoren.sfs.tenant.module.vod.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.vod.bean.request.ThumbnailRequestBean;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.manager.listener.SceneThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.task.SceneThumbnailTask;
import com.brinoren.sfs.tenant.module.vod.task.listener.SceneThumbnailTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SelectSceneThumbnailCacheManager implements SceneThumbnailTaskListener {

    /**
     * This folder differs from the one ThumbnailCacheManager uses, so clearing one cache leaves
     * the other's files in place.
     */
    private final String THUMBNAILPATH = "sceneThumbs";

    private int interval = 3;

    private String cacheDir;
    /**
     * Maps a position to a file path; every task receives this same map through its request bean,
     * and getThumbnailFromCache reads paths from it.
     */
    private ConcurrentHashMap<Integer, String> thumbnails = new ConcurrentHashMap<>();
    private List<SceneThumbnailTask> tasks;

    private Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap;

    private SceneThumbnailCacheManagerListener _listener;

    public SelectSceneThumbnailCacheManager(Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap, Context context) {
        this.sqnscnsMap = sqnscnsMap;
        this.cacheDir = String.format("%s/%s", context.getFilesDir().getPath(), THUMBNAILPATH);
        tasks = new ArrayList<>();
    }

    public void setThumbnailCacheManagerListener(SceneThumbnailCacheManagerListener listener) {
        _listener = listener;
    }

    /**
     * Uses the position directly as the map key, with no time conversion. Returns null when the
     * URL map is null, when no path is stored, or when decodeFile cannot read the file.
     */
    public Bitmap getThumbnailFromCache(int position) {
        Bitmap thumbnail = null;
        if (sqnscnsMap == null) {
            return null;
        }
        if (thumbnails.containsKey(position)) {
            String fpath = thumbnails.get(position);
            if (fpath != null) {
                thumbnail = BitmapFactory.decodeFile(fpath);
            }
        }
        return thumbnail;
    }

    /**
     * Deletes only the files directly inside the folder, removes the folder and recreates it, then
     * empties the path map, so both disk and map start empty.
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
        // Clearing first removes thumbnails from an earlier fetch before any new task starts.
        deleteThumbnailsFromCache();
        if (sqnscnsMap == null) {
            return;
        }

        for (Map.Entry<String, PlayerParamResponseBean.Sqnscn_url> entry : sqnscnsMap.entrySet()) {

            PlayerParamResponseBean.Sqnscn_url smalls = entry.getValue();

            // Integer.parseInt throws on a non-numeric map key; the loop stops there, and tasks
            // already started for earlier entries keep running.
            ThumbnailRequestBean sqnscnRequestBean = new ThumbnailRequestBean(
                    thumbnails,
                    interval,
                    Integer.parseInt(entry.getKey()),
                    smalls.getSqnscn_url(),
                    cacheDir);

            SceneThumbnailTask task = new SceneThumbnailTask();
            task.setThumbnailTaskListener(this);
            task.execute(sqnscnRequestBean);
            // Kept so purge can cancel the task; the list grows across fetches until purge clears
            // it.
            tasks.add(task);
        }
    }

    public void purge() {
        // abort
        for (SceneThumbnailTask task : tasks) {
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
    public void thumbnailOnException(String rid, Exception ex) {
        if(_listener != null) {
            _listener.thumbnailOnException(rid, ex);
        }
    }

    @Override
    public void thumbnailOn404(String rid) {
        // Requests cancellation of every task started since the last purge before telling the
        // listener.
        purge();
        if(_listener != null) {
            _listener.thumbnailOn404(rid);
        }
    }
}
