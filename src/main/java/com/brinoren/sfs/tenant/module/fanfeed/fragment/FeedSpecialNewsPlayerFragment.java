/*
 * Shows a news article's video inside a feed detail screen: first the thumbnail, then, after a
 * tap, an embedded player with its own animated controls. Playability is decided in two
 * asynchronous steps, getIsPlayableAsync's subscription check and then a player-parameter request,
 * which together set isPlayable, isRequestingPlayable and the play icon. A tap runs play(),
 * basePlay and getPlayerParam(), whose success calls playInner; that shows the player and starts
 * initBgn's broker chain (country code, init, startMovie), which hands the stream to
 * videoSurfaceView and ends in onPrepared. From there, daemon Timers post back through one Handler
 * to refresh the seek bar, band highlight and subtitles every 250 ms, report the viewing position
 * and stop a clip after a set duration, and purge() cancels them on pause, errors and completion.
 * Portrait and landscape use separate layouts and separate fade logic, and landscape is driven by
 * the landScapeDisplayMode state in dispatchAnimation.
 */
package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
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
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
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
import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.vod.manager.ThumbnailCacheManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.OutlineTextView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailImageView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistMovieHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.PlayerParamTask;
import com.brinoren.sfs.libapi.task.RegistMovieHistoryTask;
import com.brinoren.sfs.libapi.task.SubscriptionStatusInAppTask;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistMovieHistoryTaskListener;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedActivity;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.MoviePlayInfoModel;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.evtato.bean.response.PutvlResponseBean;
import com.evtato.bean.response.SttmvResponseBean;
import com.evtato.core.Preference;
import com.evtato.sdk.broker.listener.GetCntryCdTaskListener;
import com.evtato.sdk.exception.NotPreparationException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Acts as the single listener for its own buttons, the seek bar, every fade animation, each player
 * SDK callback, the broker, the thumbnail cache and the subscription task, so all those events
 * arrive in the methods below and share the fields declared here.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment
        implements View.OnClickListener,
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
     * Host callbacks for moving to another story; onAttach picks one up when the activity
     * implements it, setOnPlayerActionListener can replace it, and playPrevNextClick and
     * complete() call it.
     */
    public interface OnPlayerActionListener {
        void onPlayPrev();

        void onPlayNext();
    }

    /**
     * Receives the viewing-limit details returned after watch history is registered;
     * registMovieHistory calls it only when type, begin flag, day1 and day2 are all non-null.
     */
    public interface OnChangedLimitUserInfo {
        void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info data);
    }

    public static final String BUNDLE_ALBUM_CONTENTS_ID = "albumContentsId";
    public static final String BUNDLE_CONTENTS_ID = "contentsId";
    public static final String BUNDLE_POS = "pos";
    public static final String BUNDLE_PARAM_S = "s";
    public static final String BUNDLE_PARAM_A = "a";
    public static final String BUNDLE_PARAM_D = "d";
    public static final String BUNDLE_PARAM_IS_PLAYABLE = "isPlayable";
    public static final String BUNDLE_PARAM_NOT_PLAY = "notPlay";
    public static final String BUNDLE_PARAM_SET_STATE = "setState";
    public static final String BUNDLE_PARAM_PLAY_POS = "playPos";
    public static final String BUNDLE_PARAM_WIDTH = "width";
    public static final String BUNDLE_PARAM_HEIGHT = "height";
    public static final String BUNDLE_PARAM_EXIST_PREV = "existPrev";
    public static final String BUNDLE_PARAM_EXIST_NEXT = "existNext";
    public static final String BUNDLE_C = "c";
    public static final String BUNDLE_PARAM_IS_PLAYING = "isPlaying";
    public static final String BUNDLE_PARAM_IS_PAUSED = "isPaused";
    public static final String BUNDLE_PARAM_IS_ACTIVITY_PAUSE = "isActivityPause";

    public static final String BUNDLE_IMAGE_SMALL_URL = "imageSmallUrl";
    public static final String BUNDLE_CONTENTS_TYPE = "contentstype";
    public static final String BUNDLE_MOVIE_ID = "movieId";
    public static final String BUNDLE_IS_VOD = "isVod";
    public static final String BUNDLE_DURATION = "duration";
    public static final String BUNDLE_START_SEC = "startSec";
    public static final String BUNDLE_DEVICE_CD = "deviceCd";

    private static final String SSRCD_SUCCESS = "00";
    private static final String RCD_SUCCESS = "00";
    private static final int AUTO_BAND_VALUE = 0;

    private static final int SUBTITLE_COUNTRY = 5;
    private static final int DECIMAL_60 = 60;
    private static final int MILLISECOND = 1000;
    private static final int MILLISECOND250 = 250;
    private static final int MINUTE_SECONDS = 60;
    private static final int HOUR_MINUTES = 60;
    /**
     * Argument keys are prefixed with the class name; createNewInstance writes all three, and
     * getData reads the article number back to load the feed detail.
     */
    private static final String ARG_PARAM_FEED_LIST_TYPE = FeedSpecialNewsPlayerFragment.class.getName() + ".feed_list_type";
    private static final String ARG_PARAM_TAB_NM         = FeedSpecialNewsPlayerFragment.class.getName() + ".tab_nm";
    private static final String ARG_PARAM_ARTICLE_NO = FeedSpecialNewsPlayerFragment.class.getName() + ".article_no";


    /**
     * Set in onAttach only when the activity implements the interface, so it may stay null and
     * registMovieHistory checks it before use.
     */
    private OnChangedLimitUserInfo onChangedLimitUserInfo;

    private Bundle bundle;

    /**
     * Seek preview pieces come in three variants, L, C and R; setThumbnailWithMiliSecond fills all
     * three and onProgressChanged shows just one, depending on where the thumb sits.
     */
    private RelativeLayout parentView        = null;
    private RelativeLayout thumbnailLayout   = null;
    private RelativeLayout thumbnailC        = null;
    private RelativeLayout thumbnailL        = null;
    private RelativeLayout thumbnailR        = null;
    private ImageView      thumbnailBackgroundC = null;
    private ImageView      thumbnailBackgroundL = null;
    private ImageView      thumbnailBackgroundR = null;
    private ThumbnailImageView thumbmailImageC = null;
    private ThumbnailImageView thumbmailImageL = null;
    private ThumbnailImageView thumbmailImageR = null;
    private TextView thumbnailTimeC = null;
    private TextView thumbnailTimeL = null;
    private TextView thumbnailTimeR = null;
    private ProgressBar thumbnailProgressBarC = null;
    private ProgressBar thumbnailProgressBarL = null;
    private ProgressBar thumbnailProgressBarR = null;
    /**
     * Created in onPrepared, so it is null until the first stream is ready; purge(), complete()
     * and playPrevNextClick purge it between streams.
     */
    private ThumbnailCacheManager thumbnailCacheManager;

    private LinearLayout menuLayout          = null;
    private LinearLayout playerLayout        = null;
    /**
     * Last RadioButton highlighted through subtitleButtonSelect with true; onClick ignores taps on
     * it, and onConfigurationChanged highlights it again after a rotation.
     */
    private RadioButton selectedSubtitleButton;
    private RelativeLayout nextPrevMovieLayout = null;

    private LinearLayout movieTitleBox;

    private LinearLayout bitrateSettingLayout;

    private ImageView playNext = null;
    private ImageView playPrev = null;
    private ImageView playNextPortrait = null;
    private ImageView playPrevPortrait = null;
    private TextView movieTitle = null;
    private ToggleButton bitrateSetting = null;

    private VideoSurfaceView videoSurfaceView = null;
    private FrameLayout videoFrame;
    /**
     * Country code from basePlay's broker lookup, sent by getPlayerParam() with the full
     * player-parameter request.
     */
    private String countryCode;

    private Button detailButton = null;

    protected ImageView playImageView;

    private RelativeLayout startImageBox = null;
    private LinearLayout progressBar = null;
    private ToggleButton setting = null;
    private ToggleButton nonStopPlay = null;
    private ToggleButton playPause = null;
    private ToggleButton fullScreen = null;

    private TextView currentTime = null;
    private TextView subtitle = null;
    private TextView endTime = null;

    private LinearLayout thumbnailBox = null;

    private ThumbnailSeekBar thumbnailSeekBar = null;

    private FrameLayout subtitleLayout;
    private RadioGroup subtitleRadioGroup;
    private HorizontalScrollView subtitleScrollView = null;

    private OutlineTextView outlineTextView = null;

    /**
     * Subtitle radio buttons in display order; settingSubtitleUI puts the off button with id 0
     * first and the language buttons with ids 1 and up after it.
     */
    private ArrayList<RadioButton> subtitles;

    /**
     * The timers are daemon Timers (new Timer(true)) created and nulled in place: progressTimer
     * refreshes the UI every 250 ms, putvlTimer reports the position at the server-given interval,
     * durationTimer fires once to end a non-VOD clip, and purge() cancels and nulls the first
     * three.
     */
    private Timer progressTimer;
    private Timer completionTimer;
    private Timer putvlTimer;
    private Timer durationTimer;

    /**
     * Each fade is its own Animation object, loaded separately in setContentView, because
     * onAnimationEnd tells which layout finished by comparing object identity.
     */
    private Animation movieOptionFadeInAnimation;
    private Animation movieOptionFadeOutAnimation;

    private Animation playerLayoutFadeInAnimation;
    private Animation playerLayoutFadeOutAnimation;

    private Animation nextPrevMovieLayoutFadeInAnimation;
    private Animation nextPrevMovieLayoutFadeOutAnimation;

    private Animation menuLayoutFadeInAnimation;
    private Animation menuLayoutFadeOutAnimation;

    private Animation movieTitleBoxFadeInAnimation;
    private Animation movieTitleBoxFadeOutAnimation;

    /**
     * Milliseconds a shown overlay stays up before its hide Runnable runs.
     */
    private final int ANIMATION_DELAY_TIME = 5000;

    private Animation bitrateSettingLayoutFadeInAnimation;
    private Animation bitrateSettingLayoutFadeOutAnimation;

    /**
     * Set when a fade starts and cleared by onAnimationEnd, initAnimationFlags or cancelAnimation;
     * movieOptionFadeIn, movieOptionFadeOut and dispatchAnimation return early while it is true,
     * so taps made during a fade are dropped.
     */
    private boolean isAmimating = false;

    /**
     * Landscape overlay state used by dispatchAnimation: 1 means controls hidden, 2 controls
     * shown, and 3 is entered when the menu or bitrate panel opens (mode 5 also flips between 2
     * and 3); onAnimationEnd resets it to 1 when the player bar finishes fading out.
     */
    private int landScapeDisplayMode = 1;

    /**
     * Broker for the playback session, replaced on each initBgn; all of its callbacks arrive in
     * this fragment, and purge() releases it.
     */
    private BgnBroker broker;
    /**
     * Created in setContentView; every Timer task and player callback posts its view work through
     * it, and the hide Runnables are posted and cancelled on it.
     */
    private Handler handler = null;

    /**
     * Band buttons rebuilt by initBandInfo: index 0 is the auto entry tagged 0, and the rest carry
     * their bitrate in kbps as an Integer tag, so both equals(0) and Integer.parseInt on the tag
     * text work.
     */
    private ArrayList<ToggleTextView> bands = new ArrayList<ToggleTextView>();

    /**
     * True once onPrepared has run; startMovie then swaps the stream with changePlaylist instead
     * of setPlayPath and clears the flag, and onBufferingUpdate only blocks controls while it is
     * true.
     */
    private boolean isPrepared = false;
    private int album_contents_id;
    private String movie_id;
    private String c;

    private int contentsType = 0;

    /**
     * Broker init result; initBgn clears it and initOnResponse sets it before startMovie, so code
     * running before then must null-check it.
     */
    private InitResponseBean.Rtn rtn;
    private MovieDetailResponseBean.Episode_list_info dataAttr;
    /**
     * Preview image map from the player parameters; when it is null, onPrepared switches the
     * preview to the mini backgrounds without spinners.
     */
    public Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap;
    /**
     * Values from the player-parameter response passed to Preference.inizialize; all three being
     * non-empty is what makes isPlayable true in getPlayerParam().
     */
    protected String playerA;
    protected String playerD;
    protected String playerS;
    private String cntryCode;
    private boolean notPlay;
    /**
     * Whether playback should run once prepared: startMovie sets it true, onPause sets it true
     * when the video was playing, pausing and the onResume rewind path clear it, and onPrepared
     * auto-plays only while it is true.
     */
    private boolean isPlaying;
    /**
     * True from onPause until the next onResume; most fade methods and onAnimationEnd return early
     * while it is set.
     */
    private boolean isPaused;
    private boolean isActivityPause;
    /**
     * Last position in milliseconds, recorded by PutvlTimerTask; updateMovieInfo shows it while
     * not playing, and onResume uses a non-zero value to pause and restart the refresh timer.
     */
    private int playPos;
    /**
     * Maps a subtitle button's display text to the language key the caption service uses; it is
     * built by index in getCaptionTaskOnResponse.
     */
    private Map<String, String> subtitleLangMap;
    /**
     * Caption metadata plus per-language line lists; the lists are fetched lazily through
     * setSubtitleLang, and purge() drops the whole bean.
     */
    private CaptionResponseBean subttlXmlBean;
    /**
     * Caption line shown last; setSubtitle searches again only when the playback time leaves its
     * start-end range.
     */
    private CaptionResponseBean.TextlineAttr currentTextline;
    /**
     * Display text of the chosen subtitle language; null or empty means subtitles are off, and
     * every subtitle method returns early then.
     */
    private String activeSubtitleLang;
    /**
     * Lets onVideoSizeChanged refit the surface only once per prepared stream; onPrepared clears
     * it again.
     */
    private boolean isAdjustSurfaceView = false;
    /**
     * Visibility applied to the settings button by visibleLayout and movieOptionFadeIn; it stays
     * GONE until captions load and is then set to 0, the value of View.VISIBLE.
     */
    private int subtitleVisibleState = View.GONE;
    private String imageSmallUrl;
    private int contents_id;
    /**
     * Subscription value from the in-app status response; 1 lets a non-free video go on to the
     * player-parameter check.
     */
    private int isPaidMember = 0;

    /**
     * Target area in pixels for adjustSurfaceView, set by playInner from the frame size and by
     * changeScreenSize.
     */
    int screenh;
    int screenw;

    private OnPlayerActionListener onPlayerActionListener = null;

    /**
     * Tracked from onConfigurationChanged; only adjustSurfaceView reads it, while isPortrait()
     * asks the configuration directly.
     */
    private boolean bIsPortrait = true;

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Holds the feed detail model bound in getData; play, the playability checks and the detail
     * button all read the model from here.
     */
    private final FanfeedDetailCommonActivityFragmentAttachment commonAttachment = new FanfeedDetailCommonActivityFragmentAttachment();

    /**
     * Image cache handed to the Volley ImageLoader built in onAttach.
     */
    protected ImageLoader.ImageCache imageCache = new NoImageCache();

    protected ImageLoader imageLoader;

    protected RequestQueue requestQueue;

    /**
     * Guards play() against a second start; getData also sets it while the article loads, and
     * completePlay or any failure path clears it.
     */
    private boolean isRequesting    = false;
    /**
     * True until the first playability answer arrives; thumbnail taps are ignored while it is set.
     */
    private boolean isRequestingPlayable = true;
    /**
     * Result of the playability check; changePlayable shows the play icon from it, and a thumbnail
     * tap plays only when it is true.
     */
    private boolean isPlayable      = false;

    protected boolean isSaved = false;
    /**
     * When true, startMovie leaves isPlaying unchanged instead of forcing it on.
     */
    protected boolean setState = false;
    protected boolean isNonStopPlay = false;

    /**
     * Read by initPlayNextPrev to decide which prev and next controls are offered; isNextPlayable
     * decides whether complete() advances in non-stop mode.
     */
    protected boolean existPrev = false;
    protected boolean existNext = false;
    protected boolean isNextPlayable = false;

    /**
     * Frame size measured in playInner; oldWidth and oldHeight below keep a copy taken while in
     * portrait.
     */
    protected int portWidth;
    protected int portHeight;
    /**
     * Resource ids set in onAttach; both are -1 until then.
     */
    private int playerFrameId = -1;
    private int playerViewId = -1;

    private final String FRAGMENT_TAG_PLAYER = "vodPlayer";

    /**
     * Start position in milliseconds, used by startMovie when loading the stream and by the
     * duration timer's delay in playPauseOnClick.
     */
    private int continuePlayPos = 0;

    /**
     * False unless setIsVod is called; while false, clicks go to the thumbnail and detail buttons,
     * the orientation is forced to portrait and no history is saved.
     */
    private boolean isVod = false;

    private int startSec = 0;

    /**
     * Clip length in milliseconds from setDuration; 0 means no durationTimer is scheduled.
     */
    private int duration = 0;

    /**
     * Device code sent in every player-parameter request.
     */
    private int device_cd = 3;

    protected int oldHeight = 0;
    protected int oldWidth = 0;

    /**
     * Video size in pixels, 854 by 480 until onVideoSizeChanged reports the real one;
     * adjustSurfaceView fits this aspect ratio into the target area.
     */
    private int width = 854;
    private int height = 480;

    // Delayed tasks that hide the player controls again
    private Runnable movieOptionFadeOutRunnable = new Runnable() {
        // Each hide task is one fixed Runnable instance, so handler.removeCallbacks with the same
        // object can cancel a pending post before it is posted again.
        @Override
        public void run() {
            try {
                // Caught and logged here so a failing hide does not throw out of the handler's
                // message loop.
                FeedSpecialNewsPlayerFragment.this.movieOptionFadeOut();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#movieOptionFadeOutRunnable", e);
                BLog.e("PlayerFragment#movieOptionFadeOutRunnable", e, new Object[0]);
            }
        }
    };

    private Runnable playerLayoutFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("playerLayoutFadeOut", "runnable");
            try {
                FeedSpecialNewsPlayerFragment.this.playerLayoutFadeOut();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#playerLayoutFadeOutRunnable", e);
                BLog.e("PlayerFragment#playerLayoutFadeOutRunnable", e, new Object[0]);
            }
        }
    };

    private Runnable nextPrevMovieLayoutFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("nextPrevMovieLayout", "runnable");
            try {
                FeedSpecialNewsPlayerFragment.this.nextPrevMovieLayoutFadeOut();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#nextPrevMovieLayoutFadeOutRunnable", e);
                BLog.e("PlayerFragment#nextPrevMovieLayoutFadeOutRunnable", e, new Object[0]);
            }
        }
    };

    private Runnable menuLayoutFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("menuLayoutFadeOut", "runnable");
            try {
                FeedSpecialNewsPlayerFragment.this.menuLayoutFadeOut();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#menuLayoutFadeOutRunnable", e);
                BLog.e("PlayerFragment#menuLayoutFadeOutRunnable", e, new Object[0]);
            }
        }
    };

    private Runnable movieTitleBoxFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("movieTitleBoxFadeOut", "runnable");
            FeedSpecialNewsPlayerFragment.this.movieTitleBoxFadeOut();
        }
    };

    private Runnable bitrateSettingLayoutFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("bitrateSettingLayout", "runnable");
            try {
                FeedSpecialNewsPlayerFragment.this.bitrateSettingLayoutFadeOut();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#bitmapSettingLayoutFadeOutRunnable", e);
                BLog.e("PlayerFragment#bitmapSettingLayoutFadeOutRunnable", e, new Object[0]);
            }
        }
    };

    /**
     * True while the user drags the seek bar; updateMovieInfo and CompletionTimerTask then leave
     * the progress alone, and the post-seek parameter check clears it.
     */
    private boolean trackingFlg = false;

    /**
     * Set by stopPlayer; initBgn and showErrorMessage do nothing while it is set, and initPlayer
     * rebuilds the player and clears it.
     */
    private boolean isStopPlayer = false;

    private SfsInappbillingModule inappbillingModule;

    /**
     * Reference to this fragment for the anonymous listeners in getData.
     */
    private FeedSpecialNewsPlayerFragment me;

    /**
     * Arguments carry the category, tab name and article number; the fragment loads everything
     * else itself in getData.
     */
    public static FeedSpecialNewsPlayerFragment createNewInstance(final FeedCategoryType feedCategoryType, final String tabNm, final int articleNo) {
        FeedSpecialNewsPlayerFragment fragment = new FeedSpecialNewsPlayerFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM_FEED_LIST_TYPE, feedCategoryType);
        bundle.putInt(ARG_PARAM_ARTICLE_NO, articleNo);
        bundle.putString(ARG_PARAM_TAB_NM, tabNm);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Picks up the optional host interfaces, starts the billing module and builds an ImageLoader
     * on the application's shared Volley queue; the two ids set last tell getVideoFrameSize which
     * frame to measure.
     */
    @Override
    public void onAttach(Activity activity) {
        Timber.d("PlayerFragment#onAttach");
        super.onAttach(activity);
        me = this;
        if(activity instanceof OnPlayerActionListener){
            this.onPlayerActionListener = (OnPlayerActionListener)activity;
        }

        if (activity instanceof OnChangedLimitUserInfo) {
            onChangedLimitUserInfo = (OnChangedLimitUserInfo) activity;
        }

        // The lookup result is cast directly, so anything other than an SfsInappbillingModule
        // would throw here.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(getActivity());

        requestQueue = ((TenantApplication)getActivity().getApplication()).getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, imageCache);

        setVideoViewId(R.id.fanfeed_detail_extra_layout);
        setVideoFrameId(R.id.vod_detail_player_frame);
    }

	
	/**
	 * Initializes the player SDK and connection preferences, fixes the activity orientation, binds
	 * the shared player views and loads the fades, then inflates the control layout that matches
	 * device type and orientation into parentView.
	 */
	@Override
	protected void setContentView(View view) {
		try {
			Timber.d( "-->PlayerFragment#setContentView()" );
			BLog.d( "-->PlayerFragment#setContentView()" );

			BgnExoPlayer.setInit(getActivity().getApplicationContext(), Property.getSfsApiDomain(), R.raw.app);
			// contentsType 1 is what enables the prev and next buttons in initPlayNextPrev and
			// onClick.
			contentsType = 1;
			Preference.inizialize( getActivity(), playerS, playerA, playerD );

			// Orientation rules: non-VOD is always portrait; VOD follows the sensor unless the
			// lock preference is on, and then the lock orientation flag picks portrait when true
			// and landscape when false.
			if( isVod ) {
				if( !com.brinoren.sfs.common.core.Preference.getLockScreen() ) {
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
				} else {
					if( com.brinoren.sfs.common.core.Preference.getLockScreenOriantation() ) {
						getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
					} else {
						getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
					}
				}
			} else {
				getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}

			parentView = (RelativeLayout)view.findViewById( R.id.parentView );
			// Fully transparent and hidden; playInner makes it visible when playback starts.
			parentView.setBackgroundColor( Color.argb( 0, 0, 0, 0 ) );
			parentView.setVisibility( View.GONE );

			progressBar = (LinearLayout)view.findViewById( R.id.progressBar );

			videoSurfaceView = (VideoSurfaceView)view.findViewById( R.id.videoSurfaceView );
			videoSurfaceView.init();

			startImageBox = (RelativeLayout)view.findViewById( R.id.startImageBox );
			startImageBox.setVisibility( View.GONE );

			movieTitleBox = (LinearLayout)view.findViewById( R.id.movieTitleBox );
			movieTitle = (TextView)view.findViewById( R.id.movieTitle );

			thumbnailBox = (LinearLayout)view.findViewById( R.id.thumbnailBox );
			thumbnailLayout = (RelativeLayout)view.findViewById( R.id.thumbnailLayout );

			thumbnailL = (RelativeLayout)view.findViewById( R.id.thumbnailL );
			thumbnailC = (RelativeLayout)view.findViewById( R.id.thumbnailC );
			thumbnailR = (RelativeLayout)view.findViewById( R.id.thumbnailR );

			thumbnailBackgroundL = (ImageView)view.findViewById( R.id.thumbnailBackgroundL );
			thumbnailBackgroundC = (ImageView)view.findViewById( R.id.thumbnailBackgroundC );
			thumbnailBackgroundR = (ImageView)view.findViewById( R.id.thumbnailBackgroundR );

			thumbnailProgressBarL = (ProgressBar)view.findViewById( R.id.thumbnailProgressBarL );
			thumbnailProgressBarC = (ProgressBar)view.findViewById( R.id.thumbnailProgressBarC );
			thumbnailProgressBarR = (ProgressBar)view.findViewById( R.id.thumbnailProgressBarR );

			thumbmailImageL = (ThumbnailImageView)view.findViewById( R.id.thumbnailImageL );
			thumbmailImageC = (ThumbnailImageView)view.findViewById( R.id.thumbnailImageC );
			thumbmailImageR = (ThumbnailImageView)view.findViewById( R.id.thumbnailImageR );

			thumbnailTimeL = (TextView)view.findViewById( R.id.thumbnailTimeL );
			thumbnailTimeC = (TextView)view.findViewById( R.id.thumbnailTimeC );
			thumbnailTimeR = (TextView)view.findViewById( R.id.thumbnailTimeR );

			subtitleLayout = (FrameLayout)view.findViewById( R.id.subtitleLayout );
			outlineTextView = (OutlineTextView)view.findViewById( R.id.outlineTextView );

			// Twelve separate loadAnimation calls rather than shared objects, since onAnimationEnd
			// identifies the finished fade by reference.
			movieOptionFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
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

			// Created here, so posted work runs on the looper of the thread that calls
			// setContentView.
			handler = new Handler();

			// Taps on the video go to onClick, which routes them to onVideoSurfaceViewClick.
			setOnClickListener (videoSurfaceView, this);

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

			LayoutInflater layoutInflater = LayoutInflater.from( getActivity() );

			// With the lock on for VOD, the locked orientation picks the layout; otherwise the
			// current orientation does, and isSmartPhone selects the sp or tab variant.
			if( com.brinoren.sfs.common.core.Preference.getLockScreen() && isVod ) {
				if( com.brinoren.sfs.common.core.Preference.getLockScreenOriantation() ) {
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
					if( isSmartPhone() ) {
						layoutInflater.inflate( R.layout.view_module_vod_detail_sp_port, parentView );
					} else {
						layoutInflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
					}
				} else {
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
					if( isSmartPhone() ) {
						layoutInflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
					} else {
						layoutInflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
					}
				}
			} else {
				if( isSmartPhone() && isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_sp_port, parentView );
				}
				if( isSmartPhone() && !isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
				}

				if( !isSmartPhone() && isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
				}
				if( !isSmartPhone() && !isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
				}
			}
		} finally {
			// This finally block runs even if binding fails and leaves the lock preference on, so
			// the next VOD setup takes the locked branch.
			BLog.d( "<--PlayerFragment#setContentView()" );
			Timber.d( "<--PlayerFragment#setContentView" );
			//default
			com.brinoren.sfs.common.core.Preference.setLockScreen( true );
		}
	}

	/**
	 * Rebinds the controls from whatever layout adjustLayout just inflated, so it must run after
	 * every re-inflation; prev and next start hidden until initPlayNextPrev decides, and the
	 * bitrate button stays invisible until initBandInfo shows it.
	 */
	@Override
	protected void findViews() {
		try {
			Timber.d("-->PlayerFramgment#findViews()");
			BLog.d( "-->PlayerFragment#findViews()" );

			playerLayout = (LinearLayout)view.findViewById( R.id.playerLayout);
			menuLayout = (LinearLayout)view.findViewById( R.id.menuLayout );
			bitrateSettingLayout = (LinearLayout)view.findViewById( R.id.bitrateSettingLayout );
			nextPrevMovieLayout = (RelativeLayout)view.findViewById( R.id.nextPrevMovie );

			playPause = (ToggleButton)view.findViewById( R.id.playPause );
			setting = (ToggleButton)view.findViewById( R.id.settings );
			bitrateSetting = (ToggleButton)view.findViewById( R.id.bitrate );
			fullScreen = (ToggleButton)view.findViewById( R.id.fullScreen );
			nonStopPlay = (ToggleButton)view.findViewById( R.id.nonStop );
			thumbnailSeekBar = (ThumbnailSeekBar)view.findViewById( R.id.seekBar );
			currentTime = (TextView)view.findViewById( R.id.currentTime );
			endTime = (TextView)view.findViewById( R.id.endTime );

			playPrev = (ImageView)view.findViewById( R.id.playPrev );
			playNext = (ImageView)view.findViewById( R.id.playNext );
			playPrevPortrait = (ImageView)view.findViewById( R.id.player_prev_story );
			playNextPortrait = (ImageView)view.findViewById( R.id.player_next_story );

			playPrev.setVisibility( View.GONE );
			playNext.setVisibility( View.GONE );
			playPrevPortrait.setVisibility( View.GONE );
			playNextPortrait.setVisibility( View.GONE );

			// The subtitle settings button is kept only when captions have already loaded;
			// otherwise it stays gone until getCaptionTaskOnResponse shows it.
			if( subttlXmlBean != null ) {
				settingSubtitleUI();
			}else{
				if( setting != null ) {
					setting.setVisibility( View.GONE );
				}
			}

			if( bitrateSetting != null ) {
				bitrateSetting.setVisibility( View.INVISIBLE );
			}

			if( nonStopPlay != null ) {
				// Restores the stored non-stop choice, which complete() later reads from the
				// button's selected state.
				nonStopPlay.setSelected( com.brinoren.sfs.common.core.Preference.getNonStopFlg() );
			}

			// A fresh layout has no running fades, so the animation flag and landscape state start
			// over.
			isAmimating = false;
			landScapeDisplayMode = 1;
		} finally {
			Timber.d("<--PlayerFramgment#findViews()");
			BLog.d( "<--PlayerFragment#findViews()" );
		}
	}

	private void settingSubtitleUI() {
		// Builds the subtitle picker from scratch, an off button with id 0 followed by one button
		// per display language, each tagged and labelled with its text, and replaces the scroll
		// view's content with it; subttlXmlBean must be set before this runs.
		try {
			Timber.d("-->PlayerFragment#settingSubtitleUI()");
			subtitleScrollView = (HorizontalScrollView)view.findViewById( R.id.subtitleList );

			LinearLayout linearLayout = new LinearLayout( getActivity() );
			linearLayout.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			linearLayout.setGravity( Gravity.RIGHT );

			subtitleRadioGroup = new RadioGroup( getActivity() );
			subtitleRadioGroup.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			subtitleRadioGroup.setOrientation( RadioGroup.HORIZONTAL );

			subtitles = new ArrayList<>();

			RadioButton subtitleButton = new RadioButton( getActivity() );
			subtitleButton.setId( 0 );
			// Buttons use a fixed 300 by 200 pixel size whatever the screen density.
			subtitleButton.setLayoutParams( new LinearLayout.LayoutParams( 300, 200 ) );
			subtitleButton.setButtonDrawable(ResourceHelper.getDrawable(getActivity(), R.drawable.shape_module_vod_detail_player_subtitle_button));
			subtitleButton.setText( getActivity().getResources().getString(R.string.movie_detail_player_subtitle_off) );
			subtitleButton.setTag( getActivity().getResources().getString(R.string.movie_detail_player_subtitle_off) );
			subtitleButton.setTextColor( getActivity().getResources().getColor(R.color.movie_player_subtitle_button_text_color) );
			subtitleButton.setGravity( Gravity.CENTER );
			subtitleButton.setOnClickListener( this );

			linearLayout.addView( subtitleButton );
			subtitles.add( subtitleButton );

			//Sub Btt
			int count = 1;
			// Ids continue from 1 because id 0 marks the off button, which setSubtitleLang treats
			// as subtitles off.
			Iterator<String> iterator =  subttlXmlBean.getDisplayCntryList().iterator();

			while( iterator.hasNext() ) {
				String lang = iterator.next();
				RadioButton button = new RadioButton( getActivity() );
				button.setId( count++ );
				button.setLayoutParams( new LinearLayout.LayoutParams( 300, 200 ) );
				button.setButtonDrawable(ResourceHelper.getDrawable(getActivity(), R.drawable.shape_module_vod_detail_player_subtitle_button));
				button.setText( lang );
				button.setTag( lang );
				button.setTextColor(getActivity().getResources().getColor(R.color.movie_player_subtitle_button_text_color));
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(this);

				linearLayout.addView(button);
				subtitles.add(button);

				// With a language already active, only its button is highlighted; with none
				// active, each language button is drawn unhighlighted and then the off button is
				// highlighted and checked after the loop, so that last check wins.
				if (!TextUtils.isEmpty(activeSubtitleLang)) {
					if (activeSubtitleLang.equals(lang)) {
						subtitleButtonSelect(button, true);
					} else {
						subtitleButtonSelect(button, false);
					}
				} else {
					subtitleButtonSelect(button, false);
					subtitleRadioGroup.check(button.getId());
				}
			}

			if (TextUtils.isEmpty(activeSubtitleLang)) {
				subtitleButtonSelect(subtitleButton, true);
				subtitleRadioGroup.check(subtitleButton.getId());
			}

			// Highlighting is done by swapping backgrounds in subtitleButtonSelect, and onClick
			// tracks the chosen button itself through selectedSubtitleButton.
			subtitleRadioGroup.addView(linearLayout);
			subtitleScrollView.removeAllViews();
			subtitleScrollView.addView(subtitleRadioGroup);
		} finally {
			Timber.d("<--PlayerFragment#settingSubtitleUI()");
		}
	}

	@Override
	protected void setListeners() {
		// Routes the control buttons and the seek bar to this fragment; it must follow findViews
		// because the views are rebound there.
		try {
			Timber.d("-->PlayerFragment#setListeners()");
			BLog.d( "-->PlayerFragment#setListeners()" );

			setOnClickListener( playPause, this );
			setOnClickListener( setting, this );
			setOnClickListener( bitrateSetting, this );
			setOnClickListener( fullScreen, this );
			setOnClickListener( nonStopPlay, this );

			setOnSeekBarChangeListener( thumbnailSeekBar, this );

		} finally {
			Timber. d( "<--PlayerFragment#setListeners()" );
			BLog.d( "<--PlayerFragment#setListeners()" );
		}
	}

	/**
	 * Null-safe, so controls absent from the current layout are skipped.
	 */
	private void setVisible( View v, int visible ) {
		if( v != null )
			v.setVisibility( visible );
	}

	protected void	visibleLayout() {
		// Runs after the portrait fade-in ends; the settings button gets subtitleVisibleState
		// rather than VISIBLE and is deselected, and the band list and prev/next buttons are
		// rebuilt.
		try {
			Timber.d("-->PlayerFragment#visibleLayout()");
			BLog.d("-->PlayerFragment#visibleLayout()");

			setVisible(thumbnailProgressBarL, View.VISIBLE);
			setVisible(thumbnailProgressBarC, View.VISIBLE);
			setVisible(thumbnailProgressBarR, View.VISIBLE);
			setVisible(playPause, View.VISIBLE);
			setVisible(thumbnailSeekBar, View.VISIBLE);
			setVisible(nonStopPlay, View.VISIBLE);
			setVisible(bitrateSetting, View.VISIBLE);
			if (subtitleLangMap != null) {
				setVisible(setting, subtitleVisibleState);

				if (setting.getSelected()) {
					setting.setSelected(false);
				}
			}
			setVisible(fullScreen, View.VISIBLE);
			initBandInfo();
			initPlayNextPrev();
		} finally {
			Timber.d("<--PlayerFragment#visibleLayout()");
			BLog.d("<--PlayerFragment#visibleLayout()");
		}
	}

	protected void goneLayout() {
		// Runs after the portrait fade-out ends and hides every control and band button; the
		// settings button goes INVISIBLE rather than GONE, so it keeps its space.
		try {
			Timber.d("-->PlayerFragment#goneLayout()");
			BLog.d("-->PlayerFragment#goneLayout()");

			setVisible( thumbnailLayout, View.GONE );
			setVisible( movieTitleBox, View.GONE );
			setVisible( menuLayout, View.GONE );
			setVisible( thumbnailProgressBarL, View.GONE );
			setVisible( thumbnailProgressBarC, View.GONE );
			setVisible( thumbnailProgressBarR, View.GONE );
			setVisible( playPause, View.GONE );
			setVisible( thumbnailSeekBar, View.GONE );
			setVisible( nonStopPlay, View.GONE );
			setVisible( bitrateSetting, View.GONE );
			setVisible( setting, View.INVISIBLE );
			setVisible( fullScreen, View.GONE );
			setVisible( playPrev, View.GONE );
			setVisible( playNext, View.GONE );
			setVisible( playPrev, View.GONE );
			setVisible( playNext, View.GONE );
			setVisible( playPrevPortrait, View.GONE );
			setVisible( playNextPortrait, View.GONE );

			for( ToggleTextView band : bands ) {
				setVisible( band, View.GONE );
			}
		} finally {
			Timber.d("<--PlayerFragment#goneLayout()");
			BLog.d("<--PlayerFragment#goneLayout()");
		}
	}

	@Override
	public void onAfterCreate() throws Exception {
		// Runs after playInner has set the size: listeners are registered before the broker starts
		// so player callbacks reach this fragment, the surface is sized before the layout is
		// rebuilt, and initBgn starts the asynchronous chain that ends in onPrepared.
		try {
			Timber.d("-->PlayerFragment#onAfterCreate()");
			BLog.d( "-->PlayerFragment#onAfterCreate()" );

			initSDK();
			adjustSurfaceView();
			adjustLayout();
			initBgn();

			// Stops the app's music playback service as the video starts.
			SFSMusicPlayerService.musicStopCommand( getActivity().getApplicationContext() );
		} finally {
			Timber.d("<--PlayerFragment#onAfterCreate()");
			BLog.d( "<--PlayerFragment#onAfterCreate()" );
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the player for the new orientation: the surface is refitted and the control
		// layout re-inflated, then the title box and subtitle highlight are set to the state that
		// orientation expects.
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
			adjustSurfaceView();

			adjustLayout();

			// Portrait never shows the title box, so any running fade is cancelled and it is
			// removed; landscape keeps it INVISIBLE so movieTitleBoxFadeIn, which only acts on a
			// box that is not visible, can show it.
			if (isPortrait() && movieTitleBox.getVisibility() == View.VISIBLE) {
				movieTitleBoxFadeOutAnimation.cancel();
				movieTitleBoxFadeInAnimation.cancel();
				movieTitleBox.setVisibility(View.GONE);
			} else if (!isPortrait()) {
				movieTitleBox.setVisibility(View.INVISIBLE);
			}

			// 字幕モードを再選択する。
			allSubtitleOff();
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
		// Keeps the screen on while shown; a non-zero playPos with an enabled surface means
		// playback had started, so the video is paused and the 250 ms refresh timer recreated, and
		// a return from onPause re-enables controls and hides any overlay left up.
		try {
			Log.d("Research", "StopAndRotate:onResume()");
			Timber.d("-->PlayerFragment#onResume()");
			BLog.d("-->PlayerFragment#onResume()");
			super.onResume();

			notPlay = true;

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
					progressTimer.schedule(new ProgressTimerTask(), 0, 250);
				} else {
					progressTimer.cancel();
					progressTimer.purge();
					// キャンセル済みのTimerには登録できないため作り直す
					progressTimer = new Timer(true);
					progressTimer.schedule(new ProgressTimerTask(), 0, 250);
				}
			}

			// isPaused is only true after onPause, so this branch handles coming back from the
			// background.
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
						// The flag is reset first so movieOptionFadeOut is not skipped because of
						// a fade that the pause cut off.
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
			Timber.e("PlayerFragment#onResume()", e);
			BLog.e("PlayerFragment#onResume()", e);
		} finally {
			Timber.d("<--PlayerFragment#onResume()");
			BLog.d("<--PlayerFragment#onResume()");
		}
	}

	@Override
	public void onPause() {
		// A playing video is paused, isPlaying is set true to record that it was playing, and VOD
		// history is saved; the finally block then marks the fragment paused and purges timers and
		// the broker even if that fails.
		try {
			Timber.d("-->PlayerFragment#onPause()");
			BLog.d("-->PlayerFragment#onPause()");
			super.onPause();

			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (videoSurfaceView != null) {
				if (videoSurfaceView.isPlaying()) {
					videoSurfaceView.pause();
					playPause.setSelected(false);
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
			purge();
			Timber.d("<--PlayerFragment#onPause()");
			BLog.d("<--PlayerFragment#onPause()");
		}
	}

	@Override
	public void onDestroy() {
		// Cancels every fade, then purges timers, thumbnails, subtitles and the broker.
		try {
			Timber.d("-->PlayerFragment#onDestroy()");
			BLog.d("-->PlayerFragment#onDestroy()");
			super.onDestroy();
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
		// Registers this fragment for every player event; onAfterCreate calls it before initBgn
		// starts the stream.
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
		// Swaps the control layout for the current device type and orientation, then rebinds and
		// reinitializes every control on it. progressBar is taken out first and added back last,
		// so it stays the last child of parentView and is drawn above the new controls. The child
		// at index 5 is treated as the control layout both when removing the old one and when
		// reading the new one.
		try {
			Timber.d("-->PlayerFragment#adjustLayout()");
			BLog.d("-->PlayerFragment#adjustLayout()");

			parentView.removeView(progressBar);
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
				// In portrait the inflated controls are placed below the video box instead of over
				// it.
				layoutParams.addRule(RelativeLayout.BELOW, R.id.videoSurfaceViewBox);
				relativeLayout.setLayoutParams(layoutParams);

				layoutParams = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
				// A negative top margin lifts the seek preview above its slot; pxFromDp(-96) at
				// density 2.0 gives (int)(-191.5), which is -191.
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

			parentView.addView(progressBar);

			findViews();
			setListeners();

			// Run in this order once the views exist: the toggle mirrors the player, prev/next and
			// bands are rebuilt, the title is filled and pending hides are dropped.
			initPlayPause();
			initLockScreen();
			initPlayNextPrev();
			initBandInfo();
			initMovieTitle();
			initAnimationFlags();

			// While the player reports its key as not enabled, bands and seeking stay disabled;
			// onKeyEnable lifts this through blockPlayer(false).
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
		// Adds 0.5 before the int cast so positive values round to nearest: 4 dp at density 2.625
		// is 10.5, plus 0.5 gives 11 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
	}

	/**
	 * プレイ＆ポーズボタン回りの初期化処理
	 */
	private void initPlayPause() {
		try {
			Timber.d("-->PlayerFragment#initPlayPause()");
			BLog.d("-->PlayerFragment#initPlayPause()");
			// Selected means playing; this copies the player's current state onto a freshly
			// inflated toggle.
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
			// Shows series and title on two lines, but only when the title text is present;
			// otherwise the existing text is kept.
			if (rtn != null) {
				if (!TextUtils.isEmpty(rtn.getTitle_str())) {
					String str1 = rtn.getSeries_str();
					String str2 = rtn.getTitle_str();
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

			// With contentsType other than 1, every prev/next control is hidden and unwired.
			// Otherwise each direction that exists is wired to the button for the current
			// orientation: portrait uses the overlay buttons, enabled at full alpha, and landscape
			// the bar buttons, made visible. The portrait buttons' enabled state is what
			// movieOptionFadeIn and movieOptionFadeOut check before animating them, and their
			// visibility is left to those fades.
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

			// Portrait swaps in the mini background; setBackgroundDrawable is used below
			// JELLY_BEAN because setBackground only exists from that API level.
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
			Timber.d("<--PlayerFragment#initPlayNextPrev()");
			BLog.d("<--PlayerFragment#initPlayNextPrev()");
		}
	}
	/**
	 * Stores a new target size and refits the surface at once.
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
			// Scales the video to fit inside screenw by screenh, keeping its aspect ratio, and
			// centers it with margins. A 1708 by 1200 area and an 854 by 480 video give factors
			// 2.0 and 2.5; the smaller, 2.0, wins, so the surface is 1708 by 960 with a left
			// margin of 0 and a top margin of 120.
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
				// In portrait the vertical margins are zeroed, which pins the video to the top.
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



    private void initAnimationFlags() {
        try {
            Timber.d("-->PlayerFragment#initAnimationFlags()");
            BLog.d("-->PlayerFragment#initAnimationFlags()");
            // Drops the pending hide posts for the player bar, prev/next row, menu and bitrate
            // panel and returns to the hidden landscape state, so a rebuilt layout starts with no
            // stale timers.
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

    private void blockPlayer(boolean block) {

        try {
            Timber.d("-->PlayerFragment#blockPlayer(%b))", block);
            BLog.d("-->PlayerFragment#blockPlayer(%b))", block);

            // Enables or disables the bands, seek bar, settings, subtitle buttons and play toggle
            // together and shows the spinner while blocked; since onClick returns early whenever
            // the spinner is visible, blocking also stops all VOD taps.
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

            // Two routes: without isVod, only the thumbnail and detail buttons matter; with isVod,
            // the checks below run in order and the first match wins, mostly through early
            // returns.
            if (!isVod) {
                //vod以外の動画再生クリックイベント
                switch (v.getId()) {
                    case R.id.vod_detail_player_thumb: {
                        // Taps are ignored until the playability check finishes, and play() starts
                        // only when that check said the video can play.
                        if (isRequestingPlayable) return;
                        if (isPlayable) {
                            play();
                        }
                        break;
                    }
                    case R.id.fanfeed_detail_btn_category_detail: {
                        // Opens the full VOD detail screen for the same album and contents ids.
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
                // The spinner marks a blocked player, so nothing responds while it is up.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (v == videoSurfaceView) {
                    onVideoSurfaceViewClick();
                    return;
                }
                // With the controls hidden, only a tap on the video itself, handled above, does
                // anything.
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
                // A different subtitle button clears all highlights, highlights the tapped one and
                // applies its language.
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
                // A tag equal to Integer 0 marks the auto band from initBandInfo; it applies only
                // while the bitrate panel is visible, and otherwise the tap just toggles the
                // overlays.
                if (v.getTag() != null && v.getTag().equals(0)) {
                    if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                        bandOnOffClick(v);
                    } else {
                        onVideoSurfaceViewClick();
                    }
                    return;
                }

                // Any other tag is matched against the band list; a view that is not a band only
                // acts when it is the full-screen button.
                boolean isBandClick = false;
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

    private void onVideoSurfaceViewClick() {
        try {
            Timber.d("-->PlayerFragment#onVideoSurfaceViewClick()");
            BLog.d("-->PlayerFragment#onVideoSurfaceViewClick()");
            // Portrait toggles the whole option overlay; once movieOptionFadeIn has run,
            // isAmimating is true, so the second check cannot hide it again on the same tap.
            if (isPortrait()) {
                if (playerLayout.getVisibility() != View.VISIBLE && !isAmimating) {
                    movieOptionFadeIn();
                }
                if (playerLayout.getVisibility() == View.VISIBLE && !isAmimating) {
                    handler.removeCallbacks(movieOptionFadeOutRunnable);
                    movieOptionFadeOut();
                }
            } else {
                // Landscape first moves the prev/next row below the title box when the box has a
                // measured height, then leaves the state handling to dispatchAnimation(1).
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextPrevMovieLayout
                        .getLayoutParams();
                int marginTop = params.topMargin;
                int visible_height = movieTitleBox.getHeight();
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

    private void playPauseOnClick(View v) {
        try {
            Timber.d("-->PlayerFragment#playPauseOnClick()");
            BLog.d("-->PlayerFragment#playPauseOnClick()");
            if (isPortrait()) {
                handler.removeCallbacks(movieOptionFadeOutRunnable);
                handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            }
            // Selected means playing. Pausing stops the reporting and duration timers, pauses and
            // saves VOD history. Resuming first re-requests player parameters and only plays,
            // restarts timers and flips the toggle once the server accepts.
            if (playPause.getSelected()) {
                if (putvlTimer != null) {
                    putvlTimer.cancel();
                    putvlTimer = null;
                }
                if (durationTimer != null) {
                    durationTimer.cancel();
                    durationTimer = null;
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
                            // A result code starting with S is taken as success; anything else
                            // purges and shows the server's message.
                            if (bean.getHead().getResultCode().startsWith("S")) {
                                progressBar.setVisibility(View.GONE);
                                videoSurfaceView.play();
                                // The reporting timer is created only when enabled and none is
                                // running; it fires at once and then every vl_interval_sec
                                // seconds.
                                if (rtn.getVl_enable_f().equals("1") && putvlTimer == null) {

                                    int interval = Integer.parseInt(rtn.getVl_interval_sec());
                                    putvlTimer = new Timer(true);
                                    putvlTimer.schedule(new PutvlTimerTask(), 0,
                                            interval * 1000);
                                }
                                // The remaining clip time is recomputed from the current position:
                                // start 30000, duration 60000 and current 50000 schedule the stop
                                // 40000 ms later, and Math.max keeps the delay from going
                                // negative.
                                if (!isVod && duration != 0 && durationTimer == null) {
                                    durationTimer = new Timer(true);
                                    durationTimer.schedule(new DurationTimerTask(),
                                            Math.max(0, continuePlayPos + duration - videoSurfaceView.getCurrentPosition()));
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

            // Re-arms the portrait auto-hide that was cancelled on entry.
            if (isPortrait()) {
                handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Timber.d("<--PlayerFragment#playPauseOnClick()");
            BLog.d("<--PlayerFragment#playPauseOnClick()");
        }
    }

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
                handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
        } finally {
            Timber.d("<--PlayerFragment#lockScreenOnClick()");
            BLog.d("<--PlayerFragment#lockScreenOnClick()");
        }
    }

    private void playPrevNextClick(View v) {

        try {
            Timber.d("-->PlayerFragment#playPrevNextClick()");
            BLog.d("-->PlayerFragment#playPrevNextClick()");
            // Stops the current stream, purges its timers and blocks controls, then asks the host
            // to load the previous or next story; the spinner stays until the next stream
            // unblocks.
            purge();
            blockPlayer(true);
            if (isPortrait()) {
                handler.removeCallbacks(movieOptionFadeOutRunnable);
            }
            if (v != null) {
                videoSurfaceView.stop();
            }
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

            if (isPortrait() && playerLayout.getVisibility() == View.VISIBLE) {
                handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
            if (thumbnailCacheManager != null) {
                thumbnailCacheManager.purge();
            }
        } finally {
            Timber.d("<--PlayerFragment#playPrevNextClick()");
            BLog.d("<--PlayerFragment#playPrevNextClick()");
        }
    }

    private void settingOnClick(View v) {
        // Portrait toggles the menu directly and re-arms the overlay hide; landscape lets
        // dispatchAnimation(2) switch the menu panel and the state.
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
        // Caption times are compared in seconds, so 5000 ms becomes 5.0.
        float playTime = msec / 1000.0f;

        // The display text is turned into the service's language key before the per-language list
        // is looked up.
        String targetLanguageKey = subtitleLangMap.get(activeSubtitleLang);
        List<CaptionResponseBean.TextlineAttr> textlineAttrs = subttlXmlBean.getSubttlMap().get(targetLanguageKey);
        if (textlineAttrs == null || textlineAttrs.size() == 0) {
            return null;
        }
        int minIdx = 0;
        int maxIdx = textlineAttrs.size() - 1;
        int middleIdx = (int) Math.floor(textlineAttrs.size() / 2);
        CaptionResponseBean.TextlineAttr currentSubtitle;
        currentSubtitle = textlineAttrs.get(textlineAttrs.size() / 2);
        for (; ; ) {
            if (floatFormat(currentSubtitle.getStart()) < playTime
                    && playTime < floatFormat(currentSubtitle.getEnd())) {
                return currentSubtitle;
            }
            if (playTime <= floatFormat(currentSubtitle.getStart())) {
                maxIdx = middleIdx;
                middleIdx = (int) Math.floor(middleIdx / 2);
                currentSubtitle = textlineAttrs.get(middleIdx);
            } else if (floatFormat(currentSubtitle.getEnd()) <= playTime) {
                minIdx = middleIdx;
                middleIdx = (int) Math.floor((maxIdx - middleIdx) / 2) + middleIdx;
                currentSubtitle = textlineAttrs.get(middleIdx);
            } else {
                return null;
            }
            // Once the index stops moving, the next line is tried before falling back to the
            // current one; setSubtitle still checks that the result covers the time.
            if (!((middleIdx != maxIdx) && (middleIdx != minIdx))) {
                if (middleIdx + 1 < textlineAttrs.size()) {
                    CaptionResponseBean.TextlineAttr nextSubtitle = textlineAttrs.get(middleIdx + 1);
                    if (floatFormat(nextSubtitle.getStart()) < playTime
                            && playTime < floatFormat(nextSubtitle.getEnd())) {
                        return nextSubtitle;
                    }
                    return textlineAttrs.get(middleIdx);
                }
                // the search can no longer narrow down; stop instead of looping forever
                return null;
            }

        }
    }

    private float floatFormat(String str) {
        // Converts an HH:mm:ss.SSS caption time to seconds: 00:01:05.250 gives 0 + 60 + 5 + 0.25 =
        // 65.25, and text that cannot be parsed counts as 0.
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
        float hour = (float) (60 * 60 * c.get(Calendar.HOUR_OF_DAY));
        float minute = (float) (60 * c.get(Calendar.MINUTE));
        float second = c.get(Calendar.SECOND);
        float millisecond = c.get(Calendar.MILLISECOND);
        return hour + minute + second + millisecond / 1000.0f;
    }


    /**
     * 字幕出力
     */
    private void setSubtitle() {

        // Runs on each 250 ms refresh; it keeps the cached line while the position stays inside
        // it, searches only when it leaves, writes text only when it changed, and hides the
        // subtitle area between lines.
        if (TextUtils.isEmpty(activeSubtitleLang))
            return;

        float currentVal = videoSurfaceView.getCurrentPosition() / 1000f;
        // 直前保持の時間チェックを行う(カレントポジションはミリ秒なので、1000で割って秒にしている)
        if (currentTextline == null || currentVal < (floatFormat(currentTextline.getStart())) || (floatFormat(currentTextline.getEnd())) < currentVal) {
            // 見つけられた字幕情報をより新しいモノで保持
            CaptionResponseBean.TextlineAttr info = searchCurrentSubtitle(videoSurfaceView.getCurrentPosition());
            if (info == null) {
                return;
            } else {
                currentTextline = info;
            }
        }
        // 取得した時間帯の情報と照合
        float curr = videoSurfaceView.getCurrentPosition() / 1000f;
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

        // The area is shown again only when some text is set, with its line count taken from the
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
        // Switching to auto is skipped when auto is already stored; otherwise 0 is stored, the
        // player goes back to automatic bandwidth and only the auto button stays selected.
        if (view.getTag().equals(com.brinoren.sfs.common.core.Preference.getBitrate()))
            return;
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
            handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
        } else {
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
        // Applies a fixed bitrate from the tapped button's tag, in kbps, storing it and passing it
        // to the player; tapping the stored value again does nothing. Controls stay blocked until
        // a later blockPlayer(false), such as onBufferingUpdate at 100 percent.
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
        // The tag is an Integer from initBandInfo; toString and parseInt give its int value, for
        // example 1500.
        int band = Integer.parseInt(tv.getTag().toString());

        // 再生するstreamのbitrateを手動に変更
        com.brinoren.sfs.common.core.Preference.setBitrate(band);
        videoSurfaceView.playManualBandWidth(band);

        if (isPortrait()) {
            handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
        } else {
            dispatchAnimation(3);
        }
    }

    /**
     * 画質ボタンフェード動作処理
     *
     */
    private void bitrateSettingOnClick() {
        // Portrait toggles the bitrate panel directly; landscape uses dispatchAnimation(4).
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
     * 自動停止・無停止再生ボタンの利用情報変更処理
     */
    private void nonStopPlayOnClick() {
        // Flips the non-stop flag on the button and in preferences; complete() reads the button's
        // state when a video ends.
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
            handler.removeCallbacks(movieOptionFadeOutRunnable);
            handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
        } else {
            dispatchAnimation(5);
        }
    }

    /**
     * フルスクリーンボタンの利用情報変更処理
     */
    private void fullScreenOnClick() {
        // Flips the requested orientation and stores the lock orientation flag that setContentView
        // reads next time.
        if (isPortrait()) {
            com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            com.brinoren.sfs.common.core.Preference.setLockScreenOrientation(true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void dispatchAnimation(int mode) {

        // Landscape overlay state machine keyed by landScapeDisplayMode, and any transition is
        // dropped while a fade is still running. Mode 1 (video tap) shows or hides the controls,
        // modes 2 (settings) and 4 (bitrate) open or swap the matching panel, mode 3 (band pick)
        // only re-arms the hides in state 3, and mode 5 (non-stop) re-arms every hide. A tap from
        // state 1 fades in bar, title and prev/next row and moves to 2; the settings button then
        // opens the menu and moves to 3.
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

                    // From state 3, a visible menu is closed and the prev/next row returns;
                    // otherwise the bitrate panel was open and is swapped for the menu.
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
            case 3:
                if (landScapeDisplayMode == 3) {
                    Log.d("dispatchAnimation", "F");
                    isAmimating = true;

                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.removeCallbacks(menuLayoutFadeOutRunnable);
                    handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);

                    handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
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

                    // From state 3, a visible bitrate panel is closed and the prev/next row
                    // returns; otherwise the menu was open and is swapped for the bitrate panel.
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
            case 5:
                handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                handler.removeCallbacks(playerLayoutFadeOutRunnable);
                handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                handler.removeCallbacks(menuLayoutFadeOutRunnable);
                handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);

                handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                // Mode 5 never sets isAmimating; it flips between states 2 and 3 and leaves state
                // 1 alone.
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
        // Portrait only: shows the option bar and each enabled prev/next overlay button with the
        // fade-in; the end of that fade, in onAnimationEnd, calls visibleLayout and schedules the
        // hides.
        if (isAmimating) {
            return;
        }
        isAmimating = true;
        if (isPortrait()) {
            playerLayout.setVisibility(View.VISIBLE);
            playerLayout.startAnimation(movieOptionFadeInAnimation);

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

    private void movieOptionFadeOut() {
        // Portrait only and not while paused: runs the fade-out on the bar, the preview and any
        // visible panel or enabled prev/next button, and onAnimationEnd then sets them GONE; the
        // bar is made visible first so the animation has something to draw.
        if (isPaused) {
            return;
        }
        if (isAmimating) {
            return;
        }
        isAmimating = true;
        if (isPortrait()) {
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

    private void playerLayoutFadeIn() {
        // Shows the bar only if it is not already visible, and schedules its hide five seconds
        // later in place of any earlier pending hide.
        if (isPaused)
            return;

        if (playerLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(playerLayoutFadeOutRunnable);
            playerLayout.setVisibility(View.VISIBLE);

            playerLayout.startAnimation(playerLayoutFadeInAnimation);

            handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
        }
    }

    private void playerLayoutFadeOut() {
        // Starts the fade only; the landscape branch of onAnimationEnd hides the views and resets
        // the state to 1.
        if (isPaused)
            return;

        if (playerLayout.getVisibility() == View.VISIBLE) {
            playerLayout.startAnimation(playerLayoutFadeOutAnimation);
            thumbnailLayout.startAnimation(playerLayoutFadeOutAnimation);

        }
    }

    private void nextPrevMovieLayoutFadeIn() {
        // Shows the prev/next row only if hidden and schedules its own hide after the standard
        // delay.
        if (isPaused)
            return;

        if (nextPrevMovieLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
            nextPrevMovieLayout.setVisibility(View.VISIBLE);

            nextPrevMovieLayout.startAnimation(nextPrevMovieLayoutFadeInAnimation);

            handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
        }
    }

    private void nextPrevMovieLayoutFadeOut() {
        // Starts the fade only; onAnimationEnd sets the row GONE in landscape.
        if (isPaused)
            return;

        if (nextPrevMovieLayout.getVisibility() == View.VISIBLE) {
            nextPrevMovieLayout.startAnimation(nextPrevMovieLayoutFadeOutAnimation);
        }
    }

    private void menuLayoutFadeIn() {
        // The menu and bitrate panels are exclusive: opening the menu hides the bitrate panel and
        // deselects its button.
        if (isPaused)
            return;

        if (menuLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(menuLayoutFadeOutRunnable);
            menuLayout.setVisibility(View.VISIBLE);

            menuLayout.startAnimation(menuLayoutFadeInAnimation);

            handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
            setting.setSelected(true);
            if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
                bitrateSetting.setSelected(false);
                bitrateSettingLayout.setVisibility(View.GONE);
            }
        }
    }

    private void movieTitleBoxFadeIn() {
        // Shows the title box only if it is not visible and schedules its hide after the standard
        // delay.
        if (movieTitleBox.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            movieTitleBox.setVisibility(View.VISIBLE);

            movieTitleBox.startAnimation(movieTitleBoxFadeInAnimation);

            handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
        }
    }

    private void menuLayoutFadeOut() {
        // Deselects the settings button even when the menu was already hidden.
        if (isPaused)
            return;

        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.startAnimation(menuLayoutFadeOutAnimation);
        }

        setting.setSelected(false);
    }

    private void movieTitleBoxFadeOut() {
        // Starts the fade only; onAnimationEnd hides the box in landscape.
        if (movieTitleBox.getVisibility() == View.VISIBLE) {
            movieTitleBox.setVisibility(View.VISIBLE);
            movieTitleBox.startAnimation(movieTitleBoxFadeOutAnimation);
        }
    }

    private void bitrateSettingLayoutFadeIn() {
        // Opening the bitrate panel hides the menu and deselects the settings button, the mirror
        // of menuLayoutFadeIn.
        if (isPaused)
            return;

        if (bitrateSettingLayout.getVisibility() != View.VISIBLE) {
            handler.removeCallbacks(bitrateSettingLayoutFadeOutRunnable);
            handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);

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
        // Deselects the bitrate button even when the panel was already hidden.
        if (isPaused)
            return;

        if (bitrateSettingLayout.getVisibility() == View.VISIBLE) {
            bitrateSettingLayout.startAnimation(bitrateSettingLayoutFadeOutAnimation);
        }
        bitrateSetting.setSelected(false);
    }


    /**
     * onProgressChanged
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags update the preview; setProgress calls from the refresh timer are
        // ignored.
        if (fromUser) {
            try {
                setThumbnailWithMiliSecond(progress);

                // The preview follows the thumb: its left margin is the thumb's left edge minus an
                // offset from dimension resources chosen by device type and orientation.
                Rect thumb = thumbnailSeekBar.getSeekBarThumb().getBounds();
                Timber.d("thumb:%d thumb:%d", thumb.left, thumbnailSeekBar.getLeft() + thumb.left);
                BLog.d("thumb:%d thumb:%d", thumb.left, thumbnailSeekBar.getLeft() + thumb.left);
                android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) thumbnailLayout.getLayoutParams();

                if (isSmartPhone()) {

                    if (isPortrait()) {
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

                // Picks the preview variant by position: on phones, below 5 percent uses L, above
                // 85 percent uses R and anything else C, while tablets never use R. For example, 3
                // percent shows L and 50 percent shows C.
                double percent = thumbnailSeekBar.getPercent();
                Timber.d("%f", percent);
                BLog.d("%f", percent);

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
            // Keeps the preview fully opaque with a zero-length 1.0-to-1.0 alpha animation using
            // fillAfter, cancels the pending hides for the current orientation and sets
            // trackingFlg so timer updates leave the thumb alone.
            if (playerLayout.getVisibility() == View.VISIBLE) {
                thumbnailLayout.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                thumbnailLayout.startAnimation(alphaAnimation);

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
            // Hides the preview; when the controls are visible it re-arms the hides and re-checks
            // player parameters before honoring the seek, and only a result code starting with S
            // seeks and resumes play.
            thumbnailLayout.setVisibility(View.GONE);

            if (playerLayout.getVisibility() == View.VISIBLE) {

                //5秒後にLayoutを画面外に移行させる
                if (isPortrait()) {
                    handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);

                } else {
                    handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                }

                // Captured now as a final value so the listener below uses the position from the
                // moment the finger was lifted.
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
                            trackingFlg = false;

                            String code = responseBean.getHead().getResultCode();
                            if (code.startsWith("S")) {

                                videoSurfaceView.seekTo(progress);
                                // The spinner is shown while seeking, and onSeekComplete hides it.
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
            // Finishes each fade by identity and does nothing while paused. In portrait, the end
            // of the option fade-in rebuilds the controls and the end of the fade-out hides every
            // overlay. In landscape, each fade-out end hides its layout, and the menu, bitrate and
            // prev/next fade-ins restart the five-second hides.
            if (isPaused) {
                return;
            }

            isAmimating = false;

            if (isPortrait()) {

                if (animation == movieOptionFadeInAnimation) {
                    // View changes are posted so they run after this callback returns rather than
                    // during the animation pass.
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            visibleLayout();
                        }
                    });

                    // Both the option hide and the title hide are scheduled when the option bar
                    // finishes appearing.
                    handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                }

                if (animation == movieOptionFadeOutAnimation) {
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hides every portrait overlay and clears both toggle buttons'
                            // selection, then goneLayout hides the individual controls.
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
                    // Back to state 1 once the bar is gone, so the next tap fades everything in.
                    landScapeDisplayMode = 1;
                }

                if (animation == movieTitleBoxFadeOutAnimation) {
                    movieTitleBox.setVisibility(View.GONE);
                }

                // When the prev/next row has finished appearing, the bar, title and row get fresh
                // five-second hides together.
                if (animation == nextPrevMovieLayoutFadeInAnimation) {
                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                    handler.removeCallbacks(nextPrevMovieLayoutFadeOutRunnable);
                    handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(nextPrevMovieLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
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

                    handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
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

                    handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(bitrateSettingLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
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

    private void cancelAnimation() {

        // Cancels all twelve fades, then clears the animation flag and the pending hides so
        // nothing fires after teardown.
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

        isAmimating = false;
        initAnimationFlags();
    }

    private void initBgn() throws MalformedURLException {
        Timber.d("-->playerFragment#initBgn()");
        BLog.d("bch I/F initBgn");
        try {
            // Starts a fresh broker session unless the player is stopped: the reporting timer is
            // cancelled, rtn cleared and a new broker built with this fragment as every listener.
            // The chain then runs getCntryCdOnResponse, initProcess, initOnResponse and
            // startMovie.
            if (isStopPlayer) {
                return;
            }

            //タイマーを止める
            if (putvlTimer != null) {
                putvlTimer.cancel();
            }
            rtn = null;
            broker = new BgnBroker(getActivity().getApplicationContext(), "http://api.example/if/init.php");
            broker.setGetCntryCdTaskListener(this);
            broker.setInitTaskListener(this);
            broker.setSttmvTaskListener(this);
            broker.setPutvlTaskListener(this);
            broker.setGetCaptionTaskListener(this);
            broker.setGetSubttlListTaskListener(this);
            broker.getCntryCdProcess();

        } finally {
            Timber.d("<--playerFragment#initBgn()");
        }
    }

    private void getSubttlLanguages() {
        Timber.d("-->playerFragment#getSubtlLanguages()");
        BLog.d("-----> start getSubttlLanguages()");
        try {
            // Requests caption languages when rtn carries a caption URL, so rtn must already be
            // set; the answer arrives in getCaptionTaskOnResponse.
            String url = rtn.getCaption_url();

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
            // Requests one language's caption lines; getSubttlListTaskOnResponse stores them.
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
            // Tells the broker the movie starts and loads the stream into the surface from
            // continuePlayPos. A first call uses setPlayPath; after a stream has been prepared,
            // changePlaylist is used and isPrepared cleared so onPrepared runs again. It returns
            // early if the fragment is detached.
            broker.startMovie();
            if (getActivity() == null) {
                return;
            }

            initMovieTitle();
            if (!isPortrait()) {
                movieTitleBoxFadeIn();
            }

            initPlayNextPrev();

            String url = rtn.getPlay_url();

            if (!isPrepared) {
                // continuePlayPos gives the start point in milliseconds.
                videoSurfaceView.setPlayPath(url, continuePlayPos, false);

            } else {
                videoSurfaceView.changePlaylist(url, continuePlayPos);
                isPrepared = false;
            }

            // Unless setState is set, isPlaying is forced on so onPrepared starts playback when
            // the autoplay flag allows.
            if (!setState) {
                isPlaying = true;
                setState = false;
            }

            notPlay = false;

        } finally {
            Timber.d("<--playerFragment#startMovie()");
        }
    }



    // region OnKeyEnableListener
    @Override
    public void onKeyDisable(BgnExoPlayer bgnExoPlayer) {
        try {
            Timber.d("-->playerFragment#PacPlayer#onKeyDisable()");
            BLog.i("PacPlayer#onKeyDisable");
            // Player key lost: the controls are blocked on the handler's thread.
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
            // Player key available: controls are re-enabled on the handler's thread, and if the
            // activity is marked paused, the video is paused at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        blockPlayer(false);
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
        // Before onPrepared this does nothing; afterwards any value below 100 blocks controls and
        // 100 unblocks them.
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

            // Runs once the stream is ready: rebuilds the bands and checks the stored bitrate;
            // when isPlaying is set and autoplay is 1 it plays and starts its timers, and when
            // isPlaying is false it only starts the refresh timer and unblocks controls. It then
            // requests captions, sets up preview images and registers history.
            initBandInfo();
            setBandInfo();

            if (isPlaying) {

                String autoplay_flag = rtn.getAutoplay_flag();

                // Plays only when the autoplay flag is exactly 1.
                if (autoplay_flag != null && autoplay_flag.equals("1")) {
                    videoSurfaceView.play();
                    playPause.setSelected(true);
                    isPlaying = true;

                    // An existing refresh timer is replaced rather than reused.
                    if (progressTimer == null) {
                        progressTimer = new Timer(true);
                        progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                    }
                    else {
                        progressTimer.cancel();
                        progressTimer.purge();
                        progressTimer = new Timer(true);
                        progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                    }

                    String vl_enable_f = rtn.getVl_enable_f();
                    if (vl_enable_f.equals("1")) {
                        // The interval is in seconds: 30 schedules a report immediately and then
                        // every 30000 ms.
                        int vl_interval_sec = Integer.parseInt(rtn.getVl_interval_sec());

                        putvlTimer = new Timer(true);
                        putvlTimer.schedule(new PutvlTimerTask(), 0, vl_interval_sec * 1000);
                    }

                    if (!isVod) {
                        if (duration != 0) {
                            durationTimer = new Timer(true);
                            // One-shot stop after duration milliseconds, for non-VOD clips only.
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
                    progressTimer = new Timer(true);
                    progressTimer.schedule(new ProgressTimerTask(), 0, 250);
                }

                blockPlayer(false);
            }

            getSubttlLanguages();

            // With preview data, the full backgrounds and spinners are used; without it, the mini
            // backgrounds and no spinners.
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

            // A new cache per stream, fetching from position 0; thumbnailOnResponse redraws the
            // preview when images arrive.
            thumbnailCacheManager = new ThumbnailCacheManager(
                    sqnscnsMap,
                    getActivity().getBaseContext());
            thumbnailCacheManager.setThumbnailCacheManagerListener(this);
            thumbnailCacheManager.getThumbnailsFromWeb(0);

            progressBar.setVisibility(View.GONE);

            // Set last, which turns on buffering blocks and makes the next startMovie use
            // changePlaylist.
            isPrepared = true;
            isAdjustSurfaceView = false;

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

            // VOD only: registers the watch on the server and passes viewing-limit info to the
            // host when every needed field is present; failures are only logged.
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

                        if (bean.getData() != null
                                && bean.getData().getViewing_limit_user_info() != null
                                && onChangedLimitUserInfo != null) {

                            RegistMovieHistoryResponseBean.Viewing_limit_user_info viewing_limit_user_info = bean.getData().getViewing_limit_user_info();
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

            // Stores the real video size and refits the surface on the first report after each
            // prepare; in landscape it also schedules the title box hide.
            this.width = width;
            this.height = height;

            if (!isAdjustSurfaceView) {
                adjustSurfaceView();
                isAdjustSurfaceView = true;

                if (!isPortrait()) {
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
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

            // Hands the end of the stream to complete() and logs anything it throws.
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
        boolean needToPlayNext = false;
        // Advances only when the non-stop button is selected and isNextPlayable is true, through
        // onPlayNext, in either orientation.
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

        // Thumbnails and the refresh timer stop whether or not the player advances.
        if (thumbnailCacheManager != null) {
            thumbnailCacheManager.purge();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        // When not advancing, controls are disabled on the handler thread and completePlay returns
        // to the thumbnail view.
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
            // Work from the timer thread is posted to the handler, where the video pauses, all
            // timers stop and completePlay returns to the thumbnail.
            try {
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

            // Seek done: the spinner goes away and the toggle shows playing.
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

        // Info events are only logged; returning false tells the player they were not handled.
        Timber.d("playerFragment#PacPlayer#onInfo what:【%d】 extra:【%d】", what, extra);

        BLog.i("PacPlayer#onInfo what:【%d】 extra:【%d】", what, extra);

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

            // Maps player errors to a message shown by the activity after purge. Code 100 with
            // extra 550 shows the unstable-line message and returns true; code 100 with other
            // extras gets the not-connected text with (what/extra) appended, for example (100/7),
            // and any other code gets the unknown-error text the same way.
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

            // Both the error display and the purge run later on the handler thread.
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
        return false;
    }
    // endregion


	@Override
	public boolean onPlayerError(BgnExoPlayer playerView, int errorType, String errorMsg) {
		try{
			Timber.d("-->playerFragment#BgnExoPlayer#onPlayerError()");
			Timber.e("playerFragment#PacPlayer#onError type:\u3010%d\u3011 message:\u3010%s\u3011", errorType, errorMsg);
			progressBar.setVisibility(View.GONE);
			String message = "";
			// Error type 0 while still playing is treated as the end of the stream: complete()
			// runs, VOD history is removed and true is returned. Every other case shows an error
			// built from the type, for example the unknown-error text followed by (1).
			if (errorType == 0) {
				if (playerView.isPlaying()) {
					complete(); // End processing
					removeHistory(); // Delete history
					return true;
				}
				message += getResources().getString(R.string.live_pacplayer_not_connected_error);
				message += String.format("(%d/)", errorType);
			} else if (errorType == 1) {
				message += getString(R.string.live_pacplayer_unknown_error);
				message += (String.format("(%d)", errorType));
			} else {
				message += getString(R.string.live_pacplayer_unknown_error);
				message += (String.format("(%d)", errorType));
			}
            if (message.length() > 0) {
                final String msg = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() { // run on UI thread
                        try {
                            purge();
                            // Either activity base type can host this fragment, so both are
                            // checked.
                            if (getActivity() instanceof ModuleBaseActivity) {
                                ((ModuleBaseActivity) getActivity()).showError(msg, null);
                            } else if (getActivity() instanceof ModuleBaseCompatActivity) {
                                ((ModuleBaseCompatActivity) getActivity()).showError(msg, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("PlayerFragment#PacPlayer#onError#run()", e);
                            BLog.e("PlayerFragment#onError#run()", e);
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onError()", e);
            BLog.e("PlayerFragment#PacPlayer#onError()", e);
        } finally {
            Timber.d("<--playerFragment#PacPlayer#onError()");
        }
        return false;
    }

	/**
	 * Set bandwidth information Band selection
	 */
	private void setBandInfo(){
		// Decides whether the stored bitrate survives a new stream. With no surface, or when no
		// band other than auto has a tag at or below the stored value, auto is selected and 0
		// stored. A stored 1500 with tags 0, 3000, 1500, 800 finds 1500 and is kept; a stored 0
		// never matches and falls back to auto.
		if ( videoSurfaceView == null ) { // Automatic selection
			for ( ToggleTextView band : bands){
				if ( band.getTag().equals(0)){
					band.setSelected(true);
					break;
				}
			}
			com.brinoren.sfs.common.core.Preference.setBitrate(0); // No current band, so automatic
			return;
		}
		int bitrate = com.brinoren.sfs.common.core.Preference.getBitrate();
		boolean on = false;
		int i = 0;
		while(i < bands.size()){
			int tag = Integer.parseInt(bands.get(i).getTag().toString());
			if ( tag <= bitrate && tag != 0){
				on = true;
				break;
			}
			i++;
		}
		if ( !on ) {
			for (ToggleTextView band : bands) {
				if (band.getTag().equals(0)) {
					band.setSelected(true);
					break;
				}
			}
			com.brinoren.sfs.common.core.Preference.setBitrate(0); // No matching band, so automatic
		}
	}

	/**
	 * Bandwidth initialization information
	 */
	private void initBandInfo(){
		// Rebuilds the band buttons when rtn is set and the player reports ABR data (not -1).
		// Labels come from rtn's bw_label list and tags from dataABR starting at index 1, divided
		// by 1000, so 2000000 becomes 2000. The list is reversed, an auto button tagged 0 is put
		// first, and every button is wired to onClick and added to bandList.
		int numABRData = videoSurfaceView.getNumABR();
		if ( rtn != null && numABRData != -1 ){
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			LinearLayout bandList = (LinearLayout) view.findViewById(R.id.bandList);
			bandList.removeAllViews();
			bands.clear();
			if (rtn.getBw_label().size() > 0) {
				int[] dataABR = videoSurfaceView.getDataABR(numABRData);
				for ( int k = 0; k < rtn.getBw_label().size() ; k++){
					ToggleTextView band = (ToggleTextView) inflater.inflate(R.layout.view_module_vod_detail_band_item, null);
					band.setText((CharSequence) rtn.getBw_label().get(k));
					band.setTag(dataABR[k + 1] / 1000);
					bands.add(band);
				}
				Collections.reverse(bands);
				// Add automatic selected items
				ToggleTextView autoBand = (ToggleTextView) inflater.inflate(R.layout.view_module_vod_detail_band_item, null);
				autoBand.setText(R.string.vod_detail_band_auto);
				autoBand.setTag(0);
				bands.add(0, autoBand);
				for (ToggleTextView band : bands) {
					setVisible(band, View.VISIBLE);
					setOnClickListener(band, this);
					bandList.addView(band);
				}
				bitrateSetting.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Update band information
	 * @param SurfaceView Video surface view
	 */
	private void updateBandInfo(VideoSurfaceView SurfaceView){
		// Runs on every refresh. In auto mode, the auto button plus the first band whose tag is at
		// or below the current video bitrate in kbps are highlighted: 1800000 bps gives 1800, so
		// with tags 0, 3000, 1500, 800 the 1500 band lights. In manual mode, the first band at or
		// below the stored value is selected.
		if (SurfaceView == null) {
			return;
		}
		int bitrate = com.brinoren.sfs.common.core.Preference.getBitrate();
		if ( bitrate == 0 ){ // Automatic
			// Update
			for ( ToggleTextView band : bands){
				if ( band.getTag().equals(0)){
					band.setSelected(true);
				}else{
					band.setSelected(false);
				}
			}
			// Current bandwidth
			int videoBitrate = (SurfaceView.getVideoBitRate() / 1000);
			for ( ToggleTextView band : bands){
				int tag = Integer.parseInt(band.getTag().toString());
				if ( tag <= videoBitrate && tag != 0){
					band.setSelected(true);
					break;
				}
			}
		}else { // Band specification
			for (int i = 0; i < bands.size(); i++) {
				int tag = Integer.parseInt(bands.get(i).getTag().toString());
				if (tag <= bitrate && tag != 0) {
					bands.get(i).setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * set view's background image ( compatible with old OS )
	 * @param view        view object for set background
	 * @param idResource  resouece id of target.
	 *
	 */
	@SuppressWarnings("deprecation")
	private void setViewBackground(View view, int idResource) {
		// setBackground only exists from JELLY_BEAN, so older API levels use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(ResourceHelper.getDrawable(getActivity(), idResource));
		}else{
			view.setBackground(ResourceHelper.getDrawable(getActivity(), idResource));
		}
	}

	/**
	 * select subtitle button. select / not select
	 * @param radioButton  radioButton for select / not select
	 * @param flg          select flag. if you set true, on select.
	 *
	 */
	private void subtitleButtonSelect(RadioButton radioButton, boolean flg) {
		// Null is ignored; selecting also records the button in selectedSubtitleButton, while
		// deselecting only changes the background.
		if(radioButton == null) return;
		if (flg) {
			setViewBackground(radioButton,R.drawable.shape_module_vod_detail_player_subtitle_button_background);
			selectedSubtitleButton = radioButton;
		} else {
			setViewBackground(radioButton,R.drawable.shape_module_vod_detail_player_subtitle_button_off_background);
		}
	}

	/**
	 * Set subtitle radio button all off.
	 *
	 */
	private void allSubtitleOff() {
		// Draws every subtitle button unselected; selectedSubtitleButton still points at the
		// previous choice.
		if(subtitles != null) {
			for (RadioButton subtitle : subtitles) {
				subtitleButtonSelect(subtitle, false);
			}
		}
	}

	/**
	 * Set subtitle lang flag
	 * @param radioButton  selected subtitle radio button
	 *
	 */
	private void setSubtitleLang(RadioButton radioButton) {
		// Id 0 turns subtitles off and hides the area; any other id makes its text the active
		// language and shows the area.
		if(radioButton.getId() == 0) {
			activeSubtitleLang = null;
			if(subtitleLayout != null) {
				subtitleLayout.setVisibility(View.GONE);
			}
		}else{
			activeSubtitleLang = radioButton.getText().toString();
			if(subtitleLayout != null) {
				subtitleLayout.setVisibility(View.VISIBLE);
			}
		}
		Timber.d("\u5b57\u5e55\u8868\u793a\u3010%s\u3011", activeSubtitleLang);
		BLog.i("\u5b57\u5e55\u8868\u793a\u3010%s\u3011", activeSubtitleLang);
		if (activeSubtitleLang == null) return;
		// Lines are fetched only when the map is absent or has no entry under this language's key.
		if(subttlXmlBean.getSubttlMap() == null
				|| !subttlXmlBean.getSubttlMap().containsKey(subtitleLangMap.get(activeSubtitleLang))) {
			Timber.d("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u672a\u53d6\u5f97");
			BLog.i("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u672a\u53d6\u5f97");
			getSubttlList(subtitleLangMap.get(activeSubtitleLang));
		}else{
			Timber.d("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u53d6\u5f97\u6e08\u307f");
			BLog.i("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u53d6\u5f97\u6e08\u307f");
		}
	}

	/**
	 * Update view
	 * @param SurfaceView Video surface view
	 */
	private void updateMovieInfo(VideoSurfaceView SurfaceView){
		if (SurfaceView == null) {
			return;
		}
		// Fills the time labels and seek bar from the player's HLS mode: -1 shows placeholders and
		// hides the seek bar, 0 shows position and duration with a seekable bar, and 1 shows the
		// live label.
		int hls = SurfaceView.getHLSMode();
		switch(hls){
			case -1 :
				currentTime.setText("-:--:--");
				endTime.setText("-:--:--");
				thumbnailSeekBar.setVisibility(View.GONE);
				break;
			case 0 :
				int curPos;
				// While not playing, the last recorded playPos is shown instead of the player's
				// position.
				if (!SurfaceView.isPlaying()) {
					curPos = playPos;
				}else{
					curPos = SurfaceView.getCurrentPosition();
				}
				int duration = SurfaceView.getDuration();
				int bufferd = SurfaceView.getBufferdSize();
				currentTime.setText(StringUtil.convertTimeString(curPos));
				endTime.setText(StringUtil.convertTimeString(duration));
				thumbnailSeekBar.setVisibility(View.VISIBLE);
				thumbnailSeekBar.setMax(duration);
				// Progress and buffer are left alone while the user drags.
				if(trackingFlg == false) {
					thumbnailSeekBar.setProgress(curPos);
					thumbnailSeekBar.setBufferdSize(bufferd);
					Timber.d("%d/%d Bufferd:%d", curPos, duration, bufferd);
					BLog.d("%d/%d Bufferd:%d", curPos, duration, bufferd);
				}
				break;
			case 1 : // Live
				currentTime.setText("");
				endTime.setText(getResources().getString(R.string.player_update_movie_info_hls_mode_live));
				thumbnailSeekBar.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private String convertTimeString(int time) {
		int second = time / 1000;
		int minute = second / 60;
		int hour = minute / 60;

		if(hour == 0){
			return String.format(Locale.JAPAN,"%02d:%02d",minute % 60,second % 60);
		}else{
			return String.format(Locale.JAPAN,"%d:%02d:%02d",hour,minute % 60,second % 60);
		}
	}

	/**
	 * Thumbnail View update
	 * @param miliSec time
	 */
	private void setThumbnailWithMiliSecond(int miliSec ){
		// Uses the cached frame for the position and sets it with the formatted time on all three
		// variants, so whichever one is visible is current; thumbnailCacheManager must exist,
		// which onPrepared ensures.
		Bitmap imageBmp = thumbnailCacheManager.getThumbnailFromCache(miliSec);
		thumbmailImageC.setImageBitmap(imageBmp);
		thumbmailImageL.setImageBitmap(imageBmp);
		thumbmailImageR.setImageBitmap(imageBmp);
		String time = StringUtil.convertTimeString(miliSec);
		thumbnailTimeC.setText(time);
		thumbnailTimeL.setText(time);
		thumbnailTimeR.setText(time);
	}

	@Override
	public void thumbnailOnResponse(ThumbnailResponseBean responseBean) {
		// Called when previews arrive; redraws the preview for the current seek position.
		int miliSec = this.thumbnailSeekBar.getProgress();
		setThumbnailWithMiliSecond(miliSec);
	}

	@Override
	public void thumbnailOnException(Exception e) {
		Timber.w("thumbnailOnException",e);
		BLog.w("thumbnailOnException",e);
	}

	@Override
	public void thumbnailOn404() {
		// No preview images on the server: switches to the same mini backgrounds used when no
		// preview map exists.
		Timber.w("thumbnailOn404");
		BLog.w("thumbnailOn404");
		this.thumbnailBackgroundL.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_l);
		this.thumbnailBackgroundC.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_c);
		this.thumbnailBackgroundR.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_r);
		this.thumbnailProgressBarL.setVisibility(View.GONE);
		this.thumbnailProgressBarC.setVisibility(View.GONE);
		this.thumbnailProgressBarR.setVisibility(View.GONE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		try{
			// Back key down purges playback and reports the key as handled; other keys are left to
			// the caller.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK :
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						purge();
						ret = true;
					}
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
			Timber.e("PlayerFragment#onKeyDown()", e);
			BLog.e("PlayerFragment#onKeyDown()", e);
		}
		return ret;
	}

	/**
	 * Stop timers and release thumbnail, subtitle and broker resources
	 */
	private void purge() {
		// Stops and nulls all three timers, purges thumbnails, drops captions and clears the
		// subtitle view, then purges the broker; timers and captions are null-checked, so repeated
		// calls skip them.
		if(progressTimer!=null){
			progressTimer.cancel();progressTimer.purge();progressTimer=null;
		}
		if(putvlTimer!=null){
			putvlTimer.cancel();putvlTimer.purge();putvlTimer=null;
		}
		if(durationTimer!=null){
			durationTimer.cancel();durationTimer.purge();durationTimer=null;
		}
		if ( this.thumbnailCacheManager != null ) {
			this.thumbnailCacheManager.purge();
		}
		// Dropping captions also turns subtitles off and empties the line on screen.
		if(subttlXmlBean != null) {
			subttlXmlBean = null;
			activeSubtitleLang = null;
			subtitleLayout.setVisibility(View.GONE);
			outlineTextView.setText("");
		}
		if(broker!=null)
			broker.purge();
	}

	@Override
	public void getCntryCdOnResponse(String responseBody) {
		try{
			Timber.d("-->playerFragment#getCntryCdOnResponse()");
			// Stores the country code, then asks the broker to init with the stored values.
			Preference.setC(responseBody);
			broker.initProcess(Preference.getS(), Preference.getA(), Preference.getD(), Preference.getC(), "1");
		} finally {
			Timber.d("<--playerFragment#getCntryCdOnResponse()");
		}
	}

	@Override
	public void getCntryCdOnException(Exception e) {
		try{
			Timber.d("-->playerFragment#getCntryCdOnException()");
			BLog.d("-----> start " + "PlayerFragment#getCntryCdOnException");
			// Without a country code, playback is purged and an error shown.
			purge();
			showErrorMessage("getCntryCd");
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#getCntryCdOnException()");
			BLog.d("<----- end " + "PlayerActivity#getCntryCdOnException");
		}
	}

	@Override
	public void initOnResponse(InitResponseBean responseBody) {
		try{
			Timber.d("-->playerFragment#initOnResponse()");
			BLog.d("-----> start " + "PlayerFragment#initOnResponse");
			// Success needs rcd 00 and an ssrcd that is 00 or empty; rcd 00 with ssrcd 12 shows
			// the ssrcd error prefixed with 【12】. On success rtn is stored and startMovie begins
			// the stream.
			if ( !responseBody.getRcd().equals("00") || (!responseBody.getRtn().getSsrcd().equals("00") && !TextUtils.isEmpty(responseBody.getRtn().getSsrcd()))) {
				if ( !responseBody.getRcd().equals("00") ){ // rcd error
					purge();
					showErrorMessage(responseBody.getRcd(), "init\uff08rcd\uff09");
				}
				else{
					if ( !responseBody.getRtn().getSsrcd().equals("00") ){ // ssrcd error
						purge();
						showErrorMessage(responseBody.getRtn().getSsrcd(),"init\uff08ssrcd\uff09");
					}
					else{ // Other errors
						purge();
						showErrorMessage(responseBody.getRcd(),"init");
					}
				}
			}else{
				rtn = responseBody.getRtn();
				startMovie();
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#initOnResponse()");
			BLog.d("<----- end " + "PlayerFragment#initOnResponse");
		}
	}

	@Override
	public void initOnException(Exception e) {
		try{
			Timber.d("-->playerFragment#initOnException()");
			BLog.d("-----> start " + "PlayerActivity#initOnException");
			purge();
			showErrorMessage("init");
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#initOnException()");
			BLog.d("<----- end " + "PlayerActivity#initOnException");
		}
	}

	@Override
	public void sttmvOnResponse(SttmvResponseBean responseBody, boolean fReStart) {
		try {
			Timber.d("-->playerFragment#sttmvOnResponse()");
			BLog.d("-----> start " + "PlayerActivity#sttmvOnResponse");
			// Same success rule as initOnResponse; a first start loads the stream, and a restart
			// just hides the spinner and resumes.
			if (!responseBody.getRcd().equals("00") || (!responseBody.getSsrcd().equals("00") && !TextUtils.isEmpty(responseBody.getSsrcd()))) {
				if ( !responseBody.getRcd().equals("00") ){ // rcd error
					purge();
					showErrorMessage(responseBody.getRcd(), getResources().getString(R.string.player_sttmv_response_rcd_success));
				}
				else{
					if ( !responseBody.getSsrcd().equals("00") ){ // ssrcd error
						purge();
						showErrorMessage(responseBody.getSsrcd(),getResources().getString(R.string.player_sttmv_response_ssrcd_success));
					}
					else{ // Other errors
						purge();
						showErrorMessage(responseBody.getRcd(),getResources().getString(R.string.player_sttmv_response));
					}
				}
			} else {
				if (!fReStart) { // First start
					startMovie();
				} else { // Restart
					this.progressBar.setVisibility(View.GONE);
					this.videoSurfaceView.play();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#sttmvOnResponse()");
			BLog.d("<----- end " + "PlayerActivity#sttmvOnResponse");
		}
	}

	@Override
	public void sttmvOnException(Exception e) {
		try {
			Timber.d("-->playerFragment#sttmvOnException()");
			BLog.d("-----> start " + "PlayerActivity#sttmvOnException");
			purge();
			showErrorMessage("sttmv");
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#sttmvOnException()");
			BLog.d("<----- end " + "PlayerActivity#sttmvOnException");
		}
	}

	/**
	 * The broker's failure limit ends the session through purge().
	 */
	@Override
	public void failureLimitExceeded() { purge(); }

	@Override
	public void putvlOnException(Exception e) {
		try {
			// Reporting failures are only logged, and the timer keeps running.
			Timber.d("-->playerFragment#putvlOnException()");
			BLog.d("-----> start " + "PlayerActivity#putvlOnException");
		} finally {
			Timber.d("<--playerFragment#putvlOnException()");
			BLog.d("<----- end " + "PlayerActivity#putvlOnException");
		}
	}


  /**
   * Endpoint for the short-lived brokers in getFanfeedDetailPlayerParam and basePlay, which only
   * fetch a country code.
   */
  private static final String BROKER_INIT_URL = "http://broker.example/if/init.php";

  @Override
  public void getCaptionTaskOnResponse(CaptionResponseBean responseBean) {

    try {
      // Copies the caption language lists and clears any cached lines so each language is fetched
      // again. It maps display names to keys by index, so the display list must be at least as
      // long as the key list, then shows the settings button and rebuilds the picker.
      Timber.d("-->playerFragment#getCaptionTaskOnResponse()");
      Timber.d("字幕言語取得成功");
      BLog.i("字幕言語取得成功");

      //字幕言語Beanの設定
      if (subttlXmlBean == null) {
        subttlXmlBean = new CaptionResponseBean();
      }
      subttlXmlBean.setDisplayCntryList(responseBean.getDisplayCntryList());
      subttlXmlBean.setCntryList(responseBean.getCntryList());
      subttlXmlBean.setSubttlMap(null);
      subttlXmlBean.setSubttlDoc(responseBean.getSubttlDoc());

      //表示されている値とセットされているINDEXを別々に保持
      subtitleLangMap = new HashMap<String, String>();
      List displayList = responseBean.getDisplayCntryList();
      List list = responseBean.getCntryList();
      for (int i = 0; i < list.size(); i++) {
        ((Map) subtitleLangMap).put(displayList.get(i), list.get(i));
      }

      // 字幕設定ボタンの表示
      if (setting != null) {
        setting.setVisibility(View.VISIBLE);
        subtitleVisibleState = 0; // 字幕設定ボタンを表示すると同時に字幕を有効化
      }
      settingSubtitleUI();

    } catch(Exception e) {
      e.printStackTrace();
      Timber.e("playerFragment#getCaptionTaskOnResponse()");
    } finally {
      Timber.d("<--playerFragment#getCaptionTaskOnResponse()");
    }
  }

  @Override
  public void getCaptionTaskOnException(Exception e) {

    Timber.e("字幕言語取得失敗");
    BLog.e("字幕言語取得失敗");

    Timber.e("字幕言語取得でエラー", e);
    BLog.e("字幕言語取得でエラー", e);
  }

  @Override
  public void getSubttlListTaskOnResponse(Map<String, List<CaptionResponseBean.TextlineAttr>> getResponse) {

    Timber.i("字幕取得成功");
    BLog.i("字幕取得成功");

    // Stores only the first language in the response, and drops it if subtitles were switched off
    // while it loaded.
    List<String> keyList = new ArrayList<>(getResponse.keySet());
    String key = keyList.get(0);
    if (TextUtils.isEmpty(activeSubtitleLang)) {
      return;
    }
    subttlXmlBean.addSubttlMap(key, getResponse.get(key));
  }

  @Override
  public void getSubttlListTaskOnException(Exception e) {

    Timber.e("字幕取得失敗");
    BLog.e("字幕取得失敗");

    Timber.e("字幕取得でエラー", e);
    BLog.e("字幕取得でエラー", e);
  }

  //----------------------------------------------------------
  //  VideoPlayer
  //----------------------------------------------------------

  /** 接続時のエラーメッセージを発行します */
  private void showErrorMessage(String errCd, String msg) {
    // Prefixes the code when one is given: code 12 and text init give 【12】init.
    showErrorMessage(TextUtils.isEmpty(errCd) ?
                         String.format("%s", msg) :
                         String.format("【%s】%s", errCd, msg));
  }

  /** 接続時のエラーメッセージを発行します */
  private void showErrorMessage(String msg) {
    // Does nothing once the player is stopped; otherwise the video stops, everything is purged and
    // the alert is shown.
    if (!isStopPlayer) {
      if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
        videoSurfaceView.stop();
      }
      purge();
      progressBar.setVisibility(View.GONE);
      ((ModuleBaseActivity) getActivity()).showAlert(msg);
    }
  }

  public boolean isPlay() {
    return videoSurfaceView.isPlaying();
  }

  public void setContinuePlayPos(int time) {
    // Start position in milliseconds.
    continuePlayPos = time;
  }

  public void setStartSec(int time) {
    // Takes seconds and stores milliseconds in continuePlayPos, so 90 becomes 90000.
    continuePlayPos = time * 1000;
  }

  public void setDuration(int time) {
    // Seconds to milliseconds, so 45 becomes 45000; 0 disables the duration stop.
    duration = time * 1000;
  }

  public void setIsVod() {
    isVod = true;
  }

  private void logHistory() {
    // VOD only: saves a history entry with the stop position, a yyyy/MM/dd HH:mm:ss end time, the
    // thumbnail URL and, when rtn is set, its series and title, stored under contents_id.
    if (!isVod) { return; }

    VodHistoryManager manager = new VodHistoryManager();
    VodHistoryManager.HistoryData data = manager.new HistoryData();

    data.setAlbumContentsId(album_contents_id);
    data.setContentsId(contents_id);

    Date date                       = new Date();
    SimpleDateFormat format         = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    String endDateStr               = format.format(date);
    data.setEndDate(endDateStr);

    int stopPos = videoSurfaceView.getCurrentPosition();
    data.setStopPosition(stopPos);

    data.setThumbnailUrl(imageSmallUrl);

    if (rtn != null) {  // INFOで取得したデータを挿入
      String title     = rtn.getSeries_str();
      String storyName = rtn.getTitle_str();

      data.setTitle(title);
      data.setStoryTitle(storyName);
    }

    // 保存
    VodHistoryManager manager2 = VodHistoryManager.getInstance();
    manager2.setContext(getActivity());
    manager2.setData(getActivity(), contents_id, data);
  }

  private void removeHistory() {
    // VOD only: deletes the history entry and rewinds the video to 0.
    if (!isVod) { return; }

    // 削除
    VodHistoryManager manager = VodHistoryManager.getInstance();
    manager.setContext(getActivity());
    manager.removeData(contents_id);

    if (videoSurfaceView != null) {
      videoSurfaceView.seekTo(0);
    }
  }

  //----------------------------------------------------------
  //  VideoPlayer Setter
  //----------------------------------------------------------

  /* isPaused field with setter and getter for Pause action               */

  public OnPlayerActionListener getOnPlayerActionListener() {
    return onPlayerActionListener;
  }

  public void setOnPlayerActionListener(OnPlayerActionListener listener) {
    this.onPlayerActionListener = listener;
  }

  public void setIsPaused(boolean isPaused) {
    this.isPaused = isPaused;
  }

  public boolean getIsPaused() {
    return this.isPaused;
  }

  /* isPlaying field with setter and getter for Play action               */
  public void setIsPlaying(boolean isPlaying) {
    this.isPlaying = isPlaying;
  }

  public boolean getIsPlaying() {
    return this.isPlaying;
  }

  /* notPlay field with setter and getter for Not Play action               */
  public void setNotPlay(boolean notPlay) {
    this.notPlay = notPlay;
  }

  public boolean getNotPlay() {
    return this.notPlay;
  }

  /* playPos field with setter and getter for last position               */
  public void setPlayPos(int playPos) {
    this.playPos = playPos;
  }

  public int getPlayPos() {
    return this.playPos;
  }

  /* setter and getter for activity pause state               */
  public void setIsActivityPause(boolean isActivityPause) {
    // Delegates to the base class's activity pause state, which onKeyEnable checks.
    setActivityPause(isActivityPause);
  }

  public boolean getIsActivityPause() {
    return this.isActivityPause();
  }

  /* set progressBar Visibility                                            */
  public void setProgressBarVisibility(int visible) {

    // Values other than VISIBLE, INVISIBLE or GONE are ignored.
    if (visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE) {
      if (progressBar != null){
        progressBar.setVisibility(visible);
      }
    }
  }

  private boolean isPlayable() {
    Timber.d("isPlayable: %s", isPlayable);
    return isPlayable;
  }

  private void changePlayable() {
    // The play icon is shown only for a playable video; otherwise it is INVISIBLE and keeps its
    // space.
    playImageView.setVisibility(isPlayable() ? View.VISIBLE : View.INVISIBLE);
  }


  /**
   * カスタム表示領域の実装<br>
   *
   * @param customDisplayView カスタム表示領域
   * @param fanfeedDetailModel Feed詳細情報
   */
  @Override
  public void setupCustomDisplayView(ViewGroup customDisplayView, FanfeedDetailModel fanfeedDetailModel) {
    // サムネイルURL
    String thumb = fanfeedDetailModel.thumbnail();
    // Loads the article thumbnail through the Volley loader and sends its taps to onClick; the
    // play icon stays hidden until changePlayable runs.
    CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView) view.findViewById(R.id.vod_detail_player_thumb);
    imageView.setImageUrl(thumb, imageLoader);
    imageView.setOnClickListener(this);

    playImageView= (ImageView) view.findViewById(R.id.vod_detail_player_play);
    playImageView.setVisibility(View.INVISIBLE);
  }

  /**
   * カスタムタイトル表示領域の実装<br>
   *
   * @param customTitleView カスタムタイトル表示領域
   * @param fanfeedDetailModel Feed詳細情報
   */
  @Override
  public void setupCustomTitleView(ViewGroup customTitleView, FanfeedDetailModel fanfeedDetailModel) {
    // タイトル
    String title = "";
    // Shows the title row when any of title, story or scene is non-empty, though only the title is
    // written. The detail button is shown only for official or user-movie feeds with play info
    // that have not ended. videoFrame is captured at the end and later used by playInner and
    // visibleWaitingPage.
    String story = "";
    String scene = "";

    // VOD再生情報
    MoviePlayInfoModel moviePlayInfoModel = fanfeedDetailModel.moviePlayInfo();
    if (moviePlayInfoModel != null) {
      // タイトル
      title = fanfeedDetailModel.articleTitle();
      // エピソードタイトル
      story = moviePlayInfoModel.episodeTitle();
      // 再生開始位置
      scene = moviePlayInfoModel.startSecString();
    }

    Timber.d("setupCustomTitleView: %s, %s, %s", title, story, scene);

    if ((title != null && !title.isEmpty()) || (story != null && !story.isEmpty()) || (scene != null && !scene.isEmpty())) {
      // タイトル
      TextView titleTextView = (TextView) customTitleView.findViewById(R.id.fanfeed_detail_vod_title);
      titleTextView.setText(title);

      // 固有要素を非表示
      customTitleView.findViewById(R.id.fanfeed_detail_vod_wa_title).setVisibility(View.GONE);
      customTitleView.findViewById(R.id.fanfeed_detail_vod_scene_info_layout).setVisibility(View.GONE);
      customTitleView.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);
    }

    // 詳細ボタン
    int btnId = commonAttachment.getDetailButtonId();
    detailButton = (Button) view.findViewById(btnId);
    if (detailButton != null) {
      detailButton.setOnClickListener(this);

      //  公式・ユーザー動画以外、再生情報なし、公開終了の場合は表示しない
      if( ( fanfeedDetailModel.feedType() != FeedType.OFFICIAL && fanfeedDetailModel.feedType() != FeedType.USER_MOVIE) ||
          fanfeedDetailModel.moviePlayInfo() == null || fanfeedDetailModel.publishEndFlg()){
        detailButton.setVisibility(View.GONE);
      } else {
        detailButton.setText(getResources().getString(R.string.fanfeed_detail_btn_show_vod_detail));
        detailButton.setOnClickListener(this);
        detailButton.setVisibility(View.VISIBLE);
      }
    }

    //videoFrame
    videoFrame = (FrameLayout) view.findViewById(R.id.vod_detail_player_frame);
  }

  @Override
  public SfsInappbillingModule getSfsInappbillingModule() {
    // The billing module only comes from a FanfeedActivity host; any other host gets null.
    if (getActivity() instanceof FanfeedActivity) {
      return ((FanfeedActivity) getActivity()).getInAppBillingModule();
    }
    return null;
  }

  @Override
  protected void getIsPlayableAsync() {
    // Asks for the subscription status; subscriptionStatusInAppOnResponse continues the
    // playability check.
    SubscriptionStatusInAppRequestBean requestBean = new SubscriptionStatusInAppRequestBean();
    SubscriptionStatusInAppTask task = new SubscriptionStatusInAppTask();
    task.setListener(this);
    task.execute(requestBean);
  }

  // 有料判定
  @Override
  public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
    if (response != null) {
      isPaidMember = response.getData().getMbtc();
    }
      FanfeedDetailModel fanfeedModel = commonAttachment.getDetailModel();
      // Reads as (model present and free) or paid member; either goes on to the parameter check
      // while attached, and otherwise the play icon is updated and taps are accepted.
      if (fanfeedModel != null && fanfeedModel.moviePlayInfo().freeFlag() || isPaidMember == 1) {
        if (isAdded()) {
          getFanfeedDetailPlayerParam();
        }
      } else {
        changePlayable();
        isRequestingPlayable = false;
      }
  }

  /**
   * Errors are shown only while the fragment is attached.
   */
  @Override
  public void subscriptionStatusInAppOnException(Exception e) {
    // アラートの表示
    if (isAdded()) {
            ((ModuleBaseActivity) getActivity()).showError(e);
    }
  }

  /**
   * The maintenance screen is shown only while the fragment is attached.
   */
  @Override
  public void subscriptionStatusInAppOnMentenance(BaseResponseBean response) {
    // アラートの表示
    if (isAdded()) {
            ((ModuleBaseActivity) getActivity()).showMaintain(response);
    }
  }

  // 再生
  protected void play() {
    // This guards against starting a second request while one is in progress. The flag is cleared
    // in completePlay() or when the request fails.
    if (isRequesting) {
      return;
    }
    isRequesting = true;

    // Copies ids, start second and duration from the detail model into the player fields before
    // basePlay starts the request chain.
    FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
    int albumContentsId      = fanfeedDetailModel.albumContentsId();
    int contentsId           = fanfeedDetailModel.contentsId();
    String movieId          = fanfeedDetailModel.moviePlayInfo().movieId();
    Timber.d("play: album_content_id=%d, contents_id=%d, movie_id=%s", albumContentsId, contentsId, movieId);
    setParams(albumContentsId, contentsId, movieId);
    setStartSec(fanfeedDetailModel.moviePlayInfo().startSec());
    setDuration(fanfeedDetailModel.moviePlayInfo().duration());
    // VOD再生
    basePlay();
  }

  public void completePlay() {
    // Returns to the thumbnail view in portrait and clears isRequesting so the next tap can play.
    baseCompletePlay();
    isRequesting = false;
  }

  // 国コードを取得してから再生パラメータを問い合わせ、再生可否を判定する
  private void getFanfeedDetailPlayerParam() {
    // A separate short-lived broker only fetches the country code, and getPlayerParam(String) then
    // decides playability.
    com.evtato.core.Property.initialize(getActivity());
    BgnBroker broker = new BgnBroker(getActivity().getApplicationContext(), BROKER_INIT_URL);
    broker.setGetCntryCdTaskListener(new GetCntryCdTaskListener() {
      @Override
      public void getCntryCdOnResponse(String countryCd) {
        try {
          getPlayerParam(countryCd);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void getCntryCdOnException(Exception e) {
        try {
          e.printStackTrace();
          ToastManager.showErrToast(getActivity(), 1);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    });
    broker.getCntryCdProcess();
  }

  private void getPlayerParam(String countryCd) {
    // Decides playability only: the video is playable when the response carries non-empty getS,
    // getA and getD values. Every outcome clears isRequestingPlayable and updates the play icon.
    FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
    int albumContentsId      = fanfeedDetailModel.albumContentsId();
    int contentsId           = fanfeedDetailModel.contentsId();
    String movieId          = fanfeedDetailModel.moviePlayInfo().movieId();
    Timber.d("play: album_content_id=%d, contents_id=%d, movie_id=%s", albumContentsId, contentsId, movieId);

    PlayerParamRequestBean requestBean = new PlayerParamRequestBean();
    requestBean.setContents_id(contentsId);
    requestBean.setMovie_id(movieId);
    requestBean.setDevice_cd(device_cd);
    requestBean.setC(countryCd);

    PlayerParamTask task = new PlayerParamTask();
    task.setListener(new PlayerParamTaskListener() {
      @Override
      public void playerParamOnResponse(PlayerParamResponseBean response) {
        try {
          Timber.d("playerParamOnResponse");
          isRequestingPlayable = false;
          if (response.getData() != null) {
            PlayerParamResponseBean.DataAttr data = response.getData();
            // 再生に必要なパラメータが揃っていれば再生可能
            isPlayable = data.getS() != null && !data.getS().isEmpty()
                && data.getA() != null && !data.getA().isEmpty()
                && data.getD() != null && !data.getD().isEmpty();
          } else {
            isPlayable = false;
          }
          changePlayable();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void playerParamOnException(Exception e) {
        try {
          Timber.e(e, "playerParamOnException");
          isRequestingPlayable = false;
          isPlayable = false;
          changePlayable();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void playerParamOnMentenance(BaseResponseBean response) {
        try {
          Timber.d("playerParamOnMentenance");
          isRequestingPlayable = false;
          isPlayable = false;
          changePlayable();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    task.execute(requestBean);
  }

  protected int getVideoViewId() {
    return playerViewId;
  }

  protected void setVideoViewId(int playerViewId) {
    this.playerViewId = playerViewId;
  }

  protected void setVideoFrameId(int playerFrameId) {
    this.playerFrameId = playerFrameId;
  }

  protected Point getVideoFrameSize() {
    return getVideoFrameSize(playerFrameId);
  }

  protected void setParams(int album_contents_id, int contents_id, String movie_id) {
    // Stores the ids used by every later player-parameter request and by history.
    this.contents_id = contents_id;
    this.album_contents_id = album_contents_id;
    this.movie_id = movie_id;
  }

  // 国コードを取得してから再生パラメータを取得する
  protected void basePlay() {
    ((FanfeedActivity) getActivity()).showProgressDialog(getString(R.string.search_result_server_progress));
    // Shows a progress dialog, fetches the country code with a short-lived broker and then calls
    // getPlayerParam(); a failure hides the dialog, shows a toast and clears isRequesting so play
    // can be tried again.
    com.evtato.core.Property.initialize(getActivity());
    BgnBroker broker = new BgnBroker(getActivity().getApplicationContext(), BROKER_INIT_URL);
    broker.setGetCntryCdTaskListener(new GetCntryCdTaskListener() {
      @Override
      public void getCntryCdOnResponse(String countryCd) {
        try {
          countryCode = countryCd;
          getPlayerParam();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void getCntryCdOnException(Exception e) {
        try {
          e.printStackTrace();
          isRequesting = false;
          ((FanfeedActivity) getActivity()).hideProgressDialog();
          ToastManager.showErrToast(getActivity(), 1);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    });
    broker.getCntryCdProcess();
  }



    protected Point getVideoFrameSize(int id) {
        // Returns 0 by 0 when the frame is absent or not laid out yet.
        FrameLayout framelayout = (FrameLayout)view.findViewById(id);
        int layoutwidth = 0;
        int layoutheight = 0;

        if(framelayout != null) {
            layoutwidth = framelayout.getWidth();
            layoutheight = framelayout.getHeight();
        }

        return new Point(layoutwidth, layoutheight);
    }

    protected void setVideoFrameSize(int width, int height) {
        // Same as changeScreenSize.
        changeScreenSize(width, height);
    }

    protected void playInner() {
        // Measures the frame, keeps a portrait copy, uses it as the fit area, shows the player
        // over a hidden thumbnail frame and runs onAfterCreate to start the stream.
        Point point = getVideoFrameSize();
        portWidth = point.x;
        portHeight = point.y;

        if (isPortrait()) {
            oldWidth = portWidth;
            oldHeight = portHeight;
        }

        // 再生画面を表示
        screenw = portWidth;
        screenh = portHeight;
        parentView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the thumbnail frame keeps its place in the layout.
        videoFrame.setVisibility(View.INVISIBLE);
        try {
            onAfterCreate();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean isPortrait() {
        // Read live from the configuration, unlike bIsPortrait.
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    protected void visibleWaitingPage() {
        // Posted to the UI thread so it can be called from any thread; swaps the player back for
        // the thumbnail frame.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentView.setVisibility(View.GONE);
                videoFrame.setVisibility(View.VISIBLE);
            }
        });
    }


    public void baseCompletePlay() {

        //終了後の動作
        setOrientationPortrate();
        // Forces portrait first, then shows the thumbnail frame again.
        visibleWaitingPage();
    }


    public void setOrientationPortrate() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void getData() {
        // Loads the article for the argument's article number while isRequesting blocks play().
        // With data, the detail model is stored, the attachment bound in the order putExtra,
        // bindOnCreate, onPostCreate, onResume, and the playability check started; failures only
        // clear isRequesting.
        int articleNo = getArguments().getInt(FeedSpecialNewsPlayerFragment.ARG_PARAM_ARTICLE_NO);
        String defaultNickname = getString(R.string.fanfeed_owner_nickname);

        isRequesting = true;
        RequestHelper.requestFCTFeedDetail(articleNo, FeedType.OFFICIAL, new FCTFeedDetailTaskListener() {
            @Override
            public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean response) {
                try {
                    isRequesting = false;
                    if ( response.getData() != null ) {
                        FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, response.getData());
                        Timber.d("FCTFeedDetailOnResponse: detailModel=%s", detailModel);
                        FanfeedDetailCommonActivityFragmentAttachment.putExtra(me, detailModel);
                        commonAttachment.bindOnCreate(me, null);
                        commonAttachment.onPostCreate(null);
                        commonAttachment.onResume();

                        getIsPlayableAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void FCTFeedDetailOnException(Exception e) {
                Timber.e(e, "FCTFeedDetailOnException");
                isRequesting = false;
            }

            @Override
            public void FCTFeedDetailOnMentenance(BaseResponseBean bean) {
                Timber.d("FCTFeedDetailOnMentenance");
                isRequesting = false;
            }
        });
    }
    protected void getPlayerParam() {

        // Full parameter request for playback. A result code starting with E restores the
        // thumbnail with an error toast; any other code stores the values in Preference, keeps the
        // preview map, sets isPlayable from the three values and calls playInner.
        PlayerParamRequestBean request = new PlayerParamRequestBean();
        request.setComposed_contents_id(album_contents_id);
        request.setContents_id(contents_id);
        request.setMovie_id(movie_id);
        request.setDevice_cd(device_cd);
        request.setC(countryCode);


        PlayerParamTask task = new PlayerParamTask();

        task.setListener(new PlayerParamTaskListener() {
            @Override
            public void playerParamOnResponse(PlayerParamResponseBean response) {

                try {
                    ((FanfeedActivity) getActivity()).hideProgressDialog();

                    if (response != null && response.getHead() != null) {
                        if (response.getHead().getResultCode().startsWith("E")) {
                            isRequesting = false;
                            ToastManager.showErrToast(getActivity(), 1);
                            parentView.setVisibility(View.GONE);
                            videoFrame.setVisibility(View.VISIBLE);
                        } else {

                            if (response != null && response.getData() != null) {

                                PlayerParamResponseBean.DataAttr playerData = response.getData();

                                playerS = playerData.getS();
                                playerA = playerData.getA();
                                playerD = playerData.getD();

                                Preference.inizialize(getActivity(), playerS, playerA, playerD);

                                sqnscnsMap = playerData.getSqnscns();

                                if (playerData.getS() == null || playerData.getS().isEmpty() || playerData.getA() == null || playerData.getA().isEmpty() || playerData.getD() == null || playerData.getD().isEmpty()) {
                                    isPlayable = false;
                                } else {
                                    isPlayable = true;
                                }
                            }
                            playInner();
                        }

                        changePlayable();
                        isRequestingPlayable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void playerParamOnException(Exception e) {
                // Failure restores the thumbnail frame in portrait and marks the video as not
                // playable.
                try {
                    e.printStackTrace();
                    ((FanfeedActivity) getActivity()).hideProgressDialog();
                    setProgressBarVisibility(View.GONE);
                    parentView.setVisibility(View.GONE);
                    videoFrame.setVisibility(View.VISIBLE);
                    setOrientationPortrate();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                isPlayable = false;
                isRequesting = false;
                changePlayable();
                isRequestingPlayable = false;
            }

            @Override
            public void playerParamOnMentenance(BaseResponseBean base) {
                // Maintenance shows the maintenance screen and marks the video as not playable.
                try {
                    ((FanfeedActivity) getActivity()).hideProgressDialog();
                    ((FanfeedActivity) getActivity()).showMaintain(base);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isPlayable = false;
                isRequesting = false;
                changePlayable();
                isRequestingPlayable = false;
            }
        });
        task.execute(request);
    }

    /**
     * 停止中のプレイヤーを初期化
     */
    public void initPlayer(){
        // Rebuilds the player after stopPlayer by running onAfterCreate again, then clears the
        // stopped flag.
        if(isStopPlayer)
        {
            try {
                onAfterCreate();
            } catch(Exception e) {
                e.printStackTrace();
            }
            isStopPlayer = false;
        }
    }


    public boolean isStopPlayer(){
        return isStopPlayer;
    }


    /**
     * カスタム表示クラス用のレイアウトIDを返します。
     * @return カスタム表示クラス用のレイアウトID
     */
    @Override
    public int getCustomDisplayViewLayoutResourceId() {
        return R.layout.view_module_fanfeed_detail_vod_display;
    }

    /**
     * カスタムTitle用のレイアウトIDを返します。
     * @return カスタムTitle用のレイアウトID
     */
    @Override
    public int getCustomTitleViewLayoutResourceId() {
        return R.layout.view_module_fanfeed_detail_vod_title;
    }

    /**
     * Anyリンクテキストは常に表示する。
     */
    @Override
    public boolean isShowAnyLinkText() {
        return true;
    }

    @Override
    public boolean isShowInternalLinkText() {
        // Internal link text is also always shown.
        return true;
    }

    @Override
    public boolean isShowExternalLinkText(FanfeedDetailModel model) {
        // External link text is shown for every model.
        return true;
    }

    @Override
    public void putvlOnResponse(PutvlResponseBean response) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }



    /**
     * putvl用のタイマータスク
     */
    private class PutvlTimerTask extends TimerTask {

        @Override
        public void run() {
            // On each tick, on the handler thread, reports the current position to the broker and
            // keeps it in playPos; a NotPreparationException becomes an error message with its
            // code and text.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoSurfaceView != null) {
                        try {
                            // 視聴位置をセット
                            broker.putvlProcess(videoSurfaceView.getCurrentPosition());
                            // 視聴位置を保持
                            playPos = videoSurfaceView.getCurrentPosition();


                        } catch (NotPreparationException e) {
                            BLog.e(e.getMessage(), e);
                            try {
                                showErrorMessage(e.getErrCd(), e.getErrMsg());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }
            });
        }
    }



    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            // Every 250 ms, on the handler thread, refreshes time labels and seek bar, band
            // highlight and subtitle.
            try {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            updateMovieInfo(videoSurfaceView);
                            updateBandInfo(videoSurfaceView);


                            setSubtitle();


                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("PlayerFragment#ProgressTimerTask#run#run()", e);
                            BLog.e("PlayerFragment#ProgressTimerTask#run#run()", e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#ProgressTimerTask#run()", e);
                BLog.e("PlayerFragment#ProgressTimerTask#run()", e);
            }
        }
    }

    public class CompletionTimerTask extends TimerTask {

        /**
         * Moves the progress display on its own without asking the player again: it takes position
         * and duration when built, then each run shows cur and adds 250. Starting at 59500 with
         * end 60000, it shows 59500 and 59750, then completes.
         */
        private int cur;
        private int end;

        public CompletionTimerTask(VideoSurfaceView videoSurfaceView) {
            cur = videoSurfaceView.getCurrentPosition();
            end = videoSurfaceView.getDuration();
        }

        @Override
        public void run() {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    try {
                        if(cur >= end) {
                            try {
                                // Inside this Runnable, cancel() resolves to the enclosing
                                // TimerTask and purge() to the fragment's purge.
                                cancel();
                                purge();
                            } catch(Exception e) {
                                e.printStackTrace();
                                Timber.e("PlayerFragment#CompletionTimerTask#run()", e);
                                BLog.e("PlayerFragment#CompletionTimerTask#run()", e);
                            } finally {
                                completionTimer = null;
                                purge();
                                completePlay();
                            }
                        } else {
                            currentTime.setText(StringUtil.convertTimeString(cur));
                            endTime.setText(StringUtil.convertTimeString(end));

                            // シークバートラッキング中（操作中）の更新を防止するため
                            if(!trackingFlg) {
                                thumbnailSeekBar.setProgress(cur);
                            }

                            cur += 250;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("PlayerFragment#CompletionTimerTask#run()", e);
                        BLog.e("PlayerFragment#CompletionTimerTask#run()", e);
                    }
                }
            });
        }
    }


    public void stopPlayer(){
        // Tears down the surface and marks the player stopped, which makes initBgn and
        // showErrorMessage no-ops until initPlayer runs.
        videoSurfaceView.surfaceDestroyed(null);
        isStopPlayer = true;
    }
}
