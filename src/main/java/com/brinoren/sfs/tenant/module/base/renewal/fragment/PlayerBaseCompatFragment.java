/*
 * Fetches VOD playback parameters in two chained calls, then shows the video either in a
 * PlayerV4Fragment child or on a cast device, as isChromeCastConnnected selects. Subclasses supply
 * the ids, titles, frame and start position through the setters, then call play. Its single-flight
 * request fills playerParam, smalls and dataAttr2, which createPlayerArguments and
 * prepareParamsForChrome read. The player's pause, play and position state survives recreation
 * through onSaveInstanceState and onCreate, and is handed to the next player only when a subclass
 * sets setState. completePlay requests portrait and routes through visibleWaitingPage, which
 * removes the player and the cast display.
 */
package com.brinoren.sfs.tenant.module.base.renewal.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.request.PlayerParamV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ChromeCastScreen;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.fragment.renewal.PlayerV4Fragment;
import com.brinoren.sfs.tenant.module.vod.task.listener.PlayerParamOnExceptionListener;


import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * 動画プレイヤー(PlayerV4Fragment)を子Fragmentとして載せる画面の基底クラス.
 *
 * setVideoViewId()のViewにPlayerV4Fragmentを載せ、setVideoFrameId()の枠の大きさで表示する.
 * play()で再生パラメータ(S/A/D、シーン画像)と再生パラメータ(v2)を取得し、プレイヤーはsmalls/dataAttr2を
 * この画面から読む. キャスト接続中(isChromeCastConnnected)はChromeCastで再生する.
 */
public abstract class PlayerBaseCompatFragment extends ScalingViewBaseCompatFragment implements VideoFragmentListener {

    /**
     * Given to the added player; removal always uses the playerFragment reference instead.
     */
    static final String PLAYER_FRAGMENT_TAG = "PlayerV4Fragment";
    /**
     * Keys for this class's own entries in the saved instance state.
     */
    private static final String SAVE_IS_SAVED = "PlayerBase.isSaved";
    private static final String SAVE_PLAYER_STATE = "PlayerBase.playerState";
    /** 端末コード(Android) */
    private static final int DEVICE_CD = 3;
    /** 再生パラメータ(v2)の種別 0:ライブ 1:ライブシフト 2:VOD */
    static final int DEVICE_CD_V2_VOD = 2;
    /**
     * Package-visible so that the live base class can use it for its v2 request.
     */
    static final int DEVICE_CD_V2_LIVE = 0;

    /** シーク用のサムネイル画像URL（再生パラメータのシーン画像） */
    public String[] smalls = null;
    /** 再生パラメータ(v2) */
    public PlayerParamV2ResponseBean.DataAttr dataAttr2 = null;

    // 前後の話の有無、次の話が再生可能か
    protected boolean existPrev = false;
    protected boolean existNext = false;
    /**
     * existPrev, existNext and this flag are copied into each new player's arguments; changing
     * them later does not affect a player already shown.
     */
    protected boolean isNextPlayable = false;
    // 連続再生中（次の話の再生を自動で始める）
    protected boolean isNonStopPlay = false;
    // 状態の保存から復元された
    protected boolean isSaved = false;
    // 復元したプレイヤーの状態を次のプレイヤーに使う
    protected boolean setState = false;
    // コレクション（シーン）再生. 終了位置（ミリ秒）で止める
    protected boolean isCollectionPlayer = false;
    protected long collectionPlayEndPos = 0;
    // ChromeCastで再生する
    protected boolean isChromeCastConnnected = false;

    /**
     * Must be set before play, because the player is added into this view.
     */
    private int videoViewId = 0;
    private int videoFrameId = 0;
    private int videoFrameWidth = 0;
    private int videoFrameHeight = 0;

    private int albumContentsId;
    private int contentsId;
    private String movieId;
    private boolean isVod = false;
    /**
     * In milliseconds; passed to the player both as is and as whole seconds, and to the cast
     * params.
     */
    private int continuePlayPos = 0;
    private int duration = 0;
    private MovieDetailResponseBean.Episode_list_info dataAttr;
    private attachment_contents_info contentsInfo;
    private PlayerParamResponseBean.DataAttr playerParam;
    /**
     * Set by play and cleared first in each callback, so repeated play calls while waiting are
     * dropped.
     */
    private boolean requestingPlayerParam = false;
    private PlayerParamOnExceptionListener playerParamOnExceptionListener = null;
    /**
     * Filled on restore, consumed by the first createPlayerArguments that runs with setState true,
     * then set to null.
     */
    private Bundle savedPlayerState = null;

