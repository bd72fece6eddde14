/*
 * Base activity for module screens that loads tenant modules and applies the saved locale on
 * creation, then reacts to device-registration results and foreground changes reported by
 * TenantApplication. The lifecycle overrides wrap their work in try/catch blocks that print and
 * swallow any exception. Foreground-change listening is registered in onResume and removed in
 * onPause, so it is active only while the activity is resumed. Registration callbacks clear
 * registDeviceTask and turn each outcome into a maintenance, error or version-up dialog. Dialog
 * and toast helpers, the Chromecast introductory overlay, and a subscription-status query that
 * reports purchase state to a caller are also here.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.brinoren.chromecast_sender_sdk_android.widgets.IntroductoryOverlay;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.ForceVersionUpDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.common.ui.dialog.NormalVersionUpDialog;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.exception.HttpException;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.RegistDeviceTask;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.BuildConfig;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.broadcast.receiver.AppChangeImportanceBroadcastReceiver;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.activity.BaseCompatActivity;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

/**
 * Serves as both the registration listener and the foreground-change listener that
 * TenantApplication calls back.
 */
public class ModuleBaseCompatActivity extends BaseCompatActivity implements TenantApplication.OnRegisterDeviceListener, AppChangeImportanceBroadcastReceiver.OnAppChangeImportance {

	/**
	 * Overlay currently shown, if any; removed before a new one is scheduled and set back to null
	 * once dismissed.
	 */
	private IntroductoryOverlay mOverlay;

	/**
	 * Cancelled in onResume and onPause, and set to null by every registration callback.
	 */
	private RegistDeviceTask registDeviceTask;

	/**
	 * Both version-up dialogs are created on first need and then reused, so repeated notifications
	 * do not stack new instances.
	 */
	private NormalVersionUpDialog normalVersionUpDialog;
	private ForceVersionUpDialog forceVersionUpDialog;

	/**
	 * Kept so that showOverlay(Context) can reuse the menu item passed to the other overload.
	 */
	public MenuItem mMediaRouteMenuItem;
	/**
	 * Checked only in onRegisterDeviceSucceeded; while null, the latest-contents check is skipped.
	 */
	private SfsModuleSignature currentModuleSignature = null;

	protected LanguageManager languageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			// Shares one try block with the steps below, so if super.onCreate or module loading
			// throws, the locale is not set.
			super.onCreate(savedInstanceState);
			((TenantApplication) this.getApplication()).loadModulesIfNeeded(this);

