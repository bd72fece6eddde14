/*
 * Top screen that dispatches launch intents and coordinates several one-shot flows. onCreate and
 * onNewIntent read intent extras and start either the subscription purchase flow or the restore
 * flow through inappbillingModule, and isRequesting keeps a second flow from starting while one is
 * pending. On devices below API 16, onStart and onActivityResult share two flags that decide when
 * SupportOutActivity is launched. onResume either fetches app-start images for the description
 * screen, a one-time step driven by a Preference flag, or runs a personal-info check once per
 * install. It then reapplies the locale.
 */
package com.brinoren.sfs.tenant.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.libapi.bean.request.renewal.GetAppstartImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetAppstartImageResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetAppstartImageTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetAppstartImageTask;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDescriptionActivity;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.premium.fragment.PersonalInfoSettingDialogFragment;
import com.brinoren.sfs.tenant.module.premium.module.PersonalInfoCheck;
import com.brinoren.sfs.tenant.module.premium.module.PersonalInfoCheckListener;
import com.brinoren.sfs.tenant.module.renewal.notify.activity.SupportOutActivity;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;

import timber.log.Timber;

public class TopActivity extends GlobalNaviActivity
{
	public static int ACTION_FEED_LIST = 1;

	/**
	 * Set when a billing flow starts and cleared by each of its terminal callbacks and by onStart;
	 * the progress callbacks leave it untouched.
	 */
	private boolean isRequesting = false;

	/**
	 * Boolean intent extra keys that onNewIntent reads to pick a billing flow.
	 */
	private static final String PARAM_RESTORE_SUBSCRIPTION = "restore_subscription";
	private static final String PARAM_TO_BE_MEMBER = "to_be_member";

	/**
	 * True from the moment SupportOutActivity is launched until its result arrives in
	 * onActivityResult, which keeps onStart from launching it twice.
	 */
	private boolean supportOutActivityFlag = false;

	/**
	 * Set when any other activity returns a result; the next onStart consumes it by clearing it
	 * instead of launching SupportOutActivity.
	 */
	private boolean supportOutSkipFlag = false;

