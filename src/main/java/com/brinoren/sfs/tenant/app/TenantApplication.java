/*
 * Acts as the process-wide Application object. onCreate sets up logging, the shared library
 * stores, one Volley ImageLoader, the cast sender SDK and tracking, and then removes a
 * first-launch preference key. Screens call initializeAppIfNeeded, which runs RegistDeviceTask
 * and, for one result code, RegistBlackDeviceTask. The settings from the registration response are
 * copied into the common Property and Preference stores, the feature modules are loaded, and the
 * OnRegisterDeviceListener gets exactly one version, maintenance, failure or success callback. Two
 * AtomicBoolean flags allow only one registration in flight, and after a success later calls
 * answer from the stored build numbers alone. The rest of the class keeps five insertion-ordered
 * fragment maps, one per TASK, chosen through the first element of tasks, plus static accessors
 * for the context, the foreground flag and a UI Handler.
 */
package com.brinoren.sfs.tenant.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.CastConfiguration;
import com.brinoren.chromecast_sender_sdk_android.cast.dialog.video.VideoMediaRouteDialogFactory;
import com.brinoren.sfs.common.core.Environment;
import com.brinoren.sfs.common.log.timber.SfsProductionTree;
import com.brinoren.sfs.libapi.bean.request.RegistBlackDeviceRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistDeviceRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistBlackDeviceResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistDeviceResponseBean;
import com.brinoren.sfs.libapi.net.HttpController;
import com.brinoren.sfs.libapi.task.RegistBlackDeviceTask;
import com.brinoren.sfs.libapi.task.RegistDeviceTask;
import com.brinoren.sfs.libapi.task.listener.RegistBlackDeviceTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistDeviceTaskListener;
import com.brinoren.sfs.libcommon.core.Preference;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.BuildConfig;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.broadcast.AppChangeImportanceBroadcast;
import com.brinoren.sfs.tenant.common.broadcast.receiver.AppChangeImportanceBroadcastReceiver;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.helper.NetworkHelper;
import com.brinoren.sfs.tenant.common.service.SFSCastNotificationService;
import com.brinoren.sfs.tenant.common.service.SFSCastReconnectionService;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ChromeCastNotificationActionActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.pushnotification.util.NotificationChannelManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * アプリ基底アプリケーションクラス
 *
 * <p>
 * アプリケーション全体で保持され呼び出される基底クラスです。<br>
 * </p>
 */
public class TenantApplication extends MultiDexApplication {

	/**
	 * 端末登録の結果を受け取るイベントリスナです。
	 */
	public interface OnRegisterDeviceListener {

		/**
		 * ネットワークへの接続が切断されていた場合に呼び出されます。
		 */
		void onNetworkDisconnected();

		/**
		 * アプリのセットアップに失敗した場合に呼び出されます。
		 */
		void onRegisterDeviceFailed(Exception e);

		/**
		 * アプリのセットアップに成功した場合に呼び出されます。
		 */
		void onRegisterDeviceSucceeded();

		/**
		 * このアプリより新しいビルドが公開されている場合に呼び出されます。
		 */
		void onNotifyLatestBuild(int latestBuild, String latestVersion, String url);

		/**
		 * メンテナンス中の場合にメンテナンス画面を表示することを通知します。
		 * @param message メンテナンス画面に表示するメッセージ
		 * @param imageUrl メンテナンス画面に表示する画像URL
		 */
		void onRegisterDeviceMaintainance(String message, String imageUrl);

		/**
		 * アプリのビルドが古い場合に呼び出されます。
		 */
		void onNotifyRequireBuild(int requireBuild, String requireVersion, String url);
	}
	/**
	 * Set once in onCreate from getApplicationContext. getAppContext returns null to any caller
	 * that runs before that, and loadModule, sendADID and initFirstLaunchParam all read it.
	 */
	private static Context appContext;
	/**
	 * Backs isAppForeground. onCreate resets it to false, and after that only setIsAppForeground
	 * changes it.
	 */
	private static boolean appImportance;
	/* ==================================================================================== *
	 * Class Member
     * ==================================================================================== */
	private static boolean isAlreadyInitialize;
	/**
	 * True from the moment initializeAppIfNeeded starts a registration until the first callback of
	 * RegistDeviceTask or RegistBlackDeviceTask clears it. While it is true and no registration
	 * has succeeded, further initializeAppIfNeeded calls do nothing, and their listeners get no
	 * callback at all.
	 */
	private final AtomicBoolean isAppInitializing = new AtomicBoolean(false);
	/**
	 * Set true only once a response passes its null-data check, and before its settings are
	 * applied; registerDevice and registerBlackDevice clear it again when applying them fails. From then on,
	 * initializeAppIfNeeded only repeats the version check and never
	 * registers again in this process.
	 */
	private final AtomicBoolean isAppInitialized = new AtomicBoolean(false);
	/* ==================================================================================== *
	 * Instance Member
     * ==================================================================================== */
	/**
	 * UIスレッドで生成したハンドラーです。
	 */
	private static Handler uiThreadHandler;
	/**
	 * Until InitializeByUIThread has stored a handler, each call builds a new Handler on the main
	 * Looper, so callers get a different instance every time.
	 */
	public static Handler getUiThreadHandler() {

		// Returns the handler stored by InitializeByUIThread, or a handler on the main Looper
		// before that has run.
		return uiThreadHandler != null ? uiThreadHandler : new Handler(Looper.getMainLooper());
	}

	SfsModuleManager sfsModuleManager = SfsModuleManager.getInstance();
	/**
	 * Created in onCreate. registerAppChangeImportance and unregisterAppChangeImportance
	 * dereference it, so they need onCreate to have got past the receiver registration step.
	 */
	private AppChangeImportanceBroadcastReceiver appChangeImportanceBroadcastReceiver = null;
	private IntentFilter appChangeImportanceBroadcastIntentfilter = null;

	/**
	 * Built in onCreate from the application context and shared with mImageLoader. getRequestQueue
	 * returns null if it is called before that step has run.
	 */
	public RequestQueue requestQueue; // キャッシュ管理用のリクエストキュー
	public ImageLoader mImageLoader;  // アプリに一つだけ持つ ImageLoader クラス
	/**
	 * Assigned when the object is constructed, so it already exists when onCreate builds
	 * mImageLoader from it. getImageCache hands out this same instance.
	 */
	public ImageLoader.ImageCache imageCache = new NoImageCache(); // 画像キャッシュを無効化

	/**
	 * Guards loadModulesIfNeeded only. The registration callbacks call loadModule directly, so the
	 * module list is walked again even after this flag is true.
	 */
	private boolean isModuleLoaded = false;

	/**
	 * グローバルナビActivityの参照
	 */
	private WeakReference<GlobalNaviActivity> weakActivity;

	// トップ画面を表示済みかどうか
	private boolean isAlreadyDisplayTop = false;

	public boolean isAnim = false; // 画面遷移アニメーション中フラグ

	// タスクの並び（先頭が現在のタスク）
	public LinkedList<TASK> tasks = new LinkedList<>();
	// Fragmentのroot要素を保持しておくスタック
	private Map<Integer,Fragment> stackHome 	 = new LinkedHashMap<>();
	/**
	 * Each of the five maps is one tab's fragment stack. LinkedHashMap keeps insertion order, so
	 * the *Pop methods treat the last entry as the top. Each pop removes the entry by the popped
	 * fragment's hashCode, which removes it only when the entry is keyed by that value.
	 */
	private Map<Integer,Fragment> stackContents  = new LinkedHashMap<>();
	private Map<Integer,Fragment> stackEtc 		 = new LinkedHashMap<>();
	private Map<Integer,Fragment> stackNotification = new LinkedHashMap<>();
	private Map<Integer,Fragment> stackMyPage 	 = new LinkedHashMap<>();
	/* ==================================================================================== *
     * System Life Cycle Events
     * ==================================================================================== */
	@Override
	public void onCreate() {

		// The whole start-up runs in one try block. If a step throws, every later step is skipped,
		// including Cast set-up and the first-launch key removal, and only a log line records it.
		try {

			super.onCreate();

			// Planted before any other step, so Timber calls from the later steps and from the
			// catch below reach this tree.
			Timber.plant(new SfsProductionTree());
			BLog.setLogKind(0);

			// appContext is stored first because HttpController, the Preference and Property
			// initializers and the request queue below all receive it.
			appContext = getApplicationContext();
			appImportance = false;
			HttpController.setApplicationContext(appContext);

			// Registered on the Application itself, so the receiver lives for the whole process.
			// Nothing in this class unregisters it.
			this.appChangeImportanceBroadcastReceiver = new AppChangeImportanceBroadcastReceiver();
			// The receiver hears only the actions in the filter that AppChangeImportanceBroadcast
			// builds.
			this.appChangeImportanceBroadcastIntentfilter = AppChangeImportanceBroadcast.CreateIntentFilter();
			this.registerReceiver(this.appChangeImportanceBroadcastReceiver, this.appChangeImportanceBroadcastIntentfilter);

			//-- module初期化
			Property.setTenantId("gundam");
			// The tenant id and package name are set before the Preference initializers.
			// registerDevice and registerBlackDevice later copy Property.getTenantId into every
			// request.
			Property.setTenantPackageName("com.example.tenantapp");
			Preference.initialize(appContext);

			// Enum.valueOf throws IllegalArgumentException when no constant has this name, and the
			// catch at the end of onCreate would then skip every later step.
			com.brinoren.sfs.libcommon.core.Property.setEnvironment(com.brinoren.sfs.libcommon.core.Property.Environment.valueOf("PRODUCTION"));
			// The common Preference store is named by this fixed package string, not by the
			// package name of the running app.
			com.brinoren.sfs.common.core.Preference.initialize(appContext, "com.example.tenantapp");
			com.brinoren.sfs.common.core.Property.initialize(appContext);
			com.brinoren.sfs.common.core.Property.setEnvironment(Environment.valueOf("PRODUCTION"));
			com.brinoren.sfs.libapi.core.Preference.initialize(appContext);
			// The VERSION_CODE handed to the API layer here is the same value that
			// isVersionRequired and isVersionLatest compare the server's builds against.
			com.brinoren.sfs.libapi.core.Property.initialize(appContext, BuildConfig.VERSION_CODE);

			// 画像読み込み用のリクエストキューとImageLoaderを生成
			requestQueue = Volley.newRequestQueue(getAppContext());
			// One ImageLoader for the whole process, built on the queue above and on the
			// imageCache field. getImageLoader returns this instance.
			mImageLoader = new ImageLoader(requestQueue, this.imageCache);

			// 解析用のトラッキング変数の初期化
			tracker_lastmbtc = 0; // 最終MBTC
			// The tracking values restart at zero and at these fixed strings on every process
			// start. Only the sendAnalytics overloads overwrite them.
			tracker_lastmbtc_membership_number = 0; // 会員番号
			tracker_lastmbtc_membership_days=0;     // 会員日数
			tracker_lastmbtc_membership_months=0;   // 会員月数
			tracker_lastmbtc_admission_date_yyyymm="0000/00"; //入会年月
			tracker_lastmbtc_admission_date_yyyymmdd = "0000/00/00"; //入会年月日

			// app launching 記録
			TrackingManager.sharedInstance().track("アプリ起動", "アプリ起動", new ArrayList<String>(Arrays.asList("init")));

			//-- 解析トラッキング追加(AdvertisingIDを取得して送信)
			sendADID();

			//Google Cast
			ChromeCastManager.initialize(this, new CastConfiguration.Builder("YOUR_CAST_APP_ID")
					.enableAutoReconnect()
					.enableCaptionManagement()
					.enableDebug()
					.enableLockScreen()
					.enableNotification()
					.enableWifiReconnection()
					.setCastControllerImmersive(true)
					.setLaunchOptions(false, Locale.getDefault())
					.setNextPrevVisibilityPolicy(2)
					.addNotificationAction(5, false)
					.addNotificationAction(1, true)
					.addNotificationAction(4, true)
					.setTargetActivity(ChromeCastNotificationActionActivity.class)
					.addNamespace("urn:x-cast:com.example.receiver")
					.setMediaRouteDialogFactory(new VideoMediaRouteDialogFactory())
					.setForwardStep(10)
					.setCustomCastReconnectionService(SFSCastReconnectionService.class)
					.setCustomNotificationService(SFSCastNotificationService.class)
					.build());

			// デフォルトの通知チャネルを生成
			NotificationChannelManager.getInstance(appContext).createDefaultChannel();

			// Called last inside the try, after the launch event, the advertising id task, Cast
			// set-up and the default notification channel. If any of those throws, the
			// first-launch key is not removed in this run.
			initFirstLaunchParam();

		} catch (Exception e) {

			// A failure is only logged. The process keeps running with whatever was set before the
			// throwing step, for example a null mImageLoader when the queue could not be built.
			Timber.e(e, "onCreate");
		}
	}



