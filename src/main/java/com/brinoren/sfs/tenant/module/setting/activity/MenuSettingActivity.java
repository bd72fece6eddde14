/*
 * Builds the settings screen: the app's version name with the video player library version, the
 * device ID, a push-notification switch and, when language settings are enabled, a row that opens
 * the language picker. Turning the switch stores the choice in Preference and then calls
 * SfsPushNotificationModule.registWithCheck with this activity. The activity also implements the
 * push-status listener callbacks, which log any server message, hide the progress dialog, or show
 * the base class's error or maintenance screen. The switch listener and the rest of the activity
 * share the mPushEnable flag and the me reference.
 */
package com.brinoren.sfs.tenant.module.setting.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SetPushStatusResponseBean;
import com.brinoren.sfs.libapi.task.listener.SetPushStatusTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.activity.SelectLanguageActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.pushnotification.SfsPushNotificationModule;

/**
 * 設定画面Activity
 */
public class MenuSettingActivity extends ModuleBaseActivity  implements SetPushStatusTaskListener {

	/**
	 * TAG
	 */
	private final static String TAG = "MenuSettingActivity";
	/**
	 * プッシュ受信可否スイッチ
	 */
	private Switch mSwitchPushEnable;
	/**
	 * コンテンツViewのレイアウト
	 */
	private LinearLayout mLayout;
	/**
	 * 1 when the switch was last turned on, 0 when turned off; written only by the switch
	 * listener, which reads it back at once to choose what to store.
	 */
	private int mPushEnable;
	/**
	 * Reference to this activity for code inside inner and anonymous classes, where plain this
	 * would be the listener object.
	 */
	private MenuSettingActivity me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_setting);

		// Must be set before the listeners below are attached, because both the language row's
		// click handler and the switch listener read it.
		me = this;
		// アクションバーにタイトル設定
		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this,getResources().getString(R.string.settings_title), -1);

		// プッシュ受信可否スイッチ
		mSwitchPushEnable = (Switch)findViewById(R.id.settings_swtich_push_notification);

		// バージョン情報
		TextView textViewVersionName = (TextView) findViewById(R.id.settings_textView_version_name);
		// バージョン情報
		PackageInfo packageInfo = null;
		try {
			String packageName = TenantApplication.getAppContext().getPackageName();
			// versionName is taken from the package info of the application context's own package
			// name.
			packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch( PackageManager.NameNotFoundException e ) {
			hideProgressDialog();
			e.printStackTrace();
		}
		// 動画プレイヤー情報
		String version = BgnExoPlayer.getPlayerVersion();
		// Displayed as "<versionName> (<playerVersion>)".
		textViewVersionName.setText(packageInfo.versionName + " ("+version+")");

		// デバイスID
		TextView textViewDeviceId = (TextView) findViewById(R.id.settings_textView_device_id);
		textViewDeviceId.setText(DeviceHelper.getDeviceId(this));

		// 通知ON/OFFスイッチ設定
		if (Preference.getPushNotification() == true) {
			mSwitchPushEnable.setChecked(true);
		} else {
			mSwitchPushEnable.setChecked(false);
		}
		// リスナーを設定する
		mSwitchPushEnable.setOnCheckedChangeListener(new PushEnableSwitchCheckChengedListener());


		// 言語セレクト
		RelativeLayout language_content = (RelativeLayout)findViewById(R.id.setting_list_select_language);
		View language_content_sep = (View)findViewById(R.id.setting_list_select_language_sep);
		TextView language = (TextView)findViewById(R.id.settings_textView_language);
		LanguageManager langMgr = new LanguageManager(this);
		// When language settings are disabled, the row and its separator keep their layout
		// visibility and get no click listener.
		if(langMgr.isLanguageSettingEnabled()) {
			language_content.setVisibility(View.VISIBLE);
			language_content_sep.setVisibility(View.VISIBLE);
			String str = langMgr.getCurrentLanguageStr();
			language.setText(str);
			language_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses me because this inside the anonymous OnClickListener refers to the
					// listener, not the activity.
					Intent intent = new Intent(me,SelectLanguageActivity.class);
					startActivity(intent);
				}
			});
		}


		// 画面トラッキング通知
		sendAnalytics("設定");

	}

	/**
	 * プッシュ受信可否スイッチのチェック状態の変更リスナ
	 */
	private class PushEnableSwitchCheckChengedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// b is the switch's new checked state.
			if (b) {
				// 受信許可を設定
				mPushEnable = 1;
			} else {
				// 受信許可を設定
				mPushEnable = 0;
			}

			// The local preference is updated whatever the server call's outcome; none of the
			// callbacks below change it back.
			if (mPushEnable == 1) {
				Preference.setPushNotification(true);
			} else {
				Preference.setPushNotification(false);
			}

			showProgressDialog(getString(R.string.search_result_server_progress));

			// プッシュ通知受信可否設定通信処理
			SfsPushNotificationModule.registWithCheck(MenuSettingActivity.this.me);

			hideProgressDialog();

		}
	}

	@Override
	public void setPushStatusOnResponse(SetPushStatusResponseBean responseBean) {
		// Hides the progress dialog even when the response, its head or its message is null or
		// empty; the message is only logged.
		Log.d(TAG, "getPushStatusOnResponse");
		if (responseBean != null) {
			BaseResponseBean.HeadAttr head = responseBean.getHead();
			if (head != null) {
				String msg = head.getMessage();
				if (msg != null && !msg.isEmpty()) {
					Log.d(TAG, "msg:" + msg);
				}
			}
		}
		hideProgressDialog();
	}

	@Override
	public void setPushStatusOnException(Exception e) {
		// Hides the dialog first so the error display from the base class is not left behind it.
		Log.d(TAG, "setPushStatusOnException");
		hideProgressDialog();
		showError(e);
	}

	@Override
	public void setPushStatusOnMentenance(BaseResponseBean responseBean) {
		// The maintenance response is handed to the base class's showMaintain after the dialog is
		// hidden.
		Log.d(TAG, "setPushStatusOnMentenance");
		hideProgressDialog();
		showMaintain(responseBean);
	}

	/**
	 * オプションメニュー選択処理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home item closes this screen; every other item is left to the base
		// class.
		switch (item.getItemId()) {
			// バックボタン
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items of its own.
		return true;
	}

}
