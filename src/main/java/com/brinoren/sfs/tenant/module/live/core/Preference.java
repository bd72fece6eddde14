/*
 * Stores the player's launch arguments in the private "live_preference" SharedPreferences file
 * through static methods. inizialize writes all ten values, and it must run before either getter
 * because both read the static field it sets.
 */
package com.brinoren.sfs.tenant.module.live.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 再生中ライブの設定値（プレーヤーに渡された引数）を保存する
 */
public class Preference {

	private static final String PREF_NAME = "live_preference";

	/**
	 * Null until inizialize runs, so calling a getter earlier throws NullPointerException.
	 */
	private static SharedPreferences preferences;

	public static void inizialize(Context context, String tenantId, String bchId, String liveCode, String bandwidthType,
			String delay, String liveApi, String domeApi, String soonImage, String endImage, String ticket) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// apply writes to disk in the background, but getters on this same object see the new
		// values at once.
		preferences.edit()
				.putString("tenantid", tenantId)
				.putString("bchid", bchId)
				.putString("livecode", liveCode)
				.putString("bandwidthtype", bandwidthType)
				.putString("delay", delay)
				.putString("liveapi", liveApi)
				.putString("domeapi", domeApi)
				.putString("soonimage", soonImage)
				.putString("endimage", endImage)
				.putString("ticket", ticket)
				.apply();
	}

	/** 配信開始前に表示する画像 */
	public static String getSoonImage() {
		return preferences.getString("soonimage", null);
	}

	/** 配信終了後に表示する画像 */
	public static String getEndImage() {
		return preferences.getString("endimage", null);
	}
}
