/*
 * Binds each screen to the music player service and keeps a mini player bar in sync with playback.
 * Service callbacks are turned into Handler messages and handled on the thread that built the
 * activity, where they update the mini player and then call the abstract hooks that subclasses
 * implement. onResume binds, or re-registers the callback listener when a binder is already held,
 * and onPause removes it again; onDestroy unbinds. Two helpers are also shared with subclasses: a
 * popup menu that records the tapped row position, and resizing a ListView to the full height of
 * its items.
 */
package com.brinoren.sfs.tenant.module.base.activity.renewal;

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
import com.brinoren.sfs.tenant.module.base.activity.MusicDownloadBaseActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicPlayerActivity;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;

import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

/**
 * 音楽ベースActivity
 */
public abstract class MusicBaseActivity extends MusicDownloadBaseActivity {

    /**
     * Message codes put in Message.what by createAndSendMessage and switched on in musicHandler;
     * BROADCAST_BASE is accepted but does nothing.
     */
    public static final int BROADCAST_BASE = 0;
    public static final int BROADCAST_MUSIC_PREPARE = 1;
    public static final int BROADCAST_MUSIC_PLAYEND = 2;
    public static final int BROADCAST_MUSIC_PAUSE = 3;
    public static final int BROADCAST_MUSIC_RESUME = 4;
    public static final int BROADCAST_MUSIC_NOTIFYPROGRESS = 5;

    private int rootLayoutId = -1;

    /**
     * Set before bindService is called and cleared in onDestroy, so unbindService is only called
     * once, and only when a bind was attempted.
     */
    private boolean musicServiceBound = false;

