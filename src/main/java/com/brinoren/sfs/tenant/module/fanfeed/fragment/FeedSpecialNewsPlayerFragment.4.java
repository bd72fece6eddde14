package com.brinoren.sfs.tenant.module.fanfeed.fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.core.Preference;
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
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;
import com.brinoren.sfs.tenant.module.vod.manager.ThumbnailCacheManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import timber.log.Timber;

/**
 * Player screen for a special-news feed item. Clicks are handled in two modes chosen by isVod: a
 * plain thumbnail/category mode, and a full player-control mode. In portrait, the controls fade
 * out 5000 ms after the last interaction.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment
        implements
        View.OnClickListener,
        Animation.AnimationListener,
        SeekBar.OnSeekBarChangeListener,
        OnBufferingUpdateListener, OnCompletionListener, OnDispStartListener,
        OnErrorListener, OnPlayerErrorListener, OnInfoListener,
        OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener,
        OnKeyEnableListener, BgnBrokerListener, ThumbnailCacheManagerListener,
        FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener,
        SubscriptionStatusInAppTaskListener {

    private String activeSubtitleLang;
    private int album_contents_id;
    private ToggleButton bitrateSetting;
    private final FanfeedDetailCommonActivityFragmentAttachment commonAttachment;
    private RelativeLayout nextPrevMovieLayout;
    private LinearLayout playerLayout;
    private ImageView playPrev;
    private ImageView playNext;
    private ImageView playPrevPortrait;
    private ImageView playNextPortrait;
    private ToggleButton playPause;

    private VideoSurfaceView videoSurfaceView;
    private Timer putvlTimer;
    private ToggleButton setting;

    private LinearLayout bitrateSettingLayout;
    private LinearLayout menuLayout;
    private LinearLayout progressBar;

    private ToggleButton nonStopPlay;
    private ToggleButton fullScreen;
    private ThumbnailSeekBar thumbnailSeekBar;

    private String movie_id;
    private String c;
    private int contents_id;
    private int device_cd;

    private InitResponseBean.Rtn rtn;
    private Map<String, String> subtitleLangMap;
    private RadioButton selectedSubtitleButton;
    private ArrayList<RadioButton> subtitles;
    private CaptionResponseBean subttlXmlBean;
    private int landScapeDisplayMode;
    private boolean isPlaying;
    private Runnable movieOptionFadeOutRunnable;
    private Runnable playerLayoutFadeOutRunnable;
    private Runnable nextPrevMovieLayoutFadeOutRunnable;
    private Runnable menuLayoutFadeOutRunnable;
    private Runnable movieTitleBoxFadeOutRunnable;
    private Runnable bitrateSettingLayoutFadeOutRunnable;
    private LinearLayout movieTitleBox;
    private boolean isAmimating;
    private boolean isVod;
    private boolean isPlayable;
    private boolean isRequestingPlayable;

    private int contentsType;

    private OnPlayerActionListener onPlayerActionListener;
    private int height;
    private Handler handler;
    private ArrayList<ToggleTextView> bands;

    private ThumbnailCacheManager thumbnailCacheManager;

    /**
     * Cancels every pending fade-out so none fires after the reset, then clears the animating flag
     * and returns landscape display mode to 1.
     */
    private void initAnimationFlags() {
        try {
            Timber.d("-->PlayerFragment#initAnimationFlags()");
            BLog.d("-->PlayerFragment#initAnimationFlags()");
            if (handler != null) {
                handler.removeCallbacks(movieOptionFadeOutRunnable);
                handler.removeCallbacks(playerLayoutFadeOutRunnable);
                handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                handler.removeCallbacks(menuLayoutFadeOutRunnable);
                handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);
            }
            isAmimating = false;
            landScapeDisplayMode = 1;
        } finally {
            Timber.d("<--PlayerFragment#initAnimationFlags()");
            BLog.d("<--PlayerFragment#initAnimationFlags()");
        }
    }

    /**
     * Disables the controls and shows the progress bar while blocked. onClick treats a visible
     * progress bar as "busy" and ignores taps. bands, thumbnailSeekBar, playPause and progressBar
     * must already exist; setting and subtitles may be null.
     */
    private void blockPlayer(boolean block) {

        try {
            Timber.d("-->PlayerFragment#blockPlayer(%b))", block);
            BLog.d("-->PlayerFragment#blockPlayer(%b))", block);

            for (ToggleTextView band : bands) {
                band.setEnabled(!block);
            }
            thumbnailSeekBar.setEnabled(!block);
            if (setting != null) {
                setting.setEnabled(!block);
            }
            if (subtitles != null) {
                for (RadioButton lang : subtitles) {
                    lang.setEnabled(!block);
                }
            }
            playPause.setEnabled(!block);
            progressBar.setVisibility(block ? View.VISIBLE : View.GONE);
        } finally {
            Timber.d("<--PlayerFragment#blockPlayer()");
            BLog.d("<--PlayerFragment#blockPlayer()");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Timber.d("-->PlayerFragment#onClick()");
            BLog.d("-->PlayerFragment#onClick()");

            if (!isVod) {
                //vod以外の動画再生クリックイベント
                switch (v.getId()) {
                    case R.id.vod_detail_player_thumb: {
                        // A playability check is still in flight, so the tap is dropped rather
                        // than queued.
                        if (isRequestingPlayable) return;
                        if (isPlayable) {
                            play();
                        }
                        break;
                    }
                    case R.id.fanfeed_detail_btn_category_detail: {
                        FanfeedDetailModel detailModel = commonAttachment.getDetailModel();
                        Intent intent = new Intent(getActivity(), VodDetailCompatActivity.class);
                        intent.putExtra(VodDetailCompatActivity.INTENT_ALBUM_CONTENTS_ID, detailModel.albumContentsId());
                        intent.putExtra(VodDetailCompatActivity.INTENT_CONTENTS_ID, detailModel.contentsId());
                        startActivity(intent);
                    }
                }
            } else {
                //vodのみ動画再生クリックイベント
                if (isPortrait()) {
                    handler.removeCallbacks(movieOptionFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                }
                // Visible only while blockPlayer(true) is in effect, so every tap is ignored until
                // unblocked.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Checked before the playerLayout visibility test below, so tapping the video can
                // still bring back hidden controls.
                if (v == videoSurfaceView) {
                    onVideoSurfaceViewClick();
                    return;
                }
                // With the controls gone, no button below may react.
                if (playerLayout.getVisibility() == View.GONE) {
                    return;
                }
                if (v == playPause) {
                    if (playerLayout.getVisibility() == View.VISIBLE) {
                        playPauseOnClick(v);
                    } else {
                        onVideoSurfaceViewClick();
                    }
                    return;
                }
                // Prev/next only applies when contentsType is 1. This branch does not return, so
                // the checks that follow still run for the same view.
                if (contentsType == 1) {
                    if (v == playPrev || v == playNext || v == playPrevPortrait || v == playNextPortrait) {
                        if (playerLayout.getVisibility() == View.VISIBLE) {
                            playPrevNextClick(v);
                        } else {
                            onVideoSurfaceViewClick();
                        }
                    }
                }
                if (v == setting) {
                    settingOnClick(v);
                    return;
                }
                // Tapping the subtitle language that is already selected does nothing. Any other
                // choice clears all buttons first, so only one stays selected.
                if (v instanceof RadioButton) {
                    if (v != selectedSubtitleButton) {
                        allSubtitleOff();
                        subtitleButtonSelect((RadioButton) v, true);
                        setSubtitleLang((RadioButton) v);
                    }
                }
                if (v == nonStopPlay) {
                    nonStopPlayOnClick();
                    return;
                }
                if (v == bitrateSetting) {
                    bitrateSettingOnClick();
                    return;
                }
                // A tag of Integer 0 marks the band on/off toggle, kept apart from the per-band
                // tags matched below.
                if (v.getTag() != null && v.getTag().equals(0)) {
                    if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                        bandOnOffClick(v);
                    } else {
                        onVideoSurfaceViewClick();
                    }
                    return;
                }

                boolean isBandClick = false;
                // Band tags are only matched once rtn is set. Until then every unmatched view
                // falls to the full-screen check.
                if (rtn != null) {
                    for (ToggleTextView band : bands) {
                        if (v.getTag() != null && v.getTag().equals(band.getTag())) {
                            isBandClick = true;
                            break;
                        }
                    }
                }
                if (isBandClick == false) {
                    if (v == fullScreen) {
                        fullScreenOnClick();
                    }
                    return;
                }
                if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                    bandClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#onClick()", e);
            BLog.e("PlayerFragment#onClick()", e, new Object[0]);
        } finally {
            Timber.d("<--PlayerFragment#onClick()");
            BLog.d("<--PlayerFragment#onClick()");
        }
    }

    /**
     * In portrait, toggles the controls, but never while an animation is running. In landscape,
     * the layout is handed to dispatchAnimation(1).
     */
    private void onVideoSurfaceViewClick() {
        try {
            Timber.d("-->PlayerFragment#onVideoSurfaceViewClick()");
            BLog.d("-->PlayerFragment#onVideoSurfaceViewClick()");
            if (isPortrait()) {
                if (playerLayout.getVisibility() != View.VISIBLE && !isAmimating) {
                    movieOptionFadeIn();
                }
                if (playerLayout.getVisibility() == View.VISIBLE && !isAmimating) {
                    handler.removeCallbacks(movieOptionFadeOutRunnable);
                    movieOptionFadeOut();
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextPrevMovieLayout
                        .getLayoutParams();
                int marginTop = params.topMargin;
                int visible_height = movieTitleBox.getHeight();
                // The title box reports height 0 before it has been laid out. In that case the
                // existing margin is kept rather than collapsing it to 0.
                if (visible_height > 0) {
                    params.topMargin = visible_height;
                    nextPrevMovieLayout.setLayoutParams(params);
                }
                dispatchAnimation(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("PlayerFragment#onVideoSurfaceViewClick()", e);
            BLog.e("PlayerFragment#onVideoSurfaceViewClick()", e, new Object[0]);
        } finally {
            Timber.d("<--PlayerFragment#onVideoSurfaceViewClick()");
            BLog.d("<--PlayerFragment#onVideoSurfaceViewClick()");
        }
    }

    /**
     * A selected playPause means "playing". Pausing stops the putvl timer and records history.
     * Resuming does not call play() directly: it first asks the server for player parameters.
     */
    private void playPauseOnClick(View v) {
        try {
            Timber.d("-->PlayerFragment#playPauseOnClick()");
            BLog.d("-->PlayerFragment#playPauseOnClick()");
            if (isPortrait()) {
                handler.removeCallbacks(movieOptionFadeOutRunnable);
                handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            }
            // The timer is cancelled and nulled before pausing. That lets the success path below
            // start exactly one new timer on resume.
            if (playPause.getSelected()) {
                if (putvlTimer != null) {
                    putvlTimer.cancel();
                    putvlTimer = null;
                }
                videoSurfaceView.pause();
                isPlaying = false;
                //映像を一時停止にした場合も履歴追加を行う
                logHistory();
                playPause.toggle();

            } else {
                PlayerParamRequestBean requestBean = new PlayerParamRequestBean();
                requestBean.setContents_id(contents_id);
                requestBean.setComposed_contents_id(album_contents_id);
                requestBean.setC(c);
                requestBean.setDevice_cd(device_cd);
                requestBean.setMovie_id(movie_id);
                PlayerParamTask task = new PlayerParamTask();
                task.setListener(new PlayerParamTaskListener() {
                    @Override
                    public void playerParamOnResponse(PlayerParamResponseBean bean) {
                        try {
                            // Only a result code starting with "S" starts playback. Any other code
                            // clears state and shows the server's message.
                            if (bean.getHead().getResultCode().startsWith("S")) {
                                progressBar.setVisibility(View.GONE);
                                videoSurfaceView.play();
                                // The null check keeps a second resume from stacking another
                                // timer.
                                if (rtn.getVl_enable_f().equals("1") && putvlTimer == null) {

                                    // The interval is given in seconds. For example, "30"
                                    // schedules the task every 30000 ms, with the first run
                                    // immediately (delay 0). A non-numeric value throws here, and
                                    // the catch below only prints it, so playPause.toggle() is
                                    // skipped.
                                    int interval = Integer.parseInt(rtn.getVl_interval_sec());
                                    // Daemon timer, so its thread does not keep the process alive.
                                    putvlTimer = new Timer(true);
                                    putvlTimer.schedule(new PutvlTimerTask(), 0,
                                            interval * 1000);
                                }
                                playPause.toggle();
                            }
                            else {
                                purge();
                                ((ModuleBaseActivity) getActivity()).showAlert(bean.getHead().getMessage());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void playerParamOnException(Exception e) {
                        try
                        {
                            purge();
                            ((ModuleBaseActivity) getActivity()).showError(e);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void playerParamOnMentenance(BaseResponseBean bean) {
                        try
                        {
                            purge();
                            ((ModuleBaseActivity) getActivity()).showMaintain(bean);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                task.execute(requestBean);
            }

            // Restarts the portrait auto-hide countdown. It runs on both the pause and resume
            // paths, even though resume completes asynchronously.
            if (isPortrait()) {
                handler.postDelayed(movieOptionFadeOutRunnable, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Timber.d("<--PlayerFragment#playPauseOnClick()");
            BLog.d("<--PlayerFragment#playPauseOnClick()");
        }
    }

    /**
     * Saves a lock matching the current orientation and requests that orientation from the
     * activity, so the screen stops rotating.
     */
    private void lockSdreenOnClick(View v) {
        try {
            Timber.d("-->PlayerFragment#lockScreenOnClick()");
            BLog.d("-->PlayerFragment#lockScreenOnClick()");
            com.brinoren.sfs.common.core.Preference.setLockScreen(true);
            if (isPortrait()) {
                com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(true);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(false);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (isPortrait()) {
                handler.postDelayed(movieOptionFadeOutRunnable, 5000);
            }
        } finally {
            Timber.d("<--PlayerFragment#lockScreenOnClick()");
            BLog.d("<--PlayerFragment#lockScreenOnClick()");
        }
    }

    /**
     * Blocks the player before switching movies. Control returns through the unblocking path once
     * the next movie is ready.
     */
    private void playPrevNextClick(View v) {

        try {
            Timber.d("-->PlayerFragment#playPrevNextClick()");
            BLog.d("-->PlayerFragment#playPrevNextClick()");
            purge();
            blockPlayer(true);
            if (isPortrait()) {
                handler.removeCallbacks(movieOptionFadeOutRunnable);
            }
            // Passing null skips stopping the surface view but still resets the state.
            if (v != null) {
                videoSurfaceView.stop();
            }
            // Deselecting puts the button in the "not playing" state, so the next tap goes through
            // the player-parameter request again.
            playPause.setSelected(false);
            if (v != playPrev) {
                ImageView prevPortrait = playPrevPortrait;
            }
            if (v != null) {
                if (v != playNext) {
                    ImageView nextPortrait = playNextPortrait;
                }
            }
            if (contentsType == 1) {
                if (onPlayerActionListener != null) {
                    if (v == playNext || v == playNextPortrait) {
                        onPlayerActionListener.onPlayNext();
                    } else if (v == playPrev || v == playPrevPortrait) {
                        onPlayerActionListener.onPlayPrev();
                    }
                }
            }

            // The auto-hide is only re-armed if the controls are still showing; otherwise there is
            // nothing to fade.
            if (isPortrait() && playerLayout.getVisibility() == View.VISIBLE) {
                handler.postDelayed(movieOptionFadeOutRunnable, 5000);
            }
            // Cached thumbnails belong to the movie being left, so they are dropped.
            if (thumbnailCacheManager != null) {
                thumbnailCacheManager.purge();
            }
        } finally {
            Timber.d("<--PlayerFragment#playPrevNextClick()");
            BLog.d("<--PlayerFragment#playPrevNextClick()");
        }
    }

    /**
     * Portrait toggles the menu in place and re-arms the auto-hide. Landscape hands off to
     * dispatchAnimation(2).
     */
    private void settingOnClick(View v) {
        if (isPortrait()) {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayoutFadeOut();
            } else {
                menuLayoutFadeIn();
            }
            handler.postDelayed(movieOptionFadeOutRunnable, 5000);
        } else {
            dispatchAnimation(2);
        }
    }

    /**
     * Binary search for the caption covering msec in the active language. The halving assumes the
     * lines are ordered by time. Returns null when there are no captions, no active language, or
     * no lines for it.
     */
    private CaptionResponseBean.TextlineAttr searchCurrentSubtitle(int msec) {
        if (subttlXmlBean == null) {
            return null;
        }
        if (subttlXmlBean.getSubttlMap() == null) {
            return null;
        }
        if (TextUtils.isEmpty(activeSubtitleLang)) {
            return null;
        }
        // Milliseconds to seconds, to match floatFormat. For example, 12345 ms becomes 12.345.
        float playTime = msec / 1000.0f;

        String targetLanguageKey = subtitleLangMap.get(activeSubtitleLang);
        List<CaptionResponseBean.TextlineAttr> textlineAttrs = subttlXmlBean.getSubttlMap().get(targetLanguageKey);
        if (textlineAttrs == null || textlineAttrs.size() == 0) {
            return null;
        }
        int minIdx = 0;
        int maxIdx = textlineAttrs.size() - 1;
        // With 5 lines the search starts at index 2.
        int middleIdx = (int) Math.floor(textlineAttrs.size() / 2);
        CaptionResponseBean.TextlineAttr currentSubtitle;
        currentSubtitle = textlineAttrs.get(textlineAttrs.size() / 2);
        for (; ; ) {
            // Both bounds are strict, so a time exactly on a start or end is not "inside". It
            // moves the search instead.
            if (floatFormat(currentSubtitle.getStart()) < playTime
                    && playTime < floatFormat(currentSubtitle.getEnd())) {
                return currentSubtitle;
            }
            // Moving left halves the index toward 0 instead of narrowing from minIdx.
            if (playTime <= floatFormat(currentSubtitle.getStart())) {
                maxIdx = middleIdx;
                middleIdx = (int) Math.floor(middleIdx / 2);
                currentSubtitle = textlineAttrs.get(middleIdx);
            } else if (floatFormat(currentSubtitle.getEnd()) <= playTime) {
                minIdx = middleIdx;
                middleIdx = (int) Math.floor((maxIdx - middleIdx) / 2) + middleIdx;
                currentSubtitle = textlineAttrs.get(middleIdx);
            } else {
                // Reached only when a comparison is NaN-free yet fits none of the branches above.
                // No caption is shown.
                return null;
            }
            // Stops once middleIdx meets either bound. The line found there is returned without
            // re-checking its time range.
            if (!((middleIdx != maxIdx) && (middleIdx != minIdx))) {
                if (middleIdx + 1 < textlineAttrs.size()) {
                    return textlineAttrs.get(middleIdx);
                }
                // the search can no longer narrow down; stop instead of looping forever
                return null;
            }

        }
    }

    /**
     * Converts an "HH:mm:ss.SSS" stamp to seconds. For example, "00:01:02.500" gives 0*3600 + 1*60
     * + 2 + 500/1000 = 62.5. An unparseable stamp reads as 0.0, which places it at the very start.
     */
    private float floatFormat(String str) {
        // A new formatter is built on each call, because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.JAPAN);
        Date d;
        try {
            d = sdf.parse(str);
        } catch (ParseException e) {
            Timber.e("字幕表示時間の計算でエラーが発生しました。", e);
            BLog.e("字幕表示時間の計算でエラーが発生しました。", e, new Object[0]);
            return 0.0f;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Parses through Calendar fields, so only hour, minute, second and millisecond count.
        // Hours above 23 are not preserved.
        float hour = (float) (60 * 60 * c.get(Calendar.HOUR_OF_DAY));
        float minute = (float) (60 * c.get(Calendar.MINUTE));
        float second = c.get(Calendar.SECOND);
        float millisecond = c.get(Calendar.MILLISECOND);
        return hour + minute + second + millisecond / 1000.0f;
    }
}
