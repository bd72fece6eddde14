/*
 * Stores the broker connection parameters in a private SharedPreferences file held in a static
 * field. inizialize must run before any getter or setC, because they all dereference that field.
 * It writes s, a and d, while c is written only by setC.
 */
package com.evtato.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * ブローカー接続パラメータの保持.
 * s（シリアルコード）・a（基礎アプリ認証キー）・d（上位SP認証キー）・c（国コード）を保存する.
 *
 */
public class Preference {

    private static final String PREF_NAME = "com.evtato.broker";
    private static final String KEY_S = "s";
    private static final String KEY_A = "a";
    private static final String KEY_D = "d";
    private static final String KEY_C = "c";

    private static SharedPreferences pref;

    /**
     *
     * 初期化.
     *
     * @param context
     *            コンテキスト
     * @param s
     *            シリアルコード
     * @param a
     *            基礎アプリ認証キー
     * @param d
     *            上位SP認証キー
     */
    public static void inizialize(Context context, String s, String a, String d) {
        // Using the application context keeps the static field from holding on to a shorter-lived
        // context such as an Activity.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(KEY_S, s).putString(KEY_A, a).putString(KEY_D, d).apply();
    }

    public static String getS() {
        return pref.getString(KEY_S, "");
    }

    public static String getA() {
        return pref.getString(KEY_A, "");
    }

    public static String getD() {
        return pref.getString(KEY_D, "");
    }

    public static String getC() {
        // Returns the empty string until setC has stored a value, because inizialize never writes
        // c.
        return pref.getString(KEY_C, "");
    }

    public static void setC(String c) {
        // apply writes to disk in the background, but getC sees the new value immediately through
        // the in-memory preferences.
        pref.edit().putString(KEY_C, c).apply();
    }
}
