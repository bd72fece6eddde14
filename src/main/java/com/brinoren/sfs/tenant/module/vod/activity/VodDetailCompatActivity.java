/*
 * Shows the detail screen for one video series. It fetches the series and its episodes by album
 * contents id, selects the episode whose contents id came in the intent, and renders the
 * thumbnail, titles, purchase and viewing-limit state, a synopsis accordion, a contents-info tab
 * and an episode list. Playback goes through the inherited player via getPlayerParams, either
 * locally or on a Cast receiver, and a VideoCastConsumer reacts to connection and queue events.
 * getData's response, setCurStoryAttr, setData, next/prev and the cast callbacks all share
 * curSeriesAttr, curStoryAttr, curStoryAttrPos and isNonStopPlay. setData needs curSeriesAttr and
 * curStoryAttr to be set first. Purchases and subscription checks go through the in-app billing
 * module, and scene posting opens VodPostingActivity for a result.
 */
package com.brinoren.sfs.tenant.module.vod.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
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
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.activity.ScalingViewBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.vod.adapter.VodStoryListAdapter;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.task.listener.PlayerParamOnExceptionListener;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoArasujiView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoCharactorView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoMechaRobotView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoSectionButton;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoStaffCastView;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 作品詳細アクティビティ画面クラス
 *
 */
