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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import timber.log.Timber;

/**
 * Player screen for a special-news feed item. It acts as the callback target for the player, the
 * broker, the thumbnail cache, the common detail attachment and the in-app subscription check.
 * Create it through createNewInstance so its arguments are set.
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
     * Host activity callbacks for moving to the previous or next item. They are picked up in
     * onAttach only when the activity implements this interface; otherwise the field stays null.
     */
    public interface OnPlayerActionListener {
        void onPlayPrev();

        void onPlayNext();
    }

    /**
     * Host activity callback that receives updated viewing-limit info. Like
     * OnPlayerActionListener, it is only wired when the activity implements it.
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

    /**
     * Result codes are compared as strings, so "00" and "0" are different values.
     */
    private static final String SSRCD_SUCCESS = "00";
    private static final String RCD_SUCCESS = "00";
    private static final int AUTO_BAND_VALUE = 0;

    private static final int SUBTITLE_COUNTRY = 5;
    /**
     * Conversion factors for time display. For example, 3725 s is 1 h (3725 / 3600), 2 min ((3725
     * / 60) % 60) and 5 s (3725 % 60), giving 01:02:05.
     */
    private static final int DECIMAL_60 = 60;
    private static final int MILLISECOND = 1000;
    private static final int MILLISECOND250 = 250;
    private static final int MINUTE_SECONDS = 60;
    private static final int HOUR_MINUTES = 60;
    /**
     * Argument keys are prefixed with the class name so they cannot collide with other keys in the
     * same Bundle, such as the short BUNDLE_* keys above.
     */
    private static final String ARG_PARAM_FEED_LIST_TYPE = FeedSpecialNewsPlayerFragment.class.getName() + ".feed_list_type";
    private static final String ARG_PARAM_TAB_NM         = FeedSpecialNewsPlayerFragment.class.getName() + ".tab_nm";
    private static final String ARG_PARAM_ARTICLE_NO = FeedSpecialNewsPlayerFragment.class.getName() + ".article_no";


    private OnChangedLimitUserInfo onChangedLimitUserInfo;

    private Bundle bundle;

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
    private ThumbnailCacheManager thumbnailCacheManager;

    private LinearLayout menuLayout          = null;
    private LinearLayout playerLayout        = null;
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

    private ArrayList<RadioButton> subtitles;

    /**
     * Timer tasks run on the Timer's own background thread, not the main thread. Any view change
     * they trigger has to be posted through handler.
     */
    private Timer progressTimer;
    private Timer completionTimer;
    private Timer putvlTimer;
    private Timer durationTimer;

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
     * Auto-hide delay in milliseconds, so the controls disappear 5 s after they were last shown.
     */
    private final int ANIMATION_DELAY_TIME = 5000;

    private Animation bitrateSettingLayoutFadeInAnimation;
    private Animation bitrateSettingLayoutFadeOutAnimation;

    private boolean isAmimating = false;

    private int landScapeDisplayMode = 1;

    private BgnBroker broker;
    private Handler handler = null;

    /**
     * Initialised here rather than in a lifecycle method, so it is never null even before the
     * views are built.
     */
    private ArrayList<ToggleTextView> bands = new ArrayList<ToggleTextView>();

    private boolean isPrepared = false;
    private int album_contents_id;
    private String movie_id;
    private String c;

    private int contentsType = 0;

    private InitResponseBean.Rtn rtn;
    private MovieDetailResponseBean.Episode_list_info dataAttr;
    public Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap;
    protected String playerA;
    protected String playerD;
    protected String playerS;
    private String cntryCode;
    private boolean notPlay;
    private boolean isPlaying;
    private boolean isPaused;
    private boolean isActivityPause;
    private int playPos;
    private Map<String, String> subtitleLangMap;
    private CaptionResponseBean subttlXmlBean;
    private CaptionResponseBean.TextlineAttr currentTextline;
    private String activeSubtitleLang;
    private boolean isAdjustSurfaceView = false;
    /**
     * Starts as GONE, so subtitles stay hidden until a language is shown.
     */
    private int subtitleVisibleState = View.GONE;
    private String imageSmallUrl;
    private int contents_id;
    private int isPaidMember = 0;

    int screenh;
    int screenw;

    private OnPlayerActionListener onPlayerActionListener = null;

    private boolean bIsPortrait = true;

    /**
     * SimpleDateFormat is not thread-safe. This single instance must only be used from one thread
     * at a time, which matters because the timers run off the main thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

    private final FanfeedDetailCommonActivityFragmentAttachment commonAttachment = new FanfeedDetailCommonActivityFragmentAttachment();

    protected ImageLoader.ImageCache imageCache = new NoImageCache();

    protected ImageLoader imageLoader;

    protected RequestQueue requestQueue;

    private boolean isRequesting    = false;
    /**
     * Starts true, so the fragment treats the playable check as pending until a result arrives.
     */
    private boolean isRequestingPlayable = true;
    private boolean isPlayable      = false;

    protected boolean isSaved = false;
    protected boolean setState = false;
    protected boolean isNonStopPlay = false;

    protected boolean existPrev = false;
    protected boolean existNext = false;
    protected boolean isNextPlayable = false;

    protected int portWidth;
    protected int portHeight;
    /**
     * -1 equals View.NO_ID and marks an id that has not been assigned yet. onAttach sets the real
     * ids through setVideoViewId and setVideoFrameId.
     */
    private int playerFrameId = -1;
    private int playerViewId = -1;

    private final String FRAGMENT_TAG_PLAYER = "vodPlayer";

    private int continuePlayPos = 0;

    private boolean isVod = false;

    private int startSec = 0;

    private int duration = 0;

    private int device_cd = 3;

    protected int oldHeight = 0;
    protected int oldWidth = 0;

    /**
     * Default video size with a 16:9 ratio: 854 / 480 ≈ 1.78, and 480 × 16 / 9 ≈ 853.3 rounds up
     * to 854.
     */
    private int width = 854;
    private int height = 480;

    // Delayed tasks that hide the player controls again
    private Runnable movieOptionFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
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

    private boolean trackingFlg = false;

    private boolean isStopPlayer = true;

    private SfsInappbillingModule inappbillingModule;

    private FeedSpecialNewsPlayerFragment me;

    /**
     * Arguments set here go through setArguments, so they survive the fragment being recreated by
     * the system. The keys are the class-prefixed ARG_PARAM_* constants.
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

    @Override
    public void onAttach(Activity activity) {
        Timber.d("PlayerFragment#onAttach");
        // The superclass must run first, because getActivity() used below returns the attached
        // activity only after attachment.
        super.onAttach(activity);
        me = this;
        // Both listener interfaces are optional. If the activity does not implement one, its field
        // stays null, so every call through it needs a null check.
        if(activity instanceof OnPlayerActionListener){
            this.onPlayerActionListener = (OnPlayerActionListener)activity;
        }

        if (activity instanceof OnChangedLimitUserInfo) {
            onChangedLimitUserInfo = (OnChangedLimitUserInfo) activity;
        }

        // The billing module is looked up and initialised on every attach, so a re-attached
        // fragment calls onCreate on it again with the new activity.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        inappbillingModule.onCreate(getActivity());

        // This cast requires the host application class to be TenantApplication; any other
        // Application type throws ClassCastException here. The request queue is app-wide and
        // shared, while imageLoader is created per attach on top of it.
        requestQueue = ((TenantApplication)getActivity().getApplication()).getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, imageCache);

        // The layout and frame ids are handed to the base class on every attach, before any view
        // is created, so the player attaches to these containers.
        setVideoViewId(R.id.fanfeed_detail_extra_layout);
        setVideoFrameId(R.id.vod_detail_player_frame);
    }
}
