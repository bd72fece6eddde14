/*
 * Hosts BgnExoPlayer in a VideoSurfaceView and drives its controls. onCreateView reads the
 * arguments, wires listeners and calls startMovie, which pauses music, loads the URL at the
 * continue position, starts NPFHelper and registers the view with the server. onPrepared starts
 * playback, and play and pause start and stop two Handler loops: one refreshes the seek bar and
 * clock every 250 ms, the other sends viewing logs through NPFHelper. Pausing records resumePos
 * and resuming reloads the stream from it, so isPrepared is false until the next onPrepared. Local
 * history is saved on pause, close and episode change, and removed on completion.
 */
package com.brinoren.sfs.tenant.module.vod.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.RegistMovieHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.RegistMovieHistoryTask;
import com.brinoren.sfs.libapi.task.listener.RegistMovieHistoryTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.helper.NPFHelper;
import com.brinoren.sfs.tenant.module.vod.helper.NPFNotPreparationException;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;
import timber.log.Timber;

/**
 * 動画プレーヤー（Activity に載せる版）. 引数の再生データ(v2)の URL を BgnExoPlayer で再生し、
 * 再生・一時停止、シーク、前後の話、閉じる、シーンの取り込みを操作として出す.
 * 視聴履歴を端末とサーバーに登録し、再生中は視聴ログを送る.
 * 引数のキーは PlayerV4Fragment と同じ. 再生データは BUNDLE_DATAATTR (PlayerParamV2ResponseBean.DataAttr).
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		OnPreparedListener, OnCompletionListener, OnErrorListener, OnPlayerErrorListener, OnVideoSizeChangedListener {

	public static final String BUNDLE_IS_VOD = "isVod";
	public static final String BUNDLE_POS = "pos";
	public static final String BUNDLE_ALBUM_CONTENTS_ID = "albumContentsId";
	public static final String BUNDLE_CONTENTS_ID = "contentsId";
	public static final String BUNDLE_MOVIE_ID = "movieId";
	public static final String BUNDLE_IMAGE_SMALL_URL = "imageSmallUrl";
	public static final String BUNDLE_DATAATTR = "dataAttr";
	public static final String BUNDLE_PARAM_MOVIE_TITLE = "movieTitle";
	public static final String BUNDLE_PARAM_MOVIE_COMPOSED_TITLE = "composedTitle";
	public static final String BUNDLE_PARAM_EXIST_PREV = "existPrev";
	public static final String BUNDLE_PARAM_EXIST_NEXT = "existNext";
	public static final String BUNDLE_PARAM_WIDTH = "width";
	public static final String BUNDLE_PARAM_HEIGHT = "height";

	/**
	 * Turns the NPFHelper interval in seconds into Handler milliseconds.
	 */
	private static final int MILLISECOND = 1000;
	/**
	 * The seek bar and time labels refresh every 250 ms, four times a second.
	 */
	private static final int PROGRESS_INTERVAL = 250;

	/**
	 * 前の話・次の話の再生を依頼する
	 */
	public interface OnPlayerActionListener {
		void onPlayPrev();

		void onPlayNext();
	}

	/**
	 * 視聴制限の情報が変わったことを知らせる（履歴登録の応答に制限の4項目が揃っているときだけ）
	 */
	public interface OnChangedLimitUserInfo {
		void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info info);
	}

	/**
	 * 閉じるボタン
	 */
	public interface OnPlayerCloseListener {
		void onPlayerClose();
	}

	/**
	 * シーン取り込みボタン. seekPos は押したときの再生位置（ミリ秒）
	 */
	public interface OnPlayerScreenshotListener {
		void onPlayerScreenshot(int seekPos);
	}

	private OnPlayerActionListener onPlayerActionListener;
	private OnChangedLimitUserInfo onChangedLimitUserInfo;
	private OnPlayerCloseListener onPlayerCloseListener;
	private OnPlayerScreenshotListener onPlayerScreenshotListener;

	private View view;
	private VideoSurfaceView videoSurfaceView;
	private View progressBar;
	private ToggleButton playPause;
	private ThumbnailSeekBar seekBar;
	private TextView currentTime;
	private TextView totalTime;

	private PlayerParamV2ResponseBean.DataAttr dataAttr;
	private boolean isVod;
	private int continuePlayPos;
	private int albumContentsId;
	private int contentsId;
	private String movieId;
	private String imageSmallUrl;
	private String movieTitle;
	private String episodeTitle;
	private int screenw;
	private int screenh;
	private int videoWidth;
	private int videoHeight;

	/**
	 * Guards controls that need a loaded stream; false from creation until onPrepared and again
	 * while resume reloads.
	 */
	private boolean isPrepared = false;
	/**
	 * True while the user drags the seek bar, so the refresh loop does not move the thumb under
	 * their finger.
	 */
	private boolean isTracking = false;
	/** 最後まで再生して履歴から外した後か. 再生を始めると false に戻す */
	private boolean isCompleted = false;
	/** 一時停止した位置（ミリ秒）. 再開はこの位置から読み直す. -1 は一時停止していない */
	private int resumePos = -1;
	private NPFHelper npfHelper;
	/**
	 * Both loops are posted here, and onDestroyView clears every pending message at once.
	 */
	private final Handler handler = new Handler();

	/**
	 * Reposts itself, so it runs until pause or onDestroyView removes it.
	 */
	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			updateMovieInfo();
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	/**
	 * Sends the current position every NPFHelper.VL_INTERVAL_SEC seconds; a helper that is not
	 * ready is logged and the loop keeps going.
	 */
	private final Runnable putvlRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				npfHelper.putvlProcess(videoSurfaceView.getCurrentPosition());
			} catch (NPFNotPreparationException e) {
				BLog.e(e.getMessage(), e);
			}
			handler.postDelayed(this, NPFHelper.VL_INTERVAL_SEC * MILLISECOND);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_module_vod_player, container, false);
		// Player initialisation runs on every view creation, before the surface is set up.
		BgnExoPlayer.setInit(getActivity().getApplicationContext(), Property.getSfsApiDomain(), R.raw.app);

		Bundle args = getArguments();
		// When this argument is absent, startMovie returns before anything is loaded.
		dataAttr = (PlayerParamV2ResponseBean.DataAttr) args.getSerializable(BUNDLE_DATAATTR);
		isVod = args.getBoolean(BUNDLE_IS_VOD);
		continuePlayPos = args.getInt(BUNDLE_POS);
		albumContentsId = args.getInt(BUNDLE_ALBUM_CONTENTS_ID);
		contentsId = args.getInt(BUNDLE_CONTENTS_ID);
		movieId = args.getString(BUNDLE_MOVIE_ID);
		// The thumbnail URL defaults to an empty string for the history entry; other missing
		// strings stay null.
		imageSmallUrl = args.getString(BUNDLE_IMAGE_SMALL_URL, "");
		movieTitle = args.getString(BUNDLE_PARAM_MOVIE_TITLE);
		episodeTitle = args.getString(BUNDLE_PARAM_MOVIE_COMPOSED_TITLE);
		screenw = args.getInt(BUNDLE_PARAM_WIDTH);
		screenh = args.getInt(BUNDLE_PARAM_HEIGHT);

		videoSurfaceView = (VideoSurfaceView) view.findViewById(R.id.vod_player_surface);
		progressBar = view.findViewById(R.id.vod_player_progress);
		playPause = (ToggleButton) view.findViewById(R.id.vod_player_play_pause);
		seekBar = (ThumbnailSeekBar) view.findViewById(R.id.vod_player_seekbar);
		currentTime = (TextView) view.findViewById(R.id.vod_player_current_time);
		totalTime = (TextView) view.findViewById(R.id.vod_player_total_time);
		((TextView) view.findViewById(R.id.vod_player_title)).setText(
				episodeTitle == null ? movieTitle : String.format("%s\n%s", movieTitle, episodeTitle));
		// INVISIBLE rather than GONE keeps the space of a hidden button in the layout.
		view.findViewById(R.id.vod_player_prev).setVisibility(args.getBoolean(BUNDLE_PARAM_EXIST_PREV) ? View.VISIBLE : View.INVISIBLE);
		view.findViewById(R.id.vod_player_next).setVisibility(args.getBoolean(BUNDLE_PARAM_EXIST_NEXT) ? View.VISIBLE : View.INVISIBLE);

		for (int id : new int[] {R.id.vod_player_play_pause, R.id.vod_player_prev, R.id.vod_player_next,
				R.id.vod_player_close, R.id.vod_player_screenshot}) {
			view.findViewById(id).setOnClickListener(this);
		}
		seekBar.setOnSeekBarChangeListener(this);
		videoSurfaceView.setOnPreparedListener(this);
		videoSurfaceView.setOnCompletionListener(this);
		videoSurfaceView.setOnErrorListener(this);
		videoSurfaceView.setOnPlayerErrorListener(this);
		videoSurfaceView.setOnVideoSizeChangedListener(this);
		// Listeners are set before init and startMovie, so they are in place when loading begins.
		videoSurfaceView.init();

		startMovie();
		return view;
	}

	/**
	 * 音楽を止め、続きの位置から再生を始める. 視聴履歴をサーバーに登録し、視聴ログを始める.
	 */
	private void startMovie() {
		// Without a playback URL only the spinner is hidden: no load, no NPFHelper and no server
		// history, so npfHelper stays null, which play() and onDestroyView check.
		if (dataAttr == null || dataAttr.getPlayparam() == null || dataAttr.getPlayparam().getUrl() == null) {
			progressBar.setVisibility(View.GONE);
			return;
		}
		SFSMusicPlayerService.musicPauseStartCommand(getActivity().getApplicationContext());
		progressBar.setVisibility(View.VISIBLE);
		// continuePlayPos comes from BUNDLE_POS and is 0 when the argument is missing.
		videoSurfaceView.setPlayPath(getMovieUrl(), continuePlayPos, false);

		npfHelper = new NPFHelper(getActivity().getApplicationContext(), dataAttr);
		npfHelper.startMovie();
		registMovieHistory();
	}

	public String getMovieUrl() {
		// Gives an empty string rather than null when the play parameters are missing.
		return dataAttr != null && dataAttr.getPlayparam() != null ? dataAttr.getPlayparam().getUrl() : "";
	}

	public boolean isPlay() {
		// False before the view exists.
		return videoSurfaceView != null && videoSurfaceView.isPlaying();
	}

	public void setOnPlayerActionListener(OnPlayerActionListener listener) {
		this.onPlayerActionListener = listener;
	}

	public void setOnChangedLimitUserInfo(OnChangedLimitUserInfo listener) {
		this.onChangedLimitUserInfo = listener;
	}

	public void setOnPlayerCloseListener(OnPlayerCloseListener listener) {
		this.onPlayerCloseListener = listener;
	}

	public void setOnPlayerScreenshotListener(OnPlayerScreenshotListener listener) {
		this.onPlayerScreenshotListener = listener;
	}

	/**
	 * 表示枠の大きさを変え、動画を縦横比を保って収める
	 */
	public void changeScreenSize(int w, int h) {
		screenw = w;
		screenh = h;
		adjustSurfaceView();
	}

	private void adjustSurfaceView() {
		// Needs a view and a positive box; the root is resized even before the video size is
		// known.
		if (view == null || screenw <= 0 || screenh <= 0) {
			return;
		}
		ViewGroup.LayoutParams rootParams = view.getLayoutParams();
		if (rootParams != null) {
			rootParams.width = screenw;
			rootParams.height = screenh;
			view.setLayoutParams(rootParams);
		}
		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		// Takes the smaller scale so the video fits without cropping: a 1920×1080 video in a
		// 1080×1920 box gives min(0.5625, 1.78) = 0.5625, so 1080×607, centred.
		double ratio = Math.min((double) screenw / videoWidth, (double) screenh / videoHeight);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (videoWidth * ratio), (int) (videoHeight * ratio));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoSurfaceView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first onPrepared there is nothing to resume; loading goes on and onPrepared
		// starts playback.
		if (isPrepared) {
			resume();
		}
	}

	/**
	 * 一時停止し、停止位置を視聴履歴に残す
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (videoSurfaceView != null && isPrepared) {
			// After completion the history entry was already removed, so no stop position is
			// written back.
			if (!isCompleted) {
				logHistory();
			}
			pause();
		}
	}

	@Override
	public void onDestroyView() {
		// Both loops are removed before the surface ends, so no queued runnable runs after it.
		handler.removeCallbacksAndMessages(null);
		if (npfHelper != null) {
			// The helper exists only when startMovie found a URL.
			npfHelper.purge();
		}
		videoSurfaceView.endPhase();
		super.onDestroyView();
	}

	private void play() {
		// Playing again makes onPause write history once more.
		isCompleted = false;
		videoSurfaceView.play();
		playPause.setSelected(true);
		playPause.setImageResource(android.R.drawable.ic_media_pause);
		// Removing before posting keeps one copy of each loop even when play is called repeatedly.
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		if (npfHelper != null) {
			handler.removeCallbacks(putvlRunnable);
			handler.post(putvlRunnable);
		}
	}

	/**
	 * 一時停止した位置から読み直して再生する. 読み込みが終わると onPrepared で再生を始める.
	 */
	private void resume() {
		// With no stored pause position (never paused, or paused while not playing) it plays in
		// place without reloading.
		if (resumePos < 0) {
			play();
			return;
		}
		// Reloading makes the player unprepared until onPrepared calls play; clearing resumePos
		// marks the stored position as used.
		isPrepared = false;
		progressBar.setVisibility(View.VISIBLE);
		videoSurfaceView.changePlaylist(getMovieUrl(), resumePos);
		resumePos = -1;
	}

	private void pause() {
		// The position is taken before pausing; pausing a player that is not playing leaves
		// resumePos as it was.
		if (isPlay()) {
			resumePos = videoSurfaceView.getCurrentPosition();
		}
		videoSurfaceView.pause();
		playPause.setSelected(false);
		playPause.setImageResource(android.R.drawable.ic_media_play);
		handler.removeCallbacks(progressRunnable);
		handler.removeCallbacks(putvlRunnable);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.vod_player_play_pause) {
			// Ignored until the stream is prepared, including during a resume reload.
			if (!isPrepared) {
				return;
			}
			if (isPlay()) {
				logHistory();
				pause();
			} else {
				resume();
			}
		} else if (id == R.id.vod_player_prev) {
			// History is saved only when a stream is loaded; the listener is called either way.
			if (isPrepared) {
				logHistory();
			}
			if (onPlayerActionListener != null) {
				onPlayerActionListener.onPlayPrev();
			}
		} else if (id == R.id.vod_player_next) {
			if (isPrepared) {
				logHistory();
			}
			if (onPlayerActionListener != null) {
				onPlayerActionListener.onPlayNext();
			}
		} else if (id == R.id.vod_player_close) {
			if (isPrepared) {
				logHistory();
			}
			if (onPlayerCloseListener != null) {
				onPlayerCloseListener.onPlayerClose();
			}
		} else if (id == R.id.vod_player_screenshot) {
			if (!isPrepared) {
				return;
			}
			// Read before pause so the listener gets the frame time in milliseconds; pause also
			// stores it as resumePos, so resuming reloads from that frame.
			int pos = videoSurfaceView.getCurrentPosition();
			pause();
			if (onPlayerScreenshotListener != null) {
				onPlayerScreenshotListener.onPlayerScreenshot(pos);
			}
		}
	}

	private void updateMovieInfo() {
		int duration = videoSurfaceView.getDuration();
		int position = videoSurfaceView.getCurrentPosition();
		// The max changes only when the player reports a positive duration that differs from it.
		if (duration > 0 && seekBar.getMax() != duration) {
			seekBar.setMax(duration);
		}
		if (!isTracking) {
			seekBar.setProgress(position);
		}
		currentTime.setText(StringUtil.convertTimeString(position));
		// A negative duration shows as zero.
		totalTime.setText(StringUtil.convertTimeString(Math.max(duration, 0)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user set the label here; updateMovieInfo sets it during playback.
		if (fromUser) {
			currentTime.setText(StringUtil.convertTimeString(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTracking = false;
		// Before preparation, with no pause position, the drop does nothing.
		if (resumePos >= 0) {
			// 一時停止中は再開の位置だけ変える
			resumePos = seekBar.getProgress();
		} else if (isPrepared) {
			videoSurfaceView.seekTo(seekBar.getProgress());
		}
	}

	@Override
	public void onPrepared(BgnExoPlayer player) {
		// Runs after startMovie and again after each resume reload, each time playing from the
		// loaded position.
		isPrepared = true;
		progressBar.setVisibility(View.GONE);
		play();
	}

	@Override
	public void onVideoSizeChanged(BgnExoPlayer player, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		adjustSurfaceView();
	}

	/**
	 * 最後まで見た話は履歴から外し（次は先頭から）、載せている画面に再生終了を知らせる
	 */
	@Override
	public void onCompletion(BgnExoPlayer player) {
		// Stops both loops and resets the button before the history entry is removed and a
		// VideoFragmentListener host is told.
		pause();
		removeHistory();
		isCompleted = true;
		if (getActivity() instanceof VideoFragmentListener) {
			((VideoFragmentListener) getActivity()).completePlay();
		}
	}

	@Override
	public boolean onError(BgnExoPlayer player, int what, int extra) {
		Timber.w("PlayerFragment onError what :: %d extra :: %d", what, extra);
		progressBar.setVisibility(View.GONE);
		// Errors are only logged and the spinner hidden; playback state and controls stay as they
		// were.
		return true;
	}

	@Override
	public boolean onPlayerError(BgnExoPlayer player, int errorType, String errorMessage) {
		Timber.w("PlayerFragment onPlayerError :: %d %s", errorType, errorMessage);
		progressBar.setVisibility(View.GONE);
		return true;
	}

	// 視聴履歴の保存
	private void logHistory() {
		// Only VOD playback writes local history; the same flag gates removeHistory and
		// registMovieHistory.
		if (!isVod) {
			return;
		}
		// HistoryData is an inner class, so an outer VodHistoryManager instance is made just to
		// build it.
		VodHistoryManager.HistoryData data = (new VodHistoryManager()).new HistoryData();
		data.setAlbumContentsId(albumContentsId);
		data.setContentsId(contentsId);
		data.setEndDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		// Stop position in milliseconds from the player; the entry is filed under contentsId
		// below.
		data.setStopPosition(videoSurfaceView.getCurrentPosition());
		data.setThumbnailUrl(imageSmallUrl);
		data.setTitle(movieTitle);
		data.setStoryTitle(episodeTitle);
		VodHistoryManager manager = VodHistoryManager.getInstance();
		manager.setContext(getActivity());
		manager.setData(getActivity(), contentsId, data);
	}

	private void removeHistory() {
		if (!isVod) {
			return;
		}
		VodHistoryManager manager = VodHistoryManager.getInstance();
		manager.setContext(getActivity());
		manager.removeData(contentsId);
	}

	/**
	 * サーバーに視聴を登録する. 応答に視聴制限の4項目が揃っていれば listener に渡す.
	 */
	private void registMovieHistory() {
		if (!isVod) {
			return;
		}
		RegistMovieHistoryRequestBean requestBean = new RegistMovieHistoryRequestBean();
		// The server call sends albumContentsId as contents_id, while local history uses
		// contentsId.
		requestBean.setContents_id(albumContentsId);
		requestBean.setMv_id(movieId);
		RegistMovieHistoryTask task = new RegistMovieHistoryTask();
		task.setListener(new RegistMovieHistoryTaskListener() {
			@Override
			public void registMovieHistoryOnResponse(RegistMovieHistoryResponseBean bean) {
				// With no listener or no limit info nothing is forwarded; the rest of the response
				// is not used.
				if (bean.getData() == null || bean.getData().getViewing_limit_user_info() == null || onChangedLimitUserInfo == null) {
					return;
				}
				RegistMovieHistoryResponseBean.Viewing_limit_user_info info = bean.getData().getViewing_limit_user_info();
				// All four limit fields must be non-null before the info reaches the listener.
				if (info.getType() == null || info.getBegin_view_flg() == null || info.getDay1() == null || info.getDay2() == null) {
					return;
				}
				onChangedLimitUserInfo.onChangedLimitUserInfo(info);
			}

			@Override
			public void registMovieHistoryOnException(Exception exception) {
				// Failures and maintenance are only logged; playback goes on regardless.
				Timber.e(exception, "PlayerFragment#registMovieHistoryOnException");
			}

			@Override
			public void registMovieHistoryOnMentenance(BaseResponseBean baseResponseBean) {
				Timber.d("PlayerFragment#registMovieHistoryOnMentenance");
			}
		});
		task.execute(requestBean);
	}
}