public class VodDetailCompatActivity extends PlayerBaseCompatActivity implements View.OnClickListener,
VideoFragmentListener, AdapterView.OnItemClickListener,
PlayerFragment.OnPlayerActionListener,
PlayerFragment.OnChangedLimitUserInfo,PlayerParamOnExceptionListener {
	/**
	 * Intent extra key for the episode to show first. onCreate reads it with a default of -1, and
	 * getStroryPosition matches it against the episode list, falling back to index 0 when nothing
	 * matches.
	 */
	public static String INTENT_CONTENTS_ID = "contentsId";
	/**
	 * Intent extra key for the album. Its value is sent as the contents id of the detail request
	 * in getData, and it also appears in analytics paths, player params and the posting extras.
	 */
	public static String INTENT_ALBUM_CONTENTS_ID = "albumContentsId";

	/**
	 * Starts as the intent value. setCurStoryAttr overwrites it with the selected episode's id
	 * each time the episode changes, and that id keys the history lookup in getPlayerParams.
	 */
	private int contents_id;
	private int album_contents_id;
	/**
	 * Media id of the current episode. It is passed to checkAndDisplayControll and appended to the
	 * configured URL when lineButton is tapped.
	 */
	private String movie_id;
	/**
	 * Duration of the current episode, copied from the episode data and forwarded to
	 * VodPostingActivity.
	 */
	private int duration;
	private int device_cd=3 ;

	/**
	 * Episode array from the detail response. It stays null until the first successful response,
	 * and curStoryAttrPos indexes into it.
	 */
	private MovieDetailResponseBean.Episode_list_info[] storyAttr;
	private MovieDetailResponseBean.Episode_list_info curStoryAttr;
	/**
	 * Index of the selected episode. next and prev add or subtract one, and setCurStoryAttr
	 * ignores values outside the array, so the index never leaves the valid range.
	 */
	private int curStoryAttrPos;
	/**
	 * Position that getData applies a second time when the inherited isSaved flag is set after the
	 * first selection.
	 */
	private int resCurStoryAttrPos;
	private MovieDetailResponseBean.Series_detail_info curSeriesAttr;
	/**
	 * Membership level from the subscription response, 0 until that response arrives. isMember
	 * treats 1 as member.
	 */
	private int currentMemberStatusLevel;

	/**
	 * Cached viewing-limit info. It is filled lazily from the series data and replaced whenever
	 * the player reports a change through onChangedLimitUserInfo.
	 */
	private IViewing_limit_user_info curViewingLimitUserInfo;

	private String seriesTitle;

	/**
	 * Keeps at most one detail request in flight. A response that arrives after the flag has been
	 * cleared is ignored.
	 */
	private boolean requestingTitle = false;

	private MovieDetailResponseBean.DataAttr data;
	private TextView statusDate;


	private RequestQueue requestQueue;

	/**
	 * Set by the worker thread in setData. prepareParamsForChrome also hands it to the cast
	 * bundle, so it keeps the last bitmap that downloaded successfully.
	 */
	private Bitmap thumbnailBitmap = null;

	/**
	 * When true, setData skips the thumbnail and prev/next buttons, and both isPlayable and
	 * isNextPlayable report false.
	 */
	private boolean changeMovie = false;
	/**
	 * Set by onPlayPrev and onPlayNext so that setCurStoryAttr keeps the player instead of
	 * removing it. setCurStoryAttr resets it after each switch.
	 */
	protected boolean fromPlayerOperation = false;

	private Bundle bundle;

	private ImageLoader imageLoader;

	/**
	 * Used only to timestamp debug log lines.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

	/**
	 * Cache handed to the ImageLoader that the contents-info views use for their images.
	 */
	private ImageLoader.ImageCache imageCache = new NoImageCache();

	private LinearLayout allTab;
	private LinearLayout titleTab;
	private LinearLayout pacTab;

	private TextView allTabTv;
	private TextView titleTabTv;
	private TextView pacTabTv;

	/**
	 * Which of the three tabs dispTab shows. onCreate starts it at ALL and the tab click handlers
	 * change it.
	 */
	private Tab selectTab;

	private ScrollView vod_contents_scrollView;

	private LinearLayout vod_contents_list_arasuji;
	private ContentsInfoArasujiView contentsInfoArasujiView;

	private LinearLayout vod_contents_list_staff_cast;
	private ContentsInfoStaffCastView contentsInfoStaffCastView;

	private LinearLayout vod_contents_list_charactor;
	private ContentsInfoCharactorView contentsInfoCharactorView;

	private LinearLayout vod_contents_list_mecharobot;
	private ContentsInfoMechaRobotView contentsInfoMechaRobotView;

	private TextView vod_contents_copyright;

	private ScrollView vod_list_scrollView;
	private ListView vodStoryListView;
	private VodStoryListAdapter vodStoryListAdapter;

	private ViewGroup contentsInfoRootLayout;
	private ViewGroup vodListRootLayout;

	private ImageView floatMenuBtn;

	LinearLayout arasujiArea;
	TextView arasujiShort;
	TextView arasujiExpand;
	ImageView arasujiMark;
	/**
	 * Height of the expanded synopsis, measured once by getExpandHeight before the view is hidden.
	 */
	int arasujiExpandHeight;
	/**
	 * Tracks the accordion state so each tap on arasujiMark alternates between expand and shrink.
	 */
	boolean arasujiIsOpen = false;

	private ImageView prevTitle;
	private ImageView nextTitle;
	private ImageView playTitle;
	private ImageView thumbnail;

	private FrameLayout buy;
	private FrameLayout recommendIcon;
	private FrameLayout hdIcon;

	private LinearLayout viewingLimitArea;
	private TextView viewingLimitText;
	private ImageView lineButton;

	private LinearLayout buyArea;
	private Menu optionMenu;

	/**
	 * Recomputed in setData from the purchase state. isPlayable requires it.
	 */
	private boolean isAuthorized = false;
	/**
	 * Set when the cast queue finishes and the next episode is started automatically. It is
	 * cleared once remote media is playing again, and while it is set a second queue-finished
	 * event does not start another advance.
	 */
	private Boolean isProcessingNextPlay = false;
	/**
	 * One-shot flag; once logoutTask has run, later calls return immediately.
	 */
	private boolean logoutStart = false;

	private SfsInappbillingModule inappbillingModule;
	/**
	 * Sub-status from the subscription response. It stays null until that response arrives and
	 * becomes 0 when the response has no data.
	 */
	private Integer bnidMbtcSub;

	/**
	 * Set when the cast app connects before a player fragment exists. The next remote metadata
	 * update consumes it to restore the controls.
	 */
	private Boolean recconectionCheck = false ;
	private VideoCastConsumer mCastConsumer;
	private MenuItem mMediaRouteMenuItem;
	private ChromeCastManager mCastManager;

	public Handler mHandler = new Handler();

	private boolean dispMaintenanceDialog = false;

	/**
	 * Builds the screen. It wires the cast consumer, the tabs and the buttons, inflates both tab
	 * bodies, starts the subscription check and the detail request, and sets up the share button.
	 * Any exception lands in the outer catch, which hides the progress dialog and logs, leaving
	 * the screen partly built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		BLog.d("VideoDescriptionViewActivity,onCreate,,start,%s",sdf.format(new Date(System.currentTimeMillis())));
		try {
			// Inherited field that later callbacks use as the Context for toasts and the action
			// bar title.
			me = this;
			// The image loader shares the application's Volley queue with the episode list adapter
			// created in createMovieListView.
			requestQueue = ((TenantApplication) getApplication()).getRequestQueue();
			imageLoader = new ImageLoader(requestQueue, imageCache);
			bundle = new Bundle();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_module_vod_detail);

			// If this check throws, control jumps to the outer catch and the rest of the setup is
			// skipped.
			SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.Vod);

			CompatActionBarHelper.setDefaultNoIndicator(this);
			CompatActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_vod_top), -1);

			Intent intent = getIntent();
			// When the extra is missing, -1 will normally match no episode, so getStroryPosition
			// selects the first one.
			contents_id = intent.getIntExtra(INTENT_CONTENTS_ID,-1);
			album_contents_id = intent.getIntExtra(INTENT_ALBUM_CONTENTS_ID, -1);
			// 縦表示に固定
			setOrientationPortrate();
			// Singleton cast manager. The consumer built below is registered at the end of this
			// block and removed in onDestroy.
			mCastManager = ChromeCastManager.getInstance();
			mCastConsumer = new VideoCastConsumerImpl() {
				// Saves the receiver's last position to history, removes the cast player, returns
				// to portrait and redraws the screen from the current episode data.
				@Override
				public void onDisconnected() {
					// デバイスの接続が切れた
					invalidateOptionsMenu();
					logHistory();
					removeChromePlayer();
					setOrientationPortrate();
					setData();
				}
				@Override
				public void onConnectionSuspended(int cause) {
					// デバイスが切断された
					invalidateOptionsMenu();  // アイコンの変更

				}

				@Override
				public void onConnectivityRecovered() {
					// デバイス切断後、自動で再接続された

					invalidateOptionsMenu();  // アイコンの変更
				}

				@Override
				public void onCastAvailabilityChanged(boolean castPresent) {
					// デバイス状態の変化(オンラインだったのが、リモートアプリが終了してオフラインになるなど)

					invalidateOptionsMenu();  // アイコンの変更
					// The overlay is shown only when a cast device is present and the API level is
					// HONEYCOMB or higher.
					if (castPresent && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
						showOverlay(mMediaRouteMenuItem, VodDetailCompatActivity.this);
					}
				}

				@Override
				public void onFailed(int resourceId, int statusCode) {
					String reason = getResources().getString(R.string.video_cast_consumer_impl_failed_reason);
					if (resourceId > 0) {
						reason = getString(resourceId);
					}
				}
				@Override
				public void onReconnectionStatusChanged(int status) {

					// 再接続中か、再接続完了を検知したい時
					Timber.d("onReconnectionStatusChanged");
				}

				// When a local player exists, it is paused and removed, the cast flag is set, the
				// scroll views are reset and getPlayerParams restarts the current episode so it
				// plays on the receiver. Without a player, the work is deferred through
				// recconectionCheck.
				@Override
				public void onApplicationConnected(ApplicationMetadata appMetaData, String sessionId, boolean judgeFlg) {
					invalidateOptionsMenu();  // アイコンの変更

					if(playerFragment != null){
						if(playerFragment.isPlay()){
							playerFragment.onPause();
						}
						removePlayer();

						isChromeCastConnnected=true;

						resetScrollPositionAndViews();

						getPlayerParams();

					} else {
						recconectionCheck = true;
					}
				}

				@Override
				public void onApplicationStatusChanged(String status) {
					// 接続中にステータスの変更があった(ネームスペースの変更など)
					Timber.d("onApplicationStatusChanged : " + status);

				}

				@Override
				public void onApplicationDisconnected(int statusCode) {
					// アプリケーション切断の検知
					Timber.d("onApplicationDisconnected");

				}

				@Override
				public void onRemoteMediaPlayerMetadataUpdated() {
					//リモートプレイヤーのメタデータが更新された時
					Timber.d("onRemoteMediaPlayerMetadataUpdated");

					// The deferred reconnection case is handled once: the flag is cleared before
					// the controls are refreshed for movie_id.
					if(recconectionCheck){
						recconectionCheck = false;
						checkAndDisplayControll(movie_id);

					}

				}


				@Override
				public void onRemoteMediaPlayerStatusUpdated() {
					// リモートプレイヤーのステータスを取得したい時

					Timber.d("onRemoteMediaPlayerStatusUpdated");
					try {
						// While remote media plays, both scroll views lose this activity as their
						// touch listener, and they get it back otherwise; removeChromePlayer and
						// dispChromePlayerInner do the same. Seeing media play also ends a pending
						// auto-advance.
						if (ChromeCastManager.getInstance().isRemoteMediaPlaying()) {
							if(isProcessingNextPlay) {
								isProcessingNextPlay = false;
							}
							vod_list_scrollView.setOnTouchListener(null);
							vod_contents_scrollView.setOnTouchListener(null);

						} else {
							vod_list_scrollView.setOnTouchListener(VodDetailCompatActivity.this);
							vod_contents_scrollView.setOnTouchListener(VodDetailCompatActivity.this);

						}
					} catch (TransientNetworkDisconnectionException e) {
						e.printStackTrace();
					} catch (NoConnectionException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onVolumeChanged(double value, boolean isMute) {
					Timber.d("onVolumeChanged");

				}

				@Override
				public void onApplicationStopFailed(int statusCode) {
					Timber.d("onApplicationStopFailed");

				}

				@Override
				public void onNamespaceRemoved() {
					Timber.d("onNamespaceRemoved");

				}

				@Override
				public void onDataMessageSendFailed(int statusCode){
					Timber.d("onDataMessageSendFailed");

				}

				@Override
				public void onDataMessageReceived(String message){
					Timber.d("onDataMessageReceived" + message);

				}

				@Override
				public void onTextTrackStyleChanged(TextTrackStyle textTrackStyle){
					Timber.d("onTextTrackStyleChanged");

				}

				@Override
				public void onTextTrackEnabledChanged(boolean enabled){
					Timber.d("onTextTrackEnabledChanged");

				}

				@Override
				public void onTextTrackLocaleChanged(Locale locale){
					Timber.d("onTextTrackLocaleChanged");

				}

				@Override
				public void onMediaLoadResult(int status){
					Timber.d("onMediaLoadResult");

				}

				@Override
				public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem mediaId, int repeatMode, boolean shuffle){
					// The queue counts as finished when the player is idle, the queue is empty and
					// the idle reason is FINISHED. History is logged first. A pending advance then
					// returns early, so the cast player is not removed twice. Otherwise the cast
					// player is removed, and when the non-stop preference is on, next(true) starts
					// the following episode.
					if(ChromeCastManager.getInstance().getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE){
						if(queueItems !=null && queueItems.size() == 0 && ChromeCastManager.getInstance().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED){
							invalidateOptionsMenu();
							logHistory();
							if(isProcessingNextPlay) {
								return;
							}
							removeChromePlayer();

							if(Preference.getNonStopFlg()) {
								isProcessingNextPlay = true;
								next(true);
							}
						}
					}
				}

				@Override
				public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem mediaId){
					Timber.d("onRemoteMediaPreloadStatusUpdated");

				}

				@Override
				public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem){
					Timber.d("onUpcomingPlayClicked");

				}

				@Override
				public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem){
					Timber.d("onUpcomingStopClicked");

				}

				@Override
				public void onMediaQueueOperationResult(int operationId, int status){
					Timber.d("onMediaQueueOperationResult");
				}


				@Override
				public void onRouteRemoved(MediaRouter.RouteInfo route) {
				}

			};

			// Registers the consumer; onDestroy removes the same instance.
			mCastManager.addVideoCastConsumer(mCastConsumer);

			floatMenuBtn = (ImageView) findViewById(R.id.vod_detail_btn_float_menu);
			setFloatMenuBtn(floatMenuBtn);
			floatMenuBtn.setOnClickListener(this);
			// Records the float button's first laid-out position into the inherited ivTop/ivLeft
			// fields and their initial copies. The listener then removes itself, using the
			// pre-JELLY_BEAN method name on older APIs.
			floatMenuBtn.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							try {
								ivTop = floatMenuBtn.getY();
								initialIvTop = ivTop;
								ivLeft = floatMenuBtn.getX();
								initialIvLeft = ivLeft;
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									floatMenuBtn.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									floatMenuBtn.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// The activity itself is the touch listener for the float button, the tabs, the
			// divider and the scroll views.
			floatMenuBtn.setOnTouchListener(this);

			viewingLimitArea = (LinearLayout) findViewById(R.id.vod_detail_viewing_limit_area);
			viewingLimitText = (TextView) findViewById(R.id.vod_detail_viewing_limit_text);

			View vod_detail_tab_devider = (LinearLayout) findViewById(R.id.vod_detail_tab_devider);
			vod_detail_tab_devider.setOnTouchListener(this);


			titleTab = (LinearLayout) findViewById(R.id.vod_detail_tab_title);
			titleTab.setOnClickListener(this);
			titleTab.setOnTouchListener(this);

			titleTabTv = (TextView) findViewById(R.id.vod_detail_tab_title_text);

			allTab = (LinearLayout) findViewById(R.id.vod_detail_tab_all);
			allTab.setOnClickListener(this);
			allTab.setOnTouchListener(this);

			allTabTv = (TextView) findViewById(R.id.vod_detail_tab_all_text);


			pacTab = (LinearLayout) findViewById(R.id.vod_detail_tab_pack);
			pacTab.setOnClickListener(this);
			pacTab.setOnTouchListener(this);

			pacTabTv = (TextView) findViewById(R.id.vod_detail_tab_pack_text);



			// Section Prev/Play/Next Button
			settingButton();
			// 前後ボタンは非表示に
			setIconInVisible();

			// Default tab is the episode list; dispTab below applies it before any data arrives.
			selectTab = Tab.ALL;
			// Tells the inherited player which view and frame host the video.
			setVideoViewId(R.id.vod_detail_player_view);
			setVideoFrameId(R.id.vod_detail_player_frame);


			LayoutInflater layoutInflater
					= (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			// Both tab bodies are inflated once and added to the same container; dispTab only
			// toggles their visibility.
			createContentsInfoView(layoutInflater);
			createMovieListView(layoutInflater);
			// Relies on settingButton having already assigned prevTitle.
			getPrevNextHeight(prevTitle);
			arasujiExpand = (TextView) findViewById(R.id.vod_detail_abst_arasuji_expand);
			// The expanded synopsis stays visible until its first layout so that its height can be
			// measured, then it is hidden.
			getExpandHeight();
			getCurrentMemberStatusLevel();

			inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(
					SfsModuleSignature.Inappbilling);

			// The module's onCreate here is paired with its onDestroy call in onDestroy.
			SfsInappbillingModule inputbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
			inputbillingModule.onCreate(this);

			setPlayerParamOnExceptionListener(this);

			// The detail request runs asynchronously and fills the screen from its response;
			// dispTab runs immediately so the empty ALL tab is shown meanwhile.
			getData();
			dispTab();

			// line
			lineButton = (ImageView) findViewById(R.id.vod_detail_line);
			// The share button is hidden when no URL is configured; otherwise taps open the
			// configured URL with movie_id appended.
			if(Property.getLineUrl() ==null || Property.getLineUrl() == ""){
				lineButton.setVisibility(View.GONE);
			} else {
				lineButton.setOnClickListener(this);
				lineButton.setOnTouchListener(this);
			}

		} catch (Exception e) {
			hideProgressDialog();
			e.printStackTrace();
			BLog.e(this.getClass().getName(), e);
		}

		BLog.d("VideoDescriptionViewActivity,onCreate,,end,%s",sdf.format(new Date(System.currentTimeMillis())));
	}

	@Override
	protected void onDestroy() {
		Timber.d("onDestroy");

		// The consumer is removed before the rest of teardown so that cast events no longer reach
		// this activity.
		ChromeCastManager.getInstance().removeVideoCastConsumer(mCastConsumer);
		super.onDestroy();
		SfsInappbillingModule inputbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance()
				.getModule(SfsModuleSignature.Inappbilling);
		inputbillingModule.onDestroy(this);
	}

	/**
	 * playTitle gets no click listener here; playback starts from the thumbnail, whose listener
	 * setData sets.
	 */
	private void settingButton(){
		prevTitle = (ImageView) findViewById(R.id.vod_detail_player_prev);
		prevTitle.setOnClickListener(this);

		nextTitle = (ImageView) findViewById(R.id.vod_detail_player_next);
		nextTitle.setOnClickListener(this);

		playTitle = (ImageView) findViewById(R.id.vod_detail_player_play);
		buyArea = (LinearLayout) findViewById(R.id.vod_detail_buy_area);
		buy = (FrameLayout) findViewById(R.id.vod_detail_buy);
		buy.setOnClickListener(this);
	}

	/**
	 * Shows one tab body and highlights its label. TITLE shows contents info and sends an
	 * analytics event, ALL shows the episode list, and PAC hides both bodies and only highlights
	 * its own label.
	 */
	public void dispTab(){

		Resources resources = getResources();

		if(selectTab == Tab.TITLE){

			contentsInfoRootLayout.setVisibility(View.VISIBLE);
			titleTabTv.setTextColor(resources.getColor(R.color.TAB_SELECTED_COLOR));

			vodListRootLayout.setVisibility(View.GONE);
			allTabTv.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));
			pacTabTv.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));
			sendAnalytics("動画/" + album_contents_id+"/"+seriesTitle +"/作品情報");
		} else if(selectTab == Tab.ALL){
			contentsInfoRootLayout.setVisibility(View.GONE);
			titleTabTv.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));

			vodListRootLayout.setVisibility(View.VISIBLE);
			allTabTv.setTextColor(resources.getColor(R.color.TAB_SELECTED_COLOR));
			pacTabTv.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));
		} else {
			contentsInfoRootLayout.setVisibility(View.GONE);
			titleTabTv.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));

			vodListRootLayout.setVisibility(View.GONE);
			allTabTv.setTextColor(resources.getColor(R.color.TAB_NORMAL_COLOR));
			pacTabTv.setTextColor(resources.getColor(R.color.TAB_SELECTED_COLOR));

		}


    }


	/**
	 * 再生画面の生成開始
	 */
	@Override
	protected void dispPlayer(){
		// Hides the overlay controls and the thumbnail before the inherited player view is shown
		// over the same area.
		BLog.d("VideoDescriptionViewActivity,dispPlayer,,start,%s",sdf.format(new Date(System.currentTimeMillis())));

		prevTitle.setVisibility(View.INVISIBLE);
		nextTitle.setVisibility(View.INVISIBLE);
		playTitle.setVisibility(View.INVISIBLE);
		viewingLimitArea.setVisibility(View.INVISIBLE);
		thumbnail.setVisibility(View.INVISIBLE);

		super.dispPlayer();

		BLog.d("VideoDescriptionViewActivity,dispPlayer,,end,%s",sdf.format(new Date(System.currentTimeMillis())));
	}
	/**
	 * 再生前画面の表示
	 */
	@Override
	public void visibleWaitingPage(){
		removePlayer();
		dispPrevNext();
		playTitle.setVisibility(View.VISIBLE);
		String viewingLimitStr = viewingLimitText.getText().toString();
		if(viewingLimitStr!=null && viewingLimitStr .isEmpty()){
			viewingLimitArea.setVisibility(View.INVISIBLE);
		} else {
			viewingLimitArea.setVisibility(View.VISIBLE);
		}
		thumbnail.setVisibility(View.VISIBLE);
	}

	private void setIconInVisible(){
		prevTitle.setVisibility(View.INVISIBLE);
		nextTitle.setVisibility(View.INVISIBLE);
	}
	public String getAnimationTitle(){
		// Returns an empty string while the series has not been loaded yet.
		return curSeriesAttr !=null ? curSeriesAttr.getName() :  "";
	}

	private String getStoryTitle(){
		return curStoryAttr !=null ? curStoryAttr.getEpisode_title() :  "";
	}

	public String getAnimationComposedInfo(){
		return curSeriesAttr !=null ? curSeriesAttr.getComposed_info() :  "";
	}

	private String getArasuji(){
		// Falls back to the placeholder resource string when there is no episode or no
		// description.
		String ret = getResources().getString(R.string.vod_detail_arasuji_nothing);
		if(curStoryAttr !=null && curStoryAttr.getDescription() != null && curStoryAttr.getDescription() != ""){
			ret = curStoryAttr.getDescription();
		}

		return ret;
	}

	/**
	 * existPrev and existNext are the inherited flags that setCurStoryAttr computes from the
	 * position.
	 */
	private void dispPrevNext(){
		if(existPrev){
			prevTitle.setVisibility(View.VISIBLE);
		} else {
			prevTitle.setVisibility(View.INVISIBLE);
		}

		if(existNext){
			nextTitle.setVisibility(View.VISIBLE);
		} else {
			nextTitle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Redraws the screen from curSeriesAttr and curStoryAttr, so both must already be set. It is
	 * called from setCurStoryAttr, next, prev, the cast disconnect handler and onActivityResult.
	 */
	private void setData(){


		thumbnail = (ImageView) findViewById(R.id.vod_detail_player_thumb);
		thumbnail.setOnClickListener(this);

		try {
			if (!changeMovie) {

				// The download runs on a worker thread, but join blocks the calling thread until
				// it finishes, so the bitmap is ready before sizing.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							// A failed download is only logged and thumbnailBitmap keeps its
							// previous value. If that value is null, the height computation below
							// throws and the outer catch skips the sizing and the visibility
							// change.
							String thumbnailUrl = curStoryAttr.getImage_big_url();
							thumbnailBitmap = BitmapRequestHelper.getBitmapFromUri(thumbnailUrl);
						} catch (Exception e) {
							e.printStackTrace();
							BLog.e(this.getClass().getName(), e);

						}
					}
				});
				thread.start();
				thread.join();

				if(thumbnailBitmap != null){
					thumbnail.setImageBitmap(thumbnailBitmap);
				}
				Point point = getScreenSize();
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) fl.getLayoutParams();
				FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();

				// The thumbnail height keeps the bitmap's aspect ratio at the frame width;
				// MATCH_PARENT is replaced by the screen width. Example: width 1080 and a 640x360
				// bitmap give 1080*360/640 = 607 after integer division.
				int cmpWidth = flp.width;
				if(cmpWidth == FrameLayout.LayoutParams.MATCH_PARENT) {
					cmpWidth = point.x;
				}
				int imageHeight = (cmpWidth * thumbnailBitmap.getHeight() / thumbnailBitmap.getWidth());
				flp2.height = imageHeight;
				thumbnail.setLayoutParams(flp2);

				thumbnail.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			BLog.e(this.getClass().getName(), e);
		}

		// The prev/next visibility is refreshed unless changeMovie is set.
		if(!changeMovie) {
			dispPrevNext();
		}


		// Authorization: a series with a product stays unauthorized and shows the buy area until
		// purchase_flg is 1. A series without a product is always authorized.
		if(isPurchaseProduct()) {
			if (!isPurchase()) {
				buyArea.setVisibility(View.VISIBLE);
				isAuthorized = false;
			} else {
				buyArea.setVisibility(View.GONE);
				isAuthorized = true;
			}
		} else {
			buyArea.setVisibility(View.GONE);
			isAuthorized = true;
		}

		// The play icon follows isPlayable, so it disappears when the episode cannot be played
		// yet.
		playTitle.setVisibility(isPlayable() ? View.VISIBLE : View.INVISIBLE);

		// The limit text appears only for a purchased, not unlimited series whose limit info
		// exists and whose limit type is not 2; every other case hides the area.
		if(!isUnlimitedViewing() && getViewingLimitUserInfo() != null && isPurchase() && !isViewingUnlimitDay()) {
			viewingLimitArea.setVisibility(View.VISIBLE);
			viewingLimitText.setText(getViewingLimitStr(getViewingLimitUserInfo()));
		} else {
			viewingLimitArea.setVisibility(View.GONE);
		}

		TextView tv = (TextView) findViewById(R.id.vod_detail_view_animation_title);
		tv.setText(getAnimationTitle());

		TextView tvStory = (TextView) findViewById(R.id.vod_detail_view_story_title);
		tvStory.setVisibility(View.VISIBLE);
		tvStory.setText(getStoryTitle());

		// getAnimationComposedInfo returns an empty string rather than null when no series is
		// loaded, so this branch runs whenever that method returns normally.
		String tvSri = getAnimationComposedInfo();
		if(tvSri != null){
			TextView tvComposedInfo = (TextView) findViewById(R.id.vod_detail_view_story_composed_info);
			tvComposedInfo.setVisibility(View.VISIBLE);
			tvComposedInfo.setText(tvSri);
		}

		recommendIcon = (FrameLayout) findViewById(R.id.vod_detail_info_recommend);
		if(curSeriesAttr.getRecommend_flg().equals(1)) {
			recommendIcon.setVisibility(View.VISIBLE);
		} else {
			recommendIcon.setVisibility(View.GONE);
		}

		hdIcon = (FrameLayout) findViewById(R.id.vod_detail_info_hd);
		if(curSeriesAttr.getHd_flg().equals(1)) {
			hdIcon.setVisibility(View.VISIBLE);
		} else {
			hdIcon.setVisibility(View.GONE);
		}



		// The short and the expanded synopsis get the same text; the accordion only changes which
		// one is visible.
		arasujiArea = (LinearLayout) findViewById(R.id.vod_detail_arasuji_area);


		arasujiShort = (TextView) findViewById(R.id.vod_detail_abst_arasuji);
		arasujiShort.setText(getArasuji());

		arasujiExpand = (TextView) findViewById(R.id.vod_detail_abst_arasuji_expand);
		arasujiExpand.setText(getArasuji());
		arasujiExpand.setTextColor(getResources().getColor(R.color.FONT_WHITE));

		arasujiMark = (ImageView) findViewById(R.id.vod_detail_abst_yajirushi_mark);
		arasujiMark.setOnClickListener(this);

		// Binds the contents-info tab, which also dismisses the progress dialog in its finally
		// block.
		setDataContentsInfoView();

		// Half a second after binding, all four contents-info section buttons are switched to
		// open, on the handler of the calling thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toContentsInfoSectionOpen();
			}
		},500);

		// The list height is recalculated so that the whole episode list fits inside its scroll
		// view.
		setDataMovieListView();
	}

	/**
	 * Playable means authorized, free or purchased, and not changeMovie. Example: a series with a
	 * product that is not bought makes isAuthorized false, so even a free episode is not playable.
	 */
	private boolean isPlayable(){
		return (isAuthorized && (isFree() || isPurchase()) && !changeMovie);
	}

	private boolean isFree(){
		return curStoryAttr.getFree_flg() == 1;
	}

	/**
	 * Member level 1 from the subscription response counts as member; 0, the default, does not.
	 */
	private boolean isMember(){
		return currentMemberStatusLevel == 1;
	}
	private boolean isSubDevice(){
		return bnidMbtcSub == 1;
	}


	/**
	 * Null-safe check: a missing flag counts as limited viewing.
	 */
	private boolean isUnlimitedViewing(){
		return (curSeriesAttr.getUnlimited_viewing_flg() != null
				&& curSeriesAttr.getUnlimited_viewing_flg() == 1);
	}

	/**
	 * A series sells a product exactly when it carries product info; that decides whether the buy
	 * area can appear.
	 */
	private boolean isPurchaseProduct(){
		return curSeriesAttr.getProduct_info() != null;
	}


	private boolean isPurchase(){
		return curSeriesAttr.getPurchase_flg() == 1;
	}
	/**
	 * 再生制限変更通知受信
	 * @param limitUserInfo
	 */
	@Override
	public void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info limitUserInfo){
		Timber.d("onChangedLimitUserInfo");
		this.curViewingLimitUserInfo=limitUserInfo;
		String viewingLimitStr = getViewingLimitStr(curViewingLimitUserInfo);
		viewingLimitText.setText(viewingLimitStr);
	}
	/**
	 * Loads the limit info from the series lazily, so a value pushed by onChangedLimitUserInfo
	 * wins over the series data.
	 */
	private IViewing_limit_user_info getViewingLimitUserInfo(){
		if(curViewingLimitUserInfo == null) {
			curViewingLimitUserInfo = curSeriesAttr.getViewing_limit_user_info();
		}
		return curViewingLimitUserInfo;
	}

	/**
	 * Limit type 2 counts as an unlimited day. A missing info or a missing type returns false.
	 */
	private boolean isViewingUnlimitDay(){
		if(curViewingLimitUserInfo == null) {
			curViewingLimitUserInfo = curSeriesAttr.getViewing_limit_user_info();
		}
		if(curViewingLimitUserInfo != null){
			if(curViewingLimitUserInfo.getType() != null){
				if (curViewingLimitUserInfo.getType() == 2) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Only type 1 produces text. day1 is parsed as yyyyMMddHHmm and reformatted as yyyy/MM/dd
	 * HH:mm. If viewing has not begun (begin_view_flg 0), the comment template gets that date and
	 * day2; otherwise the prefix is followed by the date alone. Other types and parse failures
	 * return an empty string.
	 */
	private String getViewingLimitStr(IViewing_limit_user_info limitUserInfo){
		String ret = "";
		if(limitUserInfo == null) {
			Timber.d("getViewingLimitStr: viewing_limit_user_info is null.");
			return ret;
		}
		// Both formats are created per call and use the default locale.
		SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat sdfDst = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		if (limitUserInfo.getType() == 1) {
			try {
				String date1 = sdfDst.format(sdfSrc.parse(String.valueOf(limitUserInfo.getDay1())));
				if(limitUserInfo.getBegin_view_flg()==0){
					ret = getString(R.string.vod_detail_viewing_limit) +String.format(getString(R.string.vod_detail_viewing_limit_comment), date1,limitUserInfo.getDay2());
				} else {
					ret = getString(R.string.vod_detail_viewing_limit) + date1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Timber.d("getViewingLimitStr: %s", ret);
		return ret;
	}



	/**
	 * The expanded synopsis is measured after its first layout, then set to GONE; the listener
	 * removes itself so this happens once.
	 */
	private void getExpandHeight(){
		ViewTreeObserver viewTreeObserver = arasujiExpand.getViewTreeObserver();

		viewTreeObserver.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							arasujiExpandHeight = arasujiExpand.getHeight();
							arasujiExpand.setVisibility(View.GONE);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								arasujiExpand.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								arasujiExpand.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
	}



	/**
	 * 引数指定されたストーリーを現在のストーリーにセットする
	 * @param storyPos
	 */
	private void setCurStoryAttr(int storyPos){
		// Out-of-range positions are ignored silently. Example: next at the last index of a
		// five-element array passes 5, which fails storyAttr.length > storyPos, so nothing changes
		// here.
		if(storyAttr != null && storyAttr.length > 0 && storyAttr.length > storyPos && storyPos >=0) {
			curStoryAttr = storyAttr[storyPos];
			this.curStoryAttrPos = storyPos;
			this.contents_id = curStoryAttr.getContents_id();
			this.movie_id = curStoryAttr.getMovie_id();
			this.duration = curStoryAttr.getDuration();
			// Example with five episodes: position 0 gives no prev and a next, position 4 gives a
			// prev and no next.
			super.existPrev = this.curStoryAttrPos > 0;
			super.existNext = this.curStoryAttrPos < (storyAttr.length-1);
			// Evaluated after the position has been updated, so it describes the episode after the
			// new one.
			super.isNextPlayable = isNextPlayable();

			vodStoryListAdapter.setItemPosition(storyPos);
			vodStoryListAdapter.notifyDataSetChanged();
			// Local playback is paused before the episode changes.
			if(playerFragment!=null&&playerFragment.isPlay()){
				playerFragment.onPause();
			}
			// The player is kept when the switch came from the player's own prev/next controls;
			// list taps and the screen buttons remove it.
			if(!fromPlayerOperation){
				removePlayer();
			}
			checkAndDisplayControll(movie_id);
			fromPlayerOperation = false;
			// next(true), prev(true) and the player callbacks set isNonStopPlay, so the new
			// episode starts playing at once; onItemClick clears it for list taps.
			if(isNonStopPlay) {
				getPlayerParams();
			}
			// Redraws for the new episode; next and prev call setData once more after this
			// returns.
			setData();
		}
	}
	/**
	 * Linear search for contents_id, defaulting to 0. Example: ids [10, 11, 12] with contents_id
	 * 11 give 1; contents_id -1 runs the loop to 3, which is reset to 0. storyAttr must be
	 * non-null.
	 */
	private int getStroryPosition(){
		int ret = 0;
		for(ret = 0; ret < storyAttr.length; ret++){
			if(storyAttr[ret].getContents_id() == contents_id){
				break;
			}
		}
		if(ret == storyAttr.length){
			ret = 0;
		}
		return ret;
	}





	/**
	 * Asks the billing helper for the subscription status. The response sets the member level and
	 * the sub-status; exceptions and maintenance show the inherited dialogs.
	 */
	private void getCurrentMemberStatusLevel() {

		RequestHelper.checkSubscriptionStatusInAppRequestBean(this, new SubscriptionStatusInAppTaskListener() {

			@Override
			public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
				// Stays 0 (non-member) when the response has no data or no mbtc value.
				int memberStatusLevel = 0;
				Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData() != null && responseBean.getData().getMbtc() != null);
				if (responseBean.getData() != null && responseBean.getData().getMbtc() != null) {
					memberStatusLevel = responseBean.getData().getMbtc();
					Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData().getMbtc());
				}
				if (currentMemberStatusLevel != memberStatusLevel) {
					currentMemberStatusLevel = memberStatusLevel;

				}

				if (responseBean.getData() != null) {
					bnidMbtcSub = responseBean.getData().getMbtcSubStatus();
				} else {
					bnidMbtcSub = 0;
				}

			}

			@Override
			public void subscriptionStatusInAppOnException(Exception e) {
				Timber.e(e, "subscriptionStatusInAppOnException");
				showError(e);
			}

			@Override
			public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
				Timber.d("subscriptionStatusInAppOnMentenance");
				showMaintain(responseBean);
			}

		}, null);

	}



	/**
	 * Starts the detail request unless one is already running, and shows a progress dialog that
	 * every response path dismisses.
	 */
	private void getData() {
		if (requestingTitle) {
			return;			// 再データ取得中なので新規リクエストをしない
		} else {;
			requestingTitle = true;
			showProgressDialog(getString(R.string.search_result_server_progress));
		}


		MovieDetailRequestBean reqBean = new MovieDetailRequestBean();
		reqBean.setContents_id(album_contents_id);

		MovieDetailTask task = new MovieDetailTask();
		task.setListener(new MovieDetailTaskListener() {

			@Override
			public void movieDetailOnResponse(MovieDetailResponseBean responseBean) {

				try {

					// 再データ取得中でなければ処理をしない
					if (!requestingTitle) {
						return;
					} else {
						requestingTitle = false;
					}


					// UIスレッドでプログレスダイアログを閉じる
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								hideProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();
								BLog.e(this.getClass().getName(), e);
							}

						}
					});

					data = responseBean.getData();
					// No data means the error toast and an early return; the progress dialog has
					// already been scheduled to close.
					if (data == null) {
						ToastManager.showErrToast(me, 1);
						return;
					} else {
						//一覧情報をセット
						curSeriesAttr = data.getSeries_detail_info();
						storyAttr = data.getEpisode_list_info();

						CompatActionBarHelper.setTitle(me, curSeriesAttr.getName(), -1);
						getPlayerSize(R.id.vod_detail_player_frame);
						//最初に表示するストーリを取得
						curStoryAttrPos = getStroryPosition();


						setCurStoryAttr(curStoryAttrPos);
					}

					// When the inherited isSaved flag is set, the saved position is applied after
					// the first selection and the inherited setState flag is raised.
					if(isSaved) {
						isSaved = false;
						setCurStoryAttr(resCurStoryAttrPos);
						setState = true;
					}

					// The adapter receives the episodes, the member level and the current
					// playability, then its height is recalculated to fit the new rows.
					if (vodStoryListAdapter != null) {
						vodStoryListAdapter.setData(storyAttr,currentMemberStatusLevel,isPlayable());
						vodStoryListAdapter.setItemPosition(curStoryAttrPos);
						vodStoryListAdapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(vodStoryListView);
					}

					dispTab();
					checkAndDisplayControll(movie_id);
					seriesTitle = curSeriesAttr.getName();
					sendAnalytics("動画/" + album_contents_id+"/"+seriesTitle);

				} catch (Exception e) {
					e.printStackTrace();
					BLog.e(this.getClass().getName(), e);
					ToastManager.showErrToast(me, 1);
				}

				BLog.d("VideoDescriptionViewActivity,onResponse,TitleRequest,end,%s",sdf.format(new Date(System.currentTimeMillis())));
			}

			@Override
			public void movieDetailOnException(Exception e) {
				// A failed request clears the current episode, shows the error and closes the
				// screen.
				requestingTitle = false;
				Timber.e(e, "movieDetailOnException");
				curStoryAttr = null;
				// UIスレッドでプログレスダイアログを閉じる
				runOnUiThread(new Runnable() {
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
			public void movieDetailOnMentenance(BaseResponseBean responseBean) {
				// Maintenance only shows the maintenance dialog; the screen stays open.
				requestingTitle = false;
				// UIスレッドでプログレスダイアログを閉じる
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							hideProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				showMaintain(responseBean);

			}
		});


		task.execute(reqBean);
	}

	/**
	 * Playback resumes from the stop position stored in history for contents_id, or from 0 when
	 * there is none. It then hands the ids and the episode to the inherited player and plays;
	 * curStoryAttr must be set.
	 */
	private void getPlayerParams(){
		VodHistoryManager vodHistoryManager = VodHistoryManager.getInstance();
		vodHistoryManager.setContext(this);
		VodHistoryManager.HistoryData historyData = vodHistoryManager.getDataForKey(contents_id);
		if(historyData!=null){
			setContinuePlayPos(historyData.getStopPosition());
		} else {
			setContinuePlayPos(0);
		}
		setParams(album_contents_id,contents_id,movie_id);
		setIsVod();
		setDataAttr(curStoryAttr);
		play();
		sendAnalytics("動画/" + album_contents_id+"/"+ seriesTitle +"/"+contents_id+"/"+ curStoryAttr.getEpisode_title() + "/再生");

	}

	/**
	 * Local playback is paused and removed first. The result code comes back to onActivityResult
	 * under the same vod_post request code.
	 */
	private void startVodPostingActivity() {


		if(playerFragment!=null&&playerFragment.isPlay()){
			playerFragment.onPause();
		}
		removePlayer();

		Intent intent = new Intent(this, VodPostingActivity.class);
		intent.putExtra(VodPostingActivity.INTENT_ALBUM_CONTENTS_ID, album_contents_id);
		intent.putExtra(VodPostingActivity.INTENT_CONTENTS_ID, contents_id);
		intent.putExtra(VodPostingActivity.INTENT_MOVIE_ID, movie_id);
		intent.putExtra(VodPostingActivity.INTENT_DURATION, duration);

		startActivityForResult(intent, getResources().getInteger(R.integer.vod_post));
	}

	/**
	 * Collects name, product codes and the viewing-limit range from the series product info and
	 * starts the billing flow. The range stays -1/-1 unless the limit type is 1.
	 */
	private void startProductPurchaseFlow() {
		Timber.d("startProductPurchaseFlow");

		String name;
		String productId;
		int productsCd;
		int viewingLimitMin = -1;
		int viewingLimitMax = -1;

		if (curSeriesAttr.getProduct_info() != null) {
			MovieDetailResponseBean.Product_info productInfo = curSeriesAttr.getProduct_info();
			MovieDetailResponseBean.Viewing_limit_master_info viewingLimitInfo = productInfo.getViewing_limit_info();
			name = viewingLimitInfo.getTitle();
			productsCd = productInfo.getProducts_cd();
			productId = productInfo.getProduct_id_android();

			Timber.d("Set product_info from series: name=%s, cd=%s, price=%s, limit=%s", name, productInfo.getProducts_cd(), productInfo.getPrice(), productInfo.getViewing_limit_info().getDay1());
			if (viewingLimitInfo.getType() == 1) {
				viewingLimitMin = viewingLimitInfo.getDay1();
				viewingLimitMax = viewingLimitInfo.getDay2();
			}
		} else if (curStoryAttr.getProduct_info() != null) {
			MovieDetailResponseBean.Product_info productInfo = curSeriesAttr.getProduct_info();
			MovieDetailResponseBean.Viewing_limit_master_info viewingLimitInfo = productInfo.getViewing_limit_info();
			name = viewingLimitInfo.getTitle();
			productsCd = productInfo.getProducts_cd();
			productId = productInfo.getProduct_id_android();

			Timber.d("Set product_info from story: name=%s", name);
			if (viewingLimitInfo.getType() == 1) {
				viewingLimitMin = viewingLimitInfo.getDay1();
				viewingLimitMax = viewingLimitInfo.getDay2();
			}
		} else {
			Timber.w("Product_info must not be null.");
			return;
		}

		// On success, the billing activity is closed and getData fetches the detail again so the
		// purchase flags refresh; cancel and failure only close it.
		inappbillingModule.startAction(this, productsCd, productId, name, viewingLimitMin, viewingLimitMax,
				false,
				new SfsInappbillingModule.OnProductPurchaseListener() {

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
	 * Runs the subscription check through the billing module with a progress dialog, and starts
	 * playback through getPlayerParams once the purchase succeeds.
	 */
	private void navigateToPlayMovieIfPurchased() {
		Timber.d("navigateToPostPhotoIfPurchased");
		inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
			@Override
			public void onCheckSubscriptionStarted() {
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
	 * Same subscription check as the play path, but success opens the posting screen instead of
	 * playing.
	 */
	private void navigateToPostMovieIfPurchased() {
		Timber.d("navigateToPostMovieIfPurchased");
		inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
			@Override
			public void onCheckSubscriptionStarted() {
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
	 * 次のストーリーに移動する
	 */
	public void next(boolean isNonStopPlay){
		this.isNonStopPlay = isNonStopPlay;
		setCurStoryAttr(curStoryAttrPos + 1);
		setData();
		this.isNonStopPlay = false;

	}
	/**
	 * 前のストーリーに移動する
	 */
	private void prev(boolean isNonStopPlay){
		this.isNonStopPlay = isNonStopPlay;
		setCurStoryAttr(curStoryAttrPos - 1);
		setData();
		this.isNonStopPlay = false;
	}

	@Override
	public void onClick(View view) {
		try {
			if(view.equals(titleTab)){
				selectTab = Tab.TITLE;
				dispTab();
			} else if(view.equals(allTab)){
				selectTab = Tab.ALL;
				dispTab();
			} else if(view.equals(pacTab)){
				selectTab = Tab.PAC;
				dispTab();
			} else if(view.equals(prevTitle)) {
				prev(false);
			} else if(view.equals(nextTitle)){
				next(false);
			} else if(view.equals(buy)) {
				// Non-members get an alert. Members with an unpurchased product start the purchase
				// flow; an already purchased product does nothing.
				if(!isMember()){
					showAlert(getString(R.string.vod_detail_buy_member_only));
				} else  if(isPurchaseProduct()) {
					if (!isPurchase()) {
						startProductPurchaseFlow();
					}
				}
			} else if(view.equals(thumbnail)){

				// A playable episode plays on the cast device when one is connected, which
				// requires a remote media player, or locally otherwise. An episode that is not
				// playable does nothing while its product is unpaid; otherwise it goes through the
				// subscription check.
				if(isPlayable()) {
					if(mCastManager.isConnected()){
						if(mCastManager.getRemoteMediaPlayer() == null) {
							showAlert(getResources().getString(R.string.chrome_cast_cannot_cast_device_start_up));
							return;
						}
						isChromeCastConnnected=true;
						resetScrollPositionAndViews();
					} else {
						isChromeCastConnnected=false;
					}

					getPlayerParams();
				} else {
					if(isPurchaseProduct()){
						if(!isPurchase()) {
							Timber.d("do nothing");
						} else {
							navigateToPlayMovieIfPurchased();
						}
					} else {
						navigateToPlayMovieIfPurchased();
					}
				}
			} else if(view.equals(arasujiMark)) {

				// Opening makes the expanded view visible before the animation starts; closing
				// hides it only in onAnimationEnd, so the shrink animation can be seen. Each tap
				// also swaps the arrow icon and rotates it from 0 to 180 degrees over 500 ms.
				if(!arasujiIsOpen) {
					arasujiExpand.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.arasuji_expand);
					anim.setAnimationListener(new Animation.AnimationListener() {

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

					arasujiExpand.startAnimation(anim);
					arasujiIsOpen = true;
					arasujiMark.setImageResource(R.drawable.selector_button_module_vod_detail_accordion_to_open);
					sendAnalytics("動画/" + album_contents_id+"/"+curSeriesAttr.getName() +"/あらすじ");

				} else {
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.arasuji_shrink);
					anim.setAnimationListener(new Animation.AnimationListener() {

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

					arasujiExpand.startAnimation(anim);
					arasujiIsOpen = false;
					arasujiMark.setImageResource(R.drawable.selector_button_module_vod_detail_accordion_to_close);

				}
				ObjectAnimator rotation = ObjectAnimator.ofFloat(arasujiMark, "rotation", 0f, 180f);
				rotation.setDuration(500);
				rotation.start();



			} else if (view == floatMenuBtn) {
				// Posting needs a purchased product when one exists and a selected episode;
				// playback is paused before the subscription check that leads to the posting
				// screen.
				if(isPurchaseProduct()) {
					if(!isPurchase()) {
						showAlert(getString(R.string.vod_detail_post_scene_must_be_purchase));
						return;
					}
				}

				if (curStoryAttr == null) {
					return;
				}

				if(playerFragment!=null){
					playerFragment.onPause();
				}
				navigateToPostMovieIfPurchased();


			} else if (view == lineButton) {
				BLog.d("Line: %s%s", Property.getLineUrl(),movie_id);
				launchFromLink(Property.getLineUrl() + movie_id);
			}

		} catch (Exception e) {
			e.printStackTrace();
			BLog.e(this.getClass().getName(), e);

		}
	}

	/**
	 * When no app handles the URI, the exception is printed and nothing else happens.
	 */
	private void launchFromLink(String uri) {
		Timber.d("launchFromLink: url=%s",uri);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		try {
			startActivity(intent);
		}catch(ActivityNotFoundException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * After posting returns, the screen goes back to portrait and is redrawn. RESULT_FIRST_USER
	 * additionally shows the post-completion dialog, whose listeners do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			if (requestCode == getResources().getInteger(R.integer.vod_post)) {
				setOrientationPortrate();
				setData();
				if (resultCode == Activity.RESULT_FIRST_USER) {
					ActivityLinker linker = new ActivityLinker();
					linker.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {

						@Override
						public void onClose() {
						}

						@Override
						public void onList() {
						}

					});
					linker.showDialogAfterFCTPost(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 前の作品に遷移
	 */
	@Override
	public void onPlayPrev(){
		fromPlayerOperation = true;
		prev(true);
	}

	/**
	 * 次の作品に遷移
	 */
	@Override
	public void onPlayNext(){
		fromPlayerOperation = true;
		next(true);
	}

	/**
	 * Called with sizes by the inherited class; the null check covers calls before setData has
	 * looked up the thumbnail.
	 */
	@Override
	protected void changeSizeThumbnailImageView(int width, int height) {
		try {
			if (thumbnail != null) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				thumbnail.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves both arrows to the same vertical position, skipping any that are not assigned yet.
	 */
	@Override
	protected void changeLocationPrevNextImageView(float y) {
		try {
			if (prevTitle != null) {
				prevTitle.setY(y);
			}
			if (nextTitle != null) {
				nextTitle.setY(y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the contents-info tab without a parent, links each section button to the view it
	 * opens, and adds the tab to the shared container.
	 */
	private void createContentsInfoView(LayoutInflater inflater) {
		ViewGroup realContentsLayout = (ViewGroup) findViewById(R.id.vod_detail_realcontents);
		contentsInfoRootLayout = (ViewGroup) inflater.inflate(R.layout.tab_module_vod_detail_contensinfo, null);

		contentsInfoArasujiView = (ContentsInfoArasujiView)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_contents);
		vod_contents_list_arasuji = (LinearLayout)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji);

		contentsInfoStaffCastView = (ContentsInfoStaffCastView)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_contents);
		vod_contents_list_staff_cast = (LinearLayout)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast);

		contentsInfoCharactorView = (ContentsInfoCharactorView)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_contents);
		vod_contents_list_charactor = (LinearLayout)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character);

		contentsInfoMechaRobotView = (ContentsInfoMechaRobotView)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_contents);
		vod_contents_list_mecharobot = (LinearLayout)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot);

		vod_contents_copyright = (TextView)contentsInfoRootLayout.findViewById(R.id.vod_contents_copy_right);

		vod_contents_scrollView = (ScrollView)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_scroll);


		ContentsInfoSectionButton contentsInfoArasujiButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_button);
		contentsInfoArasujiButton.setTargetViewGroup(contentsInfoArasujiView);

		ContentsInfoSectionButton contentsInfoStaffCastButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_button);
		contentsInfoStaffCastButton.setTargetViewGroup(contentsInfoStaffCastView);

		ContentsInfoSectionButton contentsInfoCharactorButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_button);
		contentsInfoCharactorButton.setTargetViewGroup(contentsInfoCharactorView);

		ContentsInfoSectionButton contentsInfoMechaRobotButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_button);
		contentsInfoMechaRobotButton.setTargetViewGroup(contentsInfoMechaRobotView);

		vod_contents_scrollView.setOnTouchListener(this);

		realContentsLayout.addView(contentsInfoRootLayout);
	}

	private void setDataContentsInfoView() {
		BLog.d("TitleInfoFragment,executeCreateView,,start,%s",sdf.format(new Date(System.currentTimeMillis())));

		try {


			if (curSeriesAttr == null) {
				BLog.d("TitleInfoFragment,executeCreateView,,end,%s",sdf.format(new Date(System.currentTimeMillis())));
				return;
			}

			setVisivirityGoneAllSection();

			if(contentsInfoArasujiView.setData(curSeriesAttr,imageLoader)){
				vod_contents_list_arasuji.setVisibility(View.VISIBLE);
			}

			if(contentsInfoStaffCastView.setData(curSeriesAttr,imageLoader)){
				vod_contents_list_staff_cast.setVisibility(View.VISIBLE);
			}

			if(contentsInfoCharactorView.setData(curSeriesAttr,imageLoader)){
				// The character section stays hidden for one specific tenant id even when it has
				// data.
				if(!com.brinoren.sfs.libtenant.Property.getTenantId().equals("toei")) {
					vod_contents_list_charactor.setVisibility(View.VISIBLE);
				}
			}

			if(contentsInfoMechaRobotView.setData(curSeriesAttr,imageLoader)){
				vod_contents_list_mecharobot.setVisibility(View.VISIBLE);
			}

			vod_contents_copyright.setText(curSeriesAttr.getCopyright_text());

		} catch (Exception e) {
			BLog.e(this.getClass().getName(), e);
			e.printStackTrace();
		} finally {
			try {
				hideProgressDialog();
			} catch (Exception e) {
				BLog.e(this.getClass().getName(), e);
				e.printStackTrace();
			}
		}
		BLog.d("TitleInfoFragment,executeCreateView,,end,%s",sdf.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * Looks each section button up again and opens it; toOpen skips any button that is not found.
	 */
	private void toContentsInfoSectionOpen() {
		ContentsInfoSectionButton contentsInfoArasujiButton;
		contentsInfoArasujiButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_button);
		toOpen(contentsInfoArasujiButton);
		ContentsInfoSectionButton contentsInfoStaffCastButton;
		contentsInfoStaffCastButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_button);
		toOpen(contentsInfoStaffCastButton);
		ContentsInfoSectionButton contentsInfoCharactorButton;
		contentsInfoCharactorButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_button);
		toOpen(contentsInfoCharactorButton);
		ContentsInfoSectionButton contentsInfoMechaRobotButton;
		contentsInfoMechaRobotButton = (ContentsInfoSectionButton)contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_button);
		toOpen(contentsInfoMechaRobotButton);

	}

		private void toOpen(ContentsInfoSectionButton area) {
		if(area != null){
			area.toStatusOpen();
		}
	}


	private void setVisivirityGoneAllSection(){
		vod_contents_list_arasuji.setVisibility(View.GONE);
		vod_contents_list_staff_cast.setVisibility(View.GONE);
		vod_contents_list_charactor.setVisibility(View.GONE);
		vod_contents_list_mecharobot.setVisibility(View.GONE);
	}
	/**
	 * The episode ListView sits inside a ScrollView, so its height is set manually by
	 * setListViewHeightBasedOnChildren.
	 */
	private void createMovieListView(LayoutInflater inflater){
		ViewGroup realContentsLayout = (ViewGroup) findViewById(R.id.vod_detail_realcontents);

		vodListRootLayout = (ViewGroup) inflater.inflate(R.layout.tab_module_vod_detail_movielist, null);
		vod_list_scrollView = (ScrollView) vodListRootLayout.findViewById(R.id.vod_story_scroll);
		vodStoryListView = (ListView) vodListRootLayout.findViewById(R.id.vod_story_list);
		vodStoryListAdapter = new VodStoryListAdapter(this, ((TenantApplication) getApplication()).getRequestQueue());
		vodStoryListView.setAdapter(vodStoryListAdapter);
		vodStoryListView.setOnItemClickListener(this);

		vod_list_scrollView.setOnTouchListener(this);
		realContentsLayout.addView(vodListRootLayout);
	}

	/**
	 * Gives the ListView its full content height so that the outer ScrollView does the scrolling.
	 * Example: three rows of 200 px with a 2 px divider give 600 + 2*2 = 604.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {

		// 各Itemの高さを合計してListViewの高さに設定
		int totalHeight = 0;

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

		int itemCount = vodStoryListAdapter.getCount();
		for (int i = 0; i < itemCount; i++) {
			View listItem = vodStoryListAdapter.getView(i, null, listView);
			// measure(0, 0) uses UNSPECIFIED for both dimensions, so each row reports its natural
			// height.
			listItem.measure(0, 0);  // WRAP_CONTENT
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (itemCount - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
		listView.requestLayout();
		// The list is scrolled back to the top after each resize.
		listView.scrollTo(0, 0);

	}

	private void setDataMovieListView(){
		setListViewHeightBasedOnChildren(vodStoryListView);
	}

	/**
	 * Clears the inherited non-stop flag while switching, so a list tap changes the episode
	 * without starting playback, then restores its previous value.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			boolean backupIsNonStopPlay = this.isNonStopPlay;
			this.isNonStopPlay = false;
			setCurStoryAttr(position);
			this.isNonStopPlay = backupIsNonStopPlay;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Landscape hides the action bar without animation, goes fullscreen and immersive on KITKAT
	 * and above, and stretches the video frame to the screen size. Portrait restores the inherited
	 * oldWidth/oldHeight for the frame and the thumbnail, shows the bars again and restores the
	 * float button.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				try {
					// setShowHideAnimationEnabled is called through reflection; any failure is
					// logged and the action bar is hidden anyway.
					getSupportActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class).invoke(getSupportActionBar(), false);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					BLog.e(this.getClass().getName(), e);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					BLog.e(this.getClass().getName(), e);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					BLog.e(this.getClass().getName(), e);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					BLog.e(this.getClass().getName(), e);
				}
				getSupportActionBar().hide();
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				FrameLayout fm = (FrameLayout) findViewById(getVideoFrameId());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					View decorView = getWindow().getDecorView();
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					);

					// Whenever the system bars change, the immersive flags are applied again, so
					// the bars hide again after the user reveals them.
					decorView.setOnSystemUiVisibilityChangeListener
							(new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									setSystemUiVisibility(Configuration.ORIENTATION_LANDSCAPE);
								}
							});
				}

				Point sdWidthPoint = getScreenSize();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)fm.getLayoutParams();
				lp.width = sdWidthPoint.x;
				lp.height = sdWidthPoint.y;
				fm.setLayoutParams(lp);
				setVideoFrameSize(sdWidthPoint.x, sdWidthPoint.y);


				FrameLayout fl = (FrameLayout) findViewById(R.id.movie_detail_view_area);
				fl.setBackgroundColor(Color.BLACK);

				floatMenuBtn.setVisibility(View.GONE);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

				getSupportActionBar().show();

				FrameLayout fm = (FrameLayout) findViewById(getVideoFrameId());
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)fm.getLayoutParams();
				lp.width = oldWidth;
				lp.height = oldHeight;
				fm.setLayoutParams(lp);
				setVideoFrameSize(oldWidth, oldHeight);

				ViewGroup.LayoutParams flp = thumbnail.getLayoutParams();
				flp.width = oldWidth;
				flp.height = oldHeight;
				thumbnail.setLayoutParams(flp);

				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					View decorView = getWindow().getDecorView();
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					decorView.setOnSystemUiVisibilityChangeListener
							(new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									setSystemUiVisibility(Configuration.ORIENTATION_PORTRAIT);

								}
							});
				}

				FrameLayout fl = (FrameLayout) findViewById(R.id.movie_detail_view_area);
				fl.setBackgroundColor(getResources().getColor(R.color.BACKGROUND_MAIN));

				floatMenuBtn.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			e.printStackTrace();
			BLog.e(this.getClass().getName(), e);

		}
	}

	/**
	 * Reapplies the bar flags for the given orientation; other orientation values and pre-KITKAT
	 * APIs are left unchanged.
	 */
	private void setSystemUiVisibility(int orientation){
		if( orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		} else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

	/**
	 * Stores the view's Y position into the inherited prevNextHeight once the view has a positive
	 * width. The listener removes itself only at that point, so layouts with width 0 are skipped.
	 */
	public void getPrevNextHeight(View v){
		ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();

		if (viewTreeObserver.isAlive()) {
			final View targetView = v;

			viewTreeObserver.addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							try {
								if(targetView == null) {
									return;
								}
								if(targetView.getWidth() <= 0) {
									return;
								}
								ScalingViewBaseCompatActivity.removeGlobalOnLayoutListener(targetView.getViewTreeObserver(), this);

								prevNextHeight = (int)targetView.getY();
							} catch(Exception e) {
								e.printStackTrace();
								BLog.e(this.getClass().getName(), e);
							}
						}
					});
		}
	}

	/**
	 * Only sets the one-shot flag; repeated calls have no further effect.
	 */
	public void logoutTask() {
		if (logoutStart) {
			return;
		}
		logoutStart = true;
	}


	/**
	 * 再生終了時の処理
	 * 縦画面に戻し、再生前画面を表示する
	 */
	@Override
	public void completePlay() {
		setOrientationPortrate();
		visibleWaitingPage();
	}

	/**
	 * The three tabs that dispTab switches between.
	 */
	private enum Tab {
		TITLE,
		ALL,
		PAC,
	}


	/**
	 * False at the last episode; otherwise it applies isPlayable's purchase rules to the next
	 * episode. Example: three episodes at position 1 with an unpaid product give false, even when
	 * episode 2 is free.
	 */
	private boolean isNextPlayable(){
		if(curStoryAttrPos >= storyAttr.length - 1){
			return false;
		}

		return (!isPurchaseProduct() || isPurchase()) && (isNextFree() || isPurchase()) && !changeMovie;
	}

	/**
	 * The index is in range because isNextPlayable returns earlier at the last position.
	 */
	private boolean isNextFree(){
		return storyAttr[curStoryAttrPos + 1].getFree_flg() == 1;
	}



	// メニュー関連
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			optionMenu = menu;
			getMenuInflater().inflate(R.menu.menu_ccast_detail, menu);
			mMediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.action_live_ccast_view);
			if (ChromeCastManager.getInstance().isAnyRouteAvailable() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
				showOverlay(mMediaRouteMenuItem, this);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return  true;
	}


	/**
	 * Adds the thumbnail bitmap and its URL to the inherited bundle that the cast player uses.
	 */
	@Override
	protected void prepareParamsForChrome(){
		super.prepareParamsForChrome();

		Bundle bundleData = super.getBundleData();
		bundleData.putParcelable("thumbnailImage",thumbnailBitmap);
		bundleData.putString("thumbnailUrl", curStoryAttr.getImage_big_url());


	}

	/**
	 * Refreshes the inherited ids with the current album and contents id before the inherited
	 * control check runs for the given media id.
	 */
	@Override
	protected void checkAndDisplayControll(String mediaId){
		setParams(album_contents_id,contents_id,mediaId);
		super.checkAndDisplayControll(mediaId);
	}

	/**
	 * Builds the history entry from the cast manager's last values rather than from this screen's
	 * fields, so it records what the receiver played. The entry is stored under the receiver's
	 * last contents id.
	 */
	private void logHistory(){

		int position = mCastManager.getLastMediaPosition();
		VodHistoryManager.HistoryData historyData= (new VodHistoryManager()).new HistoryData();
		historyData.setAlbumContentsId(mCastManager.getLastAlbumContentsId());

		historyData.setContentsId(mCastManager.getLastContentsId());
		historyData.setEndDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		historyData.setStopPosition(position);
		historyData.setThumbnailUrl(mCastManager.getLastImageSmallUrl());
		historyData.setTitle(mCastManager.getTitleStr());
		historyData.setStoryTitle(mCastManager.getSeriesStr());

		VodHistoryManager vodHistoryManager = VodHistoryManager.getInstance();
		vodHistoryManager.setContext(this);
		vodHistoryManager.setData(this,mCastManager.getLastContentsId(), historyData);

	}

	/**
	 * Restores this activity as the scroll views' touch listener before removing the cast player;
	 * dispChromePlayerInner does the opposite.
	 */
	@Override
	protected void removeChromePlayer(){
		vod_list_scrollView.setOnTouchListener(this);
		vod_contents_scrollView.setOnTouchListener(this);
		super.removeChromePlayer();
	}

	@Override
	protected void dispChromePlayerInner(){
		vod_list_scrollView.setOnTouchListener(null);
		vod_contents_scrollView.setOnTouchListener(null);
		super.dispChromePlayerInner();
	}

	/**
	 * When non-stop playback hits an exception, it falls back to the subscription check, which
	 * starts playback on success.
	 */
	@Override
	public void exceptionOccurredInNonStopPlay() {
		navigateToPlayMovieIfPurchased();
	}
}
