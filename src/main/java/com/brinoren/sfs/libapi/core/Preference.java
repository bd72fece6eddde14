/*
 * Persists a cookie name, a cookie value and a selected language as strings under fixed keys
 * through the inherited getString and putString. initialize and inizialize store the Android
 * context in the inherited context field, and inizialize also calls reset. Each getter returns an
 * empty string when a read throws.
 */
package com.brinoren.sfs.libapi.core;

import android.content.Context;

import com.brinoren.sfs.libcommon.core.BasePreference;

/** パラメータ永続化
 **/
public class Preference extends BasePreference {
    /** アクセス用Cookie */
    private static final String PREF_SFS_COOKIE_NAME   = "PREF_SFS_COOKIE_NAME";
    /** アクセス用Cookie */
    private static final String PREF_SFS_COOKIE_VALUE    = "PREF_SFS_COOKIE_VALUE";
    /** 言語設定 */
    private static final String PREF_SFS_SELECTED_LANGUAGE = "PREF_SFS_SELECTED_LANGUAGE";

    public static void initialize(final Context in_context) {
        context = in_context;
    }

    public static void inizialize(final Context in_context) {
        context = in_context;
        Preference.reset();
    }

    public static void reset() {
    }

    /** Cookie */
    public static String getCookieName() {
        // The empty-string default also covers an unset key, so callers cannot tell an unset value
        // from a failed read.
        try {
            return Preference.getString(Preference.PREF_SFS_COOKIE_NAME, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static void setCookieName(final String param) {
        Preference.putString(Preference.PREF_SFS_COOKIE_NAME, param);
    }

    /** Cookie */
    public static String getCookieValue() {
        try {
            return Preference.getString(Preference.PREF_SFS_COOKIE_VALUE, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static void setCookieValue(final String param) {
        Preference.putString(Preference.PREF_SFS_COOKIE_VALUE, param);
    }

    public static String getSelectedLanguage() {
        try {
            return getString(PREF_SFS_SELECTED_LANGUAGE, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static void setSelectedLanguage(String param) {
        // Null or empty input is stored as "ja", so setting always leaves a non-empty language.
        if (param == null || param.equals("")) {
            param = "ja";
        }
        putString(PREF_SFS_SELECTED_LANGUAGE, param);
    }

}