    // キャストに渡す値
    private Bundle bundleData = new Bundle();
    // キャスト中の表示
    private final ChromeCastScreen castScreen = new ChromeCastScreen();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isSaved is true only after recreation, because onSaveInstanceState always writes true.
        if (savedInstanceState != null) {
            isSaved = savedInstanceState.getBoolean(SAVE_IS_SAVED, false);
            savedPlayerState = savedInstanceState.getBundle(SAVE_PLAYER_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that state was saved; player state is added only while a player is shown.
        outState.putBoolean(SAVE_IS_SAVED, true);
        // プレイヤー表示中なら再生状態を残す
        if (playerFragment != null) {
            // The keys are PlayerV4Fragment argument names, so createPlayerArguments can merge
            // this bundle straight into a new player's arguments.
            Bundle state = new Bundle();
            state.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_IS_PAUSED, playerFragment.getIsPaused());
            state.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_IS_PLAYING, playerFragment.getIsPlaying());
            state.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_NOT_PLAY, playerFragment.getNotPlay());
            state.putInt(PlayerV4Fragment.BUNDLE_PARAM_PLAY_POS, playerFragment.getPlayPos());
            state.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_IS_ACTIVITY_PAUSE, playerFragment.getIsActivityPause());
            outState.putBundle(SAVE_PLAYER_STATE, state);
        }
    }

    @Override
    protected int getVideoViewId() {
        return videoViewId;
    }

    protected void setVideoViewId(int videoViewId) {
        this.videoViewId = videoViewId;
    }

    @Override
    protected int getVideoFrameId() {
        return videoFrameId;
    }

    protected void setVideoFrameId(int videoFrameId) {
        this.videoFrameId = videoFrameId;
    }

    /**
     * 動画枠の大きさを設定し、表示中のプレイヤーにも反映する
     */
    protected void setVideoFrameSize(int width, int height) {
        // Kept for later players and pushed to the current one at once.
        videoFrameWidth = width;
        videoFrameHeight = height;
        if (playerFragment != null) {
            playerFragment.changeScreenSize(width, height);
        }
    }

    protected Point getVideoFrameSize() {
        // Same order as the live base class: stored size, then the measured frame, then screen
        // width; e.g. a width of 720 gives 720 x 405.
        if (videoFrameWidth > 0 && videoFrameHeight > 0) {
            return new Point(videoFrameWidth, videoFrameHeight);
        }
        View frame = getView() != null ? getView().findViewById(videoFrameId) : null;
        if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0) {
            return new Point(frame.getWidth(), frame.getHeight());
        }
        // レイアウト前は画面幅の16:9
        Point screen = getScreenSize(getActivity().getWindowManager().getDefaultDisplay());
        return new Point(screen.x, screen.x * 9 / 16);
    }

    /** 再生開始位置（ミリ秒） */
    protected void setContinuePlayPos(int pos) {
        this.continuePlayPos = pos;
    }

    /** 再生する長さ（秒） */
    protected void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * All three go into the v1 request and the player arguments; movieId is not sent in the v2
     * request.
     */
    protected void setParams(int albumContentsId, int contentsId, String movieId) {
        this.albumContentsId = albumContentsId;
        this.contentsId = contentsId;
        this.movieId = movieId;
    }

    /** VODとして再生する（視聴履歴を残す） */
    protected void setIsVod() {
        // Nothing here sets it back to false, so it holds for the fragment's lifetime.
        this.isVod = true;
    }

    /** 再生する話の情報（タイトル、サムネイル） */
    protected void setDataAttr(MovieDetailResponseBean.Episode_list_info dataAttr) {
        this.dataAttr = dataAttr;
    }

    /** 添付コンテンツとして再生する動画の情報（タイトル、サムネイル） */
    protected void setContentsInfo(attachment_contents_info contentsInfo) {
        this.contentsInfo = contentsInfo;
    }

    /**
     * Used only on play's exception path, when non-stop play was on at request time.
     */
    protected void setPlayerParamOnExceptionListener(PlayerParamOnExceptionListener listener) {
        this.playerParamOnExceptionListener = listener;
    }

    /**
     * 縦画面に固定する
     */
    protected void setOrientationPortrate() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * プレイヤーが再生の準備を終えているか
     */
    public boolean isPlayingPrepared() {
        return playerFragment != null && playerFragment.isPrepared();
    }

    /**
     * 再生パラメータを取得し、キャスト接続中ならキャストで、そうでなければプレイヤーで再生する.
     * 連続再生中に取得できなかった場合はPlayerParamOnExceptionListenerに知らせる.
     */
    protected void play() {
        if (requestingPlayerParam) {
            return;
        }
        requestingPlayerParam = true;
        // Captured now so that onException reacts to the mode play was started in, even if the
        // field changes meanwhile.
        final boolean nonStopPlay = isNonStopPlay;
        // Every callback hides it, including those that return early after detach.
        showProgressDialog(getString(R.string.search_result_server_progress));

        final PlayerParamRequestBean requestBean = new PlayerParamRequestBean();
        requestBean.setContents_id(contentsId);
        requestBean.setComposed_contents_id(albumContentsId);
        requestBean.setMovie_id(movieId);
        // The v1 request carries device code 3, and the v2 request carries the VOD type 2.
        requestBean.setDevice_cd(DEVICE_CD);
        PlayerParamV2RequestBean requestBeanV2 = new PlayerParamV2RequestBean();
        requestBeanV2.setContents_id(contentsId);
        requestBeanV2.setComposed_contents_id(albumContentsId);
        requestBeanV2.setDevice_cd(DEVICE_CD_V2_VOD);

        // The task's input is the v2 bean; the v1 bean is captured as a final local.
        new PlayerBaseActivity.ParamTask<PlayerParamV2RequestBean, BaseResponseBean>() {
            // 再生パラメータ（S/A/Dとシーン画像）. メンテナンスでなければ続けて再生パラメータ(v2)を取得する
            private PlayerParamResponseBean responseBean;

            @Override
            protected BaseResponseBean fetch(PlayerParamV2RequestBean requestBeanV2) throws Exception {
                // Runs both calls in sequence; when the v1 result reports maintenance, it is
                // returned and v2 is never requested.
                responseBean = APIRequestHelper.fetchPlayerParam(requestBean);
                return responseBean.isMemtenance() ? responseBean : APIRequestHelper.fetchPlayerParamV2(requestBeanV2);
            }

            @Override
            protected void onResponse(BaseResponseBean responseBeanV2) {
                requestingPlayerParam = false;
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // responseBean is the task's own v1 field set in fetch, not the callback
                // parameter.
                playerParam = responseBean.getData();
                // dataAttr2 is public and read by the player, and it is replaced even when this
                // response is rejected below.
                dataAttr2 = ((PlayerParamV2ResponseBean) responseBeanV2).getData();
                // Any missing piece shows ERR_GET_DATA (1) and returns to the waiting page through
                // completePlay.
                if (playerParam == null || dataAttr2 == null || dataAttr2.getPlayparam() == null) {
                    ToastManager.showErrToast(getActivity(), 1);
                    completePlay();
                    return;
                }
                smalls = toSmalls(playerParam.getSqnscns());
                // Uses the flag last set by checkAndDisplayControll or removeChromePlayer, not a
                // fresh connection check; it starts as false.
                if (isChromeCastConnnected) {
                    dispChromePlayer();
                } else {
                    dispPlayer();
                }
            }

            @Override
            protected void onException(Exception exception) {
                Timber.e(exception, "playerParamsOnException");
                requestingPlayerParam = false;
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // In non-stop play with a listener, the listener is told instead of an error
                // dialog; either way, completePlay follows.
                if (nonStopPlay && playerParamOnExceptionListener != null) {
                    playerParamOnExceptionListener.exceptionOccurredInNonStopPlay();
                } else {
                    showError(exception);
                }
                completePlay();
            }

            @Override
            protected void onMentenance(BaseResponseBean responseBean) {
                requestingPlayerParam = false;
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // The maintenance screen is shown and completePlay follows, as on the other
                // failure paths.
                showMaintain(responseBean);
                completePlay();
            }
        }.execute(requestBeanV2);
    }

    /**
     * シーン画像のURLを秒順に並べる（キーは秒）
     */
    private static String[] toSmalls(Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscns) {
        // A null map gives an empty array, never null.
        if (sqnscns == null) {
            return new String[0];
        }
        // Sorting by integer key gives numeric order: keys "10", "2" and "0" yield the URLs for 0,
        // 2 and 10, where string order would put "10" before "2".
        TreeMap<Integer, String> sorted = new TreeMap<>();
        int i = 0;
        for (Map.Entry<String, PlayerParamResponseBean.Sqnscn_url> entry : sqnscns.entrySet()) {
            int key;
            try {
                key = Integer.parseInt(entry.getKey());
            } catch (NumberFormatException e) {
                // A non-numeric key uses the entry's iteration index, so it can share a key with a
                // numeric entry, and the later put wins.
                key = i;
            }
            i++;
            // A null entry value keeps its slot as a null URL.
            sorted.put(key, entry.getValue() != null ? entry.getValue().getSqnscn_url() : null);
        }
        return sorted.values().toArray(new String[0]);
    }

    /**
     * 再生画面の生成. 動画Viewにプレイヤーを載せる（表示中のプレイヤーは入れ替える）
     */
    protected void dispPlayer() {
        try {
            PlayerV4Fragment fragment = new PlayerV4Fragment();
            fragment.setArguments(createPlayerArguments());

            // Removing the old player and adding the new one happen in one transaction, so they
            // are committed together.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (playerFragment != null) {
                transaction.remove(playerFragment);
            }
            transaction.add(videoViewId, fragment, PLAYER_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
            setPlayerFragment(fragment);
        } catch (Exception e) {
            // Exceptions are logged and swallowed; if createPlayerArguments throws, the previous
            // player stays.
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    private Bundle createPlayerArguments() {
        // Called only after a successful response has set playerParam; getS, getA and getD read it
        // directly.
        Point size = getVideoFrameSize();

        Bundle args = new Bundle();
        args.putString(PlayerV4Fragment.BUNDLE_PARAM_S, playerParam.getS());
        args.putString(PlayerV4Fragment.BUNDLE_PARAM_A, playerParam.getA());
        args.putString(PlayerV4Fragment.BUNDLE_PARAM_D, playerParam.getD());
        args.putInt(PlayerV4Fragment.BUNDLE_PARAM_WIDTH, size.x);
        args.putInt(PlayerV4Fragment.BUNDLE_PARAM_HEIGHT, size.y);
        args.putBoolean(PlayerV4Fragment.BUNDLE_IS_VOD, isVod);
        args.putInt(PlayerV4Fragment.BUNDLE_POS, continuePlayPos);
        // e.g. 95,500 ms becomes 95 s by integer division.
        args.putInt(PlayerV4Fragment.BUNDLE_START_SEC, continuePlayPos / 1000);
        args.putInt(PlayerV4Fragment.BUNDLE_DURATION, duration);
        args.putInt(PlayerV4Fragment.BUNDLE_ALBUM_CONTENTS_ID, albumContentsId);
        args.putInt(PlayerV4Fragment.BUNDLE_CONTENTS_ID, contentsId);
        args.putString(PlayerV4Fragment.BUNDLE_MOVIE_ID, movieId);
        args.putInt(PlayerV4Fragment.BUNDLE_DEVICE_CD, DEVICE_CD);
        args.putString(PlayerV4Fragment.BUNDLE_IMAGE_SMALL_URL, getImageSmallUrl());
        args.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_EXIST_PREV, existPrev);
        args.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_EXIST_NEXT, existNext);
        args.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_IS_PLAYABLE, isNextPlayable);
        args.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_IS_COLLECTION_PLAYER, isCollectionPlayer);
        args.putLong(PlayerV4Fragment.BUNDLE_PARAM_COLLECTION_PLAY_END_POS, collectionPlayEndPos);
        args.putString(PlayerV4Fragment.BUNDLE_PARAM_MOVIE_TITLE, getMovieTitle());
        args.putString(PlayerV4Fragment.BUNDLE_PARAM_MOVIE_COMPOSED_TITLE, getEpisodeTitle());
        // The flag is cleared even when nothing was saved; putAll runs last, so saved keys
        // overwrite any same-named key put above.
        if (setState) {
            // 復元したプレイヤーの状態を一度だけ使う
            setState = false;
            if (savedPlayerState != null) {
                args.putBoolean(PlayerV4Fragment.BUNDLE_PARAM_SET_STATE, true);
                args.putAll(savedPlayerState);
                savedPlayerState = null;
            }
        }
        return args;
    }

    /** 作品名. 添付コンテンツなら作品名、それ以外は話数名 */
    private String getMovieTitle() {
        if (contentsInfo != null) {
            // Null titles become empty strings, so the player and cast params never get null from
            // here.
            return contentsInfo.getComposed_title() != null ? contentsInfo.getComposed_title() : "";
        }
        return dataAttr != null && dataAttr.getEpisode_title() != null ? dataAttr.getEpisode_title() : "";
    }

    /** 話数名. 添付コンテンツのみ */
    private String getEpisodeTitle() {
        if (contentsInfo != null) {
            return contentsInfo.getTitle() != null ? contentsInfo.getTitle() : "";
        }
        return "";
    }

    /**
     * dataAttr wins over contentsInfo; with neither set, the small image is an empty string while
     * getImageBigUrl returns null.
     */
    private String getImageSmallUrl() {
        if (dataAttr != null) {
            return dataAttr.getImage_small_url();
        }
        return contentsInfo != null ? contentsInfo.getThumbnail() : "";
    }

    private String getImageBigUrl() {
        if (dataAttr != null) {
            return dataAttr.getImage_big_url();
        }
        return contentsInfo != null ? contentsInfo.getThumbnail() : null;
    }

    /**
     * プレイヤーとキャスト中の表示を外す
     */
    protected void removePlayer() {
        // The cast display is hidden even when no device player exists.
        castScreen.hide();
        if (playerFragment == null) {
            return;
        }
        try {
            getChildFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
        setPlayerFragment(null);
    }

    /**
     * 再生前画面の表示. 各画面でプレイヤーの下の表示を戻す
     */
    @Override
    protected void visibleWaitingPage() {
        removePlayer();
    }

    /**
     * 再生終了時の処理. 縦画面に戻し、再生前画面を表示する
     */
    @Override
    public void completePlay() {
        // Portrait comes first, then visibleWaitingPage, which subclasses may override; play's
        // failure paths also land here.
        setOrientationPortrate();
        visibleWaitingPage();
    }

    // ////////////////////////////////////////////////////////////
    // ChromeCast
    // ////////////////////////////////////////////////////////////

    /**
     * キャストに渡す値. prepareParamsForChrome()で作り直す
     */
    protected Bundle getBundleData() {
        return bundleData;
    }

    /**
     * キャストに渡す値を用意する. 各画面はsuperの後にサムネイル(thumbnailImage, thumbnailUrl)を足す
     */
    protected void prepareParamsForChrome() {
        // Rebuilt on each call; the stream URL comes from dataAttr2 and is null before a v2
        // response arrives.
        bundleData = ChromeCastScreen.createParams(albumContentsId, contentsId, movieId, getMovieTitle(), getEpisodeTitle(),
                dataAttr2 != null && dataAttr2.getPlayparam() != null ? dataAttr2.getPlayparam().getUrl() : null, continuePlayPos);
        bundleData.putString("thumbnailSmallUrl", getImageSmallUrl());
        bundleData.putString("thumbnailUrl", getImageBigUrl());
    }

    /**
     * 動画枠の一番上にキャスト中の表示を出す
     */
    protected void dispChromePlayerInner() {
        // The frame view is cast to ViewGroup; with no fragment view, null is passed.
        castScreen.show(getView() != null ? (ViewGroup) getView().findViewById(videoFrameId) : null, bundleData);
    }

    /**
     * キャスト先でこの話(setParamsの話)を再生中なら、キャスト中の表示を出す
     */
    protected void checkAndDisplayControll(String mediaId) {
        // The runnable rebuilds the params before showing, so the display uses current data; the
        // flag is set only when check returns true.
        if (castScreen.check(contentsId, mediaId, new Runnable() {
            @Override
            public void run() {
                prepareParamsForChrome();
                dispChromePlayerInner();
            }
        })) {
            isChromeCastConnnected = true;
        }
    }

    /**
     * キャスト中の表示を外し、再生前画面に戻す. 切断されていればキャスト再生もやめる
     */
    protected void removeChromePlayer() {
        castScreen.hide();
        // Re-read from the live connection, so after a disconnect the next play uses the device
        // player.
        isChromeCastConnnected = ChromeCastScreen.isConnected();
        visibleWaitingPage();
    }

    /**
     * キャストで再生を始め、キャスト中の表示を出す
     */
    private void dispChromePlayer() {
        prepareParamsForChrome();
        // loadMedia reports failure by returning the exception; in that case the device player
        // stays and no cast display is shown.
        Exception e = ChromeCastScreen.loadMedia(bundleData);
        if (e != null) {
            showError(e);
            return;
        }
        // The device player is removed only after the cast load has succeeded.
        if (playerFragment != null) {
            getChildFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            setPlayerFragment(null);
        }
        dispChromePlayerInner();
    }
}
