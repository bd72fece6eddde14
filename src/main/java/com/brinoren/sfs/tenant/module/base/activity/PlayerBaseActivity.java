/*
 * Base screen that plays one episode in an embedded PlayerFragment. Subclasses set the view IDs
 * and the episode, then call play(). play() fetches the v2 player parameters in a background task
 * and, on success, builds the fragment arguments and swaps the fragment into the video view. Each
 * failure of the parameter request, and the player's close button, end in completePlay, which
 * forces portrait and removes the player. Saved state keeps the episode ID and its stop position
 * from the viewing history, and setState lets the next player start there once. The static helpers
 * and ParamTask are reused by PlayerBaseCompatActivity.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.PlayerParamV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;

import timber.log.Timber;

/**
 * 動画プレイヤー(PlayerFragment)を載せる画面の基底クラス（ModuleBaseActivity系）.
 *
 * setVideoViewId()のViewにPlayerFragmentを載せ、setVideoFrameId()の枠の大きさで表示する.
 * setParams()/setContinuePlayPos()/setDataAttr()で再生する話を渡し、play()で再生パラメータ(v2)を
 * 取得してからdispPlayer()でプレイヤーを表示する. 再生終了(completePlay)で縦画面の再生前画面に戻す.
 */
public abstract class PlayerBaseActivity extends ScalingViewBaseActivity implements VideoFragmentListener {

    /**
     * Tag under which the player fragment is added to the fragment manager.
     */
    static final String PLAYER_FRAGMENT_TAG = "PlayerFragment";
    /**
     * PlayerBaseCompatActivity reads and writes these same keys, so both bases share one
     * saved-state format.
     */
    static final String SAVE_IS_SAVED = "PlayerBase.isSaved";
    static final String SAVE_PLAY_POS = "PlayerBase.playPos";
    static final String SAVE_CONTENTS_ID = "PlayerBase.contentsId";
    /** 端末コード(Android) */
    static final int DEVICE_CD = 3;
    /** 再生パラメータ(v2)の種別 0:ライブ 1:ライブシフト 2:VOD */
    static final int DEVICE_CD_V2_VOD = 2;

    // 前後の話の有無、次の話が再生可能か
    protected boolean existPrev = false;
    protected boolean existNext = false;
    protected boolean isNextPlayable = false;
    // 連続再生中（次の話の再生を自動で始める）
    protected boolean isNonStopPlay = false;
    // 状態の保存から復元された
    protected boolean isSaved = false;
    // 復元した再生位置を次のプレイヤーに使う
    protected boolean setState = false;

    /**
     * ID of the view that hosts the fragment and ID of the frame whose size it uses; both must be
     * set before dispPlayer.
     */
    private int videoViewId = 0;
    private int videoFrameId = 0;
    /**
     * An explicit frame size. While either value is 0, getVideoFrameSize measures the frame view
     * instead.
     */
    private int videoFrameWidth = 0;
    private int videoFrameHeight = 0;

