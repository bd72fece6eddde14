/*
 * Static store for typed settings kept in one private SharedPreferences file: initialize records a
 * context and fixes the file name, then each getter and setter opens that file by name and reads
 * or writes one key. Setters use apply, so the in-memory value changes at once while the disk
 * write runs in the background.
 */
package com.brinoren.sfs.common.core.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 設定値クラスの基底.<br>
 * initializeで指定したパッケージ名のSharedPreferences（パッケージ名_preferences）に値を保存する.
 * 一度決まった保存先は、後から別の名前でinitializeされても変えない（値が別のファイルに分かれないように）.
 */
public class BasePreference {

	protected static Context context;
	protected static String preferenceName;

	/**
	 * Must run before any getter or setter; otherwise context is null and getPreferences throws
	 * NullPointerException.
	 */
	public static void initialize(Context in_context, String in_packageName) {
		// Keeps the application context when there is one, so a passed Activity is not held in a
		// static field.
		context = in_context.getApplicationContext() != null ? in_context.getApplicationContext() : in_context;
		// initialize(ctx, "a.b") gives "a.b_preferences"; a later initialize(ctx, "c.d") keeps
		// that name but still replaces the context.
		if (preferenceName == null) {
			preferenceName = in_packageName + "_preferences";
		}
	}

	private static SharedPreferences getPreferences() {
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	protected static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	protected static void setString(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	protected static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	protected static void setBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	protected static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	protected static void setInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	protected static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	protected static void setLong(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	protected static void remove(String key) {
		getPreferences().edit().remove(key).apply();
	}
}
