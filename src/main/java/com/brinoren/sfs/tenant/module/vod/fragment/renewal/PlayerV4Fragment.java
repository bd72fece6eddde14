/*
 * Runs a video player inside a parent fragment and drives its playback, seeking, bitrate bands,
 * subtitles, seek thumbnails and fading controls. setContentView reads the arguments and inflates
 * the layout for the device and orientation. onAfterCreate then registers this fragment for the
 * player callbacks, sizes the surface, rebuilds the controls, creates the NPFHelper and starts the
 * movie. onPrepared starts two timers: ProgressTimerTask refreshes time, band and subtitle every
 * 250 ms, and PutvlTimerTask reports the position and stores it in playPos. Flags such as
 * isPaused, isPlaying, isAmimating and landScapeDisplayMode are shared by the lifecycle, click and
 * animation callbacks, and purge stops timers and subtitle state on pause, errors and the back
 * key.
 */
package com.brinoren.sfs.tenant.module.vod.fragment.renewal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.core.Preference;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistMovieHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.PlayerParamTask;
import com.brinoren.sfs.libapi.task.RegistMovieHistoryTask;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistMovieHistoryTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PlayerBaseCompatFragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanfeedDetailPhotoDisplayPageVodFragment;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.helper.NPFHelper;
import com.brinoren.sfs.tenant.module.vod.helper.NPFNotPreparationException;
import com.brinoren.sfs.tenant.module.vod.helper.response.NPFCaptionResponseBean;
import com.brinoren.sfs.tenant.module.vod.helper.response.NPFPutvlResponseBean;
import com.brinoren.sfs.tenant.module.vod.helper.task.listener.NPFGetCaptionTaskListener;
import com.brinoren.sfs.tenant.module.vod.helper.task.listener.NPFGetSubttlListTaskListener;
import com.brinoren.sfs.tenant.module.vod.helper.task.listener.NPFPutvlTaskListener;
import com.brinoren.sfs.tenant.module.vod.manager.ThumbnailCacheManager;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.OutlineTextView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailImageView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * One object serves as click, seek-bar and animation listener and as every player, thumbnail and
 * NPF callback, so all these events meet in the fields of this single fragment. Because onClick
 * and onAnimationEnd receive many sources, they tell them apart by comparing the View or Animation
 * reference against the fields.
 */
