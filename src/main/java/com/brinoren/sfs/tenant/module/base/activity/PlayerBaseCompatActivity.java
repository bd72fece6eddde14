/*
 * Compat counterpart of PlayerBaseActivity with Chromecast support. playV2 fetches the v2 player
 * parameters with the shared task and, on success, starts either remote playback with a cast
 * overlay or a local PlayerFragment, as isChromeCastConnnected decides. It reuses
 * PlayerBaseActivity's static members for saved-state keys, orientation rules, fragment swaps and
 * the history lookup. Titles, listeners and member info set by subclasses flow into both the
 * fragment arguments and the Bundle sent to the receiver. A failed or maintenance response leaves
 * the screen as it is and does not call completePlay.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.libapi.bean.request.PlayerParamV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.task.listener.PlayerParamOnExceptionListener;


import timber.log.Timber;

/**
 * PlayerBaseActivityのModuleBaseCompatActivity継承版.
 *
 * setVideoViewId()のViewにPlayerFragmentを載せ、setVideoFrameId()の枠の大きさで表示する.
 * キャスト接続中(isChromeCastConnnected)はプレイヤーの代わりにChromeCastで再生し、動画Viewには
 * キャスト中の表示を出す.
 */
public abstract class PlayerBaseCompatActivity extends ScalingViewBaseCompatActivity implements VideoFragmentListener {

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
    // ChromeCastで再生する
    protected boolean isChromeCastConnnected = false;

    // プレイヤーに表示する作品名
    protected String movieTitle = null;
    /**
     * Shown as the second title line only while movieTitle is set; see getEpisodeTitle.
     */
    private String episodeTitle = null;

    // プレイヤーのボタンの通知先（未設定なら画面が実装していればその画面）
    protected PlayerFragment.OnPlayerActionListener onPlayerActionListener = null;
    protected PlayerFragment.OnPlayerScreenshotListener onPlayerScreenshotListener = null;
    protected PlayerFragment.OnPlayerCloseListener onPlayerCloseListener = null;
    /**
     * Notified in place of the error dialog when parameters fail during continuous play.
     */
    private PlayerParamOnExceptionListener playerParamOnExceptionListener = null;

    private int videoViewId = 0;
    private int videoFrameId = 0;
    private int videoFrameWidth = 0;
    private int videoFrameHeight = 0;

    private int albumContentsId;
    private int contentsId;
    private String movieId;
    private boolean isVod = false;
    private int continuePlayPos = 0;
    private int savedPlayPos = -1;
    private int savedContentsId = -1;
    /**
     * Both stay -1 until setMemberInfo; prepareParamsForChrome copies them into the cast Bundle.
     */
    private int membershipNumber = -1;
    private int memberStatusLevel = -1;
    private MovieDetailResponseBean.Episode_list_info dataAttr;
    private PlayerParamV2ResponseBean.DataAttr playerParam;
    private boolean requestingPlayerParam = false;

    // キャストに渡す値
    private Bundle bundleData = new Bundle();
    // キャスト中の表示
    private final ChromeCastScreen castScreen = new ChromeCastScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The same keys as PlayerBaseActivity, so the saved-state format matches.
            isSaved = savedInstanceState.getBoolean(PlayerBaseActivity.SAVE_IS_SAVED, false);
            savedPlayPos = savedInstanceState.getInt(PlayerBaseActivity.SAVE_PLAY_POS, -1);
            savedContentsId = savedInstanceState.getInt(PlayerBaseActivity.SAVE_CONTENTS_ID, -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PlayerBaseActivity.SAVE_IS_SAVED, true);
        // プレイヤー表示中なら再生中の話と停止位置を残す
        if (playerFragment != null) {
            outState.putInt(PlayerBaseActivity.SAVE_CONTENTS_ID, contentsId);
            // The stop position from viewing history, else continuePlayPos.
            outState.putInt(PlayerBaseActivity.SAVE_PLAY_POS, PlayerBaseActivity.getStopPosition(this, contentsId, continuePlayPos));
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
        // A player already on screen is resized at once; a later one gets the size from its
        // arguments.
        if (playerFragment != null) {
            playerFragment.changeScreenSize(width, height);
        }
    }

