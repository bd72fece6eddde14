/*
 * Shows the detail screen for one live content: a story list, a standby image and text over the
 * player area, an emergency banner and a chat web view that can be opened and closed. When a story
 * goes live, it starts playback locally or through a cast session. Creating the view, or resuming
 * after the first time, runs a chain of requests: subscription status, then either user info or a
 * subscription image path, then the live detail. The live-detail response fixes a server clock
 * base and starts a loop that runs once a second. Each tick derives server time, polls the
 * emergency message, ages the chat page and reacts when the adapter's delivery mode or current
 * story changes. Cast callbacks, rotation handling and a soft-keyboard layout listener change the
 * same views and share the loop's flags.
 */
package com.brinoren.sfs.tenant.module.live.fragment.renewal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetLiveEmergencyMessageRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.LiveDetailV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LiveDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetLiveEmergencyMessageResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.LiveDetailV2ResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetLiveEmergencyMessageTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSFSUserInfoV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.LiveDetailV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetLiveEmergencyMessageTask;
import com.brinoren.sfs.libapi.task.renewal.GetSFSUserInfoV2Task;
import com.brinoren.sfs.libapi.task.renewal.LiveDetailV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.LivePlayerBaseCompatFragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.live.adapter.LiveDetailListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.live.bean.response.TimeNowResponseBean;
import com.brinoren.sfs.tenant.module.live.customview.LiveChatView;
import com.brinoren.sfs.tenant.module.live.data.LiveChatFormData;
import com.brinoren.sfs.tenant.module.live.listener.LiveRequestListener;
import com.brinoren.sfs.tenant.module.live.listener.LiveTaskInterface;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.vod.fragment.renewal.VodDetailCompatFragment;
import com.google.android.gms.cast.ApplicationMetadata;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Implements the live-detail task callbacks, click handling for the buy button, tabs and link, and
 * LiveTaskInterface so that LiveRequestListener can report member cert results back here.
 */
public class LiveDetailCompatFragment extends  LivePlayerBaseCompatFragment implements LiveDetailV2TaskListener, View.OnClickListener, LiveTaskInterface {
   /**
    * The tag is the simple name of VodDetailCompatFragment, so finishFragment looks up and removes
    * whichever fragment was added under that name.
    */
   public static String FRAGMENT_TAG = VodDetailCompatFragment.class.getSimpleName() ;

   /**
    * Argument keys. createInstance writes only the contents id and image URL. The title and member
    * level keys use the same strings as the literals that addBundleData puts into its bundle.
    */
   public static String BUNDLE_CONTENTS_ID = "contentsId";
   public static String BUNDLE_IMAGE_URL = "imageUrl";
   public static String BUNDLE_LIVE_TITLE = "livetitle";
   public static String BUNDLE_MEMBER_LEVEL = "memberlevel";

   /**
    * Compared against two things: the purchased flag of the live data, and userMemberLevel, which
    * holds the subscription status code the server returned.
    */
   public static final int NOT_PURCHASE = 0;
   public static final int PURCHASED_OR_FREE = 1;


   /**
    * Host activity, cast in onCreate; if the fragment is hosted by any other activity, that cast
    * throws ClassCastException. Dialogs, navigation, the action bar and window flags are all
    * reached through it.
    */
   private GlobalNaviActivity globalNaviActivity;
   /**
    * Kept after onDestroyView. When the fragment comes back from the back stack, onCreateView
    * returns this same view instead of inflating and wiring a new one.
    */
   private View rootView;

   /**
    * Live content id from the arguments. It keys the detail request, the emergency message
    * request, the chat form data, the purchase flow's tracking and every tracking path.
    */
   private int contentsId;
   private String imageUrl;

   /**
    * Puts the contents id and image URL in the fragment's arguments, which the framework keeps
    * when it re-creates the fragment; onCreate reads them back.
    */
   public static LiveDetailCompatFragment createInstance(int contentsId, String imageUrl){
      LiveDetailCompatFragment fragment = new LiveDetailCompatFragment();
      Bundle args = new Bundle();
      args.putInt(LiveDetailCompatFragment.BUNDLE_CONTENTS_ID, contentsId);
      args.putString(LiveDetailCompatFragment.BUNDLE_IMAGE_URL, imageUrl);
      fragment.setArguments(args);
      return fragment;
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // With no arguments, contentsId stays 0 and imageUrl stays null, so every later request is
      // made for id 0.
      if (getArguments() != null) {
         contentsId = getArguments().getInt(BUNDLE_CONTENTS_ID);
         imageUrl = getArguments().getString(BUNDLE_IMAGE_URL);
      }

      globalNaviActivity = (GlobalNaviActivity) getActivity();

   }

   /**
    * Navigation button id reported to the host through getActiveGlobalNaviButtonId.
    */
   public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;


   /**
    * Story list adapter. It also holds the parsed live detail and computes the delivery mode,
    * current standby story and standby image that monitoringStory reads every tick.
    */
   private LiveDetailListRecyclerAdapter mAdapter;