	/**
	 * RequestQueueを取得
	 */
	public RequestQueue getRequestQueue() {

		return requestQueue;
	}


	/**
	 * ImageLoaderをグロバールから取得(アプリ内で使いまわして使用)
	 */
	public ImageLoader getImageLoader() {

		return mImageLoader;
	}


	/**
	 * 画像キャッシュをグロバールから取得(アプリ内で使いまわして使用)
	 */
	public ImageLoader.ImageCache getImageCache() {

		return imageCache;
	}


	/**
	 * アプリのフォアグランド移行・終了の通知を登録します。
	 * @param listener
	 */
	public void registerAppChangeImportance(AppChangeImportanceBroadcastReceiver.OnAppChangeImportance listener) {

		// mListenerは１つのみ対応可能のため上書きされる
		this.appChangeImportanceBroadcastReceiver.setOnAppChangeImportance(listener);
	}


	/**
	 * アプリのフォアグランド移行・終了の通知を解除します。
	 * @param listener
	 */
	public void unregisterAppChangeImportance(AppChangeImportanceBroadcastReceiver.OnAppChangeImportance listener) {

		// mListenerは１つのみ対応可能のため上書きされる
		this.appChangeImportanceBroadcastReceiver.setOnAppChangeImportance(null);
	}



	/**
	 * Loads the modules once per process: the first call runs loadModule and sets isModuleLoaded,
	 * and later calls only log. The context argument is used only in the log line, because
	 * loadModule loads with appContext.
	 */
	public void loadModulesIfNeeded(final Context from) {

		Timber.d("loadModulesIfNeeded: from=%s, isModuleLoaded=%s", from, isModuleLoaded);

		if (isModuleLoaded) {
			return;
		}

		loadModule(from);
		// The flag is set only after loadModule returns, so if loadModule throws, the next call
		// tries again from the start.
		isModuleLoaded = true;
	}

    /**
	 * サービスモジュールのみを有効化し、カスタマイズやテンプレートにより必要となるモジュールのみ有効化するように調整
	 */
	public void loadModule(final Context from) {

		// Rebuilds the module list on every call. Inappbilling, FanFeed, Vod and Live come first,
		// PicsPackage and Book follow only when their boolean resources are true, and the fixed
		// modules come last. List order is also the order in which the modules are loaded and
		// titled.
		final SfsModuleManager sfsModuleManager = SfsModuleManager.getInstance();

        // 有効化されているモジュール一覧を定義
        List<SfsModuleSignature> sfsModuleList = new ArrayList<>();
        // サービスモジュールとして、課金モジュール・ファンフィード・ＶＯＤ・ライブは常に有効化
		sfsModuleList.add(SfsModuleSignature.Inappbilling);
        sfsModuleList.add(SfsModuleSignature.FanFeed);
        sfsModuleList.add(SfsModuleSignature.Vod);
        sfsModuleList.add(SfsModuleSignature.Live);

        // Photoモジュールをリソース設定に応じて有効化する
		if(getAppContext().getResources().getBoolean(R.bool.load_module_photo)) {
            // The flag comes from resources, so the load_module_photo value in the resource files
            // decides whether PicsPackage enters the list; Book below follows the same rule with
            // load_module_book.
            sfsModuleList.add(SfsModuleSignature.PicsPackage);
		}

        // Bookモジュールをリソース設定に応じて有効化する
		if(getAppContext().getResources().getBoolean(R.bool.load_module_book)) {
            sfsModuleList.add(SfsModuleSignature.Book);
		}

        // Every module from Music through FreeImage is added without any condition.
        sfsModuleList.add(SfsModuleSignature.Music);
        sfsModuleList.add(SfsModuleSignature.Setting);
        sfsModuleList.add(SfsModuleSignature.Membership);
        sfsModuleList.add(SfsModuleSignature.MyPage);
        sfsModuleList.add(SfsModuleSignature.StaticPage);
        sfsModuleList.add(SfsModuleSignature.MemberEvent);
        sfsModuleList.add(SfsModuleSignature.Contact);
        sfsModuleList.add(SfsModuleSignature.Information);
        sfsModuleList.add(SfsModuleSignature.PushNotification);
        sfsModuleList.add(SfsModuleSignature.Present);
        sfsModuleList.add(SfsModuleSignature.WebView);
        sfsModuleList.add(SfsModuleSignature.Auction);
        sfsModuleList.add(SfsModuleSignature.Profile);
        sfsModuleList.add(SfsModuleSignature.BNID); //bnid login
        sfsModuleList.add(SfsModuleSignature.MessageBox); //メッセージボックス
        sfsModuleList.add(SfsModuleSignature.ExternalID); // External ID
        sfsModuleList.add(SfsModuleSignature.FreeImage); // フリー素材



        // モジュールの初期化
        for (SfsModuleSignature sfsModuleSignature : sfsModuleList) {
            // 登録されてないモジュールは登録処理
            if(!sfsModuleManager.isLoaded(sfsModuleSignature)){
                // A module that is already loaded, whether by loadModulesIfNeeded or by an earlier
                // registration callback, is not loaded twice. setTitle below still runs for every
                // listed module on every call.
                sfsModuleManager.load(sfsModuleSignature, appContext);
            }

            // モジュールに、メニュー等のタイトルを流し込む
            sfsModuleManager.getModule(sfsModuleSignature).setTitle();
        }

	}


	/**
	 * トップ画面を表示済みにする。
	 * @param alreadyDisplayTop
	 */
	public void setAlreadyDisplayTop(boolean alreadyDisplayTop) {

		Timber.d("setAlreadyDisplayTop: %s", alreadyDisplayTop);

		isAlreadyDisplayTop = alreadyDisplayTop;
	}


	/**
	 * トップ画面が表示済みかを取得する。
	 * @return
	 */
	public boolean isAlreadyDisplayTop() {

		return isAlreadyDisplayTop;
	}
	/**
	 * アプリの端末登録を行う。
	 * 端末登録を行い、各モジュールが必要とするプロパティを設定します。
	 * @param listener 登録結果を受け取るリスナー
	 */
	public void initializeAppIfNeeded(@NonNull final OnRegisterDeviceListener listener) {

		// Has three outcomes. After a successful registration, only the stored build numbers are
		// checked and one listener callback is made without any network use. While a registration
		// is in flight, the call does nothing. Otherwise a connected device starts registerDevice,
		// and a disconnected one gets onNetworkDisconnected.
		Timber.d("initializeAppIfNeeded: initializing=%s, isVertionRequired=%s, isVersionLatest=%s, %s", isAppInitializing.get(), isVersionRequired(), isVersionLatest(), listener);

		if (this.isAppInitialized.get()) {

			// The required build is checked before the latest build. With VERSION_CODE 100,
			// require 105 and latest 110 gives onNotifyRequireBuild. Require 90 and latest 110
			// gives onNotifyLatestBuild. Both at 100 or lower gives onRegisterDeviceSucceeded.
			if(isVersionRequired()) {
				listener.onNotifyRequireBuild(
						com.brinoren.sfs.common.core.Property.getRequireBuild(),
						com.brinoren.sfs.common.core.Property.getRequireVersion(),
						com.brinoren.sfs.common.core.Property.getVersionUrl()
				);
			}else if(isVersionLatest()){
				listener.onNotifyLatestBuild(
						com.brinoren.sfs.common.core.Property.getLatestBuild(),
						com.brinoren.sfs.common.core.Property.getLatestVersion(),
						com.brinoren.sfs.common.core.Property.getVersionUrl()
				);
			}else {
				listener.onRegisterDeviceSucceeded();
			}

		} else if (!this.isAppInitializing.get() && !this.isAppInitialized.get()) {

			// Checked before any flag is set, so a disconnected attempt leaves both flags false
			// and a later call can retry.
			if (!NetworkHelper.isConnected()) {

				listener.onNetworkDisconnected();
				return;
			}

			// Set before the task starts, so a second call during the request finds it true. Each
			// callback of the task clears it again.
			this.isAppInitializing.set(true);

			// The returned task is not kept. Results reach the caller only through the listener
			// passed along.
			registerDevice(listener);
		}
	}


