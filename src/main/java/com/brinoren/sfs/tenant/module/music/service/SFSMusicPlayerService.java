/*
 * Plays music as a bound Android service: clients register callback listeners and drive playback
 * through a binder stub that forwards each call to a private method of the service. Submitting a
 * track list builds a PlaylistManager, and a MusicTrackInfoTask then resolves the chosen track.
 * Local files go straight to playTrack, while server files first go through DownloadURLTask to
 * obtain a URL, and playTrack hands either one to an asynchronously prepared MediaPlayer. The
 * isProcessing flag rejects play requests while a submitted list is being resolved, and the setup
 * and failure paths clear it. Track completion advances through playNext under the repeat state,
 * and while a track plays a 100 ms timer posts progress broadcasts to the main thread. Static
 * helpers let other components send stop and pause/resume commands as startService intents, which
 * onStartCommand handles.
 */
package com.brinoren.sfs.tenant.module.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.DownloadURLRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.task.DownloadURLTask;
import com.brinoren.sfs.libapi.task.listener.DownloadURLTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.playlist.data.MetaData;
import com.brinoren.sfs.tenant.module.music.playlist.data.MusicMetaData;
import com.brinoren.sfs.tenant.module.music.playlist.manager.PlaylistManager;
import com.brinoren.sfs.tenant.module.music.service.task.MusicTrackInfoTask;
import com.brinoren.sfs.tenant.module.music.service.task.listener.MusicMetaBeanListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

import timber.log.Timber;

