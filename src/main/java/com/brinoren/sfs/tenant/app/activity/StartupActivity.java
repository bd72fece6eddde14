/*
 * Shows a splash screen and opens the next screen only after two conditions are met: at least one
 * second has passed, and the device's country has been checked and registered. onResume handles
 * the phone-state permission where the platform requires it, then onResumeStartupProcess asks the
 * application to initialize and starts a timer thread. This activity implements the application's
 * device-registration listener. On success it sets WebView cookies, then fetches the country code
 * and registers it. The timer and the registration callback both call launchTopActivityIfEnabled,
 * which picks a destination from the language setting and the launch intent. onPause finishes the
 * splash once a destination intent exists.
 */
package com.brinoren.sfs.tenant.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.brinoren.sfs.common.core.renewal.Preference;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.ForceVersionUpDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.common.ui.dialog.NormalVersionUpDialog;
import com.brinoren.sfs.libapi.bean.request.GetCountryCdRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistCountryCdRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistCountryCdResponseBean;
import com.brinoren.sfs.libapi.task.GetCountryCdTask;
import com.brinoren.sfs.libapi.task.RegistCountryCdTask;
import com.brinoren.sfs.libapi.task.listener.GetCountryCdTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistCountryCdTaskListener;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.BuildConfig;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.activity.SelectLanguageActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.messagebox.activity.MessageBoxActivity;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment;
import com.brinoren.sfs.tenant.module.pushnotification.SfsPushNotificationModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Arrays;

import jp.appAdForce.android.AdManager;

import timber.log.Timber;

public class StartupActivity extends TenantBaseActivity implements TenantApplication.OnRegisterDeviceListener{



	/**
	 * Minimum splash time. The timer thread started in onResumeStartupProcess sleeps this long
	 * before it sets isOverSplashDisplayTime.
	 */
	private static final long MIN_SPLASH_DISPLAY_TIME_MILLIS = 1000;

	private long startDisplayTimeMillis = 0;
	/**
	 * This flag and the next one must both be true before launchTopActivityIfEnabled goes past its
	 * guard. This one is written by the background timer thread.
	 */
	private boolean isOverSplashDisplayTime = false;
	/**
	 * Set in the country-code callback when the code is on the accept list, or when no accept list
	 * is configured.
	 */
	private boolean isCompletedRegistDeviceAcceptCountry = false;

	/**
	 * Both version dialogs are cached, so repeated notifications reuse one instance and show it
	 * only when it is not already added.
	 */
	private ForceVersionUpDialog forceVersionUpDialog;
	private NormalVersionUpDialog normalVersionUpDialog;

	/**
	 * Created with the activity, so it posts to the main thread. The timer thread uses it to run
	 * the launch check there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Request code compared in onRequestPermissionsResult to recognise the phone-state permission
	 * result.
	 */
	private static int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	private static int PERMISSION_REQUEST_CODE_FOX = 2;
	/**
	 * Set after the first permission result arrives. The next onResume then does not prompt again
	 * after a denial, which would otherwise re-open the prompt on every resume.
	 */
	private boolean isAlreadyPermissionConfirmed = false;
	/**
	 * Also read in onPostResume to decide whether push notifications are initialized.
	 */
	private boolean isReadPhoneStatePermitted = false;

	/**
	 * Routing inputs read from the launch intent. A non-null activityStartIntent means a
	 * destination has been chosen, and onPause then finishes this activity.
	 */
	boolean notificationStart = false;
	boolean urlSchemeStart = false;
	Intent activityStartIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		startDisplayTimeMillis = System.currentTimeMillis();

		try {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_startup);

			ImageView view = (ImageView)findViewById(R.id.splashImage);
			if(view != null) {
				// The splash drawable is looked up by the name "splash" at runtime, so whichever
				// drawable with that name is packaged is the one shown.
				view.setImageResource(getResources().getIdentifier("splash", "drawable", getPackageName()));
			}

