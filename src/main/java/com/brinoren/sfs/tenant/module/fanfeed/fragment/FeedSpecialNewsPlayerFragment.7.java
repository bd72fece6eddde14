package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;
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
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.brinoren.sfs.libapi.bean.request.RegistMovieHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;
import com.brinoren.sfs.libapi.task.RegistMovieHistoryTask;
import com.brinoren.sfs.libapi.task.listener.RegistMovieHistoryTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.vod.manager.ThumbnailCacheManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Player screen for a special-news feed item. It receives every player, seek bar and animation
 * callback itself, and keeps timers for progress, view logging (putvl) and a fixed-duration
 * cut-off.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, OnBufferingUpdateListener, OnCompletionListener, OnDispStartListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnKeyEnableListener, BgnBrokerListener, ThumbnailCacheManagerListener, FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, SubscriptionStatusInAppTaskListener {

    /**
     * Becomes true after the first onVideoSizeChanged that resizes the surface. onPrepared resets
     * it to false, so the next size report after each prepare resizes once more.
     */
    private boolean isAdjustSurfaceView;
    private boolean isVod;
    private int album_contents_id;
    private String movie_id;
    /**
     * Set only at the end of a successful onPrepared. Until then onBufferingUpdate does nothing.
     */
    private boolean isPrepared;
    /**
     * Used in milliseconds: it is passed as the delay of Timer.schedule for DurationTimerTask, so
     * 30000 ends playback 30 seconds after start.
     */
    private int duration;
    private boolean isPlaying;
    private Timer durationTimer;

    private LinearLayout progressBar;

    private VideoSurfaceView videoSurfaceView;
    private int width;
    private int height;
    private ToggleButton playPause;

    private ToggleButton nonStopPlay;

    private Timer putvlTimer;
    private Timer progressTimer;

    private ImageView thumbnailBackgroundL;
    private ImageView thumbnailBackgroundC;
    private ImageView thumbnailBackgroundR;

    private ProgressBar thumbnailProgressBarL;
    private ProgressBar thumbnailProgressBarC;
    private ProgressBar thumbnailProgressBarR;

    private ThumbnailSeekBar thumbnailSeekBar;

    private Handler handler;
    private ToggleButton setting;
    private ArrayList<RadioButton> subtitles;

    private InitResponseBean.Rtn rtn;

    private boolean isActivityPause;

    private ThumbnailCacheManager thumbnailCacheManager;

    private OnPlayerActionListener onPlayerActionListener;

    private OnChangedLimitUserInfo onChangedLimitUserInfo;

    protected boolean isNextPlayable;

    private Runnable movieTitleBoxFadeOutRunnable;

    /**
     * When null, onPrepared shows the mini thumbnail backgrounds and hides the three thumbnail
     * progress bars.
     */
    public Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap;

    // region OnKeyEnableListener
    @Override
    public void onKeyDisable(BgnExoPlayer bgnExoPlayer) {
        // The player may call this off the UI thread, so blocking the controls is posted through
        // handler rather than done here.
        try {
            Timber.d("-->playerFragment#PacPlayer#onKeyDisable()");
            BLog.i("PacPlayer#onKeyDisable");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                         blockPlayer(true);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("PlayerFragment#PacPlayer#onKeyDiable#run()", e);
                        BLog.e("PlayerFragment#onKeyDiable#run()", e);
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onKeyDisable()", e);
            BLog.e("PlayerFragment#onKeyDisable()", e);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onKeyDisable()");
        }
    }
    // endregion

    // region OnKeyEnableListener
    @Override
    public void onKeyEnable(BgnExoPlayer bgnExoPlayer) {
        try {
            Timber.d("-->playerFragment#PacPlayer#onKeyEnable()");
            BLog.i("PacPlayer#onKeyEnable");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        blockPlayer(false);
                        // Keys can become usable while the activity is paused. The video is then
                        // paused at once and the play button shown as stopped, so playback does
                        // not run in the background.
                        if (videoSurfaceView != null && isActivityPause()) {
                            videoSurfaceView.pause();
                            playPause.setSelected(false);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("PlayerFragment#PacPlayer#onKeyEnable#run()", e);
                        BLog.e("PlayerFragment#onKeyEnable#run()", e);
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onKeyEnable()", e);
            BLog.e("PlayerFragment#onKeyEnable()", e);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onKeyEnable()");
        }
    }
    // endregion

    // region OnBufferingUpdateListener
    @Override
    public void onBufferingUpdate(BgnExoPlayer bgnExoPlayer, int percent) {
        Timber.d("playerFragment#PacPlayer#onBufferingUpdate percent:【%d】", percent);
        BLog.i("PacPlayer#onBufferingUpdate percent:【%d】", percent);
        // Buffering reports before preparation are ignored. After it, anything under 100 percent
        // blocks the player and exactly 100 unblocks it.
        if (isPrepared) {
            if (percent < 100) {
                blockPlayer(true);
            }
            else {
                blockPlayer(false);
            }
        }
    }
    // endregion

    // region OnPreparedListener
    @Override
    public void onPrepared(BgnExoPlayer MediaPlayer) {
        try {
            Timber.d("-->playerFragment#PacPlayer#onPrepared()");
            BLog.i("PacPlayer#onPrepared");

            initBandInfo();
            setBandInfo();

            // Playback starts here only when isPlaying is already set and the autoplay flag is
            // "1". Otherwise only the progress timer runs and the controls are unblocked.
            if (isPlaying) {

                String autoplay_flag = rtn.getAutoplay_flag();

                if (autoplay_flag != null && autoplay_flag.equals("1")) {
                    videoSurfaceView.play();
                    playPause.setSelected(true);
                    isPlaying = true;

                    if (progressTimer == null) {
                        progressTimer = new Timer(true);
                        // A daemon timer with no initial delay and a 250 ms period, so progress
                        // refreshes four times a second and does not keep the process alive.
                        progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                    }
                    else {
                        progressTimer.cancel();
                        progressTimer.purge();
                        progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                    }

                    String vl_enable_f = rtn.getVl_enable_f();
                    if (vl_enable_f.equals("1")) {
                        // The interval is given in seconds. "30" gives a 30000 ms period. A
                        // non-numeric value throws here, and the outer catch then skips the rest
                        // of the setup, so isPrepared stays false.
                        int vl_interval_sec = Integer.parseInt(rtn.getVl_interval_sec());

                        putvlTimer = new Timer(true);
                        putvlTimer.schedule(new PutvlTimerTask(), 0, vl_interval_sec * 1000);
                    }

                    // Only non-VOD content has a hard stop, and only when duration is non-zero. A
                    // zero duration means no cut-off.
                    if (!isVod) {
                        if (duration != 0) {
                            durationTimer = new Timer(true);
                            durationTimer.schedule(new DurationTimerTask(), duration);
                        }
                    }
                }
            }
            else {

                if (progressTimer == null) {
                    progressTimer = new Timer(true);
                    progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                }
                else {
                    progressTimer.cancel();
                    progressTimer.purge();
                    progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                }

                blockPlayer(false);
            }

            getSubttlLanguages();

            // With a thumbnail map, the full-size backgrounds and loading spinners are shown while
            // thumbnails load. Without one, the mini backgrounds are used and the spinners stay
            // hidden.
            if (sqnscnsMap != null) {
                thumbnailBackgroundL.setImageResource(R.drawable.image_module_vod_detail_thumbnail_l);
                thumbnailBackgroundC.setImageResource(R.drawable.image_module_vod_detail_thumbnail_c);
                thumbnailBackgroundR.setImageResource(R.drawable.image_module_vod_detail_thumbnail_r);

                thumbnailProgressBarL.setVisibility(View.VISIBLE);
                thumbnailProgressBarC.setVisibility(View.VISIBLE);
                thumbnailProgressBarR.setVisibility(View.VISIBLE);
            }
            else {
                thumbnailBackgroundL.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_l);
                thumbnailBackgroundC.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_c);
                thumbnailBackgroundR.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_r);

                thumbnailProgressBarL.setVisibility(View.GONE);
                thumbnailProgressBarC.setVisibility(View.GONE);
                thumbnailProgressBarR.setVisibility(View.GONE);
            }

            thumbnailCacheManager = new ThumbnailCacheManager(
                    sqnscnsMap,
                    getActivity().getBaseContext());
            thumbnailCacheManager.setThumbnailCacheManagerListener(this);
            // The cache manager is rebuilt on every prepare, even when sqnscnsMap is null. Loading
            // starts from index 0.
            thumbnailCacheManager.getThumbnailsFromWeb(0);

            progressBar.setVisibility(View.GONE);

            // Set after the UI is ready, so buffering callbacks arriving during setup cannot block
            // or unblock half-built controls.
            isPrepared = true;
            isAdjustSurfaceView = false;

            // Runs last, so the history is recorded only when every earlier step succeeded. The
            // method itself returns at once for non-VOD content.
            registMovieHistory();

        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onPrepared()", e);
            BLog.e("PlayerFragment#onPrepared()", e);
            progressBar.setVisibility(View.GONE);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onPrepared()");
        }
    }
    // endregion

    /*
     * 視聴履歴登録（VOD再生時のみ）
     */
    private void registMovieHistory() {
        try {
            Timber.d("-->playerFragment#registMovieHistory()");

            // History is recorded only for VOD. Live or special-news streams send nothing.
            if (!isVod) {
                return;
            }

            RegistMovieHistoryRequestBean bean = new RegistMovieHistoryRequestBean();
            bean.setContents_id(album_contents_id);
            bean.setMv_id(movie_id);

            RegistMovieHistoryTask task = new RegistMovieHistoryTask();
            task.setListener(new RegistMovieHistoryTaskListener() {

                @Override
                public void registMovieHistoryOnResponse(RegistMovieHistoryResponseBean bean) {

                    try {
                        Timber.d("playerFragment#registMovieHistoryOnResponse()");

                        // The viewing-limit info is forwarded only when the response has data, the
                        // info is present and a listener is set. A missing piece is silently
                        // ignored.
                        if (bean.getData() != null
                                && bean.getData().getViewing_limit_user_info() != null
                                && onChangedLimitUserInfo != null) {

                            RegistMovieHistoryResponseBean.Viewing_limit_user_info viewing_limit_user_info = bean.getData().getViewing_limit_user_info();
                            // All four fields must be non-null before the listener is told. A
                            // partial record is only logged.
                            if (viewing_limit_user_info.getType() != null
                                    && viewing_limit_user_info.getBegin_view_flg() != null
                                    && viewing_limit_user_info.getDay1() != null
                                    && viewing_limit_user_info.getDay2() != null) {

                                onChangedLimitUserInfo.onChangedLimitUserInfo(viewing_limit_user_info);
                            }
                            else {
                                Timber.d("registMovieHistoryOnResponse: invalid response: type=%s, begin=%s, day1=%s, day2=%s", viewing_limit_user_info.getType(), viewing_limit_user_info.getBegin_view_flg(),
                                        viewing_limit_user_info.getDay1(), viewing_limit_user_info.getDay2());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void registMovieHistoryOnException(Exception e) {
                    e.printStackTrace();
                    Timber.e("playerFragment#registMovieHistoryOnException()");
                }

                @Override
                public void registMovieHistoryOnMentenance(BaseResponseBean bean) {
                    Timber.d("playerFragment#registMovieHistoryOnMentenance()");
                }

            });
            task.execute(bean);
        }
        finally {
            Timber.d("<--playerFragment#registMovieHistory()");
        }
    }

    // region OnDispStartListener
    @Override
    public void onDispStart(BgnExoPlayer bgnExoPlayer) {

        BLog.i("PacPlayer#onDispStart");

    }
    // endregion

    // region OnVideoSizeChangedListener
    @Override
    public void onVideoSizeChanged(BgnExoPlayer bgnExoPlayer, int width, int height) {

        try {
            Timber.d("-->playerFragment#PacPlayer#onVideoSizeChanged");
            Timber.d("playerFragment#PacPlayer#onVideoSizeChanged w:【%d】 h:【%d】", width, height);

            BLog.i("PacPlayer#onVideoSizeChanged w:【%d】 h:【%d】", width, height);

            this.width = width;
            this.height = height;

            // Only the first size report after each prepare resizes the surface. Later reports
            // just update width and height.
            if (!isAdjustSurfaceView) {
                adjustSurfaceView();
                isAdjustSurfaceView = true;

                if (!isPortrait()) {
                    // In landscape the title box fades out 5 seconds after the surface is first
                    // sized. Portrait keeps it visible.
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onVideoSizeChanged()", e);
            BLog.e("PlayerFragment#onVideoSizeChanged()", e);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onVideoSizeChanged");
        }
    }
    // endregion

    // region OnCompletionListener
    @Override
    public void onCompletion(BgnExoPlayer bgnExoPlayer) {

        try {
            Timber.d("-->playerFragment#PacPlayer#onCompletion()");

            BLog.i("PacPlayer#onCompletion");

            complete();

        }
        catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onCompletion()", e);
            BLog.e("PlayerFragment#onCompletion()", e);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onCompletion()");
        }
    }

    // 連続再生が有効なら次を再生し、そうでなければ操作を無効にして再生を完了する
    private void complete() {
        // Set only when continuous play is on and a next item is playable. Both orientations apply
        // the same test.
        boolean needToPlayNext = false;
        if (nonStopPlay.getSelected()) {
            if (isPortrait()) {
                Timber.d("isPortrait()");
                BLog.d("isPortrait()");
                if (isNextPlayable) {
                    Timber.d("playNextPortrait.getVisibility() == View.VISIBLE");
                    BLog.d("playNextPortrait.getVisibility() == View.VISIBLE");
                    needToPlayNext = true;
                    onPlayerActionListener.onPlayNext();
                }
            }
            else {
                Timber.d("isLandScape");
                BLog.d("isLandScape");
                if (isNextPlayable) {
                    Timber.d("playNext.getVisibility() == View.VISIBLE");
                    BLog.d("playNext.getVisibility() == View.VISIBLE");
                    needToPlayNext = true;
                    onPlayerActionListener.onPlayNext();
                }
            }
        }

        // Thumbnail cache and progress timer are released whether or not the next item plays. The
        // timer is nulled so onPrepared creates a fresh one.
        if (thumbnailCacheManager != null) {
            thumbnailCacheManager.purge();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        // Controls are disabled and completePlay runs only when nothing follows. Otherwise
        // onPlayNext has already taken over.
        if (!needToPlayNext) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        thumbnailSeekBar.setEnabled(false);
                        if (setting != null) {
                            setting.setEnabled(false);
                        }
                        if (subtitles != null) {
                            for (RadioButton subtitle : subtitles) {
                                subtitle.setEnabled(false);
                            }
                        }
                        playPause.setEnabled(false);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("PlayerFragment#PacPlayer#onCompletion#run()", e);
                        BLog.e("PlayerFragment#onCompletion#run()", e);
                    }
                }
            });

            // 完了時の処理
            completePlay();
        }
    }

    /**
     * 指定時間経過処理
     *
     */
    private class DurationTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
            	// TimerTask runs on the timer's own thread, so the pause and completion are posted
            	// through handler to touch the views.
            	handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoSurfaceView.pause();

                            purge();
                            completePlay();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#DurationTimerTask#run()", e);
                BLog.e("PlayerFragment#DurationTimerTask#run()", e);
            }
        }
    }
    // endregion

    // region OnSeekCompleteListener
    @Override
    public void onSeekComplete(BgnExoPlayer bgnExoPlayer) {

        try {
            Timber.d("-->playerFragment#PacPlayer#onSeekComplete()");

            BLog.i("PacPlayer#onSeekComplete");

            // Hides the loading indicator and shows the playing state once a seek lands, whatever
            // the state before the seek.
            progressBar.setVisibility(View.GONE);
            playPause.setSelected(true);

        }
        catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onSeekComplete()", e);
            BLog.e("PlayerFragment#onSeekComplete()", e);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onSeekComplete()");
        }
    }
    // endregion

    // region OnInfoListener
    @Override
    public boolean onInfo(BgnExoPlayer bgnExoPlayer, int what, int extra) {

        Timber.d("playerFragment#PacPlayer#onInfo what:【%d】 extra:【%d】", what, extra);

        BLog.i("PacPlayer#onInfo what:【%d】 extra:【%d】", what, extra);

        // Returning false leaves info events unhandled. They are only logged.
        return false;
    }

    // endregion

    // region OnErrorListener
    @Override
    public boolean onError(BgnExoPlayer bgnExoPlayer, int what, int extra) {
        try {
            Timber.d("-->playerFragment#PacPlayer#onError()");

            Timber.e("playerFragment#PacPlayer#onError what:【%d】 extra:【%d】", what, extra);

            BLog.e("PacPlayer#onError what:【%d】 extra:【%d】", what, extra);

            // Any error ends loading at once, before the message is built.
            progressBar.setVisibility(View.GONE);

            String msg = "";

            switch (what) {
                case 1:

                    if (extra == -404) {
                        msg = getResources().getString(R.string.live_pacplayer_not_connected_error) + "(1/-404)";
                    }
                    if (extra == -3) {
                        msg = getResources().getString(R.string.live_pacplayer_not_connected_error) + "(1/-3)";
                    }
                    if (extra == -1) {
                        msg = getResources().getString(R.string.live_pacplayer_not_connected_error) + "(1/-1)";
                    }
                    else {
                        msg = getResources().getString(R.string.live_pacplayer_not_connected_error);
                        msg = msg + String.format("(%d/%d)", what, extra);
                    }

                    break;

                case 100:
                    // Code 100 with extra 550 is an unstable line. It shows its own message and
                    // returns early, so the shared posting below is skipped.
                    if (extra == 550) {
                        msg = getResources().getString(R.string.live_pacplayer_bad_line_state);

                        /*
                         * 通信回線不安定
                         */
                        if (msg.length() > 0) {
                            final String msg2 = msg;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        purge();
                                        ((ModuleBaseActivity) getActivity()).showError(msg2, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Timber.e("PlayerFragment#PacPlayer#onError#run()", e);
                                        BLog.e("PlayerFragment#onError#run()", e);
                                    }
                                }
                            });
                        }

                        // This is the only path that returns true. Every other error, including
                        // those whose message is posted below, returns false.
                        return true;
                    }
                    else {
                        msg = getResources().getString(R.string.live_pacplayer_not_connected_error);
                        msg = msg + String.format("(%d/%d)", what, extra);
                    }

                    break;

                default:
                    msg = getString(R.string.live_pacplayer_unknown_error);
                    msg = msg + String.format("(%d/%d)", what, extra);
                    break;
            }

            // Every branch above leaves a non-empty message, so an error dialog is posted after
            // purging the player. purge runs on the handler's thread together with the dialog.
            if (msg.length() > 0) {
                final String msg2 = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            purge();
                            ((ModuleBaseActivity) getActivity()).showError(msg2, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("PlayerFragment#PacPlayer#onError#run()", e);
                            BLog.e("PlayerFragment#onError#run()", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onError()", e);
            BLog.e("PlayerFragment#PacPlayer#onError()", e);
        }
        finally {
            Timber.d("<--playerFragment#PacPlayer#onError()");
        }
        // Also reached when building or posting the message throws, so a failure here reports the
        // error as unhandled.
        return false;
    }
    // endregion
}
