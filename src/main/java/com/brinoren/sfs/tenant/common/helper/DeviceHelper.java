/*
 * Supplies device facts: an identifier that falls back to a random UUID kept in private
 * SharedPreferences when ANDROID_ID is null or empty, the manufacturer and model, and the largest
 * GL texture edge.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES10;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 端末情報のヘルパー
 */
public class DeviceHelper {

	/** OpenGLの最大テクスチャサイズが取れない場合の値 */
	private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

	/** ANDROID_IDが取れない端末で使う、インストールごとのID */
	private static final String PREF_NAME = "device_helper";
	private static final String PREF_DEVICE_ID = "device_id";

	/**
	 * 端末ID（ANDROID_ID）を取得する。取れない端末ではインストール時に作ったIDを返す。
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && !androidId.isEmpty()) {
			return androidId;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String deviceId = preferences.getString(PREF_DEVICE_ID, null);
		// The UUID is created once and reused until the app data is cleared; apply() updates the
		// in-memory preferences at once, so later reads see it.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString(PREF_DEVICE_ID, deviceId).apply();
		}
		return deviceId;
	}

	/**
	 * 端末名（メーカー 機種）を取得する。
	 */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 画像として扱える最大の辺の長さ(px)を取得する。
	 * GLコンテキストのないスレッドでは0が返るため既定値を使う。
	 */
	public static int getMaxTextureSize() {
		int[] maxSize = new int[1];
		try {
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		} catch (Throwable e) {
			maxSize[0] = 0;
		}
		return maxSize[0] > 0 ? maxSize[0] : DEFAULT_MAX_TEXTURE_SIZE;
	}
}
