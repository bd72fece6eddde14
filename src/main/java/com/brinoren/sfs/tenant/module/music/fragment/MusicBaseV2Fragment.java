/*
 * Base for music selection and editing screens that listen only to local music broadcasts.
 * onCreate stores the host as a GlobalNaviActivity and registers a receiver for
 * CONTENTS_CUSTOM_EVENT, and onDestroy unregisters it. Each broadcast's BMESSAGE extra is passed
 * to onReceiveMessage.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment;

import timber.log.Timber;

/**
 * 音楽の選択・編集画面 (プレイリスト作成、プレイリスト選択、曲選択) の基底クラス
 * 再生サービスには接続せず、音楽画面どうしのローカルブロードキャスト (MusicBaseFragment と同じアクション) だけを受け取ります。
 */
public abstract class MusicBaseV2Fragment extends BaseV4Fragment {

    /**
     * Set by a cast in onCreate, so a host of any other activity type throws there. onDestroy also
     * uses it to unregister.
     */
    protected GlobalNaviActivity globalNaviActivity;
    /**
     * Subclasses keep their inflated view here and return it on later onCreateView calls.
     */
    protected View baseRootView = null;

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reaches subclasses as -1.
            int message = intent.getIntExtra(MusicBaseFragment.BMESSAGE, -1);
            Timber.d("MusicBaseV2Fragment: receiver: %d", message);
            onReceiveMessage(message);
        }
    };

    /**
     * 音楽画面からのメッセージ (MusicBaseFragment.BMESSAGE_REQUEST_CODE_*)
     */
    protected abstract void onReceiveMessage(int message);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 親は GlobalNaviActivity であること
        globalNaviActivity = (GlobalNaviActivity) getActivity();
        // Registered in onCreate and removed in onDestroy, so messages still arrive while the view
        // is destroyed.
        LocalBroadcastManager.getInstance(globalNaviActivity).registerReceiver(messageReceiver,
                new IntentFilter(MusicBaseFragment.CONTENTS_CUSTOM_EVENT));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(globalNaviActivity).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