    protected Point getVideoFrameSize() {
        // Falls back to measuring the frame view, which gives 0 x 0 before layout or when the view
        // is missing.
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

    protected void setParams(int albumContentsId, int contentsId, String movieId) {
        this.albumContentsId = albumContentsId;
        this.contentsId = contentsId;
        this.movieId = movieId;
    }

    protected void setMemberInfo(int membershipNumber, int memberStatusLevel) {
        this.membershipNumber = membershipNumber;
        this.memberStatusLevel = memberStatusLevel;
    }

    /** VODとして再生する（視聴履歴を残す） */
    protected void setIsVod() {
        this.isVod = true;
    }

    /** 再生する話の情報（タイトル、サムネイル） */
    protected void setDataAttr(MovieDetailResponseBean.Episode_list_info dataAttr) {
        this.dataAttr = dataAttr;
    }

    protected void setMovieTitle(String movieTitle, String episodeTitle) {
        this.movieTitle = movieTitle;
        this.episodeTitle = episodeTitle;
    }

    protected void setPlayerParamOnExceptionListener(PlayerParamOnExceptionListener listener) {
        this.playerParamOnExceptionListener = listener;
    }

    /**
     * 縦画面に固定する
     */
    protected void setOrientationPortrate() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Always delegates to the v2 request.
     */
    protected void play() {
        playV2();
    }

    /**
     * 再生パラメータ(v2)を取得し、キャスト接続中ならキャストで、そうでなければプレイヤーで再生する.
     * 連続再生中に取得できなかった場合はPlayerParamOnExceptionListenerに知らせる.
     */
    protected void playV2() {
        if (requestingPlayerParam) {
            return;
        }
        requestingPlayerParam = true;
        // Captured at request time, because isNonStopPlay may change before the response arrives.
        final boolean nonStopPlay = isNonStopPlay;
        showProgressDialog(getString(R.string.search_result_server_progress));

        PlayerParamV2RequestBean requestBean = new PlayerParamV2RequestBean();
        requestBean.setContents_id(contentsId);
        requestBean.setComposed_contents_id(albumContentsId);
        requestBean.setDevice_cd(PlayerBaseActivity.DEVICE_CD_V2_VOD);
        new PlayerBaseActivity.PlayerParamV2Task() {
            @Override
            protected void onResponse(PlayerParamV2ResponseBean responseBean) {
                requestingPlayerParam = false;
                hideProgressDialog();
                playerParam = responseBean.getData();
                // A missing play parameter only shows a toast, leaving any current player or
                // overlay in place.
                if (playerParam == null || playerParam.getPlayparam() == null) {
                    ToastManager.showErrToast(me, 1);
                    return;
                }
                // The connection flag as read when the response arrives, not when the request was
                // sent, chooses cast or local playback.
                if (isChromeCastConnnected) {
                    dispChromePlayer();
                } else {
                    dispPlayer();
                }
            }

            @Override
            protected void onException(Exception exception) {
                Timber.e(exception, "playerParamV2OnException");
                requestingPlayerParam = false;
                hideProgressDialog();
                // During continuous play the listener handles the failure; otherwise, or with no
                // listener, the error is shown.
                if (nonStopPlay && playerParamOnExceptionListener != null) {
                    playerParamOnExceptionListener.exceptionOccurredInNonStopPlay();
                } else {
                    showError(exception);
                }
            }

            @Override
            protected void onMentenance(PlayerParamV2ResponseBean responseBean) {
                requestingPlayerParam = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }
        }.execute(requestBean);
    }

    /**
     * 再生画面の生成. 動画Viewにプレイヤーを載せる（表示中のプレイヤーは入れ替える）
     */
    protected void dispPlayer() {
        try {
            PlayerBaseActivity.applyPlayerOrientation(this);

            PlayerFragment fragment = new PlayerFragment();
            fragment.setArguments(createPlayerArguments());
            // An explicitly set listener wins; the screen itself is used only when none was set
            // and it implements the interface.
            if (onPlayerActionListener != null) {
                fragment.setOnPlayerActionListener(onPlayerActionListener);
            } else if (this instanceof PlayerFragment.OnPlayerActionListener) {
                fragment.setOnPlayerActionListener((PlayerFragment.OnPlayerActionListener) this);
            }
            if (this instanceof PlayerFragment.OnChangedLimitUserInfo) {
                fragment.setOnChangedLimitUserInfo((PlayerFragment.OnChangedLimitUserInfo) this);
            }
            // Passed even when null, in which case the fragment has no screenshot listener.
            fragment.setOnPlayerScreenshotListener(onPlayerScreenshotListener);
            // A custom close listener replaces the default, which goes through completePlay.
            if (onPlayerCloseListener != null) {
                fragment.setOnPlayerCloseListener(onPlayerCloseListener);
            } else {
                // 閉じるボタンは再生終了と同じく再生前画面に戻す
                fragment.setOnPlayerCloseListener(new PlayerFragment.OnPlayerCloseListener() {
                    @Override
                    public void onPlayerClose() {
                        completePlay();
                    }
                });
            }

            PlayerBaseActivity.addPlayerFragment(this, videoViewId, playerFragment, fragment);
            setPlayerFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
    }

    private Bundle createPlayerArguments() {
        // The same one-shot restore as PlayerBaseActivity, but this class has no scene-start
        // fallback.
        int pos = continuePlayPos;
        if (setState) {
            // 保存した話なら保存した停止位置から再生する（一度だけ）
            setState = false;
            if (savedPlayPos >= 0 && savedContentsId == contentsId) {
                pos = savedPlayPos;
            }
        }
        Point size = getVideoFrameSize();

        Bundle args = new Bundle();
        args.putSerializable(PlayerFragment.BUNDLE_DATAATTR, playerParam);
        args.putBoolean(PlayerFragment.BUNDLE_IS_VOD, isVod);
        args.putInt(PlayerFragment.BUNDLE_POS, pos);
        args.putInt(PlayerFragment.BUNDLE_ALBUM_CONTENTS_ID, albumContentsId);
        args.putInt(PlayerFragment.BUNDLE_CONTENTS_ID, contentsId);
        args.putString(PlayerFragment.BUNDLE_MOVIE_ID, movieId);
        // An empty string rather than null when there is no episode info.
        args.putString(PlayerFragment.BUNDLE_IMAGE_SMALL_URL, dataAttr != null ? dataAttr.getImage_small_url() : "");
        // Example: movieTitle "Show", episodeTitle null and an episode title "Ep 3" give the title
        // "Show" and the composed title "Ep 3". With movieTitle null, the title is "Ep 3" and the
        // composed title is null.
        args.putString(PlayerFragment.BUNDLE_PARAM_MOVIE_TITLE, getMovieTitle());
        args.putString(PlayerFragment.BUNDLE_PARAM_MOVIE_COMPOSED_TITLE, getEpisodeTitle());
        args.putBoolean(PlayerFragment.BUNDLE_PARAM_EXIST_PREV, existPrev);
        args.putBoolean(PlayerFragment.BUNDLE_PARAM_EXIST_NEXT, existNext);
        args.putInt(PlayerFragment.BUNDLE_PARAM_WIDTH, size.x);
        args.putInt(PlayerFragment.BUNDLE_PARAM_HEIGHT, size.y);
        return args;
    }

    /** 作品名. 未設定なら話数名 */
    private String getMovieTitle() {
        if (movieTitle != null) {
            return movieTitle;
        }
        return dataAttr != null ? dataAttr.getEpisode_title() : "";
    }

    /** 話数名. 作品名が未設定なら作品名側に出すのでnull */
    private String getEpisodeTitle() {
        if (movieTitle == null) {
            return null;
        }
        if (episodeTitle != null) {
            return episodeTitle;
        }
        return dataAttr != null ? dataAttr.getEpisode_title() : null;
    }

    /**
     * プレイヤーとキャスト中の表示を外す
     */
    protected void removePlayer() {
        // Removes the overlay first, then the fragment; visibleWaitingPage calls this, so ending
        // playback clears both.
        castScreen.hide();
        removePlayerInner();
    }

    /**
     * プレイヤーだけを外す
     */
    protected void removePlayerInner() {
        // Leaves the cast overlay in place, which is what switching from local to remote playback
        // needs.
        PlayerBaseActivity.removePlayerFragment(this, playerFragment);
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
        // Rebuilt from scratch each time, which drops keys added earlier, including subclass
        // thumbnails. The video URL is null until parameters have been fetched.
        bundleData = ChromeCastScreen.createParams(albumContentsId, contentsId, movieId, getMovieTitle(), getEpisodeTitle(),
                playerParam != null && playerParam.getPlayparam() != null ? playerParam.getPlayparam().getUrl() : null, continuePlayPos);
        bundleData.putInt("membershipNumber", membershipNumber);
        bundleData.putInt("memberStatusLevel", memberStatusLevel);
        if (dataAttr != null) {
            bundleData.putString("thumbnailSmallUrl", dataAttr.getImage_small_url());
            bundleData.putString("thumbnailUrl", dataAttr.getImage_big_url());
        }
    }

    /**
     * キャストで再生を始め、キャスト中の表示を出す
     */
    private void dispChromePlayer() {
        prepareParamsForChrome();
        // Remote playback is started first. On failure the local player stays and only the error
        // is shown.
        Exception e = ChromeCastScreen.loadMedia(bundleData);
        if (e != null) {
            showError(e);
        } else {
            // Only the fragment is removed; the overlay goes into the frame view, not the video
            // view.
            removePlayerInner();
            dispChromePlayerInner();
        }
    }

    /**
     * 動画枠の一番上にキャスト中の表示を出す
     */
    protected void dispChromePlayerInner() {
        // Does nothing if the frame view is missing or an overlay is already up.
        castScreen.show((ViewGroup) findViewById(videoFrameId), bundleData);
    }

    /**
     * キャスト中の表示を外し、再生前画面に戻す. 切断されていればキャスト再生もやめる
     */
    protected void removeChromePlayer() {
        castScreen.hide();
        // Re-reads the connection, so the next play() uses local playback once casting has ended.
        isChromeCastConnnected = ChromeCastScreen.isConnected();
        visibleWaitingPage();
    }

    /**
     * キャスト先でこの話(setParamsの話)を再生中なら、キャスト中の表示を出す
     */
    protected void checkAndDisplayControll(String mediaId) {
        // Because of the OR, a match can set the flag but a miss never clears it; in this class
        // only removeChromePlayer clears it.
        isChromeCastConnnected |= castScreen.check(contentsId, mediaId, new Runnable() {
            @Override
            public void run() {
                // Rebuilds the cast Bundle before showing the overlay, so the overlay uses the
                // current values and any subclass thumbnail.
                prepareParamsForChrome();
                dispChromePlayerInner();
            }
        });
    }
}
