/*
 * Entry point for the My Page feature. startAction with ACTION_DEFAULT shows the My Page tab, and
 * the four-argument startAction with ACTION_SHOW_MEMBERSHIP opens the member certificate screen.
 * Any other action value does nothing in either method. The constructor sets the module signature
 * and reads the title from resources.
 */
package com.brinoren.sfs.tenant.module.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.mypage.activity.MemberCertActivity;
import com.brinoren.sfs.tenant.module.mypage.data.MemberCertData;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * マイページモジュール. 自分のマイページ（トップ画面のマイページタブ）と会員証を開く.
 */
public class SfsMyPageModule extends SfsBaseModule {

	public static int ACTION_SHOW_MEMBERSHIP = 2;

	public SfsMyPageModule() {
		signature = SfsModuleSignature.MyPage;
		setTitle();
	}

	@Override
	public void setTitle() {
		title = ResourceHelper.getString(context, R.string.global_navi_tab_mypage);
	}

	/**
	 * ACTION_DEFAULT: 自分のマイページ（マイページタブ）を開く.
	 */
	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);
		// Only the default action is handled here; ACTION_SHOW_MEMBERSHIP needs the overload that
		// takes the certificate list.
		if (action != ACTION_DEFAULT) {
			return;
		}
		// Inside the global navigation screen, the tab is switched in place instead of starting a
		// new activity.
		if (context instanceof GlobalNaviActivity) {
			((GlobalNaviActivity) context).showTab(TenantApplication.TASK.MYPAGE);
		} else {
			// Otherwise the top activity is started with extras asking it to open the My Page
			// fragment, named by class name, as its first screen.
			Intent intent = TopActivity.createIntent(context);
			intent.putExtra(GlobalNaviActivity.EXTRA_NOTIFICATION_START, true);
			intent.putExtra(GlobalNaviActivity.EXTRA_START_SCREEN_CLASS, "com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment");
			// Starting an activity from a non-Activity context, such as the application or a
			// service, requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * ACTION_SHOW_MEMBERSHIP: 会員証を開く.
	 * @param res        会員証（親会員、子会員の順）
	 * @param selectPage 最初に表示する会員証
	 */
	public void startAction(Context context, int action, ArrayList<MemberCertData> res, int selectPage) {
		// The certificate list and selectPage go to MemberCertActivity unchanged.
		if (action == ACTION_SHOW_MEMBERSHIP) {
			context.startActivity(MemberCertActivity.createIntent(context, res, selectPage));
		}
	}
}