	/**
	 * Loaded from Preference in onCreate; true means the description screen is still due, and it
	 * is cleared in memory and in Preference once it has been handled.
	 */
	private boolean displayDescription;

	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent(context, TopActivity.class);
		// CLEAR_TOP removes any activities above an existing TopActivity in the task so that
		// TopActivity comes back to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * メイン画面からIABを起動するIntentを作成する。
	 * このIntentを{@link #startActivity(Intent)}で起動すると、
	 * 最初からサブスクリプション会員登録用のIABが起動する。
	 */
	public static Intent createTobeMemberIntent(Context context)
	{
		Intent intent = new Intent(context, TopActivity.class);
		// setFlags replaces every flag, and SINGLE_TOP sends the intent to onNewIntent when
		// TopActivity is already on top instead of creating another instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(PARAM_TO_BE_MEMBER, true);
		return intent;
	}

	/**
	 * サブスクリプションのリストアを起動するIntentを作成する。
	 */
	public static Intent createRestoreIntent(Context context)
	{
		Intent intent = new Intent(context, TopActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(PARAM_RESTORE_SUBSCRIPTION, true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The launch intent goes through the same dispatch as later intents, so extras on the
		// first launch also start a billing flow.
		onNewIntent(getIntent());

		// Read after the dispatch, so the value is ready before onStart and onResume use it.
		displayDescription = Preference.getFanfeedDispDiscriptionActivityFlag();
	}

	@Override
	protected void onNewIntent(final Intent intent)
	{
		Timber.d("onNewIntent: %s", intent);
		super.onNewIntent(intent);

		if (intent != null) {
			// If both extras are true, only the purchase flow runs, because the restore check sits
			// in the else branch.
			if (intent.getBooleanExtra(PARAM_TO_BE_MEMBER, false)) {
				launchToBeMember();
			} else if (intent.getBooleanExtra(PARAM_RESTORE_SUBSCRIPTION, false)) {
				launchRestoreSubscription();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// リクエストフラグリセット
		isRequesting = false;

		// The SupportOutActivity logic runs only on API levels below 16; on newer devices onStart
		// only resets isRequesting.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Timber.d("onStart supportOutActivityFlag :: " + supportOutActivityFlag + " supportOutSkipFlag :: " + supportOutSkipFlag);
			if (!supportOutSkipFlag) {
				if (!supportOutActivityFlag) {
					// Clearing displayDescription here stops the following onResume from fetching
					// app-start images while SupportOutActivity is in front.
					supportOutActivityFlag = true;

					// 一度出したのでフラグ変更
					if (displayDescription) {
						displayDescription = false;
						Preference.setFanfeedDispDiscriptionActivityFlag(false);
					}
					Intent intent = new Intent(this, SupportOutActivity.class);
					startActivityForResult(intent, SupportOutActivity.SUPPORTOUTACTIVITY_REQUESTCODE);
				}
			} else {
				// The skip is used up in one start, so the start after it can launch
				// SupportOutActivity again.
				supportOutSkipFlag = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("onActivityResult requestCode :: " + requestCode + " resultCode :: " + resultCode);
		// onActivityResult runs just before onResume, after onStart. On return from
		// SupportOutActivity the flag is therefore still true during that onStart and is cleared
		// here, so a later onStart launches it again.
		if (requestCode == SupportOutActivity.SUPPORTOUTACTIVITY_REQUESTCODE) {
			supportOutActivityFlag = false;
		} else {
			supportOutSkipFlag = true;
		}
		// The flags are updated before super so the base class sees results only after this
		// screen's bookkeeping is done.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The branch runs once: the flag is cleared in memory and persisted as false before
		// getData starts the image request.
		if (displayDescription) {
			// getTenantId must be non-null. The conversion is sent only for this one tenant id,
			// with the fixed value passed below.
			if (Property.getTenantId().equals("toei")) {
				AdManager manager = new AdManager(this);
				new LtvManager(manager).sendLtvConversion(8442);
			}
			displayDescription = false;
			Preference.setFanfeedDispDiscriptionActivityFlag(false);
			getData();
		} else {
			SharedPreferences sharedPreferences = getBaseContext().getSharedPreferences("cpi_params", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			//cpiチェック初回起動時のみ
			if (!sharedPreferences.contains("cpi_first_launch")) { //初回起動時のみ
				//初回起動に変更
				editor.putBoolean("cpi_first_launch", true);
				editor.apply();
				PersonalInfoCheck personalInfoCheck = new PersonalInfoCheck(getBaseContext(), new PersonalInfoCheckListener() {
					@Override
					public void showProgressDialog() {
						TopActivity.this.showProgressDialog();
					}

					@Override
					public void hideProgressDialog() {
						TopActivity.this.hideProgressDialog();
					}

					@Override
					public void showPersonalInfoDialog(String title, Integer icon, String message) {
						//ダイアログ表示
						PersonalInfoSettingDialogFragment dialogFragment = PersonalInfoSettingDialogFragment.newInstance();
						dialogFragment.setDialogViewParam(title, icon, ((TenantApplication) getApplication()).getImageLoader(), message);

						// The dialog fragment is added through the support FragmentManager under
						// the tag "tag".
						dialogFragment.show(getSupportFragmentManager(), "tag");
					}
				});
				personalInfoCheck.checkViewPersonalInfoDialog();
			}
		}

		// languageManager is created lazily on the first resume and setLocale is applied on every
		// resume.
		if( languageManager == null )
		{
			languageManager	= new LanguageManager( this );
		}

		languageManager.setLocale();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		BLog.i(getClass().getName(), " onPause");
	}

	/**
	 * 有料会員への切り替え（サブスクリプション登録）を開始する。
	 */
	private void launchToBeMember()
	{
		Timber.d("launchToBeMember: isRequesting=%s", isRequesting);
		// A second intent that arrives while a flow is pending is dropped without any message.
		if (isRequesting) return;
		isRequesting = true;
		final Context context = this;
		// Called without an action argument, unlike the restore flow, which passes
		// ACTION_RESTORE_SUBSCRIPTION.
		inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
			@Override
			public void onCheckSubscriptionStarted()
			{
				super.onCheckSubscriptionStarted();
				final String progressMessage = ResourceHelper.getString(context, R.string.iab_check_subscription_progress);
				showProgressDialog(progressMessage);
			}

			@Override
			public void onCheckSubscriptionFinished()
			{
				super.onCheckSubscriptionFinished();
				hideProgressDialog();
			}

			@Override
			public void onAlreadyPurchased()
			{
				isRequesting = false;
				Timber.d("onAlreadyPurchased");
				// Shows the success message and then refreshes the subscription status, the same
				// as a completed purchase.
				showAlert(getString(R.string.iab_subscription_succeeded_message));
				getSubscriptionStatus();
			}

			@Override
			public void onPurchaseSucceeded(@Nullable Activity activity)
			{
				isRequesting = false;
				Timber.d("onPurchaseSucceeded");
				// The callback may pass a null activity; otherwise that activity is finished
				// before the status refresh.
				if (activity != null) {
					activity.finish();
				}

				getSubscriptionStatus();
			}

			@Override
			public void onPurchaseCanceled(Activity activity)
			{
				isRequesting = false;
				// The flag is cleared first, and then the listener's default handling runs.
				super.onPurchaseCanceled(activity);
			}

			@Override
			public void onPurchaseFailed(Activity activity)
			{
				isRequesting = false;
				super.onPurchaseFailed(activity);
			}

			@Override
			public void onMaintenance(String message)
			{
				isRequesting = false;
				Timber.d("onMaintenance");
				showMaintain(message);
			}

			@Override
			public void onException(Exception e)
			{
				isRequesting = false;
				Timber.e(e, "onException");
				showError(e);
			}
		});
	}

	private void launchRestoreSubscription()
	{
		Timber.d("launchToBeMember: isRequesting=%s", isRequesting);
		if (isRequesting) return;
		isRequesting = true;
		final Context context = this;
		// Unlike the purchase flow, every terminal callback here calls hideProgressDialog, because
		// a progress dialog may still be up from onRestoreStart.
		inappbillingModule.startAction(this, new SfsInappbillingModule.RestoreOnSubscrptionListener() {
			@Override
			public void onCheckSubscriptionStarted()
			{
				super.onCheckSubscriptionStarted();
				final String progressMessage = ResourceHelper.getString(context, R.string.iab_check_subscription_progress);
				showProgressDialog(progressMessage);
			}

			@Override
			public void onCheckSubscriptionFinished()
			{
				super.onCheckSubscriptionFinished();
				hideProgressDialog();
			}

			@Override
			public void onRestoreStart()
			{
				super.onRestoreStart();
				final String progressMessage = ResourceHelper.getString(context, R.string.iab_check_subscription_progress);
				showProgressDialog(progressMessage);
			}

			@Override
			public void onRestoreFinish()
			{
				super.onRestoreFinish();
				hideProgressDialog();
			}

			@Override
			public void onAlreadyPurchased()
			{
				isRequesting = false;
				hideProgressDialog();
				Timber.d("onAlreadyPurchased");
				showAlert(getString(R.string.iab_subscription_succeeded_message));
				getSubscriptionStatus();
			}

			@Override
			public void onPurchaseSucceeded(@Nullable Activity activity)
			{
				isRequesting = false;
				hideProgressDialog();
				Timber.d("onPurchaseSucceeded");
				if (activity != null) {
					activity.finish();
				}

				getSubscriptionStatus();
			}

			@Override
			public void onPurchaseCanceled(Activity activity)
			{
				isRequesting = false;
				hideProgressDialog();
			}

			@Override
			public void onPurchaseFailed(Activity activity)
			{
				isRequesting = false;
				hideProgressDialog();
				// Shows a fixed restore-failed message; the close listener does nothing, so
				// closing the dialog only dismisses it.
				showError(getString(R.string.iab_subscription_restore_failed),new ErrorDialog.OnButtonClickListener() {
					@Override
					public void onCloseButtonClick(ErrorDialog dialog) {

					}
				});
			}

			@Override
			public void onMaintenance(String message)
			{
				isRequesting = false;
				hideProgressDialog();
				Timber.d("onMaintenance");
				showMaintain(message);
			}

			@Override
			public void onException(Exception e)
			{
				isRequesting = false;
				hideProgressDialog();
				Timber.e(e, "onException");
				showError(e);
			}
		}, SfsInappbillingModule.ACTION_RESTORE_SUBSCRIPTION);
	}

	/**
	 * The music-service callbacks are empty, so the top screen ignores playback and connection
	 * events.
	 */
	@Override
	protected void onMusicPlayServiceConnected(ComponentName className, IBinder service, IMusicBinderService musicBinderService)
	{

	}

	@Override
	protected void onMusicPlayServiceReconnected(IMusicBinderService musicBinderService)
	{

	}

	@Override
	protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean)
	{

	}

	@Override
	protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean)
	{

	}

	@Override
	protected void onMusicPause(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean)
	{

	}

	@Override
	protected void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean)
	{

	}

	@Override
	protected void  viewList(String result) {
		// A null key is ignored; otherwise every entry whose key matches produces its own alert
		// and broadcast, because the loop does not break.
		if (result == null) {
			return;
		}
		try {
			for (MusicDownloadListBean bean : service.getDownloadList()) {
				if (result.equals(bean.getKey())) {
					showAlert(String.format("%s%s", bean.getNumberTitle(), getString(R.string.service_notification_message_download_completed)));
					isMusicDownloaded = true;
					sendLocalBroadCastMessage(102);
				}
			}
		} catch (Exception e) {
			Timber.e(e, "viewList");
		}
	}

	private void getData() {
		//リクエスト作成
		GetAppstartImageRequestBean requestBean = new GetAppstartImageRequestBean();
		GetAppstartImageTask getAppstartImageTask = new GetAppstartImageTask();
		final Context context = this;
		getAppstartImageTask.set_listener(new GetAppstartImageTaskListener() {
			@Override
			public void GetAppstartImageResponse(GetAppstartImageResponseBean responseBean) {
				// The response is dropped when the response, its data, the image array or the
				// colour is null, or when the array or the colour is empty; for example, zero
				// images or a "" colour leave nothing to start.
				if (responseBean == null || responseBean.getData() == null || responseBean.getData().getAppstart_images() == null || responseBean.getData().getBackground_color()  == null || responseBean.getData().getAppstart_images().length <= 0 || responseBean.getData().getBackground_color().length() <= 0) {
					return;
				}

				// The URLs are copied in server order, so three image entries become a
				// three-element String array for the extra.
				String[] app_start_images = new String[responseBean.getData().getAppstart_images().length];
				for (int i = 0; i < responseBean.getData().getAppstart_images().length; i++) {
					app_start_images[i] = responseBean.getData().getAppstart_images()[i].getImageurl();
				}

				Intent intent = new Intent(context, FanfeedDescriptionActivity.class);
				intent.putExtra(FanfeedDescriptionActivity.INTENT_APP_START_IMAGES, app_start_images);
				intent.putExtra(FanfeedDescriptionActivity.INTENT_BG_COLOR, responseBean.getData().getBackground_color());
				startActivity(intent);
			}

			// No error or maintenance dialog is shown for this request; failures leave the screen
			// unchanged.
			@Override
			public void GetAppstartImageException(Exception e) {

			}

			@Override
			public void GetAppstartImageMaintenance(BaseResponseBean response) {

			}
		});
		// execute starts the request, and the listener above receives the result.
		getAppstartImageTask.execute(requestBean);
	}
}
