/*
 * Looks up, off the main thread, the local-or-remote track info for one MusicMetaData entry
 * through FileManager.getMusicTrackInfo, then reports it on the main thread to a
 * MusicMetaBeanListener. doInBackground stores any thrown exception in a field instead of letting
 * it escape, and onPostExecute reads that field to choose between the response and error
 * callbacks. The playlist id is used only for logging. The position is handed back with the result
 * so the caller can match it to its list.
 */
package com.brinoren.sfs.tenant.module.music.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.music.playlist.data.MusicMetaData;
import com.brinoren.sfs.tenant.module.music.service.task.listener.MusicMetaBeanListener;

import timber.log.Timber;

/**
 * 再生する楽曲の情報作成タスク
 * ダウンロード済み(端末にファイルがある)か、サーバーから取得するかを調べ、結果を呼び出し元に通知します。
 */
public class MusicTrackInfoTask extends AsyncTask<String, Void, FileManager.MusicTrackInfo> {

    private final Context context;
    private final MusicMetaBeanListener listener;
    private final MusicMetaData musicMetaData;
    private final int playlistId;
    private final int currentPosition;

    /** 発生例外 */
    private Exception exception;

    public MusicTrackInfoTask(Context context, MusicMetaBeanListener listener, MusicMetaData musicMetaData, int playlistId, int currentPosition) {
        this.context = context;
        this.listener = listener;
        this.musicMetaData = musicMetaData;
        this.playlistId = playlistId;
        this.currentPosition = currentPosition;
    }

    @Override
    protected FileManager.MusicTrackInfo doInBackground(String... params) {
        try {
            Timber.d("MusicTrackInfoTask: playlistId = %d, position = %d", playlistId, currentPosition);
            return new FileManager(context).getMusicTrackInfo(musicMetaData.getAlbumContentsId(), musicMetaData.getTrackContentsId());
        } catch (Exception e) {
            exception = e;
        }
        // Reached only after an exception, which is why onPostExecute takes the error branch
        // instead of forwarding this null.
        return null;
    }

    @Override
    protected void onPostExecute(FileManager.MusicTrackInfo trackInfo) {
        // With no listener the result is dropped silently.
        if (listener == null) {
            return;
        }
        /** 例外未発生時は楽曲の情報を通知、発生時は例外を通知 */
        if (exception == null) {
            // trackInfo can still be null here if FileManager returned null without throwing.
            listener.MusicTrackInfoTaskOnResponse(trackInfo, currentPosition);
        } else {
            listener.MusicTrackInfoTaskOnError(exception);
        }
    }
}
