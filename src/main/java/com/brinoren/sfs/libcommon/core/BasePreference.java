/*
 * Gives subclasses static string and boolean access to a private preference file named after the
 * app package plus "_libcommon". The static context must be set before any call, and each call
 * looks the file up again.
 */
package com.brinoren.sfs.libcommon.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * プレファレンス管理の基底クラス.
 * 各ライブラリのPreferenceがinitializeでcontextを設定する.
 */
public class BasePreference
{
	protected static Context context;

	private static SharedPreferences getPreferences()
	{
		return context.getSharedPreferences(context.getPackageName() + "_libcommon", Context.MODE_PRIVATE);
	}

	protected static String getString(String key, String defValue)
	{
		return getPreferences().getString(key, defValue);
	}

	protected static void putString(String key, String value)
	{
		// apply updates the in-memory values at once and writes to disk in the background.
		getPreferences().edit().putString(key, value).apply();
	}

	protected static boolean getBoolean(String key, boolean defValue)
	{
		return getPreferences().getBoolean(key, defValue);
	}

	protected static void putBoolean(String key, boolean value)
	{
		getPreferences().edit().putBoolean(key, value).apply();
	}
}