   /**
    * Builds the screen once per instance and starts the first data fetch. A later call only
    * re-attaches the layout listener to the kept view.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


      // Any exception during setup is only logged. The method then returns whatever rootView
      // holds, which may be null or only partly wired.
      try {

         super.onCreateView(inflater, container, savedInstanceState);

         dispDefaultActionBar(getString(R.string.live_title));


         // A view already built for this instance is reused. onDestroyView dropped the layout
         // listener, so a new one is built before returning. No data request is made here;
         // onResume makes it because firstViewFlag is already false.
         if( rootView != null ) {
            if( mOnGlobalLayoutListener == null ) {
               makeOnGlobalLayoutListener();
            }
            return rootView;
         }

         // First creation. Everything below runs once per instance, in this order: getViews, the
         // layout listener and the player-size step read views from rootView, and the data chain
         // at the end writes to the adapter and emergency views bound before it.
         rootView = inflater.inflate(R.layout.fragment_module_live_detail, container, false);



         BLog.d("-->LiveDetailCompatFragment onCreateView");

         initAdapter();


         SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.Live);

         mCastManager = ChromeCastManager.getInstance();

         // Cast session callbacks. Each calls setHasOptionsMenu(true) so the menu with the cast
         // button stays enabled. Those that stop or end a player set monitoringUpdateFlag, so the
         // next monitoringStory tick re-runs its delivery block even if mode and story are
         // unchanged.
         mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onFailed(int resourceId, int statusCode) {
               // Only logs. A positive resourceId is turned into its string; otherwise the generic
               // failure reason string is logged.
               String reason = getResources().getString(R.string.video_cast_consumer_impl_failed_reason);
               Timber.d("VideoCastConsumerImpl onFailed resourceId :: " + resourceId + " statusCode :: " + statusCode + " reason :: " + ((resourceId > 0) ? getString(resourceId) : reason) + " getFragmentUseFlag() :: " + getFragmentUseFlag());

            }

            @Override
            public void onApplicationConnected(ApplicationMetadata
                        appMetadata, String sessionId, boolean wasLaunched) {
               Timber.d("VideoCastConsumerImpl onApplicationConnected appMetadata :: " + appMetadata + " sessionId :: " + sessionId + " wasLaunched :: " + wasLaunched + " getFragmentUseFlag() :: " + getFragmentUseFlag());
               setHasOptionsMenu(true);
               // When the screen is in use and a local LivePlayerV4Fragment is running, it is
               // finished and the update flag is set. For a live story, the next tick then calls
               // livePlayStart again, this time with the cast session connected.
               if (getFragmentUseFlag()) {
                  if (getLivePlayerFragment() instanceof LivePlayerV4Fragment) {
                     getLivePlayerFragment().finishPlayer(false);
                     monitoringUpdateFlag = true;
                  }
               }
            }

            @Override
            public void onDisconnected() {
               Timber.d("VideoCastConsumerImpl onDisconnected getFragmentUseFlag() :: " + getFragmentUseFlag() + " ChromeCastManager.getInstance().isConnected() :: " + ChromeCastManager.getInstance().isConnected());
               setHasOptionsMenu(true);

               // With no local player fragment, cast playback is closed through
               // completePlayForChromecast, which also hides the standby view. The flag makes the
               // next tick re-evaluate playback for a live story.
               if ( getFragmentUseFlag() ) {
                  if( getLivePlayerFragment() == null ) {
                     completePlayForChromecast();
                     monitoringUpdateFlag = true;
                  }
               }
            }

            @Override
            public void onConnectionSuspended(int cause) {
               Timber.d("VideoCastConsumerImpl onConnectionSuspended cause :: " + cause + " getFragmentUseFlag() :: " + getFragmentUseFlag());
               setHasOptionsMenu(true);
            }

            @Override
            public void onConnectivityRecovered() {
               Timber.d("VideoCastConsumerImpl onConnectivityRecovered getFragmentUseFlag() :: " + getFragmentUseFlag() + "  ChromeCastManager.getInstance().isConnected() :: " + ChromeCastManager.getInstance().isConnected());
               setHasOptionsMenu(true);

               // Acts only if the cast session is connected again. A running local V4 player is
               // finished as it is on connect. When the screen is not in use, only the flag is
               // set, so the loop re-evaluates once it runs.
               if (ChromeCastManager.getInstance().isConnected()) {
                  if (getFragmentUseFlag()) {
                     if (getLivePlayerFragment() instanceof LivePlayerV4Fragment) {
                        getLivePlayerFragment().finishPlayer(false);
                        monitoringUpdateFlag = true;
                     }
                  } else {
                     monitoringUpdateFlag = true;
                  }
               }
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
               Timber.d("VideoCastConsumerImpl onCastAvailabilityChanged castPresent :: " + castPresent + " getFragmentUseFlag() :: " + getFragmentUseFlag());
               setHasOptionsMenu(true);

               // When a cast device becomes available, the host's overlay is shown; the version
               // check keeps the call off devices older than Honeycomb.
               if(castPresent){
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                     globalNaviActivity.showOverlay(globalNaviActivity);
                  }
               }
            }

            @Override
            public void onApplicationDisconnected(int errorCode){
               Timber.d("VideoCastConsumerImpl onApplicationDisconnected errorCode :: " + errorCode + " getFragmentUseFlag() :: " + getFragmentUseFlag());
               Log.d("self debug", "app disconnected");
               getFragmentUseFlag();
            }
         };
         // Registered here and removed only in onDestroy, so callbacks keep arriving while the
         // fragment sits on the back stack without its view being re-created.
         ChromeCastManager.getInstance().addVideoCastConsumer(mCastConsumer);

         // LiveRequestListener reports back through this fragment's LiveTaskInterface methods,
         // such as memberCertOnResponseListener.
         liveRequestListener = new LiveRequestListener(globalNaviActivity, this);

         // The in-app billing module comes from the module manager. Its onCreate here is paired
         // with the onDestroy calls made in onDestroy.
         mInAppBillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);

         ( (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling) ).onCreate(globalNaviActivity);

         // Main-thread handler, created here because onCreateView runs on the UI thread; the
         // countdown timer task posts through it.
         mHandler = new Handler();

         // Tells the player base class which views hold the video surface and its frame.
         // onConfigurationChanged later resizes the same frame through getVideoFrameId.
         setVideoViewId(R.id.live_detail_player_view);
         setVideoFrameId(R.id.live_detail_player_frame);

         getViews();
         // Adjust-resize makes the window shrink when the soft keyboard opens. That shrink is the
         // height change the global layout listener measures.
         getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

         makeOnGlobalLayoutListener();


         FrameLayout videoFrame = (FrameLayout) rootView.findViewById( R.id.live_detail_player_frame );
         getPlayerSize( videoFrame );



         // The image path is cleared before each chain. The membership-1 branch never sets it, so
         // without this a stale path from an earlier run would reach the adapter.
         subscriptionImagePath = "";
         // Starts the request chain that ends in liveDetailV2OnResponse; see
         // getSubscriptionInApForGetLiveDetailData for how it branches.
         getSubscriptionInApForGetLiveDetailData();

      } catch ( Exception e ){
         e.printStackTrace();
         BLog.e( getClass().getName(), e );
      }


      BLog.d("<--LiveDetailCompatFragment onCreateView");
      return rootView;
   }




   /**
    * On leaving the screen: undoes the landscape fullscreen state, stops whichever playback is
    * active, marks the chat page for reload and stops the monitoring loop.
    */
   @Override
   public void onPause() {
      try {

         super.onPause();
         // Shows the action bar again in case landscape handling hid it.
         ActionBar appbar = globalNaviActivity.getSupportActionBar();
         if( appbar != null ) {
            appbar.show();
         }

         // If a local player fragment exists, a landscape screen is forced back to portrait, and
         // the window flags, system UI and bottom navigation that landscape changed are restored;
         // then a V4 player is finished. Without a player fragment, playback is treated as cast
         // playback and closed through completePlayForChromecast.
         if( super.getLivePlayerFragment() != null ) {
            if( !super.isPortrait() ) {
               Preference.setLockScreenOrientation(true);
               getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
               globalNaviActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

               // Clearing system UI visibility to 0 removes the immersive and hide-navigation
               // flags set in landscape.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                  globalNaviActivity.getWindow().getDecorView().setSystemUiVisibility(0);
               }

               View navigation = globalNaviActivity.findViewById(R.id.navigation);
               navigation.setVisibility(View.VISIBLE);
            }


            if( super.getLivePlayerFragment() instanceof LivePlayerV4Fragment ) {
               super.getLivePlayerFragment().finishPlayer(false);
            }
         } else {
            completePlayForChromecast();
         }

         // A chat page that has been loaded (its tag is set) is tagged "0", so the next
         // chatScreenOpenClose reloads it instead of showing the old page.
         if( rootView != null ) {
            WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);
            if( webView != null ){
               if( webView.getTag() != null ) {
                  webView.setTag("0");
               }
            }
         }

      } catch ( Exception e ){
         Timber.e(e, "onPause");
      }

      // Outside the try block, so the loop stops even when the code above throws. Removing all
      // callbacks cancels the pending one-second tick. The null handler also stops a tick that is
      // already running from posting again, and lets liveDetailV2OnResponse start a new loop
      // later.
      if( monitoringHandler != null ) {
         monitoringHandler.removeCallbacksAndMessages(null);
         monitoringHandler = null;
      }
   }

   /**
    * Re-applies the chat panel state. On every resume except the first, it re-runs the whole data
    * chain so membership, purchase and delivery state are current again.
    */
   @Override
   public void onResume() {
      super.onResume();

      BLog.i(getClass().getName() , " onResume");


      // The arrow's selected state is the only record of whether the chat is open. It is
      // re-applied here with newFlag false, so the comment input is kept.
      if( rootView != null ) {
         View arrowsMarkView = rootView.findViewById(R.id.arrows_mark);
         chatScreenOpenClose( arrowsMarkView.isSelected() , false );
      }



      // firstViewFlag skips the first resume because onCreateView has just started the same chain.
      // It is a field, so it stays false after the view is rebuilt from the back stack, where
      // onCreateView fetches nothing and this branch does the fetch.
      if( !firstViewFlag ){
         subscriptionImagePath = "";
         getSubscriptionInApForGetLiveDetailData();

      } else {

         firstViewFlag = false;
      }
   }

   /**
    * Closes the chat view's keyboard if it is open and detaches the global layout listener. The
    * reference is set to null so onCreateView knows to build a new listener for the reused
    * rootView.
    */
   @Override
   public void onDestroyView() {
      Timber.d("onDestroyView start :: ");
      super.onDestroyView();

      if( rootView != null ) {

         LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
         if( liveChatView != null ) {
            Timber.d("onDestroyView liveChatView.getViewKeyboardFlag() :: " + liveChatView.getViewKeyboardFlag());
            if (liveChatView.getViewKeyboardFlag() == true) {
               liveChatView.closeKeyboard();
            }
         }

         // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions only have the
         // deprecated method name.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
         }else{
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
         }
         mOnGlobalLayoutListener = null;
      }


   }

   /**
    * Final teardown of things that outlive onDestroyView: the cast consumer registration, the
    * billing module lifecycle, the countdown timer and the monitoring callbacks.
    */
   @Override
   public void onDestroy() {
      Timber.d("onDestroy");

      ChromeCastManager.getInstance().removeVideoCastConsumer( mCastConsumer );



      super.onDestroy();

      mInAppBillingModule.onDestroy(globalNaviActivity);
      ( (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling) ).onDestroy(globalNaviActivity);



      // cancel stops the timer's scheduled work, and purge removes the cancelled tasks from its
      // queue.
      if( soonCountDownTimer != null ) {
         soonCountDownTimer.cancel();
         soonCountDownTimer.purge();
      }

      if( monitoringHandler != null ) {
         monitoringHandler.removeCallbacksAndMessages(null);
         monitoringHandler = null;
      }


   }

   private boolean isRequesting = false;

   private void getData(){
      if( liveRequestListener == null ) {
         liveRequestListener = new LiveRequestListener(globalNaviActivity, this);
      }
      liveRequestListener.executeGetMemberCert();
   }

   /**
    * Last step of the fetch chain. Requests the live detail for contentsId with this fragment as
    * listener, so the result arrives in liveDetailV2OnResponse, liveDetailV2OnException or
    * liveDetailV2OnMentenance.
    */
   private void getLiveDetail(){
      LiveDetailV2RequestBean requestBean = new LiveDetailV2RequestBean();
      requestBean.setContents_id( contentsId );
      LiveDetailV2Task task = new LiveDetailV2Task();
      task.setListener( this );
      task.execute( requestBean );

      isRequesting =true;
   }



   private Menu optionMenu = null;

   private VideoCastConsumer mCastConsumer;
   private ChromeCastManager mCastManager;
   /**
    * Adds the host's cast button, bound to mCastManager, and its search item. Errors are only
    * printed, leaving the menu without the items after the failure.
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      try {


         globalNaviActivity.setCastButtonMenuItem(menu,mCastManager);

         ((GlobalNaviActivity)getActivity()).setSearchMenuItem(menu);


      } catch (Exception e){
         e.printStackTrace();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   /**
    * Handles rotation itself. Landscape turns the player frame into a fullscreen view without
    * action bar, navigation or chat; portrait restores the saved frame size and the screen chrome.
    * The whole body is guarded, so a failure leaves the layout as it was at that point.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      try {
         super.onConfigurationChanged(newConfig);


         if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The support action bar's hide animation is switched off through reflection.
            try {
               java.lang.reflect.Method m =
                       globalNaviActivity.getSupportActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
               m.invoke(globalNaviActivity.getSupportActionBar(), false);
            } catch (IllegalAccessException e) {
               e.printStackTrace();
               BLog.e( getClass().getName(), e );
            } catch (IllegalArgumentException e) {
               e.printStackTrace();
               BLog.e( getClass().getName(), e );
            } catch (InvocationTargetException e) {
               e.printStackTrace();
               BLog.e( getClass().getName(), e );
            } catch (NoSuchMethodException e) {
               e.printStackTrace();
               BLog.e( getClass().getName(), e );
            }
            // The action bar, status bar and bottom navigation are hidden. On KitKat and later,
            // the immersive sticky flags also keep the system navigation bar hidden until the user
            // swipes.
            globalNaviActivity.getSupportActionBar().hide();
            globalNaviActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout videoFrame = (FrameLayout) rootView.findViewById(getVideoFrameId());

            View navigation = globalNaviActivity.findViewById(R.id.navigation);
            navigation.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               globalNaviActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
            }
            // An open chat is collapsed with newFlag false. The arrow keeps its selected state, so
            // the posted step in the portrait branch reopens the chat on return.
            if( rootView != null ) {
               View arrowsMarkView = rootView.findViewById(R.id.arrows_mark);
               if( arrowsMarkView.isSelected() == true ) {
                  chatScreenOpenClose(false, false);
               }
            }
            // The frame is sized to the display size from getScreenSize; for example, a reported
            // 1920 by 1080 gives layout params 1920 wide and 1080 high, and the player base class
            // is told the same size.
            Point size = getScreenSize(globalNaviActivity.getWindowManager().getDefaultDisplay());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            layoutParams.width = size.x;
            layoutParams.height = size.y;
            videoFrame.setLayoutParams(layoutParams);
            setVideoFrameSize(size.x, size.y);

            FrameLayout playlayout = (FrameLayout) rootView.findViewById(R.id.live_detail_view_area);
            // Black fills any space around the video in landscape.
            playlayout.setBackgroundColor(Color.BLACK);


         } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            globalNaviActivity.getSupportActionBar().show();
            FrameLayout videoFrame = (FrameLayout) rootView.findViewById(getVideoFrameId());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            // oldWidth and oldHeight come from the player base class and hold the portrait frame
            // size restored here.
            layoutParams.width = oldWidth;
            layoutParams.height = oldHeight;
            videoFrame.setLayoutParams(layoutParams);
            setVideoFrameSize(oldWidth, oldHeight);

            globalNaviActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               globalNaviActivity.getWindow().getDecorView().setSystemUiVisibility(0);
            }


            View navigation = globalNaviActivity.findViewById(R.id.navigation);
            navigation.setVisibility(View.VISIBLE);

            // Posted so the chat panel state is applied after the current configuration change has
            // finished, using the arrow's selected state kept from before the rotation.
            Handler handler = new Handler();
            handler.post(new Runnable() {
               @Override
               public void run() {
                  View arrowsMarkView = rootView.findViewById(R.id.arrows_mark);
                  chatScreenOpenClose(arrowsMarkView.isSelected(), false);
               }
            });

            FrameLayout playlayout = (FrameLayout) rootView.findViewById(R.id.live_detail_view_area);
            // The view area returns to the common button color used in portrait.
            playlayout.setBackgroundColor( getResources().getColor( R.color.RenewalCommonButtonColor ) );
         }

      }catch (Exception e){
         e.printStackTrace();
         BLog.e( getClass().getName(), e );
      }

   }

   /**
    * Watches the window's visible height to detect the soft keyboard in portrait, and tells the
    * chat view its available height.
    */
   private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;


   private void makeOnGlobalLayoutListener() {
      // Built only once per view. onDestroyView clears the reference, so a reused rootView gets a
      // new listener with fresh keyboard state.
      if( mOnGlobalLayoutListener == null ) {
         mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // keyboardShow records whether the last large change was the keyboard opening.
            // bkHeight is the visible height at the previous layout; it is -1 until the first
            // layout, which is only recorded.
            private boolean keyboardShow = false;
            private final Rect r = new Rect();

            private int bkHeight = -1;

            @Override
            public void onGlobalLayout() {
               Timber.d("onGlobalLayout start ::");

               // Landscape is fullscreen without the chat, so layouts there are ignored and
               // bkHeight keeps its last portrait value.
               if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                  return;
               }

               // r receives the part of the window that system bars and the keyboard do not cover.
               getView().getWindowVisibleDisplayFrame(r);

               Timber.d("onGlobalLayout r.height() ::" + r.height() + " bkHeight ::" + bkHeight);

               int heightDiff2 = rootView.getRootView().getHeight() - (r.bottom - r.top);
               Timber.d("onGlobalLayout heightDiff ::" + heightDiff2);


               // A change of more than 350px in the visible height is taken as the soft keyboard opening or closing.
               if( bkHeight != -1 ) {
                  // A positive diffH means the visible area shrank. For example, bkHeight 1800 and
                  // a new height of 1100 give diffH 700, which is above 350, so the keyboard is
                  // taken as open.
                  int diffH = bkHeight - r.height();
                  Timber.d("onGlobalLayout diffH ::" + diffH);

                  if ( diffH > 0 ) {
                     if (Math.abs(diffH) > 350) {

                        // y is the top of the content view. The chat view is given the visible
                        // height minus that offset; for example, 1100 - 210 = 890.
                        int y = 0;
                        int id = android.R.id.content;
                        Window window = getActivity().getWindow();
                        View w = window.findViewById(id);
                        y = w.getTop();


                        // The bottom navigation is hidden while the keyboard is open, leaving that
                        // space for the chat.
                        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                           ( (GlobalNaviActivity)getActivity() ).setNavigationShow(false);
                        }

                        LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
                        liveChatView.isViewKeyboard(true, r.height() - y );

                        keyboardShow = true;

                     } else if( keyboardShow == true ) {

                        // A small shrink while the keyboard is already open, such as a suggestion
                        // bar appearing, re-reports the new height without changing keyboardShow.
                        int y = 0;
                        int id = android.R.id.content;
                        Window window = getActivity().getWindow();
                        View w = window.findViewById(id);
                        y = w.getTop();

                        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                           ( (GlobalNaviActivity)getActivity() ).setNavigationShow(false);
                        }

                        LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
                        liveChatView.isViewKeyboard(true, r.height() - y );
                     }

                  } else if( diffH < 0 ) {
                     // A negative diffH means the visible area grew. Growth of more than 350px,
                     // for example from 1100 back to 1800, is taken as the keyboard closing: the
                     // navigation is restored and the chat view gets the full visible height.
                     if ( Math.abs( diffH ) > 350 ) {

                        if( keyboardShow == true ){
                           ( (GlobalNaviActivity)getActivity() ).setNavigationShow(true);

                           LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
                           liveChatView.isViewKeyboard(false, r.height() );

                        }
                        keyboardShow = false;
                     } else if( keyboardShow == true ) {

                        // A small growth while the keyboard stays open, such as a suggestion bar
                        // disappearing, re-reports the height as open.
                        int y = 0;
                        int id = android.R.id.content;
                        Window window = getActivity().getWindow();
                        View w = window.findViewById(id);
                        y = w.getTop();

                        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
                           ( (GlobalNaviActivity)getActivity() ).setNavigationShow(false);
                        }

                        LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
                        liveChatView.isViewKeyboard(true, r.height() - y );
                     }
                  }
               }

               // Recorded on every portrait layout, so each comparison is against the previous
               // layout, not the first one.
               bkHeight = r.height();
            }
         };

         rootView.getViewTreeObserver().addOnGlobalLayoutListener( mOnGlobalLayoutListener );
      }

   }

   private GridLayoutManager mGridLayoutManager = null;

   /**
    * Runs once per instance, guarded by mAdapter. It wires the story list as a one-column grid
    * with a divider drawable, and item taps lead to the purchase or membership flows.
    */
   private void initAdapter(){
      if( mAdapter != null ){
         return;
      }

      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.live_details_recyclerview);
      mGridLayoutManager = new GridLayoutManager( getContext(), 1);
      recyclerView.setLayoutManager(mGridLayoutManager);
      LiveDetailListRecyclerAdapter adapter = new LiveDetailListRecyclerAdapter(getContext());
      recyclerView.setAdapter( adapter );

      final DividerItemDecoration dividerItemDecoration =  new DividerItemDecoration( getContext(), DividerItemDecoration.VERTICAL);
      dividerItemDecoration.setDrawable(ContextCompat.getDrawable( getContext(), R.drawable.webcontents_divider ) );

      recyclerView.addItemDecoration( dividerItemDecoration );

      adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // id 1: pack purchase section
            if( id == LiveDetailListRecyclerAdapter.ON_TAP_PACK_PURCHASE_SECTION ){
               Timber.d("click ON_TAP_PACK_PURCHASE_SECTION start :: ");

               // A pack purchase tap goes through a fresh subscription check. That check decides
               // between starting the purchase, a device-disabled alert and the membership screen.
               getUserMemberLevel();

            }


            // id 3: membership section
            if( id == LiveDetailListRecyclerAdapter.ON_TAP_MRB_SECTION ){
               Timber.d("click ON_TAP_MRB_SECTION start :: ");

               // The membership section opens the in-app billing induce screen with the "default"
               // argument.
               InappbillingInduceFragment
                       inappbillingInduceFragment = InappbillingInduceFragment.createInstance("default");

               ( (GlobalNaviActivity)getActivity() ).startMyFragment(inappbillingInduceFragment);

            }



         }
      });



      // Assigned last, so the guard above only passes once the whole setup has completed.
      mAdapter = adapter;

   }

   private NetworkImageView standbyScreenImageView;
   private FrameLayout standbyScreenLayout;
   private TextView standbyScreenTextView;

   private LiveDetailResponseBean.Live_detail_info mLiveDetailInfo;

   private LiveChatFormData liveChatFormData;

   private Point videoFramePoint;

   private TextView caption;
   private TextView tabComment;
   private TextView tabDetail;
   private TextView externalLink;
   private FrameLayout emergencyLayout;
   private TextView emergencyTextView;

   /**
    * Binds and styles views of rootView once per view creation. It must run before any request
    * completes, because callbacks write to the standby and emergency views bound here.
    */
   private void getViews(){

      Display display = getActivity().getWindowManager().getDefaultDisplay();
      Point p = new Point();
      display.getSize(p);




      standbyScreenImageView = (NetworkImageView) rootView.findViewById( R.id.live_detail_player_thumb );
      // The thumbnail gets a 16:9 box from the display width; for example, a width of 1080 gives a
      // height of 1080 * 9 / 16 = 607 with integer division.
      FrameLayout.LayoutParams  imgViewFrameParam = new FrameLayout.LayoutParams( p.x, p.x * 9 / 16);
      standbyScreenImageView.setLayoutParams( imgViewFrameParam );



      caption = (TextView) rootView.findViewById( R.id.live_detail_caption );


      standbyScreenLayout = (FrameLayout) rootView.findViewById( R.id.live_detail_standby_screen );
      standbyScreenTextView = (TextView) rootView.findViewById( R.id.live_detail_standby_screen_text );


      LinearLayout infolLayout= (LinearLayout) rootView.findViewById( R.id.live_detail_info_frame );

      // A 1dp stroke in the divider color, on the base menu color, forms the info frame's
      // background.
      int borders = RenewalUtil.convertDpToPx(getContext(), 1);
      GradientDrawable devider_drawable = new GradientDrawable();
      devider_drawable.setStroke(borders, ContextCompat.getColor(getContext(), R.color.COL_DEVIDER));
      devider_drawable.setColor(ContextCompat.getColor(getContext(), R.color.COL_HMENU_BASE));

      // Negative insets push the left, right and bottom strokes out of view, leaving only the top border.
      LayerDrawable devider_layerDrawable = new LayerDrawable(new Drawable[]{ devider_drawable });
      devider_layerDrawable.setLayerInset(0, -borders,0,-borders, -borders);

      // setBackground exists from Jelly Bean on; older devices use the deprecated
      // setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         infolLayout.setBackground( devider_layerDrawable );
      } else {
         infolLayout.setBackgroundDrawable( devider_layerDrawable );
      }

      LinearLayout chatHeaderFrame= (LinearLayout) rootView.findViewById( R.id.live_detail_chat_header_frame );
      // Tapping the chat header flips the arrow's selected state, which onResume,
      // onConfigurationChanged and chatScreenOpenClose read as open or closed. Opening passes
      // newFlag true so the comment input is reset, and only opening sends a tracking event.
      chatHeaderFrame.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            View arrowsMarkView = rootView.findViewById(R.id.arrows_mark);
            boolean flag = !arrowsMarkView.isSelected();
            Timber.d("onClick flag :: " + flag);
            arrowsMarkView.setSelected( flag );
            chatScreenOpenClose(flag,true);

            if (flag == true) {
		         TrackingManager.sharedInstance().track(
                  String.format("ライブチャット/%d/%s", contentsId, liveTitle ),
                  "ライブチャット",
                  new ArrayList<>( Arrays.asList( String.valueOf(contentsId) ) )

               );
            }

         }

      });

      LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
      liveChatView.setFragment( this );


      // The emergency banner starts empty and bkEmergencyText is reset with it, so the first
      // non-empty message from the server counts as a change and shows the banner.
      emergencyLayout = (FrameLayout) rootView.findViewById( R.id.live_detail_emergency_info_area );
      emergencyTextView = (TextView) rootView.findViewById( R.id.live_detail_emergency_text );
      emergencyTextView.setText("");
      bkEmergencyText = "";

   }

   /**
    * flag opens the chat panel when true and closes it when false. newFlag true, used only for
    * header taps, also clears the comment input. Nothing happens until liveDetailV2OnResponse has
    * created liveChatFormData, so calls made before the detail arrives are ignored.
    */
   private void chatScreenOpenClose( boolean flag, boolean newFlag ){

      if( liveChatFormData == null ){
         return;
      }

      FrameLayout liveChatFrame = (FrameLayout)rootView.findViewById(R.id.live_detail_chat_frame);

      WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);

      FrameLayout commentInputLayout = (FrameLayout)rootView.findViewById(R.id.comment_input_layout);
      if( flag == true ) {
         webView.setVisibility(View.VISIBLE);
         liveChatFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

         commentInputLayout.setVisibility(View.VISIBLE);

         Timber.d("chatScreenOpenClose webView.getTag() :: " + webView.getTag());

         LiveChatView liveChatView = (LiveChatView)rootView.findViewById( R.id.live_chat_view );
         // The web view tag tracks the page. null means never loaded: the chat view is told the
         // member and nickname state, the page is configured and loaded, and the tag becomes "1".
         // "0" means the page is stale and is reloaded.
         if( webView.getTag() == null ) {

            liveChatView.setIsMember( membershipId > 0 ? true : false, nicknameFlag );

            setChatMenu();


            webView.setTag("1");
         } else if( webView.getTag().toString().equals("0") ) {
            reloadChatMenu();
         }
         if( newFlag == true ){
            liveChatView.resetPostCommentData();
         }
      } else {
         // Closing collapses the frame to a 48dp strip, hides the input and refreshes the list.
         webView.setVisibility(View.GONE);
         liveChatFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx( getContext(), 48 ) ) );
         commentInputLayout.setVisibility(View.GONE);

         mAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Reloads the already configured chat web view with a freshly built URL and tags it "1", so
    * monitoringStory starts a new age countdown.
    */
   private void reloadChatMenu(){
      final String chatFormUrl = Property.getLiveChatFormUrl();
      Timber.d("chatFormUrl 1 :: " + chatFormUrl );

      String requestParam = liveChatFormData.createChatFormRequestParameter();
      Timber.d("requestParam 1 :: " + requestParam);


      // The URL is the chat form address, then "?" and the parameters from liveChatFormData, then
      // device_id (empty when no device id is known) and mode=app; LanguageManager appends the
      // language code last.
      String chatFormUrl2 = chatFormUrl + "?" + requestParam;
      chatFormUrl2 +=  "&device_id=" +( TrackingManager.sharedInstance().last_device_id!=null?TrackingManager.sharedInstance().last_device_id:"");
      chatFormUrl2 += "&mode=app";

      Timber.d("chatFormUrl 2 :: " + chatFormUrl2 );


      WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);


      String url = LanguageManager.appendLangCode(globalNaviActivity, chatFormUrl2);
      Timber.d("urlWithLangCode :: " + url );

         webView.loadUrl(url);


      webView.setTag("1");

   }

   /**
    * First-time setup of the chat web view: settings, client and, on old devices, the JavaScript
    * bridge. It then loads the same URL that reloadChatMenu builds. The caller sets the tag
    * afterwards.
    */
   private void setChatMenu(){


      final String chatFormUrl = Property.getLiveChatFormUrl();
      Timber.d("chatFormUrl 1 :: " + chatFormUrl );

      String requestParam = liveChatFormData.createChatFormRequestParameter();
      Timber.d("requestParam 1 :: " + requestParam);


      String chatFormUrl2 = chatFormUrl + "?" + requestParam;
      chatFormUrl2 +=  "&device_id=" +( TrackingManager.sharedInstance().last_device_id!=null?TrackingManager.sharedInstance().last_device_id:"");
      chatFormUrl2 += "&mode=app";

      Timber.d("chatFormUrl 2 :: " + chatFormUrl2 );

      WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);
      webView.getSettings().setBuiltInZoomControls(true);
      // JavaScript must be on because the page's isWritable and sendMessage functions are called
      // from this class.
      webView.getSettings().setJavaScriptEnabled(true);

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // From Lollipop on, mixed content is blocked by default; this setting allows it for the
         // chat page.
         webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }

      webView.setWebViewClient(new WebViewClient(){

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Timber.d("shouldOverrideUrlLoading url :: " + url);


            // Returning false keeps every link loading inside this web view.
            return false;
         }
      });

      // Without evaluateJavascript the page reports back through this bridge.
      if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
         webView.addJavascriptInterface(new JsInterface(), "android");
      }



      String url = LanguageManager.appendLangCode(globalNaviActivity, chatFormUrl2);
      Timber.d("urlWithLangCode :: " + url );

      webView.loadUrl(url);

   }

   /**
    * Message waiting to be sent. It is kept in a field because before KitKat the writability
    * answer arrives later, in JsInterface, and postChat reads it from here.
    */
   private String postChatMsg = "";
   /**
    * Asks the page whether posting is allowed by calling its isWritable function. Only then is the
    * message sent through postChat and the input reset; otherwise a fixed toast is shown.
    */
   public void postCheckChat( String msg ){
      Timber.d("postChat start msg :: " + msg);

      WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);
      postChatMsg = msg;

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         // evaluateJavascript passes the script result to the callback on the UI thread as a JSON
         // string, so the check matches only a result that serializes to 1. Resetting the input is
         // posted to the chat view so it runs after the current callback.
         webView.evaluateJavascript("javascript:isWritable();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue( String s) {
               Timber.d("onReceiveValue s :: " + s);

               if (s.equals("1"))
               {
                  postChat();
                  final LiveChatView liveChatView = (LiveChatView)rootView.findViewById(R.id.live_chat_view);
                  liveChatView.post(new Runnable() {
                     @Override
                     public void run() {
                        liveChatView.resetPostCommentData();
                     }
                  } );
               }
               else{
                  Toast.makeText( getContext(), "現在、チャット投稿はできません", Toast.LENGTH_LONG).show();
               }
            }
         } );
      } else {
         // Before KitKat there is no result callback, so the page passes isWritable's result to
         // isWritableRet on the android bridge.
         webView.loadUrl("javascript:android.isWritableRet(isWritable());");
      }
   }

   /**
    * Sends postChatMsg to the page's sendMessage function through a javascript: URL, then clears
    * it.
    */
   private void postChat(){
      WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);


      // Escape the message so it stays inside the single-quoted JavaScript string literal.
      postChatMsg = postChatMsg.replace("\\", "\\\\");
      postChatMsg = postChatMsg.replace("'", "\\'");
      postChatMsg = postChatMsg.replace("\n", "\\n");
      postChatMsg = postChatMsg.replace("\r", "\\r");

      // Example: the text it's becomes it\'s, giving javascript:sendMessage('it\'s');. Backslashes
      // are doubled before the quote step, so the escapes that step adds stay single.
      String js = "javascript:sendMessage('" + postChatMsg + "');";
      webView.loadUrl(js);
      // Cleared so a later writability answer cannot send the same text again.
      postChatMsg = "";
   }



   /**
    * Created in onCreateView with this fragment as its task interface.
    */
   private LiveRequestListener liveRequestListener;

   /**
    * Main-thread handler that the countdown timer task uses to post to the UI thread.
    */
   Handler mHandler;
   /**
    * Makes sure the all-deliveries-ended toast is shown only once per instance.
    */
   private boolean allDeliveryEndFlag = false;
   /**
    * Last emergency text applied. Each new response is compared with it, so banner visibility
    * changes only when the text changes.
    */
   private String bkEmergencyText = "";
   /**
    * Ticks since the last emergency request. It starts at emergencyCount, so the first idle tick
    * requests at once.
    */
   private int emergencyCounter = 10;
   private final int emergencyCount = 10;
   /**
    * Remaining ticks before the loaded chat page is marked stale.
    */
   private int chatMenuReloadCounter = 0;
   /**
    * Non-null while the monitoring loop runs; onPause and onDestroy set it to null, and
    * liveDetailV2OnResponse creates it.
    */
   private Handler monitoringHandler;
   /**
    * A single Runnable instance, so removeCallbacksAndMessages and each repost refer to the same
    * tick.
    */
   private final Runnable monitoringRunnable = new Runnable() {
      @Override
      public void run() {
         monitoringStory();
      }
   };
   private String liveTitle;
   private SfsInappbillingModule mInAppBillingModule;


   /**
    * Server time from the last detail response and device time when that response arrived. The
    * current time is derived as the server base plus the device time elapsed since then.
    */
   private Date baseServerDate;
   private Date baseDeviceDate;
   /**
    * Story id and delivery mode seen on the previous tick. -1 forces the first tick to count as a
    * change.
    */
   private int currentStandbyID = -1;
   private int mDeliveryMode = -1;

   /**
    * Whether the user has a real nickname. It is passed to the chat view with member status when
    * the chat is first opened.
    */
   private boolean nicknameFlag = false;
   /**
    * User info from the last GetSFSUserInfoV2 response. When present, its nickname and icon feed
    * the chat form data.
    */
   private GetSFSUserInfoV2ResponseBean.DataAttr userInfoV2ResponseBeanDataAttr = null;
   /**
    * Image path handed to the adapter with the detail data. It is empty unless the non-member
    * branch fetched one.
    */
   private String subscriptionImagePath = "";
   /**
    * True until the first onResume after creation.
    */
   private boolean firstViewFlag = true;
   /**
    * Set by cast callbacks so the next tick re-runs the delivery block even without a mode or
    * story change.
    */
   private boolean monitoringUpdateFlag = false;

   /**
    * End of the fetch chain. It drops responses that arrive after the fragment is detached, stores
    * the time base, hands the data to the adapter, rebuilds the chat form data and starts the
    * monitoring loop if it is not running.
    */
   @Override
   public void liveDetailV2OnResponse(LiveDetailV2ResponseBean responseBean) {

      BLog.d("-->liveDetailOnResponse");

      if (isAdded() == false) {
         Timber.d("liveDetailOnResponse() : isAdded() false ... ");
         return;
      }

      isRequesting = false;

      // A missing response or missing data ends the chain quietly: only the dialog is hidden, and
      // no loop or chat data is created.
      if (responseBean == null || responseBean.getData() == null) {
         BLog.d("<--liveDetailOnResponse");
         globalNaviActivity.hideProgressDialog();
         return;
      }

      Timber.d("LiveDetailV2ResponseBean responseBean.getHead().getTimestamp() :: " + responseBean.getHead().getTimestamp());

      Calendar cal = new GregorianCalendar();
      // The header timestamp is in seconds; for example, 1700000000 becomes 1700000000000 ms.
      cal.setTimeInMillis( responseBean.getHead().getTimestamp() * 1000L );
      Date nowDate = cal.getTime();
      Timber.d("LiveDetailV2ResponseBean nowDate :: " + nowDate);

      // Server time at response and device time at response; later "now" is derived from both.
      baseServerDate = nowDate;
      baseDeviceDate = new Date();


      // liveTitle is used in tracking paths and passed on in addBundleData.
      liveTitle = responseBean.getData().getTitle();




      mAdapter.setNowDate(nowDate);
      mAdapter.setData( responseBean.getData(), subscriptionImagePath );

      // Chat user data. With user info, it is the membership id plus nickname and icon. Otherwise
      // it is membership 0 and empty strings, the same values a guest gets.
      MemberCertResponseBean.DataAttr userdata = new MemberCertResponseBean.DataAttr();

      if( userInfoV2ResponseBeanDataAttr != null ){
         userdata.setMembership_id( membershipId );
         userdata.setNickname( userInfoV2ResponseBeanDataAttr.getNickname() );
         userdata.setIcon( userInfoV2ResponseBeanDataAttr.getIcon() );
      } else {
         userdata.setMembership_id( 0 );
         userdata.setNickname( "" );
         userdata.setIcon("");
      }

      // Rebuilt on every response, so chat URLs built later reflect the current membership and
      // detail data. The web view itself reloads only when its tag says so.
      liveChatFormData = new LiveChatFormData(globalNaviActivity, contentsId, membershipId, mAdapter.getLiveDetailV2ResponseBeanData(), userdata );


      // The loop is started only when it is not running, and its remembered state is reset so the
      // first tick treats the new data as a change. A running loop simply reads the new adapter
      // data on its next tick.
      if( monitoringHandler == null ) {
         currentStandbyID = -1;
         mDeliveryMode = -1;
         monitoringHandler = new Handler();
         monitoringHandler.post( monitoringRunnable );
      }


      mAdapter.notifyDataSetChanged();


      // The tracking path is a fixed label, contentsId and title separated by slashes, with
      // contentsId as the only parameter.
      TrackingManager.sharedInstance().track(
              String.format("ライブ詳細/%d/%s", contentsId, liveTitle),
              "ライブ詳細",
              new ArrayList<String>(Arrays.asList(String.valueOf(contentsId)))
      );


      BLog.d("<--liveDetailOnResponse");
      globalNaviActivity.hideProgressDialog();

   }

   /**
    * Hides the dialog before the isAdded check, so it is not left showing for a detached fragment.
    * It then shows the error text and leaves the screen.
    */
   @Override
   public void liveDetailV2OnException(Exception e) {
      isRequesting = false;
      globalNaviActivity.hideProgressDialog();
      if (isAdded() == false) {
         Timber.d("liveDetailV2OnException() : isAdded() false ... ");
         return;
      }
      // The exception's message, when present, takes priority over the default resource string.
      String errorMessage = getString(R.string.mypage_camera_getdata_error);
      if (e != null && e.getMessage() != null) {
         errorMessage = e.getMessage();
      }
      Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();

      Handler handler = new Handler();
      // 200 ms later, the screen is left by a back press if the activity reference still exists.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (globalNaviActivity != null) {
               globalNaviActivity.onBackPressed();
            }
         }
      }, 200);
   }

   /**
    * Shows the base class's maintenance notice without leaving the screen.
    */
   @Override
   public void liveDetailV2OnMentenance(BaseResponseBean bean) {
      isRequesting = false;
      globalNaviActivity.hideProgressDialog();
      showMaintain(bean);
   }


   // Runs once a second while the screen is shown.
   private void monitoringStory(){

      // Example: server base 5,000,000 ms received at device time 2,000,000 ms. At device time
      // 2,030,000 the elapsed time is 30,000 ms, so now is 5,030,000 ms, whatever the device
      // clock's offset.
      long elapsedTimeMillis = new Date().getTime() - baseDeviceDate.getTime();
      long nowTimeMillis = baseServerDate.getTime() + elapsedTimeMillis;
      Date nowDate = new Date(nowTimeMillis);


      // The adapter receives the derived time before the delivery mode and story are read from it
      // below.
      mAdapter.setNowDate(nowDate);


      // Emergency polling runs only while nothing is playing. With emergencyCount 10, the counter
      // climbs from 0 to 10, so a request goes out on every 11th idle tick.
      if( super.getLivePlayerFragment() == null && getFragmentUseFlag() == false ) {

         if( emergencyCounter < emergencyCount ) {
            emergencyCounter++;
         } else {
            getLiveEmergencyMessageData();

            emergencyCounter = 0;
         }
      }

      // Chat view tag: "1" = just loaded, "2" = counting down, "0" = reload on next open.
      WebView webView = (WebView)rootView.findViewById(R.id.chat_webview);
      // Tag "1" sets the counter to 3600 * 3 = 10800 ticks, about three hours at one tick per
      // second. After that the page is tagged "0" and reloaded the next time the chat opens.
      // onPause can also tag "0" at any time.
      if( webView != null && webView.getTag() != null ) {

         if (webView.getTag().toString().equals("1")) {
            webView.setTag("2");
            chatMenuReloadCounter = 3600 * 3;
         } else if (webView.getTag().toString().equals("2")) {
            chatMenuReloadCounter--;
            if (chatMenuReloadCounter <= 0) {
               webView.setTag("0");
            }
         }
      }


      int deliveryMode = mAdapter.getStandbyScreenDeliveryMode();

      // Mode -1 means the adapter cannot decide yet, so only the content image is put into the
      // standby view and the loop continues.
      if( deliveryMode == -1 ) {
            LiveDetailV2ResponseBean.DataAttr data = mAdapter.getLiveDetailV2ResponseBeanData();
            if( data != null ){
               String imageUrl = data.getImage_url();
               if( imageUrl != null && imageUrl.length() != 0 ){
                  standbyScreenImageView.setImageUrl( imageUrl, ((TenantApplication) getActivity().getApplication()).getImageLoader());
               }
            }

            if( monitoringHandler != null ) {
               monitoringHandler.postDelayed( monitoringRunnable, 1000 );
            }
      } else {
         int standnyID = mAdapter.getCurrentStandbyID();

         Timber.d("monitoringStory mDeliveryMode :: " + mDeliveryMode + " deliveryMode :: " + deliveryMode + " monitoringUpdateFlag :: " + monitoringUpdateFlag);
         Timber.d("monitoringStory currentStandbyID :: " + currentStandbyID + " standnyID :: " + standnyID + " chatMenuReloadCounter :: " + chatMenuReloadCounter );

         boolean modeFlag = false;
         // The block runs on a story or mode change, or when monitoringUpdateFlag is set. modeFlag
         // is true only for a real change, so a pass triggered only by the flag restarts playback
         // in mode 1 but does not redraw the image or text.
         if ( currentStandbyID != standnyID || mDeliveryMode != deliveryMode || monitoringUpdateFlag == true) {

            modeFlag = true;
            if( currentStandbyID == standnyID && mDeliveryMode == deliveryMode ) {
               modeFlag = false;
            }



            monitoringUpdateFlag = false;
            currentStandbyID = standnyID;
            mDeliveryMode = deliveryMode;

            if (modeFlag == true) {
               // setStandbyScreenImage lets the adapter put the current story's image into the
               // standby thumbnail view.
               mAdapter.setStandbyScreenImage(standbyScreenImageView);
            }


            // 0: standby, 1: live, 2: all deliveries finished
            if (mDeliveryMode == 0) {
               // Mode 0 shows the next story's start date followed by a fixed suffix.
               LiveDetailV2ResponseBean.live_story_info data = mAdapter.getStandbyLiveStoryInfo();

               String message = String.format("%s 配信開始予定", data.getLive_start_date() );

               standbyScreenTextView.setText(message);

               // The standby layout stays visible over the player area until playback completes or
               // all deliveries end.
               standbyScreenLayout.setVisibility(View.VISIBLE);
            } else if (mDeliveryMode == 1) {

               LiveDetailV2ResponseBean.DataAttr data = mAdapter.getLiveDetailV2ResponseBeanData();
               LiveDetailV2ResponseBean.live_story_info live_story_info = mAdapter.getStandbyLiveStoryInfo();


               // Playback rules: a story with sales type 1 always plays. Type 2 plays for members,
               // and when the content's sales type is 3 it also needs purchased == 1. Other story
               // sales types never start playback here.
               if (data.getSales_type() == 3) {

                  if (live_story_info.getSales_type() == 1) {
                     livePlayStart(live_story_info);
                  } else if (live_story_info.getSales_type() == 2) {

                     if( data.getPurchased() == 1 && membershipId != 0 ) {
                        livePlayStart(live_story_info);
                     }
                  }

               } else {

                  if (live_story_info.getSales_type() == 1) {
                     livePlayStart(live_story_info);
                  } else if (live_story_info.getSales_type() == 2) {

                     if( membershipId != 0 ) {
                        livePlayStart(live_story_info);
                     }
                  }
               }
               // Standby text is set only on a real change. Most branches show the same fixed
               // text; only a non-member on a type 2 story, in content whose sales type is not 3,
               // gets a different message.
               if( modeFlag == true ) {
                  if (data.getSales_type() == 3) {
                     if (live_story_info.getSales_type() == 1) {
                        standbyScreenTextView.setText( "配信中" );
                     } else if (live_story_info.getSales_type() == 2) {
                        if (data.getPurchased() == 1 ) {
                           standbyScreenTextView.setText( "配信中" );
                        } else {
                           standbyScreenTextView.setText( "配信中" );
                        }
                     } else {
                        standbyScreenTextView.setText( "配信中" );
                     }
                  } else {
                     if (live_story_info.getSales_type() == 1) {

                        standbyScreenTextView.setText( "配信中" );
                     } else if (live_story_info.getSales_type() == 2) {
                        if( membershipId == 0 ) {
                           standbyScreenTextView.setText( "ファンクラブ会員限定無料ライブ配信中" );
                        } else {
                           standbyScreenTextView.setText("配信中");
                        }
                     } else {
                        standbyScreenTextView.setText( "配信中" );
                     }
                  }


                  standbyScreenLayout.setVisibility(View.VISIBLE);
               }

            } else if (mDeliveryMode == 2) {
               Timber.d("monitoringStory all play end  ::");

               // Mode 2 hides the standby view and shows the end toast once. The loop keeps
               // running.
               if( allDeliveryEndFlag == false ) {
                  standbyScreenLayout.setVisibility(View.GONE);
                  Toast.makeText(getContext(), "配信全て終了しました", Toast.LENGTH_LONG).show();
                  allDeliveryEndFlag = true;
               }

            }
         }

         // Reposting only while monitoringHandler is set means onPause or onDestroy end the loop
         // after the current tick.
         if( monitoringHandler != null ) {
            monitoringHandler.postDelayed( monitoringRunnable, 1000 );
         }
      }
   }

   /**
    * Passes titles, ids and chat data to the player base class. It then calls playV2 with the
    * story's start and end and the same server and device time bases this loop uses.
    */
   private void livePlayStart( LiveDetailV2ResponseBean.live_story_info live_story_info ){


      setLiveTitle(  mAdapter.getLiveDetailV2ResponseBeanData().getTitle() );
      setLiveContentsID( contentsId );

      setLiveStoryTitle( live_story_info.getTitle() );
      setContents_id( live_story_info.getContents_id() );

      setLiveChatFormData( liveChatFormData );

      playV2(new Date(live_story_info.getLive_start_date()),new Date( live_story_info.getLive_end_date()), baseServerDate, baseDeviceDate );

   }


   private void setAppBillingButton( String startDate, String endDate, Date nowDate ){
      BLog.d( "-->liveDetailOnResponse setAppBillingButton" );

      Date liveStartDate = getDateFromString( startDate );
      Date liveEndDate = getDateFromString( endDate );
      if( nowDate.compareTo( liveStartDate ) > -1 && nowDate.compareTo( liveEndDate ) < 0 ){
         BLog.d( "<--liveDetailOnResponse setAppBillingButton" );
         LinearLayout bt_area = (LinearLayout) rootView.findViewById( R.id.live_detail_buy_area );
         bt_area.setVisibility( View.VISIBLE );
         FrameLayout bt = (FrameLayout) rootView.findViewById( R.id.live_detail_buy );
         bt.setOnClickListener( this );
      } else {
         LinearLayout bt_area = (LinearLayout) rootView.findViewById( R.id.live_detail_buy_area );
         bt_area.setVisibility( View.VISIBLE );
         FrameLayout bt = (FrameLayout) rootView.findViewById( R.id.live_detail_buy );
         bt.setEnabled( false );
      }
      BLog.d( "<--liveDetailOnResponse setAppBillingButton" );
   }

   private Date getDateFromString( String strDate ){
      if( strDate == null || strDate.isEmpty() ){
         return null;
      }

      Date date = null;
      SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm" );
      try {
         date = format.parse( strDate );
      } catch( ParseException e ) {
         e.printStackTrace();
         Log.d( "LiveDetailCompat", "getDateFromString" );
      }
      return date;
   }

   /**
    * Starts an in-app purchase of the content only when the adapter has a delivery mode (not -1),
    * delivery has not ended (mode 2 shows a toast), the subscription status is 1 and the content's
    * purchased flag is 0. Missing sales info leaves product id -1 and an empty product code.
    */
   private void startProductPurchaseFlow(){

      LiveDetailV2ResponseBean.DataAttr data = mAdapter.getLiveDetailV2ResponseBeanData();

      int deliveryMode = mAdapter.getStandbyScreenDeliveryMode();

      if( deliveryMode == 2 ) {
         Toast.makeText(getContext(), "配信が全て終了したため、購入できません", Toast.LENGTH_LONG).show();
         return;
      } else if( deliveryMode == -1 ) {
         return;
      }

      int productID = -1;
      String productCode  = "";
      String productTitle = "";
      int salesType = -1;
      if (data != null) {
         if( data.getSales_info() != null ) {

            productID = data.getProducts_cd() != null ? data.getProducts_cd() : -1 ;
            productCode = data.getSales_info().getPf_product_id() != null ? data.getSales_info().getPf_product_id() : "";
         }
         productTitle = data.getTitle() != null ? data.getTitle() : "";
         // salesType here holds the purchased flag, which is compared with NOT_PURCHASE below; a
         // missing flag gives -1, and no purchase starts.
         salesType = data.getPurchased() != null ? data.getPurchased() : -1 ;
      }

      if( userMemberLevel == PURCHASED_OR_FREE ) {
         if (salesType == NOT_PURCHASE) {
            // The billing module runs the purchase in its own activity. Success, cancel and
            // failure each finish that activity when one is supplied; maintenance and errors are
            // shown on this screen.
            mInAppBillingModule.startAction(
                    globalNaviActivity,
                    productID,
                    productCode,
                    productTitle,
                    -1,
                    -1,
                    true,
                    new SfsInappbillingModule.OnProductPurchaseListener() {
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

                       @Override
                       public void onPurchaseSucceeded(@Nullable Activity activity) {
                          Timber.d("onPurchaseSucceeded");
                          if (activity != null) {
                             activity.finish();
                          }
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
                    }
            );
         }
      }
   }

   private void loadThumbnail( String url, int width, int height ){
      if( !TextUtils.isEmpty( url ) && width >= 0 && height >= 0 ){
         return;
      }
   }

   private void showDeliveryEndMessage(Date liveStartDate, Date liveEndDate) {
      String endFormat = "";

      if (Preference.getNo_live_time_display() != 1) {
         if (liveStartDate != null && liveEndDate != null) {
            endFormat = ":" + liveEndDate.getTime() / 1000 + "," + liveStartDate.getTime() / 1000;
         }
      }

      showAlert(globalNaviActivity.getString(R.string.live_detail_delivery_finished) + "(1" + endFormat + ")");

   }

   /**
    * Handles the buy button, the detail and comment tabs and the external link, using the view id;
    * a null view gives id -1, which matches nothing.
    */
   @Override
   public void onClick(View view) {
      int id = -1;
      if (view != null) {
         id = view.getId();
      }
      if (id == R.id.live_detail_buy) {

         getUserMemberLevel();


      } else if( id == R.id.live_detail_tab_detail_textView ){
         // Detail tab: shows the detail wrapper, blanks the comment page and brings back the
         // action bar. It does nothing if the tab is already selected.
         if( tabDetail.isSelected() != true ){
            tabDetail.setSelected(true);
            tabComment.setSelected(false);


            rootView.findViewById(R.id.live_detail_wrap_detail_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.live_detail_wrap_comment_layout).setVisibility(View.GONE);

            stopWebView();

            if( globalNaviActivity.getSupportActionBar() != null ) {
               globalNaviActivity.getSupportActionBar().show();
            }

         }
      } else if( id == R.id.live_detail_tab_comment_textView ){
         // Comment tab: loads the comment web view with the chat form URL and device_id but
         // without mode=app, hides the action bar, and sends analytics and tracking events.
         if( tabComment.isSelected() != true ){
            tabDetail.setSelected(false);
            tabComment.setSelected(true);


            rootView.findViewById(R.id.live_detail_wrap_detail_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.live_detail_wrap_comment_layout).setVisibility(View.VISIBLE);

            String url = Property.getLiveChatFormUrl() + "?" + liveChatFormData.createChatFormRequestParameter();
            url +=  "&device_id=" +( TrackingManager.sharedInstance().last_device_id!=null?TrackingManager.sharedInstance().last_device_id:"");

            WebView webView = (WebView)rootView.findViewById(R.id.live_detail_comment_webView);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient(){

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  return false;
               }
            });
            webView.loadUrl( LanguageManager.appendLangCode(globalNaviActivity, url) );

            Log.d( "timeNowForCharRoom", "loadurl:" + url );


            if( globalNaviActivity.getSupportActionBar() != null ) {
               globalNaviActivity.getSupportActionBar().hide();
            }

            globalNaviActivity.sendAnalytics( "ライブ/" + contentsId + "/" + mLiveDetailInfo.getTitle() + "/チャット" );

            TrackingManager.sharedInstance().track(
                    String.format("ライブチャット/%d/%s",contentsId, liveTitle ),
                    "ライブチャット",
                    new ArrayList<String>(Arrays.asList( String.valueOf(contentsId) ))

            );


         }
      }   else if( id == R.id.live_detail_link_text ){

         // The external link first refreshes the member cert, so the opened URL carries a token
         // for the current membership id.
         getMemberCertForExternalLink();

      }
   }


   /**
    * Reconfigures the comment web view and loads an empty URL in place of the chat page.
    */
   private void stopWebView(){
      WebView webView = (WebView)rootView.findViewById(R.id.live_detail_comment_webView);
      webView.getSettings().setBuiltInZoomControls(true);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new WebViewClient(){


         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false ;
         }
      });

      webView.loadUrl("");
   }

   private void startWebView(){
      if( tabComment.isSelected() == true ){



         String url = Property.getLiveChatFormUrl() + "?" + liveChatFormData.createChatFormRequestParameter();

         WebView webView = (WebView)rootView.findViewById(R.id.live_detail_comment_webView);
         webView.getSettings().setBuiltInZoomControls(true);
         webView.getSettings().setJavaScriptEnabled(true);
         webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               return false ;
            }
         });
         webView.loadUrl( LanguageManager.appendLangCode(globalNaviActivity, url) );

      }
   }


   /**
    * Removes the fragment registered under FRAGMENT_TAG from this fragment's manager in one
    * transaction; nothing happens if no fragment is registered under that tag.
    */
   public void finishFragment() {

      FragmentManager manager = getFragmentManager();
      Fragment frag = manager.findFragmentByTag(FRAGMENT_TAG);
      if (frag != null) {
         FragmentTransaction ft = manager.beginTransaction();
         ft.detach(frag);
         ft.remove(frag);
         ft.commit();
      }
   }



   /**
    * After the base class completes playback, the standby view is hidden and tagged "playend".
    * emergencyCounter is set to the limit so the next idle tick requests the emergency message at
    * once.
    */
   @Override
   public void completePlay() {
      Timber.d("LiveDetailCompatFragment completePlay start :: ");
      super.completePlay();
      standbyScreenLayout.setVisibility(View.GONE);
      standbyScreenLayout.setTag("playend");

      emergencyCounter = emergencyCount;
   }

   /**
    * A failure ends playback through the base class but leaves the standby view and the emergency
    * counter as they are.
    */
   public void livePlayFailure(){
      Timber.d("LiveDetailCompatFragment livePlayFailure start :: ");
      super.completePlay();
   }

   /**
    * Cast version of completePlay, with the same standby and counter changes after the base class
    * finishes cast playback.
    */
   @Override
   public void completePlayForChromecast() {
      Timber.d("LiveDetailCompatFragment completePlayForChromecast start :: ");
      super.completePlayForChromecast();
      standbyScreenLayout.setVisibility(View.GONE);
      standbyScreenLayout.setTag("playend");
      emergencyCounter = emergencyCount;
   }

   /**
    * Cast failure ends cast playback through the base class only; the standby view stays as it is.
    */
   public void livePlayFailureForChromecast(){
      Timber.d("LiveDetailCompatFragment livePlayFailureForChromecast start :: ");
      super.completePlayForChromecast();
   }

   private void resizeLivePlayer(int divideBy) {
      if (divideBy < 1) {
         divideBy = 1;
      }

      if (videoFramePoint == null) {
         videoFramePoint = getVideoFrameSize();
      }
      int newWidth = videoFramePoint.x / divideBy;
      int newHeight = videoFramePoint.y / divideBy;
      setVideoFrameSize(newWidth, newHeight);
      oldWidth = newWidth;
      oldHeight = newHeight;

      FrameLayout videoFrame = (FrameLayout) rootView.findViewById(R.id.live_detail_player_frame);
      videoFrame.getLayoutParams().height = newHeight;

      if (ChromeCastManager.getInstance().isConnected()) {
         ChromeCastLivePlayerV4Fragment chromecasteFrag =
                 (ChromeCastLivePlayerV4Fragment) getFragmentManager().findFragmentByTag("ChromelivePlayer");
         if (chromecasteFrag != null) {
            chromecasteFrag.changePlayerControllerHeight(newHeight);
         }
      }
   }

   /**
    * Adds title, thumbnail URL, member level and the current story id to the bundle the base class
    * builds.
    */
   @Override
   protected void addBundleData(Bundle data) {
      super.addBundleData(data);
      data.putString("livetitle", liveTitle);
      data.putString("thumbimage", imageUrl);
      data.putInt("memberlevel", userMemberLevel);
      data.putInt( "contents_id", getContents_id() );
   }

   @Override
   public int getActiveGlobalNaviButtonId() {
      return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
   }

   /**
    * Enables the options menu once the activity exists, so onCreateOptionsMenu adds the cast and
    * search items.
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);


      setHasOptionsMenu(true);
   }

   private Timer soonCountDownTimer;
   private TimeNowResponseBean timeNowResponseBean;

   private class SoonCountDownTimerTask extends TimerTask {
      @Override
      public void run() {

         try {
            soonCountDownTimer.cancel();
            soonCountDownTimer.purge();
            soonCountDownTimer = null;

            mHandler.post(new Runnable() {
               @Override
               public void run() {

               }
            });


         } catch (Exception e) {
            e.printStackTrace();

         } finally {
            BLog.i("LiveDetailCompatFragment#SoonCountDownTimerTask finally.");
         }
      }
   }

   /**
    * LiveTaskInterface callback. A missing response, data or id all mean non-member, membership 0.
    */
   @Override
   public void memberCertOnResponseListener(MemberCertResponseBean  o) {
      if (o != null && o.getData() != null && o.getData().getMembership_id() != null) {
         membershipId = o.getData().getMembership_id();
      } else {
         membershipId = 0;
      }

   }

   /**
    * Checks subscription status on demand before a purchase. Status 1 with sub status 0 starts the
    * purchase flow, status 1 with sub status 1 shows a device-disabled alert, and any other level
    * opens the membership induce screen.
    */
   private void getUserMemberLevel(){

      RequestHelper.checkSubscriptionStatusInAppRequestBean(globalNaviActivity,
              new SubscriptionStatusInAppTaskListener() {
                 @Override
                 public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean
                                                                       subscriptionStatusInAppResponseBean) {

                    SubscriptionStatusInAppResponseBean.DataAttr responseData = subscriptionStatusInAppResponseBean.getData();

                    Timber.d("subscriptionStatusInAppOnResponse: %s", responseData != null && responseData.getMbtc() != null);

                    Integer mbtcStatus = 0;
                    Integer subStatus = 0;
                    if (responseData != null) {
                       mbtcStatus = responseData.getMbtc();
                       subStatus = responseData.getMbtcSubStatus();

                       Timber.d("subscriptionStatusInAppOnResponse: %s", responseData.getMbtc());

                    } else {
                       subStatus = null;
                    }


                    // A null status keeps the previous userMemberLevel.
                    if (mbtcStatus != null && userMemberLevel != mbtcStatus) {
                       userMemberLevel = mbtcStatus;
                    }

                    if (userMemberLevel == LiveDetailCompatFragment.PURCHASED_OR_FREE) {
                       // Sub status 0: purchasable on this device, 1: purchase disabled on this device
                       if (subStatus == 0) {

                          startProductPurchaseFlow();

                       } else if (subStatus == 1) {

                          showAlert(globalNaviActivity.getString(R.string.live_sub_device_disable_message_purchase));
                       }
                    } else {

                       InappbillingInduceFragment
                               fragment =
                               InappbillingInduceFragment
                                       .createInstance( "default" );

                       ( (GlobalNaviActivity) getActivity() ).startMyFragment( fragment );

                    }
                 }

                 @Override
                 public void subscriptionStatusInAppOnException(Exception e) {
                    Timber.e(e, "subscriptionStatusInAppOnException");
                    showError(e);
                 }

                 @Override
                 public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                    Timber.d("subscriptionStatusInAppOnMentenance");
                    showMaintain(baseResponseBean);
                 }
              }, null);
   }


   /**
    * Fetches the member cert, then opens the external URL with the membership id. On an exception
    * it hides the dialog and opens the URL with membership 0. On maintenance it shows the notice
    * and opens nothing.
    */
   private void getMemberCertForExternalLink(){
      MemberCertRequestBean requestBean = new MemberCertRequestBean();
      MemberCertTask task = new MemberCertTask();
      task.setListener(new MemberCertTaskListener() {
         @Override
         public void memberCertOnResponse(MemberCertResponseBean memberCertResponseBean) {
            if( memberCertResponseBean != null && memberCertResponseBean.getData() != null ){
               MemberCertResponseBean.DataAttr dataAttr = memberCertResponseBean.getData();
               if( dataAttr.getMembership_id() != null ){
                  membershipId = dataAttr.getMembership_id();
               } else {
                  membershipId = 0;
               }

               startExternalBrowser( mLiveDetailInfo.getExternal_url(), membershipId );
            }
         }

         @Override
         public void memberCertOnException(Exception e) {
            e.printStackTrace();
            globalNaviActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  globalNaviActivity.hideProgressDialog();
               }
            });
            membershipId = 0;
            startExternalBrowser( mLiveDetailInfo.getExternal_url(), membershipId );
         }

         @Override
         public void memberCertOnMentenance(BaseResponseBean basebean) {
            globalNaviActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  globalNaviActivity.hideProgressDialog();
               }
            });
            showMaintain(basebean);
         }
      });
      task.execute(requestBean);
   }

   /**
    * StringUtil builds a query part with a token for memberId, which is appended directly to the
    * URL. The intent opens whatever app handles ACTION_VIEW for the result.
    */
   private void startExternalBrowser( String url, int memberId ){
      Intent intent = new Intent( Intent.ACTION_VIEW );
      url += StringUtil.createQueryParamWithToken( memberId );
      intent.setData( Uri.parse( url ) );
      startActivity(intent);
   }


   private void restartSelf()
   {
      BLog.d("-->" + getClass().getSimpleName() + "#restartSelf");



      globalNaviActivity.onBackPressed();
      LiveDetailCompatFragment fragment = LiveDetailCompatFragment.createInstance( contentsId, imageUrl );
      globalNaviActivity.startMyFragment(fragment);




      BLog.d("<--" + getClass().getSimpleName() + "#restartSelf");
   }



   /**
    * Member branch of the chain. It fetches user info for membershipId and sets nicknameFlag true
    * only for a non-empty nickname that differs from the unset-nickname string, then continues to
    * getLiveDetail. On maintenance the chain stops without a detail request.
    */
   public void getMemberInfo(){

      Timber.d("getMemberInfo start :: ");


      GetSFSUserInfoV2RequestBean requestBean = new GetSFSUserInfoV2RequestBean();
      requestBean.setMembership_number( membershipId );


      GetSFSUserInfoV2Task task = new GetSFSUserInfoV2Task();
      task.set_listener(new GetSFSUserInfoV2TaskListener() {
         @Override
         public void GetSFSUserInfoV2OnResponse(GetSFSUserInfoV2ResponseBean responseBean) {

            try {

               if (responseBean == null || responseBean.getData() == null) {
                  nicknameFlag = false;
               } else {

                  // Stored before the nickname check, so the chat form data can use it even if
                  // that check throws.
                  userInfoV2ResponseBeanDataAttr = responseBean.getData();

                  String nickname = responseBean.getData().getNickname();
                  if (nickname.length() == 0 || nickname.equals(getString(R.string.unset_nickname))) {
                     nicknameFlag = false;
                  } else {
                     nicknameFlag = true;
                  }

               }


            } catch (Exception e) {
               Timber.e(e, "GetSFSUserInfoV2OnResponse");
               nicknameFlag = false;
            }


            getLiveDetail();
         }

         @Override
         public void GetSFSUserInfoV2OnException(Exception e) {
            Timber.e(e, "GetSFSUserInfoV2OnException");
            nicknameFlag = false;
            getLiveDetail();
         }

         @Override
         public void GetSFSUserInfoV2OnMaintenance(BaseResponseBean baseResponseBean) {
            Timber.d("GetSFSUserInfoV2OnMaintenance");
            nicknameFlag = false;
         }
      });

      task.execute( requestBean );

   }

   /**
    * Non-member branch of the chain. It gets a subscription image path with the fixed argument 6,
    * stores it for the adapter, then continues to getLiveDetail.
    */
   private void getSubScriptionImageData(){

      GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();
      getSubscriptionImageData.getData(6, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
         @Override
         public void onGetSubscriptionImageDataResult( String path ) {

            subscriptionImagePath = path;

            getLiveDetail();

         }
      });

   }

   /**
    * First step of the chain; the status code goes into userMemberLevel. Status 0, or no status,
    * means non-member with membership 0 and continues through the image path. Status 1 takes the
    * membership number if present and continues through user info. Any other status stops the
    * chain, so no detail is loaded.
    */
   private void getSubscriptionInApForGetLiveDetailData(){

      RequestHelper.checkSubscriptionStatusInAppRequestBean(
              globalNaviActivity,
              new SubscriptionStatusInAppTaskListener() {

                 @Override
                 public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean
                                                                       subscriptionStatusInAppResponseBean) {

                    try {

                       // Responses that arrive after the fragment is detached are dropped, which
                       // also ends the chain.
                       if (isAdded() == false) {
                          Timber.d(" ---------------- subscriptionStatusInAppOnResponse() : isAdded() false ... ");

                          return;
                       }


                       SubscriptionStatusInAppResponseBean.DataAttr responseData = subscriptionStatusInAppResponseBean.getData();

                       Timber.d("getSubscriptionInApForGetLiveDetailData: %s", responseData != null && responseData.getMbtc() != null);

                       if (responseData != null && responseData.getMbtc() != null) {
                          Integer mbtc = responseData.getMbtc();
                          userMemberLevel = mbtc;



                          if( mbtc == 0  ) {

                             membershipId = 0;
                             nicknameFlag = false;

                             getSubScriptionImageData();

                          } else if (mbtc == 1) {

                             if( responseData.getMbtc_membership_number() != null ) {
                                membershipId = responseData.getMbtc_membership_number();
                             }

                             getMemberInfo();

                          }
                       } else {

                          membershipId = 0;
                          nicknameFlag = false;

                          getSubScriptionImageData();
                       }



                    } catch (Exception e) {
                       e.printStackTrace();

                    }
                 }

                 // An error or maintenance at this step ends the chain with the base class's error
                 // or maintenance handling.
                 @Override
                 public void subscriptionStatusInAppOnException(Exception e) {
                    Timber.e(e, "subscriptionStatusInAppOnException");
                    showError(e);
                 }

                 @Override
                 public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                    Timber.d("subscriptionStatusInAppOnMentenance");
                    showMaintain(baseResponseBean);
                 }
              }, null
      );

   }


   /**
    * Requests the emergency message for contentsId. The text view is always updated, but banner
    * visibility changes only when the text differs from the last one: non-empty shows the banner,
    * empty hides it.
    */
   public void getLiveEmergencyMessageData(){

      GetLiveEmergencyMessageRequestBean request = new GetLiveEmergencyMessageRequestBean();
      request.setContents_id( contentsId );

      GetLiveEmergencyMessageTask task = new GetLiveEmergencyMessageTask();
      task.set_listener(new GetLiveEmergencyMessageTaskListener() {
         @Override
         public void GetLiveEmergencyMessageOnResponse( GetLiveEmergencyMessageResponseBean responseBean) {

            try {

               String emergencyText = "";

               if (responseBean != null && responseBean.getData() != null && responseBean.getData().getLive_emergency_message() != null) {
                  emergencyText = responseBean.getData().getLive_emergency_message();
               }

               emergencyTextView.setText( emergencyText );

               if( bkEmergencyText.equals( emergencyText ) == false ) {
                  if (emergencyText.length() > 0) {
                     emergencyLayout.setVisibility(View.VISIBLE);
                  } else {
                     emergencyLayout.setVisibility(View.GONE);
                  }
               }

               bkEmergencyText = emergencyText;



            } catch (Exception e) {
               // Errors, exceptions and maintenance all hide the banner and clear bkEmergencyText,
               // so the next non-empty message counts as new and shows again.
               Timber.e(e, "GetSFSUserInfoV2OnResponse");
               emergencyLayout.setVisibility(View.GONE);
               emergencyTextView.setText( "" );
               bkEmergencyText = "";

            }

         }

         @Override
         public void GetLiveEmergencyMessageOnException(Exception e) {
            Timber.e(e, "GetLiveEmergencyMessageOnException");
            emergencyLayout.setVisibility(View.GONE);
            emergencyTextView.setText( "" );
            bkEmergencyText = "";
         }

         @Override
         public void GetLiveEmergencyMessageOnMaintenance(BaseResponseBean baseResponseBean) {
            Timber.d("GetLiveEmergencyMessageOnMaintenance");
            emergencyLayout.setVisibility(View.GONE);
            emergencyTextView.setText( "" );
            bkEmergencyText = "";
         }
      });

      task.execute( request );



   }




   /**
    * Bridge named android, added only before KitKat, through which the chat page returns
    * isWritable's result. Its methods run on a WebView thread, so sending and resetting the input
    * are posted to the chat view; only the exact string 1 allows posting.
    */
   private class JsInterface {

      @JavascriptInterface
      public void isWritableRet( String ret ) {

         Timber.d("isWritableRet ret :: " + ret);

         if (ret.equals("1"))
         {
            final LiveChatView liveChatView = (LiveChatView)rootView.findViewById(R.id.live_chat_view);
            liveChatView.post(new Runnable() {
               @Override
               public void run() {
                  postChat();
                  liveChatView.resetPostCommentData();
               }
            } );

         }
         else{
            Toast.makeText( getContext(), "現在、チャット投稿はできません", Toast.LENGTH_LONG).show();
         }

      }

   }

}
