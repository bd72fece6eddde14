package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import dorlelio.co.jp.bgncustomplayer.listener.OnBufferingUpdateListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnDispStartListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnKeyEnableListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekCompleteListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.task.PlayerParamTask;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;

import java.net.MalformedURLException;
import java.util.Timer;

import timber.log.Timber;

/**
 * The fragment itself is the listener for the seek bar, the animations, the player, the broker and
 * the fan feed detail attachment, so these callbacks share the fields below.
 */
public class FeedSpecialNewsPlayerFragment
        extends FeedSpecialNewsPlayerBaseFragment
        implements
        View.OnClickListener,
        Animation.AnimationListener,
        SeekBar.OnSeekBarChangeListener,
        OnBufferingUpdateListener,
        OnCompletionListener,
        OnDispStartListener,
        OnErrorListener,
        OnPlayerErrorListener,
        OnInfoListener,
        OnPreparedListener,
        OnSeekCompleteListener,
        OnVideoSizeChangedListener,
        OnKeyEnableListener,
        BgnBrokerListener,
        ThumbnailCacheManagerListener,
        FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener,
        SubscriptionStatusInAppTaskListener {

    /**
     * bgnBrokerインスタンス
     */
    private BgnBroker broker;

    /**
     * Result of the last broker init. It is null until the init response arrives and is reset to
     * null when a new session starts.
     */
    private InitResponseBean.Rtn rtn;

    /**
     * video album 用
     */
    private int album_contents_id;
    private int contents_id;
    private String movie_id;

    /**
     * 連続再生のポジション
     */
    private int continuePlayPos;

    /**
     * isPrepared decides between setPlayPath and changePlaylist in startMovie.
     */
    private boolean isPlaying;
    private boolean isPrepared;
    private boolean isPaused;

    /*
     * region {} : 再生関連
     */

    private boolean notPlay;

    //Video
    private VideoSurfaceView videoSurfaceView;
    private ThumbnailSeekBar thumbnailSeekBar;
    private RelativeLayout thumbnailLayout;
    private RelativeLayout thumbnailR;
    private RelativeLayout thumbnailC;
    private RelativeLayout thumbnailL;

    //タイマー
    private Timer putvlTimer;

    protected boolean setState;
    private int landScapeDisplayMode;
    private Handler handler;

    //player系layout
    private RelativeLayout parentView;

    private ToggleButton setting;
    private ToggleButton bitrateSetting;
    private ImageView playPrevPortrait;
    private ImageView playNextPortrait;
    private LinearLayout movieTitleBox;

    private int device_cd;

    private Animation movieOptionFadeInAnimation;
    private Animation movieOptionFadeOutAnimation;
    private Animation movieTitleBoxFadeInAnimation;
    private Animation movieTitleBoxFadeOutAnimation;
    private Animation playerLayoutFadeInAnimation;
    private Animation playerLayoutFadeOutAnimation;
    private Animation nextPrevMovieLayoutFadeInAnimation;
    private Animation nextPrevMovieLayoutFadeOutAnimation;
    private Animation menuLayoutFadeInAnimation;
    private Animation menuLayoutFadeOutAnimation;
    private Animation bitrateSettingLayoutFadeInAnimation;
    private Animation bitrateSettingLayoutFadeOutAnimation;

    private LinearLayout playerLayout;
    private LinearLayout menuLayout;
    private LinearLayout bitrateSettingLayout;
    private RelativeLayout nextPrevMovieLayout;

    private boolean isAmimating;
    /**
     * When set, initBgn returns without creating a broker.
     */
    private boolean isStopPlayer;

    private Runnable movieOptionFadeOutRunnable;
    private Runnable playerLayoutFadeOutRunnable;
    private Runnable nextPrevMovieLayoutFadeOutRunnable;
    private Runnable menuLayoutFadeOutRunnable;
    private Runnable movieTitleBoxFadeOutRunnable;
    private Runnable bitrateSettingLayoutFadeOutRunnable;

    private String c;

    /*
     * endregion {} : 再生関連
     */

    //シークバー操作中フラグ
    private boolean trackingFlg;

    /**
     * onProgressChanged
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

        // Only drags by the user move the preview thumbnail; progress set by playback is ignored
        // here.
        if (fromUser) {
            try {
                // Exceptions while laying out the preview are logged and swallowed, so a failed
                // preview never interrupts the drag.
                setThumbnailWithMiliSecond(progress);

                Rect thumb = thumbnailSeekBar.getSeekBarThumb().getBounds();
                Timber.d("thumb:%d thumb:%d", thumb.left, thumbnailSeekBar.getLeft() + thumb.left);
                BLog.d("thumb:%d thumb:%d", thumb.left, thumbnailSeekBar.getLeft() + thumb.left);
                android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) thumbnailLayout.getLayoutParams();

                if (isSmartPhone()) {

                    if (isPortrait()) {
                        // The thumbnail follows the thumb: its left margin is the thumb's left
                        // edge minus a dimension chosen by device type and orientation. For
                        // example, thumb.left 300 and a 60px dimension give a margin of 240.
                        int leftMargin = (int) getResources().getDimension(R.dimen.player_seek_thumbnail_leftmargin_sp_port);
                        mlp.leftMargin = thumb.left - leftMargin;

                    } else {
                        int leftMargin = (int) getResources().getDimension(R.dimen.player_seek_thumbnail_leftmargin_sp);
                        mlp.leftMargin = thumb.left - leftMargin;
                    }

                } else {

                    if (isPortrait()) {
                        int leftMargin = (int) getResources().getDimension(R.dimen.player_seek_thumbnail_leftmargin_tab_port);
                        mlp.leftMargin = thumb.left - leftMargin;

                    } else {
                        int leftMargin = (int) getResources().getDimension(R.dimen.player_seek_thumbnail_leftmargin_tab);
                        mlp.leftMargin = thumb.left - leftMargin;
                    }
                }

                thumbnailLayout.setLayoutParams(mlp);

                double percent = thumbnailSeekBar.getPercent();
                Timber.d("%f", percent);
                BLog.d("%f", percent);

                if (isSmartPhone()) {

                    // Below 5 percent the left-anchored thumbnail is used; on phones above 85
                    // percent the right-anchored one is used. Tablets never show the right
                    // variant.
                    if (percent < 5) {
                        thumbnailL.setVisibility(View.VISIBLE);
                        thumbnailC.setVisibility(View.GONE);
                        thumbnailR.setVisibility(View.GONE);

                    } else if (percent > 85) {
                        thumbnailL.setVisibility(View.GONE);
                        thumbnailC.setVisibility(View.GONE);
                        thumbnailR.setVisibility(View.VISIBLE);

                    } else {
                        thumbnailL.setVisibility(View.GONE);
                        thumbnailC.setVisibility(View.VISIBLE);
                        thumbnailR.setVisibility(View.GONE);
                    }

                } else {

                    if (percent < 5) {
                        thumbnailL.setVisibility(View.VISIBLE);
                        thumbnailC.setVisibility(View.GONE);
                        thumbnailR.setVisibility(View.GONE);

                    } else {
                        thumbnailL.setVisibility(View.GONE);
                        thumbnailC.setVisibility(View.VISIBLE);
                        thumbnailR.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#onProgressChanged()", e);
                BLog.e("PlayerFragment#onProgressChanged()", e);
            }
        }
    }

    /**
     * onStartTrackingTouch
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        try {
            // Dragging only counts as tracking when the player controls are shown; otherwise
            // trackingFlg is left unchanged.
            if (playerLayout.getVisibility() == View.VISIBLE) {
                thumbnailLayout.setVisibility(View.VISIBLE);
                // Zero-length alpha animation from 1 to 1 with fillAfter pins the thumbnail fully
                // opaque, overriding any alpha a fade left on the view.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                thumbnailLayout.startAnimation(alphaAnimation);

                // Pending fade-out timers are cancelled so the controls stay visible while the
                // user drags; they are re-armed in onStopTrackingTouch.
                if (isPortrait()) {
                    handler.removeCallbacks(movieOptionFadeOutRunnable);

                } else {
                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.removeCallbacks(menuLayoutFadeOutRunnable);
                    handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);
                }

                trackingFlg = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#onStartTrackingTouch()", e);
            BLog.e("PlayerFragment#onStartTrackingTouch()", e);
        }
    }

    /**
     * onStopTrackingTouch
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        try {
            // The preview is hidden when any drag ends, whether or not the controls are still
            // visible.
            thumbnailLayout.setVisibility(View.GONE);

            if (playerLayout.getVisibility() == View.VISIBLE) {

                //5秒後にLayoutを画面外に移行させる
                if (isPortrait()) {
                    handler.postDelayed(movieOptionFadeOutRunnable, 5000L);

                } else {
                    handler.postDelayed(playerLayoutFadeOutRunnable, 5000L);
                    handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, 5000L);
                    handler.postDelayed(menuLayoutFadeOutRunnable, 5000L);
                    handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, 5000L);
                }

                // Captured before the asynchronous check so the seek uses the position where the
                // drag ended, even if the bar moves before the response arrives.
                final int progress = seekBar.getProgress();
                //PlayerParam再チェック
                PlayerParamRequestBean bean = new PlayerParamRequestBean();
                bean.setContents_id(contents_id);
                bean.setComposed_contents_id(album_contents_id);
                bean.setC(c);
                bean.setDevice_cd(device_cd);
                bean.setMovie_id(movie_id);

                PlayerParamTask param = new PlayerParamTask();
                param.setListener(new PlayerParamTaskListener() {
                    /**
                     * playerParamOnResponse
                     */
                    @Override
                    public void playerParamOnResponse(PlayerParamResponseBean responseBean) {
                        try {
                            // Every response path clears the dragging flag, so it stays set only
                            // while a check is in flight.
                            trackingFlg = false;

                            String code = responseBean.getHead().getResultCode();
                            // A result code starting with "S" counts as success; any other code
                            // purges the player and shows the server message instead of seeking.
                            if (code.startsWith("S")) {

                                videoSurfaceView.seekTo(progress);
                                blockPlayer(true);
                                videoSurfaceView.play();
                            } else {
                                purge();
                                ((ModuleBaseActivity) getActivity()).showAlert(
                                        responseBean.getHead().getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * playerParamOnException
                     */
                    @Override
                    public void playerParamOnException(Exception e) {
                        try {
                            trackingFlg = false;
                            purge();
                            ((ModuleBaseActivity) getActivity()).showError(e);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    /**
                     * playerParamOnMentenance
                     */
                    @Override
                    public void playerParamOnMentenance(BaseResponseBean bean) {
                        try {
                            trackingFlg = false;
                            purge();
                            ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The seek check runs only when the controls are visible at the end of the drag.
                param.execute(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#onStopTrackingTouch()", e);
            BLog.e("PlayerFragment#onStopTrackingTouch()", e);
        }
    }

    /**
     * AnimationListener
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // While paused, an ending animation changes nothing: isAmimating is left as it was and
            // no fade-out timers are scheduled.
            if (isPaused) {
                return;
            }

            isAmimating = false;

            if (isPortrait()) {

                if (animation == movieOptionFadeInAnimation) {
                    // Portrait visibility changes are posted to the view's queue, so they run
                    // after this callback returns.
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            visibleLayout();
                        }
                    });

                    // After the portrait controls fade in, both the controls and the title box
                    // fade out again 5 seconds later.
                    handler.postDelayed(movieOptionFadeOutRunnable, 5000L);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000L);
                }

                if (animation == movieOptionFadeOutAnimation) {
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            playerLayout.setVisibility(View.GONE);
                            movieTitleBox.setVisibility(View.GONE);
                            menuLayout.setVisibility(View.GONE);
                            bitrateSettingLayout.setVisibility(View.GONE);
                            thumbnailLayout.setVisibility(View.GONE);
                            playPrevPortrait.setVisibility(View.GONE);
                            playNextPortrait.setVisibility(View.GONE);

                            if (bitrateSetting.getSelected()) {
                                bitrateSetting.setSelected(false);
                            }

                            if (setting.getSelected()) {
                                setting.setSelected(false);
                            }

                            goneLayout();
                        }
                    });
                }

                if (animation == menuLayoutFadeOutAnimation) {
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (animation == bitrateSettingLayoutFadeOutAnimation) {
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            bitrateSettingLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            if (!isPortrait()) {

                if (animation == playerLayoutFadeOutAnimation) {
                    playerLayout.setVisibility(View.GONE);
                    thumbnailLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    bitrateSettingLayout.setVisibility(View.GONE);
                    landScapeDisplayMode = 1;
                }

                if (animation == movieTitleBoxFadeOutAnimation) {
                    movieTitleBox.setVisibility(View.GONE);
                }

                // Existing timers are removed before reposting, so repeated fade-ins restart the 5
                // second countdown instead of stacking extra fade-outs.
                if (animation == nextPrevMovieLayoutFadeInAnimation) {
                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.postDelayed(playerLayoutFadeOutRunnable, 5000L);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000L);
                    handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, 5000L);
                }

                if (animation == nextPrevMovieLayoutFadeOutAnimation) {
                    nextPrevMovieLayout.setVisibility(View.GONE);
                }

                if (animation == menuLayoutFadeInAnimation) {
                    //既に画面外にいってるlayoutの「消滅アニメーション」をキャンセル（新しく消滅タイマーをかけるため）
                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.removeCallbacks(menuLayoutFadeOutRunnable);

                    handler.postDelayed(playerLayoutFadeOutRunnable, 5000L);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000L);
                    handler.postDelayed(menuLayoutFadeOutRunnable, 5000L);
                    //Menu表示時はBitrate設定を消す
                    bitrateSettingLayout.setVisibility(View.GONE);
                }

                if (animation == menuLayoutFadeOutAnimation) {
                    menuLayout.setVisibility(View.GONE);
                }

                if (animation == bitrateSettingLayoutFadeInAnimation) {
                    //既に画面外にいってるlayoutの「消滅アニメーション」をキャンセル（新しく消滅タイマーをかけるため）
                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);

                    handler.postDelayed(playerLayoutFadeOutRunnable, 5000L);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000L);
                    handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, 5000L);
                    //Bitrate設定表示時はMenuを消す
                    menuLayout.setVisibility(View.GONE);
                }

                if (animation == bitrateSettingLayoutFadeOutAnimation) {
                    bitrateSettingLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#onAnimationEnd()", e);
            BLog.e("PlayerFragment#onAnimationEnd()", e);
        }
    }

    /**
     * Every animation field is null-checked, so this can run before the animations are created.
     */
    private void cancelAnimation() {

        if (movieOptionFadeInAnimation != null) {
            movieOptionFadeInAnimation.cancel();
        }

        if (movieOptionFadeOutAnimation != null) {
            movieOptionFadeOutAnimation.cancel();
        }

        if (movieTitleBoxFadeInAnimation != null) {
            movieTitleBoxFadeInAnimation.cancel();
        }

        if (movieTitleBoxFadeOutAnimation != null) {
            movieTitleBoxFadeOutAnimation.cancel();
        }

        if (playerLayoutFadeInAnimation != null) {
            playerLayoutFadeInAnimation.cancel();
        }

        if (playerLayoutFadeOutAnimation != null) {
            playerLayoutFadeOutAnimation.cancel();
        }

        if (nextPrevMovieLayoutFadeInAnimation != null) {
            nextPrevMovieLayoutFadeInAnimation.cancel();
        }

        if (nextPrevMovieLayoutFadeOutAnimation != null) {
            nextPrevMovieLayoutFadeOutAnimation.cancel();
        }

        if (menuLayoutFadeInAnimation != null) {
            menuLayoutFadeInAnimation.cancel();
        }

        if (menuLayoutFadeOutAnimation != null) {
            menuLayoutFadeOutAnimation.cancel();
        }

        if (bitrateSettingLayoutFadeInAnimation != null) {
            bitrateSettingLayoutFadeInAnimation.cancel();
        }

        if (bitrateSettingLayoutFadeOutAnimation != null) {
            bitrateSettingLayoutFadeOutAnimation.cancel();
        }

        // Resets the animation state along with the animations, so no fade is treated as still
        // running.
        isAmimating = false;
        initAnimationFlags();
    }

    private void initBgn() throws MalformedURLException {
        Timber.d("-->playerFragment#initBgn()");
        BLog.d("bch I/F initBgn");
        try {
            // Once the player is stopped, no new broker session is created.
            if (isStopPlayer) {
                return;
            }

            //タイマーを止める
            if (putvlTimer != null) {
                putvlTimer.cancel();
            }
            // Cleared so no result from the previous init survives into the new session.
            rtn = null;
            broker = new BgnBroker(getActivity().getApplicationContext(), "http://api.example/if/init.php");
            // All broker callbacks are routed to this fragment and registered before the first
            // process is started, so no response can arrive without a listener.
            broker.setGetCntryCdTaskListener(this);
            broker.setInitTaskListener(this);
            broker.setSttmvTaskListener(this);
            broker.setPutvlTaskListener(this);
            broker.setGetCaptionTaskListener(this);
            broker.setGetSubttlListTaskListener(this);
            // Starts the broker chain with the country code request; the later steps depend on the
            // listeners set above.
            broker.getCntryCdProcess();

        } finally {
            Timber.d("<--playerFragment#initBgn()");
        }
    }

    private void getSubttlLanguages() {
        Timber.d("-->playerFragment#getSubtlLanguages()");
        BLog.d("-----> start getSubttlLanguages()");
        try {
            // Needs rtn from a completed init; calling this before init has returned throws here.
            String url = rtn.getCaption_url();

            // A null or empty caption URL means the movie has no subtitles, and the broker is not
            // called.
            if (TextUtils.isEmpty(url)) {
                Timber.d("字幕なし");
                BLog.d("字幕なし");
                return;
            }

            broker.getCaptionProcess(url);

        } finally {
            Timber.d("<--playerFragment#getSubtlLanguages()");
            BLog.d("<----- end getSubttlLanguages()");
        }
    }

    private void getSubttlList(String current_language) {
        Timber.d("-->playerFragment#getSubttlXml()");
        BLog.d("-----> start getSubttlXml()");
        try {
            broker.getSubttlListProcess(current_language);

        } finally {
            Timber.d("<--playerFragment#getSubttlXml()");
            BLog.d("<----- end getSubttlXml()");
        }
    }

    private void startMovie() {
        Timber.d("-->playerFragment#startMovie()");
        try {
            //onAnimationEndが実行される前にブロックをかける
            blockPlayer(true);
            // The broker is told the movie starts before the activity check, so this call happens
            // even when the fragment is detached.
            broker.startMovie();
            // Without an activity the UI setup below is skipped, and playback is not started.
            if (getActivity() == null) {
                return;
            }

            initMovieTitle();
            // In landscape the title box fades in; in portrait it is shown together with the movie
            // controls.
            if (!isPortrait()) {
                movieTitleBoxFadeIn();
            }

            initPlayNextPrev();

            String url = rtn.getPlay_url();

            // The first start sets the play path; once the view is prepared, the playlist is
            // swapped in place and the flag is cleared until it is set again.
            if (!isPrepared) {
                // Playback starts at continuePlayPos, the position saved for continuous play.
                videoSurfaceView.setPlayPath(url, continuePlayPos, false);

            } else {
                videoSurfaceView.changePlaylist(url, continuePlayPos);
                isPrepared = false;
            }

            // isPlaying is forced to true only when setState is false.
            if (!setState) {
                isPlaying = true;
                setState = false;
            }

            // A started movie is no longer marked as not playing.
            notPlay = false;

        } finally {
            Timber.d("<--playerFragment#startMovie()");
        }
    }

}
