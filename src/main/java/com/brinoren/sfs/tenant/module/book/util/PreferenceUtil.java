/*
 * Keeps book player values in the private SharedPreferences file named by PREF_NAME. It stores one
 * read marker per book key and a single shared collection image string, and every call looks the
 * file up again, so nothing is cached here.
 */
package com.brinoren.sfs.tenant.module.book.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 絵本プレーヤーの保存値（既読マーカー、コレクション用の切り出し画像）
 */
public class PreferenceUtil {

    private static final String PREF_NAME = "book_player";
    /**
     * Joined with the caller's key, so key "42" is stored as read_marker_42 and each book keeps
     * its own marker.
     */
    private static final String KEY_READ_MARKER = "read_marker_";
    private static final String KEY_BITMAP = "collection_bitmap";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 既読マーカー（1始まりのページ番号）. 未保存は1ページ目.
     */
    public static int getReadMarker(Context context, String key) {
        return getPreferences(context).getInt(KEY_READ_MARKER + key, 1);
    }

    public static void setReadMarker(Context context, String key, int page) {
        getPreferences(context).edit().putInt(KEY_READ_MARKER + key, page).apply();
    }

    public static String getBitmapString(Context context) {
        return getPreferences(context).getString(KEY_BITMAP, null);
    }

    public static void setBitmapString(String bitmapString, Context context) {
        // commit writes synchronously, unlike the apply used for markers, so the string is
        // persisted when this returns.
        getPreferences(context).edit().putString(KEY_BITMAP, bitmapString).commit();
    }
}
