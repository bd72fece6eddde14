/*
 * Gives the music list screens a shared base. Each of them highlights the same global navigation
 * button, and every inherited playback-service and message callback here has an empty body. A
 * subclass therefore overrides only the callbacks it needs.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.content.ComponentName;
import android.os.IBinder;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;

/**
 * 音楽の一覧画面 (アルバム・プレイリスト・ダウンロード・プレイリスト詳細) の基底クラス
 * 既定では再生サービスからの通知を受け流します (再生中の曲を示す画面は必要な通知だけ受けます)。
 */
public abstract class MusicListBaseFragment extends MusicBaseFragment {

    /**
     * Every subclass reports the contents button as the active one in the global navigation unless
     * it overrides this too.
     */
    @Override
    public int getActiveGlobalNaviButtonId() {
        return R.id.contents_button_layout;
    }

    @Override
    protected void onMusicPlayServiceConnected(ComponentName name, IBinder binder, IMusicBinderService binderService) {
    }

    @Override
    protected void onMusicPlayServiceReconnected(IMusicBinderService binderService) {
    }

    @Override
    protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean data) {
    }

    @Override
    protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean data) {
    }

    @Override
    protected void onMusicPause(ParcelableSFSMusicMetaDataBean data) {
    }

    @Override
    protected void onMusicResume(ParcelableSFSMusicMetaDataBean data) {
    }

    @Override
    protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean data) {
    }

    @Override
    protected void onReceiveMessage(int message) {
    }

    /**
     * This is also a no-op here. A subclass whose rows depend on it overrides it, as the playlist
     * detail does to redraw its list.
     */
    @Override
    protected void viewList(String filename) {
    }
}
