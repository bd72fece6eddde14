/*
 * Callback pair for MusicTrackInfoTask: when a listener was given, exactly one of the two methods
 * is called per task, on the main thread.
 */
package com.brinoren.sfs.tenant.module.music.service.task.listener;

import com.brinoren.sfs.tenant.module.base.manager.FileManager;

/**
 * 再生する楽曲の情報作成タスク (MusicTrackInfoTask) の通知先
 */
public interface MusicMetaBeanListener {

    /**
     * 楽曲の情報 (端末のファイルかサーバーのファイルか) と、再生するリスト内の位置
     */
    void MusicTrackInfoTaskOnResponse(FileManager.MusicTrackInfo trackInfo, int currentPosition);

    void MusicTrackInfoTaskOnError(Exception ex);
}