	/**
	 * 端末の登録を試行します。
	 * @param listener 登録結果を受け取るリスナー
	 * @return 利用したタスク
	 */
	public RegistDeviceTask registerDevice(@NonNull final OnRegisterDeviceListener listener) {

		Timber.d("registerDevice");

		// The device id is handed to TrackingManager before the request is built, so tracking has
		// it even when registration fails.
		TrackingManager.sharedInstance().setLast_device_id(DeviceHelper.getDeviceId(this));

		// The request carries a fixed os_type code, the device id and name from DeviceHelper, and
		// the tenant id stored in onCreate.
		final RegistDeviceRequestBean requestBean = new RegistDeviceRequestBean();
		requestBean.setOs_type(1);
		requestBean.setDevice_id(DeviceHelper.getDeviceId(this));
        requestBean.setDevice_name(DeviceHelper.getDeviceName());
		requestBean.setTenant_id(Property.getTenantId());

		final RegistDeviceTask registDeviceTask = new RegistDeviceTask();
		// Every callback first clears isAppInitializing, whatever the outcome, so
		// initializeAppIfNeeded can start a new attempt after a failure or a maintenance answer.
		registDeviceTask.setListener(new RegistDeviceTaskListener() {
			@Override
			public void registDeviceOnResponse(final RegistDeviceResponseBean responseBean) {

				isAppInitializing.set(false);

				Timber.d("registDeviceOnResponse: %s", responseBean.getData());

				try {

					// A response without data is turned into an exception so that it takes the
					// same catch path as a failed setting: isAppInitialized stays false and
					// onRegisterDeviceFailed is called.
					if (responseBean.getData() == null) {
						throw new Exception("data is null.");
					}

					// This fixed result code switches to a second registration through
					// registerBlackDevice, and any other code is applied right here. A null head
					// or result code throws into the catch below and is reported as a failure.
					if(responseBean.getHead().getResultCode().equals("WS0055002")){
						// registerBlackDevice throws only while building or starting its task. Its
						// later results reach the listener through its own callbacks, not through
						// this catch.
						try {
							registerBlackDevice(responseBean, listener);
						}catch (Exception e){
							Timber.e(e, "registBlackDevice: Exception.");
							// isAppInitializing is already false at this point, so after this
							// failure a later initializeAppIfNeeded can retry.
							listener.onRegisterDeviceFailed(e);
						}
						// Returns so that nothing from this response is stored here. The second
						// request's success callback stores the settings, still taking them from
						// this first response.
						return;
					}

					// Set before the settings are applied. If one of them throws, the catch below
					// clears the flag again and reports failure.
					isAppInitialized.set(true);

					// Each setter below writes into the shared Property or Preference stores as it
					// runs. If one throws partway through, the values written before it stay in
					// place even though the attempt is reported as failed.
					com.brinoren.sfs.common.core.Property.setAcceptCountry(responseBean.getData().getAcceptCountry());

					// The only setter in this list that checks its input and throws. A response
					// without android, iab, subscription_id or version fails before any other
					// attribute is stored, although the accept country above is already written.
					setPropertyFromAndroidAttr(				responseBean.getData().getAndroid());
					setPropertyFromFctAttr(					responseBean.getData().getFct());
					setPropertyFromMovieAttr(				responseBean.getData().getMovie());
					setPropertyFromPhotoAttr(				responseBean.getData().getPhoto());
					setPropertyFromMusicAttr(				responseBean.getData().getMusic());
					setPropertyFromBookAttr(				responseBean.getData().getBook());
					setPropertyFromLiveAttr(				responseBean.getData().getLive());
					setPropertyFromEventAttr(				responseBean.getData().getEvent());
					setPropertyFromPresentAttr(				responseBean.getData().getPresent());
					setPropertyFromWebViewAttr(				responseBean.getData().getWebview());
					setPropertyFromAuctionAttr(				responseBean.getData().getAuction());
					setPropertyFromNousericoncameraAttr(	responseBean.getData().getNousericoncamera());
					setPropertyFromIinestartdateAttr(		responseBean.getData().getIine_start_date());
					setPropertyFromSnswithnocommentAttr(	responseBean.getData().getSns_with_nocomment());
					setPropertyFromBNIDAttr(				responseBean.getData().getBnid());
					setPropertyFromMessageBoxAttr(      	responseBean.getData().getMessage_box());
					setPropertyFromExternalIdAttr( 	    	responseBean.getData().getExternalid());
					setPropertyFromLineAttr(				responseBean.getData().getLine());
					setPropertyFromWebinquiryAttr(			responseBean.getData().getWebinquiry());
					setPropertyFromFreeImageMenuAttr(		responseBean.getData().getFreeimage_menu());
					setPropertyFromFreeImageMenuSmallAttr(	responseBean.getData().getFreeimage_menu_small());
					setPropertyFromNoLiveTimeDisplayAttr(	responseBean.getData().getNo_live_time_display());
					setPreferencesFromTagSeqAttr(			responseBean.getData().getTab_seq());
					setPropertyFromGfcTouchWebviewUrlAttr(	responseBean.getData().getGfc_touch_webview_url());
					setPropertyFromGfcGameTakeoverUrlAttr(	responseBean.getData().getGfc_game_takeover_url());
					setPropertyFromGfcGameBannerUrlAttr(	responseBean.getData().getGfc_game_banner_url());
					setPropertyFromGfcGameWebviewUrlAttr(	responseBean.getData().getGfc_game_webview_url());
					setPropertyFromGfcGameNgDeviceAttr(		responseBean.getData().getGfc_game_ng_device());
					setPropertyFromOnSpecialTitleDisplayAttr(responseBean.getData().getOn_special_title_display());
					setPropertyFromVideoPostEnabledAttr( 	responseBean.getData().getVideo_post_enabled());
					setPropertyFromVideoPostPropFileUploadUrlAttr(	responseBean.getData().getVideo_post_prop_file_upload_url());
					setPropertyFromCpi(						responseBean.getData().getCpi());
					setPropertyFromCpiUrl(					responseBean.getData().getCpi_url());
					setPropertyFromCpiUrlEmailValidation(	responseBean.getData().getCpi_url_email_validation());

					//contents_home_disp_orderをparseしてデフォルト順を設定
					int[] dispOrder = new int[17];
					// Each non-null position from the response is used directly as an array index.
					// A value outside 0 to 16 throws ArrayIndexOutOfBoundsException into the catch
					// below, and the whole registration is reported as failed. A null
					// display-order block throws NullPointerException on the first check.
					RegistDeviceResponseBean.ContentsHomeDispOrderAttr contentsHomeDispOrderAttr = responseBean.getData().getContents_home_disp_order();
					//ホーム = 1
					dispOrder[0] = 1;
					//デフォルト値が設けられていないのでアプリ固有のindexを設定
					if(contentsHomeDispOrderAttr.getHistory() != null){
						dispOrder[contentsHomeDispOrderAttr.getHistory()] = 13;
					}
					if(contentsHomeDispOrderAttr.getNews() != null){
						dispOrder[contentsHomeDispOrderAttr.getNews()] = 2;
					}
					if(contentsHomeDispOrderAttr.getMovie() != null){
						dispOrder[contentsHomeDispOrderAttr.getMovie()] = 3;
					}
					if(contentsHomeDispOrderAttr.getLive() != null){
						dispOrder[contentsHomeDispOrderAttr.getLive()] = 4;
					}
					if(contentsHomeDispOrderAttr.getMusic() != null){
						dispOrder[contentsHomeDispOrderAttr.getMusic()] = 5;
					}

					// Calls the accept-country setter and the attribute setters up to the tab
					// order again. It then adds the display order string, SSID, language settings
					// and locale, which the calls above do not write.
					setPropertyFromRegistDeviceResponse(responseBean);

					// Modules are loaded only after every setting is stored, and this runs even if
					// loadModulesIfNeeded already ran. Modules that are already loaded are
					// skipped.
					loadModule(getApplicationContext());
                    // Same precedence as in initializeAppIfNeeded: required, then latest, then
                    // success. The build numbers it reads are the ones setPropertyFromAndroidAttr
                    // has just stored.
                    if(isVersionRequired()) {
                        listener.onNotifyRequireBuild(
                                com.brinoren.sfs.common.core.Property.getRequireBuild(),
                                com.brinoren.sfs.common.core.Property.getRequireVersion(),
                                com.brinoren.sfs.common.core.Property.getVersionUrl()
                        );
                    }else if(isVersionLatest()){
						listener.onNotifyLatestBuild(
								com.brinoren.sfs.common.core.Property.getLatestBuild(),
								com.brinoren.sfs.common.core.Property.getLatestVersion(),
								com.brinoren.sfs.common.core.Property.getVersionUrl()
						);
					}else {
                        listener.onRegisterDeviceSucceeded();
                    }

				} catch (Exception e) {

					Timber.e(e, "registDeviceOnResponse: failed settings.");
					// Clearing the flag makes the next initializeAppIfNeeded register again,
					// instead of answering from settings that were only partly written.
					isAppInitialized.set(false);
					listener.onRegisterDeviceFailed(e);
				}
			}

			@Override
			public void registDeviceOnException(final Exception e) {

				// isAppInitialized was never set on this path, so the next initializeAppIfNeeded
				// call starts a fresh registration.
				isAppInitializing.set(false);
				Timber.e(e, "registDeviceOnException");
				listener.onRegisterDeviceFailed(e);
			}

			@Override
			public void registDeviceOnMentenance(final BaseResponseBean responseBean) {

				isAppInitializing.set(false);
				Timber.d("registDeviceOnMentenance");
				// Maintenance is not treated as a failure, but isAppInitialized stays false, so
				// the next initializeAppIfNeeded call after maintenance registers again.
				listener.onRegisterDeviceMaintainance(responseBean.getHead().getMessage(), responseBean.getHead().getMaintenance_image_url());
			}
		});
		// The listener is attached before execute, so every result the task reports has a handler.
		registDeviceTask.execute(requestBean);

		// Returned so a caller can hold the task. initializeAppIfNeeded does not keep it.
		return registDeviceTask;

	}