public class PlayerV4Fragment extends PlayerBaseV4Fragment implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener
		, OnBufferingUpdateListener
		, OnCompletionListener, OnDispStartListener, OnErrorListener, OnInfoListener, OnPlayerErrorListener
		, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnKeyEnableListener, ThumbnailCacheManagerListener
		, NPFGetCaptionTaskListener, NPFGetSubttlListTaskListener, NPFPutvlTaskListener {

	/* エクストラキー用定数 */
	public static final String BUNDLE_IS_VOD = "isVod";
	/**
	 * Continue position read only for VOD; setContinuePlayPos stores it unchanged, and startMovie
	 * passes it as the seek offset in milliseconds.
	 */
	public static final String BUNDLE_POS = "pos";
	/**
	 * Duration in seconds; setDuration multiplies it by 1000, so 90 becomes 90000 ms.
	 */
	public static final String BUNDLE_DURATION = "duration";
	public static final String BUNDLE_ALBUM_CONTENTS_ID = "albumContentsId";
	public static final String BUNDLE_CONTENTS_ID = "contentsId";
	public static final String BUNDLE_CONTENTS_TYPE = "contentstype";
	public static final String BUNDLE_MOVIE_ID = "movieId";
	public static final String BUNDLE_DEVICE_CD = "deviceCd";
	public static final String BUNDLE_C = "c";
	/**
	 * Start offset in seconds used only when the fragment is not VOD; setStartSec turns 15 into a
	 * continuePlayPos of 15000 ms.
	 */
	public static final String BUNDLE_START_SEC = "startSec";
	public static final String BUNDLE_IMAGE_SMALL_URL = "imageSmallUrl";
	public static final String BUNDLE_PARAM_S = "s";
	public static final String BUNDLE_PARAM_A = "a";
	public static final String BUNDLE_PARAM_D = "d";
	public static final String BUNDLE_DATAATTR = "dataAttr";
	public static final String BUNDLE_PARAM_MOVIE_TITLE = "movieTitle";
	public static final String BUNDLE_PARAM_MOVIE_COMPOSED_TITLE = "composedTitle";
	/** ミリ秒 **/
	private static final int MILLISECOND250 = 250;
	/** ミリ秒 **/
	private static final int MILLISECOND = 1000;
	/** 分(秒) **/
	private static final int MINUTE_SECONDS = 60;
	/** 時(分) **/
	private static final int HOUR_MINUTES = 60;
	/** 60 **/
	private static final int DECIMAL_60 = 60;
	/** 字幕言語数 **/
	private static final int SUBTITLE_COUNTRY = 5;
	/** 自動調整値　帯域選択用定数 **/
	private static final int AUTO_BAND_VALUE = 0;
	/** API用 成功コード **/
	private static final String RCD_SUCCESS = "00";
	/** SSAPI用 成功コード **/
	private static final String SSRCD_SUCCESS = "00";
	/**
	 * Set to true by the caller to restore a previous playback state; only then are the paused,
	 * playing, notPlay, position and activity-pause keys below read.
	 */
	public static final String BUNDLE_PARAM_SET_STATE = "setState";
	public static final String BUNDLE_PARAM_IS_PLAYABLE = "isPlayable";
	public static final String BUNDLE_PARAM_IS_COLLECTION_PLAYER = "isCollectionPlayer";
	public static final String BUNDLE_PARAM_EXIST_PREV = "existPrev";
	public static final String BUNDLE_PARAM_EXIST_NEXT = "existNext";
	public static final String BUNDLE_PARAM_WIDTH = "width";
	public static final String BUNDLE_PARAM_HEIGHT = "height";
	public static final String BUNDLE_PARAM_IS_ACTIVITY_PAUSE = "isActivityPause";
	public static final String BUNDLE_PARAM_IS_PAUSED = "isPaused";
	public static final String BUNDLE_PARAM_NOT_PLAY = "notPlay";
	public static final String BUNDLE_PARAM_IS_PLAYING = "isPlaying";
	public static final String BUNDLE_PARAM_PLAY_POS = "playPos";
	/**
	 * Read with getLong, so a missing key yields 0; updateMovieInfo acts only on values above
	 * zero, which leaves the end check off.
	 */
	public static final String BUNDLE_PARAM_COLLECTION_PLAY_END_POS = "collectionPlayEndPos";
	/**
	 * When true, startMovie leaves isPlaying as restored from the arguments instead of forcing
	 * automatic playback.
	 */
	private boolean setState = false;

	/** アニメーション終了から画面非表示までの時間 **/
	private final int ANIMATION_DELAY_TIME = 5000;
	/** フェードイン フェードアウトアニメーション制御フラグ true:実行中 false:終了中 **/
	private boolean isAmimating = false;
	/**
	 * Landscape時表示制御変数
	 * 1:非表示 2:表示状態 3:メニュー/帯域選択表示
	 */
	private int landScapeDisplayMode = 1;

	/**
	 * Created in setContentView; timer tasks and player callbacks post their UI work through it,
	 * and the delayed fade-out runnables are queued and removed on it.
	 */
	private Handler handler = null;
	private View view;
	/** レイアウト 操作系 **/
	private RelativeLayout parentView;
	/**
	 * Overlay shown while controls are blocked; onClick ignores every tap except on the live path
	 * while it is VISIBLE, and adjustLayout re-adds it last so it sits above the controls.
	 */
	private LinearLayout progressBar;
	private LinearLayout playerLayout;
	private LinearLayout menuLayout;
	private LinearLayout movieTitleBox;
	private LinearLayout thumbnailBox;
	private RelativeLayout thumbnailLayout;
	private RelativeLayout thumbnailL;
	private RelativeLayout thumbnailC;
	private RelativeLayout thumbnailR;
	private LinearLayout bitrateSettingLayout;
	private RelativeLayout nextPrevMovieLayout;
	private HorizontalScrollView subtitleScrollView;
	private FrameLayout subtitleLayout;
	private RelativeLayout startImageBox;
	/** 操作ボタン **/
	private ToggleButton playPause;
	private ToggleButton setting;
	private ToggleButton bitrateSetting;
	private ToggleButton fullScreen;
	private ImageView playPrev;
	private ImageView playNext;
	private ImageView playPrevPortrait;
	private ImageView playNextPortrait;
	private ToggleButton nonStopPlay;
	private ThumbnailSeekBar thumbnailSeekBar;
	private TextView currentTime;
	private TextView endTime;
	private TextView movieTitle;

	/** レイアウト帯域選択系 **/
	private ArrayList<ToggleTextView> bands = new ArrayList<ToggleTextView>();
	/**
	 * Three thumbnail variants (left, centre, right); onProgressChanged shows only one, chosen by
	 * how far along the seek bar the thumb is, so the popup is not cut off at the screen edges.
	 */
	private ImageView thumbnailBackgroundL;
	private ImageView thumbnailBackgroundC;
	private ImageView thumbnailBackgroundR;
	private ProgressBar thumbnailProgressBarL;
	private ProgressBar thumbnailProgressBarC;
	private ProgressBar thumbnailProgressBarR;
	private ThumbnailImageView thumbmailImageL;
	private ThumbnailImageView thumbmailImageC;
	private ThumbnailImageView thumbmailImageR;
	private TextView thumbnailTimeL;
	private TextView thumbnailTimeC;
	private TextView thumbnailTimeR;

	/** Animation制御用 **/
	private Animation movieOptionFadeInAnimation;
	private Animation movieOptionFadeOutAnimation;
	private Animation playerLayoutFadeInAnimation;
	private Animation playerLayoutFadeOutAnimation;
	private Animation nextPrevMovieLayoutFadeInAnimation;
	private Animation nextPrevMovieLayoutFadeOutAnimation;
	private Animation menuLayoutFadeInAnimation;
	private Animation menuLayoutFadeOutAnimation;
	private Animation bitrateSettingLayoutFadeInAnimation;
	private Animation movieTitleBoxFadeInAnimation;
	private Animation movieTitleBoxFadeOutAnimation;
	private Animation bitrateSettingLayoutFadeOutAnimation;

	/**
	 * Player surface that plays the stream, reports callbacks to this fragment and answers
	 * position, duration, bitrate and key-enable queries.
	 */
	private VideoSurfaceView videoSurfaceView;

	/** その他制御用 **/
	private boolean isPrepared = false;                            //すでに準備完了しているかどうか
	/**
	 * Reset in onPrepared and set by the first onVideoSizeChanged afterwards, so the surface is
	 * resized once per prepare.
	 */
	private boolean		isAdjustSurfaceView        	=	false;
	/**
	 * Last known position in ms, written by PutvlTimerTask; onResume uses a non-zero value to
	 * restore playback, and updateMovieInfo shows it while the video is not playing.
	 */
	private int playPos = 0;
	/**
	 * Position in ms where playback starts; startMovie passes it to the player as the seek offset.
	 */
	private int continuePlayPos = 0;
	/** 動画総再生時間(ms) **/
	private int duration = 0;
	/** VOD判別フラグ **/
	private boolean isVod = false;
	/**
	 * Whether the parent has a previous or next item; initPlayNextPrev shows the matching buttons
	 * and onCompletion uses existNext for non-stop playback.
	 */
	private boolean existPrev = false;
	private boolean existNext = false;
	private boolean isNextPlayable = false;
	/**
	 * Visibility applied to the subtitle menu button; it stays GONE until the caption language
	 * list arrives and is then VISIBLE.
	 */
	private int subtitleVisibleState = View.GONE;
	private boolean isCollectionPlayer = false;
	/**
	 * -1 by default; only a positive value makes updateMovieInfo stop playback at that position.
	 */
	private long collectionPlayEndPos = -1;

	/**
	 * Content identifiers sent with the player-param check before a seek, the watch-history
	 * request and the local history record.
	 */
	private int album_contents_id;
	private int contents_id;
	private String movie_id;
	private int device_cd;
	private String c;
	/**
	 * Thumbnail URL saved with the local watch history in logHistory.
	 */
	private String imageSmallUrl;
	/**
	 * Set in onPause's finally block and cleared in onResume; all fade methods except the movie
	 * title ones, and onAnimationEnd, return early while it is true, so no control animation runs
	 * in the background.
	 */
	private boolean isPaused = false;
	/**
	 * Means the video should be playing: onPause sets it to true when it paused a running video,
	 * onPrepared auto-plays when it is true, and a manual pause sets it to false.
	 */
	private boolean isPlaying = false;
	/**
	 * Set in onResume and cleared when startMovie finishes; exposed through getNotPlay so a caller
	 * can save it.
	 */
	private boolean notPlay = false;
	/** コンテンツタイプ **/
	private int contentsType = 0;

	/** 次の動画・前の動画の再生を依頼するリスナー **/
	private OnPlayerActionListener onPlayerActionListener = null;
	/** 視聴制限情報の変更通知先 **/
	private OnChangedLimitUserInfo onChangedLimitUserInfo;

	/** 字幕RadioButton **/
	private RadioGroup subtitleRadioGroup;
	/** 字幕選択Button **/
	private ArrayList<RadioButton> subtitles;
	/** 選択され字幕が表示されているSubtitleボタン 回転時等の制御用 **/
	private RadioButton selectedSubtitleButton;
	/** 選択された字幕言語 **/
	private String activeSubtitleLang;
	/** 現在字幕情報 **/
	private CaptionResponseBean.TextlineAttr currentTextline;
	/**
	 * Subtitle line last found for the active language; setSubtitle searches again only when the
	 * position leaves its start–end range.
	 */
	private NPFCaptionResponseBean.TextlineAttr currentTextline2;
	/** 字幕表示用 **/
	private OutlineTextView	outlineTextView;

	/** DataAttr **/
	private PlayerParamV2ResponseBean.DataAttr	dataAttr2			;
	/**
	 * Caption data from the NPF response; non-null means subtitle buttons exist, findViews
	 * rebuilds them from it, and purge sets it back to null.
	 */
	private NPFCaptionResponseBean	subttlXmlBean2			;
	/** 字幕言語選択表示言語、話す言語マップ **/
	private Map<String, String> subtitleLangMap;
	/** 縦画面フラグ **/
	private boolean bIsPortrait = true;
	/** サムネイル画像URL **/
	private String[] smalls;

	private SimpleDateFormat	sdf = new SimpleDateFormat( "HH:mm:ss.SSS" );

	/** 画面サイズ **/
	int screenw;
	/**
	 * Screen size used by adjustSurfaceView; taken from the arguments at creation and replaced by
	 * changeScreenSize.
	 */
	int screenh;

	/**
	 * Titles shown in the title box and stored in the watch history; both come from the arguments
	 * and may be null.
	 */
	private String	s_movieTitle = "";
	private String s_episodeTitle = "";

	// 動画サイズ未取得時のデフォルトサイズ
	private int width = 854;
	/**
	 * Video size used to scale the surface until onVideoSizeChanged reports the real one.
	 */
	private int height = 480;

	/**
	 * Delayed task posted with ANIMATION_DELAY_TIME to hide portrait controls; callers remove it
	 * before reposting so only one pending copy exists.
	 */
	private Runnable movieOptionFadeOutRunnable = new Runnable() {
    	@Override
        public void run() {
			try {
				movieOptionFadeOut();
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e( "PlayerFragment#movieOptionFadeOutRunnable", e );
				BLog.e( "PlayerFragment#movieOptionFadeOutRunnable", e );
			}
        }
    };
	/**
	 * Delayed fade-out for the landscape player controls; a failure is logged so the handler loop
	 * keeps running.
	 */
	private Runnable playerLayoutFadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("playerLayoutFadeOut", "runnable");
			try {
				playerLayoutFadeOut();
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e( "PlayerFragment#playerLayoutFadeOutRunnable", e );
				BLog.e( "PlayerFragment#playerLayoutFadeOutRunnable", e );
			}
		}
	};
	/**
	 * Delayed fade-out for the landscape previous/next layout.
	 */
	private Runnable nextPrevMovieLayoutFadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("nextPrevMovieLayout", "runnable");
			try {
				nextPrevMovieLayoutFadeOut();
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e( "PlayerFragment#nextPrevMovieLayoutFadeOutRunnable", e );
				BLog.e( "PlayerFragment#nextPrevMovieLayoutFadeOutRunnable", e );
			}
		}
	};
	/**
	 * Delayed fade-out for the subtitle menu layout.
	 */
	private Runnable menuLayoutFadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("menuLayoutFadeOut", "runnable");
			try {
				menuLayoutFadeOut();
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e( "PlayerFragment#menuLayoutFadeOutRunnable", e );
				BLog.e( "PlayerFragment#menuLayoutFadeOutRunnable", e );
			}
		}
	};
	/**
	 * Delayed fade-out for the movie title box; unlike the others it has no try/catch around the
	 * call.
	 */
	private Runnable movieTitleBoxFadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("movieTitleBoxFadeOut", "runnable");
			movieTitleBoxFadeOut();
		}
	};
	/**
	 * Delayed fade-out for the bitrate band layout.
	 */
	private Runnable bitrateSettingLayoutFadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("bitrateSettingLayout", "runnable");
			try {
				bitrateSettingLayoutFadeOut();
			} catch (Exception e) {
				e.printStackTrace();
				Timber.e( "PlayerFragment#bitmapSettingLayoutFadeOutRunnable", e );
				BLog.e( "PlayerFragment#bitmapSettingLayoutFadeOutRunnable", e );
			}
		}
	};

	/** Timerインスタンス **/
	private Timer progressTimer;
	/**
	 * Timer that runs PutvlTimerTask; cancelled and nulled on pause, purge or a manual pause, and
	 * replaced on play.
	 */
	private Timer putvlTimer ;
	private Timer completionTimer ;
	/** NPF字幕等の制御 **/
	private NPFHelper npfHelper;

	/**
	 * Created in onPrepared from the thumbnail URL array; setThumbnailWithMiliSecond reads from
	 * it, and it is purged when playback ends or switches.
	 */
	private ThumbnailCacheManager	thumbnailCacheManager = null;

	/**
	 * True from the start of a seek-bar drag until the player-param response or error arrives;
	 * updateMovieInfo skips setProgress meanwhile so the timer does not move the thumb away from
	 * the finger.
	 */
	private boolean trackingFlg = false;

	/**
	 * Only logs and delegates; the listener links to the parent are made later in setContentView.
	 */
	@Override
	public void onAttach(Activity activity) {
		Timber.d( "PlayerFragment#onAttach" );
		super.onAttach(activity);
	}

	/**
	 * 引数の取得、レイアウトの読み込み、各種Animationの設定を行う
	 */
	@Override
	protected View setContentView() {
		// Reads the arguments, inflates the player layout and the control layout, sets orientation
		// and prepares animations; the returned view is used as the fragment's content.
		try {
			Timber.d( "-->PlayerFragment#setContentView()" );
			BLog.d( "-->PlayerFragment#setContentView()" );

			// Initialises the player library with the application context, the API domain and a
			// raw resource before any player view is used.
			BgnExoPlayer.setInit(getActivity().getApplicationContext(), Property.getSfsApiDomain(), R.raw.app);


			// The parent fragment is taken as the previous/next listener and as the viewing-limit
			// receiver only if it implements those interfaces; otherwise the fields stay null and
			// those calls are skipped or guarded.
			Fragment parentFragment = getParentFragment();
			if (parentFragment instanceof OnPlayerActionListener) {
				/* 次の動画もしくは前の動画の再生を親のフラグメントに依頼する */
				onPlayerActionListener = (OnPlayerActionListener) parentFragment;
			}
			if (parentFragment instanceof OnChangedLimitUserInfo) {
				onChangedLimitUserInfo = (OnChangedLimitUserInfo) parentFragment;
			}

			Bundle args	= getArguments();
			String s	= args.getString( BUNDLE_PARAM_S );
			String a	= args.getString( BUNDLE_PARAM_A );
			String d	= args.getString( BUNDLE_PARAM_D );
			screenw		= args.getInt( BUNDLE_PARAM_WIDTH );
			screenh		= args.getInt( BUNDLE_PARAM_HEIGHT );
			// VOD playback reads the continue position, identifiers, titles and neighbour flags;
			// the other path only reads a start offset in seconds and the duration.
			isVod       = args.getBoolean(BUNDLE_IS_VOD);
			if (isVod) {
				setContinuePlayPos(args.getInt(BUNDLE_POS));
				setDuration(args.getInt(BUNDLE_DURATION));
				album_contents_id = args.getInt(BUNDLE_ALBUM_CONTENTS_ID, 0);
				contents_id = args.getInt(BUNDLE_CONTENTS_ID, 0);
				movie_id = args.getString(BUNDLE_MOVIE_ID);
				// Defaults to 3 when the key is missing; the value is sent unchanged in the
				// player-param request.
				device_cd = args.getInt(BUNDLE_DEVICE_CD, 3);
				c = args.getString(BUNDLE_C);
				imageSmallUrl = args.getString(BUNDLE_IMAGE_SMALL_URL, "");
				existPrev = args.getBoolean(BUNDLE_PARAM_EXIST_PREV);
				existNext = args.getBoolean(BUNDLE_PARAM_EXIST_NEXT);
				isNextPlayable = args.getBoolean(BUNDLE_PARAM_IS_PLAYABLE);
				isCollectionPlayer = args.getBoolean(BUNDLE_PARAM_IS_COLLECTION_PLAYER);
				collectionPlayEndPos = args.getLong(BUNDLE_PARAM_COLLECTION_PLAY_END_POS);

				s_movieTitle	= args.getString( BUNDLE_PARAM_MOVIE_TITLE );
				s_episodeTitle	= args.getString( BUNDLE_PARAM_MOVIE_COMPOSED_TITLE );

				/*
				 * 親フラグメントからsmallsとdataAttr2を取得
			 	 */
				if ( parentFragment instanceof FanfeedDetailPhotoDisplayPageVodFragment ) {
					smalls   = ((FanfeedDetailPhotoDisplayPageVodFragment)parentFragment).smalls;
					dataAttr2 = ((FanfeedDetailPhotoDisplayPageVodFragment)parentFragment).dataAttr2;
				} else if( parentFragment instanceof PlayerBaseCompatFragment ) {
					smalls   = ((PlayerBaseCompatFragment)parentFragment).smalls;
					dataAttr2 = ((PlayerBaseCompatFragment)parentFragment).dataAttr2;
				}
			} else {
				// Non-VOD start offset: setStartSec(30) stores 30000 ms as the continue position.
				setStartSec(args.getInt(BUNDLE_START_SEC));
				setDuration(args.getInt(BUNDLE_DURATION));
			}
			// Fixed to 1 here, so initPlayNextPrev and onClick take their previous/next branches.
			contentsType = 1;

			// Restores a saved state only when the caller asked for it; otherwise the flags keep
			// their defaults and startMovie marks the video as playing.
			setState = args.getBoolean(BUNDLE_PARAM_SET_STATE, false);
			if (setState) {
				setIsPaused(args.getBoolean(BUNDLE_PARAM_IS_PAUSED));
				setIsPlaying(args.getBoolean(BUNDLE_PARAM_IS_PLAYING));
				setNotPlay(args.getBoolean(BUNDLE_PARAM_NOT_PLAY));
				setPlayPos(args.getInt(BUNDLE_PARAM_PLAY_POS));
				setIsActivityPause(args.getBoolean(BUNDLE_PARAM_IS_ACTIVITY_PAUSE));
			}


			// 必要なパラメータの保存
			Preference.inizialize( getActivity(), s, a, d );

			// A collection player uses its own layout; both layouts must contain the ids looked up
			// below and in findViews.
			if (!isCollectionPlayer) {
				view = getActivity().getLayoutInflater().inflate(R.layout.fragment_module_vod_detail_player_renewal, null);
			} else {
				view = getActivity().getLayoutInflater().inflate(R.layout.fragment_module_collection_vod_player, null);
			}

			// 画面の向きの設定
			try {
				// VOD follows the lock preferences: no lock leaves rotation free, a lock picks
				// portrait when the orientation preference is true and landscape otherwise;
				// non-VOD is always portrait.
				if (isVod) {
					if (!com.brinoren.sfs.common.core.Preference.getLockScreen()) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					} else {
						if (com.brinoren.sfs.common.core.Preference.getLockScreenOriantation()) {
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else {
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
				} else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} catch (IllegalStateException e) {
			}


			// Transparent background so only the surface and controls are drawn.
			parentView = ( RelativeLayout ) view.findViewById( R.id.parentView );
			parentView.setBackgroundColor( Color.argb( 0, 0, 0, 0 ) );
			progressBar = ( LinearLayout ) view.findViewById( R.id.progressBar );

			videoSurfaceView=(VideoSurfaceView) view.findViewById(R.id.videoSurfaceView);
			// The surface is initialised before any listener or play path is set on it.
			videoSurfaceView.init();

			startImageBox = ( RelativeLayout ) view.findViewById( R.id.startImageBox );
			// Start image box is hidden from the start and not shown again here.
			startImageBox.setVisibility( View.GONE );

			movieTitleBox=(LinearLayout) view.findViewById(R.id.movieTitleBox);
			movieTitle=(TextView) view.findViewById(R.id.movieTitle);
			thumbnailBox=(LinearLayout) view.findViewById(R.id.thumbnailBox);
			thumbnailLayout=(RelativeLayout) view.findViewById(R.id.thumbnailLayout);
			thumbnailL=(RelativeLayout) view.findViewById(R.id.thumbnailL);
			thumbnailC=(RelativeLayout) view.findViewById(R.id.thumbnailC);
			thumbnailR=(RelativeLayout) view.findViewById(R.id.thumbnailR);
			thumbnailBackgroundL=(ImageView) view.findViewById(R.id.thumbnailBackgroundL);
			thumbnailBackgroundC=(ImageView) view.findViewById(R.id.thumbnailBackgroundC);
			thumbnailBackgroundR=(ImageView) view.findViewById(R.id.thumbnailBackgroundR);
			thumbnailProgressBarL=(ProgressBar) view.findViewById(R.id.thumbnailProgressBarL);
			thumbnailProgressBarC=(ProgressBar) view.findViewById(R.id.thumbnailProgressBarC);
			thumbnailProgressBarR=(ProgressBar) view.findViewById(R.id.thumbnailProgressBarR);
			thumbmailImageL=(ThumbnailImageView) view.findViewById(R.id.thumbnailImageL);
			thumbmailImageC=(ThumbnailImageView) view.findViewById(R.id.thumbnailImageC);
			thumbmailImageR=(ThumbnailImageView) view.findViewById(R.id.thumbnailImageR);
			thumbnailTimeL=(TextView) view.findViewById(R.id.thumbnailTimeL);
			thumbnailTimeC=(TextView) view.findViewById(R.id.thumbnailTimeC);
			thumbnailTimeR=(TextView) view.findViewById(R.id.thumbnailTimeR);

			/**  字幕関連 **/
			subtitleLayout = (FrameLayout) view.findViewById(R.id.subtitleLayout);
			outlineTextView = (OutlineTextView) view.findViewById(R.id.outlineTextView);

			// Animationの準備
			movieOptionFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			// Each panel gets its own fade Animation instance so onAnimationEnd can tell which
			// fade ended by reference.
			movieOptionFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			playerLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			playerLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			nextPrevMovieLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			nextPrevMovieLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			menuLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			menuLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			bitrateSettingLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			bitrateSettingLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			movieTitleBoxFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			movieTitleBoxFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );


			// 制御準備
			handler = new Handler();
            // Taps on the video surface reach onClick, which routes them to the live toggle or to
            // onVideoSurfaceViewClick.
            setOnClickListener( videoSurfaceView, this );

            // Every fade reports to this fragment; onAnimationEnd clears isAmimating and applies
            // final visibility.
            movieOptionFadeInAnimation.setAnimationListener( this );
            movieOptionFadeOutAnimation.setAnimationListener( this );
            playerLayoutFadeInAnimation.setAnimationListener( this );
            playerLayoutFadeOutAnimation.setAnimationListener( this );
            nextPrevMovieLayoutFadeInAnimation.setAnimationListener( this );
            nextPrevMovieLayoutFadeOutAnimation.setAnimationListener( this );
            menuLayoutFadeInAnimation.setAnimationListener( this );
            menuLayoutFadeOutAnimation.setAnimationListener( this );
            bitrateSettingLayoutFadeInAnimation.setAnimationListener( this );
            bitrateSettingLayoutFadeOutAnimation.setAnimationListener( this );
            movieTitleBoxFadeInAnimation.setAnimationListener( this );
            movieTitleBoxFadeOutAnimation.setAnimationListener( this );


			// レイアウト読み込み
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			//向きロック対応
			if (com.brinoren.sfs.common.core.Preference.getLockScreen() && isVod) {
				// The locked orientation decides which control layout is inflated into parentView;
				// adjustLayout later removes this child and inflates the variant for the current
				// orientation.
				try {
					if (com.brinoren.sfs.common.core.Preference.getLockScreenOriantation()) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						if( isSmartPhone() ){
							inflater.inflate( R.layout.view_module_vod_detail_sp_port, parentView );
						} else {
							inflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
						}

					} else {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						if( isSmartPhone() ){
							inflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
						} else {
							inflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
						}
					}
				} catch (IllegalStateException e) {
				}
			}  else {
				// Without a lock the layout is chosen from device type and current orientation;
				// exactly one of the four conditions holds.
				if ( isSmartPhone( ) && isPortrait( ) ) {
					inflater.inflate(R.layout.view_module_vod_detail_sp_port, parentView);
				}
				if ( isSmartPhone( ) && !isPortrait( ) ) {
					inflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
				}
				if ( !isSmartPhone( ) && isPortrait( ) ) {
					inflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
				}
				if ( !isSmartPhone( ) && !isPortrait( ) ) {
					inflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
				}
			}

		} finally {
			BLog.d( "<--PlayerFragment#setContentView()" );
			Timber.d( "<--PlayerFragment#setContentView" );
			// Runs on every exit, including exceptions, so later reads of the lock preference take
			// the locked branches above.
			com.brinoren.sfs.common.core.Preference.setLockScreen(true);
		}

		// Returns the inflated root, which all later findViewById calls search.
		return view;
	}

	
	/**
	 * 各種UI Buttonの取得
	 */
	@Override
	protected void findViews()
	{
		// Called again by adjustLayout after every reinflation because the control views are new
		// objects each time; failures are logged and the method continues no further.
		try {
			Timber.d( "-->PlayerFramgment#findViews()" );
			BLog.d( "-->PlayerFragment#findViews()" );

			playerLayout=(LinearLayout) view.findViewById(R.id.playerLayout);
			menuLayout=(LinearLayout) view.findViewById(R.id.menuLayout);
			bitrateSettingLayout=(LinearLayout) view.findViewById(R.id.bitrateSettingLayout);
			nextPrevMovieLayout=(RelativeLayout) view.findViewById(R.id.nextPrevMovie);
			playPause=(ToggleButton) view.findViewById(R.id.playPause);
			setting=(ToggleButton) view.findViewById(R.id.settings);
			bitrateSetting=(ToggleButton) view.findViewById(R.id.bitrate);
			fullScreen=(ToggleButton) view.findViewById(R.id.fullScreen);
			nonStopPlay=(ToggleButton) view.findViewById(R.id.nonStop);
			thumbnailSeekBar = ( ThumbnailSeekBar ) view.findViewById( R.id.seekBar );
			currentTime=(TextView) view.findViewById(R.id.currentTime);
			endTime=(TextView) view.findViewById(R.id.endTime);
			playPrev=(ImageView) view.findViewById(R.id.playPrev);
			playNext=(ImageView) view.findViewById(R.id.playNext);
			playPrevPortrait=(ImageView) view.findViewById(R.id.player_prev_story);
			playNextPortrait=(ImageView) view.findViewById(R.id.player_next_story);
			// The landscape buttons are null-checked because a layout variant may lack them; the
			// portrait buttons are assumed present.
			if (playPrev != null) {
                playPrev.setVisibility(View.GONE);
			}
			if (playNext != null) {
                playNext.setVisibility(View.GONE);
			}
			playPrevPortrait.setVisibility(View.GONE);
			playNextPortrait.setVisibility(View.GONE);
				
			
			// ボタンの配置等
			if (subttlXmlBean2 != null) {
				settingSubtitleUI();
			} else if (setting != null) {
				setting.setVisibility(View.GONE);
			}
			// Kept INVISIBLE until initBandInfo has bands to offer, then made VISIBLE.
			if (bitrateSetting != null) {
				bitrateSetting.setVisibility(View.INVISIBLE);
			}
			if (nonStopPlay != null) {
				// Non-stop state comes from the stored preference so it survives rotation and new
				// instances.
				nonStopPlay.setSelected(com.brinoren.sfs.common.core.Preference.getNonStopFlg());
			}

			// フラグのセット
			isAmimating = false;
			// New views carry no running animation, so the gate and landscape mode restart from
			// "nothing shown".
			landScapeDisplayMode = 1;
			
		} catch (Exception e) {
			Timber.e( "PlayerFramgment#findViews()", e );
		} finally {
			Timber.d( "<--PlayerFramgment#findViews()" );
			BLog.d( "<--PlayerFragment#findViews()" );
		}
	}
	
	/**
	 * 字幕選択ボタンの作成
	 */
	private void settingSubtitleUI() {
		// Builds the subtitle radio buttons: id 0 is "off", ids 1..n follow the display language
		// list. The buttons sit in a LinearLayout inside the RadioGroup, so the selected look is
		// drawn by subtitleButtonSelect rather than by the group.
		try {
			Timber.d( "-->PlayerFragment#settingSubtitleUI()" );
			
			subtitleScrollView = ( HorizontalScrollView ) view.findViewById( R.id.subtitleList );
	
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			LinearLayout layout = new LinearLayout( getActivity( ) );
			layout.setLayoutParams(lp );		
			layout.setGravity( Gravity.RIGHT );
			
			subtitleRadioGroup = new RadioGroup( getActivity( ) );
			subtitleRadioGroup.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			subtitleRadioGroup.setOrientation( RadioGroup.HORIZONTAL );
			subtitles = new ArrayList<RadioButton>();

			// 字幕なしボタン
			RadioButton button = new RadioButton( getActivity( ) );
			button.setId( 0 );
			// Size is given in pixels, 300 wide and 200 high, for every subtitle button.
			button.setLayoutParams( new LinearLayout.LayoutParams( 300, 200 ) );
			button.setButtonDrawable( ResourceHelper.getDrawable( getActivity( ), R.drawable.shape_module_vod_detail_player_subtitle_button ) );
			button.setText( getResources( ).getString( R.string.movie_detail_player_subtitle_off ) );
			button.setTag( getResources( ).getString( R.string.movie_detail_player_subtitle_off ) );
			button.setTextColor( getResources( ).getColor( R.color.Renewal_movie_player_subtitle_button_text_color ) );
			button.setGravity( Gravity.CENTER );
			button.setOnClickListener( this );
			layout.addView( button );

			subtitles.add(button);

			int idx = 0;
			// Each language gets the next id and uses its display name as text and tag; with
			// ["English", "French"] the ids are 1 and 2, and setSubtitleLang later reads the text
			// back as the active language.
			for ( String s : subttlXmlBean2.getDisplayCntryList()) {
				RadioButton temp = new RadioButton( getActivity( ) );
				temp.setId( ++idx );
				temp.setLayoutParams( new LinearLayout.LayoutParams( 300, 200 ) );
				temp.setButtonDrawable( ResourceHelper.getDrawable( getActivity( ), R.drawable.shape_module_vod_detail_player_subtitle_button ) );
				temp.setText( s );
				temp.setTag( s );
				temp.setTextColor( getResources( ).getColor( R.color.Renewal_movie_player_subtitle_button_text_color ) );
				temp.setGravity( Gravity.CENTER );
				temp.setOnClickListener( this );
				layout.addView( temp );

				subtitles.add( temp );
				// With an active language only the button whose name matches is highlighted; this
				// is how the selection survives a rebuild after rotation.
				if ( ! TextUtils.isEmpty( activeSubtitleLang ) ) {
                    subtitleButtonSelect( temp, activeSubtitleLang.equals( s ) );
				} else {
                    subtitleButtonSelect( temp, false );
                    // With no active language each button is drawn off and the group check moves
                    // along; the block below then checks id 0.
                    subtitleRadioGroup.check( idx );
				}
	        }	

			// 選択済みボタンがなければ、字幕表示なしを対象とする
			if ( TextUtils.isEmpty( activeSubtitleLang ) ) {
                // No active language: the "off" button is highlighted and recorded as
                // selectedSubtitleButton.
                subtitleButtonSelect( button, true );
                subtitleRadioGroup.check( 0 );
			}
			
			subtitleRadioGroup.addView( layout );		
			// The scroll view holds one child, so the old group is removed before the new one is
			// added.
			subtitleScrollView.removeAllViews( );
			subtitleScrollView.addView( subtitleRadioGroup );
		
		} finally {
			Timber.d( "<--PlayerFragment#settingSubtitleUI()" );
		}
		return;
	}
	
	/**
	 * 押下ボタンに対するイベントの設定
	 */
	@Override
	protected void setListeners()
	{
		// Reattaches the control listeners after each reinflation; the band views get their
		// listeners in initBandInfo instead.
		try {
			Timber.d( "-->PlayerFragment#setListeners()" );
			BLog.d( "-->PlayerFragment#setListeners()" );
			
			setOnClickListener( playPause, this );
			setOnClickListener( setting, this );
			setOnClickListener( bitrateSetting, this );
			setOnClickListener( fullScreen, this );
			setOnClickListener( nonStopPlay , this );
            setOnSeekBarChangeListener( thumbnailSeekBar, this );

		} finally {
			Timber.d( "<--PlayerFragment#setListeners()" );
			BLog.d( "<--PlayerFragment#setListeners()" );
		}
	}

	/**
	 * Null-safe visibility change, used because some layout variants lack certain controls.
	 */
	private void setVisible(View v, int visibility)
	{
		if(v != null)
			v.setVisibility(visibility);
	}
	
	/**
	 * 操作系を表示する
	 */
	protected void visibleLayout( ) {
		// Shows the controls after the portrait fade-in ends and rebuilds the bands and
		// previous/next buttons from current data.
		try {
			Timber.d( "-->PlayerFragment#visibleLayout()" );
			BLog.d( "-->PlayerFragment#visibleLayout()" );
			setVisible(thumbnailProgressBarL, View.VISIBLE);
			setVisible(thumbnailProgressBarC, View.VISIBLE);
			setVisible(thumbnailProgressBarR, View.VISIBLE);
			setVisible(playPause, View.VISIBLE);
			setVisible(thumbnailSeekBar, View.VISIBLE);
			setVisible(nonStopPlay, View.VISIBLE);
			setVisible(bitrateSetting, View.VISIBLE);
			// The subtitle menu button is shown only once the caption language map exists, and it
			// is reset to unselected.
			if( subtitleLangMap != null ) {
				setVisible(setting, subtitleVisibleState);
				if(setting.getSelected())
					setting.setSelected(false);
			}
			setVisible(fullScreen, View.VISIBLE);

			initBandInfo();
			initPlayNextPrev();
			
		} finally {
			Timber.d( "<--PlayerFragment#visibleLayout()" );
			BLog.d( "<--PlayerFragment#visibleLayout()" );
		}
	}
	
	/**
	 * 操作系を非表示にする
	 */
	protected void goneLayout( ) {
		// Hides every control, including both previous/next sets and all band views; called after
		// the portrait fade-out ends.
		try {
			Timber.d( "-->PlayerFragment#goneLayout()" );
			BLog.d( "-->PlayerFragment#goneLayout()" );
			
			setVisible(thumbnailLayout, View.GONE);
			setVisible(movieTitleBox, View.GONE);
			setVisible(menuLayout, View.GONE);
			setVisible(thumbnailProgressBarL, View.GONE);
			setVisible(thumbnailProgressBarC, View.GONE);
			setVisible(thumbnailProgressBarR, View.GONE);
			setVisible(playPause, View.GONE);
			setVisible(thumbnailSeekBar, View.GONE);
			setVisible(nonStopPlay, View.GONE);
			setVisible(bitrateSetting, View.GONE);
			// INVISIBLE rather than GONE keeps the space of the subtitle button in the layout.
			setVisible(setting, View.INVISIBLE);
			setVisible(fullScreen, View.GONE);
			setVisible(playPrev, View.GONE);
			setVisible(playNext, View.GONE);
			setVisible(playPrev, View.GONE);
			setVisible(playNext, View.GONE);
			setVisible(playPrevPortrait, View.GONE);
			setVisible(playNextPortrait, View.GONE);
			for( ToggleTextView b:bands ) {
				setVisible(b, View.GONE);
			}
		} finally {
			Timber.d( "<--PlayerFragment#goneLayout()" );
			BLog.d( "<--PlayerFragment#goneLayout()" );
		}
	}
	
	/*
	 * 生成後の初期化と再生開始
	 */
	@Override
	public void onAfterCreate() throws Exception {
		// Order matters: initSDK registers the callbacks before startMovie sets a path,
		// adjustLayout runs findViews so blockPlayer has views to change, and initNPF creates the
		// helper that startMovie calls.
		try {
			Timber.d( "-->PlayerFragment#onAfterCreate()" );
			BLog.d( "-->PlayerFragment#onAfterCreate()" );
			
			initSDK();
			adjustSurfaceView( );
			adjustLayout( );
			initNPF( );

			startMovie( );

			try {
				// 音楽再生中であれば一時停止する
				final TenantApplication app = (TenantApplication)getActivity().getApplicationContext();
				if( app != null ){
					GlobalNaviActivity act = app.getGlobalNaviInstance( );
					if( act != null ){
						IMusicBinderService binder = act.getMusicService( );
						try {
							if( binder.isPlaying( ) == 1 )
								SFSMusicPlayerService.musicPauseStartCommand( getActivity( ).getApplicationContext( ) );
						} catch ( RemoteException e ) {
							e.printStackTrace( );
						}
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace( );
			}

		} finally {
			Timber.d( "<--PlayerFragment#onAfterCreate()" );
			BLog.d( "<--PlayerFragment#onAfterCreate()" );
		}
	}

	// コンフィグ変更時にレイアウトを調整する
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Rotation rebuilds the surface size and the whole control layout, then restores title-box
		// and subtitle-button state.
		try {
			Log.d("Research", "StopAndRotate:onConfigurationChanged()");
			Timber.d( "-->PlayerFragment#onConfigurationChanged()" );
			BLog.d( "-->PlayerFragment#onConfigurationChanged()" );

			super.onConfigurationChanged(newConfig);
			// bIsPortrait drives adjustSurfaceView's margins, so it is updated before the resize.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				bIsPortrait = true;
			} else {
				bIsPortrait = false;
			}
			adjustSurfaceView( );
			adjustLayout( );

			// In portrait the title box is hidden at once and its fades cancelled; in landscape it
			// is INVISIBLE so it still has a measured height when onVideoSurfaceViewClick places
			// the previous/next layout below it.
			if (isPortrait() && movieTitleBox.getVisibility() == View.VISIBLE) {
				movieTitleBoxFadeOutAnimation.cancel();
				movieTitleBoxFadeInAnimation.cancel();
				movieTitleBox.setVisibility(View.GONE);
			} else if (!isPortrait()) {
				movieTitleBox.setVisibility(View.INVISIBLE);
			}

            // The buttons are new after adjustLayout, so all are drawn off and the recorded
            // selection is highlighted again.
            allSubtitleOff();
            subtitleButtonSelect(selectedSubtitleButton, true);
			if (selectedSubtitleButton != null) {
				setting.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onConfigurationChanged", e );
			BLog.e( "PlayerFragment#onConfigurationChanged", e );
		} finally {
			Timber.d( "<--PlayerFragment#onConfigurationChanged()" );
			BLog.d( "<--PlayerFragment#onConfigurationChanged()" );
		}
	}

	@Override
	public void onResume()
	{
		// Keeps the screen on, restores playback after rotation or background, and hides controls
		// left visible.
		try {
			Log.d("Research", "StopAndRotate:onResume()");
			Timber.d( "-->PlayerFragment#onResume()" );
			BLog.d( "-->PlayerFragment#onResume()" );

			super.onResume();

			// Marks the fragment as not playing until startMovie clears the flag.
			notPlay = true;

			// Screen stays on while the fragment is resumed; onPause clears the flag.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //回転時の一時停止対策
            if (playPos != 0) {
            	// A non-zero playPos means PutvlTimerTask stored a position earlier. An enabled
            	// surface is paused and its progress timer restarted; a disabled one is restarted
            	// from the URL at that position.
            	if (videoSurfaceView.isEnabled()) {
					isPlaying = false;
					/** 動画再生中の場合は一時停止に切り替える **/
					if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
						videoSurfaceView.pause();
						playPause.setSelected(false);
						Log.d("Research", "StopAndRotate:playPos = 0");
					}
					/**  定期処理スタート **/
					if (progressTimer == null) {
						// Timer(true) runs as a daemon; the refresh starts at once and repeats
						// every 250 ms.
						progressTimer = new Timer(true);
						progressTimer.schedule(new ProgressTimerTask(), 0,
								MILLISECOND250);
					} else {
						// A cancelled Timer cannot schedule again, so the old one is cancelled,
						// purged and replaced.
						progressTimer.cancel();
						progressTimer.purge();
						progressTimer = new Timer(true);
						progressTimer.schedule(new ProgressTimerTask(), 0,
								MILLISECOND250);
					}
				} else {
					// The surface is not enabled, so the stream is started again from the play URL
					// at the saved position.
					String url = dataAttr2.getPlayparam().getUrl();
					if (url != null) {
						videoSurfaceView.foregroundStart(url, playPos);
					}
				}
			}

			/** バックグランドから復帰時に実行　**/
			if (isPaused) {
				// Runs only after onPause set isPaused, that is on return from the background.
				isPaused = false;
				// When the video is not meant to be playing, the controls are unblocked on the
				// next handler turn after the band selection is refreshed.
				if (!isPlaying) {
					handler.post(new Runnable() {
						public void run() {
							try {
								initLockScreen();
								updateBandInfo(videoSurfaceView);
								blockPlayer(false);
							} catch (Exception e) {
								e.printStackTrace();
								Timber.e( "PlayerFragment#onResume#run#run()", e );
								BLog.e( "PlayerFragment#onResume#run#run()", e );
							}
						}
					});
				}

				// Controls left visible before the pause are faded out; isAmimating is reset first
				// because fade methods skip when it is true.
				if (isPortrait()) {
					if (playerLayout.getVisibility() == View.VISIBLE) {
						isAmimating = false;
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
			Timber.e( "PlayerFragment#onResume()", e );
			BLog.e( "PlayerFragment#onResume()", e );
		} finally {
			Timber.d( "<--PlayerFragment#onResume()" );
			BLog.d( "<--PlayerFragment#onResume()" );
		}
        
	}
	
	@Override
	public void onPause()
	{
		// Pauses a running video, remembers that it was playing and logs history; the finally
		// block marks the fragment paused and stops all timers even after an error.
		try {
			Timber.d( "-->PlayerFragment#onPause()" );
			BLog.d( "-->PlayerFragment#onPause()" );
			
			super.onPause();

			if (getActivity() != null) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			// isPlaying is set to true here so a later onPrepared resumes playback automatically.
			if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
				videoSurfaceView.pause();
				playPause.setSelected(false);
				isPlaying = true;
				/** ログ取得処理 **/
				logHistory();
			}
			if (videoSurfaceView != null) {
				Log.d("Research", "StopAndRotate:playPos=" + playPos);
				Timber.d("playPos:【%d】", playPos);
				BLog.d("playPos:【%d】", playPos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onPause()", e );
			BLog.e( "PlayerFragment#onPause()", e );
		} finally {
			// isPaused blocks fade animations and stops onAnimationEnd while hidden; purge cancels
			// both timers, which onResume or onPrepared start again.
			isPaused = true;
			purge();
			Timber.d( "<--PlayerFragment#onPause()" );
			BLog.d( "<--PlayerFragment#onPause()" );
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Reuses onPause to stop video and timers, then cancels every fade animation and pending
		// fade runnable.
		try {
			Timber.d( "-->PlayerFragment#onDestroy()" );
			BLog.d( "-->PlayerFragment#onDestroy()" );
			
			super.onDestroy();
			
			onPause( );
			cancelAnimation( );
			
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onDestroy()", e );
			BLog.e( "PlayerFragment#onDestroy()", e );
		} finally {
			Timber.d( "<--PlayerFragment#onDestroy()" );
			BLog.d( "<--PlayerFragment#onDestroy()" );
		}
	}


	/**
	 * Registers this fragment for every callback before startMovie hands the player a URL.
	 */
	private void initSDK( ) {
		try {
			Timber.d( "-->PlayerFragment#initSDK()" );
			BLog.d( "-->PlayerFragment#initSDK()" );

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
			Timber.d( "<--PlayerFragment#initSDK()" );
			BLog.d( "<--PlayerFragment#initSDK()" );
		}
	}

	//---------- 以下、回転時のレイアウト整理 ----------//
	private void adjustLayout() {
		// Replaces the control layout for the current device and orientation. The progress overlay
		// is taken out, the child at index 5 (the control layout) is removed, the new variant is
		// inflated, and the overlay is re-added last so it stays on top.
		try {
			Timber.d( "-->PlayerFragment#adjustLayout()" );
			BLog.d( "-->PlayerFragment#adjustLayout()" );
			parentView.removeView( progressBar );
			if( parentView.getChildCount( ) > 5 ) {
				parentView.removeViewAt( 5 );
			}
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if( isSmartPhone( ) && isPortrait( ) ){
				BLog.d( "isSmartPhone() && isPortrait()" );
				inflater.inflate( R.layout.view_module_vod_detail_sp_port, parentView );
				RelativeLayout vodListLayout = ( RelativeLayout ) parentView.getChildAt( 5 );
				RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams ) vodListLayout.getLayoutParams( );
				// In portrait the control area is placed below the video box and the thumbnail
				// popup is lifted 96 dp above its anchor.
				params.addRule( RelativeLayout.BELOW, R.id.videoSurfaceViewBox );
				vodListLayout.setLayoutParams( params );
				params = ( RelativeLayout.LayoutParams ) thumbnailBox.getLayoutParams( );
				params.topMargin = pxFromDp( -96 );
				params.leftMargin = pxFromDp( 4 );
				thumbnailBox.setLayoutParams( params );
			}
			
			if( isSmartPhone() && !isPortrait() ){
				BLog.d( "isSmartPhone() && !isPortrait()" );
				// Landscape phones overlay the controls on the video, so the thumbnail popup is
				// lifted further, 160 dp.
				inflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
				RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams ) thumbnailBox.getLayoutParams( );
				params.topMargin = pxFromDp( -160 );
				params.leftMargin = pxFromDp( 20 );
				thumbnailBox.setLayoutParams( params );
			}
			
			if( !isSmartPhone() && isPortrait() ){
				BLog.d( "!isSmartPhone() && isPortrait()" );
				inflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
				RelativeLayout vodListLayout = ( RelativeLayout ) parentView.getChildAt( 5 );
				RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams ) vodListLayout.getLayoutParams( );
				params.addRule( RelativeLayout.BELOW, R.id.videoSurfaceViewBox );
				vodListLayout.setLayoutParams( params );
				params = ( RelativeLayout.LayoutParams ) thumbnailBox.getLayoutParams( );
				params.topMargin = pxFromDp( -96 );
				params.leftMargin = pxFromDp( 26 );
				thumbnailBox.setLayoutParams( params );
			}
			
			if( !isSmartPhone() && !isPortrait() ){
				BLog.d( "!isSmartPhone() && !isPortrait()" );
				inflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
				RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams ) thumbnailBox.getLayoutParams( );
				params.topMargin = pxFromDp( -160 );
				params.leftMargin = pxFromDp( 36 );
				thumbnailBox.setLayoutParams( params );
			}
			
			// After reinflation every view reference, listener and control state is rebuilt in
			// sequence, and the animation flags are reset because the old pending fades refer to
			// old state.
			parentView.addView(progressBar);
			findViews();
			setListeners();
			initPlayPause();
			initLockScreen();
			initPlayNextPrev();
			initBandInfo();
			initMovieTitle();
			initAnimationFlags();
			// 操作不可の場合は帯域選択とシークバーを無効にする
            if (videoSurfaceView != null && !videoSurfaceView.isKeyEnable()) {
                // While the player reports keys disabled, band buttons and the seek bar stay
                // disabled in the new layout too.
                for (ToggleTextView view : bands) {
                    view.setEnabled(false);
				}
                thumbnailSeekBar.setEnabled(false);
			}
			
		} catch (Exception e) {
			Timber.e( "PlayerFragment#adjustLayout()", e );
		} finally {
			Timber.d( "<--PlayerFragment#adjustLayout()" );
			BLog.d( "<--PlayerFragment#adjustLayout()" );
		}
	}
	
	/**
	 * Returns the full display size with getRealSize from KitKat on, and the older width/height
	 * getters before that.
	 */
	protected Point getScreenSize(Display display)
	{
		Point size	= new Point( 0, 0 );

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			display.getRealSize( size );
		} else {
			size.set( display.getWidth(), display.getHeight() );
		}

		return size;
	}
	
	// dpからpixelへ
	int pxFromDp(double dp) {
	    // Rounds by adding 0.5 and truncating: at density 2.0, 20 dp gives 40.5 → 40 px, and -96
	    // dp gives -191.5 → -191 px because the cast truncates toward zero.
	    return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
	}
	
	/**
	 *  再生ボタン初期化処理
	 */
	private void initPlayPause()
	{
		try {
			Timber.d( "-->PlayerFragment#initPlayPause()" );
			BLog.d( "-->PlayerFragment#initPlayPause()" );
			
			// The button shows the selected state exactly when the surface reports playing.
			if (videoSurfaceView == null || playPause == null ) return;
			if (videoSurfaceView.isPlaying()) {
				playPause.setSelected(true);
			} else {
				playPause.setSelected(false);
			}
			
		} finally {
			Timber.d( "<--PlayerFragment#initPlayPause()" );
			BLog.d( "<--PlayerFragment#initPlayPause()" );
		}
	}
	
	/**
	 * ロックスクリーン表示
	 */
	private void initLockScreen() {
		// Only logs entry and exit; no lock-screen view is set here.
		try {
			Timber.d( "-->PlayerFragment#initLockScreen()" );
			BLog.d( "-->PlayerFragment#initLockScreen()" );
		} finally {
			Timber.d( "<--PlayerFragment#initLockScreen()" );
			BLog.d( "<--PlayerFragment#initLockScreen()" );
		}
	}

	/**
	 * 動画タイトルの表示処理
	 */
	private void initMovieTitle() {
		try {
			Timber.d( "-->PlayerActivity#initMovieTitle()" );
			BLog.d( "-->PlayerActivity#initMovieTitle()" );

			// Without play data or a play URL the title is left as it is.
			if ( dataAttr2 == null || TextUtils.isEmpty( dataAttr2.getPlayparam().getUrl( ) ) ){
				return;
			}

			// コンテンツ名と話数名
			// Shows two lines, title then episode title; a null part prints as "null".
			movieTitle.setText( String.format( "%s\n%s", s_movieTitle, s_episodeTitle ) );


		} finally {
			Timber.d( "<--PlayerActivity#initMovieTitle()" );
			BLog.d( "<--PlayerActivity#initMovieTitle()" );
		}
	}

	
	/** 
	 *  前後の動画ボタンの表示制御
	 */
	@SuppressLint("NewApi")
	private void initPlayNextPrev() {
		// Landscape uses playPrev/playNext with visibility; portrait uses the portrait buttons,
		// whose alpha, listener and enabled state are set. movieOptionFadeIn later shows only the
		// enabled portrait buttons.
		try {
			Timber.d( "-->PlayerFragment#initPlayNextPrev()" );
			BLog.d( "-->PlayerFragment#initPlayNextPrev()" );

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
					if (isPortrait()) {
						playPrev.setVisibility(View.GONE);
						playPrev.setOnClickListener(null);
						playPrevPortrait.setAlpha(1f);
						playPrevPortrait.setOnClickListener(this);
						playPrevPortrait.setEnabled(true);
					} else {
						playPrev.setVisibility(View.VISIBLE);
						playPrev.setOnClickListener(this);
						playPrevPortrait.setVisibility(View.GONE);
						playPrevPortrait.setAlpha(0f);
						playPrevPortrait.setOnClickListener(null);
						playPrevPortrait.setEnabled(false);
					}
				} else {
					playPrev.setVisibility(View.GONE);
					playPrev.setOnClickListener(null);
					playPrevPortrait.setVisibility(View.GONE);
					playPrevPortrait.setAlpha(0f);
					playPrevPortrait.setOnClickListener(null);
					playPrevPortrait.setEnabled(false);
				}

				if (existNext) {
					if (isPortrait()) {
						playNext.setVisibility(View.GONE);
						playNext.setOnClickListener(null);
						playNextPortrait.setAlpha(1f);
						playNextPortrait.setOnClickListener(this);
						playNextPortrait.setEnabled(true);
					} else {
						playNext.setVisibility(View.VISIBLE);
						playNext.setOnClickListener(this);
						playNextPortrait.setVisibility(View.GONE);
						playNextPortrait.setAlpha(0f);
						playNextPortrait.setOnClickListener(null);
						playNextPortrait.setEnabled(false);
					}
				} else {
					playNext.setVisibility(View.GONE);
					playNext.setOnClickListener(null);
					playNextPortrait.setVisibility(View.GONE);
					playNextPortrait.setAlpha(0f);
					playNextPortrait.setOnClickListener(null);
					playNextPortrait.setEnabled(false);
				}
			}
			// The portrait upper bar gets its background through the setter that exists on each
			// SDK level.
			if (isPortrait()) {
				LinearLayout playerUpper = (LinearLayout) view.findViewById(R.id.playerUpper);
				if (playerUpper != null) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						playerUpper.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_module_vod_detail_player_background_mini));
					} else {
						playerUpper.setBackground(getResources().getDrawable(R.drawable.image_module_vod_detail_player_background_mini));
					}
				}
			}

		} finally {
			Timber.d( "<--PlayerFragment#initPlayNextPrev()" );
			BLog.d( "<--PlayerFragment#initPlayNextPrev()" );
		}
	}

	/**
	 * Replaces the stored screen size and rescales the surface at once.
	 */
	public void changeScreenSize(int w, int h)
	{
		screenw = w;
		screenh = h;
		adjustSurfaceView( );
	}

	/**
	 * 画面サイズに合わせて動画表示サイズを調整する
	 */
	private void adjustSurfaceView()
	{
		// Scales the video to fit with its aspect ratio and centres it. For a 1280×720 screen and
		// 640×480 video the ratios are 2.0 and 1.5, the smaller is used, giving 960×720 with 160
		// px side margins and no vertical margin.
		try {
			Timber.d( "-->PlayerFragment#adjustSurfaceView()" );
			BLog.d( "-->PlayerFragment#adjustSurfaceView()" );

			Timber.d( "---------------- screenw = %d, screenh = %d ", screenw, screenh );
			double ratio = (double)screenw / (double)width;
			double ratioHeight = (double)screenh / (double)height;
			if( ratio > ratioHeight )
				ratio = ratioHeight;
			int w = (int)(width * ratio);
			int h = (int)(height * ratio);

			int leftRightMarginSize = (screenw - w) / 2;
			int topBottomMarginSize = (screenh - h) / 2;

			if (videoSurfaceView != null) {
				RelativeLayout.LayoutParams p
						= (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
				p.width = w;
				p.height = h;
				p.leftMargin  = leftRightMarginSize;
				p.rightMargin = leftRightMarginSize;

				// Only landscape centres vertically; in portrait the video sits at the top so the
				// controls can follow below it.
				if (bIsPortrait == false) {
					p.topMargin = topBottomMarginSize;
					p.bottomMargin = topBottomMarginSize;
				} else {
					p.topMargin = 0;
					p.bottomMargin = 0;
				}

				Timber.d( "---------------- p.width = %d, p.height = %d ", p.width, p.height);
				Timber.d( "---------------- p.leftMargin = %d, p.rightMargin = %d ", p.leftMargin, p.rightMargin );
				Timber.d( "---------------- p.topMargin = %d, p.bottomMargin = %d ", p.topMargin, p.bottomMargin );

				videoSurfaceView.setLayoutParams( p );
			}

		} finally {
			Timber.d( "<--PlayerFragment#adjustSurfaceView()" );
			BLog.d( "<--PlayerFragment#adjustSurfaceView()" );
		}
	}
	
	/**
	 * アニメーションフラグの初期化
	 */
	private void initAnimationFlags()
	{
		// Drops pending fade runnables other than the movie-title one and resets the gate and
		// landscape mode.
		try {
			Timber.d( "-->PlayerFragment#initAnimationFlags()" );
			BLog.d( "-->PlayerFragment#initAnimationFlags()" );
			
			handler.removeCallbacks( movieOptionFadeOutRunnable );
			handler.removeCallbacks( playerLayoutFadeOutRunnable );
			handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
			handler.removeCallbacks( menuLayoutFadeOutRunnable );
			handler.removeCallbacks( bitrateSettingLayoutFadeOutRunnable );
			isAmimating = false;
			landScapeDisplayMode = 1;
			
		} finally {
			Timber.d( "<--PlayerFragment#initAnimationFlags()" );
			BLog.d( "<--PlayerFragment#initAnimationFlags()" );
		}
	}


	/**
	 * 操作のブロック切り替え
	 */
	private void blockPlayer(boolean flag) {
		// true disables bands, seek bar, subtitle controls and play/pause and shows the overlay;
		// false reverses it. onClick treats the visible overlay as "still loading".
		try {
			Timber.d( "-->PlayerFragment#blockPlayer(%b))", flag );
			BLog.d( "-->PlayerFragment#blockPlayer(%b))", flag );
			
			for( ToggleTextView b:bands ){
				b.setEnabled( ! flag );
			}
			thumbnailSeekBar.setEnabled(!flag);
			/**  字幕関連 **/
			if (setting != null) {
				setting.setEnabled(!flag);
			}
			if (subtitles != null) {
				for (final RadioButton radioButton : subtitles) {
					radioButton.setEnabled(!flag);
				}
			}
			playPause.setEnabled(!flag);
			progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
			
		} finally {
			Timber.d( "<--PlayerFragment#blockPlayer()" );
			BLog.d( "<--PlayerFragment#blockPlayer()" );
		}
	}
	
	/*
	 * ボタンイベント
	 */
	@Override
	public void onClick(View v) {
		// Handles every tap in order: live toggle, loading guard, surface tap, hidden-controls
		// guard, then the specific buttons; bands are recognised by tag.
		try
		{
			Timber.d( "-->PlayerFragment#onClick()" );
			BLog.d( "-->PlayerFragment#onClick()" );
			
			// ライブの場合は、画面のタッチに反応して再生・停止を切り替える
			if (!isVod) {
				// Live content has no control panel here, so any tap toggles play and pause.
				if ( videoSurfaceView != null ) {
					if( isPlay( ) ){
						videoSurfaceView.pause( );
					} else {
						videoSurfaceView.play( );
					}
				}
				return;
			}

			// Any tap in portrait cancels the pending auto-hide; the handlers below post it again.
			if (isPortrait()) {
				handler.removeCallbacks( this.movieOptionFadeOutRunnable );
				handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
			}

			/** 初期化中は処理をさせない **/
			if (progressBar.getVisibility() == View.VISIBLE)
				return;
			/** 画面をタッチした時の処理 **/
			if (v == videoSurfaceView) {
				// The surface tap is handled before the hidden-controls check, because tapping is
				// how hidden controls are brought back.
				onVideoSurfaceViewClick( );
				return;
			}

			// With the controls gone, taps on their views are ignored.
			if (playerLayout.getVisibility() == View.GONE)
				return;
			/**  PlayPauseボタン **/
			if (v == playPause) {
				if (playerLayout.getVisibility() == View.VISIBLE) {
					playPauseOnClick( v );
				} else {
					onVideoSurfaceViewClick( );
				}
				return;
			}
			/**  PREVやNEXTをクリックした動画送り **/
			if ((contentsType == 1) && (v == playPrev || v == playNext || v == playPrevPortrait|| v == playNextPortrait)) {
				// Previous/next works only while the controls are visible; otherwise the tap just
				// shows them.
				if (playerLayout.getVisibility() == View.VISIBLE) {
					playPrevNextClick( v );
				} else {
					onVideoSurfaceViewClick();
				}
			}
			/** 字幕メニュー **/
			if (v == setting) {
				settingOnClick( v );
				return;
			}
			
			// サブタイトルラジオボタン 選択時
			if (v instanceof RadioButton) {
				// Tapping the already selected subtitle does nothing; otherwise the highlight
				// moves and the language is loaded.
				if (v != selectedSubtitleButton) {
					allSubtitleOff();
					subtitleButtonSelect((RadioButton)v, true);
					// アクティブ字幕の読込
					setSubtitleLang((RadioButton)v);
				}
			}
			/**  ノンストップボタン処理 **/
			if (v == nonStopPlay) {
				nonStopPlayOnClick();
				return;
			}
			/**  帯域設定ボタン処理 **/
			if (v == bitrateSetting) {
				bitrateSettingOnClick();
				return;
			}
			// Band views are found by tag equality (Integer kbps, or 0 for auto) rather than by
			// reference.
			boolean containsBand = false;
			/**  帯域選択処理 **/
			if (dataAttr2 != null) {
				for (ToggleTextView b : bands) {
					if (v.getTag() != null && v.getTag().equals(b.getTag())) {
						containsBand = true;
						break;
					}
				}
			}
			// A view that is not a band can still be the full-screen button; anything else is
			// ignored.
			if (!containsBand) {
				/**  フルスクリーン処理 **/
				if (v == fullScreen) {
					fullScreenOnClick();
				}
				return;
			}
			// A band tap changes the bitrate only while the band panel is visible; otherwise it
			// counts as a surface tap.
			if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
				bandClick(v);
			} else {
				onVideoSurfaceViewClick();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onClick()", e );
			BLog.e( "PlayerFragment#onClick()", e );
		} finally {
			Timber.d( "<--PlayerFragment#onClick()" );
			BLog.d( "<--PlayerFragment#onClick()" );
		}
	}
	
	/**
	 * 動画をタッチした時の処理
	 */
	private void onVideoSurfaceViewClick() {
		// Collection players toggle playback on tap; other players toggle control visibility, with
		// portrait fades or the landscape state machine.
		try {
			Timber.d( "-->PlayerFragment#onVideoSurfaceViewClick() : isDispPlayerLayout = " + isCollectionPlayer );
			BLog.d( "-->PlayerFragment#onVideoSurfaceViewClick() : isDispPlayerLayout = " + isCollectionPlayer );

			if (!isCollectionPlayer) {
				if (isPortrait()) {
					// movieOptionFadeIn sets isAmimating, so the second check fails on the same
					// tap and one tap never fades in and out together.
					if (playerLayout.getVisibility() != View.VISIBLE && !isAmimating) {
						movieOptionFadeIn();
					}
					if (playerLayout.getVisibility() == View.VISIBLE && !isAmimating) {
						handler.removeCallbacks(movieOptionFadeOutRunnable);
						movieOptionFadeOut();
					}
				} else {
                    // In landscape the previous/next layout is pushed below the title box, but
                    // only once the box has a measured height above 0.
                    RelativeLayout.LayoutParams nextPrevMovieLayoutParams = (RelativeLayout.LayoutParams) nextPrevMovieLayout.getLayoutParams();
                    int nextPrevMovieLayoutMarginTop = nextPrevMovieLayoutParams.topMargin;
					// タイトルの下に配置する
					int height = movieTitleBox.getHeight();
					if (height > 0) {
						nextPrevMovieLayoutParams.topMargin = height;
						nextPrevMovieLayout.setLayoutParams(nextPrevMovieLayoutParams);
					}
					// Condition 1 is the screen-tap transition of the landscape state machine.
					dispatchAnimation(1);
				}
			} else {
				playPauseOnClick(playPause);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onVideoSurfaceViewClick()", e );
			BLog.e( "PlayerFragment#onVideoSurfaceViewClick()", e );
		} finally {
			Timber.d( "<--PlayerFragment#onVideoSurfaceViewClick()" );
			BLog.d( "<--PlayerFragment#onVideoSurfaceViewClick()" );
		}
	}

	/*
	 * 再生ボタンクリック時の動作
	 */
	private void playPauseOnClick( View v ) {
		// Selected means playing: pausing stops the position reports, logs history and unselects;
		// playing starts them again every 30000 ms and selects.
		try {
			Timber.d( "-->PlayerFragment#playPauseOnClick()" );
			BLog.d( "-->PlayerFragment#playPauseOnClick()" );
			
			if (isPortrait()) {
				handler.removeCallbacks(movieOptionFadeOutRunnable);
				handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
			}

            // putvlTimer is cancelled and nulled so no report runs while paused.
            if (playPause.getSelected()) {
                if (putvlTimer != null) {
                    putvlTimer.cancel();
                    putvlTimer = null;
                }
                videoSurfaceView.pause();
                isPlaying = false;
				/** 履歴ログ追加 **/
				logHistory();
				playPause.toggle();
			} else {
				// Hides the overlay before playing so taps are not treated as still loading.
				progressBar.setVisibility(View.GONE);
				videoSurfaceView.play();
				/**  put.vlの実行 Timerにて制御 **/
				if (putvlTimer != null) putvlTimer.cancel();
				putvlTimer = new Timer( true );
				putvlTimer.schedule(new PutvlTimerTask(), 0, 30000);
				playPause.toggle();
			}
			/**  一定時間無操作で操作系が消えるようにする */
			if (isPortrait() && !isCollectionPlayer) {
				// In portrait, non-collection players, the controls hide 5000 ms after the last
				// play/pause tap.
				handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
			}
			
		} finally {
			Timber.d( "<--PlayerFragment#playPauseOnClick()" );
			BLog.d( "<--PlayerFragment#playPauseOnClick()" );
		}
	}
	
	/**
	 * Stops timers and playback and blocks the controls before asking the parent for the other
	 * item, so no stale refresh touches the views meanwhile.
	 */
	private void playPrevNextClick( View v ) {
		try {
			Timber.d( "-->PlayerFragment#playPrevNextClick()" );
			BLog.d( "-->PlayerFragment#playPrevNextClick()" );

			purge( );
			blockPlayer( true );

			if (isPortrait()) {
				handler.removeCallbacks( this.movieOptionFadeOutRunnable );
			}
			if (v != null)
				videoSurfaceView.stop( );
			playPause.setSelected( false );

			// prev next の処理
			if (contentsType == 1 && onPlayerActionListener != null) {
				// The tapped button decides the direction; both landscape and portrait buttons map
				// to the same listener calls.
				if (v == playNext || v == playNextPortrait)
					onPlayerActionListener.onPlayNext();
				else if (v == playPrev || v == playPrevPortrait)
					onPlayerActionListener.onPlayPrev();
			}

			if (isPortrait() && playerLayout.getVisibility() == View.VISIBLE) {
				handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
			}

			// The thumbnail cache is cleared again after the switch request.
			if( thumbnailCacheManager != null )
				thumbnailCacheManager.purge( );
			
		} finally {
			Timber.d( "<--PlayerFragment#playPrevNextClick()" );
			BLog.d( "<--PlayerFragment#playPrevNextClick()" );
		}
	}
	
	/**
	 * Portrait toggles the subtitle menu and re-arms the auto-hide; landscape uses state-machine
	 * condition 2.
	 */
	private void settingOnClick( View v ) {
		if (isPortrait()) {
			if (menuLayout.getVisibility() == View.VISIBLE) {
				menuLayoutFadeOut();
			} else {
				menuLayoutFadeIn();
			}
			handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
		} else {
			dispatchAnimation(2);
		}

	}

	/**
	 * 現在の再生時間から対応する字幕情報を取得する。
	 */
	private NPFCaptionResponseBean.TextlineAttr searchCurrentSubtitle(int current) {
		// Finds the subtitle line covering the given position in ms, using the map from display
		// name to language code, and returns null when no data or no active language exists.
		if (subttlXmlBean2 == null || subttlXmlBean2.getSubttlMap() == null) return null;
		if (TextUtils.isEmpty(activeSubtitleLang)) return null;
		// Positions are compared in seconds: 62500 ms becomes 62.5.
		float c = (float)current / 1000f;

		// 該当する言語の字幕情報を抽出
		List<NPFCaptionResponseBean.TextlineAttr> textlineAttrList = subttlXmlBean2.getSubttlMap().get(subtitleLangMap.get(activeSubtitleLang));
		if (textlineAttrList == null || textlineAttrList.size() == 0) {
			return null;
		}

		// 二分探索で字幕情報を取得する。
		int nowIndex = (int) Math.floor(textlineAttrList.size() / 2);
		int l = 0;
		int r = textlineAttrList.size() - 1;
		NPFCaptionResponseBean.TextlineAttr nowTextline = textlineAttrList.get(textlineAttrList.size() / 2);

		while (true) {
			if (floatFormat(nowTextline.getStart()) < c && c < floatFormat(nowTextline.getEnd())) {
				return nowTextline;
			} else if (c <= floatFormat(nowTextline.getStart())) {
				// 開始時間より前の場合
				r = nowIndex;
				nowIndex = (int) Math.floor(nowIndex / 2);
				nowTextline = textlineAttrList.get(nowIndex);
			} else if (floatFormat(nowTextline.getEnd()) <= c) {
				// 終了時間より後の場合
				l = nowIndex;
				nowIndex = (int) Math.floor((r - nowIndex) / 2) + nowIndex;
				nowTextline = textlineAttrList.get(nowIndex);
			} else {
				return null;
			}
			// 範囲が収束したらその位置の字幕を返す
			if (nowIndex == r || nowIndex == l) {
				// When the index reaches a bound, that entry is returned even if the time lies
				// outside it; setSubtitle checks the range again before showing text.
				return textlineAttrList.get(nowIndex);
			}
		}
	}

	/**
	 * 時間フォーマットから少数に変換
	 */
	private float floatFormat(String time) {
		// Parses "HH:mm:ss.SSS" into seconds: "00:01:02.500" gives 0·3600 + 1·60 + 2 + 0.5 = 62.5.
		// A parse failure is logged and returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.JAPAN);
		Date startTime = null;
		Calendar calendar = null;
		try {
			startTime = sdf.parse(time);
			calendar = Calendar.getInstance();
			calendar.setTime(startTime); // 字幕の開始時刻または終了時刻
		} catch (ParseException e) {
			Timber.e("字幕表示時間の計算でエラーが発生しました。",e);
			BLog.e("字幕表示時間の計算でエラーが発生しました。", e);
			return 0;
		}
		float ret = calendar.get(Calendar.HOUR_OF_DAY) * DECIMAL_60 * DECIMAL_60;
		ret += calendar.get(Calendar.MINUTE) * DECIMAL_60;
		ret += calendar.get(Calendar.SECOND);
		ret += calendar.get(Calendar.MILLISECOND) / 1000f;
		return ret;
	}

	/**
	 * Called every 250 ms by ProgressTimerTask; does nothing while subtitles are off.
	 */
	private void setSubtitle() {
		if (TextUtils.isEmpty(activeSubtitleLang)) return;
		float current = (float)videoSurfaceView.getCurrentPosition()/ 1000f;
		// 表示中の字幕の範囲外であれば検索する
		if (currentTextline2 == null || current < floatFormat(currentTextline2.getStart()) || floatFormat(currentTextline2.getEnd()) < current) {
			// A fresh search runs only when there is no cached line or the position left its
			// range; with no match the current text stays.
			NPFCaptionResponseBean.TextlineAttr temp = searchCurrentSubtitle(videoSurfaceView.getCurrentPosition());
			if (temp == null) return;
			currentTextline2 = temp;
		}

		// The position is read again and checked against an inclusive range; matching text that is
		// already shown is not set again.
		float current2 = (float)videoSurfaceView.getCurrentPosition()/ 1000f;
		if (floatFormat(currentTextline2.getStart()) <= current2 && current2 <= floatFormat(currentTextline2.getEnd())) {
			if (outlineTextView.getText().equals(currentTextline2.getTextline())) return;
			outlineTextView.setText(currentTextline2.getTextline());
			Timber.d("字幕表示 start【%S】current【%f】end【%s】\r\n【%s】",
					currentTextline2.getStart(), current2, currentTextline2.getEnd(),
					currentTextline2.getTextline());
			BLog.d("字幕表示 start【%S】current【%f】end【%s】\r\n【%s】",
					currentTextline2.getStart(), current2, currentTextline2.getEnd(),
					currentTextline2.getTextline());
		} else {
			// Outside the cached line, the subtitle area is hidden and cleared until the next
			// match.
			subtitleLayout.setVisibility(View.GONE);
			outlineTextView.setText("");
		}
		if (currentTextline2 == null) {
			Timber.w("字幕情報がありません。");
			BLog.w("字幕情報がありません。");
			return;
		}
		// The subtitle area is shown only with non-empty text, using the line's line count.
		if (!TextUtils.isEmpty(outlineTextView.getText())) {
			outlineTextView.setLines(currentTextline2.getLineCnt());
			subtitleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 帯域を自動に変更
	 */
	private void bandOnOffClick(View v) {
		if (v.getTag().equals(com.brinoren.sfs.common.core.Preference.getBitrate()))
			return;
		if (isPortrait()) {
			handler.removeCallbacks(movieOptionFadeOutRunnable);
		}

		com.brinoren.sfs.common.core.Preference.setBitrate(AUTO_BAND_VALUE);
		videoSurfaceView.playAutoBandWidth();
		for (ToggleTextView b : bands) {
			if (b.getTag().equals(AUTO_BAND_VALUE)) {
				b.setSelected(true);
			} else {
				b.setSelected(false);
			}
		}

		if (isPortrait()) {
			handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
		} else {
			dispatchAnimation(3);
		}

	}

	/**
	 * 帯域変更押下時
	 */
	private void bandClick(View v) {
		// A tap on the band already stored in preferences is ignored; otherwise controls stay
		// blocked until the player reports keys enabled again.
		if (v.getTag().equals(com.brinoren.sfs.common.core.Preference.getBitrate()))
			return;//連打防止
		blockPlayer(true);
		if (isPortrait()) {
			handler.removeCallbacks( this.movieOptionFadeOutRunnable);
		}

		ToggleTextView temp = (ToggleTextView) v;
		for (ToggleTextView b : bands) {
			b.setSelected(false);
		}
		// All bands are cleared first so the toggle leaves only the tapped band selected.
		temp.toggle();
		// The tag is the band's kbps, so a band tagged 1500 stores 1500 and asks the player for
		// manual bandwidth 1500.
		int bitrate = Integer.parseInt(temp.getTag().toString());

		com.brinoren.sfs.common.core.Preference.setBitrate(bitrate);
		videoSurfaceView.playManualBandWidth(bitrate);

		if (isPortrait()) {
			handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
		} else {
			dispatchAnimation(3);
		}

	}

	/**
	 * Portrait toggles the band panel and re-arms the auto-hide; landscape uses state-machine
	 * condition 4.
	 */
	private void bitrateSettingOnClick() {
		if (isPortrait()) {
			if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
				bitrateSettingLayoutFadeOut();
			} else {
				bitrateSettingLayoutFadeIn();
			}
			handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
		} else {
			dispatchAnimation(4);
		}
	}

	/**
	 * ノンストップ再生の切り替え
	 */
	private void nonStopPlayOnClick() {
		// Flips the button and stores the new flag; onCompletion reads the button to decide
		// whether to ask for the next item.
		if (nonStopPlay.getSelected()) {
			nonStopPlay.setSelected(false);
			com.brinoren.sfs.common.core.Preference.setNonStopFlg(false);
		} else {
			nonStopPlay.setSelected(true);
			com.brinoren.sfs.common.core.Preference.setNonStopFlg(true);
		}
		if (isPortrait()) {
			handler.removeCallbacks( movieOptionFadeOutRunnable );
			handler.postDelayed( movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME );
		} else {
			dispatchAnimation(5);
		}
	}

	/**
	 * The lock orientation preference uses true for portrait, matching setContentView, so full
	 * screen also survives a new instance; the global navigation bar is hidden in landscape.
	 */
	private void fullScreenOnClick() {
		if (isPortrait()) {
			com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(false);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().findViewById(R.id.globalnavi_layout).setVisibility(View.GONE);
        } else {
			com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(true);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().findViewById(R.id.globalnavi_layout).setVisibility(View.VISIBLE);
        }
	}
	
	/*
	 * Landscape時のAnimation表示制御メソッド
	 *	condition:
	 *	1: 画面タッチ
	 *	2: メニューボタンタッチ
	 *	3: 帯域選択時
	 *  4: 帯域選択ボタンタッチ
	 *  5: ノンストップボタンタッチ
	 * 	landScapeDisplayMode:
	 * 	1: コントローラーなし
	 * 	2: 標準状態 画面タッチ後の表示
	 * 	3: メニュー/帯域選択表示
	 *
	 */
	private void dispatchAnimation( int condition ) {
		// Every transition that sets isAmimating is gated by it, and only onAnimationEnd clears
		// it, so taps during a fade are dropped. Example: a tap in mode 3 fades all panels out and
		// sets mode 2, then the player fade-out end sets mode 1.
		if( isAmimating == true ) return;
		switch(condition){
		case 1: //画面タッチ時実行
			if (landScapeDisplayMode == 1) {
				Log.d("dispatchAnimation","A");
				/* 何も表示されていない状態から */
				isAmimating = true;
				playerLayoutFadeIn();
				movieTitleBoxFadeIn();
				nextPrevMovieLayoutFadeIn();
				landScapeDisplayMode = 2;
				
			} else if (landScapeDisplayMode == 2) { 
				Log.d("dispatchAnimation","B");
				/* 標準状態から */
				isAmimating = true;
				playerLayoutFadeOut();
				movieTitleBoxFadeOut();
				nextPrevMovieLayoutFadeOut();
				landScapeDisplayMode = 1;

			} else if (landScapeDisplayMode == 3) {
				Log.d("dispatchAnimation","C");
				/* メニュー表示状態から */
				isAmimating = true;
				playerLayoutFadeOut();
				movieTitleBoxFadeOut();
				nextPrevMovieLayoutFadeOut();
				menuLayoutFadeOut();
				bitrateSettingLayoutFadeOut();
				landScapeDisplayMode = 2;
			}
			break;
		case 2: //MenuButton押下時
			if (landScapeDisplayMode == 2) {
				Log.d("dispatchAnimation","D");
				/* 標準状態で押下されたとき */
				isAmimating = true;
				playerLayoutFadeIn();
				movieTitleBoxFadeIn();
				nextPrevMovieLayoutFadeOut();
				menuLayoutFadeIn();
				bitrateSettingLayoutFadeOut();
				landScapeDisplayMode = 3;

			} else if (landScapeDisplayMode == 3) {
				Log.d("dispatchAnimation","E");
				/* メニュー表示状態で押下されたとき */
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
		case 3: //帯域選択時実行
			// Band selection in menu mode keeps the panels and only restarts the 5000 ms countdown
			// for each delayed fade.
			if (landScapeDisplayMode == 3) {
				Log.d("dispatchAnimation","F");
				isAmimating = true;
				// fadeoutの遅延処理をやり直す
				handler.removeCallbacks( playerLayoutFadeOutRunnable );
				handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
				handler.removeCallbacks( menuLayoutFadeOutRunnable );
				handler.removeCallbacks( bitrateSettingLayoutFadeOutRunnable );
				handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
				handler.postDelayed( nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
				handler.postDelayed( menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
				handler.postDelayed( bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
			}
			break;
		case 4: //帯域選択ボタンタッチ実行
			if (landScapeDisplayMode == 2) {
				Log.d("dispatchAnimation","G");
				/* 標準状態で押下されたとき */
				isAmimating = true;
				playerLayoutFadeIn();
				movieTitleBoxFadeIn();
				nextPrevMovieLayoutFadeOut();
				menuLayoutFadeOut();
				bitrateSettingLayoutFadeIn();
				landScapeDisplayMode = 3;

			} else if (landScapeDisplayMode == 3) {
				Log.d("dispatchAnimation","H");
				/* メニュー表示状態で押下されたとき */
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
		case 5: //ノンストップ実行
			// The non-stop button restarts every delayed fade and swaps modes 2 and 3 without
			// animating, so isAmimating is left unchanged.
			handler.removeCallbacks( movieTitleBoxFadeOutRunnable );
			handler.removeCallbacks( playerLayoutFadeOutRunnable );
			handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
			handler.removeCallbacks( menuLayoutFadeOutRunnable );
			handler.removeCallbacks( bitrateSettingLayoutFadeOutRunnable );
			handler.postDelayed( movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME );
			handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
			handler.postDelayed( nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
			handler.postDelayed( menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
			handler.postDelayed( bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
			if (landScapeDisplayMode == 2) {
				Log.d("dispatchAnimation","I");
				landScapeDisplayMode = 3;
			} else if (landScapeDisplayMode == 3) {
				Log.d("dispatchAnimation","J");
				landScapeDisplayMode = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Portrait only: shows the control panel and enabled portrait previous/next buttons with
	 * fades; onAnimationEnd then calls visibleLayout and posts the delayed hides.
	 */
	private void movieOptionFadeIn() {
		if( isAmimating == false ) {
			isAmimating = true;
			if( isPortrait() ) {
				playerLayout.setVisibility(View.VISIBLE);
				playerLayout.startAnimation( movieOptionFadeInAnimation );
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
				setting.setVisibility(subtitleVisibleState);
				fullScreen.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The panel is made VISIBLE before fading out because an animation on a gone view is not
	 * drawn; onAnimationEnd hides everything once the fade ends.
	 */
	private void movieOptionFadeOut() {
		if (isPaused) {
			return;
		}
		if( isAmimating == false ) {
			isAmimating = true;
			if( isPortrait() ) {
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
	}
	
	/**
	 * Fading in also posts the hide for 5000 ms later, removing any earlier copy first.
	 */
	private void playerLayoutFadeIn()
	{
		if (isPaused) {
			return;
		}
		if ( playerLayout.getVisibility() != View.VISIBLE ) {
            handler.removeCallbacks( this.playerLayoutFadeOutRunnable );
            playerLayout.setVisibility( View.VISIBLE );
            playerLayout.startAnimation( playerLayoutFadeInAnimation );
            handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
		}
	}

	/**
	 * Visibility changes to GONE only when onAnimationEnd sees this fade finish.
	 */
	private void playerLayoutFadeOut()
	{
		if (isPaused) {
			return;
		}
		if ( playerLayout.getVisibility() == View.VISIBLE ) {
			playerLayout.startAnimation( playerLayoutFadeOutAnimation );
			thumbnailLayout.startAnimation(playerLayoutFadeOutAnimation);
		}
	}
	
	private void nextPrevMovieLayoutFadeIn()
	{
		if (isPaused) {
			return;
		}
		if ( nextPrevMovieLayout.getVisibility() != View.VISIBLE ) {
            handler.removeCallbacks( this.nextPrevMovieLayoutFadeOutRunnable );
            nextPrevMovieLayout.setVisibility( View.VISIBLE );
            nextPrevMovieLayout.startAnimation( nextPrevMovieLayoutFadeInAnimation );
            handler.postDelayed( nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
		}
	}
	
	private void nextPrevMovieLayoutFadeOut()
	{
		if (isPaused) {
			return;
		}
		if ( nextPrevMovieLayout.getVisibility() == View.VISIBLE ) {
			nextPrevMovieLayout.startAnimation( nextPrevMovieLayoutFadeOutAnimation );
		}
	}
	
	private void menuLayoutFadeIn()
	{
		if (isPaused) {
			return;
		}
		// Showing the menu hides the band panel at once, so the two panels never show together.
		if ( menuLayout.getVisibility() != View.VISIBLE ) {
            handler.removeCallbacks( menuLayoutFadeOutRunnable );
            menuLayout.setVisibility( View.VISIBLE );
            menuLayout.startAnimation( menuLayoutFadeInAnimation );
            handler.postDelayed( menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
            setting.setSelected( true );
            if ( bitrateSettingLayout.getVisibility() == View.VISIBLE ) {
                bitrateSetting.setSelected( false );
                bitrateSettingLayout.setVisibility( View.GONE );
            }
		}
	}

	/**
	 * Unlike the panel fades, the title fades run even while isPaused is true.
	 */
	private void movieTitleBoxFadeIn() {
		if ( movieTitleBox.getVisibility() != View.VISIBLE ) {
            handler.removeCallbacks( movieTitleBoxFadeOutRunnable );
            movieTitleBox.setVisibility( View.VISIBLE );
			movieTitleBox.startAnimation(movieTitleBoxFadeInAnimation);
            handler.postDelayed( movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME );
		}
	}
	
	private void menuLayoutFadeOut()
	{
		if (isPaused) {
			return;
		}
		if ( menuLayout.getVisibility() == View.VISIBLE ) {
			menuLayout.startAnimation(menuLayoutFadeOutAnimation);
		}
        // The menu button is unselected even when the menu was already hidden.
        setting.setSelected(false);
	}

	private void movieTitleBoxFadeOut()
	{
		if ( movieTitleBox.getVisibility() == View.VISIBLE ) {
			movieTitleBox.setVisibility( View.VISIBLE );
			movieTitleBox.startAnimation(movieTitleBoxFadeOutAnimation);
		}
	}
	
	private void bitrateSettingLayoutFadeIn()
	{
		if (isPaused) {
			return;
		}
		// The band panel and subtitle menu exclude each other; opening the bands hides the menu
		// without a fade.
		if ( bitrateSettingLayout.getVisibility() != View.VISIBLE ) {
            handler.removeCallbacks( this.bitrateSettingLayoutFadeOutRunnable );
			handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
			bitrateSettingLayout.setVisibility(View.VISIBLE);
			bitrateSettingLayout.startAnimation(bitrateSettingLayoutFadeInAnimation);
			bitrateSetting.setSelected( true );
			if ( menuLayout.getVisibility() == View.VISIBLE ) {
                setting.setSelected(false);
                menuLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void bitrateSettingLayoutFadeOut()
	{
		if (isPaused) {
			return;
		}
		if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
			bitrateSettingLayout.startAnimation( bitrateSettingLayoutFadeOutAnimation );
		}
        bitrateSetting.setSelected(false);
	}
	
	/*
	 * SeekBar動作
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Handles user drags only: updates the preview image and time, aligns the popup with the
		// thumb minus a per-device offset, and picks the left, centre or right frame.
		try {
			if(fromUser) {

				setThumbnailWithMiliSecond(progress);

				Rect bounds = thumbnailSeekBar.getSeekBarThumb().getBounds();
				Timber.d( "thumb:%d thumb:%d", bounds.left, thumbnailSeekBar.getLeft( ) + bounds.left );
				BLog.d("thumb:%d thumb:%d", bounds.left, thumbnailSeekBar.getLeft( ) + bounds.left );
				ViewGroup.MarginLayoutParams lp = ( ViewGroup.MarginLayoutParams ) thumbnailLayout.getLayoutParams();

				// サムネイルをつまみの位置に合わせる
				int leftMarginOffset = 0;
				if( isSmartPhone() ){
					if( isPortrait() ){
						leftMarginOffset = ( int ) getResources( ).getDimension( R.dimen.player_seek_thumbnail_leftmargin_sp_port );
						lp.leftMargin = bounds.left - leftMarginOffset;
					} else {
						leftMarginOffset = ( int ) getResources( ).getDimension( R.dimen.player_seek_thumbnail_leftmargin_sp );
						lp.leftMargin = bounds.left - leftMarginOffset;
					}
				} else {
					if( isPortrait() ){
						leftMarginOffset = ( int ) getResources( ).getDimension( R.dimen.player_seek_thumbnail_leftmargin_tab_port );
						lp.leftMargin = bounds.left - leftMarginOffset;
					} else {
						leftMarginOffset = ( int ) getResources( ).getDimension( R.dimen.player_seek_thumbnail_leftmargin_tab );
						lp.leftMargin = bounds.left - leftMarginOffset;
					}
				}
				
				thumbnailLayout.setLayoutParams( lp );

				/** 端でサムネイルが見切れないように表示を切り替える **/
				double percent = thumbnailSeekBar.getPercent();
				Timber.d("%f", percent);
				BLog.d("%f", percent);
				// Phones use left below 5 percent, right above 85 and centre between; tablets have
				// no right frame, so 90 percent still shows the centre one.
				if (isSmartPhone()) {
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
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onProgressChanged()", e );
			BLog.e( "PlayerFragment#onProgressChanged()", e );
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// A zero-length animation from alpha 1 to 1 with fillAfter replaces any running fade on
		// the popup so it shows fully; pending auto-hides are removed while the finger is down.
		try {
			if( playerLayout.getVisibility() == View.VISIBLE ) {

				thumbnailLayout.setVisibility(View.VISIBLE);

				AlphaAnimation aa = new AlphaAnimation(1, 1);
				aa.setDuration(0);
				aa.setFillAfter(true);
				thumbnailLayout.startAnimation(aa);

				if( isPortrait( ) ){
					handler.removeCallbacks( this.movieOptionFadeOutRunnable );
				} else {
					handler.removeCallbacks( playerLayoutFadeOutRunnable );
					handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
					handler.removeCallbacks(menuLayoutFadeOutRunnable);
					handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);
				}
				// Stops the progress timer from moving the thumb during the drag.
				trackingFlg = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onStartTrackingTouch()", e );
			BLog.e( "PlayerFragment#onStartTrackingTouch()", e );
		}
	}
	
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar)
	{
		try {
			// Hides the popup, re-arms the auto-hides, then asks the server whether playback may
			// continue before seeking to the dragged position in ms.
			thumbnailLayout.setVisibility(View.GONE);
			if( playerLayout.getVisibility() == View.VISIBLE ) {
				if( isPortrait( ) ){
					handler.postDelayed( movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME );
				} else {
					handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
				}

				final int progress = seekBar.getProgress( );
				// 再生可否を確認してからシークする
				PlayerParamRequestBean playerParamRequestBean = new PlayerParamRequestBean( );
				playerParamRequestBean.setContents_id( contents_id );
				playerParamRequestBean.setComposed_contents_id( album_contents_id );
				playerParamRequestBean.setC( c );
				playerParamRequestBean.setDevice_cd( device_cd );
				playerParamRequestBean.setMovie_id( movie_id );
				PlayerParamTask task = new PlayerParamTask( );
				task.setListener( new PlayerParamTaskListener( ) {
					@Override
					public void playerParamOnResponse( PlayerParamResponseBean playerParamResponseBean ) {
						// Every callback clears the drag flag so progress updates resume whatever
						// the outcome.
						trackingFlg = false;
						// A result code starting with "S" allows the seek; the controls stay
						// blocked until the player re-enables keys or finishes buffering.
						if( playerParamResponseBean.getHead( ).getResultCode( ).startsWith( "S" ) == true ){
							videoSurfaceView.seekTo( progress );
							blockPlayer(true);
							videoSurfaceView.play( );
						} else {
							purge( );
							( ( ModuleBaseCompatActivity ) getActivity( ) ).showAlert( playerParamResponseBean.getHead( ).getMessage( ) );
						}
					}
					@Override
					public void playerParamOnException( Exception exception ) {
						trackingFlg = false;
						purge( );
						( ( ModuleBaseCompatActivity ) getActivity( ) ).showError( exception );
					}
					@Override
					public void playerParamOnMentenance( BaseResponseBean baseResponseBean ) {
						trackingFlg = false;
						purge( );
						( ( ModuleBaseCompatActivity ) getActivity( ) ).showMaintain( baseResponseBean );
					}
				} );
				task.execute( playerParamRequestBean );
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onStopTrackingTouch()", e );
			BLog.e( "PlayerFragment#onStopTrackingTouch()", e );
		} 
	}
	
	/**
	 * アニメーションのリスナー
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// While paused it returns before clearing isAmimating; onResume resets the flag itself
		// before fading controls out.
		try {

			if (isPaused)	return;
			isAmimating = false;
			
			if ( isPortrait( ) ) {
				if (animation == movieOptionFadeInAnimation) {
					// visibleLayout runs on the next layout pass via parentView.post, and the
					// delayed hides start counting from this end.
					parentView.post(new Runnable() {
						public void run() {
							visibleLayout();
						}
					});

					handler.postDelayed( movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME );
				}
				
				if (animation == movieOptionFadeOutAnimation) {
					parentView.post(new Runnable() {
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
						public void run() {
							menuLayout.setVisibility(View.GONE);
						}
					});
				}
				if (animation == bitrateSettingLayoutFadeOutAnimation) {
					parentView.post(new Runnable() {
						public void run() {
							bitrateSettingLayout.setVisibility(View.GONE);
						}
					});
				}
			}
			
			if ( !isPortrait( ) ) {
				// The landscape player fade-out end hides the panels and returns the state machine
				// to mode 1.
				if (animation == playerLayoutFadeOutAnimation) {
					playerLayout.setVisibility( View.GONE );
					thumbnailLayout.setVisibility(View.GONE);
					menuLayout.setVisibility(View.GONE);
					bitrateSettingLayout.setVisibility(View.GONE);
					landScapeDisplayMode = 1;
				}
				
				if (animation == movieTitleBoxFadeOutAnimation) {
					movieTitleBox.setVisibility(View.GONE);
				}
				
				// When the previous/next layout finishes fading in, the delayed hides for player,
				// title and previous/next are restarted.
				if (animation == nextPrevMovieLayoutFadeInAnimation) {
					handler.removeCallbacks( playerLayoutFadeOutRunnable );
					handler.removeCallbacks( movieTitleBoxFadeOutRunnable );
					handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
					handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
	            }
	            
				if (animation == nextPrevMovieLayoutFadeOutAnimation) {
					nextPrevMovieLayout.setVisibility( View.GONE );
				}
				
				if (animation == menuLayoutFadeInAnimation) {
					handler.removeCallbacks( playerLayoutFadeOutRunnable );
					handler.removeCallbacks( movieTitleBoxFadeOutRunnable );
					handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
					handler.removeCallbacks( menuLayoutFadeOutRunnable );
					handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					bitrateSettingLayout.setVisibility(View.GONE);
				}
				
				if (animation == menuLayoutFadeOutAnimation) {
					menuLayout.setVisibility(View.GONE);
				}

				if (animation == bitrateSettingLayoutFadeInAnimation) {
					handler.removeCallbacks( playerLayoutFadeOutRunnable );
					handler.removeCallbacks( movieTitleBoxFadeOutRunnable );
					handler.removeCallbacks( nextPrevMovieLayoutFadeOutRunnable );
					handler.removeCallbacks( bitrateSettingLayoutFadeOutRunnable );
					handler.postDelayed( playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME );
					handler.postDelayed( bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME );
					menuLayout.setVisibility(View.GONE);
				}
				
				if (animation == bitrateSettingLayoutFadeOutAnimation) {
					bitrateSettingLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onAnimationEnd()", e );
			BLog.e( "PlayerFragment#onAnimationEnd()", e );
		}
	}

	/**
	 * 全アニメーションを止めてフラグを初期化する
	 */
	private void cancelAnimation() {
		// Cancels every fade and runs initAnimationFlags, so no pending hide fires after
		// destruction.
		movieOptionFadeInAnimation.cancel();
		movieOptionFadeOutAnimation.cancel();
		movieTitleBoxFadeInAnimation.cancel();
		movieTitleBoxFadeOutAnimation.cancel();
		playerLayoutFadeInAnimation.cancel();
		playerLayoutFadeOutAnimation.cancel();
		nextPrevMovieLayoutFadeInAnimation.cancel();
		nextPrevMovieLayoutFadeOutAnimation.cancel();
		menuLayoutFadeInAnimation.cancel();
		menuLayoutFadeOutAnimation.cancel();
		bitrateSettingLayoutFadeInAnimation.cancel();
		bitrateSettingLayoutFadeOutAnimation.cancel();

		isAmimating = false;
		initAnimationFlags();
	}
	

	/**
	 * NPF初期化
	 */
	private void initNPF() {
		// Stops any running report timer and creates a fresh NPFHelper from the play data, with
		// this fragment receiving its caption, subtitle-list and report callbacks.
		try {
			Timber.d( "-->playerFragment#initNPF()" );
			
			if (putvlTimer != null) putvlTimer.cancel();
			
			npfHelper = new NPFHelper(getActivity().getApplicationContext(), dataAttr2);
			npfHelper.setGetNPFCaptionTaskListener(this);
			npfHelper.setGetNPFSubttlListTaskListener(this);
			npfHelper.setNpfPutvlTaskListener(this);
			
		} finally {
			Timber.d( "<--playerFragment#initNPF()" );
		}
	}
	
	/**
	 * 字幕言語の取得
	 */
	private void getSubttlLanguages() {
		// Requests the caption language list only when play data carries a subtitle URL; the
		// answer arrives in getNPFCaptionTaskOnResponse.
		try {
			Timber.d( "-->playerFragment#getSubtlLanguages()" );
			BLog.d( "-----> start getSubttlLanguages()" );
			
			if (dataAttr2 == null) return;
			if (dataAttr2.getSubtitle() == null) return;
			if (dataAttr2.getSubtitle().getDfxp() == null) return;
			if (TextUtils.isEmpty(dataAttr2.getSubtitle().getDfxp().getUrl())) {
				Timber.d("字幕なし");
				BLog.d("字幕なし");
				return;
			}
			if (npfHelper == null) {
				npfHelper = new NPFHelper(getActivity().getApplicationContext(), dataAttr2);
			}
			npfHelper.getCaptionProcess();
			
		} finally {
			Timber.d( "<--playerFragment#getSubtlLanguages()" );
			BLog.d( "<----- end getSubttlLanguages()" );
		}
	}

	/**
	 * Requests the subtitle lines for one language code; the answer arrives in
	 * getNPFSubttlListTaskOnResponse.
	 */
	private void getSubttlList(String lang) {
		try {
			Timber.d( "-->playerFragment#getSubttlXml()" );
			BLog.d( "-----> start getSubttlXml()" );

			npfHelper.getNPFSubttlListProcess(lang);

		} finally {
			Timber.d( "<--playerFragment#getSubttlXml()" );
			BLog.d( "<----- end getSubttlXml()" );
		}
	}
	
	/**
	 * 動画再生開始
	 */
	private void startMovie() {
		// Blocks the controls until the player reports keys enabled or buffering completes,
		// notifies the helper, sets titles and buttons, and hands the player the URL at the
		// continue position.
		try {

			Timber.d( "-->playerFragment#startMovie()" );
			
			blockPlayer(true);

			npfHelper.startMovie( );
			
			if (getActivity() == null) return;

			initMovieTitle( );
			if ( !isPortrait( ) ) movieTitleBoxFadeIn( );
			this.initPlayNextPrev();

			// コンティニュー位置から再生する
			int seek = this.continuePlayPos;
			// Without play data (a parent restored without it) there is nothing to play.
			if (dataAttr2 == null) return;
			// The first start sets the play path; after a prepare the playlist is swapped and
			// isPrepared reset until the next onPrepared.
			String url = dataAttr2.getPlayparam().getUrl();

			if (!isPrepared) {
				videoSurfaceView.setPlayPath(url, seek, false);
			} else {
				videoSurfaceView.changePlaylist(url, seek);
				isPrepared = false;
			}
			// Without a restored state the video is marked as playing so onPrepared starts it.
			if (!setState) {
				isPlaying = true;
				setState = false;
			}
			notPlay = false;
			
		} finally {
			Timber.d( "<--playerFragment#startMovie()" );
		}
	}

	/**
	 * 操作を非活性にする。
	 */
	@Override
	public void onKeyDisable(BgnExoPlayer bgnExoPlayer) {
		// The block is posted through the handler so the view changes run on the handler's looper.
		try {
			Timber.d("-->playerFragment#PacPlayer#onKeyDisable()");
			BLog.i("PacPlayer#onKeyDisable");

			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						blockPlayer(true);
					} catch (Exception e) {
						e.printStackTrace();
						Timber.e("PlayerFragment#PacPlayer#onKeyDiable#run()", e);
						BLog.e("PlayerFragment#onKeyDiable#run()", e);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#PacPlayer#onKeyDisable()", e );
			BLog.e( "PlayerFragment#onKeyDisable()", e );
		} finally {
			Timber.d( "<--playerFragment#PacPlayer#onKeyDisable()" );
		}
	}

	/**
	 * 操作を活性にする。
	 */
	@Override
	public void onKeyEnable( BgnExoPlayer bgnExoPlayer ) {
		// Unblocks controls, then pauses again when the activity is paused so playback does not
		// continue behind it.
		try {
			Timber.d( "-->playerFragment#PacPlayer#onKeyEnable()" );
			BLog.i( "PacPlayer#onKeyEnable" );

			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						blockPlayer(false);
						// Activityが一時停止中であれば再生を止める
						if( videoSurfaceView != null && isActivityPause() == true ){
							videoSurfaceView.pause( );
							playPause.setSelected( false );
						}
					} catch (Exception e) {
						e.printStackTrace();
						Timber.e("PlayerFragment#PacPlayer#onKeyEnable#run()", e);
						BLog.e("PlayerFragment#onKeyEnable#run()", e);
					}
				}
			});

		} catch ( Exception e ) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#PacPlayer#onKeyEnable()", e );
			BLog.e( "PlayerFragment#onKeyEnable()", e );
		} finally {
			Timber.d( "<--playerFragment#PacPlayer#onKeyEnable()" );
		}
	}

	/**
	 * バッファリング状況に応じて操作をブロックする
	 */
	@Override
	public void onBufferingUpdate(BgnExoPlayer mp, int percent) {

		// Acts only after prepare: 80 percent blocks the controls, 100 unblocks them.
		Timber.d("playerFragment#PacPlayer#onBufferingUpdate percent:【%d】", percent);
		BLog.i("PacPlayer#onBufferingUpdate percent:【%d】", percent);

		if (isPrepared) {
			if (percent < 100) {
				blockPlayer(true);
			} else {
				blockPlayer(false);
			}
		}

	}

	/**
	 * prepare 完了コールバック
	 */
	@Override
	public void onPrepared(BgnExoPlayer mp) {
		// Builds the bands, checks the stored bitrate, starts the timers, loads subtitles and
		// thumbnails, and records history; an error hides the overlay so the screen is not left
		// blocked.
		try {
			Timber.d("-->playerFragment#PacPlayer#onPrepared()");
			BLog.i("PacPlayer#onPrepared");

			// 帯域表示
			initBandInfo();
			setBandInfo();
			// Auto-play: starts the video, the 250 ms progress refresh and the position report
			// every NPFHelper.VL_INTERVAL_SEC seconds, converted to ms.
			if (isPlaying) {
				if ("1".equals("1")) {
					videoSurfaceView.play();
					playPause.setSelected(true);
					isPlaying = true;
					/**  定期更新用のTimerを起動させる **/
					if (progressTimer == null) {
						progressTimer = new Timer(true);
						progressTimer.schedule(new ProgressTimerTask(), 0,
								MILLISECOND250);
					} else {
						progressTimer.cancel();
						progressTimer.purge();
						progressTimer = new Timer(true);
						progressTimer.schedule(new ProgressTimerTask(), 0,
								MILLISECOND250);
					}

					/**  put.vlの実行 Timerにて制御 **/
					int intval = NPFHelper.VL_INTERVAL_SEC;
					putvlTimer = new Timer(true);
					putvlTimer.schedule(new PutvlTimerTask(), 0, intval * MILLISECOND);
				}
			} else {

				// Without auto-play the progress refresh still runs and the controls are unblocked
				// so the user can start playback.
				if (progressTimer == null) {
					progressTimer = new Timer(true);
					progressTimer.schedule(new ProgressTimerTask(), 0,
							MILLISECOND250);
				} else {
					progressTimer.cancel();
					progressTimer.purge();
					progressTimer = new Timer(true);
					progressTimer.schedule(new ProgressTimerTask(), 0,
							MILLISECOND250);
				}

				blockPlayer(false);
			}
			// 字幕取得
			if (!isCollectionPlayer) {
				getSubttlLanguages();
			}

			// サムネイル表示部分
			if( dataAttr2 != null ){
				// With play data, full-size thumbnail frames and loading spinners are used;
				// otherwise the mini frames without spinners.
				thumbnailBackgroundL.setImageResource( R.drawable.image_module_vod_detail_thumbnail_l );
				thumbnailBackgroundC.setImageResource( R.drawable.image_module_vod_detail_thumbnail_c );
				thumbnailBackgroundR.setImageResource( R.drawable.image_module_vod_detail_thumbnail_r );
				thumbnailProgressBarL.setVisibility( View.VISIBLE );
				thumbnailProgressBarC.setVisibility( View.VISIBLE );
				thumbnailProgressBarR.setVisibility( View.VISIBLE );
			} else {
				thumbnailBackgroundL.setImageResource( R.drawable.image_module_vod_detail_thumbnail_mini_l );
				thumbnailBackgroundC.setImageResource( R.drawable.image_module_vod_detail_thumbnail_mini_c );
				thumbnailBackgroundR.setImageResource( R.drawable.image_module_vod_detail_thumbnail_mini_r );
				thumbnailProgressBarL.setVisibility( View.GONE );
				thumbnailProgressBarC.setVisibility( View.GONE );
				thumbnailProgressBarR.setVisibility( View.GONE );
			}

			// The cache is built from the thumbnail URLs taken from the parent; non-collection
			// players start loading from index 0 at once.
			thumbnailCacheManager = new ThumbnailCacheManager(smalls, getActivity().getBaseContext());
			thumbnailCacheManager.setThumbnailCacheManagerListener(this);
			if (!isCollectionPlayer) {
				thumbnailCacheManager.getThumbnailsFromWeb(0);
			}
			progressBar.setVisibility( View.GONE );
			// From here buffering updates may block controls, and the next startMovie swaps the
			// playlist instead of setting a path.
			isPrepared = true;
			isAdjustSurfaceView	= false;
			registMovieHistory();
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#PacPlayer#onPrepared()", e);
			BLog.e("PlayerFragment#onPrepared()", e);

			progressBar.setVisibility(View.GONE);
		} finally {
			Timber.d("<--playerFragment#PacPlayer#onPrepared()");
		}
	}

	/**
	 * VOD only: registers the view on the server and forwards viewing-limit info to the parent
	 * only when data, info and listener exist and all four fields are non-null; errors and
	 * maintenance are only logged.
	 */
	private void registMovieHistory() {
		try {
			Timber.d("-->playerFragment#registMovieHistory()");

			if (!isVod) return;

			RegistMovieHistoryRequestBean registMovieHistoryRequestBean = new RegistMovieHistoryRequestBean();
			registMovieHistoryRequestBean.setContents_id(album_contents_id);
			registMovieHistoryRequestBean.setMv_id(movie_id);
			RegistMovieHistoryTask task = new RegistMovieHistoryTask();
			task.setListener(new RegistMovieHistoryTaskListener() {

				@Override
				public void registMovieHistoryOnResponse(RegistMovieHistoryResponseBean bean) {
					Timber.d("playerFragment#registMovieHistoryOnResponse()");
					if (bean.getData() == null) {
						return;
					}

                    if (bean.getData().getViewing_limit_user_info() == null) {
						return;
					}

					if (onChangedLimitUserInfo == null) {
						return;
					}

					RegistMovieHistoryResponseBean.Viewing_limit_user_info info
							= bean.getData().getViewing_limit_user_info();

					if (info.getType() == null || info.getBegin_view_flg() == null
							|| info.getDay1() == null || info.getDay2() == null) {
						Timber.d("registMovieHistoryOnResponse: invalid response: type=%s, begin=%s, day1=%s, day2=%s",
								info.getType(), info.getBegin_view_flg(), info.getDay1(), info.getDay2());
						return;
					}
					onChangedLimitUserInfo.onChangedLimitUserInfo(info);
				}

				@Override
				public void registMovieHistoryOnException(Exception exception) {
					exception.printStackTrace();
					Timber.e("playerFragment#registMovieHistoryOnException()");
				}

				@Override
				public void registMovieHistoryOnMentenance(BaseResponseBean baseResponseBean) {
					Timber.d("playerFragment#registMovieHistoryOnMentenance()");
				}

			});
			task.execute(registMovieHistoryRequestBean);

		} finally {
			Timber.d("<--playerFragment#registMovieHistory()");
		}
	}

	@Override
	public void onDispStart(BgnExoPlayer mp) {
		BLog.i("PacPlayer#onDispStart");
	}

	/**
	 * VideoSize変更コールバック
	 */
	@Override
	public void onVideoSizeChanged(BgnExoPlayer mp, int width, int height) {
		
		// Stores the real video size; only the first call after prepare resizes the surface, and
		// in landscape it schedules the title box to fade after 5000 ms.
		try {
			Timber.d( "-->playerFragment#PacPlayer#onVideoSizeChanged" );
			Timber.d("playerFragment#PacPlayer#onVideoSizeChanged w:【%d】 h:【%d】", width, height);
			BLog.i("PacPlayer#onVideoSizeChanged w:【%d】 h:【%d】", width, height);
			
			this.width		= width;
			this.height		= height;
			if( ! isAdjustSurfaceView ){
				adjustSurfaceView( );
				isAdjustSurfaceView = true;
				if( !isPortrait() ) {
					handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#PacPlayer#onVideoSizeChanged()", e );
			BLog.e( "PlayerFragment#onVideoSizeChanged()", e );
		}
		finally {
			Timber.d( "<--playerFragment#PacPlayer#onVideoSizeChanged" );
		}

	}
	
	/**
	 * 再生完了コールバック
	 */
	@Override
	public void onCompletion(BgnExoPlayer bgnExoPlayer) {
		// With non-stop selected and a next item present, in either orientation, the parent is
		// asked for the next item; otherwise the controls are disabled and the activity or parent
		// is told playback completed.
		try {
			Timber.d("-->playerFragment#PacPlayer#onCompletion()");
			BLog.i("PacPlayer#onCompletion");

			boolean play = false;
			/* ノンストップ再生時は次の動画へ */
			if (nonStopPlay.getSelected()) {
				if( isPortrait() ){
					Timber.d( "isPortrait" );
					BLog.d( "isPortrait" );
					if( existNext ) {
						onPlayerActionListener.onPlayNext();
						play = true;
					}
				} else {
					Timber.d( "isLandScape" );
					BLog.d( "isLandScape" );
					if( existNext ) {
						onPlayerActionListener.onPlayNext();
						play = true;
					}
				}
			}
			// Thumbnails and the progress refresh stop whatever happens next.
			if( thumbnailCacheManager != null )
				thumbnailCacheManager.purge( );
	        if( progressTimer != null ) {
	            progressTimer.cancel( );
	            progressTimer = null;
	        }
			if( !play ){
				handler.post(new Runnable() {
		            public void run() {
						try {
		            		thumbnailSeekBar.setEnabled(false);
		            		if (setting != null) setting.setEnabled(false);
		            		if (subtitles != null) {
		            			for (final RadioButton radioButton : subtitles) {
		        					radioButton.setEnabled(false);
								}
		            		}
		        			playPause.setEnabled(false);
		            	} catch (Exception e) {
		            		e.printStackTrace();
							Timber.e( "PlayerFragment#PacPlayer#onCompletion#run()", e );
							BLog.e( "PlayerFragment#onCompletion#run()", e );
						}
					}
				} );
				if (getActivity() instanceof PlayerBaseCompatActivity) {
					((PlayerBaseCompatActivity)getActivity()).completePlay();
				} else if (getParentFragment() instanceof PlayerBaseCompatFragment) {
					((PlayerBaseCompatFragment)getParentFragment()).completePlay();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#PacPlayer#onCompletion()", e);
			BLog.e("PlayerFragment#onCompletion()", e);
		} finally {
			Timber.d("<--playerFragment#PacPlayer#onCompletion()");
		}
	}

	/**
	 * Seek完了コールバック
	 */
	@Override
	public void onSeekComplete(BgnExoPlayer mp) {
		try {
			Timber.d("-->playerFragment#PacPlayer#onSeekComplete()");
			BLog.i("PacPlayer#onSeekComplete");
			// A finished seek hides the overlay and marks the button as playing, matching the play
			// call made after the seek.
			progressBar.setVisibility(View.GONE);
			playPause.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e("PlayerFragment#PacPlayer#onSeekComplete()", e);
			BLog.e("PlayerFragment#onSeekComplete()", e);
		} finally {
			Timber.d("<--playerFragment#PacPlayer#onSeekComplete()");
		}
	}

	/**
	 * 情報コールバック
	 */
	@Override
	public boolean onInfo(BgnExoPlayer mp, int what, int extra) {

		// Only logs; returning false leaves the event unhandled.
		Timber.d("playerFragment#PacPlayer#onInfo what:【%d】 extra:【%d】", what, extra);
		BLog.i("PacPlayer#onInfo what:【%d】 extra:【%d】", what, extra);
		return false;
	}

	/**
	 * エラーコールバック
	 */
	@Override
	public boolean onError(BgnExoPlayer mp, int what, int extra) {
		// Builds a message from the codes and shows it with purge on the handler. what 1 always
		// ends in "(1/extra)", what 100 with 550 shows the bad-line text and returns true, and
		// other values append "(what/extra)", e.g. "(5/7)".
		boolean result = false;
		try {
			Timber.d("-->playerFragment#PacPlayer#onError()");
			Timber.e("playerFragment#PacPlayer#onError what:【%d】 extra:【%d】", what, extra);
			BLog.e("PacPlayer#onError what:【%d】 extra:【%d】", what, extra);

			progressBar.setVisibility(View.GONE);
			String eMessage = "";
			if (what == 1) {
				if (extra == -404) {
					eMessage = getResources().getString(R.string.live_pacplayer_not_connected_error) + "(1/-404)";
				}
				if (extra == -3) {
					eMessage = getResources().getString(R.string.live_pacplayer_not_connected_error) + "(1/-3)";
				}
				if (extra == -1) {
					eMessage = getResources().getString(R.string.live_pacplayer_not_connected_error) + "(1/-1)";
				} else {
					eMessage = getResources().getString(R.string.live_pacplayer_not_connected_error) + String.format(Locale.JAPAN, "(1/%d)", extra);
				}
			} else if (what == 100) {
				if (extra == 550) {
					final String eMessageTemp = getResources().getString(R.string.live_pacplayer_bad_line_state);
					if (eMessageTemp.length() > 0) {
						handler.post(new Runnable() {
							public void run() {
								try {
									purge( );
									( ( ModuleBaseCompatActivity ) getActivity( ) ).showError( eMessageTemp, null );
								} catch (Exception e) {
									e.printStackTrace();
									Timber.e( "PlayerFragment#PacPlayer#onError#run()", e );
									BLog.e( "PlayerFragment#onError#run()", e );
								}
							}
						});
					}
					return true;
				}

				eMessage = getResources().getString(R.string.live_pacplayer_not_connected_error) + String.format(Locale.JAPAN, "(%d/%d)", what, extra);
			} else {
				eMessage = getString(R.string.live_pacplayer_unknown_error) + String.format(Locale.JAPAN, "(%d/%d)", what, extra);
			}
			if (eMessage.length() > 0) {
				final String eMessageTemp = eMessage;
				handler.post(new Runnable() {
					public void run() {
						try {
							purge( );
							( ( ModuleBaseCompatActivity ) getActivity( ) ).showError( eMessageTemp, null );
						} catch (Exception e) {
							e.printStackTrace();
							Timber.e( "PlayerFragment#PacPlayer#onError#run()", e );
							BLog.e( "PlayerFragment#onError#run()", e );
						}
					}
				});
			}
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#PacPlayer#onError()", e );
			BLog.e( "PlayerFragment#PacPlayer#onError()", e );
		} finally {
			Timber.d( "<--playerFragment#PacPlayer#onError()" );
		}
		return result;
	}

	@Override
	public boolean onPlayerError(BgnExoPlayer mp, int errorType, String errorMessage) {
		// errorType 0 while playing shows the bad-line text and returns true; otherwise the
		// message gets "(errorType)" appended, e.g. "(2)", is shown after purge, and false is
		// returned.
		try {
			Timber.d( "-->playerFragment#PacPlayer#onError()" );
			Timber.e( "playerFragment#PacPlayer#onError error_type:【%d】 message:【%s】", errorType, errorMessage);

			progressBar.setVisibility(View.GONE);
			String eMessage;
			if (errorType == 0) {
				if (mp.isPlaying()) {
					final String eMessageTemp = getResources().getString(R.string.live_pacplayer_bad_line_state);
					if (eMessageTemp.length() > 0) {
						handler.post(new Runnable() {
							public void run() {
								try {
									purge( );
									( ( ModuleBaseCompatActivity ) getActivity( ) ).showError( eMessageTemp, null );
								} catch (Exception e) {
									e.printStackTrace();
									Timber.e( "PlayerFragment#PacPlayer#onError#run()", e );
									BLog.e( "PlayerFragment#onError#run()", e );
								}
							}
						});
					}
					return true;
				}

				eMessage = getResources().getString(R.string.live_pacplayer_not_connected_error)
						+ String.format(Locale.JAPAN, "(%d)", errorType);
			} else if (errorType == 1) {
				eMessage = getString(R.string.live_pacplayer_unknown_error)
						+ String.format(Locale.JAPAN, "(%d)", errorType);
			} else {
				eMessage = getString(R.string.live_pacplayer_unknown_error)
						+ String.format(Locale.JAPAN, "(%d)", errorType);
			}

			if (eMessage.length() > 0) {
				final String eMessageTemp = eMessage;
				handler.post(new Runnable() {
					public void run() {
						try {
							purge( );
							( ( ModuleBaseCompatActivity ) getActivity( ) ).showError( eMessageTemp, null );
						} catch (Exception e) {
							e.printStackTrace();
							Timber.e( "PlayerFragment#PacPlayer#onError#run()", e );
							BLog.e( "PlayerFragment#onError#run()", e );
						}
					}
				});
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#PacPlayer#onError()", e );
			BLog.e( "PlayerFragment#PacPlayer#onError()", e );
			return false;
		} finally {
			Timber.d( "<--playerFragment#PacPlayer#onError()" );
		}
	}

	/**
	 * 帯域選択設定時処理
	 */
	private void setBandInfo() {
		// With no surface the auto band is chosen. Otherwise the first non-zero band at or below
		// the stored kbps is searched: with tags [0, 3000, 1500, 800] and 1500 stored, index 2
		// matches and selection is left to updateBandInfo; with no match auto is stored.
		if (videoSurfaceView == null) {
			for (ToggleTextView b : bands) {
				if (b.getTag().equals(AUTO_BAND_VALUE)) {
					b.setSelected(true);
					break;
				}
			}
			com.brinoren.sfs.common.core.Preference.setBitrate(AUTO_BAND_VALUE);
			return;
		}
		int bitrate = com.brinoren.sfs.common.core.Preference.getBitrate();
		int selectedIndex = -1;
		for (int i = 0; i < bands.size(); i++) {
			int tag = Integer.parseInt(bands.get(i).getTag().toString());
			if (tag <= bitrate && tag != 0) {
				selectedIndex = i;
				break;
			}
		}
		if (selectedIndex != -1) {
			return;
		}
		// 該当する帯域がなければ自動にする
		for (ToggleTextView b : bands) {
			if (b.getTag().equals(AUTO_BAND_VALUE)) {
				b.setSelected(true);
				break;
			}
		}

		com.brinoren.sfs.common.core.Preference.setBitrate(AUTO_BAND_VALUE);
	}

	/**
	 * 帯域選択ボタンの作成
	 */
	private void initBandInfo()
	{
		// Builds the band list when play data exists and the player reports an ABR count other
		// than -1. Tags come from entries 1..count of the player's array divided by 1000; with
		// 800000, 1500000, 3000000 the list becomes auto(0), 3000, 1500, 800 after reversing and
		// prepending auto.
		int abr_info =videoSurfaceView.getNumABR();
		if (dataAttr2 == null || abr_info == -1) return;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout bandList = ( LinearLayout ) view.findViewById( R.id.bandList );
		bandList.removeAllViews();
		bands.clear();
		int count = dataAttr2.getRenditioninfo().length;

		if ( count > 0 ) {
			ToggleTextView band = null;
			int _bands[] = videoSurfaceView.getDataABR(abr_info);
			int temp = 0;
			for( int i = 0 ; i < count ; i ++ ){
				band = ( ToggleTextView ) inflater.inflate( R.layout.view_module_vod_detail_band_item, null );
				band.setText(dataAttr2.getRenditioninfo()[i].getName());
				band.setTag(_bands[++(temp)]/1000);
				bands.add( band );
			}
			Collections.reverse(bands);
			band = ( ToggleTextView ) inflater.inflate( R.layout.view_module_vod_detail_band_item, null );
			band.setText( R.string.vod_detail_band_auto );
			band.setTag(AUTO_BAND_VALUE);
			bands.add( 0, band );
			for( ToggleTextView b:bands ) {
				setVisible(b, View.VISIBLE);
				setOnClickListener( b, this );
				bandList.addView( b );
			}
			bitrateSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 再生中の帯域に合わせて選択状態を更新する
	 * @param video VideoSurfaceView
	 */
	private void updateBandInfo(VideoSurfaceView video) {
		// In auto mode auto is highlighted plus the first band at or below the current bitrate:
		// 2000000 bps is 2000 kbps, so with [0, 3000, 1500, 800] 1500 is marked. In manual mode
		// the first non-zero band at or below the stored value is marked.
		if (video == null) return;
		int bandId = 0;
		if ((bandId=com.brinoren.sfs.common.core.Preference.getBitrate()) == 0) {
			for( ToggleTextView b : bands ){
				if( b.getTag().equals( AUTO_BAND_VALUE ) )
					b.setSelected( true );
				else b.setSelected( false );
			}
			int bandKbps = video.getVideoBitRate()/1000;
			for( ToggleTextView b:bands ){
				if (bandKbps >= Integer.parseInt(b.getTag().toString()) && 0 != Integer.parseInt(b.getTag().toString())) {
					b.setSelected(true);
					return;
				}
			}
		} else {
			for (ToggleTextView b : bands) {
				int tag = Integer.parseInt(b.getTag().toString());
				if (tag <= bandId && tag != 0) {
					b.setSelected(true);
					break;
				}
			}
		}
	}

	//Drawable格納
	@SuppressWarnings("deprecation")
	private void setViewBackground( View view, int id )
	{
		// setBackground exists only from Jelly Bean on, so older SDKs use the deprecated setter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable( ResourceHelper.getDrawable( getActivity( ), id ) );
		} else {
			view.setBackground( ResourceHelper.getDrawable( getActivity( ), id ) );
		}
	}
	
	private void subtitleButtonSelect( RadioButton button, boolean isSelect )
	{
		// Only selecting records the button; drawing one off leaves selectedSubtitleButton
		// unchanged.
		if ( button == null ) return;

		if ( isSelect ) {
			setViewBackground( button, R.drawable.shape_module_vod_detail_player_subtitle_button_background );
			selectedSubtitleButton = button;
		} else {
			setViewBackground( button, R.drawable.shape_module_vod_detail_player_subtitle_button_off_background );
		}
	}
	
	/**
	 * 字幕ボタンをすべて非選択表示にする
	 */
	private void allSubtitleOff()
	{
        if( subtitles != null ){
            for( RadioButton b : subtitles ){
                subtitleButtonSelect( b, false );
            }
        }
	}

	/**
	 * 選択された字幕言語を設定する
	 */
	private void setSubtitleLang(RadioButton radioButton) {

		// Id 0 turns subtitles off; any other button sets its text (the display name) as the
		// active language and shows the subtitle area.
		if (radioButton.getId() == 0) {
			activeSubtitleLang = null;
			if( subtitleLayout != null )	subtitleLayout.setVisibility(View.GONE);			
		} else {
			activeSubtitleLang = radioButton.getText().toString();
			if( subtitleLayout != null )	subtitleLayout.setVisibility(View.VISIBLE);
		}
		Timber.d("字幕表示【%s】", activeSubtitleLang);
		BLog.i("字幕表示【%s】", activeSubtitleLang);
		if (activeSubtitleLang == null) return;

		// 未取得の言語であれば字幕を取得する
		if (subttlXmlBean2.getSubttlMap() != null
				&& subttlXmlBean2.getSubttlMap().containsKey(subtitleLangMap.get(activeSubtitleLang))) {
			// Cached lines are reused; otherwise the lines for the mapped language code are
			// fetched and setSubtitle shows nothing until they arrive.
			Timber.d("ファイルから取得済み");
			BLog.i("ファイルから取得済み");
		} else {
			Timber.d("ファイルから未取得");
			BLog.i("ファイルから未取得");
			getSubttlList(subtitleLangMap.get(activeSubtitleLang));
			return;
		}
	}

	/**
	 * 再生時間表示とシークバーの更新
	 * @param video VideoSurfaceView
	 */
	private void updateMovieInfo(VideoSurfaceView video)
	{
		// Mode -1 shows placeholders without a seek bar, 0 is on-demand with position and seek
		// bar, 1 shows the live label without a seek bar.
		if (video == null) return;
		switch (video.getHLSMode()) {
		case -1:
			currentTime.setText("-:--:--");
			endTime.setText("-:--:--");
			thumbnailSeekBar.setVisibility( View.GONE );
			break;
		case 0:
		{
			int currentPos = 0;
			// While not playing the saved playPos is shown, or 0 if none, instead of the player
			// position.
			if (!video.isPlaying()) {
				if (playPos != 0)
					currentPos = playPos;
			} else {
				currentPos  = video.getCurrentPosition();
			}
			int duration 	= video.getDuration();
			int bufferSize 	= video.getBufferdSize();

			// Check collection
			if (collectionPlayEndPos > 0) {
				Timber.d(" cur = %d, collectionPlayEndPos = %d ", currentPos, collectionPlayEndPos);

				// Collection end check: with an end of 60000 ms and a position of 60250, playback
				// pauses, timers stop and the activity or parent is told play completed.
				if (currentPos > collectionPlayEndPos) {
					Timber.d(" collectionPlayEndPos over ! movie end start !! ");

					video.pause();
					purge();

					if (getActivity() instanceof PlayerBaseCompatActivity) {
						((PlayerBaseCompatActivity) getActivity()).completePlay();
					} else if (getParentFragment() instanceof PlayerBaseCompatFragment) {
						((PlayerBaseCompatFragment) getParentFragment()).completePlay();
					}

					return;
				}
			}

			currentTime.setText(StringUtil.convertTimeString(currentPos));
			endTime.setText( StringUtil.convertTimeString( duration ) );

			thumbnailSeekBar.setVisibility(View.VISIBLE);
			thumbnailSeekBar.setMax(duration);
			// During a drag only the texts and maximum are updated, so the thumb stays under the
			// finger.
			if( ! trackingFlg ) {
				thumbnailSeekBar.setProgress(currentPos);
				thumbnailSeekBar.setBufferdSize( bufferSize );
				Timber.d("updateMovieInfo() : cur/end = %d/%d, Bufferd:%d", currentPos, duration, bufferSize);
				BLog.d("%d/%d Bufferd:%d", currentPos, duration, bufferSize);
			}
		}
			break;
		case 1:
			currentTime.setText("");
			endTime.setText( getResources().getString(R.string.player_update_movie_info_hls_mode_live));
			thumbnailSeekBar.setVisibility( View.GONE );
			break;
		default:
			break;
		}
	}
	
	/**
	 *サムネイル情報更新処理 
	 */
	private void setThumbnailWithMiliSecond( int msec ) {
		// The same bitmap and time go to all three frames, so whichever frame onProgressChanged
		// shows is current.
		Bitmap bmp = thumbnailCacheManager.getThumbnailFromCache( msec );
		thumbmailImageC.setImageBitmap( bmp );
		thumbmailImageL.setImageBitmap( bmp );
		thumbmailImageR.setImageBitmap( bmp );

		String timeString = StringUtil.convertTimeString( msec );
		thumbnailTimeC.setText( timeString );
		thumbnailTimeL.setText( timeString );
		thumbnailTimeR.setText( timeString );
	}
	
	/**
	 * サムネイルキャッシュマネージャーコールバック実装
	 */
	@Override
	public void thumbnailOnResponse(ThumbnailResponseBean thumbnailResponseBean) {
		// A newly loaded thumbnail refreshes the preview at the seek bar's current position.
		setThumbnailWithMiliSecond( thumbnailSeekBar.getProgress( ) );
	}

	@Override
	public void thumbnailOnException(Exception exception) {
		Timber.w("thumbnailOnException", exception);
		BLog.w("thumbnailOnException", exception);
	}

	@Override
	public void thumbnailOn404() {
		Timber.w("thumbnailOn404");
		BLog.w("thumbnailOn404");
		thumbnailBackgroundL.setImageResource( R.drawable.image_module_vod_detail_thumbnail_mini_l );
		thumbnailBackgroundC.setImageResource( R.drawable.image_module_vod_detail_thumbnail_mini_c );
		thumbnailBackgroundR.setImageResource( R.drawable.image_module_vod_detail_thumbnail_mini_r );
		thumbnailProgressBarL.setVisibility( View.GONE );
		thumbnailProgressBarC.setVisibility( View.GONE );
		thumbnailProgressBarR.setVisibility( View.GONE );
	}

	/**
	 * BACKキーイベントの制御
	 */
	public boolean onKeyDown(final int keyCode, KeyEvent event)
	{
		// Back stops timers and subtitle state and returns true, telling the caller the key was
		// handled.
		try {
			if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) ) {
				purge();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Timber.e( "PlayerFragment#onKeyDown()", e );
			BLog.e( "PlayerFragment#onKeyDown()", e );
		}
		return false;
	}

	/**
	 * タイマーや字幕情報などを破棄する
	 */
	private void purge( ) {
		// Stops both timers, thumbnail loading and the helper, and drops subtitle data and its
		// text; errors are logged so cleanup never throws.
		Timber.d("purge : start ");
		try {
            if( progressTimer != null ) {
                progressTimer.cancel();
                progressTimer.purge();
                progressTimer = null;
            }
            if( putvlTimer != null ) {
                putvlTimer.cancel( );
                putvlTimer.purge( );
                putvlTimer = null;
            }
            if (thumbnailCacheManager != null) {
                thumbnailCacheManager.purge();
            }
            if (subttlXmlBean2 != null) {
                subttlXmlBean2 = null;
                activeSubtitleLang = null;
                subtitleLayout.setVisibility(View.GONE);
				outlineTextView.setText("");
			}
			if( npfHelper != null )
				npfHelper.purge( );

        } catch (Exception e) {
			Timber.e(e, "purge");
		} finally {
			Timber.d("purge : end ");
		}
	}
	
	/**
	 * Runs on the Timer's own thread, so each tick posts the UI updates through the handler.
	 */
	private class ProgressTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			try {

				// NOTE: Running in thread
				handler.post(new Runnable() {
					public void run() {
						try {
							updateMovieInfo( videoSurfaceView );
							updateBandInfo( videoSurfaceView );
							setSubtitle();
						} catch (Exception e) {
							e.printStackTrace();
							Timber.e( "PlayerFragment#ProgressTimerTask#run#run()", e );
                            BLog.e( "PlayerFragment#ProgressTimerTask#run#run()", e );
                        }
                    }
                });

			} catch (Exception e) {
				e.printStackTrace();
				Timber.e( "PlayerFragment#ProgressTimerTask#run()", e );
                BLog.e( "PlayerFragment#ProgressTimerTask#run()", e );
			}
		}
	}

	/**
	 * Each tick posts a report of the current position to the helper and stores that position in
	 * playPos; a not-prepared error stops playback and shows an alert.
	 */
	private class PutvlTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.post(new Runnable() {
				public void run() {
					if (videoSurfaceView == null) return;
					try {
						npfHelper.putvlProcess(videoSurfaceView.getCurrentPosition());
						playPos = videoSurfaceView.getCurrentPosition();
					} catch (NPFNotPreparationException exception){
                        BLog.e(exception.getMessage(), exception);
						showErrorMessage(exception.getErrCd(), exception.getErrMsg());
					}
				}
			});
		}
	}

	@Override
	public void getNPFCaptionTaskOnResponse(NPFCaptionResponseBean npfCaptionResponseBean) {
		// Copies the language lists into the caption bean with an empty subtitle map, builds the
		// display-name to code map by index (["English"] with ["en"] gives English → en), shows
		// the subtitle button and rebuilds the radio buttons.
		try {
			Timber.d( "-->playerFragment#getNPFCaptionTaskOnResponse()" );
			Timber.d( "字幕言語取得成功" );
			BLog.i("字幕言語取得成功");

			if (subttlXmlBean2 == null) {
				subttlXmlBean2 = new NPFCaptionResponseBean();
			}
			subttlXmlBean2.setDisplayCntryList(npfCaptionResponseBean.getDisplayCntryList());
			subttlXmlBean2.setCntryList(npfCaptionResponseBean.getCntryList());
			subttlXmlBean2.setSubttlMap(null);
			subttlXmlBean2.setSubttlDoc(npfCaptionResponseBean.getSubttlDoc());

			// 表示言語と言語コードの対応表を作成する
			subtitleLangMap = new HashMap<>();
			List<String> displayCntryList = npfCaptionResponseBean.getDisplayCntryList();
			List<String> cntryList = npfCaptionResponseBean.getCntryList();
			for (int i = 0; i < cntryList.size(); i++) {
				subtitleLangMap.put(displayCntryList.get(i), cntryList.get(i));
			}
			// From now on visibleLayout and movieOptionFadeIn show the subtitle button.
			if (setting != null) { subtitleVisibleState = View.VISIBLE; setting.setVisibility(subtitleVisibleState); }

			settingSubtitleUI();

			return;
		} catch (Exception e) {
			Timber.e(e, "getNPFCaptionTaskOnResponse");
			Timber.e( "playerFragment#getNPFCaptionTaskOnResponse()" );
		} finally {
			Timber.d( "<--playerFragment#getNPFCaptionTaskOnResponse()" );
		}
	}
	
	@Override
	public void getNPFCaptionTaskOnException( Exception exception ) {
        Timber.e( "字幕言語取得失敗" );
        BLog.e("字幕言語取得失敗");
		Timber.e( "字幕言語取得でエラー", exception);
		BLog.e("字幕言語取得でエラー", exception);
	}
	
	@Override
	public void getNPFSubttlListTaskOnResponse( Map<String, List<NPFCaptionResponseBean.TextlineAttr>> subttlMap) {
        // Stores the lines under the first key of the answer, unless subtitles were switched off
        // before it arrived.
        Timber.i( "字幕取得成功" );
        BLog.i("字幕取得成功");
		List<String> langList = new ArrayList<String>(subttlMap.keySet());
		String lang = langList.get(0);

		if (TextUtils.isEmpty(activeSubtitleLang)) return;
		subttlXmlBean2.addSubttlMap(lang, subttlMap.get(lang));
	}
	
	@Override
	public void getNPFSubttlListTaskOnException( Exception exception ) {
        Timber.e( "字幕取得失敗" );
        BLog.e("字幕取得失敗");
		Timber.e("字幕取得でエラー", exception);
		BLog.e("字幕取得でエラー", exception);
	}

	@Override
	public void npfPutvlOnResponse(NPFPutvlResponseBean npfPutvlResponse){}
	
	/**
	 * API失敗回数超過時
	 */
	@Override
	public void npfFailureLimitExceeded( ) {
		// Too many failed reports stop the timers and helper without a message.
		purge(); return;
	}

	@Override
	public void npfPutvlOnException(Exception exception) {
		try {
			Timber.d( "-->playerFragment#npfPutvlOnException()" );
        	BLog.d( "-----> start PlayerActivity#npfPutvlOnException" );
		} finally {
			Timber.d( "<--playerFragment#npfPutvlOnException()" );
        	BLog.d( "<----- end PlayerActivity#npfPutvlOnException" );
		}
	}

    /**
     * An empty code gives the message alone; otherwise the code is prefixed in brackets, e.g.
     * "【E1】text".
     */
    private void showErrorMessage(String errCd, String errMsg) {
        showErrorMessage(TextUtils.isEmpty(errCd) ? String.format("%s", errMsg) : String.format("【%s】%s", errCd, errMsg));
    }

    /**
     * Stops a running video, stops timers and helper, hides the overlay and shows an alert on the
     * hosting activity.
     */
    private void showErrorMessage(final String message) {
        if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
            videoSurfaceView.stop();
        }
        purge();
        progressBar.setVisibility(View.GONE);
        ((ModuleBaseCompatActivity) getActivity()).showAlert(message);
    }

	/**
	 * Implemented by the parent fragment to load the previous or next item.
	 */
	public interface OnPlayerActionListener {
		public void onPlayPrev();
		public void onPlayNext();
	}

	/**
	 * Implemented by the parent fragment to receive viewing-limit info after the history request.
	 */
	public interface OnChangedLimitUserInfo {
		public void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info info);
	}

	public boolean isPlay(){
		return videoSurfaceView.isPlaying( );
	}

	public boolean isPrepared( ) {
		return isPrepared;
	}
	
	/**
	 * 再生位置関係
	 */
	public void setContinuePlayPos(int pos) {
		// Stored as given, in milliseconds.
		continuePlayPos = pos;
	}
	
	public void setStartSec(int sec) {
		// Seconds to milliseconds: 12 becomes 12000.
		continuePlayPos = sec * MILLISECOND;
	}
	
	public void setDuration(int sec) {
		// Seconds to milliseconds, stored in the duration field.
		duration = sec * MILLISECOND;
	}
	
	public void setIsVod() {
		isVod = true;
	}

    // 視聴履歴の保存
    private void logHistory() {
        // VOD only: saves identifiers, the stop time, current position and thumbnail URL, plus
        // titles when the movie title is non-empty and the episode title non-null, keyed by
        // contents id.
        if (!isVod) return;
        VodHistoryManager.HistoryData data = (new VodHistoryManager()).new HistoryData();
        data.setAlbumContentsId(album_contents_id);
        data.setContentsId(contents_id);
        data.setEndDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        data.setStopPosition( videoSurfaceView.getCurrentPosition() );
        data.setThumbnailUrl(imageSmallUrl);
        if (s_movieTitle != null && s_movieTitle.length() > 0 && s_episodeTitle != null) {
            data.setTitle(s_movieTitle);
            data.setStoryTitle(s_episodeTitle);
        }

        VodHistoryManager instance;
        instance = VodHistoryManager.getInstance();
        instance.setContext(getActivity());
        instance.setData(getActivity(), contents_id, data);
    }

    public OnPlayerActionListener getOnPlayerActionListener() {
        return onPlayerActionListener;
    }

    public void setOnPlayerActionListener(OnPlayerActionListener onPlayerActionListener) {
        this.onPlayerActionListener = onPlayerActionListener;
    }

	/**
	 * State accessors used by callers to save and restore playback across instances together with
	 * the set-state arguments.
	 */
	public void setIsPaused(boolean flag) { this.isPaused = flag; }
	public boolean getIsPaused() { return this.isPaused; }
	public void setIsPlaying(boolean flag) { this.isPlaying = flag; }
	public boolean getIsPlaying() { return this.isPlaying; }
	public void setNotPlay(boolean flag) { this.notPlay = flag; }
	public boolean getNotPlay() { return this.notPlay; }
	public void setPlayPos(int pos) { this.playPos = pos; }
	public int getPlayPos() { return this.playPos; }
	/**
	 * Delegates to the inherited flag that onKeyEnable checks before pausing again.
	 */
	public void setIsActivityPause(boolean flag) {
		setActivityPause(flag);
	}
	public boolean getIsActivityPause() {
		return this.isActivityPause();
	}
	public void setProgressBarVisibility(int state) {
		// Accepts only VISIBLE, INVISIBLE or GONE, and does nothing before the overlay exists.
		if (state == View.VISIBLE || state == View.INVISIBLE || state == View.GONE) {
			if (progressBar != null) {
				progressBar.setVisibility(state);
			}
		}
	}

}
