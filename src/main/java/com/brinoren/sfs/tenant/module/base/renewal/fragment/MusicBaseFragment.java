/*
 * Abstract fragment base that connects a screen to the music player service and keeps a
 * mini-player bar in the fragment's root view in step with playback. onCreate builds the AIDL
 * callback listener and registers a local broadcast receiver, and onResume either binds the
 * service or re-attaches the listener to an existing binder. Service callbacks arrive off the UI
 * thread, so they are posted to musicHandler, which updates the mini-player and then calls the
 * matching abstract hook. The mini-player helpers announce state changes to every
 * MusicBaseFragment through LocalBroadcastManager. onPause detaches the listener and hides the
 * bar, and onDestroy unregisters the receiver and unbinds.
 */
package com.brinoren.sfs.tenant.module.base.renewal.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicPlayerActivity;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;

import java.util.HashMap;
import java.util.List;

import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

import timber.log.Timber;

/**
 * Subclasses supply the service hooks and onReceiveMessage, and must set baseRootView for the
 * mini-player to appear.
 */
public abstract class MusicBaseFragment extends MusicDownloadBaseFragment {

    /**
     * Null until onServiceConnected stores it, and cleared again on disconnect and in onDestroy;
     * onResume uses null as the signal to bind.
     */
    protected IMusicBinderService musicBinderService;
    /**
     * Created in onCreate, and the same instance is passed to both addListener and removeListener
     * so the service can drop it on pause.
     */
    private IMusicCallbackListener musicCallbackListener;

    private int rootLayoutId = -1;
    /**
     * Nothing here assigns it, so every mini-player method returns early until a subclass sets it.
     */
    protected View baseRootView = null;

    /**
     * Set by createPopupMenu from the anchor view's tag, or -1 when the anchor has no tag.
     */
    protected Integer selectedItemPosition;
    /**
     * When false, onServiceConnected returns before storing the binder, so musicBinderService
     * stays null and the next onResume binds again.
     */
    protected boolean isAddListener = true;

    private MusicPlaylistDetailResponseBean.Music_track_detail_info[] trackInfoList;

    /**
     * Host activity cast in onCreate; it is the context for every LocalBroadcastManager call.
     */
    protected GlobalNaviActivity globalNaviActivity;

    /**
     * True only after bindService succeeds; it guards unbindService in onDestroy.
     */
    private boolean musicServiceBound = false;

    private ServiceConnection musicServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            if (!isAddListener) {
                Timber.d("isAddListener = false");
                return;
            }


            // Wraps the raw binder in the AIDL proxy for calls across processes.
            musicBinderService = IMusicBinderService.Stub.asInterface(binder);
            if (musicBinderService != null) {
                try {

                    Timber.d("MyDebug: addListener -> %s", getClass().getSimpleName());
                    // The listener is added before the subclass hook runs, so callbacks can start
                    // arriving while the hook is still working.
                    musicBinderService.addListener(musicCallbackListener);

                    onMusicPlayServiceConnected(name, binder, musicBinderService);
                    // Any nonzero isPlaying() value counts as an active session, so the bar is
                    // shown with the current track.
                    if(musicBinderService.isPlaying() != 0) {
                        //ミニプレイヤーVisible
                        initMiniPlayer(musicBinderService.getCurrentPlayData());
                    }

                } catch (RemoteException e) {
                    // A RemoteException here skips the subclass hook and the mini-player setup,
                    // and the stored binder is kept.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next onResume call bindService again.
            musicBinderService = null;
        }
    };

    /**
     * Built in a field initializer without a Looper, so it runs on the thread that creates the
     * fragment, and binder-thread callbacks are moved there.
     */
    private Handler musicHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Every message comes from createAndSendMessage, so obj is always this bean, possibly
            // null.
            ParcelableSFSMusicMetaDataBean data = (ParcelableSFSMusicMetaDataBean) msg.obj;