	/**
	 * ブラックリスト端末の登録を試行します。
	 * @param registDeviceResponseBean 端末登録のレスポンス
	 * @param listener 登録結果を受け取るリスナー
	 */
	public void registerBlackDevice(final RegistDeviceResponseBean registDeviceResponseBean, @NonNull final OnRegisterDeviceListener listener) throws Exception{

		// Sends a second registration with the same device fields as registerDevice. On success it
		// stores the returned black device id and applies the settings from the first registration
		// response passed in.
		Timber.d("registerBlackDevice");

		final RegistBlackDeviceRequestBean requestBean = new RegistBlackDeviceRequestBean();
		requestBean.setOs_type(1);
		requestBean.setDevice_id(DeviceHelper.getDeviceId(this));
		requestBean.setDevice_name(DeviceHelper.getDeviceName());
		requestBean.setTenant_id(Property.getTenantId());

		final RegistBlackDeviceTask registBlackDeviceTask = new RegistBlackDeviceTask();
		registBlackDeviceTask.setListener(new RegistBlackDeviceTaskListener() {
			@Override
			public void registBlackDeviceOnResponse(final RegistBlackDeviceResponseBean responseBean) {

				// Already false after registerDevice's response callback. It is cleared again here
				// so that every callback of this task leaves the flag in the same state.
				isAppInitializing.set(false);

				Timber.d("registBlackDeviceOnResponse: %s", responseBean.getData());

				try {

					// A reply without data fails the attempt before the black device id or any
					// setting is stored.
					if (responseBean.getData() == null) {
						throw new Exception("data is null.");
					}
					//ブラックリストデバイスIDを保存
					com.brinoren.sfs.common.core.Preference.setBlackDeviceId(responseBean.getData().getSp().getBlack_device_id());

					// Set only after the black device id is saved. A null getSp result throws
					// before this point and ends in onRegisterDeviceFailed.
					isAppInitialized.set(true);

					// The accept country and every setter below read the first registration
					// response passed in. From the reply of this second request, only the black
					// device id is used.
					com.brinoren.sfs.common.core.Property.setAcceptCountry(registDeviceResponseBean.getData().getAcceptCountry());

					// Unlike registerDevice, this block does not store the Cpi values. The tab
					// order is stored only through
					// setPropertyFromRegistDeviceResponse below.
					setPropertyFromAndroidAttr(				registDeviceResponseBean.getData().getAndroid());
					setPropertyFromFctAttr(					registDeviceResponseBean.getData().getFct());
					setPropertyFromMovieAttr(				registDeviceResponseBean.getData().getMovie());
					setPropertyFromPhotoAttr(				registDeviceResponseBean.getData().getPhoto());
					setPropertyFromMusicAttr(				registDeviceResponseBean.getData().getMusic());
					setPropertyFromBookAttr(				registDeviceResponseBean.getData().getBook());
					setPropertyFromLiveAttr(				registDeviceResponseBean.getData().getLive());
					setPropertyFromEventAttr(				registDeviceResponseBean.getData().getEvent());
					setPropertyFromPresentAttr(				registDeviceResponseBean.getData().getPresent());
					setPropertyFromWebViewAttr(				registDeviceResponseBean.getData().getWebview());
					setPropertyFromAuctionAttr(				registDeviceResponseBean.getData().getAuction());
					setPropertyFromNousericoncameraAttr(	registDeviceResponseBean.getData().getNousericoncamera());
					setPropertyFromIinestartdateAttr(		registDeviceResponseBean.getData().getIine_start_date());
					setPropertyFromSnswithnocommentAttr(	registDeviceResponseBean.getData().getSns_with_nocomment());
					setPropertyFromBNIDAttr(				registDeviceResponseBean.getData().getBnid());
					setPropertyFromMessageBoxAttr(      	registDeviceResponseBean.getData().getMessage_box());
					setPropertyFromExternalIdAttr( 	    	registDeviceResponseBean.getData().getExternalid());
					setPropertyFromLineAttr(				registDeviceResponseBean.getData().getLine());
					setPropertyFromWebinquiryAttr(			registDeviceResponseBean.getData().getWebinquiry());
					setPropertyFromFreeImageMenuAttr(		registDeviceResponseBean.getData().getFreeimage_menu());
					setPropertyFromFreeImageMenuSmallAttr(	registDeviceResponseBean.getData().getFreeimage_menu_small());
					setPropertyFromNoLiveTimeDisplayAttr(	registDeviceResponseBean.getData().getNo_live_time_display());
					setPropertyFromGfcTouchWebviewUrlAttr(	registDeviceResponseBean.getData().getGfc_touch_webview_url());
					setPropertyFromGfcGameTakeoverUrlAttr(	registDeviceResponseBean.getData().getGfc_game_takeover_url());
					setPropertyFromGfcGameBannerUrlAttr(	registDeviceResponseBean.getData().getGfc_game_banner_url());
					setPropertyFromGfcGameWebviewUrlAttr(	registDeviceResponseBean.getData().getGfc_game_webview_url());
					setPropertyFromGfcGameNgDeviceAttr(		registDeviceResponseBean.getData().getGfc_game_ng_device());
					setPropertyFromOnSpecialTitleDisplayAttr(registDeviceResponseBean.getData().getOn_special_title_display());
					setPropertyFromVideoPostEnabledAttr( 	registDeviceResponseBean.getData().getVideo_post_enabled());
					setPropertyFromVideoPostPropFileUploadUrlAttr(	registDeviceResponseBean.getData().getVideo_post_prop_file_upload_url());
					// The SSID is stored here, and setPropertyFromRegistDeviceResponse below
					// stores the same value again.
					Preference.setSSID(registDeviceResponseBean.getData().getSs_id());

					// Besides repeating the setters above, this writes the display order string,
					// the language settings and the locale, all from the first response.
					setPropertyFromRegistDeviceResponse(registDeviceResponseBean);

					// Modules load only after every setting is stored. The listener callbacks that
					// follow use the same required-before-latest order as registerDevice.
					loadModule(getApplicationContext());
					if(isVersionRequired()) {
						listener.onNotifyRequireBuild(
								com.brinoren.sfs.common.core.Property.getRequireBuild(),
								com.brinoren.sfs.common.core.Property.getRequireVersion(),
								com.brinoren.sfs.common.core.Property.getVersionUrl()
						);
					}else if(isVersionLatest()){
						listener.onNotifyLatestBuild(
								com.brinoren.sfs.common.core.Property.getLatestBuild(),
								com.brinoren.sfs.common.core.Property.getLatestVersion(),
								com.brinoren.sfs.common.core.Property.getVersionUrl()
						);
					}else {
						listener.onRegisterDeviceSucceeded();
					}

				} catch (Exception e) {

					Timber.e(e, "registBlackDeviceOnResponse: failed settings.");
					// Reset so that a later initializeAppIfNeeded starts over with registerDevice
					// and sends the first request again.
					isAppInitialized.set(false);
					listener.onRegisterDeviceFailed(e);
				}
			}

			@Override
			public void registBlackDeviceOnException(final Exception e) {

				// The flag was never set on this path, so the next initializeAppIfNeeded starts
				// over with registerDevice.
				isAppInitializing.set(false);
				Timber.e(e, "registBlackDeviceOnException");
				listener.onRegisterDeviceFailed(e);
			}

			@Override
			public void registBlackDeviceOnMentenance(final BaseResponseBean responseBean) {

				isAppInitializing.set(false);
				Timber.d("registBlackDeviceOnMentenance");
				// Handled like registerDevice's maintenance callback: the head's message and image
				// URL go to the listener, and isAppInitialized stays false.
				listener.onRegisterDeviceMaintainance(responseBean.getHead().getMessage(), responseBean.getHead().getMaintenance_image_url());
			}
		});
		// Nothing is returned. The caller learns the outcome only through the listener callbacks
		// above.
		registBlackDeviceTask.execute(requestBean);

	}

