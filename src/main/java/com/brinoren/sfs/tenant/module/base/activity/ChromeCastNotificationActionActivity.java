/*
 * Trampoline screen for cast notification and lock-screen taps. It opens the top screen if the top
 * screen has already been shown, and the startup screen otherwise. It then finishes itself at
 * once, so it never stays behind the screen it opened.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.app.activity.TopActivity;

/**
 * キャスト中の通知やロック画面をタップしたときに開く画面
 * アプリが起動済みならトップ画面を前面に出し、そうでなければ起動画面から開始して、自身は閉じます。
 */
public class ChromeCastNotificationActionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent;
		if (((TenantApplication) getApplication()).isAlreadyDisplayTop()) {
			intent = TopActivity.createIntent(this);
			// CLEAR_TOP with SINGLE_TOP reuses the existing top screen and drops any screens
			// stacked above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent = new Intent(this, StartupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);
		finish();
	}
}
