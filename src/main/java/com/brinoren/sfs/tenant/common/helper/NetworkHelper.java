/*
 * Reports connectivity from the application context's ConnectivityManager.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinoren.sfs.tenant.app.TenantApplication;

/**
 * ネットワーク状態のヘルパー
 */
public class NetworkHelper {

	/**
	 * ネットワークに接続されているかを返す。
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) TenantApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