	/**
	 * 端末登録のレスポンスから各種設定値を設定します。
	 * @param registDeviceResponseBean 登録端末情報
	 */
	public void setPropertyFromRegistDeviceResponse(final RegistDeviceResponseBean registDeviceResponseBean) throws Exception{
		// Writes every setting derived from a registration response into the shared stores, in
		// order. Any exception propagates to the caller unchanged, including one from a setter, a
		// display index out of range or a null data block.
		try {
			com.brinoren.sfs.common.core.Property.setAcceptCountry(registDeviceResponseBean.getData().getAcceptCountry());

			setPropertyFromAndroidAttr(registDeviceResponseBean.getData().getAndroid());
			setPropertyFromFctAttr(registDeviceResponseBean.getData().getFct());
			setPropertyFromMovieAttr(registDeviceResponseBean.getData().getMovie());
			setPropertyFromPhotoAttr(registDeviceResponseBean.getData().getPhoto());
			setPropertyFromMusicAttr(registDeviceResponseBean.getData().getMusic());
			setPropertyFromBookAttr(registDeviceResponseBean.getData().getBook());
			setPropertyFromLiveAttr(registDeviceResponseBean.getData().getLive());
			setPropertyFromEventAttr(registDeviceResponseBean.getData().getEvent());
			setPropertyFromPresentAttr(registDeviceResponseBean.getData().getPresent());
			setPropertyFromWebViewAttr(registDeviceResponseBean.getData().getWebview());
			setPropertyFromAuctionAttr(registDeviceResponseBean.getData().getAuction());
			setPropertyFromNousericoncameraAttr(registDeviceResponseBean.getData().getNousericoncamera());
			setPropertyFromIinestartdateAttr(registDeviceResponseBean.getData().getIine_start_date());
			setPropertyFromSnswithnocommentAttr(registDeviceResponseBean.getData().getSns_with_nocomment());
			setPropertyFromBNIDAttr(registDeviceResponseBean.getData().getBnid());
			setPropertyFromMessageBoxAttr(registDeviceResponseBean.getData().getMessage_box());
			setPropertyFromExternalIdAttr(registDeviceResponseBean.getData().getExternalid());
			setPropertyFromLineAttr(registDeviceResponseBean.getData().getLine());
			setPropertyFromWebinquiryAttr(registDeviceResponseBean.getData().getWebinquiry());
			setPropertyFromFreeImageMenuAttr(registDeviceResponseBean.getData().getFreeimage_menu());
			setPropertyFromFreeImageMenuSmallAttr(registDeviceResponseBean.getData().getFreeimage_menu_small());
			setPropertyFromNoLiveTimeDisplayAttr(registDeviceResponseBean.getData().getNo_live_time_display());
			setPreferencesFromTagSeqAttr(registDeviceResponseBean.getData().getTab_seq());

			//contents_home_disp_orderをparseしてデフォルト順を設定
			int[] dispOrder = new int[17];
			// The contents display order is built in 17 slots, and slot 0 always holds 1. Each
			// non-null response field names the slot that receives a fixed code for its content
			// type. When two fields name the same slot, the later check overwrites the earlier,
			// and a field naming slot 0 replaces the 1.
			RegistDeviceResponseBean.ContentsHomeDispOrderAttr contentsHomeDispOrderAttr = registDeviceResponseBean.getData().getContents_home_disp_order();
			//ホーム = 1
			dispOrder[0] = 1;
			//デフォルト値が設けられていないのでアプリ固有のindexを設定
			if(contentsHomeDispOrderAttr.getHistory() != null){
				dispOrder[contentsHomeDispOrderAttr.getHistory()] = 13;
			}
			if(contentsHomeDispOrderAttr.getNews() != null){
				dispOrder[contentsHomeDispOrderAttr.getNews()] = 2;
			}
			if(contentsHomeDispOrderAttr.getMovie() != null){
				dispOrder[contentsHomeDispOrderAttr.getMovie()] = 3;
			}
			if(contentsHomeDispOrderAttr.getLive() != null){
				dispOrder[contentsHomeDispOrderAttr.getLive()] = 4;
			}
			if(contentsHomeDispOrderAttr.getMusic() != null){
				dispOrder[contentsHomeDispOrderAttr.getMusic()] = 5;
			}
			if(contentsHomeDispOrderAttr.getPlaylist() != null){
				dispOrder[contentsHomeDispOrderAttr.getPlaylist()] = 12;
			}
			if(contentsHomeDispOrderAttr.getPhoto() != null){
				dispOrder[contentsHomeDispOrderAttr.getPhoto()] = 10;
			}
			if(contentsHomeDispOrderAttr.getCustomalbum() != null){
				dispOrder[contentsHomeDispOrderAttr.getCustomalbum()] = 11;
			}
			if(contentsHomeDispOrderAttr.getBook() != null){
				dispOrder[contentsHomeDispOrderAttr.getBook()] = 6;
			}
			if(contentsHomeDispOrderAttr.getEvent() != null){
				dispOrder[contentsHomeDispOrderAttr.getEvent()] = 7;
			}
			if(contentsHomeDispOrderAttr.getPresent() != null){
				dispOrder[contentsHomeDispOrderAttr.getPresent()] = 8;
			}
			if(contentsHomeDispOrderAttr.getGoods() != null){
				dispOrder[contentsHomeDispOrderAttr.getGoods()] = 14;
			}
			if(contentsHomeDispOrderAttr.getEnquete() != null){
				dispOrder[contentsHomeDispOrderAttr.getEnquete()] = 15;
			}
			if(contentsHomeDispOrderAttr.getAuction() != null){
				dispOrder[contentsHomeDispOrderAttr.getAuction()] = 9;
			}
			if(contentsHomeDispOrderAttr.getGame() != null){
				dispOrder[contentsHomeDispOrderAttr.getGame()] = 16;
			}

			// Joins all 17 slots with commas, zeros included. Example: news at 1 and movie at 2,
			// with every other field null, gives 1,2,3 followed by fourteen 0 entries.
			String value = "";
			for(int i = 0, length = dispOrder.length; i < length; i++){
				// 要素を取得
				int element = dispOrder[i];
				// The comma goes before every element except the first. An int always prints at
				// least one digit, so value is non-empty from the second pass on.
				if(value.length() > 0){
					value += ",";
				}
				value += element;
			}

			// Stored as the single comma-separated string built above, always with 17 entries.
			com.brinoren.sfs.common.core.renewal.Preference.setContentsDispOrderString(value);

			Preference.setSSID(registDeviceResponseBean.getData().getSs_id());

			// The default language is always stored. The selected language is filled from it only
			// when the common store reports an empty selection, so an existing selection survives
			// a new registration. The read goes to the common Preference and the write to the
			// libapi Preference.
			com.brinoren.sfs.common.core.Preference.setDefaultLanguage(registDeviceResponseBean.getData().getDefault_language());
			if(com.brinoren.sfs.common.core.Preference.getSelectedLanguage().equals("")){
				com.brinoren.sfs.libapi.core.Preference.setSelectedLanguage(registDeviceResponseBean.getData().getDefault_language());
			}
            // A missing flag is stored as 0, and any other value is stored as received.
            if(registDeviceResponseBean.getData().getLanguage_setting_enabled() == null){
                com.brinoren.sfs.common.core.Preference.setLanguageSettingEnabled(0);
            }else {
                com.brinoren.sfs.common.core.Preference.setLanguageSettingEnabled(registDeviceResponseBean.getData().getLanguage_setting_enabled());
            }
			// Runs last, after the language preferences above have been written.
			new LanguageManager(getApplicationContext()).setLocale();

		} catch (Exception e) {
			// Rethrown as it is. Both registration callbacks catch it and report a failed
			// registration.
			throw e;
		}
	}

    /**
     * アプリの更新が必須かを返却します。
     * @return 必須ビルドがこのアプリより新しければtrueを、そうでなければfalseを返却します。
     */
    public boolean isVersionRequired() {

        // 登録済みの必須ビルドが、このアプリのビルドより新しい場合に更新が必須と判断する。
        int requiredBuildVersion = com.brinoren.sfs.common.core.Property.getRequireBuild();
        // Compares the required build stored by setPropertyFromAndroidAttr with VERSION_CODE.
        // Require 120 against 118 returns true, and require 118 against 118 returns false, so an
        // equal build counts as up to date.
        int currentBuildVersion = BuildConfig.VERSION_CODE;
        Timber.d("isVersionRequired: required=%d, current=%d", requiredBuildVersion, currentBuildVersion);

        if (requiredBuildVersion > currentBuildVersion) {
            return true;
        }

        return false;
    }