            switch (msg.what) {
                case BROADCAST_MUSIC_PLAYEND:

                    // The bar is hidden before the subclass is told, so the hook already sees it
                    // gone.
                    findAndGoneMiniPlayer();
                    onMusicPlayEnd(data);
                    break;

                case BROADCAST_MUSIC_PREPARE:



                    // May open the full player instead of showing the bar on the first play; see
                    // initMiniPlayer.
                    initMiniPlayer(data);

                    onMusicPrepare(data);

                    break;

                case BROADCAST_MUSIC_PAUSE:
                    // A paused track shows the play icon and a resumed one the pause icon; each
                    // helper also broadcasts its code.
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
            }

            // Returning false lets Handler also run its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    /**
     * Fills the bar's title, sets the icon from the service state and wires the icon, title and
     * close clicks. On the very first play it opens the full player instead of showing the bar. It
     * also tags the title with the track id, which findAndVisibleMiniPlayer does not.
     */
    void initMiniPlayer(ParcelableSFSMusicMetaDataBean data){
        if (baseRootView == null) {
            Timber.d("initMiniPlayer: baseRootView == null");
            return;
        }
        View miniplayerbox = baseRootView.findViewById(R.id.miniplayerbox);
        if (miniplayerbox != null) {

            TextView textView = (TextView) baseRootView.findViewById(R.id.music_minimum_player_textView);
            if (data != null && textView != null) {
                textView.setText(data.getTitle());
                // The tag carries the track contents id for later lookups.
                textView.setTag(data.getTrackContentsId());
            }

            ImageView imageView = (ImageView) baseRootView.findViewById(R.id.music_minimum_player_imageView);
            if (data != null && imageView != null) {

                // isPlaying() is asked twice: 1 selects the pause icon and 2 the play icon, other
                // values leave the icon unchanged, and a RemoteException falls back to the play
                // icon.
                try {
                    if (musicBinderService.isPlaying() == 1) {
                        setMiniPlayerToPause();
                    }
                    if(musicBinderService.isPlaying() == 2){
                        setMiniPlayerToPlay();
                    }
                } catch (RemoteException e) {
                    setMiniPlayerToPlay();
                }
                // The icon is not changed in this listener; it changes only when the PAUSE or
                // RESUME case reaches musicHandler.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            musicBinderService.pauseOrResume();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            final View titleLayout = baseRootView.findViewById(R.id.music_minimum_player_title_wrapper_layout);
            if (titleLayout != null) {
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started through the activity, so the result for request code 2001 goes
                        // to the activity's onActivityResult, not the fragment's.
                        Intent intent = MusicPlayerActivity
                                .createIntent(getActivity());

                        getActivity().startActivityForResult(intent, 2001);

                        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom,
                                R.anim.abc_slide_out_bottom);
                    }
                });
            }

            // The flag is reset to 0 before the player opens, so only the first prepare takes this
            // branch; in that case the bar's visibility is left as it was.
            if(Preference.getMusicPlayFirstTime() == 1){
                //一回目の再生は音楽再生を優先
                Preference.setMusicPlayFirstTime(0);
                Intent intent = MusicPlayerActivity
                        .createIntent(getActivity());

                getActivity().startActivityForResult(intent, 2001);

                getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom,
                        R.anim.abc_slide_out_bottom);

            }else {

                Timber.d("MyDebug: ミニプレイヤー1 : VISIBLE: " + this.getClass().getSimpleName());
                miniplayerbox.setVisibility(View.VISIBLE);
                miniplayerbox.requestLayout();
            }

            // Ends playback through the service only; this listener does not hide the bar itself.
            View.OnClickListener closeBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        musicBinderService.finishMediaPlayer();
                        v.requestLayout();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };

            // setOnClickListener replaces the listener from earlier calls, so repeated prepares do
            // not stack handlers.
            View closeBtn = baseRootView.findViewById(R.id.mini_player_close_btn);
            closeBtn.setOnClickListener(closeBtnListener);
        }
    }

    /**
     * Shows the pause image, meaning playback is running, and broadcasts the ON_PAUSE code;
     * nothing is sent when the image view is missing.
     */
    void setMiniPlayerToPause() {
        if (baseRootView == null) {
            return;
        }
        ImageView play = (ImageView) baseRootView.findViewById(R.id.music_minimum_player_imageView);
        if (play != null) {
            play.setImageResource(R.drawable.music_player_pause_btn);

            sendLocalBroadCastMessage(BMESSAGE_REQUEST_CODE_MUSIC_ON_PAUSE);
        }
    }

    /**
     * Mirror of setMiniPlayerToPause: shows the play image and broadcasts the ON_PLAY code.
     */
    void setMiniPlayerToPlay() {
        if (baseRootView == null) {
            return;
        }
        ImageView play = (ImageView) baseRootView.findViewById(R.id.music_minimum_player_imageView);
        if (play != null) {
            play.setImageResource(R.drawable.music_player_play_btn);

            sendLocalBroadCastMessage(BMESSAGE_REQUEST_CODE_MUSIC_ON_PLAY);
        }
    }

    /**
     * Used from onResume when a session is active. Unlike initMiniPlayer it sets no title tag,
     * skips the first-play check and always makes the bar visible.
     */
    void findAndVisibleMiniPlayer(ParcelableSFSMusicMetaDataBean data){


        Timber.d("MyDebug: findAndVisibleMiniPlayer -> %s", getClass().getSimpleName());
        if (baseRootView == null) {
            return;
        }
        View miniplayerbox = baseRootView.findViewById(R.id.miniplayerbox);
        if (miniplayerbox != null) {

            TextView textView = (TextView) baseRootView.findViewById(R.id.music_minimum_player_textView);
            if (data != null && textView != null) {
                textView.setText(data.getTitle());
            }

            ImageView imageView = (ImageView) baseRootView.findViewById(R.id.music_minimum_player_imageView);
            if (data != null && imageView != null) {

                try {
                    if (musicBinderService.isPlaying() == 1) {
                        setMiniPlayerToPause();
                    }
                    if(musicBinderService.isPlaying() == 2){
                        setMiniPlayerToPlay();
                    }
                } catch (RemoteException e) {
                    setMiniPlayerToPlay();
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Timber.d("再生ボタンタップ");
                            musicBinderService.pauseOrResume();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            final View titleLayout = baseRootView.findViewById(R.id.music_minimum_player_title_wrapper_layout);
            if (titleLayout != null) {
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = MusicPlayerActivity
                                .createIntent(getActivity());
                        getActivity().startActivityForResult(intent, 2001);

                        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom,
                                R.anim.abc_slide_out_bottom);
                    }
                });
            }

            View.OnClickListener closeBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        musicBinderService.finishMediaPlayer();
                        v.requestLayout();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };

            View closeBtn = baseRootView.findViewById(R.id.mini_player_close_btn);
            closeBtn.setOnClickListener(closeBtnListener);

            Timber.d("MyDebug: ミニプレイヤー2 : VISIBLE: "+ this.getClass().getSimpleName());
            miniplayerbox.setVisibility(View.VISIBLE);
            miniplayerbox.requestLayout();
        }
    }


    /**
     * The ON_CLOSE broadcast is sent only when the bar changes from visible to GONE, so calls from
     * onPause and from a play-end event send it at most once.
     */
    void findAndGoneMiniPlayer() {

        if (baseRootView == null) {
            return;
        }

        View miniplayerbox = baseRootView.findViewById(R.id.miniplayerbox);
        if (miniplayerbox != null) {

            int visible = miniplayerbox.getVisibility();
            if (visible != View.GONE) {
                Timber.d("MyDebug: ミニプレイヤー3 : GONE: "+ this.getClass().getSimpleName());
                miniplayerbox.setVisibility(View.GONE);

                sendLocalBroadCastMessage(BMESSAGE_REQUEST_CODE_MUSIC_ON_CLOSE);
            }
        }
    }

    public static final String PARAM_ADDTRACKDATA = "PARAM_ADDTRACKDATA";

    /**
     * Codes carried in the BMESSAGE extra: downloaded 102, pause 103, play 104, close 105, init
     * player 106. None of them clashes with the -1 the receiver uses for a missing extra.
     */
    private static final int BMESSAGE_REQUEST_CODE = 100;
    public static final int BMESSAGE_REQUEST_CODE_MUSIC_ON_PAUSE = BMESSAGE_REQUEST_CODE + 3;
    public static final int BMESSAGE_REQUEST_CODE_MUSIC_ON_PLAY = BMESSAGE_REQUEST_CODE +4;

    public static final int BMESSAGE_REQUEST_CODE_MUSIC_ON_CLOSE = BMESSAGE_REQUEST_CODE +5;
    public static final int BMESSAGE_REQUEST_CODE_MUSIC_INIT_PLAYER = BMESSAGE_REQUEST_CODE +6;

    // Message types passed from the service callback to the handler
    public static final int BROADCAST_BASE = 0;
    /**
     * Message.what values 1 to 5 for the five forwarded callbacks.
     */
    public static final int BROADCAST_MUSIC_PREPARE = BROADCAST_BASE + 1;
    public static final int BROADCAST_MUSIC_PLAYEND = BROADCAST_BASE + 2;
    public static final int BROADCAST_MUSIC_PAUSE = BROADCAST_BASE + 3;
    public static final int BROADCAST_MUSIC_RESUME = BROADCAST_BASE + 4;
    public static final int BROADCAST_MUSIC_NOTIFYPROGRESS = BROADCAST_BASE + 5;

    /**
     * Every receiver registered for CONTENTS_CUSTOM_EVENT in the process gets this, this
     * fragment's own mMessageReceiver included, so each live MusicBaseFragment sees the code in
     * onReceiveMessage.
     */
    protected void sendLocalBroadCastMessage(int message) {


        Timber.d("MyDebug: sender: メッセージ送信実行");

        Intent intent = new Intent(CONTENTS_CUSTOM_EVENT);
        intent.putExtra(BMESSAGE, message);
        LocalBroadcastManager.getInstance(globalNaviActivity).sendBroadcast(intent);
    }

    /**
     * Both strings are built from MusicBaseFragment itself rather than getClass(), so every
     * subclass shares the same action and extra key.
     */
    public static final String CONTENTS_CUSTOM_EVENT = MusicBaseFragment.class.getCanonicalName() + ".contents_custom_event";
    public static final String BMESSAGE =  MusicBaseFragment.class.getCanonicalName() + ".bmessage" ;
    /**
     * Receives one of the BMESSAGE_REQUEST_CODE_* values, or -1 when the extra is absent.
     */
    abstract protected void onReceiveMessage(int message);

    protected static final int BMESSAGE_REQUEST_CODE_MUSIC_DOWNLOADED = BMESSAGE_REQUEST_CODE + 2;


    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
     * fragment is paused.
     */
    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ここの処理は、UI スレッドで実行されます。

            int message = intent.getIntExtra(BMESSAGE, -1);
            Timber.d("MyDebug: MusicBaseFragment: receiver: 受信メッセージ: %s", message);

            // Every received code is passed on unfiltered; subclasses decide which ones matter.
            onReceiveMessage(message);


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These methods run on a binder thread, so each one only posts a message. exceptionOccurd
        // and maintenance post nothing.
        musicCallbackListener = new IMusicCallbackListener.Stub() {

            @Override
            public void musicPlayEnd(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
                createAndSendMessage(data, BROADCAST_MUSIC_PLAYEND);
            }

            @Override
            public void exceptionOccurd(ParcelableSFSMusicMetaDataBean data) throws RemoteException {

            }

            @Override
            public void musicPrepare(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
                createAndSendMessage(data, BROADCAST_MUSIC_PREPARE);
            }

            @Override
            public void musicPause(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
                createAndSendMessage(data, BROADCAST_MUSIC_PAUSE);
            }

            @Override
            public void musicResume(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
                createAndSendMessage(data, BROADCAST_MUSIC_RESUME);
            }

            @Override
            public void maintenance(ParcelableSFSMusicMetaDataBean data) throws RemoteException {

            }

            @Override
            public void musicNotifyProgress(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
                createAndSendMessage(data, BROADCAST_MUSIC_NOTIFYPROGRESS);
            }


        };

        // Throws ClassCastException if the host is not a GlobalNaviActivity.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
        LocalBroadcastManager.getInstance(globalNaviActivity).registerReceiver((mMessageReceiver),
                new IntentFilter(CONTENTS_CUSTOM_EVENT));

    }


    /**
     * Returns what Handler.sendMessage returns, which is false when the handler's looper is
     * exiting.
     */
    private boolean createAndSendMessage(ParcelableSFSMusicMetaDataBean data, int messageType) {

        Message message = new Message();
        message.what = messageType;
        message.obj = data;

        return musicHandler.sendMessage(message);
    }




    /**
     * Called once per new binding from onServiceConnected, after the listener is added.
     */
    protected abstract void onMusicPlayServiceConnected(ComponentName name, IBinder binder, IMusicBinderService binderService);

    /**
     * Called from onResume when the binder is already held, after the listener is added again.
     */
    protected abstract void onMusicPlayServiceReconnected(IMusicBinderService binderService);

    /**
     * The per-event hooks run on musicHandler's thread after the mini-player has been updated for
     * that event.
     */
    protected abstract void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean data);

    protected abstract void onMusicPrepare(ParcelableSFSMusicMetaDataBean data);

    protected abstract void onMusicPause(ParcelableSFSMusicMetaDataBean data);

    protected abstract void onMusicResume(ParcelableSFSMusicMetaDataBean data);

    protected abstract void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean data);



    @Override
    public void onResume() {
        super.onResume();

        // A detached fragment has no activity to bind from, so binding is skipped.
        if (isDetached()) {
            return;
        }

        if (musicBinderService == null) {
            Intent intent = new Intent(getActivity(), SFSMusicPlayerService.class);
            // Binding through the application context lets the connection outlive the activity
            // context, and onDestroy must unbind through that same context.
            if (!getActivity().getApplicationContext().bindService(intent, musicServiceConnection, Context.BIND_AUTO_CREATE)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.music_bind_service_failed), Toast.LENGTH_LONG)
                        .show();
            } else {
                // On failure the toast is shown, the field stays null and the bound flag stays
                // false, so every later onResume retries.
                musicServiceBound = true;
            }
        } else {

            // The outer catch covers addListener and the subclass hook and skips the bar update;
            // the inner catch covers isPlaying() and hides the bar instead.
            try {
                Timber.d("MyDebug: onResume : addListener -> %s", getClass().getSimpleName());
                musicBinderService.addListener(musicCallbackListener);

                onMusicPlayServiceReconnected(musicBinderService);

                try {
                    if (musicBinderService.isPlaying() != 0) {
                        //ミニプレイヤー起動
                        findAndVisibleMiniPlayer(musicBinderService.getCurrentPlayData());
                    } else {


                        // Nothing is playing, so the bar is hidden, which broadcasts ON_CLOSE only
                        // if it was showing.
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

    /**
     * Detaching the listener stops callbacks while the fragment is in the background. The binding
     * is kept until onDestroy, so the next onResume takes the re-attach path.
     */
    @Override
    public void onPause() {
        super.onPause();

        Timber.d("MyDebug: onPause -> %s, (musicBinderService != null) -> %b, (baseRootView == null) -> %b", getClass().getSimpleName(), musicBinderService != null, baseRootView == null);

        if (musicBinderService != null) {
            try {
                Timber.d("MyDebug: onPause:removeListener -> + %s", getClass().getSimpleName());
                musicBinderService.removeListener(musicCallbackListener);

                findAndGoneMiniPlayer();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected static final String PARAM_ALBUM_CONTENTS_V2_ID = "PARAM_ALBUM_CONTENTS_V2_ID";
    protected static final String PARAM_TRACK_CONTENTS_V2_ID = "PARAM_TRACK_CONTENTS_V2_ID";

    protected static final int FRAGMENT_REQUEST_CODE_TRACK_SELECT = 1001;
    private static final int FRAGMENT_REQUEST_CODE = 1000;

    /**
     * Inflates the menu into a new popup and shows it, then records the anchor's tag as
     * selectedItemPosition. A tag must be an Integer, or the cast throws. Item clicks come later
     * on the UI thread, so the listener already sees the new position.
     */
    protected void createPopupMenu(PopupMenu.OnMenuItemClickListener listener, int menuId, View anchorView) {

        PopupMenu popup = new PopupMenu(getActivity(), anchorView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuId, popup.getMenu());

        popup.setOnMenuItemClickListener(listener);

        popup.show();

        Object tagValue = anchorView.getTag();
        if (tagValue != null) {
            selectedItemPosition = (Integer) anchorView.getTag();
        } else {
            selectedItemPosition = -1;
        }
    }

    /**
     * Sets the list's height to fit all its rows, for lists that must not scroll on their own.
     * Example: three rows measuring 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    protected void resizeListView(ListView listView) {

        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();

            Integer count = listAdapter.getCount();
            if (count == null)
                return;
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                // getView gets a null convertView, so every row is built fresh just to be
                // measured.
                View listItem = listAdapter.getView(i, null, listView);
                if (listItem instanceof ViewGroup) {
                    // Row ViewGroups get MATCH_PARENT by WRAP_CONTENT params so they have layout
                    // params when measured.
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // Dividers sit only between rows, hence count - 1 of them.
            lp.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(lp);
        }
    }

    public MusicPlaylistDetailResponseBean.Music_track_detail_info[] getTrackInfoList() {
        return trackInfoList;
    }

    public void setTrackInfoList(MusicPlaylistDetailResponseBean.Music_track_detail_info[] trackInfoList) {
        this.trackInfoList = trackInfoList;
    }

    /**
     * Public entry point that forwards the menu name to the inherited viewList.
     */
    public void callViewList(String menuName){
        viewList(menuName);
    }

    /**
     * Returns true at the first track whose file is not on disk. A track is exempt from the disk
     * check when its download entry has status 0, 1 or 2. An empty list returns false.
     */
    protected boolean isNotDownloadAll(Context context, List<MusicDownloadListBean> trackList, HashMap<String, MusicDownloadListBean> downloadHash) {
        FileManager fileManager = new FileManager(context);
        for (MusicDownloadListBean track : trackList) {

            int trackId = track.getContentsId();
            int albumId = track.getAlbumContentsId();

            // The bean is built only to get the map key for this album and track pair from getKey.
            MusicDownloadListBean insertBean = new MusicDownloadListBean();
            insertBean.setAlbumContentsId(albumId);
            insertBean.setContentsId(trackId);

            MusicDownloadListBean downloadBean = downloadHash.get(insertBean.getKey());
            if(downloadBean != null){

                int downloadStatus = downloadBean.getStatus();
                switch (downloadStatus){
                    // Statuses 0 to 2 count as not missing without a disk check; for example,
                    // status 2 with no file yet does not make the result true.
                    case 0:
                    case 1:
                    case 2:
                        break;
                    default:
                        boolean isExist = fileManager.existLocalTrack(albumId, trackId);
                        if(!isExist){
                            return true;
                        }
                }

            }else {

                // A track with no download entry at all is judged only by whether its local file
                // exists.
                boolean isExist = fileManager.existLocalTrack(albumId, trackId);
                if(!isExist){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first so no local broadcast reaches a destroyed fragment.
        LocalBroadcastManager.getInstance(globalNaviActivity).unregisterReceiver(mMessageReceiver);
        if (musicServiceBound) {
            musicServiceBound = false;
            // Unbinds through the application context that bindService used, then clears the
            // binder so nothing calls through a dead connection.
            globalNaviActivity.getApplicationContext().unbindService(musicServiceConnection);
            musicBinderService = null;
        }
        super.onDestroy();

    }
}
