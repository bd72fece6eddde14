/*
 * Reads and writes app settings through the static put and get helpers of BasePreference, each
 * under its own string key: sleep prevention, screen and orientation lock during playback, the
 * last chosen subtitle code, and a saved SSID. initialize stores the context in the static field
 * that those helpers share.
 */
package com.brinoren.sfs.libcommon.core;

import android.content.Context;

/**
 * プレファレンス管理クラス
 *
 */
public class Preference extends BasePreference
{
	public static void initialize(Context context)
	{
		BasePreference.context = context;
	}

	private static final String PREF_NON_STOP = "PREF_NON_STOP";
	
	/**
	 * スリープ制御
	 * @param isNonStop true スリープしない / false スリープする
	 */
	public static void setNonStopFlg(boolean isNonStop)
	{
		putBoolean(PREF_NON_STOP, isNonStop);
	}
	public static boolean getNonStopFlg()
	{
		// Returns false until setNonStopFlg has stored a value; the lock getters below use the
		// same default.
		return getBoolean(PREF_NON_STOP, false);
	}
	
	private static final String PREF_LOCK_SCREEN = "PREF_LOCK_SCREEN";
	
	/**
	 * 再生中画面ロック制御
	 * @param isLock true ロックする / false ロックしない
	 */
	public static void setLockScreen(boolean isLock)
	{
		putBoolean(PREF_LOCK_SCREEN, isLock);
	}
	public static boolean getLockScreen()
	{
		return getBoolean(PREF_LOCK_SCREEN, false);
	}
	
	private static final String PREF_LOCK_SCREEN_ORIENTATION = "PREF_LOCK_SCREEN_ORIENTATION";
	
	/**
	 * 再生中画面向きロック制御
	 * @param isLock true ロックする / false ロックしない
	 */
	public static void setLockScreenOrientation(boolean isLock)
	{
		putBoolean(PREF_LOCK_SCREEN_ORIENTATION, isLock);
	}
	/**
	 * Reads the key written by setLockScreenOrientation, despite the different spelling of its
	 * name.
	 */
	public static boolean getLockScreenOriantation()
	{
		return getBoolean(PREF_LOCK_SCREEN_ORIENTATION, false);
	}

	private static final String PREF_SUBTTL_CODE = "PREF_SUBTTL_CODE";
	
	/**
	 * 最後に選択した字幕の設定
	 * @return 字幕コード
	 */
	public static String getSubttlCode() {
		// Any exception from getString becomes null, the same value returned when no code was
		// saved; getSSID does the same.
		try {
			return getString(PREF_SUBTTL_CODE, null);
		} catch (Exception e) {
			return null;
		}
	}
	public static void setSubttlCode(String code) {
		putString(PREF_SUBTTL_CODE, code);
		
	}
	

	private static final String PREF_SSID = "PREF_SSID";
	
	/**
	 * ChromeCastのSSID
	 * @return ssid
	 */
	public static String getSSID()
	{
		try{
			return getString(PREF_SSID, null);
		}catch(Exception e){
			return null;
		}
	}
	public static void setSSID(String ssid)
	{
		putString(PREF_SSID, ssid);
	}
	
}
