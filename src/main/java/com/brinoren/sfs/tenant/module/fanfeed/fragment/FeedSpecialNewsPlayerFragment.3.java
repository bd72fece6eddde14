package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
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
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;
import java.util.ArrayList;
import java.util.Timer;

import timber.log.Timber;

/**
 * Player screen for a special-news feed item. It keeps video size, control layout and subtitle
 * state in step with rotation and the pause/resume lifecycle, and receives every playback callback
 * itself.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, OnBufferingUpdateListener, OnCompletionListener, OnDispStartListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnKeyEnableListener,BgnBrokerListener, ThumbnailCacheManagerListener, FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener,SubscriptionStatusInAppTaskListener {

	/**
	 * Playback position. onResume treats 0 as nothing to restore and skips pausing and restarting
	 * the progress timer.
	 */
	private int playPos;

	private Handler handler;

	// 制御
	private boolean isPlaying;
	/**
	 * Set in onPause's finally block, so it is true after every pause, even one that threw.
	 * onResume clears it.
	 */
	private boolean isPaused;
	private boolean isAmimating;
	private boolean notPlay;

	private RadioButton selectedSubtitleButton;

	private LinearLayout progressBar;

	private RelativeLayout parentView;
	private LinearLayout movieTitleBox;
	private TextView movieTitle;
	private ToggleButton setting;
	private ImageView playNext;
	private ImageView playNextPortrait;
	private ImageView playPrev;
	private ImageView playPrevPortrait;
	protected boolean existNext;
	protected boolean existPrev;
	private ThumbnailSeekBar thumbnailSeekBar;
	private ToggleButton playPause;

	private Animation movieTitleBoxFadeInAnimation;
	private Animation movieTitleBoxFadeOutAnimation;
	private VideoSurfaceView videoSurfaceView;
	private LinearLayout playerLayout;
	private LinearLayout thumbnailBox;

	private ArrayList<ToggleTextView> bands;
	private int contentsType;

	private InitResponseBean.Rtn rtn;
	private Timer progressTimer;

	private Runnable movieOptionFadeOutRunnable;

	private Runnable movieTitleBoxFadeOutRunnable;
	private boolean bIsPortrait;
	private int width;
	private int height;
	int screenw;
	int screenh;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			Log.d("Research", "StopAndRotate:onConfigurationChanged()");
			Timber.d("-->PlayerFragment#onConfigurationChanged()");
			BLog.d("-->PlayerFragment#onConfigurationChanged()");
			super.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				bIsPortrait = true;
			} else {
				bIsPortrait = false;
			}
			// The surface is resized before the layout is rebuilt. adjustLayout then rebinds every
			// control for the new orientation.
			adjustSurfaceView();

			adjustLayout();

			// Pending fade animations are cancelled so they cannot make the title box visible
			// again in portrait.
			if (isPortrait() && movieTitleBox.getVisibility() == View.VISIBLE) {
				movieTitleBoxFadeOutAnimation.cancel();
				movieTitleBoxFadeInAnimation.cancel();
				movieTitleBox.setVisibility(View.GONE);
			} else if (!isPortrait()) {
				movieTitleBox.setVisibility(View.INVISIBLE);
			}

			// 字幕モードを再選択する。
			allSubtitleOff();
			// Rebuilding the layout replaced the subtitle controls, so all are cleared and the
			// remembered choice is applied again.
			subtitleButtonSelect(selectedSubtitleButton, true);

			// 字幕ボタンが選択されている場合は設定ボタンを表示する。
			if (selectedSubtitleButton != null) {
				setting.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#onConfigurationChanged", e);
			BLog.e("PlayerFragment#onConfigurationChanged", e);
		} finally {
			Timber.d("<--PlayerFragment#onConfigurationChanged()");
			BLog.d("<--PlayerFragment#onConfigurationChanged()");
		}
	}

	@Override
	public void onResume() {
		try {
			Log.d("Research", "StopAndRotate:onResume()");
			Timber.d("-->PlayerFragment#onResume()");
			BLog.d("-->PlayerFragment#onResume()");
			super.onResume();

			notPlay = true;

			// Paired with clearFlags in onPause, so the screen may sleep only while the fragment
			// is not resumed.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (playPos != 0 && videoSurfaceView.isEnabled()) {
				isPlaying = false;

				if (videoSurfaceView != null) {
					if (videoSurfaceView.isPlaying()) {
						videoSurfaceView.pause();
						playPause.setSelected(false);
						Log.d("Research", "StopAndRotate:playPos = 0");
					}
				}

				// スレッドを再作成
				if (progressTimer == null) {
					progressTimer = new Timer(true);
					// Daemon timer, so it never keeps the process alive. It ticks every 250 ms,
					// four updates per second.
					progressTimer.schedule(new ProgressTimerTask(), 0, 250);
				} else {
					progressTimer.cancel();
					progressTimer.purge();
					// キャンセル済みのTimerには登録できないため作り直す
					progressTimer = new Timer(true);
					progressTimer.schedule(new ProgressTimerTask(), 0, 250);
				}
			}

			// Here isPlaying means "was playing when onPause ran". The lock screen and band info
			// are only rebuilt when playback was not running then.
			if (isPaused) {
				isPaused = false;

				// 一時停止からの復帰
				if (!isPlaying) {

					// ロックスクリーンを再生成後
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								initLockScreen();
								updateBandInfo(videoSurfaceView);
								blockPlayer(false);
							} catch (Exception e) {
								e.printStackTrace();
								Timber.e("PlayerFragment#onResume#run#run()", e);
								BLog.e("PlayerFragment#onResume#run#run()", e);
							}
						}
					});
				}

				if (isPortrait()) {
					if (playerLayout.getVisibility() == View.VISIBLE) {
						isAmimating = false;
						// The pending delayed fade is dropped before fading now, so the fade does
						// not run twice.
						handler.removeCallbacks(movieOptionFadeOutRunnable);
						movieOptionFadeOut();
					}
				} else {
					if (movieTitleBox.getVisibility() == View.VISIBLE) {
						isAmimating = false;
						handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
						movieTitleBoxFadeOut();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#onResume()", e);
			BLog.e("PlayerFragment#onResume()", e);
		} finally {
			Timber.d("<--PlayerFragment#onResume()");
			BLog.d("<--PlayerFragment#onResume()");
		}
	}

	@Override
	public void onPause() {
		try {
			Timber.d("-->PlayerFragment#onPause()");
			BLog.d("-->PlayerFragment#onPause()");
			super.onPause();

			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (videoSurfaceView != null) {
				if (videoSurfaceView.isPlaying()) {
					videoSurfaceView.pause();
					playPause.setSelected(false);
					// Records that playback was running at pause time, for onResume to read.
					isPlaying = true;
					logHistory();
				}
			}

			if (videoSurfaceView != null) {
				Log.d("Research", "StopAndRotate:playPos=" + playPos);
				Timber.d("playPos:【%d】", playPos);
				BLog.d("playPos:【%d】", playPos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#onPause()", e);
			BLog.e("PlayerFragment#onPause()", e);
		} finally {
			isPaused = true;
			// Runs in finally so the pause state and cleanup happen even if the steps above threw.
			purge();
			Timber.d("<--PlayerFragment#onPause()");
			BLog.d("<--PlayerFragment#onPause()");
		}
	}

	@Override
	public void onDestroy() {
		try {
			Timber.d("-->PlayerFragment#onDestroy()");
			BLog.d("-->PlayerFragment#onDestroy()");
			super.onDestroy();
			// Animations are stopped before purge, so their callbacks do not act on released
			// state.
			cancelAnimation();
			purge();
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#onDestroy()", e);
			BLog.e("PlayerFragment#onDestroy()", e);
		} finally {
			Timber.d("<--PlayerFragment#onDestroy()");
			BLog.d("<--PlayerFragment#onDestroy()");
		}
	}

	/**
	 * 再生SDKのリスナー登録
	 */
	private void initSDK() {
		try {
			Timber.d("-->PlayerFragment#initSDK()");
			BLog.d("-->PlayerFragment#initSDK()");
			videoSurfaceView.setOnBufferingUpdateListener(this);
			videoSurfaceView.setOnCompletionListener(this);
			videoSurfaceView.setOnDispStartListener(this);
			videoSurfaceView.setOnErrorListener(this);
			videoSurfaceView.setOnPlayerErrorListener(this);
			videoSurfaceView.setOnInfoListener(this);
			videoSurfaceView.setOnPreparedListener(this);
			videoSurfaceView.setOnSeekCompleteListener(this);
			videoSurfaceView.setOnVideoSizeChangedListener(this);
			videoSurfaceView.setOnKeyEnabledListener(this);

		} finally {
			Timber.d("<--PlayerFragment#initSDK()");
			BLog.d("<--PlayerFragment#initSDK()");
		}
	}

	/**
	 * 個別レイアウトをインフレートし修正します。
	 */
	private void adjustLayout() {
		try {
			Timber.d("-->PlayerFragment#adjustLayout()");
			BLog.d("-->PlayerFragment#adjustLayout()");

			parentView.removeView(progressBar);
			// Removing progressBar first makes index 5 the layout inflated last time. The new
			// layout is appended and takes index 5 again, which getChildAt(5) below relies on.
			parentView.removeViewAt(5);

			LayoutInflater lF = LayoutInflater.from(this.getActivity());
			RelativeLayout.LayoutParams layoutParams;
			RelativeLayout relativeLayout;

			if (isSmartPhone() && isPortrait()) {
				BLog.d("isSmartPhone() && isPortrait()");
				// スマートフォン縦向け用レイアウトを構築
				lF.inflate(R.layout.view_module_vod_detail_sp_port, parentView);

				relativeLayout = (RelativeLayout) parentView.getChildAt(5);
				layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.BELOW, R.id.videoSurfaceViewBox);
				relativeLayout.setLayoutParams(layoutParams);

				layoutParams = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
				layoutParams.topMargin = pxFromDp(-96);
				layoutParams.leftMargin = pxFromDp(4);
				thumbnailBox.setLayoutParams(layoutParams);
			}

			if (isSmartPhone() && !isPortrait()) {
				BLog.d("isSmartPhone() && !isPortrait()");
				// スマートフォン横向け用レイアウトを構築
				lF.inflate(R.layout.view_module_vod_detail_sp_land, parentView);

				layoutParams = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
				layoutParams.topMargin = pxFromDp(-160);
				layoutParams.leftMargin = pxFromDp(20);
				thumbnailBox.setLayoutParams(layoutParams);
			}

			if (!isSmartPhone() && isPortrait()) {
				BLog.d("!isSmartPhone() && isPortrait()");
				// タブレット縦向け用レイアウトを構築
				lF.inflate(R.layout.view_module_vod_detail_tab_port, parentView);

				relativeLayout = (RelativeLayout) parentView.getChildAt(5);
				layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.BELOW, R.id.videoSurfaceViewBox);
				relativeLayout.setLayoutParams(layoutParams);

				layoutParams = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
				layoutParams.topMargin = pxFromDp(-96);
				layoutParams.leftMargin = pxFromDp(26);
				thumbnailBox.setLayoutParams(layoutParams);
			}

			if (!isSmartPhone() && !isPortrait()) {
				BLog.d("!isSmartPhone() && !isPortrait()");
				// タブレット横向け用レイアウトを構築
				lF.inflate(R.layout.view_module_vod_detail_tab_land, parentView);

				layoutParams = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
				layoutParams.topMargin = pxFromDp(-160);
				layoutParams.leftMargin = pxFromDp(36);
				thumbnailBox.setLayoutParams(layoutParams);
			}

			// Added back last so the progress overlay is the top child and draws above the new
			// layout.
			parentView.addView(progressBar);

			// The old control views were removed, so view references and listeners must be looked
			// up and bound again before the init calls use them.
			findViews();
			setListeners();

			initPlayPause();
			initLockScreen();
			initPlayNextPrev();
			initBandInfo();
			initMovieTitle();
			initAnimationFlags();

			// Freshly inflated controls start enabled. While the player rejects key input, the
			// bands and seek bar are disabled again.
			if (videoSurfaceView != null && !videoSurfaceView.isKeyEnable()) {
				for (ToggleTextView band : bands) {
					band.setEnabled(false);
				}
				thumbnailSeekBar.setEnabled(false);
			}
		} finally {
			Timber.d("<--PlayerFragment#adjustLayout()");
			BLog.d("<--PlayerFragment#adjustLayout()");
		}
	}

	/***
	 * dpからpxに変換
	 */
	int pxFromDp(double dp) {
		// Adding 0.5 before the int cast rounds positive values. Negative values truncate toward
		// zero: -96 dp at density 2.0 gives -191.5, which becomes -191.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
	}

	/**
	 * プレイ＆ポーズボタン回りの初期化処理
	 */
	private void initPlayPause() {
		try {
			Timber.d("-->PlayerFragment#initPlayPause()");
			BLog.d("-->PlayerFragment#initPlayPause()");
			if (videoSurfaceView != null) {
				if (playPause != null) {
					if (videoSurfaceView.isPlaying()) {
						playPause.setSelected(true);
					} else {
						playPause.setSelected(false);
					}
				}
			}
		} finally {
			Timber.d("<--PlayerFragment#initPlayPause()");
			BLog.d("<--PlayerFragment#initPlayPause()");
		}
	}

	/**
	 * ロックスクリーンの生成・再生成処理
	 */
	private void initLockScreen() {
		try {
			Timber.d("-->PlayerFragment#initLockScreen()");
			BLog.d("-->PlayerFragment#initLockScreen()");
		} finally {
			Timber.d("<--PlayerFragment#initLockScreen()");
			BLog.d("<--PlayerFragment#initLockScreen()");
		}
	}

	/**
	 * タイトル部分の初期化処理
	 */
	private void initMovieTitle() {
		try {
			Timber.d("-->PlayerActivity#initMovieTitle()");
			BLog.d("-->PlayerActivity#initMovieTitle()");
			if (rtn != null) {
				if (!TextUtils.isEmpty(rtn.getTitle_str())) {
					String str1 = rtn.getSeries_str();
					String str2 = rtn.getTitle_str();
					// Series on the first line, title on the second. Nothing is set when the title
					// is empty, so the previous text stays.
					String title = String.format("%s\n%s", str1, str2);

					movieTitle.setText(title);
				}
			}
		} finally {
			Timber.d("<--PlayerActivity#initMovieTitle()");
			BLog.d("<--PlayerActivity#initMovieTitle()");
		}
	}

	/**
	 * 次へ・前へボタン回りの初期化処理
	 */
	@SuppressLint("NewApi")
	private void initPlayNextPrev() {
		try {
			Timber.d("-->PlayerFragment#initPlayNextPrev()");
			BLog.d("-->PlayerFragment#initPlayNextPrev()");

			// Previous/next controls exist only for contentsType 1. Every other type hides and
			// disables both pairs.
			if (contentsType != 1) {
				playPrev.setVisibility(View.GONE);
				playNext.setVisibility(View.GONE);
				playPrev.setOnClickListener(null);
				playNext.setOnClickListener(null);
				playPrevPortrait.setVisibility(View.GONE);
				playNextPortrait.setVisibility(View.GONE);
				playPrevPortrait.setOnClickListener(null);
				playNextPortrait.setOnClickListener(null);
				playPrevPortrait.setEnabled(false);
				playNextPortrait.setEnabled(false);

			} else {
				if (existPrev) {
					// Portrait uses the *Portrait buttons and landscape uses the others. The
					// unused one is hidden, made transparent, unhooked and disabled, so it cannot
					// take taps.
					if (isPortrait()) {
						playPrev.setVisibility(View.GONE);
						playPrev.setOnClickListener(null);

						playPrevPortrait.setAlpha(1.0f);
						playPrevPortrait.setOnClickListener(this);
						playPrevPortrait.setEnabled(true);
					} else {
						playPrev.setVisibility(View.VISIBLE);
						playPrev.setOnClickListener(this);

						playPrevPortrait.setVisibility(View.GONE);
						playPrevPortrait.setAlpha(0.0f);
						playPrevPortrait.setOnClickListener(null);
						playPrevPortrait.setEnabled(false);
					}
				} else {
					playPrev.setVisibility(View.GONE);
					playPrev.setOnClickListener(null);

					playPrevPortrait.setVisibility(View.GONE);
					playPrevPortrait.setAlpha(0.0f);
					playPrevPortrait.setOnClickListener(null);
					playPrevPortrait.setEnabled(false);
				}

				if (existNext) {
					if (isPortrait()) {
						playNext.setVisibility(View.GONE);
						playNext.setOnClickListener(null);

						playNextPortrait.setAlpha(1.0f);
						playNextPortrait.setOnClickListener(this);
						playNextPortrait.setEnabled(true);
					} else {
						playNext.setVisibility(View.VISIBLE);
						playNext.setOnClickListener(this);

						playNextPortrait.setVisibility(View.GONE);
						playNextPortrait.setAlpha(0.0f);
						playNextPortrait.setOnClickListener(null);
						playNextPortrait.setEnabled(false);
					}
				} else {
					playNext.setVisibility(View.GONE);
					playNext.setOnClickListener(null);

					playNextPortrait.setVisibility(View.GONE);
					playNextPortrait.setAlpha(0.0f);
					playNextPortrait.setOnClickListener(null);
					playNextPortrait.setEnabled(false);
				}
			}

			if (isPortrait()) {
				LinearLayout playerUpper = (LinearLayout) view.findViewById(R.id.playerUpper);

				if (playerUpper != null) {
					// setBackground exists only from API 16, so older versions use
					// setBackgroundDrawable. This is why NewApi is suppressed.
					if (Build.VERSION.SDK_INT < 16) {
						playerUpper.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_module_vod_detail_player_background_mini));
					} else {
						playerUpper.setBackground(getResources().getDrawable(R.drawable.image_module_vod_detail_player_background_mini));
					}
				}
			}
		} finally {
			Timber.d("<--PlayerFragment#initPlayNextPrev()");
			BLog.d("<--PlayerFragment#initPlayNextPrev()");
		}
	}
	/**
	 * Stores the available area and resizes the surface at once.
	 */
	public void changeScreenSize(int w, int h){
		screenw = w;
		screenh = h;
		adjustSurfaceView();
	}

	/**
	 * 再生用SurfaceViewのサイズ調整
	 */
	private void adjustSurfaceView() {
		try {
			int marginLeft = 0, marginTop = 0;

			Timber.d("-->PlayerFragment#adjustSurfaceView()");
			BLog.d("-->PlayerFragment#adjustSurfaceView()");
			// Fit inside the screen while keeping aspect ratio: the smaller of the two scale
			// factors wins. For example, a 1280x720 video on a 1080x1920 screen gives 0.84375 and
			// 2.67, so it uses 0.84375 and the view is 1080x607. Needs width and height above
			// zero. Until changeScreenSize runs, screenw and screenh are 0, so the view gets size
			// 0.
			double s = screenw / (double) width;
			double rh = screenh / (double) height;

			if (s > rh) {
				s = rh;
			}

			// サイズ調整
			int calcWidth = (int) (width * s);
			int calcHeight = (int) (height * s);

			marginLeft = (screenw - calcWidth) / 2;
			marginTop = (screenh - calcHeight) / 2;

			if (videoSurfaceView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();

				lp.width = calcWidth;
				lp.height = calcHeight;

				lp.leftMargin = marginLeft;
				lp.rightMargin = marginLeft;
				// In portrait the video is pinned to the top. The vertical centring margin (656 in
				// the example above) is only used in landscape.
				if(!bIsPortrait) {
					lp.topMargin = marginTop;
					lp.bottomMargin = marginTop;
				}else{
					lp.topMargin = 0;
					lp.bottomMargin = 0;
				}

				videoSurfaceView.setLayoutParams(lp);
			}

		} finally {
			Timber.d("<--PlayerFragment#adjustSurfaceView()");
			BLog.d("<--PlayerFragment#adjustSurfaceView()");
		}
	}

}