public class SFSMusicPlayerService extends Service implements MediaPlayer.OnPreparedListener
        , MediaPlayer.OnErrorListener
        , MediaPlayer.OnBufferingUpdateListener
        , MediaPlayer.OnCompletionListener
        , MediaPlayer.OnSeekCompleteListener
        , AudioManager.OnAudioFocusChangeListener
        ,MusicPlaylistDetailTaskListener
        , MusicMetaBeanListener
        , DownloadURLTaskListener {

    /**
     * Threshold used by playPrev: once playback is at or past 4000 ms, going back restarts the
     * current track instead of moving to the previous one.
     */
    private static final int PLAY_BEGINNING_MILLISECONDS = 4000;

    /**
     * Selects which IMusicCallbackListener method callBroadcast invokes on the registered
     * listeners.
     */
    public enum BROADCAST_MODE {
        // 再生
        MUSIC_PREPARE,
        // 再生終了
        MUSIC_PLAYEND,
        // 一時停止
        MUSIC_PAUSE,
        // 再生再開
        MUSIC_RESUME,
        // 定期通知
        MUSIC_NOTIFYPROGRESS,
        // 例外発生
        EXCEPTIONOCCURD,
        // メンテナンス
        MAINTENANCE,
    }

    /**
     * Read by playNext and playPrev when they run past either end of the list, and cycled by
     * changeRepeatState.
     */
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_LIST = 1;
    public static final int REPEAT_TRACK = 2;

    /**
     * Returned to binder clients as plain ints by changeShuffleState and getShuffleState.
     */
    public static final int SHUFFLE_OFF = 0;
    public static final int SHUFFLE_ON = 1;

    /**
     * Both states are fields of the service, not of the PlaylistManager, so they carry over when a
     * new track list replaces the manager.
     */
    private int currentRepeatState = REPEAT_NONE;
    private int currentShuffleState = SHUFFLE_OFF;

    /**
     * Null whenever no track is loaded. Each close path releases the player and sets this back to
     * null, so the next playTrack builds a fresh one.
     */
    private MediaPlayer _mp;
    /**
     * Application context captured in onCreate, used for the AudioManager lookups and for toasts.
     */
    private Context _context;

    /**
     * Busy flag, set only by sendTrackListDataAndRequestPlay. While it is true, new list
     * submissions, playIndexOf, playNext and playPrev return at once.
     */
    private boolean isProcessing = false;

    /**
     * Current track list, position and shuffle order. It is replaced wholesale on each submitted
     * list and stays null until the first one arrives, and until then most controls do nothing.
     */
    private PlaylistManager playlistManager;

    // 定期通知用タイマー
    private Timer notifyProgressTimer;
    // タイマーの通知はメインスレッドで行う (プレーヤーと callbackList はメインスレッドでしか触らない)
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent with the tracking event in playTrack: MusicTrackInfoTaskOnResponse sets 2 for a local
     * file and 1 for a server file.
     */
    private int currentPlayType;
    /**
     * Contents id of the track most recently resolved, also sent with the tracking event.
     */
    private int currentContentsId;
    /**
     * Stream volume stored when focus is lost with ducking allowed.
     */
    private int currentVolume;

    /**
     * 音楽ファイル再生サービスインターフェース
     */
    private IMusicBinderService.Stub iMusicBinder = new IMusicBinderService.Stub(){

        // Listeners go into the static callbackList, so every registered client receives each
        // event sent by callBroadcast.
        @Override
        public void addListener(IMusicCallbackListener listener) throws RemoteException {
            callbackList.register(listener);
            // getRegisteredCallbackCount exists only from API 17, so the debug count is logged
            // only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Timber.d("MyDebug addListener count = %d", callbackList.getRegisteredCallbackCount());
            }
        }

        @Override
        public void removeListener(IMusicCallbackListener listener) throws RemoteException {
            callbackList.unregister(listener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Timber.d("MyDebug removeListener count = %d", callbackList.getRegisteredCallbackCount());
            }
        }

        @Override
        public void sendTrackListDataAndRequestPlay(List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException {
            SFSMusicPlayerService.this.sendTrackListDataAndRequestPlay(list, playingIndex, playlistId);
        }

        @Override
        public void playIndexOf(int index) throws RemoteException {
            SFSMusicPlayerService.this.playIndexOf(index);
        }

        @Override
        public void playNext() throws RemoteException {
            SFSMusicPlayerService.this.playNext();
        }

        @Override
        public void playPrev() throws RemoteException {
            SFSMusicPlayerService.this.playPrev();
        }

        @Override
        public void pauseOrResume() throws RemoteException {
            SFSMusicPlayerService.this.pauseOrResume();
        }

        @Override
        public void seek(int milliSecound) throws RemoteException {
            SFSMusicPlayerService.this.seek(milliSecound);
        }

        @Override
        public void finishMediaPlayer() throws RemoteException {
            SFSMusicPlayerService.this.finishMediaPlayer();
        }

        @Override
        public int changeRepeatState() throws RemoteException {
            return SFSMusicPlayerService.this.changeRepeatState();
        }

        @Override
        public int changeShuffleState() throws RemoteException {
            return SFSMusicPlayerService.this.changeShuffleState();
        }

        @Override
        public void playShuffle(List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException {
            SFSMusicPlayerService.this.playShuffle(list, playingIndex, playlistId);
        }

        @Override
        public int isPlaying() throws RemoteException {
            return SFSMusicPlayerService.this.isPlaying();
        }

        @Override
        public int getRepeatState() throws RemoteException {
            return SFSMusicPlayerService.this.getRepeatState();
        }

        @Override
        public int getShuffleState() throws RemoteException {
            return SFSMusicPlayerService.this.getShuffleState();
        }

        @Override
        public void downloadAllTrack() throws RemoteException {

        }

        @Override
        public void downloadSelectedTrack() throws RemoteException {

        }

        // Wraps the manager's current entry in a parcelable, or returns null before any list has
        // been submitted. The cast holds for lists built by sendTrackListDataAndRequestPlay, which
        // stores only MusicMetaData entries.
        @Override
        public ParcelableSFSMusicMetaDataBean getCurrentPlayData() throws RemoteException {

            if (playlistManager == null) return null;

            return new ParcelableSFSMusicMetaDataBean(
                    (MusicMetaData) playlistManager.getCurrentMetaData());
        }
    };


    /**
     * Only the context is captured here; no MediaPlayer exists until the first track reaches
     * playTrack.
     */
    @Override
    public void onCreate() {
        _context = getApplicationContext();
    }

    /**
     * 再生リストの作成・再生前準備
     * @param musicList　音楽データリスト
     * @param startIndex　再生開始インデックス
     * @param playlistId　再生リストのID
     */
    private void sendTrackListDataAndRequestPlay(List<ParcelableSFSMusicMetaDataBean> musicList, int startIndex, int playlistId) {

        // Each bean is wrapped as a MusicMetaData tagged with the playlist id; for example, three
        // beans sent for playlist 7 become three entries that all carry id 7.
        ArrayList<MetaData> dataList = new ArrayList<MetaData>();

        for (ParcelableSFSMusicMetaDataBean data : musicList) {
            MusicMetaData newData = new MusicMetaData(data);
            newData.setPlaylistId(playlistId);
            dataList.add(newData);
        }

        // A list sent while a previous one is still being resolved is dropped, not queued.
        if (isProcessing == true) return;

        isProcessing = true;

        // PlaylistManagerのセットアップ

        if (playlistManager != null) {
            // すでにPlaylistManagerが作成されている場合はリストを消去してNULL化する
            playlistManager.clearPlaylist();
            playlistManager = null;         // PlaylistManagerをNULL化
        }

        // The manager starts at startIndex, and its playlist id is stored so that later
        // playIndexOf calls can pass it on to the track task.
        playlistManager = new PlaylistManager(dataList, startIndex);
        playlistManager.setPlaylist_id(playlistId);

        //　シャッフルの場合はここでシャッフル状態にする
        if ( getShuffleState() == SHUFFLE_ON) {
            playlistManager.setShufflePlaylist();
        }

        // The position is read back from the manager after the optional shuffle instead of reusing
        // startIndex, so the track resolved is whatever the manager reports as current.
        int currentPosition = playlistManager.getCurrentPosition();
        MetaData data = playlistManager.getMetaDataFromSelectedItem(currentPosition);

        // Resolution runs as a task. Its result returns with the same position through
        // MusicTrackInfoTaskOnResponse, and a failure arrives through MusicTrackInfoTaskOnError.
        new MusicTrackInfoTask(this.getApplicationContext()
                , this
                , (MusicMetaData) data
                , playlistId
                , currentPosition).execute("");
    }

    /**
     * トラック情報作成タスクからの結果
     * @param trackInfo
     * @param currentPosition
     */
    @Override
    public void MusicTrackInfoTaskOnResponse(FileManager.MusicTrackInfo trackInfo, int currentPosition) {

        // The manager's position changes only once a track has resolved, so a resolution that
        // fails leaves the previous position in place.
        playlistManager.setCurrentPosition(currentPosition);
        currentContentsId = trackInfo.getTrackContentsId();

        // ローカルファイルか、サーバーサイドのファイルかはここで分ける
        if (trackInfo.isLocalContents()) {

            currentPlayType = 2;

            // ローカルファイルの場合はgetFileUriのファイルで再生リクエストを出す
            playTrack(trackInfo.getFileUri());

        } else {

            currentPlayType = 1;

            // サーバーサイドのファイルの場合は, DownloadURLTaskを実行し、その結果を元に再生リクエストを出す
            DownloadURLRequestBean requestBean = new DownloadURLRequestBean();
            // Only the contents id is sent. The URL arrives in downloadURLOnResponse, and the
            // exception and maintenance callbacks release the busy flag.
            requestBean.setContents_id(trackInfo.getTrackContentsId());

            DownloadURLTask task = new DownloadURLTask();
            // The service is its own listener, so the download callbacks below continue the
            // playback sequence.
            task.setListener(this);
            task.execute(requestBean);

        }
    }

    /**
     * トラック情報作成タスクからの例外イベント
     * @param ex
     */
    @Override
    public void MusicTrackInfoTaskOnError(Exception ex) {
        // Releases the player here, so the later closeMediaPlayerAndAudioFocus finds it null and
        // only stops the timer, gives up focus and broadcasts.
        if (_mp != null) {
            _mp.stop();
            _mp.release();
            _mp = null;
        }
        isProcessing = false;
        // The task's exception message is shown to the user as a short toast.
        Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        closeMediaPlayerAndAudioFocus();
        callBroadcast(BROADCAST_MODE.MUSIC_PLAYEND);
    }

    /**
     * ファイルURL取得タスクからの結果
     * @param responseBean
     */
    @Override
    public void downloadURLOnResponse(DownloadURLResponseBean responseBean) {

        // With an empty URL, no playback starts here; only the busy flag is released, so the
        // next request is accepted.
        if (!TextUtils.isEmpty(responseBean.getData().getUrl())) {

            playTrack(responseBean.getData().getUrl());
        } else {
            isProcessing = false;
        }
    }

    /**
     * ファイルURL取得タスクからの例外イベント
     * @param ex
     */
    @Override
    public void downloadURLOnException(Exception ex) {
        // A failed URL lookup only clears the busy flag. Nothing is broadcast, and any current
        // player keeps its state.
        isProcessing = false;
    }

    /**
     * ファイルURL取得タスクからのAPIメンテナンス発生イベント
     * @param responseBean
     */
    @Override
    public void downloadURLOnMentenance(BaseResponseBean responseBean) {
        // Maintenance responses are handled as exceptions are: only the busy flag is released.
        isProcessing = false;
    }

    /**
     * 楽曲ファイルの再生シーケンス
     * @param trackURL　曲のURL
     */
    private void playTrack(String trackURL) {

        // Runs for both sources. The busy flag is cleared in the finally block as soon as
        // preparation has been requested, so new requests are accepted while the track is still
        // buffering.
        try {
            // Because the close sets _mp to null, initMediaPlayer always builds a new player here
            // with its listeners attached. Audio focus held for the previous track is kept.
            closeMediaPlayerWithoutAudioFocus();
            initMediaPlayer();

            // Takes either the string from trackInfo.getFileUri() or the URL returned by the
            // download task.
            _mp.setDataSource(trackURL);
            // prepareAsync() returns at once, so buffering does not block the main thread.
            // Playback itself starts in onPrepared, which also broadcasts MUSIC_PREPARE and starts
            // the progress timer.
            _mp.prepareAsync();

            // トラッキング: 再生
            TrackingManager.sharedInstance().track(
                    String.format("音楽再生/%d/%s/%d",currentContentsId,"",currentPlayType),
                    "音楽再生",
                    new ArrayList<String>( Arrays.asList(
                            new String[]{
                                    String.valueOf(currentContentsId),
                                    String.valueOf(currentPlayType)
                            }
                    )));



        } catch (IOException e) {
            // A source that cannot be set goes on as a MediaPlayer error does (onError answers
            // false): onCompletion plays the next track under the repeat rules.
            onCompletion(_mp);
        } finally {
            // Processing off
            isProcessing = false;
        }
    }

    /**
     * 指定したIndexを再生する
     * @param index　再生するトラックのIndex番号
     */
    private void playIndexOf(int index) {

        // Only checks the busy flag and never sets it, so a track chosen here can be replaced by
        // another request before its resolution finishes.
        if (isProcessing) {
            // すでに動作中
            return;
        }

        if (playlistManager == null) return;

        Timber.d( String.format("index %d", index));

        MusicMetaData data = (MusicMetaData)playlistManager.getMetaDataFromSelectedItem( index);

        // The index goes to the task and comes back in MusicTrackInfoTaskOnResponse, where it
        // becomes the manager's current position.
        new MusicTrackInfoTask(this.getApplicationContext()
                , this
                , data
                , playlistManager.getPlaylist_id()
                , index).execute("");
    }

    /**
     * 次の曲の再生
     */
    private void playNext() {
        if (isProcessing) {
            // すでに動作中
            return;
        }
        if (playlistManager == null) return;

        int currentIndex = playlistManager.getCurrentPosition();
        int playlistSize = playlistManager.getPlaylistSize();

        // REPEAT_TRACK replays the current index even when the user asks for the next track, not
        // only when a track completes.
        if (currentRepeatState == REPEAT_TRACK) {

            // 現在の曲を再生
            playIndexOf(currentIndex);

        } else {

            // Example with 5 tracks: from index 2 the increment gives 3 and that track plays. From
            // index 4 it gives 5, which is not below 5, so REPEAT_NONE stops playback and
            // REPEAT_LIST starts again at index 0.
            if (++currentIndex < playlistSize) {

                // 再生リスト内の次の曲があるなら、その曲を再生
                playIndexOf(currentIndex);

            } else {

                switch (currentRepeatState) {
                    case REPEAT_NONE:
                        this.closeMediaPlayerAndAudioFocus();
                        callBroadcast(BROADCAST_MODE.MUSIC_PLAYEND);
                        break;

                    case REPEAT_LIST:
                        playIndexOf(0);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 前の曲を再生
     */
    private void playPrev() {
        if (isProcessing) {
            // すでに動作中
            return;
        }
        // The player must exist because the restart rule below reads its current position; with
        // nothing loaded, previous does nothing.
        if (_mp == null) return;
        if (playlistManager == null) return;

        int currentIndex = playlistManager.getCurrentPosition();
        int playlistSize = playlistManager.getPlaylistSize();

        Timber.d(String.format("currentIndex %d playlistsize %d", currentIndex, playlistSize));

        //　PLAY_BEGINNING_MILLISECONDS(4秒) 以上再生していたら、このトラックを再生
        if(_mp.getCurrentPosition() >= PLAY_BEGINNING_MILLISECONDS) {
            playIndexOf(currentIndex);
            return;
        }

        if (currentRepeatState == REPEAT_TRACK) {

            // 現在の曲を再生
            playIndexOf(currentIndex);

        } else {

            // Example with 5 tracks at 1500 ms into index 3: index 2 plays. At 1500 ms into index
            // 0, REPEAT_LIST jumps to index 4 and REPEAT_NONE stops playback.
            if (currentIndex > 0) {

                // 再生リスト内の前の曲があるなら、その曲を再生
                playIndexOf(currentIndex - 1);

            } else {

                switch (currentRepeatState) {
                    case REPEAT_NONE:
                        this.closeMediaPlayerAndAudioFocus();
                        callBroadcast(BROADCAST_MODE.MUSIC_PLAYEND);
                        break;

                    case REPEAT_LIST:
                        playIndexOf(playlistSize -1 );
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 再生・一時停止のトグル
     */
    private void pauseOrResume(){
        // Does nothing until a track has been handed to a player. Each toggle broadcasts, so bound
        // clients can follow the pause state.
        if(_mp==null) return;
        if (_mp.isPlaying()) {
            _mp.pause();
            callBroadcast(BROADCAST_MODE.MUSIC_PAUSE);
        } else {
            _mp.start();
            callBroadcast(BROADCAST_MODE.MUSIC_RESUME);
        }
    }

    /**
     * 位置の変更リクエスト
     * @param milsecond　位置
     */
    private void seek(int milsecond){
        if(_mp==null) return;
        // seekTo completes asynchronously, and onSeekComplete does nothing, so no event is
        // broadcast after a seek.
        _mp.seekTo(milsecond);
    }

    /**
     * Mediaplayerを閉じてAudioFocusをあきらめる
     */
    private void finishMediaPlayer() {
        // Stopping with nothing loaded does nothing, so no MUSIC_PLAYEND is sent in that case.
        if (_mp == null) return;
        this.closeMediaPlayerAndAudioFocus();
    }

    /**
     * リピート状態を変更する
     * @return 新しいリピート状態
     */
    private int changeRepeatState() {
        // Each call moves one step through the cycle NONE, LIST, TRACK; for example, three calls
        // starting from NONE return 1, 2 and then 0.
        switch (currentRepeatState) {
            case REPEAT_NONE:
                currentRepeatState = REPEAT_LIST;
                break;

            case REPEAT_LIST:
                currentRepeatState = REPEAT_TRACK;
                break;

            case REPEAT_TRACK:
                currentRepeatState = REPEAT_NONE;
                break;

            default:
                break;
        }

        return currentRepeatState;
    }

    /**
     * シャッフル状態を変更する
     * @return 新しいシャッフル状態
     */
    private int changeShuffleState() {

        switch (currentShuffleState){
            case SHUFFLE_OFF:
                // Before any playlist only the flag flips; sendTrackListDataAndRequestPlay then
                // shuffles the list submitted next.
                if (playlistManager != null) playlistManager.setShufflePlaylist();
                currentShuffleState = SHUFFLE_ON;
                break;

            case SHUFFLE_ON:
                // Turning shuffle off asks the manager to restore its normal order.
                if (playlistManager != null) playlistManager.setNormalPlaylist();
                currentShuffleState = SHUFFLE_OFF;
                break;

            default:
                break;
        }

        // 新しい状態を返す
        return currentShuffleState;
    }

    /**
     * リピート状態を返す
     * @return リピート状態
     */
    private int getRepeatState() {
        return currentRepeatState;
    }

    /**
     * シャッフル状態を返す
     * @return シャッフル状態
     */
    private int getShuffleState() {
        return currentShuffleState;
    }

    /**
     * シャッフル再生を開始する
     * @param musicList　音楽リスト
     * @param playingIndex　再生開始する曲のIndex
     * @param playlistId　再生リストのAPIID
     */
    private void playShuffle(List<ParcelableSFSMusicMetaDataBean> musicList, int playingIndex, int playlistId) {
        // Forces shuffle on, and the flag stays on for later lists until changeShuffleState turns
        // it off. sendTrackListDataAndRequestPlay then shuffles the new list, even if it drops the
        // request as busy.
        currentShuffleState = SHUFFLE_ON;
        sendTrackListDataAndRequestPlay(musicList, playingIndex, playlistId);
    }

    /**
     * Sends nothing before a playlist has been submitted. EXCEPTIONOCCURD and MAINTENANCE match no
     * branch, so they notify nobody. Also called every 100 ms for the progress timer, on the main
     * thread.
     */
    private void callBroadcast(BROADCAST_MODE mode, Object... _args) {

        if (playlistManager == null) return;

        // The payload describes the manager's current entry, which is updated only when a track
        // resolves.
        MusicMetaData data = (MusicMetaData) playlistManager.getCurrentMetaData();

        ParcelableSFSMusicMetaDataBean metaData = new ParcelableSFSMusicMetaDataBean(data);

        // Duration and position are filled in only when a player exists. A player state that
        // rejects these calls throws IllegalStateException, which is caught, and the event then
        // goes out without timing.
        if (_mp != null) {
            try {
                metaData.setPlayingTrackDuration(_mp.getDuration());
                metaData.setPlayingTrackPosision(_mp.getCurrentPosition());
            }catch (IllegalStateException e) {

            }
        }

        // beginBroadcast returns the number of live listeners, and getBroadcastItem is valid only
        // until finishBroadcast.
        final int N = callbackList.beginBroadcast();

        try {
            for (int i = 0 ; i < N ; i++){

                // The per-listener try keeps a failing or dead client from stopping delivery to
                // the others.
                try {
                    if (mode == BROADCAST_MODE.MUSIC_PREPARE) { callbackList.getBroadcastItem(i).musicPrepare(metaData); }
                    if (mode == BROADCAST_MODE.MUSIC_PLAYEND) { callbackList.getBroadcastItem(i).musicPlayEnd(metaData); }
                    if (mode == BROADCAST_MODE.MUSIC_PAUSE) { callbackList.getBroadcastItem(i).musicPause(metaData); }
                    if (mode == BROADCAST_MODE.MUSIC_RESUME) { callbackList.getBroadcastItem(i).musicResume(metaData); }
                    if (mode == BROADCAST_MODE.MUSIC_NOTIFYPROGRESS) { callbackList.getBroadcastItem(i).musicNotifyProgress(metaData); };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // ブロードキャストは全件送信後に一度だけ終了する
            if (N > 0) {
                callbackList.finishBroadcast();
            }
        }
    }

    // Mediaplayer イベントの初期化
    private void initMediaPlayer() {

        // Listeners are attached only when a player is constructed. reset then puts it into the
        // idle state, which setDataSource requires.
        isProcessing = false;

        if (_mp == null) {
            _mp = new MediaPlayer();

            // set listener
            _mp.setOnPreparedListener(this);	// こっからContinueされる
            _mp.setOnBufferingUpdateListener(this);
            _mp.setOnCompletionListener(this);	//完了したら呼ばれる
            _mp.setOnSeekCompleteListener(this);
            _mp.setOnErrorListener(this);
        }

        // リセットしてデータ状態にする
        _mp.reset();

    }

    // Mediaplayerだけを終了する
    private void closeMediaPlayerWithoutAudioFocus() {
        // Used between tracks, so audio focus is neither given up nor requested again here, and no
        // event is broadcast.
        isProcessing = false;
        if (_mp != null) {
            _mp.stop();
            _mp.release();
            _mp = null;
        }
        finishNotifyProgress();
    }

    // Mediaplayerを終了し、AudioFocusもあきらめる
    private void closeMediaPlayerAndAudioFocus() {
        // Unlike closeMediaPlayerWithoutAudioFocus, this also gives up focus and broadcasts
        // MUSIC_PLAYEND.
        isProcessing = false;
        if (_mp != null) {
            _mp.stop();
            _mp.release();
            _mp = null;
        }
        finishNotifyProgress();

        this.abandonAudioFocus();

        // ブロードキャストを出す・終了する。
        callBroadcast(BROADCAST_MODE.MUSIC_PLAYEND);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so a playback error advances
        // the list as a normal track end does.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub instance, so all clients share one player.
        return iMusicBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all of
        // them have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any player, gives up focus and sends MUSIC_PLAYEND to the listeners still
        // registered.
        this.closeMediaPlayerAndAudioFocus();
    }


    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player may already be released when this callback arrives. In that case nothing
        // starts. The audio focus is requested as the track starts.
        if (_mp != null) {
            getAudioFocus();
            _mp.start();
            callBroadcast(BROADCAST_MODE.MUSIC_PREPARE);
            startNotifyProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 再生終了時の処理
        // リピートモードから次の曲を探す、再生するをNEXTするだけ
        finishNotifyProgress();
        // Completions and setDataSource failures both go through playNext; for example, with
        // REPEAT_TRACK the finished track is resolved again and replays.
        playNext();
    }

    /**
     * Requests focus for the music stream with this service as the listener, so onAudioFocusChange
     * receives later changes.
     */
    private int getAudioFocus() {
        AudioManager manager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
        return manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    /**
     * Gives up the focus registered with this service as listener.
     */
    private void abandonAudioFocus() {
        AudioManager manager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
        manager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        Toast.makeText(_context, String.format("onAudioFocusChange %d", focusChange), Toast.LENGTH_SHORT).show();

        // Transient loss and regain pause and restart the player without calling callBroadcast, so
        // no MUSIC_PAUSE or MUSIC_RESUME event goes out.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // 失ったが短い時間だけ。一時停止する。
            if (_mp != null) {
                if (_mp.isPlaying()) {
                    _mp.pause();
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // 失ったものを取りもどした
            if (_mp != null) {
                if (!_mp.isPlaying()) {
                    _mp.start();
                }
            }
        } else if ( focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // AudioFocusを放棄する
            AudioManager manager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
            // A permanent loss only gives up focus; the player is left as it is.
            manager.abandonAudioFocus(this);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // 現在の音量を保存する
            AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            // The current volume is only read and stored; playback goes on unchanged.
            currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // 保存した音量に戻す
            AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }


    //------------------------------------------------------
    //
    // 以下は再生リスト詳細取得タスクからのイベント
    //
    //------------------------------------------------------


    /**
     * 再生リスト詳細取得タスクからの結果
     * @param responseBean
     */
    @Override
    public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean responseBean) {

        // An error response shows the server's message as a long toast and goes no further.
        if (responseBean.isError()) {
            showToast(responseBean.getHead().getMessage());
            return;
        }

        responseBean.getData().getPlaylist_info();
        ArrayList<MetaData> dataList;

        if (playlistManager == null) {
            dataList = new ArrayList<MetaData>();
        }
    }

    @Override
    public void musicPlaylistDetailOnException(Exception ex) {

    }

    @Override
    public void musicPlaylistDetailOnMentenance(BaseResponseBean responseBean) {

    }

    /**
     * トーストを表示する
     * @param message 表示したいメッセージ
     */
    private void showToast(String message) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (message == null || message.isEmpty()) return;

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 音楽再生の状態を調べる
     * @return 0: MediaPlayerなし、1: 再生中、2: 停止中
     */
    public int isPlaying() {
        if (_mp == null) return 0;

        return _mp.isPlaying() ? 1 : 2;
    }

    /**
     * サービスにバインドしたUIへの連絡用コールバックリスト
     */
    private static RemoteCallbackList<IMusicCallbackListener> callbackList = new RemoteCallbackList<IMusicCallbackListener>();

    // 再生状況通知タイマーをスタート
    private void startNotifyProgress() {
        // Any running timer is cancelled first, so at most one progress timer runs at a time.
        if (notifyProgressTimer != null) {
            notifyProgressTimer.cancel();
            notifyProgressTimer.purge();
        }

        // A daemon timer ticks every 100 ms after a 100 ms delay. Each tick only posts to the main
        // handler, so the broadcast itself runs on the main thread.
        notifyProgressTimer = new Timer(true);
        notifyProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 止めた後に届いた通知は送らない
                        if (notifyProgressTimer != null) callBroadcast(BROADCAST_MODE.MUSIC_NOTIFYPROGRESS);
                    }
                });
            }
        }, 100, 100);       // 0.1秒ごとに実行

    }

    // 再生状態通知タイマーを終了
    private void finishNotifyProgress() {
        if (notifyProgressTimer != null ) {
            notifyProgressTimer.cancel();
            notifyProgressTimer.purge();
        }

        // Setting the field to null matters beyond the cancel, because ticks already posted to the
        // handler test it before broadcasting.
        notifyProgressTimer = null;
    }

    // -------------------------------------------------------------
    //
    // 以下の処理は直接サービスに問い合わせずにコールするインターフェース
    //
    // -------------------------------------------------------------

    //
    // 以下はActivity、もしくはFragmentなどから直接コールすることの出来るメソッドを提供する


    // 音楽停止リクエストのリクエストID
    private static final String REQUEST_TYPE_MUSIC_STOP = "REQUEST_TYPE_MUSIC_STOP";

    // 音楽一時停止・再生リクエストのリクエストID
    private static final String REQUEST_TYPE_MUSIC_PAUSE_START = "REQUEST_TYPE_MUSIC_PAUSE_START";


    /** 音楽停止リクエストを飛ばす */
    public static void musicStopCommand(Context context) {
        // The command reaches onStartCommand, and the service is started first if it is not
        // running.
        Intent intent = new Intent(context, SFSMusicPlayerService.class);
        intent.putExtra(REQUEST_TYPE_MUSIC_STOP, 1);
        context.startService(intent);
    }


    /** 一時停止・再生トグルリクエスト */
    public static void musicPauseStartCommand(Context context) {
        Intent intent = new Intent(context, SFSMusicPlayerService.class);
        intent.putExtra(REQUEST_TYPE_MUSIC_PAUSE_START, 1);
        context.startService(intent);
    }


    /**
     * 以下では、サービス起動時のインテントから直接要求を送るための処理を行う。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no command, so nothing is run.
        if (intent == null) {
            return START_STICKY_COMPATIBILITY;
        }

        // Does what closeMediaPlayerAndAudioFocus does, except for its MUSIC_PLAYEND broadcast, so
        // bound clients are not told of a stop made this way.
        if (intent.getIntExtra(REQUEST_TYPE_MUSIC_STOP, 0) == 1) {
            // 音楽停止

            isProcessing = false;
            if (_mp != null) {
                _mp.stop();
                _mp.release();
                _mp = null;
            }
            finishNotifyProgress();
            this.abandonAudioFocus();

        } else if (intent.getIntExtra(REQUEST_TYPE_MUSIC_PAUSE_START, 0) == 1) {
            // 一時停止・再生トグル

            pauseOrResume();
        }

        return START_STICKY_COMPATIBILITY;
    }
}