    /**
     * Receives the binder after bindService in onResume; the listener is registered before the
     * subclass hook runs, so a subclass can rely on callbacks already flowing.
     */
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder in the service interface; a null result skips every
            // later step.
            musicBinderService = IMusicBinderService.Stub.asInterface(service);
            if (musicBinderService != null) {
                try {
                    musicBinderService.addListener(musicCallbackListener);
                    onMusicPlayServiceConnected(name, service, musicBinderService);

                    // 楽曲が再生されていたらミニプレイヤーをセット
                    if (musicBinderService.isPlaying() != 0) {
                        // Any non-zero isPlaying result counts as a current track, so the mini
                        // player is filled with the data the service reports.
                        initMiniPlayer(musicBinderService.getCurrentPlayData());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next onResume take the bindService branch instead
            // of the re-register branch.
            musicBinderService = null;
        }

    };

    /**
     * Built in onCreate; the same instance is added and removed on each resume and pause, so
     * removeListener can match what addListener registered.
     */
    private IMusicCallbackListener musicCallbackListener;

    /**
     * Null until the service connects, and null again after a disconnect or onDestroy; subclasses
     * reading it must check for null.
     */
    protected IMusicBinderService musicBinderService;

    // 選択されたメニューのポジション
    protected Integer selectedItemPosition;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; listener
     * callbacks from the service may arrive on other threads and are passed through here before
     * any view is touched.
     */
    private Handler musicHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The cast assumes msg.obj is always the metadata bean or null, which holds for every
            // message built by createAndSendMessage.
            ParcelableSFSMusicMetaDataBean musicData = (ParcelableSFSMusicMetaDataBean) msg.obj;
            switch (msg.what) {
                case BROADCAST_BASE:
                    break;
                case BROADCAST_MUSIC_PREPARE:
                    // The mini player is updated first, then the subclass hook runs with the same
                    // data.
                    initMiniPlayer(musicData);
                    onMusicPrepare(musicData);
                    break;
                case BROADCAST_MUSIC_PLAYEND:
                    findAndGoneMiniPlayer();
                    onMusicPlayEnd(musicData);
                    break;
                case BROADCAST_MUSIC_PAUSE:
                    // While paused the toggle shows the play image, so the icon shows the action a
                    // tap would take; RESUME below does the reverse.
                    setMiniPlayerToPlay();
                    onMusicPause(musicData);
                    break;
                case BROADCAST_MUSIC_RESUME:
                    setMiniPlayerToPause();
                    onMusicResume(musicData);
                    break;
                case BROADCAST_MUSIC_NOTIFYPROGRESS:
                    onMusicNotifyProgress(musicData);
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here because the Handler is not subclassed.
            return false;
        }
    });

    /**
     * 楽曲再生可能状態時
     *
     * @param data
     */
    protected abstract void onMusicPrepare(ParcelableSFSMusicMetaDataBean data);

    /**
     * 楽曲再生終了時
     *
     * @param data
     */
    protected abstract void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean data);

    /**
     * 楽曲一時停止時
     *
     * @param data
     */
    protected abstract void onMusicPause(ParcelableSFSMusicMetaDataBean data);

    /**
     * 楽曲再生再開時
     *
     * @param data
     */
    protected abstract void onMusicResume(ParcelableSFSMusicMetaDataBean data);

    /**
     * 楽曲再生進捗コールバック
     *
     * @param data
     */
    protected abstract void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean data);

    /**
     * サービスとの接続開始コールバック
     *
     * @param name
     * @param service
     */
    protected abstract void onMusicPlayServiceConnected(ComponentName name, IBinder service,
            IMusicBinderService musicBinderService);

    /**
     * サービスとの再接続コールバック
     *
     * @param musicBinderService
     */
    protected abstract void onMusicPlayServiceReconnected(IMusicBinderService musicBinderService);

    /**
     * ミニプレイヤーを初期化
     *
     * @param musicData
     */
    void initMiniPlayer(ParcelableSFSMusicMetaDataBean musicData) {

        // Every step is skipped when the layout has no mini player box, so subclasses without one
        // can still receive the hooks.
        View view = findViewById(R.id.miniplayerbox);
        if (view != null) {
            TextView textView = (TextView) findViewById(R.id.music_minimum_player_textView);
            if (musicData != null && textView != null) {
                textView.setText(musicData.getTitle());
            }

            ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
            if (musicData != null && imageView != null) {
                try {
                    // isPlaying is asked twice: 1 selects the pause image and 2 selects the play
                    // image; any other value leaves the current image.
                    if (musicBinderService.isPlaying() == 1) {
                        setMiniPlayerToPause();
                    }
                    if (musicBinderService.isPlaying() == 2) {
                        setMiniPlayerToPlay();
                    }
                } catch (RemoteException e) {
                    // If the service cannot be reached, the toggle falls back to the play image.
                    setMiniPlayerToPlay();
                }
                // ミニプレイヤーのトグルボタンにイベントを記述
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The tap only asks the service to toggle; the image changes later,
                            // when the PAUSE or RESUME callback comes back through musicHandler.
                            musicBinderService.pauseOrResume();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // ミニプレイヤー（タイトル部分）にイベントを記述
            View playMusicTitle = findViewById(R.id.music_minimum_player_title_wrapper_layout);
            // Tapping the title area opens the full player screen with a slide-up animation.
            if (playMusicTitle != null) {
                playMusicTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MusicPlayerActivity.createIntent(getApplicationContext());
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_slide_in_bottom,
                                R.anim.abc_slide_out_bottom);
                    }
                });
            }

            // A flag value of 1 opens the full player once and resets the flag to 0, so on that
            // call the mini player box is not made visible; later calls take the else branch and
            // show it.
            if (Preference.getMusicPlayFirstTime() == 1) {
                // 初回再生時はプレイヤー画面を開く
                Preference.setMusicPlayFirstTime(0);
                Intent newIntent = MusicPlayerActivity.createIntent(getApplicationContext());
                startActivity(newIntent);
                overridePendingTransition(R.anim.abc_slide_in_bottom,
                        R.anim.abc_slide_out_bottom);
            } else {
                // ミニプレイヤーを表示
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the pause image; a missing image view is ignored.
     */
    void setMiniPlayerToPause() {
        ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.music_player_pause_btn);
        }
    }

    /**
     * Shows the play image; a missing image view is ignored.
     */
    void setMiniPlayerToPlay() {
        ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.music_player_play_btn);
        }
    }

    /**
     * ミニプレイヤーを可視化
     *
     * @param musicData
     */
    void findAndVisibleMiniPlayer(ParcelableSFSMusicMetaDataBean musicData) {

        // Does the same setup as initMiniPlayer but never checks the first-play flag, so the box
        // is always made visible; onResume uses this one.
        View view = findViewById(R.id.miniplayerbox);
        if (view != null) {
            TextView textView = (TextView) findViewById(R.id.music_minimum_player_textView);
            if (musicData != null && textView != null) {
                textView.setText(musicData.getTitle());
            }

            ImageView imageView = (ImageView) findViewById(R.id.music_minimum_player_imageView);
            if (musicData != null && imageView != null) {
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

                // ミニプレイヤーのトグルボタンにイベントを記述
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

            // ミニプレイヤー（タイトル部分）にイベントを記述
            View playMusicTitle = findViewById(R.id.music_minimum_player_title_wrapper_layout);
            if (playMusicTitle != null) {
                playMusicTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MusicPlayerActivity.createIntent(
                                getApplicationContext());
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_slide_in_bottom,
                                R.anim.abc_slide_out_bottom);
                    }
                });
            }

            // ミニプレイヤーを表示
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ミニプレイヤーを不可視化
     */
    void findAndGoneMiniPlayer() {
        // Hides the box with GONE so it takes no layout space.
        View view = findViewById(R.id.miniplayerbox);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each callback only queues a message, so no view is touched on the calling thread;
        // exceptionOccurd and maintenance have empty bodies and have no effect.
        musicCallbackListener = new IMusicCallbackListener.Stub() {
            @Override
            public void musicNotifyProgress(ParcelableSFSMusicMetaDataBean musicData)
                    throws RemoteException {
                createAndSendMessage(musicData, BROADCAST_MUSIC_NOTIFYPROGRESS);
            }

            @Override
            public void musicPause(ParcelableSFSMusicMetaDataBean musicData)
                    throws RemoteException {
                createAndSendMessage(musicData, BROADCAST_MUSIC_PAUSE);
            }

            @Override
            public void musicResume(ParcelableSFSMusicMetaDataBean musicData)
                    throws RemoteException {
                createAndSendMessage(musicData, BROADCAST_MUSIC_RESUME);
            }

            @Override
            public void musicPlayEnd(ParcelableSFSMusicMetaDataBean musicData)
                    throws RemoteException {
                createAndSendMessage(musicData, BROADCAST_MUSIC_PLAYEND);
            }

            @Override
            public void musicPrepare(ParcelableSFSMusicMetaDataBean musicData)
                    throws RemoteException {
                createAndSendMessage(musicData, BROADCAST_MUSIC_PREPARE);
            }

            @Override
            public void exceptionOccurd(ParcelableSFSMusicMetaDataBean musicData)
                    throws RemoteException {
            }

            @Override
            public void maintenance(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
            }
        };
    }

    /**
     * メッセージを生成して送信します。
     *
     * @param musicData
     * @param message
     * @return
     */
    private boolean createAndSendMessage(ParcelableSFSMusicMetaDataBean musicData, int message){
        // The data object is carried in obj, and the message code picks the case in musicHandler.
        Message msg = new Message();
        msg.what = message;
        msg.obj = musicData;
        // Returns false when the message could not be queued; the listener callbacks ignore the
        // result.
        return musicHandler.sendMessage(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no binder yet, the service is bound through the application context, and
        // BIND_AUTO_CREATE creates the service if it is not running; a failed bind only shows a
        // toast.
        if (musicBinderService == null) {
            Intent serviceIntent = new Intent(getApplicationContext(), SFSMusicPlayerService.class);
            // Set before the call, so onDestroy also unbinds after a bind that returned false.
            musicServiceBound = true;
            if (!getApplicationContext().bindService(
                    serviceIntent, musicServiceConnection, Context.BIND_AUTO_CREATE)) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.music_bind_service_failed),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // onPause removed the listener, so it has to be added again on every resume while
                // the binder is still held.
                musicBinderService.addListener(musicCallbackListener);
                onMusicPlayServiceReconnected(musicBinderService);
                try {
                    // 0 hides the mini player, any other value shows it; if the query fails the
                    // mini player is hidden.
                    if (musicBinderService.isPlaying() != 0) {
                        findAndVisibleMiniPlayer(musicBinderService.getCurrentPlayData());
                    } else {
                        findAndGoneMiniPlayer();
                    }
                } catch (RemoteException e) {
                    findAndGoneMiniPlayer();
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // コールバックリスナーを解除
        if (musicBinderService != null) {
            try {
                // Removing the listener stops callbacks, and so mini player updates, while the
                // activity is not in the foreground; the binding itself stays in place until
                // onDestroy.
                musicBinderService.removeListener(musicCallbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (musicServiceBound) {
            musicServiceBound = false;
            // The unbind uses the application context because that is the context that bound the
            // service in onResume.
            getApplicationContext().unbindService(musicServiceConnection);
            musicBinderService = null;
        }
        super.onDestroy();
    }

    /**
     * ポップアップメニューを表示します。
     *
     * @param listener
     * @param menuId
     * @param view
     */
    protected void createPopupMenu(PopupMenu.OnMenuItemClickListener listener, int menuId, View view) {
        PopupMenu popupMenu;
        // The menu is anchored to the tapped view and inflated from the given menu resource.
        popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
        // The view tag must be an Integer when it is set; it becomes the position the menu
        // listener can read from selectedItemPosition, and -1 means no tag was set.
        if (view.getTag() != null) {
            selectedItemPosition = (int) view.getTag();
        } else {
            selectedItemPosition = -1;
        }
    }

    /**
     * リストビューの高さを子アイテムの高さの合計に合わせて変更します。
     *
     * @param listView
     */
    protected void resizeListView(ListView listView) {

        // The adapter must be set before this is called.
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();

            // nullチェック
            Integer diff = adapter.getCount();
            if (diff == null) { return; }
            int adapterCount = diff;

            int totalHeight = 0;
            for (int i = 0; i < adapterCount; i++) {
                // Each row is built anew from the adapter, with no recycled view, only so it can
                // be measured.
                View listItem = adapter.getView(i, null, listView);
                if (listItem instanceof ViewGroup) {
                    // Rows that are ViewGroups get MATCH_PARENT by WRAP_CONTENT params so
                    // measuring has layout params to work with.
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT));
                }
                // A measure spec of 0 means unspecified with size 0, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows: for example, 3 rows of 50px with a 2px divider give
            // 150 + 2 × 2 = 154; an empty adapter gives max(-1, 0) = 0, so the height becomes 0.
            params.height = totalHeight + (listView.getDividerHeight() *
                    Math.max(adapter.getCount() - 1, 0));
            listView.setLayoutParams(params);
        }
    }

}