	/**
	 * より新しいビルドが公開されているかを返却します。
	 * @return 最新ビルドがこのアプリより新しければtrueを、そうでなければfalseを返却します。
	 */
	public boolean isVersionLatest() {

		// 登録済みの最新ビルドが、このアプリのビルドより新しい場合に最新ではないと判断する。
		int latestBuildVersion = com.brinoren.sfs.common.core.Property.getLatestBuild();
		// Same comparison for the latest build: latest 200 against 200 returns false, and only a
		// strictly greater stored build returns true.
		int currentBuildVersion = BuildConfig.VERSION_CODE;
		Timber.d("isVersionLatest: latest=%d, current=%d", latestBuildVersion, currentBuildVersion);

		if (latestBuildVersion > currentBuildVersion) {
			return true;
		}

		return false;
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param androidAttr	端末属性
	 * @throws Exception
	 */
	private void setPropertyFromAndroidAttr(final RegistDeviceResponseBean.AndroidAttr androidAttr) throws Exception {

		// The four checks run before any write, so a missing part throws with a message naming it,
		// and nothing from this attribute is stored. The version fields themselves are stored as
		// they come, without null checks.
		if (androidAttr == null) {
			throw new Exception("androidAttr is null");
		}
		if (androidAttr.getIab() == null) {
			throw new Exception("androidAttr.iab is null");
		}
		if (androidAttr.getIab().getSubscription_id() == null) {
			throw new Exception("androidAttr.iab.subscription_id is null");
		}
		if (androidAttr.getVersion() == null) {
			throw new Exception("androidAttr.version is null");
		}

		com.brinoren.sfs.common.core.Property.setSubscriptionId(androidAttr.getIab().getSubscription_id());
		com.brinoren.sfs.common.core.Property.setLatestBuild(androidAttr.getVersion().getLatest_build());
		com.brinoren.sfs.common.core.Property.setLatestComment(androidAttr.getVersion().getLatest_comment());
		com.brinoren.sfs.common.core.Property.setLatestVersion(androidAttr.getVersion().getLatest_version());
		com.brinoren.sfs.common.core.Property.setRequireBuild(androidAttr.getVersion().getRequire_build());
		com.brinoren.sfs.common.core.Property.setRequireVersion(androidAttr.getVersion().getRequire_version());
		com.brinoren.sfs.common.core.Property.setVersionUrl(androidAttr.getVersion().getUrl());
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param fctAttr		ファンフィード属性
	 */
	private void setPropertyFromFctAttr(final RegistDeviceResponseBean.FctAttr fctAttr) {
		// A null attribute returns without touching the stored values, so the results of an
		// earlier registration stay in place.
		if(fctAttr == null) return;

		//ファンフィードの会員限定設定（１：会員限定）
		if (fctAttr.getFan_feed_members_only() != null) {
			// Only the value 1 turns the flag on: 0 or 2 store false, and a null field leaves the
			// old value.
			com.brinoren.sfs.common.core.Property.setFanfeedMemberOnly(fctAttr.getFan_feed_members_only() == 1);
		}

		//写真投稿の利用可否（１：利用可）
		if (fctAttr.getPost_user_photo_enabled() != null) {
			// Same rule as the members-only flag, but the value goes to the Preference store
			// rather than to Property.
			com.brinoren.sfs.common.core.Preference.setPostUserPhotoEnabled(fctAttr.getPost_user_photo_enabled() == 1);
		}
		// The URL is stored only when it is present. Otherwise the previous value stays.
		if (fctAttr.getPost_sns_officialnews_url() != null) {
			com.brinoren.sfs.common.core.Property.setPostSnsOfficialNewsUrl(fctAttr.getPost_sns_officialnews_url());
		}
    }

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param photoAttr		フォト属性
	 */
	private void setPropertyFromPhotoAttr(final RegistDeviceResponseBean.PhotoAttr photoAttr) {

		// Presence alone decides: any PhotoAttr object stores true, even one with empty fields,
		// and null stores false.
		com.brinoren.sfs.common.core.Property.setShowPhoto(photoAttr != null);
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param musicAttr		音楽属性
	 */
	private void setPropertyFromMusicAttr(final RegistDeviceResponseBean.MusicAttr musicAttr) {

		// Same rule as the photo flag: the attribute's presence means shown.
		com.brinoren.sfs.common.core.Property.setShowMusic(musicAttr != null);
	}

	/**
	 * イベント属性（現在は設定する値なし）
	 * @param eventAttr		イベント属性
	 */
	private void setPropertyFromEventAttr(final RegistDeviceResponseBean.EventAttr eventAttr) {

		if (eventAttr == null) {
			return;
		}
	}

	/**
	 * 動画属性（現在は設定する値なし）
	 * @param movieAttr		動画属性
	 */
	private void setPropertyFromMovieAttr(final RegistDeviceResponseBean.MovieAttr movieAttr) {

		if (movieAttr == null) {
			return;
		}
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param book		本属性
	 */
	private void setPropertyFromBookAttr(final RegistDeviceResponseBean.BookAttr book) {

		// Same rule as the photo flag, applied to books.
		com.brinoren.sfs.common.core.Property.setShowBook(book != null);
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param liveAttr		ライブ属性
	 */
	private void setPropertyFromLiveAttr(final RegistDeviceResponseBean.LiveAttr liveAttr) {

		// A null attribute keeps the previous live URL. A present attribute stores its URL even
		// when that URL is null.
		if (liveAttr == null) {
			return;
		}
		com.brinoren.sfs.common.core.Property.setLiveUrl(liveAttr.getUrl());
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param presentAttr		プレゼント属性
	 */
	private void setPropertyFromPresentAttr(final RegistDeviceResponseBean.PresentAttr presentAttr) {

		// 属性またはurlが未設定の場合は空文字を設定する
		if (presentAttr == null || (presentAttr != null && ( presentAttr.getUrl() == null || presentAttr.getUrl().equals("")) )) {
			// A null attribute, a null URL and an empty URL all store the empty string, so the
			// stored value has only one form for no URL.
			com.brinoren.sfs.common.core.Property.setPresentUrl("");
			return;
		}

		com.brinoren.sfs.common.core.Property.setPresentUrl(presentAttr.getUrl());
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param webViewAttr		WebView属性
	 */
	private void setPropertyFromWebViewAttr(final RegistDeviceResponseBean.WebViewAttr webViewAttr) {

		// 属性またはurlが未設定の場合は空文字を設定する
		if (webViewAttr == null || (webViewAttr != null && ( webViewAttr.getUrl() == null || webViewAttr.getUrl().equals("")) )) {
			// The URL and the internal link are blanked together whenever the URL is null or
			// empty.
			com.brinoren.sfs.common.core.Property.setWebViewUrl("");
			com.brinoren.sfs.common.core.Property.setWebViewInternallink("");
			return;
		}

		com.brinoren.sfs.common.core.Property.setWebViewUrl(webViewAttr.getUrl());
		// The internal link is stored only together with a usable URL, and a null link becomes the
		// empty string.
		if(webViewAttr != null && webViewAttr.getInternallink() != null){
			com.brinoren.sfs.common.core.Property.setWebViewInternallink(webViewAttr.getInternallink());
		}else {
			com.brinoren.sfs.common.core.Property.setWebViewInternallink("");
		}
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param auctionAttr		オークション属性
	 */
	private void setPropertyFromAuctionAttr(final RegistDeviceResponseBean.AuctionAttr auctionAttr) {

		// 属性またはurlが未設定の場合は空文字を設定する
		if (auctionAttr == null || (auctionAttr != null && ( auctionAttr.getUrl() == null || auctionAttr.getUrl().equals("")) )) {
			// Same blanking rule as the present URL.
			com.brinoren.sfs.common.core.Property.setAuctionUrl("");
			return;
		}

		com.brinoren.sfs.common.core.Property.setAuctionUrl(auctionAttr.getUrl());
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param nousericoncamera		nousericoncamera
	 */
	private void setPropertyFromNousericoncameraAttr(final int nousericoncamera) {

		com.brinoren.sfs.common.core.Preference.setNousericoncamera(nousericoncamera);
	}

    /**
     * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
     * アプリケーションプロパティを設定します。
     * @param menu
     */
    private void setPropertyFromFreeImageMenuAttr(final String menu) {

        com.brinoren.sfs.common.core.Preference.setFreeimage_menu(menu);
    }

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param menu_small
	 */
	private void setPropertyFromFreeImageMenuSmallAttr(final String menu_small) {

		com.brinoren.sfs.common.core.Preference.setFreeimage_menu_small(menu_small);
	}

	/**
	 * iine_start_date
	 * @param iineStartDate
	 */
	private void setPropertyFromIinestartdateAttr(final String iineStartDate) {
		com.brinoren.sfs.common.core.Preference.setIine_start_date(iineStartDate);
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param lineAttr		line属性
	 */
	private void setPropertyFromLineAttr(final RegistDeviceResponseBean.LineAttr lineAttr) {

		// A null attribute or a null URL stores the empty string, so unlike in
		// setPropertyFromLiveAttr the previous value never survives here.
		if(lineAttr != null &&  lineAttr.getUrl() != null) {
			com.brinoren.sfs.common.core.Property.setLineUrl(lineAttr.getUrl());
		}else{
			com.brinoren.sfs.common.core.Property.setLineUrl("");
		}
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param webinquiryAttr		お問い合わせ属性
	 */
	private void setPropertyFromWebinquiryAttr(final RegistDeviceResponseBean.WebinquiryAttr webinquiryAttr) {

		// Same null handling as setPropertyFromLineAttr.
		if(webinquiryAttr != null &&  webinquiryAttr.getUrl() != null) {
			com.brinoren.sfs.common.core.Property.setWebinquiryUrl(webinquiryAttr.getUrl());
		}else{
			com.brinoren.sfs.common.core.Property.setWebinquiryUrl("");
		}
	}

	/**
	 * sns_with_nocomment のセット
	 * @param snswithnocommentAttr
	 */
	private void setPropertyFromSnswithnocommentAttr(final int snswithnocommentAttr) {

		com.brinoren.sfs.common.core.Preference.setSns_with_nocomment(snswithnocommentAttr);
	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param bnidAttr				BNID属性
	 */
	private void setPropertyFromBNIDAttr(final RegistDeviceResponseBean.BNIDAttr bnidAttr) {

		// A present attribute turns BNID on and copies each URL and field as received, nulls
		// included. A null attribute only turns it off, and the earlier URLs stay in the store.
		if(bnidAttr != null){
			com.brinoren.sfs.common.core.Property.setShowBNID(true);
			com.brinoren.sfs.common.core.Property.setBnidLoginUrl(bnidAttr.getLogin_url());
			com.brinoren.sfs.common.core.Property.setBnidLoginRedirectUrl(bnidAttr.getLogin_redirect_url());
			com.brinoren.sfs.common.core.Property.setBnidLogoutUrl(bnidAttr.getLogout_url());
			com.brinoren.sfs.common.core.Property.setBnidLogoutRedirectUrl(bnidAttr.getLogout_redirect_url());
			com.brinoren.sfs.common.core.Property.setBnidCreateUrl(bnidAttr.getCreate_url());
			com.brinoren.sfs.common.core.Property.setBnidCreateRedirectUrl(bnidAttr.getCreate_redirect_url());
			com.brinoren.sfs.common.core.Property.setBnidUpdateUrl(bnidAttr.getUpdate_url());
			com.brinoren.sfs.common.core.Property.setBnidUpdateBackTo(bnidAttr.getUpdate_backto());
			com.brinoren.sfs.common.core.Property.setBnidClientId(bnidAttr.getClient_id());
			com.brinoren.sfs.common.core.Property.setBnidImage(bnidAttr.getBnid_image());
			com.brinoren.sfs.common.core.Property.setBnidUnreg(bnidAttr.getBnid_unreg());
			com.brinoren.sfs.common.core.Property.setBnidDetail(bnidAttr.getBnid_detail());
		}else{
			com.brinoren.sfs.common.core.Property.setShowBNID(false);
		}

	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param externalIdAttr				ExternalID属性
	 */
	private void setPropertyFromExternalIdAttr(final RegistDeviceResponseBean.ExternalIdAttr externalIdAttr) {

		// Same pattern as BNID: presence turns ExternalID on and copies every field, and absence
		// only clears the show flag.
		if(externalIdAttr != null){
			com.brinoren.sfs.common.core.Property.setShowExternalID(true);
			com.brinoren.sfs.common.core.Property.setExternalIdLoginUrl(externalIdAttr.getLogin_url());
			com.brinoren.sfs.common.core.Property.setExternalIdLoginRedirectUrl(externalIdAttr.getLogin_redirect_url());
			com.brinoren.sfs.common.core.Property.setExternalIdCreateUrl(externalIdAttr.getCreate_url());
			com.brinoren.sfs.common.core.Property.setExternalIdCreatedRedirectUrl(externalIdAttr.getCreate_redirect_url());
			com.brinoren.sfs.common.core.Property.setExternalIdUpdateUrl(externalIdAttr.getUpdate_url());
			com.brinoren.sfs.common.core.Property.setExternalIdUpdateRedirectUrl(externalIdAttr.getUpdate_redirect_url());
			com.brinoren.sfs.common.core.Property.setExternalIdDetailUrl(externalIdAttr.getExternalid_detail());
			com.brinoren.sfs.common.core.Property.setExternalIdImageUrl(externalIdAttr.getExternalid_image());
		}else{
			com.brinoren.sfs.common.core.Property.setShowExternalID(false);
		}

	}

	/**
	 * アプリの各種設定値を格納するプロパティクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param messageBoxAttr				MessageBox属性
	 */
	private void setPropertyFromMessageBoxAttr(final RegistDeviceResponseBean.MessageBoxAttr messageBoxAttr) {

		// 属性またはurlが未設定の場合は空文字を設定する
		if (messageBoxAttr == null || (messageBoxAttr != null && ( messageBoxAttr.getUrl() == null || messageBoxAttr.getUrl().isEmpty())) ) {
			// Same blanking rule as the present URL, checked with isEmpty.
			com.brinoren.sfs.common.core.Property.setMessageBoxUrl("");
			return;
		}

		com.brinoren.sfs.common.core.Property.setMessageBoxUrl(messageBoxAttr.getUrl());
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param gfcTouchWebviewUrl				タッチWebViewのURL
	 */
	private void setPropertyFromGfcTouchWebviewUrlAttr(final String gfcTouchWebviewUrl) {

		// Stored as received, null included, with no fallback to the empty string.
		com.brinoren.sfs.common.core.Preference.setPrefGfcTouchWebviewUrl(gfcTouchWebviewUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param gfcGameTakeoverUrl				ミニゲーム引き継ぎURL
	 */
	private void setPropertyFromGfcGameTakeoverUrlAttr(final String gfcGameTakeoverUrl) {

		com.brinoren.sfs.common.core.Preference.setPrefGfcGameTakeoverUrl(gfcGameTakeoverUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param gfcGameBannerUrl				ミニゲームバナー設定
	 */
	private void setPropertyFromGfcGameBannerUrlAttr(final String gfcGameBannerUrl) {

		com.brinoren.sfs.common.core.Preference.setPrefGfcGameBannerUrl(gfcGameBannerUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param gfcGameWebviewUrl				ミニゲームプレイコンテンツ設定
	 */
	private void setPropertyFromGfcGameWebviewUrlAttr(final String gfcGameWebviewUrl) {

		com.brinoren.sfs.common.core.Preference.setPrefGfcGameWebviewUrl(gfcGameWebviewUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param gfcGameNgDevice				ミニゲ―ムＮＧデバイス設定
	 */
	private void setPropertyFromGfcGameNgDeviceAttr(final String gfcGameNgDevice) {

		com.brinoren.sfs.common.core.Preference.setPrefGfcGameNgDevice(gfcGameNgDevice);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param onSpecialTitleDisplay				スペシャルタイトル表示設定
	 */
	private void setPropertyFromOnSpecialTitleDisplayAttr(final int onSpecialTitleDisplay) {

		com.brinoren.sfs.common.core.Preference.setPrefOnSpecialTitleDisplay(onSpecialTitleDisplay);
	}

	/**
	 * アプリのタブ順を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 *
	 * レスポンスに未設定または不正な値が含まれていた場合、全てデフォルト値にします
	 *
	 * @param tabSeq		ニュースタブの表示順
	 */
	private void setPreferencesFromTagSeqAttr(final RegistDeviceResponseBean.TabSeqAttr tabSeq) {

		// 未設定または不正な値が設定されていないかチェック
		boolean displayDefaultValue = false;
		// A null tabSeq, or any bad field, sends all four keys to the defaults below. A valid one
		// overwrites all four keys with the response's values.
		if (tabSeq != null) {
			// Bad means null or greater than 4. Example: all 1, news 2, selecttag 3 and favorite 5
			// fails on favorite, so the defaults are written: key 1 gets 2, key 2 gets 1, key 3
			// gets 4 and key 4 gets 3.
			if (
					tabSeq.getAll() == null || tabSeq.getAll() > 4 ||
					tabSeq.getFavorite() == null || tabSeq.getFavorite() > 4 ||
					tabSeq.getNews() == null || tabSeq.getNews() > 4 ||
					tabSeq.getSelecttag() == null || tabSeq.getSelecttag() > 4
			) {
				displayDefaultValue = true;
			}
		} else {
			displayDefaultValue = true;
		}

		// 対象がNULL、または、不正な値が混入していた場合はデフォルト並びを適用
		// キー: 1=all, 2=news, 3=selecttag, 4=favorite
		if (displayDefaultValue) {
			com.brinoren.sfs.common.core.Preference.setTabSeq(1,2);
			com.brinoren.sfs.common.core.Preference.setTabSeq(2,1);
			com.brinoren.sfs.common.core.Preference.setTabSeq(3,4);
			com.brinoren.sfs.common.core.Preference.setTabSeq(4,3);
			return ;
		}

		// At this point all four values are known to be non-null and at most 4, so every key is
		// written.
		if(tabSeq.getAll() != null ) {
			com.brinoren.sfs.common.core.Preference.setTabSeq(1, tabSeq.getAll());
		}

		if(tabSeq.getNews() != null ) {
			com.brinoren.sfs.common.core.Preference.setTabSeq(2, tabSeq.getNews());
		}

		if(tabSeq.getSelecttag() != null ) {
			com.brinoren.sfs.common.core.Preference.setTabSeq(3, tabSeq.getSelecttag());
		}

		if(tabSeq.getFavorite() != null) {
			com.brinoren.sfs.common.core.Preference.setTabSeq(4, tabSeq.getFavorite());
		}
	}


	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param enabled		動画投稿属性を設定
	 */
	private void setPropertyFromVideoPostEnabledAttr(final Integer enabled) {

		com.brinoren.sfs.common.core.Preference.setPrefVideoPostEnabled(enabled);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param uploadUrl		動画投稿URLを設定
	 */
	private void setPropertyFromVideoPostPropFileUploadUrlAttr(final String uploadUrl) {

		com.brinoren.sfs.common.core.Preference.setPrefVideoPostPropFileUploadUrl(uploadUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param isCpi
	 */
	private void setPropertyFromCpi(final Integer isCpi) {

		com.brinoren.sfs.common.core.Preference.setPrefCpi(isCpi);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param cpiUrl
	 */
	private void setPropertyFromCpiUrl(final String cpiUrl) {

		com.brinoren.sfs.common.core.Preference.setPrefCpiUrl(cpiUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param emailValidCpiUrl
	 */
	private void setPropertyFromCpiUrlEmailValidation(final String emailValidCpiUrl) {

		com.brinoren.sfs.common.core.Preference.setPrefCpiUrlEmailValidation(emailValidCpiUrl);
	}

	/**
	 * アプリの各種設定値を格納するプレフェレンスクラスに各モジュールが必要とする
	 * アプリケーションプロパティを設定します。
	 * @param value		UIからのlive放送ステータスとlive放送開始時間を非表示にする
	 */
	private void setPropertyFromNoLiveTimeDisplayAttr(final int value) {

		com.brinoren.sfs.common.core.Preference.setNo_live_time_display(value);
	}


	/**
	 * UIスレッドの初期化処理を行います。
	 * @param activity					UIスレッドのActivity
	 */
	public static void InitializeByUIThread(Activity activity) {

		// The body runs once per process because the flag is set before the handler work. If
		// TenantApplicationUncaughtExceptionHandler throws, uiThreadHandler stays null for good,
		// and getUiThreadHandler keeps falling back to the main Looper.
		try {

			if (TenantApplication.isAlreadyInitialize) {
				return;
			}
			TenantApplication.isAlreadyInitialize = true;

			TenantApplicationUncaughtExceptionHandler.InitializeByUIThread(activity);

			// new Handler() binds to the calling thread's Looper, so this must run on the main
			// thread for the stored handler to post there.
			uiThreadHandler = new Handler();

		} catch (Exception e) {

            Timber.e(e, "InitializeByUIThread");
		}
	}


	/**
	 * アプリのコンテキストを取得します。
	 */
	public static Context getAppContext() {

		return TenantApplication.appContext;
	}


	/**
	 * アプリがフォアグランドで起動されているかを取得します。
	 * @return フォアグランドで起動されていれば true を返します。
	 */
	public static boolean isAppForeground() {

		return TenantApplication.appImportance;
	}


	/**
	 * アプリがフォアグランドで起動やバックグラウンド移行などの場合に呼び出されます。
	 */
	public static void setIsAppForeground(boolean isAppForeground) {

		TenantApplication.appImportance = isAppForeground;
	}

    /**
     * Created lazily by getTracker and kept for the life of the process.
     */
    private Tracker tracker;
    // 共通化
	private int tracker_lastmbtc;
	private int tracker_lastmbtc_membership_number;
	private int tracker_lastmbtc_membership_days;
	private int tracker_lastmbtc_membership_months;
	private String tracker_lastmbtc_admission_date_yyyymm;
	private String tracker_lastmbtc_admission_date_yyyymmdd;

    /**
     * Gets the default {@link Tracker} for this {@link TenantApplication}.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // getTracker is synchronized, so concurrent first calls create only one tracker.
        // Advertising id collection is turned on when the tracker is built.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.googleanalytics);
            // 広告IDの収集を有効化
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

	/**
	 * アプリのMBTCを更新し、スクリーン名があればトラッキングを送信
	 * @param screen	スクリーン名
	 * @param mbtc		MBTC数値
	 */
	public void sendAnalytics(String screen, final int mbtc) {

		// 最新のMBTC数値を保持
		tracker_lastmbtc = mbtc;

		// トラッキング送信が必要なければここで抜ける
		if (screen == null) {
			// The MBTC value is stored even when screen is null. Only the forwarding to
			// sendAnalytics(String) is skipped.
			return;
		}

		// 送信
		sendAnalytics(screen);
	}
    /**
     * アプリのMBTCを更新し、スクリーン名があればトラッキングを送信
     * @param screen                        スクリーン名
     * @param tracker_mbtc                    MBTC数値
	 * @param tracker_membership_number     会員番号
     */
    public void sendAnalytics(String screen, final int tracker_mbtc, final int tracker_membership_number
                            , final int tracker_membership_days, final int tracker_membership_months
                            , final String tracker_admission_date_yyyymm, final String tracker_admission_date_yyyymmdd) {
        // 最新のMBTC数値を保持
        this.tracker_lastmbtc = tracker_mbtc;
		// All six values are overwritten together, so a caller must pass every field on each call;
		// there is no partial update.
		this.tracker_lastmbtc_membership_number=tracker_membership_number;
		this.tracker_lastmbtc_membership_days=tracker_membership_days;
		this.tracker_lastmbtc_membership_months=tracker_membership_months;
		this.tracker_lastmbtc_admission_date_yyyymm = tracker_admission_date_yyyymm;
		this.tracker_lastmbtc_admission_date_yyyymmdd = tracker_admission_date_yyyymmdd;

        // トラッキング送信が必要なければここで抜ける
        if (screen == null) {
            return;
        }

        // 送信
        sendAnalytics(screen);
    }

    /**
     * スクリーンのトラッキング送信（処理なし）
     * @param screen	スクリーン名
     */
     public void sendAnalytics(String screen) {
	}

	/**
	 * AdvertisingIDを取得して送信します
	 */
	private void sendADID() {
		// getAdvertisingIdInfo blocks and must not be called on the main thread. The lookup
		// therefore runs in doInBackground, and only its result is handled in onPostExecute on the
		// main thread.
		AsyncTask<Void, Void, String> myTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try{
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
					// ad IDのopt out check
					final boolean isAdTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
					if ( isAdTrackingEnabled ) {
						// ad IDのopt outをしていないユーザーの場合

						final String id = adInfo.getId();
						// A null or empty id is treated like no id and leads to the null return
						// below.
						if ( id != null && id.length() > 0 ) {
							return id;
						}
					} else {
						// ad IDのopt outをしているユーザーの場合
						Timber.d("広告ID: オプトアウトされています");
					}
				}catch (IOException | IllegalStateException
						| GooglePlayServicesNotAvailableException
						| GooglePlayServicesRepairableException e) {

					// Play services errors and I/O failures are logged and also end in a null
					// result, so onPostExecute sends nothing.
					Timber.e(e, "sendADID");
				}

				return null;
			}
			@Override
			protected void onPostExecute(String id) {
				super.onPostExecute(id);

				// Only a non-empty id produces the second launch event, which carries the id as
				// its one-element value list.
				if ( id != null && id.length() > 0 ) {
					TrackingManager.sharedInstance().track("アプリ起動", "広告ID",new ArrayList<String>(Arrays.asList(id)), true);

					Timber.d("広告ID: "+ id);
				}
			}
		};
		myTask.execute();
	}

	/**
	 * 初回起動フラグの初期化処理を行います
	 */
	private void initFirstLaunchParam() {

		// Removes the cpi_first_launch key from the cpi_params preferences on every process start.
		// apply writes to disk asynchronously, but reads through SharedPreferences see the removal
		// at once.
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences("cpi_params", Context.MODE_PRIVATE).edit();

		editor.remove("cpi_first_launch");

		editor.apply();
	}

	public void setGlobalNaviInstance(GlobalNaviActivity activity){
		// Held weakly, so this process-wide object does not keep a destroyed activity alive.
		weakActivity = new WeakReference<>(activity);
	}

	public GlobalNaviActivity getGlobalNaviInstance(){
		// Returns null once the activity has been collected. setGlobalNaviInstance must be called
		// first, because before that weakActivity is null and this call throws
		// NullPointerException.
		return weakActivity.get();
	}


	/**
	 * ホーム画面のfragmentスタックの末尾を取り出す
	 */
	public Fragment HomePop(){
		Fragment fragment = null;

		try{
			// Copies the entries into a list to reach the one inserted last. On an empty map,
			// get(-1) throws an IndexOutOfBoundsException, which is caught, so the method returns
			// null.
			ArrayList<Map.Entry<Integer,Fragment>> fragments =  new ArrayList<>(this.stackHome.entrySet());
			fragment = fragments.get(stackHome.size() -1 ).getValue();

			// スタックから削除
			stackHome.remove(fragment.hashCode());
		}catch (NoSuchElementException | IndexOutOfBoundsException e){
			Timber.e(e, "HomePop");
		}
		return fragment;

	}
	/**
	 * コンテンツ画面のfragmentスタックの末尾を取り出す
	 */
	public Fragment ContentsPop(){
		Fragment fragment = null;

		try{
			// Same steps and empty-map result as HomePop, on stackContents.
			ArrayList<Map.Entry<Integer,Fragment>> fragments =  new ArrayList<>(this.stackContents.entrySet());
			fragment = fragments.get(stackContents.size() -1 ).getValue();

			// スタックから削除
			stackContents.remove(fragment.hashCode());
		}catch (NoSuchElementException | IndexOutOfBoundsException e){
			Timber.e(e, "ContentsPop");
		}
		return fragment;

	}
	/**
	 * その他画面のfragmentスタックの末尾を取り出す
	 */
	public Fragment EtcPop(){
		Fragment fragment = null;

		try{
			// Same steps and empty-map result as HomePop, on stackEtc.
			ArrayList<Map.Entry<Integer,Fragment>> fragments =  new ArrayList<>(this.stackEtc.entrySet());
			fragment = fragments.get(stackEtc.size() -1 ).getValue();

			// スタックから削除
			stackEtc.remove(fragment.hashCode());
		}catch (NoSuchElementException | IndexOutOfBoundsException e){
			Timber.e(e, "EtcPop");
		}
		return fragment;

	}
	/**
	 * 通知一覧画面のfragmentスタックの末尾を取り出す
	 */
	public Fragment NoticationPop(){
		Fragment fragment = null;

		try{
			// Same steps and empty-map result as HomePop, on stackNotification.
			ArrayList<Map.Entry<Integer,Fragment>> fragments =  new ArrayList<>(this.stackNotification.entrySet());
			fragment = fragments.get(stackNotification.size() -1 ).getValue();

			// スタックから削除
			stackNotification.remove(fragment.hashCode());
		}catch (NoSuchElementException | IndexOutOfBoundsException e){
			Timber.e(e, "NoticationPop");
		}
		return fragment;

	}
	/**
	 * マイページ画面のfragmentスタックの末尾を取り出す
	 */
	public Fragment MyPagePop(){
		Fragment fragment = null;

		try{
			// Same steps and empty-map result as HomePop, on stackMyPage.
			ArrayList<Map.Entry<Integer,Fragment>> fragments =  new ArrayList<>(this.stackMyPage.entrySet());
			fragment = fragments.get(stackMyPage.size() -1 ).getValue();

			// スタックから削除
			stackMyPage.remove(fragment.hashCode());
		}catch (NoSuchElementException | IndexOutOfBoundsException e){
			Timber.e(e, "MyPagePop");
		}
		return fragment;

	}


	/**
	 * Task stack taskstackの先頭
	  * @return
	 */
	public Map<Integer,Fragment> getStack(){

		Map<Integer,Fragment> stack = null;

        // The first element of tasks picks the map, and an empty tasks list makes getFirst throw
        // NoSuchElementException, which is not caught here. Every TASK value has a case, so a
        // non-empty list always yields a map.
        switch (tasks.getFirst()) {
            case HOME:
                stack = stackHome;
                break;
            case CONTENTS:
                stack = stackContents;
                break;
            case NOTIFICATION:
                stack = stackNotification;
                break;
            case MYPAGE:
                stack = stackMyPage;
                break;
            case ETC:
                stack = stackEtc;
                break;
        }

		return stack;
	}

	public Fragment StackPop(){

		Fragment fragment = null;
		// Picks the map by the first task, as getStack does, then delegates to the matching pop
		// method, which returns null for an empty map.
		switch (tasks.getFirst()) {
			case HOME:
                fragment = HomePop();
				break;
			case CONTENTS:
                fragment = ContentsPop();
				break;
			case NOTIFICATION:
                fragment = NoticationPop();
				break;
			case MYPAGE:
                fragment = MyPagePop();
				break;
			case ETC:
                fragment = EtcPop();
				break;
        }
		return fragment;
	}

    /**
     * Taskごとのfragmentをiterator で回して全部のfragmentをdetach 処理
     */
    public void allDetach(FragmentTransaction transaction){

        // Detaches only the maps of tasks present in the list, once for each time a task appears.
        // The transaction is not committed here, so the caller has to commit it.
        for (TASK task: this.tasks) {
            Map<Integer,Fragment> stack = null;
            switch (task){
                case HOME:
                    stack = this.stackHome;
                break;
                case CONTENTS:
                    stack = this.stackContents;
                break;
                case NOTIFICATION:
                    stack = this.stackNotification;
                break;
                case MYPAGE:
                    stack = this.stackMyPage;
                break;
                case ETC:
                    stack = this.stackEtc;
                break;
            }
            // Every TASK constant has a case above, so stack is non-null for any task taken from
            // the list.
            for(Map.Entry<Integer, Fragment> entry: stack.entrySet()){
                transaction.detach(entry.getValue());
            }
        }
	}

	/**
	 * TASK別のfragment stack
	 */
	public Map<Integer,Fragment> getStacksForTask(TASK key){

		Map<Integer,Fragment> stack = null;
		// A plain lookup with a case for every TASK value. A null key throws NullPointerException
		// at the switch.
		switch (key){
			case HOME:
				stack = this.stackHome;
				break;
			case CONTENTS:
				stack = this.stackContents;
				break;
			case NOTIFICATION:
				stack = this.stackNotification;
				break;
			case MYPAGE:
				stack = this.stackMyPage;
				break;
			case ETC:
				stack = this.stackEtc;
				break;
		}
		return stack;
	}

	/**
	 * 現在のtaskのstackの先頭のfragment を全てremove する
	 * removeしたあとに　stackをクリア taskはクリアしない
	 */
	public void deleteFirstTaskStacks(FragmentTransaction transaction){
		// Works on the first task only: each of its fragments is removed in the given transaction,
		// which is committed here. The map is then cleared, while tasks keeps its entries.
		TASK task = this.tasks.getFirst();
		Map<Integer,Fragment> stacks = this.getStacksForTask(task);
		for(Map.Entry<Integer, Fragment> entry : stacks.entrySet()){
			transaction.remove(entry.getValue());
		}
		// commit
		transaction.commit();
		// stack clear
		stacks.clear();
	}

	/**
	 * 各stackの中身と taskの中身を空にする
	 */
	public void taskStackAllClear(){
		// Clears only the maps of tasks listed in tasks, then empties the list. A map whose task
		// is not in the list keeps its fragments.
		for(TASK task: this.tasks){
			Map<Integer,Fragment> stacks = this.getStacksForTask(task);
			// stack クリア
			stacks.clear();
		}
		// task クリア
		this.tasks.clear();
	}

	/**
	 * タスクと各stackの中身をログに出力する
	 */
	public void DumpTaskStack() {
		// Builds one multi-line string and logs it with a single Timber call.
		StringBuilder sb = new StringBuilder();

		sb.append("\nTasks:\n");
		for (TASK task : tasks) {
			sb.append("  " + task.toString() + "\n");
		}

		// Each map is copied to a list and reversed, so under each heading the fragment inserted
		// last prints first, followed by its integer key.
		List<Map.Entry<Integer,Fragment>> stack_home = new ArrayList<>(this.stackHome.entrySet());
		List<Map.Entry<Integer,Fragment>> stack_contents = new ArrayList<>(this.stackContents.entrySet());
		List<Map.Entry<Integer,Fragment>> stack_etc = new ArrayList<>(this.stackEtc.entrySet());
		List<Map.Entry<Integer,Fragment>> stack_notification = new ArrayList<>(this.stackNotification.entrySet());
		List<Map.Entry<Integer,Fragment>> stack_mypage = new ArrayList<>(this.stackMyPage.entrySet());
		// 出力を先頭要素からにするためstackの中身を反転
		Collections.reverse(stack_home);
		Collections.reverse(stack_contents);
		Collections.reverse(stack_etc);
		Collections.reverse(stack_notification);
		Collections.reverse(stack_mypage);

		sb.append("Home:\n");
		for (Map.Entry<Integer,Fragment> f : stack_home) {
			sb.append("  " + f.getValue().getClass().getSimpleName() + String.format("(%d)", f.getKey()) + "\n");
		}

		sb.append("Contents:\n");
		for (Map.Entry<Integer,Fragment> f : stack_contents) {
			sb.append("  " + f.getValue().getClass().getSimpleName() + String.format("(%d)", f.getKey()) + "\n");
		}

		sb.append("Etc:\n");
		for (Map.Entry<Integer,Fragment> f : stack_etc) {
			sb.append("  " + f.getValue().getClass().getSimpleName() + String.format("(%d)", f.getKey()) + "\n");
		}

		sb.append("Notification:\n");
		for (Map.Entry<Integer,Fragment> f : stack_notification) {
			sb.append("  " + f.getValue().getClass().getSimpleName() + String.format("(%d)", f.getKey()) + "\n");
		}

		sb.append("MyPage:\n");
		for (Map.Entry<Integer,Fragment> f : stack_mypage) {
			sb.append("  " + f.getValue().getClass().getSimpleName() + String.format("(%d)", f.getKey()) + "\n");
		}
        Timber.d("DumpTaskStack: " + sb.toString());
	}
	/**
	 * Each constant carries the id of a button layout from R.id, returned by getValue. The stack
	 * methods in this class switch on the constant itself and never read the id.
	 */
	public enum TASK {
		HOME(R.id.home_button_layout),
		CONTENTS(R.id.contents_button_layout),
		NOTIFICATION(R.id.notify_button_layout),
		MYPAGE(R.id.mypage_button_layout),
		ETC(R.id.etc_button_layout);
		private int value = 0;
		TASK(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}

}