			// Runs after loadModulesIfNeeded, so the locale is applied once modules are in place.
			languageManager = new LanguageManager(this);
			languageManager.setLocale();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		try {
			super.onPostCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {

		try {
			super.onRestart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {

		try {
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		try {
			super.onResume();
			
			//キャンセル指示を送る
			if( registDeviceTask != null && !registDeviceTask.isCancelled() ){
				// The isCancelled check avoids sending a second cancel request to a task that has
				// already been cancelled.
				registDeviceTask.cancel(false);
			}
			
			TenantApplication application = (TenantApplication) this.getApplication();
			// The application-wide flag only moves from false to true here; later resumes leave it
			// set.
			if( !application.isAlreadyDisplayTop() ) {
				application.setAlreadyDisplayTop(true);
			}
			
			// Paired with unregisterAppChangeImportance in onPause, so callbacks arrive only
			// between resume and pause.
			application.registerAppChangeImportance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostResume() {

		try {
			super.onPostResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {

		try {
			super.onPause();
			
			//キャンセル指示を送る
			if( registDeviceTask != null && !registDeviceTask.isCancelled() ){
				registDeviceTask.cancel(false);
			}
			
			//前面・前面以外の切り替え通知の監視停止
            TenantApplication app = (TenantApplication) this.getApplication();
			app.unregisterAppChangeImportance( this );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {

		try {
			super.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUserLeaveHint() {

		try {
			super.onUserLeaveHint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    public void onAppChangeImportance(boolean isFront) {
        
        // isFront is true when the app has come to the foreground; the background case does
        // nothing.
        Timber.d("onAppChangeImportance: %s", isFront);

            //前面になった
            if (isFront) {

                //アプリの更新がある
                if (((TenantApplication) getApplication()).isVersionLatest()) {
                    // Passes the latest build values stored in Property; onNotifyLatestBuild still
                    // compares them with the installed build before showing anything.
                    this.onNotifyLatestBuild(Property.getLatestBuild(), Property.getLatestVersion(), Property.getVersionUrl());
                }
            }
            
    }


	/**
	 * メンテナンスチェックをしてOKの場合このメソッドが呼ばれます
	 */
	@Override
	public void onRegisterDeviceSucceeded() {
		
		Timber.d("onRegisterDeviceSucceeded");

		// With the reference cleared, later onResume and onPause calls have nothing to cancel.
		registDeviceTask = null;
		if(currentModuleSignature != null)
			CompatActionBarHelper.checkLatestContentsUpdate(this,currentModuleSignature);
		setPresentMenu();
		setWebViewMenu();
		setAuctionMenu();
	}

	/**
	 * メンテナンスチェックでエラーが発生した場合このメソッドが呼ばれます
	 */
	@Override
	public void onRegisterDeviceFailed(Exception exception) {
		
		Timber.d("onRegisterDeviceFailed");
		registDeviceTask = null;
		// The error dialog's close button finishes this activity, so a failed registration ends
		// the screen.
		showError(exception, new ErrorDialog.OnButtonClickListener() {
			
			@Override
			public void onCloseButtonClick(ErrorDialog dialog) {
				finish();
			}
		});
	}

	/**
	 * メンテナンスチェックでメンテナンス中での場合このメソッドが呼ばれます
	 */
	@Override
	public void onRegisterDeviceMaintainance( final String message, final String endTime) {
		
		Timber.d("onRegisterDeviceMaintainance");
		
		registDeviceTask = null;
		
		//メンテナンス中ポップアップ
		showMaintain(message, null);
	}

	/**
	 * メンテナンスチェックでネットワークTIMEOUTが発生した場合このメソッドが呼ばれます
	 */
	@Override
	public void onNetworkDisconnected() {
		
		Timber.d("onNetworkDisconnected");
		
		// A timeout only drops the task reference; no dialog is shown.
		registDeviceTask = null;
	}

	/**
	 * 要求バージョン以前の場合、このメソッドが呼ばれます。
	 * @param versionCode
	 * @param versionName
	 * @param versionUpUrl
	 */
	@Override
	public void onNotifyRequireBuild(int versionCode, final String versionName, final String versionUpUrl) {
		
		Timber.d("onNotifyRequireBuild: versionCode=%d, versionName=%s, versionUpUrl=%s", versionCode, versionName, versionUpUrl);
		
		if( forceVersionUpDialog == null ){
			
			// Built only on the first call, so the version name and the URL captured by the button
			// listener come from that first call; later calls just show the same dialog again.
			forceVersionUpDialog = new ForceVersionUpDialog();
			forceVersionUpDialog.setRequireVersionName( versionName );

			forceVersionUpDialog.setOnButtonClickListener( new ForceVersionUpDialog.OnButtonClickListener() {
				
				@Override
				public void onForceVersionUpButtonClick( ForceVersionUpDialog dialog) {
					
					Timber.d("onForceVersionUpButtonClick");
					
					final Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( versionUpUrl) );
					startActivity( intent );
				}
			});
		}
		
		// The isAdded guard stops the same dialog fragment from being shown twice while it is
		// already on screen.
		if( !forceVersionUpDialog.isAdded() ){
			forceVersionUpDialog.show(this);
		}
	}

	/**
	 * 最新のバージョンとのチェック結果を通知します。
	 * @param versionCode
	 * @param versionName
	 * @param versionUpUrl
	 */
	@Override
	public void onNotifyLatestBuild(int versionCode, final String versionName, final String versionUpUrl) {

		Timber.d("onNotifyLatestBuild: versionCode=%d, versionName=%s, versionUpUrl=%s, currentVer=%s", versionCode, versionName, versionUpUrl, BuildConfig.VERSION_CODE);
		
		// Compares Property's latest build, not the versionCode argument, with the installed
		// build. Example: latest 120 and installed 118 shows the dialog, while latest 118 and
		// installed 118 returns here.
		if( Property.getLatestBuild() <= BuildConfig.VERSION_CODE ){
			//バージョン変更なし
			return;
		}
		
		if( normalVersionUpDialog == null ){
			
			normalVersionUpDialog = new NormalVersionUpDialog();
			normalVersionUpDialog.setOnButtonClickListener(new NormalVersionUpDialog.OnButtonClickListener() {
				
				
				@Override
				public void onVersionUpButtonClick( NormalVersionUpDialog dialog ){
					
					Timber.d("onVersionUpButtonClick");
					
				    // The URL is read from Property when the button is clicked, not taken from the
				    // versionUpUrl argument.
				    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( Property.getVersionUrl()));
				    startActivity(intent);
				}
				
				@Override
				public void onNoButtonClick( NormalVersionUpDialog dialog ){
					
					// The No button only logs; no further action is taken.
					Timber.d("onNoButtonClick");
				}
			});
		}
		
		if( !normalVersionUpDialog.isAdded() ){
			normalVersionUpDialog.show(this);
		}
	}
	
    public void showMaintain( final BaseResponseBean responseBean ) {
    	// The dialog text is the message in the response head.
    	showMaintain(responseBean.getHead().getMessage(), null);
    }

    public void showMaintain( final BaseResponseBean responseBean, final MaintenanceDialog.OnButtonClickListener listener ) {
    	showMaintain(responseBean.getHead().getMessage(), listener);
    }

    protected void showMaintain( final String message ) {
    	showMaintain(message, null);
    }

    protected void showMaintain( final String message, final MaintenanceDialog.OnButtonClickListener listener ) {
        // A new dialog is made on each call, so repeated maintenance notices are not merged. An
        // IllegalStateException from show is logged and the dialog is dropped.
        try {
            final MaintenanceDialog dialog = new MaintenanceDialog();
            dialog.setMessage(message);
            dialog.setOnButtonClickListener(listener);
            dialog.show(this);
        } catch ( IllegalStateException e ){
            Timber.e(e, "showMaintain");
        }
    }

    public void showError( final Exception exception ) {
    	showError(exception, null);
    }
    
    public void showError( final Exception exception, final ErrorDialog.OnButtonClickListener listener ) {
    	// InvalidResponseBeanException uses its head message, falling back to the communication
    	// error text when null. HttpException always uses the communication text and passes the
    	// caller's listener as well.
    	if( exception instanceof InvalidResponseBeanException ){

    		final InvalidResponseBeanException invalidResponseBeanException = (InvalidResponseBeanException) exception;
    		String message = invalidResponseBeanException.getHeadMessage();

			showError( message == null ? getString(R.string.error_message_communication) : message, listener);
    	}else if( exception instanceof HttpException){

			String errorMessage = getString(R.string.error_message_communication);
			showError( errorMessage, listener);
    	}else{
			// Any exception type other than the two above gets no message text.
			String errorMessage = "";
			showError( errorMessage, listener );
    	}
    }

    public void showError( final String errorMessage, final ErrorDialog.OnButtonClickListener listener ) {
        try {
            // Like showMaintain, this makes a new dialog each time and logs an
            // IllegalStateException instead of throwing it.
            final ErrorDialog dialog = new ErrorDialog();
            dialog.setMessage( errorMessage );
            dialog.setOnButtonClickListener(listener);

            dialog.show(this);
        } catch ( IllegalStateException e ){
            Timber.e(e, "showError");
		}
    }


    public void showAlert( final String message ){
    	
    	showAlert(message, Toast.LENGTH_LONG );
    }

    public void showAlertShort( final String message ){

    	showAlert(message, Toast.LENGTH_SHORT );
    }

    private void showAlert( final String message, int duration ){
    	
    	final Toast toast = Toast.makeText(ModuleBaseCompatActivity.this, message, duration);
    	// Centred on screen, then moved 300 pixels along the vertical axis.
    	toast.setGravity( Gravity.CENTER, 0, 300 );
    	toast.show();
    }

	
	
	//ここからChromeCast
	//============================ChromeCast=========================//
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showOverlay(MenuItem mMediaRouteMenuItem, final Context context) {
		// Saved before the delay so that the delayed task, and later calls to the other overload,
		// use this item.
		this.mMediaRouteMenuItem = mMediaRouteMenuItem;
		// Any existing overlay is removed first, so at most one is shown.
		if(mOverlay != null){
			mOverlay.remove();
		}
		// The Handler uses the calling thread's looper; after 1000 ms the task checks whether the
		// menu item is visible and only then builds the overlay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the field when the task runs, so a later call that replaces the item
				// changes which item this task checks.
				if(ModuleBaseCompatActivity.this.mMediaRouteMenuItem.isVisible()) {
					mOverlay = new IntroductoryOverlay.Builder(context).
							setMenuItem(ModuleBaseCompatActivity.this.mMediaRouteMenuItem)
							.setTitleText(R.string.intro_overlay_text)
							.setSingleTime() // Remove this line for display every time
							.setOnDismissed(new IntroductoryOverlay.OnOverlayDismissedListener() {
								@Override
								public void onOverlayDismissed() {
									Log.d("add for chromecast ", "overlay is dismissed");
									// Clearing the field lets the next showOverlay call skip the
									// remove step.
									mOverlay = null;
								}
							})
							.build();
					mOverlay.show();

				}
			}
		} , 1000);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showOverlay(final Context context) {
		if(mOverlay != null){
			mOverlay.remove();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// This overload depends on a menu item stored earlier; if none has been stored,
				// the task does nothing.
				if(mMediaRouteMenuItem == null){
					return;
				}

				if(mMediaRouteMenuItem.isVisible()) {
					mOverlay = new IntroductoryOverlay.Builder(context).
							setMenuItem(mMediaRouteMenuItem)
							.setTitleText(R.string.intro_overlay_text)
							.setSingleTime() // Remove this line for display every time
							.setOnDismissed(new IntroductoryOverlay.OnOverlayDismissedListener() {
								@Override
								public void onOverlayDismissed() {
									Log.d("add for chromecast ", "overlay is dismissed");
									mOverlay = null;
								}
							})
							.build();
					mOverlay.show();

				}
			}
		} , 1000);
	}
	//===========================ChromeCast========================//

	private void setAuctionMenu() {
	}

	private void setPresentMenu() {
	}

	private void setWebViewMenu() {
	}

	public void getCurrentMemberStatus( OnSubscriptionResponseListener onSubscriptionResponseListener ){
		// Shows the progress dialog when the check starts and hides it when the check finishes.
		final SubscriptionStatusInAppTaskWrapper.ProgressListener progressListener = new SubscriptionStatusInAppTaskWrapper.ProgressListener() {

			@Override
			public void onCheckSubscriptionStarted() {

				showProgressDialog();
			}

			@Override
			public void onCheckSubscriptionFinished() {

				hideProgressDialog();
			}
		};

		// The request uses the application context, while the callbacks below show dialogs on this
		// activity.
		RequestHelper.checkSubscriptionStatusInAppRequestBean(this.getApplicationContext(), new SubscriptionStatusInAppTaskListener() {


			@Override
			public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {

				Timber.d("subscriptionStatusInAppOnResponse");
				try{
					// 会員数(mbtc)が1以上なら購入済みとみなす
					if( ((response != null) && (response.getData() != null))  ) {
						boolean isPurchase=false;
						if((response.getData()!=null)){
							if(response.getData().getMbtc()!=null)
								if(response.getData().getMbtc()>0)
									isPurchase=true;
						}

						// An exception thrown by the caller's listener is caught below and only
						// logged.
						onSubscriptionResponseListener.onResponse(isPurchase);
					}else {
						onSubscriptionResponseListener.onResponse(false);
					}
				}catch (Exception e){
					Timber.e(e,"subscriptionStatusInAppOnResponse");
				}
			}

			@Override
			public void subscriptionStatusInAppOnException(Exception exception) {

				Timber.e(exception, "subscriptionStatusInAppOnException");

				// On failure the caller's listener is not called; the error dialog is shown with
				// no close listener, so the activity stays open.
				showError(exception);
			}

			@Override
			public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {

				Timber.d("subscriptionStatusInAppOnMentenance");
				// Maintenance also ends without calling the caller's listener.
				showMaintain(responseBean);
			}
		}, progressListener);
	}

	/**
	 * Receives the result of getCurrentMemberStatus: true when the member count is above zero,
	 * false when it is zero or when the response, its data or the count is missing.
	 */
	public interface OnSubscriptionResponseListener {

		void onResponse( boolean isPurchased);
	}

}
