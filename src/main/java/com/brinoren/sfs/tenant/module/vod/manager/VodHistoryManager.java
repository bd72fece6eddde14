/*
 * Keeps one in-memory list of history entries, at most one per contents id and newest first,
 * mirrored as a JSON array string in a private SharedPreferences file. The shared instance loads
 * the stored array the first time setContext is called. setData, removeData and removeAllData
 * change the list and then rewrite the whole array. The list-reading and list-changing methods
 * synchronize on the instance, and the private helpers run only inside them.
 */
package com.brinoren.sfs.tenant.module.vod.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinoren.sfs.libcommon.util.BLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VOD の視聴履歴（コンテンツIDごとの停止位置）を端末に保存する。新しいものが先頭。
 */
public class VodHistoryManager {

    private static final String PREF_NAME = "vod_history";
    private static final String PREF_KEY = "history";

    /**
     * Created lazily under the class lock by getInstance and never replaced.
     */
    private static VodHistoryManager instance;

    /**
     * Application context used by save; until setContext runs it is null and changes stay in
     * memory only.
     */
    private Context context;
    private final List<HistoryData> histories = new ArrayList<HistoryData>();
    /**
     * Set after the first load, so later setContext calls keep the in-memory list instead of
     * re-reading storage.
     */
    private boolean loaded = false;

    public static synchronized VodHistoryManager getInstance() {
        if (instance == null) {
            instance = new VodHistoryManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the caller's; the argument must be non-null.
        this.context = context.getApplicationContext();
        if (!loaded) {
            loadData(this.context);
        }
    }

    /**
     * 保存済みの履歴を読み直す
     */
    public synchronized void loadData(Context context) {
        // Clears first, so a reload replaces the list rather than appending to it.
        histories.clear();
        String json = prefs(context).getString(PREF_KEY, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    HistoryData data = new HistoryData();
                    // Missing fields read as 0 for ints and null for strings.
                    data.setAlbumContentsId(o.optInt("album_contents_id"));
                    data.setContentsId(o.optInt("contents_id"));
                    data.setEndDate(o.optString("end_date", null));
                    data.setStopPosition(o.optInt("stop_position"));
                    data.setThumbnailUrl(o.optString("thumbnail_url", null));
                    data.setTitle(o.optString("title", null));
                    data.setStoryTitle(o.optString("story_title", null));
                    histories.add(data);
                }
            } catch (JSONException e) {
                // On malformed JSON the entries parsed before the error stay, and loaded still
                // becomes true.
                BLog.e("VodHistoryManager#loadData", e);
            }
        }
        loaded = true;
    }

    public synchronized int getCount() {
        return histories.size();
    }

    public synchronized HistoryData getData(int index) {
        // Index 0 is the newest entry; an out-of-range index throws IndexOutOfBoundsException.
        return histories.get(index);
    }

    /**
     * Linear scan that returns the first match or null; setData keeps ids unique.
     */
    public synchronized HistoryData getDataForKey(int contentsId) {
        for (HistoryData data : histories) {
            if (data.getContentsId() == contentsId) {
                return data;
            }
        }
        return null;
    }

    /**
     * 履歴を登録する。同じコンテンツの古い履歴は置き換え、先頭に置く。
     */
    public synchronized void setData(Context context, int contentsId, HistoryData data) {
        // Loads stored history first if this is the first context seen, so the new entry is merged
        // into it rather than saved over it.
        setContext(context);
        // Removing and then inserting at 0 moves an updated item to the front: with A(5) then
        // B(7), setData for 7 with C gives C(7) then A(5).
        removeEntry(contentsId);
        // Overwrites any id already in data so the key and the stored id agree.
        data.setContentsId(contentsId);
        histories.add(0, data);
        save();
    }

    public synchronized void removeData(int contentsId) {
        // An unknown id changes nothing, but storage is still rewritten.
        removeEntry(contentsId);
        save();
    }

    public synchronized void removeAllData() {
        histories.clear();
        save();
    }

    private void removeEntry(int contentsId) {
        HistoryData old = getDataForKey(contentsId);
        if (old != null) {
            histories.remove(old);
        }
    }

    private void save() {
        // Without a context nothing is written; removeData or removeAllData before setContext
        // change memory only.
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (HistoryData data : histories) {
                JSONObject o = new JSONObject();
                o.put("album_contents_id", data.getAlbumContentsId());
                o.put("contents_id", data.getContentsId());
                // org.json drops a key whose value is null, and loadData's optString with a null
                // default reads the absent key back as null.
                o.put("end_date", data.getEndDate());
                o.put("stop_position", data.getStopPosition());
                o.put("thumbnail_url", data.getThumbnailUrl());
                o.put("title", data.getTitle());
                o.put("story_title", data.getStoryTitle());
                array.put(o);
            }
        } catch (JSONException e) {
            BLog.e("VodHistoryManager#save", e);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(PREF_KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Inner, non-static class: code outside the manager creates one through an instance, e.g.
     * getInstance().new HistoryData().
     */
    public class HistoryData {
        private int albumContentsId;
        private int contentsId;
        private String endDate;
        private int stopPosition;
        private String thumbnailUrl;
        private String title;
        private String storyTitle;

        public int getAlbumContentsId() {
            return albumContentsId;
        }

        public void setAlbumContentsId(int albumContentsId) {
            this.albumContentsId = albumContentsId;
        }

        public int getContentsId() {
            return contentsId;
        }

        public void setContentsId(int contentsId) {
            this.contentsId = contentsId;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getStopPosition() {
            return stopPosition;
        }

        public void setStopPosition(int stopPosition) {
            this.stopPosition = stopPosition;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStoryTitle() {
            return storyTitle;
        }

        public void setStoryTitle(String storyTitle) {
            this.storyTitle = storyTitle;
        }
    }
}
