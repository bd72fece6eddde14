/*
 * A push-notification module kept out of the side menu. For the default action, startAction runs
 * token registration only when given an Activity. Each static helper creates a fresh
 * GcmRegistManager and returns its boolean result, so callers can use them without a module
 * instance.
 */
package com.brinoren.sfs.tenant.module.pushnotification;

import android.app.Activity;
import android.content.Context;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.pushnotification.util.GcmRegistManager;

import timber.log.Timber;

/**
 * プッシュ通知モジュール. プッシュ通知のトークン登録と受信設定をGcmRegistManagerで行う.
 */
public class SfsPushNotificationModule extends SfsBaseModule {

	public SfsPushNotificationModule() {
		signature = SfsModuleSignature.PushNotification;
		setTitle();
		// false keeps this module out of the side menu.
		setIsShowMenu(false);
	}

	@Override
	public void setTitle() {
		title = ResourceHelper.getString(context, R.string.module_name_pushnotification);
	}

	/**
	 * ACTION_DEFAULT: 端末のプッシュ通知を登録（未登録・更新時のみ）する. Activityからのみ.
	 */
	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		// Any non-Activity context, such as the application context, does nothing, because the
		// manager calls need an Activity.
		if (action == ACTION_DEFAULT && context instanceof Activity) {
			// The boolean result is dropped here; callers that need it should use the static
			// method directly.
			registWithCheck((Activity) context);
		}
	}

	/**
	 * プッシュ通知の初期設定（初回・アプリ更新時のトークン登録と受信設定の取得）を行います。
	 */
	public static boolean checkAndInitialize(Activity activity) {
		return new GcmRegistManager(activity).checkAndInitialize(activity);
	}

	/**
	 * プッシュ通知のトークン登録（受信可否の送信）を行います。
	 */
	public static boolean registWithCheck(Activity activity) {
		return new GcmRegistManager(activity).registWithCheck(activity);
	}
}
