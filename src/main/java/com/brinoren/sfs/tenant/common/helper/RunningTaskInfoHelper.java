/*
 * Decides whether this app's process is in the foreground by scanning the running processes for
 * the one named like the package.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.brinoren.sfs.tenant.app.TenantApplication;

import java.util.List;

/**
 * 実行中プロセスの情報のヘルパー
 */
public class RunningTaskInfoHelper {

	/**
	 * このアプリのプロセスがフォアグラウンドかを返す。
	 */
	public static boolean isAppForground() {
		Context context = TenantApplication.getAppContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as background.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only the first process whose name equals the package name is checked; when none
			// matches, the result is false.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