    private int albumContentsId;
    private int contentsId;
    private String movieId;
    private boolean isVod = false;
    /**
     * continuePlayPos is in milliseconds. savedPlayPos and savedContentsId stay -1 unless restored
     * from saved state.
     */
    private int continuePlayPos = 0;
    private int savedPlayPos = -1;
    private int savedContentsId = -1;
    /**
     * Seconds; used as the start only when no positive start position is available.
     */
    private int startSec = 0;
    private int duration = 0;
    private MovieDetailResponseBean.Episode_list_info dataAttr;
    private PlayerParamV2ResponseBean.DataAttr playerParam;
    /**
     * Guards play() so a call during a running request is ignored; each of the three callbacks
     * clears it.
     */
    private boolean requestingPlayerParam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Present only on recreation; on a fresh start isSaved stays false and both saved values
        // stay -1.
        if (savedInstanceState != null) {
            isSaved = savedInstanceState.getBoolean(SAVE_IS_SAVED, false);
            savedPlayPos = savedInstanceState.getInt(SAVE_PLAY_POS, -1);
            savedContentsId = savedInstanceState.getInt(SAVE_CONTENTS_ID, -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written every time, so a restored instance sees isSaved true even when no player was
        // showing.
        outState.putBoolean(SAVE_IS_SAVED, true);
        // プレイヤー表示中なら再生中の話と停止位置を残す
        if (playerFragment != null) {
            outState.putInt(SAVE_CONTENTS_ID, contentsId);
            // Taken from the viewing history; continuePlayPos is used when the episode has no
            // history entry.
            outState.putInt(SAVE_PLAY_POS, getStopPosition(this, contentsId, continuePlayPos));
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
        videoFrameWidth = width;
        videoFrameHeight = height;
        // A player already on screen is resized at once; a later player gets the size through
        // createPlayerArguments.
        if (playerFragment != null) {
            playerFragment.changeScreenSize(width, height);
        }
    }

    /**
     * 動画枠の大きさ. setVideoFrameSize()前は枠のViewの大きさ
     */
    protected Point getVideoFrameSize() {
        // Before layout the frame view measures 0 x 0, and a missing frame also gives 0 x 0.
        if (videoFrameWidth > 0 && videoFrameHeight > 0) {
            return new Point(videoFrameWidth, videoFrameHeight);
        }
        View frame = findViewById(videoFrameId);
        return frame != null ? new Point(frame.getWidth(), frame.getHeight()) : new Point(0, 0);
    }

    /** 再生開始位置（ミリ秒） */
    protected void setContinuePlayPos(int pos) {
        this.continuePlayPos = pos;
    }

    /** シーン再生の開始秒. 開始位置が無いときに使う */
    protected void setStartSec(int startSec) {
        this.startSec = startSec;
    }

    /** シーン再生の長さ（秒） */
    protected void setDuration(int duration) {
        this.duration = duration;
    }

    protected void setParams(int albumContentsId, int contentsId, String movieId) {
        this.albumContentsId = albumContentsId;
        this.contentsId = contentsId;
        this.movieId = movieId;
    }

    /** VODとして再生する（視聴履歴を残す） */
    protected void setIsVod() {
        this.isVod = true;
    }

    /** 再生する話の情報（タイトル、サムネイル） */
    protected void setDataAttr(MovieDetailResponseBean.Episode_list_info dataAttr) {
        this.dataAttr = dataAttr;
    }

    protected int getDeviceCode() {
        return DEVICE_CD;
    }

    /**
     * 縦画面に固定する
     */
    protected void setOrientationPortrate() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 再生パラメータ(v2)を取得し、取得できたらプレイヤーを表示する
     */
    protected void play() {
        // One parameter request at a time.
        if (requestingPlayerParam) {
            return;
        }
        requestingPlayerParam = true;
        // Each of the three callbacks hides the dialog again.
        showProgressDialog(getString(R.string.search_result_server_progress));

        PlayerParamV2RequestBean requestBean = new PlayerParamV2RequestBean();
        requestBean.setContents_id(contentsId);
        requestBean.setComposed_contents_id(albumContentsId);
        // Requests the VOD kind of parameters for the episode and album given to setParams.
        requestBean.setDevice_cd(DEVICE_CD_V2_VOD);
        new PlayerParamV2Task() {
            @Override
            protected void onResponse(PlayerParamV2ResponseBean responseBean) {
                requestingPlayerParam = false;
                hideProgressDialog();
                // Kept in playerParam, which createPlayerArguments passes to the fragment.
                playerParam = responseBean.getData();
                // Without a play parameter nothing can be played, so an error toast is shown and
                // the screen returns to its waiting state.
                if (playerParam == null || playerParam.getPlayparam() == null) {
                    ToastManager.showErrToast(me, 1);
                    completePlay();
                    return;
                }
                dispPlayer();
            }

            @Override
            protected void onException(Exception exception) {
                Timber.e(exception, "playerParamV2OnException");
                requestingPlayerParam = false;
                hideProgressDialog();
                showError(exception);
                completePlay();
            }

            @Override
            protected void onMentenance(PlayerParamV2ResponseBean responseBean) {
                requestingPlayerParam = false;
                hideProgressDialog();
                showMaintain(responseBean);
                completePlay();
            }
        }.execute(requestBean);
    }

    /**
     * 再生画面の生成. 動画Viewにプレイヤーを載せる（表示中のプレイヤーは入れ替える）
     */
    protected void dispPlayer() {
        try {
            // Orientation follows the rotation-lock preferences and is applied before the fragment
            // is added.
            applyPlayerOrientation(this);

            PlayerFragment fragment = new PlayerFragment();
            fragment.setArguments(createPlayerArguments());
            // Listeners are wired only when the subclass implements these interfaces; otherwise
            // the fragment gets none.
            if (this instanceof PlayerFragment.OnPlayerActionListener) {
                fragment.setOnPlayerActionListener((PlayerFragment.OnPlayerActionListener) this);
            }
            if (this instanceof PlayerFragment.OnChangedLimitUserInfo) {
                fragment.setOnChangedLimitUserInfo((PlayerFragment.OnChangedLimitUserInfo) this);
            }
            // 閉じるボタンは再生終了と同じく再生前画面に戻す
            fragment.setOnPlayerCloseListener(new PlayerFragment.OnPlayerCloseListener() {
                @Override
                public void onPlayerClose() {
                    completePlay();
                }
            });

            // Any old player is removed in the same transaction, so the new one replaces it in one
            // step.
            addPlayerFragment(this, videoViewId, playerFragment, fragment);
            setPlayerFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
    }

    private Bundle createPlayerArguments() {
        // The start position in milliseconds, chosen in this order: the restored stop position,
        // when setState is on and the saved episode matches; else continuePlayPos; else startSec.
        // For example, continuePlayPos 0 and startSec 90 give 90000.
        int pos = continuePlayPos;
        if (setState) {
            // 保存した話なら保存した停止位置から再生する（一度だけ）
            setState = false;
            if (savedPlayPos >= 0 && savedContentsId == contentsId) {
                pos = savedPlayPos;
            }
        }
        // A non-positive position falls back to the scene start; a startSec of 0 leaves the
        // position as it is.
        if (pos <= 0 && startSec > 0) {
            pos = startSec * 1000;
        }
        Point size = getVideoFrameSize();

        Bundle args = new Bundle();
        args.putSerializable(PlayerFragment.BUNDLE_DATAATTR, playerParam);
        args.putBoolean(PlayerFragment.BUNDLE_IS_VOD, isVod);
        args.putInt(PlayerFragment.BUNDLE_POS, pos);
        // シーン再生の長さ（秒）. キーはPlayerV4Fragment.BUNDLE_DURATIONと同じ
        args.putInt("duration", duration);
        args.putInt(PlayerFragment.BUNDLE_ALBUM_CONTENTS_ID, albumContentsId);
        args.putInt(PlayerFragment.BUNDLE_CONTENTS_ID, contentsId);
        args.putString(PlayerFragment.BUNDLE_MOVIE_ID, movieId);
        // Without episode info, the thumbnail and title keys are left out of the arguments.
        if (dataAttr != null) {
            args.putString(PlayerFragment.BUNDLE_IMAGE_SMALL_URL, dataAttr.getImage_small_url());
            args.putString(PlayerFragment.BUNDLE_PARAM_MOVIE_TITLE, dataAttr.getEpisode_title());
        }
        args.putBoolean(PlayerFragment.BUNDLE_PARAM_EXIST_PREV, existPrev);
        args.putBoolean(PlayerFragment.BUNDLE_PARAM_EXIST_NEXT, existNext);
        // Width and height may be 0 when the frame has not been laid out yet.
        args.putInt(PlayerFragment.BUNDLE_PARAM_WIDTH, size.x);
        args.putInt(PlayerFragment.BUNDLE_PARAM_HEIGHT, size.y);
        return args;
    }

    /**
     * プレイヤーを外す
     */
    protected void removePlayer() {
        // With no player this only clears the reference, since removePlayerFragment ignores null.
        removePlayerFragment(this, playerFragment);
        setPlayerFragment(null);
    }

    /**
     * 再生前画面の表示. 各画面でプレイヤーの下の表示を戻す
     */
    @Override
    public void visibleWaitingPage() {
        removePlayer();
    }

    /**
     * 再生終了時の処理. 縦画面に戻し、再生前画面を表示する
     */
    @Override
    public void completePlay() {
        // Also reached from load failures and the close button, so it must cope with no player
        // being shown; removePlayer does.
        setOrientationPortrate();
        visibleWaitingPage();
    }

    /**
     * 再生中の画面の向き. 回転ロックが無ければ端末の向きに従い、あれば設定の向きに固定する
     */
    static void applyPlayerOrientation(Activity activity) {
        // Three cases. With no rotation lock, the sensor decides. With the lock on and the
        // portrait preference true, portrait is forced. With the lock on and the preference false,
        // landscape is forced.
        if (!Preference.getLockScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (Preference.getLockScreenOriantation()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 動画Viewにプレイヤーを載せる（表示中のプレイヤーは入れ替える）
     */
    static void addPlayerFragment(Activity activity, int videoViewId, PlayerFragment oldPlayer, PlayerFragment newPlayer) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (oldPlayer != null) {
            transaction.remove(oldPlayer);
        }
        transaction.add(videoViewId, newPlayer, PLAYER_FRAGMENT_TAG);
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example when a
        // response arrives late; the change may then be lost if the screen is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 表示中のプレイヤーを外す
     */
    static void removePlayerFragment(Activity activity, PlayerFragment player) {
        if (player == null) {
            return;
        }
        // Removal errors are logged and swallowed; callers clear their reference regardless.
        try {
            activity.getFragmentManager().beginTransaction().remove(player).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(activity.getClass().getName(), e);
        }
    }

    /**
     * 視聴履歴に残った停止位置（ミリ秒）. 履歴が無ければdefaultPos
     */
    static int getStopPosition(Context context, int contentsId, int defaultPos) {
        VodHistoryManager historyManager = VodHistoryManager.getInstance();
        // The history manager is given this context before each lookup.
        historyManager.setContext(context);
        VodHistoryManager.HistoryData historyData = historyManager.getDataForKey(contentsId);
        // A stored stop position is returned as it is; only a missing history entry falls back to
        // defaultPos.
        return historyData != null ? historyData.getStopPosition() : defaultPos;
    }

    /**
     * 再生パラメータ取得タスク. fetch()の結果を応答、メンテナンス、例外に分けて知らせる
     */
    public static abstract class ParamTask<Q, R extends BaseResponseBean> extends AsyncTask<Q, Void, R> {
        /**
         * Set on the worker thread and read in onPostExecute on the main thread, an order that
         * AsyncTask guarantees.
         */
        private Exception exception;

        @Override
        protected R doInBackground(Q... requestBeans) {
            try {
                // Only the first request bean is used; any further arguments are ignored.
                return fetch(requestBeans[0]);
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(R responseBean) {
            // An exception takes precedence over the response; otherwise the maintenance flag
            // chooses between onMentenance and onResponse.
            if (exception != null) {
                onException(exception);
            } else if (responseBean.isMemtenance()) {
                onMentenance(responseBean);
            } else {
                onResponse(responseBean);
            }
        }

        protected abstract R fetch(Q requestBean) throws Exception;

        protected abstract void onResponse(R responseBean);

        protected abstract void onException(Exception exception);

        protected abstract void onMentenance(R responseBean);
    }

    /**
     * 再生パラメータ(v2)取得タスク
     */
    static abstract class PlayerParamV2Task extends ParamTask<PlayerParamV2RequestBean, PlayerParamV2ResponseBean> {
        @Override
        protected PlayerParamV2ResponseBean fetch(PlayerParamV2RequestBean requestBean) throws Exception {
            // Runs on the background thread through doInBackground, so exceptions from the API
            // helper reach onException.
            return APIRequestHelper.fetchPlayerParamV2(requestBean);
        }
    }
}
