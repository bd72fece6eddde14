/*
 * Binds the activity to the music player service, registers a callback listener with it and drives
 * the mini player box from the playback events the service reports. Service callbacks reach the
 * listener created in onCreate, are wrapped as Messages by createAndSendMessage and handled by
 * musicHandler, which updates the mini player views and then calls the matching abstract hook for
 * the subclass. onResume binds on its first pass and, once connected, re-adds the listener and
 * shows or hides the mini player; onPause removes the listener, and onDestroy unbinds only if the
 * bind call succeeded. Subclasses also get helpers for a popup menu that records the tapped item
 * position and for sizing a ListView to fit its rows.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.activity.MusicPlayerActivity;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;

import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

/**
 * MusicBaseActivity
 * <p>
 * 音楽再生サービスと接続し、ミニプレイヤを制御するベースActivity。
 */
public abstract  class MusicBaseActivity extends MusicDownloadBaseActivity{

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or destroy; onResume
     * treats null as not yet connected and binds, otherwise it re-registers the listener.
     */
    protected IMusicBinderService musicBinderService = null;
    /**
     * Created in onCreate, so it exists before onResume binds; the same instance is added on each
     * resume and removed on each pause, so the service holds it only while the activity is in the
     * foreground.
     */
    private IMusicCallbackListener musicCallbackListener;

    /** onResumeでバインドに成功したか */
    private boolean musicServiceBound = false;

    /** タップしたItemViewの位置 */
    protected Integer selectedItemPosition;


    /*
    * Broadcast
    * Listener用のハンドラメッセージ
    * ・musicPrepare
    * ・musicPlayEnd
    * ・musicPause
    * ・musicResume
    * ・musicNotifyProgress
    * */
    public static final int BROADCAST_BASE = 0;
    /**
     * Message codes for musicHandler, one per forwarding callback in the listener; the offsets
     * from BROADCAST_BASE give the values 1 to 5.
     */
    public static final int BROADCAST_MUSIC_PREPARE = BROADCAST_BASE + 1;
    public static final int BROADCAST_MUSIC_PLAYEND = BROADCAST_BASE + 2;
    public static final int BROADCAST_MUSIC_PAUSE = BROADCAST_BASE + 3;
    public static final int BROADCAST_MUSIC_RESUME = BROADCAST_BASE + 4;
    public static final int BROADCAST_MUSIC_NOTIFYPROGRESS = BROADCAST_BASE + 5;
    /*
    * Broadcast　END
    * */

