package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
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
import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.OutlineTextView;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Player fragment that shows and hides its overlay controls on a timer: each panel, once shown, is
 * given a 5000 ms hide runnable on the handler.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment implements
        View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, OnBufferingUpdateListener, OnCompletionListener, OnDispStartListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnKeyEnableListener, BgnBrokerListener, ThumbnailCacheManagerListener, FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, SubscriptionStatusInAppTaskListener {

    /** スレットセーフ用ハンドラ */
    private Handler handler;

    /** 処理中フラグ */
    private boolean isAmimating;

    /** 横画面時の表示モード */
    private int landScapeDisplayMode;

    /** 画質ボタンリスト */
    private ArrayList<ToggleTextView> bands;



    /** 動画タイトル背景 */
    private LinearLayout movieTitleBox;
    /** 再生ボタン・設定ボタンレイアウト */
    private LinearLayout playerLayout;
    /** 前・次動画レイアウト */
    private RelativeLayout nextPrevMovieLayout;
    /** メニューレイアウト */
    private LinearLayout menuLayout;
    /** ビットレート設定レイアウト */
    private LinearLayout bitrateSettingLayout;
    /** サムネイルレイアウト */
    private RelativeLayout thumbnailLayout;
    /** 前動画ボタン */
    private ImageView playPrevPortrait;
    /** 次動画ボタン */
    private ImageView playNextPortrait;
    /** 再生・停止ボタン */
    private ToggleButton playPause;
    /** 無停止・連続再生ボタン */
    private ToggleButton nonStopPlay;
    /** ビットレート設定ボタン */
    private ToggleButton bitrateSetting;
    /** 設定ボタン */
    private ToggleButton setting;
    /** フルスクリーンボタン */
    private ToggleButton fullScreen;

    /** 動画表示Surface */
    private VideoSurfaceView videoSurfaceView;

    /** 字幕親レイアウト */
    private FrameLayout subtitleLayout;
    /** 字幕表示部分 */
    private OutlineTextView outlineTextView;

    /** アクティブ字幕言語 */
    private String activeSubtitleLang;
    /** 現在の字幕テキスト */
    private CaptionResponseBean.TextlineAttr currentTextline;
    /** 字幕有無を保持 **/
    private int subtitleVisibleState;


    private Animation menuLayoutFadeInAnimation;
    private Animation menuLayoutFadeOutAnimation;
    private Animation bitrateSettingLayoutFadeInAnimation;
    private Animation bitrateSettingLayoutFadeOutAnimation;
    private Animation playerLayoutFadeInAnimation;
    private Animation playerLayoutFadeOutAnimation;
    private Animation movieTitleBoxFadeInAnimation;
    private Animation movieTitleBoxFadeOutAnimation;
    private Animation nextPrevMovieLayoutFadeInAnimation;
    private Animation nextPrevMovieLayoutFadeOutAnimation;

    private Animation movieOptionFadeInAnimation;
    private Animation movieOptionFadeOutAnimation;

    /**
     * Each FadeOutRunnable is posted with a 5000 ms delay and removed before it is posted again.
     */
    private Runnable menuLayoutFadeOutRunnable;

    private Runnable bitrateSettingLayoutFadeOutRunnable;

    private Runnable playerLayoutFadeOutRunnable;

    private Runnable movieTitleBoxFadeOutRunnable;

    private Runnable nextPrevMovieLayoutFadeOutRunnable;

    private Runnable movieOptionFadeOutRunnable;
    /** 一時停止か否か */
    private boolean isPaused;

    /**
     * 字幕出力
     */
    private void setSubtitle() {

        if (TextUtils.isEmpty(activeSubtitleLang))
            return;

        // The position is in milliseconds and the caption bounds are in seconds. For example,
        // 12500 ms becomes 12.5 s, which lies inside a line running from 12.0 to 14.0.
        float currentVal = videoSurfaceView.getCurrentPosition() / 1000f;
        // 直前保持の時間チェックを行う(カレントポジションはミリ秒なので、1000で割って秒にしている)
        if (currentTextline == null || currentVal < (floatFormat(currentTextline.getStart())) || (floatFormat(currentTextline.getEnd())) < currentVal) {
            // 見つけられた字幕情報をより新しいモノで保持
            CaptionResponseBean.TextlineAttr info = searchCurrentSubtitle(videoSurfaceView.getCurrentPosition());
            // No caption covers the current position, so the layout is left as it is.
            if (info == null) {
                return;
            } else {
                currentTextline = info;
            }
        }
        // 取得した時間帯の情報と照合
        float curr = videoSurfaceView.getCurrentPosition() / 1000f;
        // The cached line is reused while the position stays inside its bounds. A new search only
        // runs once the position leaves them.
        if ((floatFormat(currentTextline.getStart()) <= curr) && (curr <= floatFormat(currentTextline.getEnd()))) {
            // すでに表示しているものは処理しない
            if (outlineTextView.getText().equals(currentTextline.getTextline())) {
                return;
            }

            // テキスト情報をセット
            outlineTextView.setText(currentTextline.getTextline());

            Timber.d("字幕表示 start【%S】current【%f】end【%s】\r\n【%s】", currentTextline.getStart(), curr, currentTextline.getEnd(), currentTextline.getTextline());
            BLog.d("字幕表示 start【%S】current【%f】end【%s】\r\n【%s】", currentTextline.getStart(), curr, currentTextline.getEnd(), currentTextline.getTextline());
        } else {
            // 表示時間外の場合は空にして非表示
            subtitleLayout.setVisibility(View.GONE);
            outlineTextView.setText("");
        }
        // 字幕情報がない場合ここでreturnさせる
        if (currentTextline == null) {
            Timber.w("字幕情報がありません。");
            BLog.w("字幕情報がありません。");
            return;
        }

        // The layout is only made visible when there is text, with the line count taken from the
        // caption.
        if (!TextUtils.isEmpty(outlineTextView.getText())) {
            outlineTextView.setLines(currentTextline.getLineCnt());
            subtitleLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 画質〈自動〉ボタンフェード動作処理
     *
     * @param view
     *            画質〈自動〉ボタン
     */
    private void bandOnOffClick(View view) {
        // A tap on the button that is already active does nothing, so the stream is not restarted.
        if (view.getTag().equals(com.brinoren.sfs.common.core.Preference.getBitrate()))
            return;
        // In portrait the pending hide is cancelled here and posted again below, so the options
        // stay up for 5000 ms after the tap.
        if (isPortrait()) {
            handler.removeCallbacks(movieOptionFadeOutRunnable);
        }

        // 再生するstreamのbitrateを自動に変更
        com.brinoren.sfs.common.core.Preference.setBitrate(0);
        videoSurfaceView.playAutoBandWidth();

        for (ToggleTextView tv : bands) {
            if (tv.getTag().equals(0)) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }

        if (isPortrait()) {
            handler.postDelayed(movieOptionFadeOutRunnable, 5000);
        } else {
            // In landscape this only restarts the timers when a settings panel is open (mode 3).
            dispatchAnimation(3);
        }
    }

    /**
     * 画質〈マニュアル〉ボタンフェード動作処理
     *
     * @param view
     *            画質〈マニュアル〉ボタン
     */
    private void bandClick(View view) {
        if (view.getTag().equals(com.brinoren.sfs.common.core.Preference.getBitrate()))
            return;
        blockPlayer(true);
        if (isPortrait()) {
            handler.removeCallbacks(movieOptionFadeOutRunnable);
        }
        ToggleTextView tv = (ToggleTextView) view;
        // 初期化
        for (ToggleTextView tx : bands) {
            tx.setSelected(false);
        }

        tv.toggle();
        // The tag must hold an integer bitrate. A non-numeric tag throws NumberFormatException
        // here.
        int band = Integer.parseInt(tv.getTag().toString());

        // 再生するstreamのbitrateを手動に変更
        com.brinoren.sfs.common.core.Preference.setBitrate(band);
        videoSurfaceView.playManualBandWidth(band);

        if (isPortrait()) {
            handler.postDelayed(movieOptionFadeOutRunnable, 5000);
        } else {
            dispatchAnimation(3);
        }
    }

    /**
     * 画質ボタンフェード動作処理
     *
     */
    private void bitrateSettingOnClick() {
        if (isPortrait()) {
            if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                bitrateSettingLayoutFadeOut();
            } else {
                bitrateSettingLayoutFadeIn();
            }
            // This posts without removing first.
            handler.postDelayed(movieOptionFadeOutRunnable, 5000);
        } else {
            dispatchAnimation(4);
        }
    }


    /**
     * 自動停止・無停止再生ボタンの利用情報変更処理
     */
    private void nonStopPlayOnClick() {
        // The button state and the stored flag are always flipped together, so they stay in step.
        if (nonStopPlay.getSelected()) {
            // 自動停止ONを設定
            nonStopPlay.setSelected(false);
            com.brinoren.sfs.common.core.Preference.setNonStopFlg(false);

        } else {
            // 無停止再生ONを設定
            nonStopPlay.setSelected(true);
            com.brinoren.sfs.common.core.Preference.setNonStopFlg(true);
        }

        if (isPortrait()) {
            // The pending hide is removed before it is posted again, so only one hide is pending.
            handler.removeCallbacks(movieOptionFadeOutRunnable);
            handler.postDelayed(movieOptionFadeOutRunnable, 5000);
        } else {
            dispatchAnimation(5);
        }
    }

    /**
     * フルスクリーンボタンの利用情報変更処理
     */
    private void fullScreenOnClick() {
        // Going full screen clears the orientation lock. Returning to portrait sets it.
        if (isPortrait()) {
            com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Drives the landscape overlay. landScapeDisplayMode 1 means all controls hidden, 2 means
     * player, title and prev/next are shown, and 3 means a settings panel (menu or bitrate) is
     * open. Mode 1 toggles the controls, 2 toggles the menu, 3 restarts the hide timers, 4 toggles
     * the bitrate panel and 5 restarts the timers and flips between 2 and 3. Any other value does
     * nothing.
     */
    private void dispatchAnimation(int mode) {

        // A call that arrives while isAmimating is set is dropped, not queued, so a tap during a
        // fade has no effect.
        if (isAmimating) {
            return;
        }

        switch (mode) {
            case 1:
                if (landScapeDisplayMode == 1) {
                    Log.d("dispatchAnimation", "A");
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    nextPrevMovieLayoutFadeIn();
                    landScapeDisplayMode = 2;
                } else if (landScapeDisplayMode == 2) {
                    Log.d("dispatchAnimation", "B");
                    isAmimating = true;
                    playerLayoutFadeOut();
                    movieTitleBoxFadeOut();
                    nextPrevMovieLayoutFadeOut();
                    landScapeDisplayMode = 1;
                } else if (landScapeDisplayMode == 3) {
                    Log.d("dispatchAnimation", "C");
                    isAmimating = true;
                    playerLayoutFadeOut();
                    movieTitleBoxFadeOut();
                    nextPrevMovieLayoutFadeOut();
                    menuLayoutFadeOut();
                    bitrateSettingLayoutFadeOut();
                    landScapeDisplayMode = 2;
                }
                break;
            case 2:
                if (landScapeDisplayMode == 2) {
                    Log.d("dispatchAnimation", "D");
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    nextPrevMovieLayoutFadeOut();
                    menuLayoutFadeIn();
                    bitrateSettingLayoutFadeOut();
                    landScapeDisplayMode = 3;
                } else if (landScapeDisplayMode == 3) {
                    Log.d("dispatchAnimation", "E");
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();

                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        nextPrevMovieLayoutFadeIn();
                        menuLayoutFadeOut();
                    } else {
                        menuLayoutFadeIn();
                        bitrateSettingLayoutFadeOut();
                    }
                    landScapeDisplayMode = 2;
                }
                break;
            // Only mode 3 restarts the timers. Each runnable is removed before it is posted again
            // so only one hide is pending per panel.
            case 3:
                if (landScapeDisplayMode == 3) {
                    Log.d("dispatchAnimation", "F");
                    isAmimating = true;

                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.removeCallbacks(menuLayoutFadeOutRunnable);
                    handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);

                    handler.postDelayed(playerLayoutFadeOutRunnable, 5000);
                    handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, 5000);
                    handler.postDelayed(menuLayoutFadeOutRunnable, 5000);
                    handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, 5000);
                }
                break;
            case 4:
                if (landScapeDisplayMode == 2) {
                    Log.d("dispatchAnimation", "G");
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    nextPrevMovieLayoutFadeOut();
                    menuLayoutFadeOut();
                    bitrateSettingLayoutFadeIn();
                    landScapeDisplayMode = 3;
                } else if (landScapeDisplayMode == 3) {
                    Log.d("dispatchAnimation", "H");
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();

                    if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                        nextPrevMovieLayoutFadeIn();
                        bitrateSettingLayoutFadeOut();
                    } else {
                        menuLayoutFadeOut();
                        bitrateSettingLayoutFadeIn();
                    }
                    landScapeDisplayMode = 2;
                }
                break;
            // Unlike the other modes this does not check or set isAmimating. It restarts all five
            // hide timers whatever the state, then flips between 2 and 3. Mode 1 is left as it is.
            case 5:
                handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                handler.removeCallbacks(playerLayoutFadeOutRunnable);
                handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                handler.removeCallbacks(menuLayoutFadeOutRunnable);
                handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);

                handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000);
                handler.postDelayed(playerLayoutFadeOutRunnable, 5000);
                handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, 5000);
                handler.postDelayed(menuLayoutFadeOutRunnable, 5000);
                handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, 5000);
                if (landScapeDisplayMode == 2) {
                    Log.d("dispatchAnimation", "I");
                    landScapeDisplayMode = 3;
                } else if (landScapeDisplayMode == 3) {
                    Log.d("dispatchAnimation", "J");
                    landScapeDisplayMode = 2;
                }
                break;
            default:
                break;
        }
    }

    private void movieOptionFadeIn() {
        if (isAmimating) {
            return;
        }
        isAmimating = true;
        if (isPortrait()) {
            playerLayout.setVisibility(View.VISIBLE);
            playerLayout.startAnimation(movieOptionFadeInAnimation);

            // Prev/next buttons are only shown and animated when enabled. Disabled ones keep their
            // current visibility.
            if (playPrevPortrait.isEnabled()) {
                playPrevPortrait.setVisibility(View.VISIBLE);
                playPrevPortrait.startAnimation(movieOptionFadeInAnimation);
            }
            if (playNextPortrait.isEnabled()) {
                playNextPortrait.setVisibility(View.VISIBLE);
                playNextPortrait.startAnimation(movieOptionFadeInAnimation);
            }
            playPause.setVisibility(View.VISIBLE);
            nonStopPlay.setVisibility(View.VISIBLE);
            bitrateSetting.setVisibility(View.VISIBLE);

            // The settings button follows subtitleVisibleState instead of always being shown.
            setting.setVisibility(subtitleVisibleState);
            fullScreen.setVisibility(View.VISIBLE);
        }
    }

    private void movieOptionFadeOut() {
        // While paused the options are never faded out, so the controls stay on screen.
        if (isPaused) {
            return;
        }
        if (isAmimating) {
            return;
        }
        isAmimating = true;
        if (isPortrait()) {
            // The layout is made visible first so the fade-out animation is drawn.
            playerLayout.setVisibility(View.VISIBLE);

            playerLayout.startAnimation(movieOptionFadeOutAnimation);

            if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.startAnimation(movieOptionFadeOutAnimation);
            }
            if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                bitrateSettingLayout.startAnimation(movieOptionFadeOutAnimation);
            }
            thumbnailLayout.startAnimation(movieOptionFadeOutAnimation);

            if (playPrevPortrait.isEnabled()) {
                playPrevPortrait.setVisibility(View.VISIBLE);
                playPrevPortrait.startAnimation(movieOptionFadeOutAnimation);
            }

            if (playNextPortrait.isEnabled()) {
                playNextPortrait.setVisibility(View.VISIBLE);
                playNextPortrait.startAnimation(movieOptionFadeOutAnimation);
            }
        }
    }

    /**
     * The same pattern is used by every FadeIn below: act only when the panel is not visible,
     * cancel any pending hide, show it, then schedule a hide in 5000 ms. Repeated calls therefore
     * never stack timers. While paused nothing changes.
     */
    private void playerLayoutFadeIn() {
        if (isPaused)
            return;

        if (playerLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(playerLayoutFadeOutRunnable);
            playerLayout.setVisibility(View.VISIBLE);

            playerLayout.startAnimation(playerLayoutFadeInAnimation);

            handler.postDelayed(playerLayoutFadeOutRunnable, 5000);
        }
    }

    /**
     * Both the player layout and the thumbnail layout share one animation instance.
     */
    private void playerLayoutFadeOut() {
        if (isPaused)
            return;

        if (playerLayout.getVisibility() == View.VISIBLE) {
            playerLayout.startAnimation(playerLayoutFadeOutAnimation);
            thumbnailLayout.startAnimation(playerLayoutFadeOutAnimation);

        }
    }

    private void nextPrevMovieLayoutFadeIn() {
        if (isPaused)
            return;

        if (nextPrevMovieLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
            nextPrevMovieLayout.setVisibility(View.VISIBLE);

            nextPrevMovieLayout.startAnimation(nextPrevMovieLayoutFadeInAnimation);

            handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, 5000);
        }
    }

    private void nextPrevMovieLayoutFadeOut() {
        if (isPaused)
            return;

        if (nextPrevMovieLayout.getVisibility() == View.VISIBLE) {
            nextPrevMovieLayout.startAnimation(nextPrevMovieLayoutFadeOutAnimation);
        }
    }

    private void menuLayoutFadeIn() {
        if (isPaused)
            return;

        if (menuLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(menuLayoutFadeOutRunnable);
            menuLayout.setVisibility(View.VISIBLE);

            menuLayout.startAnimation(menuLayoutFadeInAnimation);

            handler.postDelayed(menuLayoutFadeOutRunnable, 5000);
            // The menu and the bitrate panel are exclusive. Opening the menu hides the bitrate
            // panel at once, with no animation, and deselects its button.
            setting.setSelected(true);
            if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                bitrateSetting.setSelected(false);
                bitrateSettingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * There is no isPaused check here, so the title box still shows and hides while paused.
     */
    private void movieTitleBoxFadeIn() {
        if (movieTitleBox.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            movieTitleBox.setVisibility(View.VISIBLE);

            movieTitleBox.startAnimation(movieTitleBoxFadeInAnimation);

            handler.postDelayed(movieTitleBoxFadeOutRunnable, 5000);
        }
    }

    private void menuLayoutFadeOut() {
        if (isPaused)
            return;

        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.startAnimation(menuLayoutFadeOutAnimation);
        }

        // The settings button is deselected even when the menu was already hidden.
        setting.setSelected(false);
    }

    private void movieTitleBoxFadeOut() {
        if (movieTitleBox.getVisibility() == View.VISIBLE) {
            movieTitleBox.setVisibility(View.VISIBLE);
            movieTitleBox.startAnimation(movieTitleBoxFadeOutAnimation);
        }
    }

    /**
     * This mirrors menuLayoutFadeIn. Opening the bitrate panel closes the menu at once and
     * deselects the settings button. The hide timer is posted before the panel is shown.
     */
    private void bitrateSettingLayoutFadeIn() {
        if (isPaused)
            return;

        if (bitrateSettingLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);
            handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, 5000);

            bitrateSettingLayout.setVisibility(View.VISIBLE);
            bitrateSettingLayout.startAnimation(bitrateSettingLayoutFadeInAnimation);

            bitrateSetting.setSelected(true);
            if (menuLayout.getVisibility() == View.VISIBLE) {
                setting.setSelected(false);
                menuLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bitrateSettingLayoutFadeOut() {
        if (isPaused)
            return;

        if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
            bitrateSettingLayout.startAnimation(bitrateSettingLayoutFadeOutAnimation);
        }
        // The bitrate button is deselected even when the panel was already hidden.
        bitrateSetting.setSelected(false);
    }
}
