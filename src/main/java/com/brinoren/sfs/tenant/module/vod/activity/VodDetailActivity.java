/*
 * Shows one video series and its episodes, plays the selected episode through the player of the
 * base activity, and routes purchase and posting actions through the in-app billing module.
 * onCreate builds every view and listener first, then sends one detail request for the album id,
 * because the response fills the episode list adapter and both tab layouts. Its callback stores
 * the series and the episode array, picks the current episode by the intent's contents id and
 * calls setCurStoryAttr. setCurStoryAttr updates the shared current-episode fields and calls
 * setData, which redraws the header, the contents-info tab and the list height. The prev and next
 * buttons, list taps and player callbacks all lead back to setCurStoryAttr, so the current-episode
 * fields are written in one place.
 */
package com.brinoren.sfs.tenant.module.vod.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.request.MovieDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.MovieDetailTask;
import com.brinoren.sfs.libapi.task.listener.MovieDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseActivity;
import com.brinoren.sfs.tenant.module.base.activity.ScalingViewBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.vod.adapter.VodStoryListAdapter;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoArasujiView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoCharactorView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoMechaRobotView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoSectionButton;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoStaffCastView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Detail screen for a series and its episodes. It also acts as the click, item-click and player
 * listener for its own views, so most user input ends up in onClick, onItemClick or the player
 * callbacks below.
 */
