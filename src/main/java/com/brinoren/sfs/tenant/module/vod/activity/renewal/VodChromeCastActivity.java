/*
 * Casts a list of episodes to a Chromecast receiver, starting at the position given by the
 * launching Intent and, if the non-stop preference is on, moving to the next episode when the
 * receiver finishes. onCreate makes the screen fullscreen, reads the contents id, the serialized
 * episode array, the start position and the title from the Intent, registers a cast consumer with
 * the shared ChromeCastManager, and then calls startMovieChromeCast. That method checks the index,
 * looks up the saved stop position in VodHistoryManager, passes ids and metadata to
 * PlayerBaseCompatActivity and calls playV2. The consumer logs history and removes the player on
 * disconnect or when an episode finishes. The isProcessingNextPlay flag blocks a second advance
 * until the receiver reports playback again.
 */
package com.brinoren.sfs.tenant.module.vod.activity.renewal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.WindowManager;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class VodChromeCastActivity extends PlayerBaseCompatActivity {

    /**
     * Intent extra keys read in onCreate. The episode list travels as a byte array that
     * RenewalUtil.deSerialize turns back into an Episode_list_info array.
     */
    public static final String ARG_PARAM_MOVIE_INFO_CONTENTS_ID = "ARG_PARAM_MOVIE_INFO_CONTENTS_ID";
    public static final String ARG_PARAM_EPISODE_LIST_INFO      = "ARG_PARAM_EPISODE_LIST_INFO";
    public static final String ARG_PARAM_POSITION               = "ARG_PARAM_POSITION";
    public static final String ARG_PARAM_MOVIE_TITLE            = "ARG_PARAM_MOVIE_TITLE";

    private MovieDetailResponseBean.Episode_list_info[] episode_list_infoArray;
    /**
     * Stays -1 when the Intent carries no contents id.
     */
    private int      movie_info_contents_id = -1;
    /**
     * Index of the episode being cast. It changes only after startMovieChromeCast accepts a new
     * index, and both next() and prepareParamsForChrome read it.
     */
    private int      episode_list_infoPos   = -1;
    /**
     * Set true when auto-advance starts a new episode and set false once the receiver reports
     * media playing, so repeated finish callbacks start only one next episode.
     */
    private Boolean  isProcessingNextPlay   = false;
    private ChromeCastManager mCastManager  = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Every setup step runs inside this one try. An exception at any step is only logged, so
        // the later steps are skipped and the activity stays open without starting playback.
        try {

            getSupportActionBar().hide();
            getSupportActionBar().setShowHideAnimationEnabled(false);

            // フルスクリーン化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KITKAT(API 19)以上の端末では、イマーシブモードのフラグが使えます。
                final View decor = getWindow().getDecorView();
                // Sticky immersive mode together with fullscreen hides the system bars, and they
                // come back only briefly when the user swipes.
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
                decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        // 表示状態が変わった場合に、フルスクリーンを再設定します
                        decor.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                });
            } else {
                // KITKAT未満の端末向け。フルスクリーンを設定します
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setContentView(R.layout.activity_module_vod_chrome_cast);

            // Intentより情報を受け取る
            Intent intent = getIntent();
            movie_info_contents_id = intent.getIntExtra(ARG_PARAM_MOVIE_INFO_CONTENTS_ID, -1);
            episode_list_infoArray = (MovieDetailResponseBean.Episode_list_info[])RenewalUtil.deSerialize( intent.getByteArrayExtra(ARG_PARAM_EPISODE_LIST_INFO) );
            episode_list_infoPos   = intent.getIntExtra(ARG_PARAM_POSITION, -1);
            // Reading length here means a null episode array throws before any listener or cast
            // setup and ends in the catch below.
            Timber.d(" ---------------- movie_info_contents_id = %d, episode_list_infoArray.length = %d, episode_list_infoPos = %d ",
                    movie_info_contents_id, episode_list_infoArray.length, episode_list_infoPos);


            findViewById(R.id.close_button_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            // The consumer is registered with the process-wide manager instance, so its callbacks
            // reach this activity.
            mCastManager    = ChromeCastManager.getInstance();
            mCastManager.addVideoCastConsumer(mCastConsumer);


            //  start Chrome Cast
            movieTitle      = intent.getStringExtra(ARG_PARAM_MOVIE_TITLE);

            // movieTitle has to be assigned before this call because startMovieChromeCast passes
            // it to setMovieTitle.
            startMovieChromeCast(episode_list_infoPos);

        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    private void startMovieChromeCast(int episode_list_infoPos) {

        Timber.d("startMovie start : position = %d", episode_list_infoPos);


        try {

            // Accepts only 0 to length-1. For example, with 3 episodes, the call that next() makes
            // after the last one asks for index 3 and returns without playing, and the default -1
            // is rejected the same way.
            if ((episode_list_infoArray.length - 1) < episode_list_infoPos || episode_list_infoPos < 0)
                return;

            // The accepted index is stored before playback, so next() and prepareParamsForChrome
            // work from this episode.
            this.episode_list_infoPos = episode_list_infoPos;

            isNextPlayable      = false;
            int album_contents_id = movie_info_contents_id;
            int     contents_id = episode_list_infoArray[episode_list_infoPos].getContents_id();
            String  movie_id    = episode_list_infoArray[episode_list_infoPos].getMovie_id();
            MovieDetailResponseBean.Episode_list_info episode_list_info = episode_list_infoArray[episode_list_infoPos];

            // get continue play sec
            VodHistoryManager vodHistoryManager = VodHistoryManager.getInstance();
            vodHistoryManager.setContext(this);
            VodHistoryManager.HistoryData historyData = vodHistoryManager.getDataForKey(contents_id);

            // Reset to 0 first so that an episode with no history does not inherit the previous
            // episode's resume point. When a record exists, its stop position replaces the 0.
            super.setContinuePlayPos(0);
            if (historyData != null)
                super.setContinuePlayPos(historyData.getStopPosition());

            super.setParams     (album_contents_id, contents_id, movie_id);
            super.setIsVod      ();
            super.setDataAttr   (episode_list_infoArray[episode_list_infoPos]);
            super.setMovieTitle (movieTitle, episode_list_info.getEpisode_title());
            super.setVideoViewId    (R.id.player_view);
            super.setVideoFrameId   (R.id.player_view);

            // The analytics path repeats the album id and then adds the episode id, the title and
            // the play marker. Album 10 and episode 25 give "動画/10/10/25/<title>/再生".
            sendAnalytics("動画/" + movie_info_contents_id + "/" + movie_info_contents_id + "/" + contents_id + "/" + episode_list_info.getEpisode_title() + "/再生");


            Timber.d(" -------- before super.play() : album_contents_id = %d, contents_id = %d, movie_id = %s ",
                    album_contents_id, contents_id, movie_id);

            // The connected flag is set before playV2 starts playback through the base class.
            isChromeCastConnnected = true;
            super.playV2();

        } catch (Exception e) {

            Timber.e(e, "startMovieChromeCast");
        }
    }

    /**
     * Most of these callbacks only log. Three of them act: onDisconnected,
     * onRemoteMediaPlayerStatusUpdated and onMediaQueueUpdated.
     */
    private VideoCastConsumer mCastConsumer = new VideoCastConsumerImpl() {

        @Override
        public void onDisconnected() {

            // ログ取る
            GlobalNaviActivity.logHistory(mCastManager, VodChromeCastActivity.this);

            // History is logged first and then the local player is removed, so the receiver's
            // state is recorded before teardown.
            removeChromePlayer();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Timber.d("onConnectionSuspended");
        }



        @Override
        public void onConnectivityRecovered() {
            Timber.d("onConnectivityRecovered");
        }



        @Override
        public void onCastAvailabilityChanged(boolean castPresent) {
            Timber.d("onCastAvailabilityChanged");
        }



        @Override
        public void onFailed(int resourceId, int statusCode) {
            Timber.d("onFailed");
        }



        @Override
        public void onReconnectionStatusChanged(int status) {
            Timber.d("onReconnectionStatusChanged");
        }



        @Override
        public void onApplicationConnected(ApplicationMetadata appMetadata,
                String sessionId, boolean wasLaunched) {
            Timber.d("onApplicationConnected");
        }



        @Override
        public void onApplicationStatusChanged(String appStatus) {
            Timber.d("onApplicationStatusChanged : " + appStatus);
        }



        @Override
        public void onApplicationDisconnected(int errorCode) {
            Timber.d("onApplicationDisconnected");
        }

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            Timber.d("onRemoteMediaPlayerMetadataUpdated");
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            Timber.d("onRemoteMediaPlayerStatusUpdated");

            try {

                // Once the receiver reports media playing, a pending auto-advance has finished, so
                // the flag is cleared and the next finish can advance again. Connection exceptions
                // from this query are only logged and leave the flag unchanged.
                if (ChromeCastManager.getInstance().isRemoteMediaPlaying()) {

                    if (isProcessingNextPlay) {
                        isProcessingNextPlay = false;
                    }
                }
            } catch (TransientNetworkDisconnectionException e) {
                Timber.e(e, "onRemoteMediaPlayerStatusUpdated");

            } catch (NoConnectionException e) {
                Timber.e(e, "NoConnectionException");
            }

        }

        @Override
        public void onVolumeChanged(double value, boolean isMute) {
            Timber.d("onVolumeChanged");
        }



        @Override
        public void onApplicationStopFailed(int errorCode) {
            Timber.d("onApplicationStopFailed");
        }



        @Override
        public void onNamespaceRemoved() {
            Timber.d("onNamespaceRemoved");
        }



        @Override
        public void onDataMessageSendFailed(int errorCode) {
            Timber.d("onDataMessageSendFailed");
        }



        @Override
        public void onDataMessageReceived(String message) {
            Timber.d("onDataMessageReceived" + message);
        }



        @Override
        public void onTextTrackStyleChanged(TextTrackStyle textTrackStyle) {
            Timber.d("onTextTrackStyleChanged");
        }



        @Override
        public void onTextTrackEnabledChanged(boolean isEnabled) {
            Timber.d("onTextTrackEnabledChanged");
        }



        @Override
        public void onTextTrackLocaleChanged(Locale locale) {
            Timber.d("onTextTrackLocaleChanged");
        }



        @Override
        public void onMediaLoadResult(int statusCode) {
            Timber.d("onMediaLoadResult");
        }



        @Override
        public void onMediaQueueUpdated(List<MediaQueueItem> queueItems,
                MediaQueueItem playingItem,
                int repeatMode,
                boolean shuffle) {

            // 自動再生
            if (ChromeCastManager.getInstance().getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE && queueItems != null && queueItems.size() == 0) {
                // The end of an episode counts only when the receiver is idle, its queue is empty
                // and the idle reason is FINISHED. Idle states with any other reason do nothing
                // here.
                if (ChromeCastManager.getInstance().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {

                    // ログ取る
                    GlobalNaviActivity.logHistory(mCastManager, VodChromeCastActivity.this);

                    // History is logged on every finish callback, but if a next episode is already
                    // loading, the method returns here so that duplicate queue updates do not skip
                    // an episode.
                    if (isProcessingNextPlay)
                        return;

                    removeChromePlayer();

                    // The flag is set before next() so that finish callbacks arriving while the
                    // new episode loads hit the guard above.
                    if (Preference.getNonStopFlg()) {

                        isProcessingNextPlay = true;

                        next();
                    }
                }
            }
        }



        @Override
        public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
            Timber.d("onRemoteMediaPreloadStatusUpdated");
        }



        @Override
        public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {
            Timber.d("onUpcomingPlayClicked");
        }



        @Override
        public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {
            Timber.d("onUpcomingStopClicked");
        }



        @Override
        public void onMediaQueueOperationResult(int operationId, int statusCode) {
            Timber.d("onMediaQueueOperationResult");
        }



        @Override
        public void onRouteRemoved(MediaRouter.RouteInfo info) {
            Timber.d("onRouteRemoved");
        }
    };

    // go next
    private void next(){
        // Asks for the following index and leaves the range check to startMovieChromeCast.
        startMovieChromeCast(episode_list_infoPos + 1);
    }

    @Override
    protected void prepareParamsForChrome(){

        super.prepareParamsForChrome();
        // The thumbnail is added after the base method has filled the bundle, using the big image
        // of the episode at the current index.
        getBundleData().putString("thumbnailUrl",   episode_list_infoArray[episode_list_infoPos].getImage_big_url());
    }
}