			// Before Lollipop the CookieSyncManager instance must be created before it can sync.
			// From Lollipop on, CookieManager.flush persists cookies directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				Log.d("StartUpActivity", "Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP");
				CookieSyncManager.createInstance(this);
				CookieManager.getInstance().setAcceptCookie(true);
				CookieManager.getInstance().removeExpiredCookie();
				CookieSyncManager.getInstance().sync();
			} else {
				Log.d("StartUpActivity", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP");
				CookieManager.getInstance().setAcceptCookie(true);
				CookieManager.getInstance().flush();
			}

			// Runs on every onCreate. The conversion is sent only for one tenant id.
			sendFoxConversion();

			final Intent intent = getIntent();
			// Boolean extra carried by notification launches. It makes launchTopActivityIfEnabled
			// read START_SCREEN_CLASS and the other extras.
			notificationStart = intent.getBooleanExtra("NOTIFICATION_START", false);

			// A VIEW action means the app was opened through a URL. Its data URI is examined later
			// in launchTopActivityIfEnabled.
			if(Intent.ACTION_VIEW.equals(intent.getAction())) {
				urlSchemeStart = true;
			}

		} catch(Exception e){
			// Setup failures are only printed. The activity keeps running with whatever state was
			// set before the exception.
			e.printStackTrace();
		}
	}

	private void sendFoxConversion(){
		if(Property.getTenantId().equals("toei")) {
			AdManager adManager = new AdManager(this);
			adManager.sendConversion("default");
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {
			super.onPostCreate(savedInstanceState);
			TenantApplication application = (TenantApplication) this.getApplication();
			// Modules are loaded after onCreate has completed, with this activity passed to the
			// application.
			application.loadModulesIfNeeded(this);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(Property.getTenantId().equals("toei")) {
			AdManager adManager = new AdManager(this);
			// Unlike the conversion in onCreate, this is sent on every resume, with the original
			// launch intent.
			adManager.sendReengagementConversion(getIntent());
		}

		// Runtime permissions start at API 23. At API 22 and below the manifest grant applies at
		// install, so the permission is treated as held and startup proceeds.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			isReadPhoneStatePermitted = true;
			onResumeStartupProcess();
		} else {
			checkReadPhoneStatePermission();
		}
	}

	/**
	 * Requests the permission only once. The result goes to onRequestPermissionsResult, and the
	 * following onResume calls this again. Traced: first resume is denied, so a request is made;
	 * if the user grants, the next resume passes the check and starts the startup process; if the
	 * user denies, isAlreadyPermissionConfirmed is true and later resumes do nothing further.
	 */
	protected void checkReadPhoneStatePermission() {
		int permissionCheckResult = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
		if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
			isReadPhoneStatePermitted = false;
			if (!isAlreadyPermissionConfirmed) {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		} else {
			isReadPhoneStatePermitted = true;
			onResumeStartupProcess();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			// Only the phone-state request code is handled. Results for any other code are ignored
			// on API 23 and above.
			if (PERMISSIONS_REQUEST_READ_PHONE_STATE == requestCode) {
				isAlreadyPermissionConfirmed = true;
				// An interrupted request delivers empty results
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					isReadPhoneStatePermitted = true;
					// onResume runs after this callback and starts the startup process.
				} else {
					isReadPhoneStatePermitted = false;
					showNotGrantedPermissions();
				}
			}
		}
	}

	/**
	 * May run on every resume that passes the permission check. Each call starts a new timer
	 * thread.
	 */
	protected void onResumeStartupProcess() {
		try {
			if (isGooglePlaySupported()) {
				TenantApplication app = (TenantApplication) this.getApplication();
				app.initializeAppIfNeeded(this);
			} else {
				Timber.d("Google Play does not supported.");
			}

			TenantApplication application = (TenantApplication) getApplication();
			// Cleared so that the launch check is allowed to start TopActivity on this pass.
			application.setAlreadyDisplayTop(false);

			// Sleeping on a background thread keeps the splash responsive. The launch check is
			// then posted to the main thread because it starts activities.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(MIN_SPLASH_DISPLAY_TIME_MILLIS);
					} catch (InterruptedException e) {
						// An interrupt only shortens the wait. The flag below is still set.
						e.printStackTrace();
					}
					isOverSplashDisplayTime = true;
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							launchTopActivityIfEnabled();
						}
					});
				}
			}).start();

		} catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostResume() {
		try {
			super.onPostResume();
			// プッシュ通知設定のデフォルト値をセット
			Preference.setDefaultPushNotificationV2();
			// Skipped on the resume that triggers the permission prompt. The resume after the
			// permission is granted initializes push notifications.
			if (isReadPhoneStatePermitted) {
				SfsPushNotificationModule.checkAndInitialize(this);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	private boolean isGooglePlaySupported(){
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS counts as unsupported. That skips app initialization here
		// and makes onPause finish the activity.
		return resultCode == ConnectionResult.SUCCESS;
	}

	private void launchTopActivityIfEnabled(){
		Timber.d("launchTopActivityIfEnabled: %s, %s", isOverSplashDisplayTime, isCompletedRegistDeviceAcceptCountry);

		// Called by both the timer and the registration callback, so whichever finishes second
		// gets past this guard. Example: if registration succeeds at 400 ms, the launch waits for
		// the timer at 1000 ms. If registration succeeds at 3000 ms, the timer's call returns here
		// and the registration callback launches.
		if(!isOverSplashDisplayTime || !isCompletedRegistDeviceAcceptCountry) {
			return;
		}

		// The language picker opens when the setting value is 1 and no language has been stored
		// yet (empty string). NO_HISTORY keeps the picker off the back stack.
		if(com.brinoren.sfs.common.core.Preference.getLanguageSettingEnabled() == 1 && com.brinoren.sfs.common.core.Preference.getSelectedLanguage().equals("")){
			activityStartIntent = SelectLanguageActivity.createIntent(this);
			activityStartIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(activityStartIntent);
		}
		else {
			LanguageManager languageManager = new LanguageManager(getApplicationContext());
			// Re-applies the stored language before any content screen opens.
			languageManager.setLanguage(languageManager.getCurrentLanguage());

			final Intent intent = getIntent();
			String action = intent.getStringExtra("action");
			if(action != null && action.equals("moviedetail")) {
				// A "moviedetail" action extra opens movie detail directly, using
				// pack_contents_id, which defaults to 0.
				activityStartIntent = ActivityLinker.pushMovieDetailActivity(this, intent.getIntExtra("pack_contents_id", 0));
			}
			else {
				TenantApplication application = (TenantApplication)getApplication();
				// Requiring a null activityStartIntent stops a second TopActivity start if this
				// check runs twice in one activity instance.
				if(!application.isAlreadyDisplayTop() && activityStartIntent==null) {
					activityStartIntent = TopActivity.createIntent(this);
					if(notificationStart) {
						final Intent notificationintent = getIntent();
						// For message-box notifications, a back stack of TopActivity then
						// MessageBoxActivity is built so that Back returns to the top screen. The
						// early return skips the startActivity call at the end.
						if (notificationintent.getStringExtra("START_SCREEN_CLASS").equals(MessageBoxActivity.class.getName())) {
							activityStartIntent = new Intent(this, MessageBoxActivity.class);
							// Defaults to -1 when the notification carries no message id.
							int messageId = notificationintent.getIntExtra("message_id", -1);
							activityStartIntent.putExtra("message_id", messageId);
							TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
							Intent stackBuilderIntent = TopActivity.createIntent(this);
							stackBuilderIntent.putExtra("NOTIFICATION_START", true);
							stackBuilder.addNextIntent(stackBuilderIntent);
							stackBuilder.addNextIntent(activityStartIntent);
							stackBuilder.startActivities();
							return;
						} else {
							// Any other notification target forwards every extra of the launch
							// intent to TopActivity.
							activityStartIntent.putExtras(notificationintent);
						}
					} else if(urlSchemeStart){
						Uri data = getIntent().getData();
						//cpi
						if(data != null){
							// One specific host gets the special handling below. A URL with no
							// data URI starts TopActivity with no extras.
							if("gfc-cpi".equals(data.getHost())){
								Context context = getBaseContext();
								SharedPreferences sharedPreferences = context.getSharedPreferences("cpi_params", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// 初回起動フラグが未保存の場合のみ保存する
								if(!sharedPreferences.contains("cpi_first_launch")){
									// Written only once. Later launches through the same host
									// leave the stored flag untouched.
									editor.putBoolean("cpi_first_launch",true);
									editor.apply();
								}

								// Reuses the notification-start extras, naming MyPageFragment as
								// the start screen. It also passes the host and the "url" query
								// parameter, which is null when absent.
								activityStartIntent.putExtra("NOTIFICATION_START", true);
								activityStartIntent.putExtra("START_SCREEN_CLASS", MyPageFragment.class.getName());
								activityStartIntent.putExtra("scheme_host",data.getHost());
								activityStartIntent.putExtra("scheme_query",data.getQueryParameter("url"));
							} else {
								// Other hosts only mark the launch as a notification start.
								activityStartIntent.putExtra("NOTIFICATION_START", true);
							}
						}
					}
					startActivity(activityStartIntent);
				}
			}

		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();

			// Finishing after a destination is chosen keeps the splash out of the back stack.
			// Without Google Play the activity finishes even though no destination was chosen.
			if(activityStartIntent != null ) {
				finish();
			}
			else {
				if(!isGooglePlaySupported()) {
					finish();
				}
			}

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onRegisterDeviceSucceeded() {
		Timber.d("onRegisterDeviceSucceeded");

		// Cookies are set and persisted before the country check, so web pages opened after launch
		// already carry the stored session values.
		setAuctionCookie(); //オークションサイトクッキー
		setMessageBoxCookie(); //メッセージボックスクッキー
		cookieUpdate(); //クッキー更新

		// 現在の国コードを取得
		checkAcceptCountryAsync();

	}


	/**
	 * Chains two requests: fetch the country code, then register it. Only a successful
	 * registration calls the launch check. Every failure or rejection reveals the not-available
	 * view instead.
	 */
	private void checkAcceptCountryAsync(){
		Timber.d("checkAcceptCountryAsync");
		GetCountryCdRequestBean requestBean = new GetCountryCdRequestBean();
		GetCountryCdTask task = new GetCountryCdTask();
		task.setListener(new GetCountryCdTaskListener() {
			@Override
			public void getCountryCdOnResponse(final String countryCode) {
				Timber.d("getCountryCdOnResponse: %s", countryCode);
				try {
					String[] countrys = com.brinoren.sfs.common.core.Property.getAcceptCountry();
					// A null or empty accept list means there is no country restriction.
					if(countrys != null && countrys.length != 0) {
						if (Arrays.asList(countrys).contains(countryCode)) {
							// The flag is set before registration, so a timer that expires after
							// this point launches even while the registration request is still
							// pending.
							isCompletedRegistDeviceAcceptCountry = true;
						} else {
							showNotAvailableInYourCountry();
							return;
						}
					} else {
						isCompletedRegistDeviceAcceptCountry = true;
					}
					// 国コード
					RegistCountryCdRequestBean requestBean = new RegistCountryCdRequestBean();
					// The code is registered whether it was checked against a list or accepted
					// because no list exists.
					requestBean.setCountry_cd(countryCode);
					RegistCountryCdTask task = new RegistCountryCdTask();
					task.setListener(new RegistCountryCdTaskListener() {
						@Override
						public void registCountryCdOnResponse(RegistCountryCdResponseBean response) {
							launchTopActivityIfEnabled();
						}

						@Override
						public void registCountryCdOnException(Exception e) {
							Timber.e(e, "registCountryCdOnException");
							showNotAvailableInYourCountry();
						}

						@Override
						public void registCountryCdOnMentenance(BaseResponseBean response) {
							Timber.d("registCountryCdOnMentenance");
							showNotAvailableInYourCountry();
						}
					});
					task.execute(requestBean);
				} catch (Exception e) {
					Timber.e(e, "getCountryCdOnResponse");
					showNotAvailableInYourCountry();
				}
			}

			@Override
			public void getCountryCdOnException(final Exception e) {
				Timber.e(e, "getCountryCdOnException");
				showNotAvailableInYourCountry();
			}
		});
		task.execute(requestBean);
	}


	private void showNotAvailableInYourCountry(){
		// Only makes a layout view visible. The activity stays open, and the launch check is not
		// called from here.
		View view = findViewById(R.id.notAvailableInYourCountry);
		view.setVisibility(View.VISIBLE);
	}


	private void showNotGrantedPermissions(){
		View view = findViewById(R.id.notGrantedPermissions);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRegisterDeviceFailed(Exception exception) {
		Timber.d("onRegisterDeviceFailed");

		// The error dialog's close button dismisses it and finishes the splash, ending startup.
		showError(exception, new ErrorDialog.OnButtonClickListener() {
			@Override
			public void onCloseButtonClick(ErrorDialog dialog) {
				dialog.dismiss();
				StartupActivity.this.finish();
			}
		});
	}


	@Override
	public void onRegisterDeviceMaintainance(String maintenanceMessage, String maintenanceUrl) {
		Timber.d("onRegisterDeviceMaintainance");

		// The maintenance message and URL go to the dialog. Closing it finishes the splash.
		showMaintain(maintenanceMessage, new MaintenanceDialog.OnButtonClickListener() {
			@Override
			public void onCloseButtonClick(MaintenanceDialog dialog) {
				dialog.dismiss();
				StartupActivity.this.finish();
			}
		}, maintenanceUrl);
	}

	@Override
	public void onNetworkDisconnected() {
		Timber.d("onNetworkDisconnected");

		// Not cancelable, so only the OK button dismisses it. The dismiss listener then finishes
		// the activity.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_offline_title)
				.setMessage(R.string.dialog_offline_message)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_offline_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				StartupActivity.this.finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onNotifyRequireBuild(int requireBuild, String requireVersionName, final String requireVersionUrl) {
		Timber.d("onNotifyRequireBuild: versionCode=%d, versionName=%s, versionUpUrl=%s", requireBuild, requireVersionName, requireVersionUrl);

		// The dialog is built once, with the first version name and URL. Later calls reuse it, so
		// a different URL passed later is not picked up.
		if(forceVersionUpDialog == null) {
			forceVersionUpDialog = new ForceVersionUpDialog();
			forceVersionUpDialog.setRequireVersionName(requireVersionName);
			forceVersionUpDialog.setOnButtonClickListener(new ForceVersionUpDialog.OnButtonClickListener() {
				@Override
				public void onForceVersionUpButtonClick(ForceVersionUpDialog dialog) {
					Timber.d("onForceVersionUpButtonClick");
					// Opens the update URL in an external viewer. The dialog and the splash stay
					// in place.
					StartupActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requireVersionUrl)));
				}
			});
		}
		if(!forceVersionUpDialog.isAdded()) {
			forceVersionUpDialog.show(StartupActivity.this);
		}
	}

	@Override
	public void onNotifyLatestBuild(int latestBuild, String latestVersionName, final String latestVersionUrl) {
		Timber.d("onNotifyLatestBuild: versionCode=%d, versionName=%s, versionUpUrl=%s, currentVer=%s", latestBuild, latestVersionName, latestVersionUrl, BuildConfig.VERSION_CODE);
		// Compares Property.getLatestBuild(), not the latestBuild parameter, with the running
		// version code. Example: a stored value of 120 against a running 115 shows the dialog; 115
		// against 115 shows nothing.
		if(com.brinoren.sfs.common.core.Property.getLatestBuild() > BuildConfig.VERSION_CODE) {

			if (normalVersionUpDialog == null) {
				normalVersionUpDialog = new NormalVersionUpDialog();
				normalVersionUpDialog.setOnButtonClickListener(new NormalVersionUpDialog.OnButtonClickListener() {
					@Override
					public void onVersionUpButtonClick(NormalVersionUpDialog dialog) {
						Timber.d("onVersionUpButtonClick");
						// The link comes from Property.getVersionUrl(), not from the
						// latestVersionUrl argument.
						StartupActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(com.brinoren.sfs.common.core.Property.getVersionUrl())));
					}

					@Override
					public void onNoButtonClick(NormalVersionUpDialog dialog) {
						Timber.d("onNoButtonClick");
						// Declining the update continues startup along the same path as a
						// successful device registration.
						StartupActivity.this.onRegisterDeviceSucceeded();
					}
				});
			}
			if (!normalVersionUpDialog.isAdded()) {
				normalVersionUpDialog.show(StartupActivity.this);
			}

		}
	}


	/**
	 * Acts only when a redirect URL, a stored session string and existing cookies for that URL are
	 * all present. Both strings are split on ';' and each stored pair missing from the cookies is
	 * set. Example: stored "a=1; b=2" and cookies "a=1; c=3" set only "b=2".
	 */
	private void setAuctionCookie(){
		String url = com.brinoren.sfs.common.core.Preference.getPrefAuctionLoginReirectUrl();
		if(url == null || url.isEmpty()){
			Log.d("StartUpActivity","prefAuctionSessionKey == nullかisEmpty");
		}else {
			String prefSessionKey = com.brinoren.sfs.common.core.Preference.getPrefAuctionTopSessionKey();
			if(prefSessionKey == null || prefSessionKey.isEmpty()){
				Log.d("StartUpActivity","prefAuctionSessionKey == nullかisEmpty");
			}else{

				String cookieData = CookieManager.getInstance().getCookie(url);
				// When no cookie exists yet for the URL, none of the stored pairs are written.
				if(cookieData == null || cookieData.isEmpty()){
					Log.d("StartUpActivity","prefAuctionSessionKey == nullかisEmpty");
				}else {
					Log.d("StartUpActivity","cookieData : " + cookieData);
					boolean cookieMissing = true;
					String[] cookie = cookieData.split(";");
					String[] serverCookie = prefSessionKey.split(";");
					for(String tempCookieName : serverCookie){
						cookieMissing = true;
						String cookieVal = tempCookieName.trim();
						for(String cookieValue : cookie){
							if(cookieValue.trim().equals(cookieVal)){
								//Match
								cookieMissing = false;
								break;
							}
						}

						//set-cookie
						if(cookieMissing){
							CookieManager.getInstance().setCookie(url,cookieVal);
						}
					}

					// Persists the newly set cookies, using the sync mechanism that matches the
					// API level.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						CookieSyncManager.getInstance().sync();
						CookieManager.getInstance().removeExpiredCookie();
					}else {
						CookieManager.getInstance().flush();
					}
				}

			}

		}

	}

	/**
	 * Sets the stored session key as a single cookie when it is not already present for the
	 * message box URL. Example: the stored value "sid=abc;" becomes "sid=abc". Existing cookies
	 * "x=1; sid=abc" leave it unchanged, while no cookies at all set it directly.
	 */
	private void setMessageBoxCookie(){
		String url = com.brinoren.sfs.common.core.Property.getMessageBoxUrl();
		if(url == null || url.isEmpty()){
			Timber.d("ReceiveBoxUrl == nullかisEmpty");
		}
		else {
			String prefSessionKey = com.brinoren.sfs.common.core.Preference.getPrefReceiveBoxSessionKey();
			if(prefSessionKey == null || prefSessionKey.isEmpty()){
				Timber.d("prefSessionKey == null or isEmpty");
			}
			else{
				//セミコロン削除
				String clearSessionKey = prefSessionKey.replace(";","").trim();

				String cookieData = CookieManager.getInstance().getCookie(url);
				if(cookieData == null || cookieData.isEmpty()) {
					Timber.d("message_box cookieData == null or isEmpty");
					CookieManager.getInstance().setCookie(url,clearSessionKey);
				}
				else{

					boolean cookieMissing = true;
					// Matching is exact per trimmed entry, so "sid=abd" in the cookies does not
					// count as a match for "sid=abc".
					String[] cookie = cookieData.split(";");

					//セッションキーが既にクッキーにあるか確認
					for(String value : cookie){
						if(clearSessionKey.equals(value.trim())){
							//一致した場合
							cookieMissing = false;
							break;
						}
					}

					if(cookieMissing){
						CookieManager.getInstance().setCookie(url,clearSessionKey);
					}

				}
			}

		}
	}

	private void cookieUpdate(){
		// Flushes the cookies set just before. Below Lollipop, expired cookies are also removed
		// after the sync.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().flush();
		}
		else {
			CookieSyncManager.getInstance().sync();
			CookieManager.getInstance().removeExpiredCookie();
		}
	}

}