    /**
     * RootViewのID
     */
    private int rootLayoutId = -1;

    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        /**
         * サービスとの接続が終了した時に呼び出されます。
         * @param name - サービス起動時に使用したIntentに含まれているComponentName
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBinderService = null;
        }

        /**
         * サービスとの接続直後に呼び出されます。
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the IMusicBinderService proxy; the null check
            // covers the case where it returns null.
            musicBinderService = IMusicBinderService.Stub.asInterface(service);

            if (musicBinderService != null) {
				/* コールバックリスナーを登録 */
                try {
                    // The listener is added here because on the first resume the service was not
                    // yet connected, so onResume took the bind branch and could not add it.
                    musicBinderService.addListener(musicCallbackListener);

                    onMusicPlayServiceConnected(name, service, musicBinderService);

                    // Any non-zero play state sets up the mini player with the current track; a
                    // zero state leaves the box as the layout defines it.
                    if (musicBinderService.isPlaying() != 0) {
                        initMiniPlayer(musicBinderService.getCurrentPlayData());
                    }
                } catch (RemoteException e) {
                    // A failing remote call skips the remaining steps, so the subclass hook or the
                    // mini player setup may not run.
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * リスナーからの通知を受けてミニプレイヤと各イベントを処理するハンドラ
     */
    private Handler musicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every code carries the track metadata as obj, so the cast is done once for all
            // cases.
            ParcelableSFSMusicMetaDataBean data = (ParcelableSFSMusicMetaDataBean) msg.obj;

            switch (msg.what) {
                case BROADCAST_MUSIC_PREPARE:
                    initMiniPlayer(data);
                    onMusicPrepare(data);

                    break;
                case BROADCAST_MUSIC_PLAYEND:
                    findAndGoneMiniPlayer();//ミニプレイヤ消去
                    onMusicPlayEnd(data);
                    break;
                case BROADCAST_MUSIC_PAUSE:
                    // A pause event switches the button to the play icon and a resume event to the
                    // pause icon, so the icon shows the action the next tap triggers through
                    // pauseOrResume.
                    setMiniPlayerToPlay();
                    onMusicPause(data);
                    break;
                case BROADCAST_MUSIC_RESUME:
                    setMiniPlayerToPause();
                    onMusicResume(data);
                    break;
                case BROADCAST_MUSIC_NOTIFYPROGRESS:
                    onMusicNotifyProgress(data);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;

        }
    });


    /*
    * 子クラスから呼べる内部関数群
    * */

    /* *
    * ミニプレイヤのセットアップ用メソッド
    * ・ミニプレイヤの表示
    * ・ミニプレイヤの再生停止
    * */

    /**
     * ミニプレイヤを初期化して表示する。初回再生時はプレイヤー画面を開く。
     */
    void initMiniPlayer(ParcelableSFSMusicMetaDataBean musicMetaData) {

        // Does nothing when the layout has no mini player box; otherwise it fills the title, sets
        // the icon, wires the taps, and then either opens the player screen once or makes the box
        // visible.
        View playerView = findViewById(R.id.miniplayerbox);
        if (playerView != null) {

            TextView textView = (TextView) findViewById(R.id.music_minimum_player_textView);
            if (musicMetaData != null && textView != null) {
                textView.setText(musicMetaData.getTitle());
            }
            ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
            if (musicMetaData != null && imageView != null) {
                try {
                    // isPlaying is queried separately for each check: 1 gives the pause icon, 2
                    // the play icon, a remote failure the play icon, and any other value leaves
                    // the icon unchanged.
                    if (musicBinderService.isPlaying() == 1) {
                        setMiniPlayerToPause();
                    }
                    if (musicBinderService.isPlaying() == 2) {
                        setMiniPlayerToPlay();
                    }
                } catch (RemoteException e) {
                    setMiniPlayerToPlay();
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The tap only asks the service to toggle; the icon changes later,
                            // when the resulting pause or resume event reaches musicHandler.
                            musicBinderService.pauseOrResume();

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            /*
             * タイトル部分のタップでプレイヤー画面を開く
             */
            View miniPlayerView = (View) findViewById(R.id.music_minimum_player_title_wrapper_layout);
            if (miniPlayerView != null) {
                miniPlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MusicPlayerActivity.createIntent(getApplicationContext());
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
                    }
                });
            }
            // The first-play flag is reset to 0 before the player screen opens, so the automatic
            // opening happens once; on that path the box is not made visible by this call.
            if(Preference.getMusicPlayFirstTime() == 1) {
                    Preference.setMusicPlayFirstTime(0);
                    startActivity(MusicPlayerActivity.createIntent(getApplicationContext()));
                overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            } else {
                playerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ミニプレイヤのボタンを一時停止アイコンに変更
     */
    void setMiniPlayerToPause() {
        ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.music_player_pause_btn);
        }
    }

    /**
     * ミニプレイヤのボタンを再生アイコンに変更
     */
    void setMiniPlayerToPlay() {
        ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.music_player_play_btn);
        }
    }

    /**
     * ミニプレイヤを見えるようにする
     */
    void findAndVisibleMiniPlayer(ParcelableSFSMusicMetaDataBean musicMetaData) {
        // Same setup as initMiniPlayer, but it skips the first-play flag and makes the box visible
        // whenever it exists; onResume uses it when returning to an already connected service.
        View playerView = findViewById(R.id.miniplayerbox);
        if (playerView != null) {

            TextView textView = (TextView) findViewById(R.id.music_minimum_player_textView);
            if (musicMetaData != null && textView != null) {
                textView.setText(musicMetaData.getTitle());
            }
            ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
            if (musicMetaData != null && imageView != null) {
                try {
                    if (musicBinderService.isPlaying() == 1) {
                        setMiniPlayerToPause();
                    }
                    if (musicBinderService.isPlaying() == 2) {
                        setMiniPlayerToPlay();
                    }
                } catch (RemoteException e) {
                    setMiniPlayerToPlay();
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            musicBinderService.pauseOrResume();

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            /*
             * タイトル部分のタップでプレイヤー画面を開く
             */
            View miniPlayerView = (View) findViewById(R.id.music_minimum_player_title_wrapper_layout);
            if (miniPlayerView != null) {
                miniPlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MusicPlayerActivity.createIntent(getApplicationContext());
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
                    }
                });
            }
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE hides the box and also removes the space it took in the layout.
     */
    void findAndGoneMiniPlayer() {
        View viewPlayer = findViewById(R.id.miniplayerbox);
        if (viewPlayer != null) {
            viewPlayer.setVisibility(View.GONE);
        }

    }



    /*
    * Handler/Listenerの設定・ミニプレイヤの設定を終了*/




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls into this stub can arrive off the main thread, so each method only forwards its
        // metadata to musicHandler through createAndSendMessage instead of touching views; the
        // exception and maintenance callbacks do nothing.
        musicCallbackListener = new IMusicCallbackListener.Stub(){

            @Override
            public void musicPrepare(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
                createAndSendMessage(musicMetaData, BROADCAST_MUSIC_PREPARE);
            }

            @Override
            public void musicPlayEnd(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
                /* 音楽の再生が終了した時の処理 */
                createAndSendMessage(musicMetaData, BROADCAST_MUSIC_PLAYEND);
            }

            @Override
            public void musicPause(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
                /* 音楽がポーズされた */
                createAndSendMessage(musicMetaData, BROADCAST_MUSIC_PAUSE);
            }

            @Override
            public void musicResume(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
                createAndSendMessage(musicMetaData, BROADCAST_MUSIC_RESUME);
            }

            @Override
            public void musicNotifyProgress(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
                createAndSendMessage(musicMetaData, BROADCAST_MUSIC_NOTIFYPROGRESS);

            }


            @Override
            public void exceptionOccurd(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
            }

            @Override
            public void maintenance(ParcelableSFSMusicMetaDataBean musicMetaData) throws RemoteException {
            }
        };
    }

    /**
     * メタデータからメッセージを作り、ハンドラへ送る
     */
    private boolean createAndSendMessage(ParcelableSFSMusicMetaDataBean musicMetaData, int broadcast) {

        // sendMessage returns false if the message cannot be queued, for example once the
        // handler's looper has quit.
        Message message = new Message();
        message.what = broadcast;
        message.obj = musicMetaData;
        return musicHandler.sendMessage(message);
    }



    /**
     * ActivityをStartした。
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Activityを再開した。
     *
     * サービス未接続ならバインドし、接続済みならリスナー登録とミニプレイヤの表示切替を行う。
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent serviceIntent;
        /* musicBinderServiceへの参照を取得 */
        if (musicBinderService == null) {

            // Binds through the application context; BIND_AUTO_CREATE creates the service if it is
            // not running.
            serviceIntent = new Intent(getApplicationContext(), SFSMusicPlayerService.class);
		  /* SFSMusicPlayerServiceのバインドを開始する */
            if (!getApplicationContext().bindService(serviceIntent, musicServiceConnection,
                    Context.BIND_AUTO_CREATE)) {
                // コネクションの初期化に失敗

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.music_bind_service_failed), Toast.LENGTH_LONG).show();
            } else {
                // Recorded only after a successful bind, because onDestroy relies on this flag to
                // decide whether to unbind.
                musicServiceBound = true;
            }
        } else {
            /* コネクションは初期化済み */
		  /* コールバックリスナーを登録 */
            try {
                // Re-added because onPause removed it; onServiceConnected does not run again on
                // this branch, so the listener and the mini player are restored here.
                musicBinderService.addListener(musicCallbackListener);

                onMusicPlayServiceReconnected(musicBinderService);

                /*再生中であるなら、ミニプレイヤを出す[Binderから取得]*/
                try {
                    if (musicBinderService.isPlaying() != 0) {
                        findAndVisibleMiniPlayer(musicBinderService.getCurrentPlayData());
                    } else {
                        findAndGoneMiniPlayer();
                    }
                } catch (RemoteException e) {
                    // If the state query fails, the mini player is hidden rather than left showing
                    // an old track.
                    findAndGoneMiniPlayer();
                }

            } catch (RemoteException e) {
                // A failure in addListener or the reconnect hook skips the mini player update
                // entirely.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicBinderService != null) {
            /* コールバックリスナーを除去 */
            try {
                // Removed on every pause so the activity receives no events while in the
                // background; onResume adds it back.
                musicBinderService.removeListener(musicCallbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds only when onResume's bind succeeded; resetting the flag and the service
        // reference means a later onResume binds anew.
        if (musicServiceBound) {
            getApplicationContext().unbindService(musicServiceConnection);
            musicServiceBound = false;
            musicBinderService = null;
        }
        super.onDestroy();
    }

    /**
     * ポップアップメニューを表示し、タップしたViewのタグから位置を記録する。
     */
    protected void createPopupMenu(PopupMenu.OnMenuItemClickListener menuItem, int menu, View v) {
        // The menu is shown before the position is recorded; item clicks are delivered later
        // through the listener, so selectedItemPosition is already set by then.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(menu, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem);
        popup.show();

        if (v.getTag() != null) {
            // The tag must be an Integer because the cast unboxes it; a view with no tag records
            // -1.
            selectedItemPosition = (int) v.getTag();
        } else {
            selectedItemPosition = -1;
        }
    }

    /**
     * 指定されたListViewの高さを調整する。
     * @param myListView
     */
    protected void resizeListView(ListView myListView) {
        // Sums the measured height of every adapter row and adds the divider height between rows,
        // so the ListView gets a fixed height tall enough for all its rows.
        if (myListView == null) {
            return;
        }
        ListAdapter myListAdapter = myListView.getAdapter();
        //get listview height
        int totalHeight = 0;
        int adapterCount = myListAdapter.getCount();

        for (int size = 0; size < adapterCount; size++) {
            // Each row is built fresh with no convert view, so this costs one getView call per
            // item.
            View listItem = myListAdapter.getView(size, null, myListView);

            if(listItem instanceof ViewGroup){
                // Rows that are ViewGroups get MATCH_PARENT/WRAP_CONTENT params before being
                // measured.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(params);
            }

            // UNSPECIFIED in both directions lets each row report its natural size with no width
            // or height limit.
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            totalHeight += listItem.getMeasuredHeight();

        }

        //ListViewの高さを設定
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2×2
        // = 304; Math.max keeps an empty adapter at a divider total of 0.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);

    }




    /**
     * 音楽を停止した（プレイヤーの一時停止状態）とき
     * @param musicMetaData
     */
    protected abstract void onMusicPause(ParcelableSFSMusicMetaDataBean musicMetaData);

    /**
     * 音楽の再生が終了したとき
     * @param musicMetaData
     */
    protected abstract void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean musicMetaData);

    /**
     * 音楽プレイヤーの準備が終わった、再生準備開始
     *
     * @param musicMetaData
     */
    protected abstract void onMusicPrepare(ParcelableSFSMusicMetaDataBean musicMetaData);


    /**
     * 音楽プレイヤーの再生を再開したとき
     * @param musicMetaData
     */
    protected abstract void onMusicResume(ParcelableSFSMusicMetaDataBean musicMetaData);

    /**
     * 音楽プレイヤーの再生が進んだとき
     * @param musicMetaData
     */
    protected abstract void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean musicMetaData);


    /**
     * Activity復帰時の音楽プレイヤーのサービスとの再接続時の処理
     * @param musicBinderService
     */
    protected abstract void onMusicPlayServiceReconnected(IMusicBinderService musicBinderService);

    /**
     * 音楽プレイヤーのサービスとの接続直後の処理
     * @param name
     * @param service
     * @param musicBinderService
     */
    protected abstract void onMusicPlayServiceConnected(ComponentName name, IBinder service, IMusicBinderService musicBinderService);

}
