/*
 * Reads the push sender ID from the app's string resources. A null or empty value becomes an empty
 * string, and a lookup exception is logged and also yields an empty string.
 */
package com.brinoren.sfs.tenant.module.pushnotification.util;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;

import timber.log.Timber;

public class GcmHelper {

	/**
	 * プロジェクトIDの取得
	 */
	public static String getGcmPushProjectId() {
		String ret = "";

		try {

			ret = TenantApplication.getAppContext().getString(R.string.gcm_sender_id);

			if (ret == null || ret.length() == 0) {
				ret = "";
			}

		} catch (Exception e) {
			Timber.e(e, e.getMessage());
		}

		return ret;
	}
}