public class VodDetailActivity extends PlayerBaseActivity
        implements View.OnClickListener, VideoFragmentListener, AdapterView.OnItemClickListener, PlayerFragment.OnPlayerActionListener,
        PlayerFragment.OnChangedLimitUserInfo {
    /**
     * Intent extra key for the album contents id. onCreate reads it with a default of -1, and
     * getData sends that value as the contents id of the detail request.
     */
    public static String INTENT_ALBUM_CONTENTS_ID = "albumContentsId";

    /**
     * Intent extra key for the episode to show first. getStroryPosition falls back to the first
     * episode when no episode in the response carries this id, which includes the -1 default.
     */
    public static String INTENT_CONTENTS_ID = "contentsId";
    /**
     * Album id from the intent. Every detail request uses it, and it is passed on to the player
     * and to the posting screen.
     */
    private int album_contents_id;
    private LinearLayout allTab;
    private TextView allTabTv;
    LinearLayout arasujiArea;

    TextView arasujiExpand;
    /**
     * Height of the expanded synopsis text, captured once on its first layout by getExpandHeight.
     */
    int arasujiExpandHeight;

    ImageView arasujiMark;

    TextView arasujiShort;

    /**
     * Sub-device status from the subscription response. It is null until that response arrives and
     * 0 when the response has no data, and isSubDevice counts only the value 1.
     */
    private Integer bnidMbtcSub;

    private Bundle bundle;

    private FrameLayout buy;

    private LinearLayout buyArea;
    private String pendingText;
    private ContentsInfoArasujiView contentsInfoArasujiView;
    private ContentsInfoCharactorView contentsInfoCharactorView;
    private ContentsInfoMechaRobotView contentsInfoMechaRobotView;
    private ViewGroup contentsInfoRootLayout;
    private ContentsInfoStaffCastView contentsInfoStaffCastView;
    /**
     * Contents id of the current episode. It starts as the intent value and setCurStoryAttr
     * overwrites it on every episode change, so history lookups and posting always use the episode
     * now shown.
     */
    private int contents_id;
    /**
     * Series part of the last successful detail response. Most getters and flags below dereference
     * it, so they must only run after a response has set it.
     */
    private MovieDetailResponseBean.Series_detail_info curSeriesAttr;
    private MovieDetailResponseBean.Episode_list_info curStoryAttr;
    /**
     * Index of curStoryAttr in storyAttr. isNextPlayable and isNextFree read it, and next and prev
     * step it by one.
     */
    private int curStoryAttrPos;
    /**
     * Cached viewing-limit info. getViewingLimitUserInfo fills it lazily from the series, and
     * onChangedLimitUserInfo replaces it when the player reports a new value.
     */
    private IViewing_limit_user_info curViewingLimitUserInfo;
    /**
     * Membership level from the subscription response. It stays 0 until that response arrives, and
     * isMember treats only 1 as a member.
     */
    private int currentMemberStatusLevel;
    private MovieDetailResponseBean.DataAttr data;
    private int device_cd = 3;
    private int duration;

    private ImageView floatMenuBtn;

    private FrameLayout hdIcon;

    private ImageLoader imageLoader;

    private SfsInappbillingModule inappbillingModule;
    private String movie_id;

    private ImageView nextTitle;
    private LinearLayout pacTab;
    private TextView pacTabTv;

    private ImageView playTitle;
    private ImageView prevTitle;

    private FrameLayout recommendIcon;
    private RequestQueue requestQueue;

    /**
     * True while a detail request is in flight. getData returns early while it is set, and the
     * response handler ignores a reply once it has been cleared.
     */
    private boolean requestingTitle = false;
    /**
     * Episode index applied after the default one when the base flag isSaved is set in the
     * response handler.
     */
    private int resCurStoryAttrPos;
    /**
     * Tab whose content is visible. onCreate starts it at ALL, and onClick changes it before
     * calling dispTab.
     */
    private Tab selectTab;
    private TextView statusDate;

    /**
     * Episodes from the last response, in list order. setCurStoryAttr bounds-checks every index
     * against it.
     */
    private MovieDetailResponseBean.Episode_list_info[] storyAttr;
    private ImageView thumbnail;
    /**
     * Last downloaded thumbnail. It is written on the UI thread only after the episode check in
     * setData.
     */
    private Bitmap thumbnailBitmap = null;
    private LinearLayout titleTab;
    private TextView titleTabTv;

    private LinearLayout viewingLimitArea;

    private TextView viewingLimitText;
    /**
     * When true, setData skips the thumbnail download and the prev/next buttons, and isPlayable
     * and isNextPlayable both return false.
     */
    private boolean changeMovie = false;
    /**
     * Set by onPlayPrev and onPlayNext so that the next setCurStoryAttr keeps the player.
     * setCurStoryAttr resets it to false after each use.
     */
    protected boolean fromPlayerOperation = false;
    /**
     * Formatter used only for the timestamps in the debug log lines.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
    private ViewGroup vodListRootLayout;

    private VodStoryListAdapter vodStoryListAdapter;

    private ListView vodStoryListView;
    private TextView vod_contents_copyright;

    private LinearLayout vod_contents_list_arasuji;

    private LinearLayout vod_contents_list_charactor;

    private LinearLayout vod_contents_list_mecharobot;
    private LinearLayout vod_contents_list_staff_cast;

    private ScrollView vod_contents_scrollView;
    private ScrollView vod_list_scrollView;

    /**
     * Cache handed to the ImageLoader built in onCreate, which the contents-info views receive in
     * setDataContentsInfoView.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /**
     * Tracks whether the expanded synopsis is shown. Each click on arasujiMark flips it.
     */
    boolean arasujiIsOpen = false;

    /**
     * Set by setData: false when the series is a purchasable product that has not been bought,
     * true otherwise. isPlayable requires it.
     */
    private boolean isAuthorized = false;

    /**
     * Guard set by the first logoutTask call.
     */
    private boolean logoutStart = false;

    public Handler mHandler = new Handler();

    private boolean dispMaintenanceDialog = false;

    /**
     * Setup order matters here: the request queue and image loader exist before super.onCreate,
     * the views and their listeners are wired next, and getData runs last because its response
     * uses the adapter and tab layouts built here. Any exception hides the progress dialog and is
     * logged, and the activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        BLog.d("VideoDescriptionViewActivity,onCreate,,start,%s", sdf.format(new Date(System.currentTimeMillis())));
        try {
            // Stores the activity in the base field me, which the response handler uses for error
            // toasts and the action bar title.
            me = this;
            requestQueue = ((TenantApplication) getApplication()).getRequestQueue();
            this.imageLoader = new ImageLoader(this.requestQueue, this.imageCache);
            this.bundle = new Bundle();

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_vod_detail);
            // ActionBarは存在する前提
            SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.Vod);
            ActionBarHelper.setDefaultNoIndicator(this);
            ActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_vod_top), -1);

            // インテント取得
            Intent intent = getIntent();
            // Both ids default to -1 when the extras are missing.
            this.contents_id = intent.getIntExtra(INTENT_CONTENTS_ID, -1);
            this.album_contents_id = intent.getIntExtra(INTENT_ALBUM_CONTENTS_ID, -1);

            setOrientationPortrate();

            // フローティングメニューボタンを設定
            this.floatMenuBtn = (ImageView) findViewById(R.id.vod_detail_btn_float_menu);

            setFloatMenuBtn(this.floatMenuBtn);

            this.floatMenuBtn.setOnClickListener(this);

            // Runs once after the first layout: it stores the button's laid-out position in ivTop
            // and ivLeft, plus their initial copies, and then removes itself.
            this.floatMenuBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    try {
                        ivTop = floatMenuBtn.getY();
                        initialIvTop = ivTop;
                        ivLeft = floatMenuBtn.getX();
                        initialIvLeft = ivLeft;

                        // API 16 renamed the removal method, so the older name is kept for earlier
                        // releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            floatMenuBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            floatMenuBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The activity is also the touch listener here, as it is for the tab divider, the tabs
            // and both scroll views below.
            this.floatMenuBtn.setOnTouchListener(this);

            this.viewingLimitArea = (LinearLayout) findViewById(R.id.vod_detail_viewing_limit_area);
            this.viewingLimitText = (TextView) findViewById(R.id.vod_detail_viewing_limit_text);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.vod_detail_tab_devider);

            linearLayout.setOnTouchListener(this);

            this.titleTab = (LinearLayout) findViewById(R.id.vod_detail_tab_title);
            this.titleTab.setOnClickListener(this);
            this.titleTab.setOnTouchListener(this);
            this.titleTabTv = (TextView) findViewById(R.id.vod_detail_tab_title_text);
            this.allTab = (LinearLayout) findViewById(R.id.vod_detail_tab_all);
            this.allTab.setOnClickListener(this);
            this.allTab.setOnTouchListener(this);
            this.allTabTv = (TextView) findViewById(R.id.vod_detail_tab_all_text);
            this.pacTab = (LinearLayout) findViewById(R.id.vod_detail_tab_pack);
            this.pacTab.setOnClickListener(this);
            this.pacTab.setOnTouchListener(this);
            this.pacTabTv = (TextView) findViewById(R.id.vod_detail_tab_pack_text);

            // Must run before setIconInVisible and getPrevNextHeight, because both use prevTitle,
            // which this call looks up.
            settingButton();

            setIconInVisible();

            // The episode list tab is shown first. dispTab at the end of onCreate applies this
            // choice.
            this.selectTab = Tab.ALL;

            // プレイヤー関連のViewこれだけはやっとく？
            setVideoViewId(R.id.vod_detail_player_view);

            setVideoFrameId(R.id.vod_detail_player_frame);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // タブ１のViewデータを作成
            createContentsInfoView(inflater);
            // タブ２のViewデータを作成
            createMovieListView(inflater);
            // ↕ボタンの横にある矢印位置から
            getPrevNextHeight(this.prevTitle);

            // あらすじ展開テキストの高さ取得
            this.arasujiExpand = (TextView) findViewById(R.id.vod_detail_abst_arasuji_expand);

            // Measures the expanded synopsis on its first layout and then hides it, so it starts
            // collapsed.
            getExpandHeight();

            // 会員ステータス取得
            getCurrentMemberStatusLevel();

            // The billing module is kept for the purchase and subscription flows, and onCreate and
            // onDestroy are paired on it.
            this.inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance()
                    .getModule(SfsModuleSignature.Inappbilling);

            ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onCreate(this);


            // Starts the detail request, then shows the ALL tab right away; the list stays empty
            // until the response fills the adapter.
            getData();
            dispTab();
        } catch (Exception e) {
            hideProgressDialog();
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }


        BLog.d("VideoDescriptionViewActivity,onCreate,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Tells the billing module that this activity is going away, after the base teardown.
     */
    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onDestroy(this);
    }

    /**
     * Looks up the player overlay buttons and the buy area. Only prev, next and buy get click
     * listeners here; the thumbnail gets its listener in setData.
     */
    private void settingButton() {
        this.prevTitle = (ImageView) findViewById(R.id.vod_detail_player_prev);
        this.prevTitle.setOnClickListener(this);
        this.nextTitle = (ImageView) findViewById(R.id.vod_detail_player_next);
        this.nextTitle.setOnClickListener(this);
        this.playTitle = (ImageView) findViewById(R.id.vod_detail_player_play);

        this.buyArea = (LinearLayout) findViewById(R.id.vod_detail_buy_area);
        this.buy = (FrameLayout) findViewById(R.id.vod_detail_buy);

        this.buy.setOnClickListener(this);
    }

    /**
     * Exactly one tab text gets the selected color. TITLE shows the contents-info layout, ALL
     * shows the episode list, and PAC hides both, since no PAC layout is built.
     */
    public void dispTab() {
        Resources res = getResources();

        if (this.selectTab == Tab.TITLE) {
            contentsInfoRootLayout.setVisibility(View.VISIBLE);
            this.titleTabTv.setTextColor(res.getColor(R.color.TAB_SELECTED_COLOR));
            this.vodListRootLayout.setVisibility(View.GONE);
            this.allTabTv.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
            this.pacTabTv.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
        } else if (this.selectTab == Tab.ALL) {
            contentsInfoRootLayout.setVisibility(View.GONE);
            this.titleTabTv.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
            this.vodListRootLayout.setVisibility(View.VISIBLE);
            this.allTabTv.setTextColor(res.getColor(R.color.TAB_SELECTED_COLOR));
            this.pacTabTv.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
        } else {
            contentsInfoRootLayout.setVisibility(View.GONE);
            this.titleTabTv.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
            this.vodListRootLayout.setVisibility(View.GONE);
            this.allTabTv.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
            this.pacTabTv.setTextColor(res.getColor(R.color.TAB_SELECTED_COLOR));
        }
    }

    /**
     * Hides the prev/next/play icons, the viewing-limit area and the thumbnail before the base
     * class shows the player, so they do not cover it.
     */
    @Override
    protected void dispPlayer() {
        BLog.d("VideoDescriptionViewActivity,dispPlayer,,start,%s", sdf.format(new Date(System.currentTimeMillis())));
        this.prevTitle.setVisibility(View.INVISIBLE);
        this.nextTitle.setVisibility(View.INVISIBLE);
        this.playTitle.setVisibility(View.INVISIBLE);

        this.viewingLimitArea.setVisibility(View.INVISIBLE);

        this.thumbnail.setVisibility(View.INVISIBLE);

        super.dispPlayer();

        BLog.d("VideoDescriptionViewActivity,dispPlayer,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Restores the waiting state after playback: it removes the player, shows prev/next by
     * existPrev and existNext, shows the play icon and thumbnail, and shows the limit area only
     * when its text is non-empty.
     */
    @Override
    public void visibleWaitingPage() {
        removePlayer();
        dispPrevNext();
        this.playTitle.setVisibility(View.VISIBLE);
        String limit = this.viewingLimitText.getText().toString();

        if (limit != null && limit.isEmpty()) {
            this.viewingLimitArea.setVisibility(View.INVISIBLE);
        } else {
            this.viewingLimitArea.setVisibility(View.VISIBLE);
        }
        this.thumbnail.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps prev and next hidden until episode data sets existPrev and existNext.
     */
    private void setIconInVisible() {
        this.prevTitle.setVisibility(View.INVISIBLE);
        this.nextTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the series name, or an empty string before any response.
     */
    public String getAnimationTitle() {
        if (this.curSeriesAttr != null) {
            return this.curSeriesAttr.getName();
        }
        return "";
    }

    /**
     * Returns the episode title, or an empty string when no episode is current.
     */
    private String getStoryTitle() {
        if (this.curStoryAttr != null) {
            return this.curStoryAttr.getEpisode_title();
        }
        return "";
    }

    /**
     * Returns an empty string only when there is no series; the bean's own value can still be
     * null, which setData checks.
     */
    public String getAnimationComposedInfo() {
        if (this.curSeriesAttr != null) {
            return this.curSeriesAttr.getComposed_info();
        }
        return "";
    }

    /**
     * Returns the episode description, or the fixed no-synopsis string when there is no episode or
     * the description is null or empty.
     */
    private String getArasuji() {
        String nothingArasuji = getResources().getString(R.string.vod_detail_arasuji_nothing);
        if (this.curStoryAttr != null) {
            if (this.curStoryAttr.getDescription() != null && !this.curStoryAttr.getDescription().isEmpty()) {
                return this.curStoryAttr.getDescription();
            }
        }
        return nothingArasuji;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the buttons keep their space in the layout when hidden.
     */
    private void dispPrevNext() {
        if (this.existPrev) {
            this.prevTitle.setVisibility(View.VISIBLE);
        } else {
            this.prevTitle.setVisibility(View.INVISIBLE);
        }
        if (this.existNext) {
            this.nextTitle.setVisibility(View.VISIBLE);
        } else {
            this.nextTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the header for the current episode. While changeMovie is false the thumbnail is
     * downloaded on a worker thread, and it is applied and sized on the UI thread once the
     * download has finished, if its episode is still current. Everything after the thumbnail block
     * runs even when the download or resize throws.
     */
    private void setData() {
        // The thumbnail is looked up again on every call, and the click listener is re-registered
        // each time.
        this.thumbnail = (ImageView) findViewById(R.id.vod_detail_player_thumb);
        this.thumbnail.setOnClickListener(this);

        try {
            if (!changeMovie) {
                // The episode is captured so the UI-thread step can compare it with the episode
                // that is current when the download ends.
                final MovieDetailResponseBean.Episode_list_info story = this.curStoryAttr;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            // Any failure here, including a missing episode, leaves bitmap null,
                            // and the UI step still runs.
                            final String image_url = story.getImage_big_url();
                            bitmap = BitmapRequestHelper.getBitmapFromUri(image_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BLog.e(getClass().getName(), e);
                        }
                        final Bitmap loaded = bitmap;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A thumbnail of an episode that is no longer current is dropped.
                                if (story != VodDetailActivity.this.curStoryAttr) {
                                    return;
                                }
                                try {
                                    VodDetailActivity.this.thumbnailBitmap = loaded;
                                    // A null bitmap leaves the previous image in place.
                                    if (thumbnailBitmap != null) {
                                        VodDetailActivity.this.thumbnail.setImageBitmap(VodDetailActivity.this.thumbnailBitmap);
                                    }

                                    Point size = getScreenSize();

                                    FrameLayout.LayoutParams flps = (FrameLayout.LayoutParams) fl.getLayoutParams();
                                    FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) VodDetailActivity.this.thumbnail.getLayoutParams();
                                    int flWidth = flps.width;
                                    // A MATCH_PARENT width is replaced by the screen width.
                                    // Example: a 1080 px frame and a 640x360 bitmap give a height
                                    // of 1080*360/640 = 607 after integer division.
                                    flWidth = flWidth == FrameLayout.LayoutParams.MATCH_PARENT ? size.x : flWidth;
                                    lps.height = flWidth * VodDetailActivity.this.thumbnailBitmap.getHeight() / VodDetailActivity.this.thumbnailBitmap.getWidth();

                                    VodDetailActivity.this.thumbnail.setLayoutParams(lps);
                                    // A player shown meanwhile stays uncovered; visibleWaitingPage shows the thumbnail again.
                                    if (VodDetailActivity.this.playerFragment == null) {
                                        VodDetailActivity.this.thumbnail.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BLog.e(getClass().getName(), e);
                                }
                            }
                        });
                    }
                });
                thread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }

        // With changeMovie set, the prev/next buttons keep whatever state they had.
        if (!changeMovie) {
            dispPrevNext();
        }

        // The buy area appears only for a purchasable product that has not been bought, and the
        // same case marks the episode as not authorized.
        if (isPurchaseProduct() && !isPurchase()) {
            this.buyArea.setVisibility(View.VISIBLE);

            this.isAuthorized = false;
        } else {
            this.buyArea.setVisibility(View.GONE);
            this.isAuthorized = true;
        }


        // Example: authorized, not free, purchased and changeMovie false gives VISIBLE; a free
        // episode of an unbought product gives INVISIBLE because isAuthorized is false.
        this.playTitle.setVisibility(isPlayable() ? View.VISIBLE : View.INVISIBLE);

        // The limit text is shown only for a bought series without unlimited viewing that has
        // limit info.
        if (!isUnlimitedViewing() && getViewingLimitUserInfo() != null && isPurchase()) {

            this.viewingLimitArea.setVisibility(View.VISIBLE);
            this.viewingLimitText.setText(getViewingLimitStr(getViewingLimitUserInfo()));
        } else {
            this.viewingLimitArea.setVisibility(View.GONE);
        }

        TextView animation_title = (TextView) findViewById(R.id.vod_detail_view_animation_title);
        animation_title.setText(getAnimationTitle());

        TextView story_title = (TextView) findViewById(R.id.vod_detail_view_story_title);
        story_title.setVisibility(View.VISIBLE);
        story_title.setText(getStoryTitle());

        String composedInfo = getAnimationComposedInfo();
        // When the series has no composed info, the view keeps its previous text and visibility.
        if (composedInfo != null) {
            TextView story_composed_info = (TextView) findViewById(R.id.vod_detail_view_story_composed_info);
            story_composed_info.setVisibility(View.VISIBLE);
            story_composed_info.setText(composedInfo);
        }

        this.recommendIcon = (FrameLayout) findViewById(R.id.vod_detail_info_recommend);
        // The Integer flag is compared with the boxed value 1, so a null flag throws here and not
        // in equals.
        if (this.curSeriesAttr.getRecommend_flg().equals(1)) {
            this.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            this.recommendIcon.setVisibility(View.GONE);
        }

        this.hdIcon = (FrameLayout) findViewById(R.id.vod_detail_info_hd);
        if (this.curSeriesAttr.getHd_flg().equals(1)) {
            this.hdIcon.setVisibility(View.VISIBLE);
        } else {
            this.hdIcon.setVisibility(View.GONE);
        }

        this.arasujiArea = (LinearLayout) findViewById(R.id.vod_detail_arasuji_area);

        this.arasujiShort = (TextView) findViewById(R.id.vod_detail_abst_arasuji);
        // The short and the expanded synopsis both get the same full text; the layout decides how
        // much of the short one is shown.
        this.arasujiShort.setText(getArasuji());

        this.arasujiExpand = (TextView) findViewById(R.id.vod_detail_abst_arasuji_expand);
        this.arasujiExpand.setText(getArasuji());
        this.arasujiExpand.setTextColor(getResources().getColor(R.color.FONT_WHITE));

        this.arasujiMark = (ImageView) findViewById(R.id.vod_detail_abst_yajirushi_mark);
        this.arasujiMark.setOnClickListener(this);

        // Fills the contents-info tab, and also hides the progress dialog in its finally block.
        setDataContentsInfoView();

        Handler handler = new Handler();

        // Opens every contents-info section 500 ms later. Each call of setData posts one more such
        // task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toContentsInfoSectionOpen();
            }
        }, 500);

        // Recomputes the episode list height so the scroll view shows every row.
        setDataMovieListView();
    }

    /**
     * Requires authorization, a free or purchased episode, and changeMovie false. Example:
     * isAuthorized true, free_flg 0, purchase_flg 1 and changeMovie false gives true.
     */
    private boolean isPlayable() {
        return this.isAuthorized && (isFree() || isPurchase()) && !this.changeMovie;
    }

    private boolean isFree() {
        // Only a free_flg of 1 counts as free; a null flag throws on unboxing.
        return this.curStoryAttr.getFree_flg().intValue() == 1;
    }

    private boolean isMember() {
        return this.currentMemberStatusLevel == 1;
    }

    private boolean isSubDevice() {
        // A null status, before the subscription response, counts as not a sub device.
        return this.bnidMbtcSub != null && this.bnidMbtcSub.intValue() == 1;
    }

    /**
     * 見放題か否かを返す.
     *
     * @return 見放題なら true、そうでなければ false.
     */
    private boolean isUnlimitedViewing() {
        // A null flag counts as not unlimited.
        return this.curSeriesAttr.getUnlimited_viewing_flg() != null
                && this.curSeriesAttr.getUnlimited_viewing_flg().intValue() == 1;
    }

    /**
     * 購入商品か否かを返す.
     *
     * @return 購入商品なら true、そうでなければ false.
     */
    private boolean isPurchaseProduct() {
        // The presence of product info is the only test; its contents are not checked.
        return this.curSeriesAttr.getProduct_info() != null;
    }

    private boolean isPurchase() {
        // The purchase flag must be non-null, since it is unboxed. Only 1 counts as purchased.
        return this.curSeriesAttr.getPurchase_flg().intValue() == 1;
    }

    /**
     * Player callback: it replaces the cached limit and its text. The visibility of the limit area
     * is left as it is.
     */
    @Override
    public void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info limitUserInfo) {
        Timber.d("onChangedLimitUserInfo");

        this.curViewingLimitUserInfo = limitUserInfo;
        this.viewingLimitText.setText(getViewingLimitStr(this.curViewingLimitUserInfo));
    }

    /**
     * Once non-null, the cached value is not replaced by later series data; only
     * onChangedLimitUserInfo changes it.
     */
    private IViewing_limit_user_info getViewingLimitUserInfo() {
        if (curViewingLimitUserInfo == null) {
            this.curViewingLimitUserInfo = this.curSeriesAttr.getViewing_limit_user_info();
        }
        return this.curViewingLimitUserInfo;
    }

    /**
     * Returns an empty string for null info, for any type other than 1, and when day1 fails to
     * parse, because the label is appended only after the parse succeeds.
     */
    private String getViewingLimitStr(IViewing_limit_user_info viewing_limit_user_info) {

        String viewing_limit = "";

        if (viewing_limit_user_info == null) {
            Timber.d("getViewingLimitStr: viewing_limit_user_info is null.");
            return viewing_limit;
        }

        // day1 is read as twelve digits of year, month, day, hour and minute, then rewritten with
        // slashes between the date parts and a colon between the hours and minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat year_sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        if (viewing_limit_user_info.getType().intValue() == 1) {
            try {

                String tempDate1 = year_sdf.format(sdf.parse(String.valueOf(viewing_limit_user_info.getDay1())));

                // With begin_view_flg 0, the format string receives the end date and day2;
                // otherwise only the end date follows the label.
                if (viewing_limit_user_info.getBegin_view_flg().intValue() == 0) {
                    // 視聴開始フラグが「0」の場合
                    viewing_limit += getString(R.string.vod_detail_viewing_limit);
                    viewing_limit += String.format(getString(R.string.vod_detail_viewing_limit_comment), tempDate1,
                            viewing_limit_user_info.getDay2());
                } else {
                    // 視聴開始フラグが「0」以外の場合
                    viewing_limit += getString(R.string.vod_detail_viewing_limit);
                    viewing_limit += tempDate1;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Timber.d("getViewingLimitStr: %s", viewing_limit);
        return viewing_limit;
    }

    /**
     * On the first layout it stores the measured height and then hides the text, so the view is
     * measured while still visible and starts collapsed.
     */
    private void getExpandHeight() {

        this.arasujiExpand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                try {
                    arasujiExpandHeight = arasujiExpand.getHeight();

                    arasujiExpand.setVisibility(View.GONE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        arasujiExpand.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        arasujiExpand.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Indexes outside 0..length-1 are ignored, leaving every field unchanged. Example: with 5
     * episodes, pos 4 sets existPrev true and existNext false, and pos 5 does nothing.
     */
    private void setCurStoryAttr(int pos) {
        if (this.storyAttr != null && this.storyAttr.length > 0 && this.storyAttr.length > pos && pos >= 0) {
            this.curStoryAttr = this.storyAttr[pos];
            this.curStoryAttrPos = pos;
            this.contents_id = this.curStoryAttr.getContents_id().intValue();
            this.movie_id = this.curStoryAttr.getMovie_id();
            this.duration = this.curStoryAttr.getDuration();

            this.existPrev = this.curStoryAttrPos > 0;
            this.existNext = this.curStoryAttrPos < this.storyAttr.length - 1;
            // Must follow the assignment of curStoryAttrPos, which isNextPlayable reads.
            this.isNextPlayable = isNextPlayable();

            // Moves the list highlight to the new episode.
            this.vodStoryListAdapter.setItemPosition(pos);
            this.vodStoryListAdapter.notifyDataSetChanged();

            // A playing episode is paused before the switch.
            if (this.playerFragment != null && this.playerFragment.isPlay()) {
                // プレイ中ならストップさせる
                this.playerFragment.onPause();
            }

            // A switch that the player itself requested keeps the player; any other switch removes
            // it.
            if (!this.fromPlayerOperation) {
                removePlayer();
            }
            // The flag covers one switch only.
            this.fromPlayerOperation = false;

            // In non-stop mode the new episode starts playing, from its saved history position,
            // before the screen is refreshed.
            if (this.isNonStopPlay) {
                getPlayerParams();
            }

            setData();
        }
    }

    /**
     * Linear search by contents id. Example: ids 10, 11, 12 with contents_id 12 give 2;
     * contents_id 99 runs past the end and gives 0.
     */
    private int getStroryPosition() {
        int i;
        for (i = 0; i < this.storyAttr.length && this.storyAttr[i].getContents_id().intValue() != this.contents_id; i++) {
            ;
        }
        if (i != this.storyAttr.length) {
            return i;
        } else {
            return 0;
        }
    }

    /**
     * Asks for the subscription state. The response writes the member level and the sub-device
     * status, and an error or maintenance reply shows a message without changing them.
     */
    private void getCurrentMemberStatusLevel() {
        RequestHelper.checkSubscriptionStatusInAppRequestBean(this, new SubscriptionStatusInAppTaskListener() {

            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
                Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData() != null
                        && responseBean.getData().getMbtc() != null);
                // Missing data or a missing value leaves the level at 0, the non-member value.
                int currentMemberStatusLevel = 0;
                if (responseBean.getData() != null && responseBean.getData().getMbtc() != null) {
                    currentMemberStatusLevel = responseBean.getData().getMbtc();
                    Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData().getMbtc());
                }
                if (VodDetailActivity.this.currentMemberStatusLevel != currentMemberStatusLevel) {
                    VodDetailActivity.this.currentMemberStatusLevel = currentMemberStatusLevel;
                }

                if (responseBean.getData() != null) {
                    // Without data the status becomes 0, which isSubDevice treats as not a sub
                    // device.
                    VodDetailActivity.this.bnidMbtcSub = responseBean.getData().getMbtcSubStatus();
                } else {
                    VodDetailActivity.this.bnidMbtcSub = 0;
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception e) {
                Timber.e(e, "subscriptionStatusInAppOnException");
                showError(e);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseBean) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(baseBean);
            }
        }, null);
    }

    /**
     * Sends the series detail request. While one is in flight a second call returns at once, so
     * repeated purchases or refreshes never overlap.
     */
    private void getData() {
        if (this.requestingTitle) {
            return;
        }

        this.requestingTitle = true;

        // Each of the three callbacks hides this dialog again.
        showProgressDialog(getString(R.string.search_result_server_progress));

        MovieDetailRequestBean param = new MovieDetailRequestBean();
        // The request asks for the whole album; the episode is chosen from the response.
        param.setContents_id(this.album_contents_id);

        MovieDetailTask task = new MovieDetailTask();
        task.setListener(new MovieDetailTaskListener() {

            @Override
            public void movieDetailOnResponse(MovieDetailResponseBean result) {

                try {
                    // A reply that arrives after the flag was cleared is dropped.
                    if (!VodDetailActivity.this.requestingTitle) {
                        return;
                    }
                    VodDetailActivity.this.requestingTitle = false;

                    // runOnUiThread runs the hide at once when already on the main thread and
                    // posts it otherwise.
                    VodDetailActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                hideProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BLog.e(getClass().getName(), e);
                            }
                        }
                    });

                    VodDetailActivity.this.data = result.getData();

                    // With no data the screen keeps its previous series and episode and shows an
                    // error toast.
                    if (VodDetailActivity.this.data == null) {

                        ToastManager.showErrToast(me, 1);

                        return;
                    }

                    VodDetailActivity.this.curSeriesAttr = VodDetailActivity.this.data.getSeries_detail_info();
                    VodDetailActivity.this.storyAttr = VodDetailActivity.this.data.getEpisode_list_info();

                    ActionBarHelper.setTitle(me, VodDetailActivity.this.curSeriesAttr.getName(), -1);

                    // Base-class measurement of the player frame before any player or thumbnail
                    // sizing.
                    getPlayerSize(R.id.vod_detail_player_frame);

                    // Selects the episode from the intent id, or the first episode;
                    // setCurStoryAttr then calls setData.
                    VodDetailActivity.this.curStoryAttrPos = getStroryPosition();
                    setCurStoryAttr(VodDetailActivity.this.curStoryAttrPos);

                    // After a saved state, the stored index replaces the default, and setState is
                    // raised for the base class.
                    if (isSaved) {
                        isSaved = false;
                        setCurStoryAttr(VodDetailActivity.this.resCurStoryAttrPos);
                        setState = true;
                    }

                    if (VodDetailActivity.this.vodStoryListAdapter != null) {
                        // The adapter gets the member level and isPlayable as they are now; the
                        // level is still 0 if the subscription reply has not arrived yet.
                        VodDetailActivity.this.vodStoryListAdapter.setData(VodDetailActivity.this.storyAttr,
                                VodDetailActivity.this.currentMemberStatusLevel, isPlayable());
                        VodDetailActivity.this.vodStoryListAdapter.setItemPosition(VodDetailActivity.this.curStoryAttrPos);
                        VodDetailActivity.this.vodStoryListAdapter.notifyDataSetChanged();

                        // The list height is recomputed after the adapter has the new rows.
                        setListViewHeightBasedOnChildren(VodDetailActivity.this.vodStoryListView);
                    }

                    // Re-applies the selected tab, since setData may have changed the visibility
                    // inside it.
                    dispTab();
                } catch (Exception e) {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                    ToastManager.showErrToast(me, 1);
                }


                BLog.d("VideoDescriptionViewActivity,onResponse,TitleRequest,end,%s",
                        VodDetailActivity.this.sdf.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void movieDetailOnException(Exception e) {

                // On failure the current episode is cleared, the error is shown and the activity
                // closes.
                VodDetailActivity.this.requestingTitle = false;

                Timber.e(e, "movieDetailOnException");

                VodDetailActivity.this.curStoryAttr = null;

                VodDetailActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                showError(e);
                finish();
            }

            @Override
            public void movieDetailOnMentenance(BaseResponseBean baseBean) {
                // Unlike the error path, maintenance keeps the screen open and only shows the
                // maintenance message.
                VodDetailActivity.this.requestingTitle = false;
                VodDetailActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                showMaintain(baseBean);
            }
        });
        task.execute(param);
    }

    /**
     * Starts playback of the current episode. The resume position comes from the history entry for
     * contents_id, or 0 without one, and it is set before play.
     */
    private void getPlayerParams() {
        VodHistoryManager vodHistoryManager = VodHistoryManager.getInstance();
        vodHistoryManager.setContext(this);
        VodHistoryManager.HistoryData historyData = vodHistoryManager.getDataForKey(this.contents_id);
        if (historyData != null) {
            setContinuePlayPos(historyData.getStopPosition());
        } else {
            setContinuePlayPos(0);
        }
        setParams(this.album_contents_id, this.contents_id, this.movie_id);
        setIsVod();
        setDataAttr(this.curStoryAttr);
        play();
    }

    /**
     * Pauses and removes the player, then opens the posting screen for the current episode;
     * onActivityResult matches the same request code.
     */
    private void startVodPostingActivity() {
        if (this.playerFragment != null && this.playerFragment.isPlay()) {
            // プレイ中ならストップさせる
            this.playerFragment.onPause();
        }
        removePlayer();

        Intent intent = new Intent(this, VodPostingActivity.class);
        intent.putExtra(VodPostingActivity.INTENT_ALBUM_CONTENTS_ID, this.album_contents_id);
        intent.putExtra(VodPostingActivity.INTENT_CONTENTS_ID, this.contents_id);
        intent.putExtra(VodPostingActivity.INTENT_MOVIE_ID, this.movie_id);
        intent.putExtra(VodPostingActivity.INTENT_DURATION, this.duration);
        startActivityForResult(intent, getResources().getInteger(R.integer.vod_post));
    }

    /**
     * 商品購入フローを開始.
     */
    private void startProductPurchaseFlow() {
        Timber.d("startProductPurchaseFlow");

        MovieDetailResponseBean.Product_info productInfo;
        MovieDetailResponseBean.Viewing_limit_master_info viewingLimitMasterInfo;
        String displayName;

        // Product info of the series takes precedence.
        if (this.curSeriesAttr.getProduct_info() != null) {
            productInfo = this.curSeriesAttr.getProduct_info();
            viewingLimitMasterInfo = productInfo.getViewing_limit_info();
            displayName = viewingLimitMasterInfo.getTitle();

            Timber.d("Set product_info from series: name=%s, cd=%s, price=%s, limit=%s",
                    displayName,
                    productInfo.getProducts_cd(),
                    productInfo.getPrice(),
                    productInfo.getViewing_limit_info().getDay1());
        } else if (this.curStoryAttr.getProduct_info() != null) {
            productInfo = this.curSeriesAttr.getProduct_info();
            viewingLimitMasterInfo = productInfo.getViewing_limit_info();
            displayName = viewingLimitMasterInfo.getTitle();

            Timber.d("Set product_info from story: name=%s", displayName);
        } else {
            // Without product info there is nothing to buy, so the flow stops.
            Timber.w("Product_info must not be null.");
            return;
        }

        int productCd = productInfo.getProducts_cd().intValue();

        String productId = productInfo.getProduct_id_android();

        // -1 in both limits means no day limit; only limit type 1 supplies day1 and day2.
        int limit1 = -1;
        int limit2 = -1;

        if (viewingLimitMasterInfo.getType().intValue() == 1) {
            limit1 = viewingLimitMasterInfo.getDay1();
            limit2 = viewingLimitMasterInfo.getDay2();
        }

        this.inappbillingModule.startAction(this,
                productCd,
                productId,
                displayName,
                limit1,
                limit2,
                false,
                new SfsInappbillingModule.OnProductPurchaseListener() {
                    // On success the billing screen is closed and the detail is reloaded, so the
                    // purchase flag, buy area and play icon are updated.
                    @Override
                    public void onPurchaseSucceeded(@Nullable Activity activity) {
                        Timber.d("onPurchaseSucceeded");

                        if (activity != null) {
                            activity.finish();
                        }
                        getData();
                    }

                    @Override
                    public void onPurchaseCanceled(@Nullable Activity activity) {
                        // Cancel and failure only close the billing screen; the detail is not
                        // reloaded.
                        Timber.d("onPurchaseCanceled");

                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onPurchaseFailed(@Nullable Activity activity) {
                        Timber.d("onPurchaseFailed");

                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onAlreadyPurchased() {
                        Timber.d("onAlreadyPurchased");
                    }

                    @Override
                    public void onMaintenance(String message) {
                        Timber.d("onMaintenance");
                        showAlert(message);
                    }

                    @Override
                    public void onException(Exception e) {
                        Timber.e(e, "onException");
                        showError(e);
                    }
                });
    }

    /**
     * サブスクリプションの状態をチェックし、購入済みなら動画を再生する。
     */
    private void navigateToPlayMovieIfPurchased() {
        Timber.d("navigateToPostPhotoIfPurchased");

        this.inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                // The progress dialog covers the subscription check from start to finish.
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                Timber.d("onPurchaseSucceeded");

                if (activity != null) {
                    activity.finish();
                }

                // A successful check starts playback of the current episode.
                getPlayerParams();
            }

            @Override
            public void onMaintenance(String message) {
                showMaintain(message);
            }

            @Override
            public void onException(Exception e) {
                showError(e);
            }
        });
    }

    /**
     * サブスクリプションの状態をチェックし、購入済みなら投稿画面へ遷移する。
     */
    private void navigateToPostMovieIfPurchased() {
        Timber.d("navigateToPostMovieIfPurchased");

        this.inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                // Same progress handling as the play flow above.
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                Timber.d("onPurchaseSucceeded");

                if (activity != null) {
                    activity.finish();
                }

                // A successful check opens the posting screen.
                startVodPostingActivity();
            }

            @Override
            public void onMaintenance(String message) {
                showMaintain(message);
            }

            @Override
            public void onException(Exception e) {
                showError(e);
            }
        });
    }

    /**
     * isNonStopPlay is raised only while the episode changes, then reset. setCurStoryAttr ignores
     * a step past the last episode, so setData then redraws the same episode.
     */
    public void next(boolean isNonStopPlay) {
        this.isNonStopPlay = isNonStopPlay;
        setCurStoryAttr(this.curStoryAttrPos + 1);
        setData();
        this.isNonStopPlay = false;
    }

    /**
     * Mirror of next. At the first episode the index -1 is ignored.
     */
    private void prev(boolean isNonStopPlay) {
        this.isNonStopPlay = isNonStopPlay;
        setCurStoryAttr(this.curStoryAttrPos - 1);
        setData();
        this.isNonStopPlay = false;
    }

    /**
     * Dispatches on view identity. Any exception is logged, and the screen stays as it was.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.equals(this.titleTab)) {
                this.selectTab = Tab.TITLE;
                dispTab();
            } else if (view.equals(this.allTab)) {
                this.selectTab = Tab.ALL;
                dispTab();
            } else if (view.equals(this.pacTab)) {
                this.selectTab = Tab.PAC;
                dispTab();
            } else if (view.equals(this.prevTitle)) {
                prev(false);
            } else if (view.equals(this.nextTitle)) {
                next(false);
            } else if (view.equals(this.buy)) {
                // Checks run in order: a sub device is refused, then a non-member, and only a
                // member reaches the purchase flow.
                if (isSubDevice()) {
                    // サブデバイス
                    showAlert(getString(R.string.vod_bnid_sub_device_disable_message_purchase));
                } else if (!isMember()) {
                    // 非会員の場合
                    showAlert(getString(R.string.vod_detail_buy_member_only));
                } else {
                    // 非購入商品の場合
                    if (isPurchaseProduct() && !isPurchase()) {
                        startProductPurchaseFlow();
                    }
                }
            } else if (view.equals(this.thumbnail)) {
                // Tapping the thumbnail plays a playable episode at once. An unbought product does
                // nothing, because the buy area is shown instead. Any other case goes through the
                // subscription check.
                if (isPlayable()) {
                    // 再生可能な場合
                    getPlayerParams();
                } else {
                    // 再生不可能な場合
                    if (isPurchaseProduct() && !isPurchase()) {
                        // 非購入商品の場合
                        Timber.d("do nothing");
                    } else {
                        // 全話無料・無料話または購入の場合
                        navigateToPlayMovieIfPurchased();
                    }
                }
            } else if (view.equals(this.arasujiMark)) {

                if (!this.arasujiIsOpen) {
                    // Opening shows the text before animating it; closing animates first and hides
                    // the text when the animation ends.
                    this.arasujiExpand.setVisibility(View.VISIBLE);
                    Animation arasujiOpen = AnimationUtils.loadAnimation(this, R.anim.arasuji_expand);
                    arasujiOpen.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });

                    this.arasujiExpand.startAnimation(arasujiOpen);
                    arasujiIsOpen = true;

                    // The icon swaps on every toggle, between the open and close selectors.
                    this.arasujiMark.setImageResource(R.drawable.selector_button_module_vod_detail_accordion_to_open);

                } else {

                    Animation arasujiClose = AnimationUtils.loadAnimation(this, R.anim.arasuji_shrink);
                    arasujiClose.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            arasujiExpand.setVisibility(View.GONE);
                        }
                    });
                    arasujiExpand.startAnimation(arasujiClose);

                    arasujiIsOpen = false;

                    this.arasujiMark.setImageResource(R.drawable.selector_button_module_vod_detail_accordion_to_close);

                }

                // The arrow turns from 0 to 180 degrees on every click, in either direction.
                ObjectAnimator animation = ObjectAnimator.ofFloat(arasujiMark, "rotation", 0f, 180f);
                animation.setDuration(500);
                animation.start();
            } else if (view == this.floatMenuBtn) {
                // ビデオレンタル商品が購入済みかチェック
                if (isPurchaseProduct() && !isPurchase()) {
                    showAlert(getString(R.string.vod_detail_post_scene_must_be_purchase));
                    return;
                }

                if (this.curStoryAttr == null) {
                    return;
                }

                // The player is paused before the subscription check, whether or not it is
                // playing.
                if (this.playerFragment != null) {
                    // プレイ中ならストップさせる
                    this.playerFragment.onPause();
                }

                // VOD投稿画面へ遷移判定
                navigateToPostMovieIfPurchased();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only the posting screen's result is handled: the screen returns to portrait and is
            // redrawn, which downloads the thumbnail again.
            if (requestCode == getResources().getInteger(R.integer.vod_post)) {
                setOrientationPortrate();
                setData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Player callback: the player stays, and non-stop mode plays the previous episode at once.
     */
    @Override
    public void onPlayPrev() {
        this.fromPlayerOperation = true;
        prev(true);
    }

    /**
     * Player callback for the next episode, handled like onPlayPrev.
     */
    @Override
    public void onPlayNext() {
        this.fromPlayerOperation = true;
        next(true);
    }

    /**
     * Called by the base class with the new thumbnail size; it does nothing before setData has
     * looked up the thumbnail.
     */
    @Override
    protected void changeSizeThumbnailImageView(int width, int height) {
        try {
            // サムネイルのサイズを更新
            if (this.thumbnail != null) {
                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) this.thumbnail.getLayoutParams();
                lp1.width = width;
                lp1.height = height;
                this.thumbnail.setLayoutParams(lp1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves prev and next to the y position supplied by the base class.
     */
    @Override
    protected void changeLocationPrevNextImageView(float y) {
        try {
            // 次話・前話ボタンの位置を更新
            if (this.prevTitle != null) {
                this.prevTitle.setY(y);
            }

            if (this.nextTitle != null) {
                this.nextTitle.setY(y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated with a null parent, so the root's layout attributes are not applied, and addView
     * gives it the container's default parameters.
     */
    private void createContentsInfoView(LayoutInflater inflater) {
        ViewGroup rootCont = (ViewGroup) findViewById(R.id.vod_detail_realcontents);
        this.contentsInfoRootLayout = (ViewGroup) inflater.inflate(R.layout.tab_module_vod_detail_contensinfo, null);

        this.contentsInfoArasujiView = (ContentsInfoArasujiView) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_contents);
        this.vod_contents_list_arasuji = (LinearLayout) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji);

        this.contentsInfoStaffCastView = (ContentsInfoStaffCastView) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_contents);
        this.vod_contents_list_staff_cast = (LinearLayout) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast);

        this.contentsInfoCharactorView = (ContentsInfoCharactorView) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_contents);
        this.vod_contents_list_charactor = (LinearLayout) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character);

        this.contentsInfoMechaRobotView = (ContentsInfoMechaRobotView) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_contents);
        this.vod_contents_list_mecharobot = (LinearLayout) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot);

        this.vod_contents_copyright = (TextView) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_copy_right);
        this.vod_contents_scrollView = (ScrollView) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_scroll);

        ((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_button)).setTargetViewGroup(this.contentsInfoArasujiView);
        ((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_button)).setTargetViewGroup(this.contentsInfoStaffCastView);
        ((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_button)).setTargetViewGroup(this.contentsInfoCharactorView);
        ((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_button)).setTargetViewGroup(this.contentsInfoMechaRobotView);

        this.vod_contents_scrollView.setOnTouchListener(this);

        rootCont.addView(this.contentsInfoRootLayout);
    }

    /**
     * Hides every section, then shows each one whose view accepted the series data. The finally
     * block hides the progress dialog, even on the early return when there is no series.
     */
    private void setDataContentsInfoView() {
        BLog.d("TitleInfoFragment,executeCreateView,,start,%s", this.sdf.format(new Date(System.currentTimeMillis())));

        try {

            if (this.curSeriesAttr == null) {
                BLog.d("TitleInfoFragment,executeCreateView,,end,%s", this.sdf.format(new Date(System.currentTimeMillis())));
                return;
            }

            setVisivirityGoneAllSection();

            if (this.contentsInfoArasujiView.setData(this.curSeriesAttr, this.imageLoader)) {
                this.vod_contents_list_arasuji.setVisibility(View.VISIBLE);
            }

            if (this.contentsInfoStaffCastView.setData(this.curSeriesAttr, this.imageLoader)) {
                this.vod_contents_list_staff_cast.setVisibility(View.VISIBLE);
            }

            if (this.contentsInfoCharactorView.setData(this.curSeriesAttr, this.imageLoader)) {
                // 特定のテナントではキャラクター欄を表示しない
                if (!(Property.getTenantId().equals("toei"))) {
                    this.vod_contents_list_charactor.setVisibility(View.VISIBLE);
                }
            }


            if (this.contentsInfoMechaRobotView.setData(this.curSeriesAttr, this.imageLoader)) {
                this.vod_contents_list_mecharobot.setVisibility(View.VISIBLE);
            }

            this.vod_contents_copyright.setText(this.curSeriesAttr.getCopyright_text());
        } catch (Exception e) {
            BLog.e(getClass().getName(), e);
            e.printStackTrace();
        } finally {
            try {
                hideProgressDialog();
            } catch (Exception e) {
                BLog.e(getClass().getName(), e);
                e.printStackTrace();
            }
        }

        BLog.d("TitleInfoFragment,executeCreateView,,end,%s", this.sdf.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Opens every section button that exists in the inflated layout; toOpen skips missing ones.
     */
    private void toContentsInfoSectionOpen() {
        toOpen((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_button));
        toOpen((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_button));
        toOpen((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_button));
        toOpen((ContentsInfoSectionButton) this.contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_button));
    }

    private void toOpen(ContentsInfoSectionButton bt) {
        if (bt != null) {
            bt.toStatusOpen();
        }
    }

    /**
     * Resets the sections so that only those filled by the current series become visible.
     */
    private void setVisivirityGoneAllSection() {
        this.vod_contents_list_arasuji.setVisibility(View.GONE);
        this.vod_contents_list_staff_cast.setVisibility(View.GONE);
        this.vod_contents_list_charactor.setVisibility(View.GONE);
        this.vod_contents_list_mecharobot.setVisibility(View.GONE);
    }

    /**
     * Builds the episode list tab. The adapter shares the application request queue, and row taps
     * go to onItemClick.
     */
    private void createMovieListView(LayoutInflater inflater) {
        ViewGroup rootCont = (ViewGroup) findViewById(R.id.vod_detail_realcontents);

        this.vodListRootLayout = (ViewGroup) inflater.inflate(R.layout.tab_module_vod_detail_movielist, null);

        this.vod_list_scrollView = (ScrollView) this.vodListRootLayout.findViewById(R.id.vod_story_scroll);
        this.vodStoryListView = (ListView) this.vodListRootLayout.findViewById(R.id.vod_story_list);
        this.vodStoryListAdapter = new VodStoryListAdapter(this, ((TenantApplication) getApplication()).getRequestQueue());

        this.vodStoryListView.setAdapter(this.vodStoryListAdapter);
        this.vodStoryListView.setOnItemClickListener(this);

        this.vod_list_scrollView.setOnTouchListener(this);

        rootCont.addView(this.vodListRootLayout);
    }

    /**
     * 表示サイズより可変であるアイテムの場合以下のようにListView内の各アイテム毎にサイズ測定をする必要がある
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;

        View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        // measure(0, 0) measures each row unbounded. Example: three rows of 100 px with a 2 px
        // divider give 300 + 2*2 = 304 px.
        for (int i = 0; i < this.vodStoryListAdapter.getCount(); i++) {
            View listItem = this.vodStoryListAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (this.vodStoryListAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();


        listView.requestLayout();
        // After resizing, the list is scrolled back to its top.
        listView.scrollTo(0, 0);
    }

    private void setDataMovieListView() {
        setListViewHeightBasedOnChildren(this.vodStoryListView);
    }

    /**
     * A tap selects that episode with non-stop mode off for this change only, then restores the
     * previous value. The player is removed, since fromPlayerOperation is false.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            boolean isNonStopPlay = this.isNonStopPlay;

            this.isNonStopPlay = false;
            setCurStoryAttr(position);
            this.isNonStopPlay = isNonStopPlay;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Landscape: hides the action bar, goes fullscreen, stretches the video frame to the
            // screen size, blackens the background and hides the floating menu.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActionBar actionBar = getActionBar();

                try {
                    // getDeclaredMethod finds only methods declared on the runtime class itself.
                    // When the method is missing or the call fails, the error is logged and the
                    // rest of the switch still runs.
                    Method m = actionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
                    m.invoke(actionBar, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                }

                getActionBar().hide();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                FrameLayout flv = (FrameLayout) findViewById(getVideoFrameId());
                Point size = getScreenSize();
                getRealSize();

                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) flv.getLayoutParams();
                lps.width = size.x;
                lps.height = size.y;
                flv.setLayoutParams(lps);
                setVideoFrameSize(size.x, size.y);

                FrameLayout fl = (FrameLayout) findViewById(R.id.movie_detail_view_area);
                fl.setBackgroundColor(Color.BLACK);

                this.floatMenuBtn.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActionBar().show();

                FrameLayout flv = (FrameLayout) findViewById(getVideoFrameId());

                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) flv.getLayoutParams();
                lps.width = oldWidth;
                lps.height = oldHeight;
                flv.setLayoutParams(lps);
                setVideoFrameSize(oldWidth, oldHeight);

                // サムネイルを中央表示用に更新
                ViewGroup.LayoutParams thumbLps = this.thumbnail.getLayoutParams();
                thumbLps.width = oldWidth;
                thumbLps.height = oldHeight;
                this.thumbnail.setLayoutParams(thumbLps);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                FrameLayout fl = (FrameLayout) findViewById(R.id.movie_detail_view_area);
                fl.setBackgroundColor(getResources().getColor(R.color.BACKGROUND_MAIN));

                this.floatMenuBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    /**
     * Waits for a layout in which the view has a width, then removes the listener and stores the
     * view's y position as prevNextHeight.
     */
    public void getPrevNextHeight(final View v) {

        ViewTreeObserver vto = v.getViewTreeObserver();
        // A dead observer cannot take listeners, so no height is recorded in that case.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        if (v == null) {
                            return;
                        }

                        if (v.getWidth() <= 0) {
                            return;
                        }

                        ScalingViewBaseActivity.removeGlobalOnLayoutListener(v.getViewTreeObserver(), this);

                        prevNextHeight = (int) v.getY();

                    } catch (Exception e) {
                        e.printStackTrace();
                        BLog.e(getClass().getName(), e);
                    }
                }
            });
        }
    }

    /**
     * Only the first call sets the flag; later calls return.
     */
    public void logoutTask() {
        if (logoutStart) {
            return;
        }
        logoutStart = true;
    }

    /**
     * When playback ends, the screen returns to portrait with the thumbnail and controls shown.
     */
    @Override
    public void completePlay() {
        setOrientationPortrate();
        visibleWaitingPage();
    }

    /**
     * 次が再生可能か否かを返す.
     *
     * @return 再生可能なら true、そうでなければ false.
     */
    private boolean isNextPlayable() {
        // The last episode has no next one. Example: with 5 episodes and position 4, this returns
        // false.
        if (this.curStoryAttrPos >= this.storyAttr.length - 1) {
            return false;
        }

        // The series must be free to watch or bought, the next episode free or bought, and
        // changeMovie false.
        return (!isPurchaseProduct() || isPurchase())
                && (isNextFree() || isPurchase())
                && !this.changeMovie;
    }

    /**
     * curStoryAttrPos + 1 の話が無料か否かを返す.
     *
     * @return 無料なら true、そうでなければ false.
     */
    private boolean isNextFree() {
        // Safe only after the bounds check in isNextPlayable, which ensures curStoryAttrPos + 1 is
        // a valid index.
        return this.storyAttr[this.curStoryAttrPos + 1].getFree_flg().intValue() == 1;
    }

    /**
     * Tabs of the detail screen. Only TITLE and ALL have content layouts; PAC hides both.
     */
    private enum Tab {
        TITLE, ALL, PAC;
    }
}
