/*
 * Builds the foreground/background status broadcast and the IntentFilter that receivers use to
 * catch it. The action string is the app's package name plus a fixed suffix. It is computed once,
 * when the class loads, from TenantApplication's context, so that context must exist before first
 * use. SendIntent turns an importance string into one of two intents, each carrying that value
 * under the IMPORTANCE extra.
 */
package com.brinoren.sfs.tenant.common.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinoren.sfs.tenant.app.TenantApplication;

/**
 * アプリのフォアグランドとバックグラウンドを送信する Broadcast
 */
@SuppressWarnings("unused")
public class AppChangeImportanceBroadcast {

    //パッケージ名
    public static String ACTION_HEADER = TenantApplication.getAppContext().getPackageName();

    // アプリステータスのBroadcastを送るAction
    public static String ACTION_CHANGE_IMPORTANCE = ACTION_HEADER + "_APP_CHANGE_IMPORTANCE";

    // Intent Extra Data Keys
    public static String EXTRA_KEY_IMPORTANCE = "IMPORTANCE";

    // Intent Extra Data Values
    public static String EXTRA_DATA_TO_APP_FOREGROUND = "FOREGROUND";
    public static String EXTRA_DATA_TO_APP_BACKGROUND = "BACKGROUND";

    /**
     * CreateIntent Foreground
     *
     * @return Intent
     */
    public static Intent CreateIntentForeground() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHANGE_IMPORTANCE);
        intent.putExtra(EXTRA_KEY_IMPORTANCE, EXTRA_DATA_TO_APP_FOREGROUND);
        return intent;
    }

    /**
     * CreateIntent Background
     *
     * @return Intent
     */
    public static Intent CreateIntentBackground() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHANGE_IMPORTANCE);
        intent.putExtra(EXTRA_KEY_IMPORTANCE, EXTRA_DATA_TO_APP_BACKGROUND);
        return intent;
    }

    /**
     * SendIntent
     *
     * @param context Context
     * @param importance importance
     */
    public static void SendIntent(Context context, String importance) {

        // importance must not be null, because equals is called on it. Strings other than the two
        // known values send nothing at all.
        if (importance.equals(AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_FOREGROUND)) {
            context.sendBroadcast(CreateIntentForeground());

        } else if (importance.equals(AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_BACKGROUND)) {
            context.sendBroadcast(CreateIntentBackground());

        }
    }

    /**
     * CreateIntentFilter
     *
     * @return IntentFilter
     */
    public static IntentFilter CreateIntentFilter() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_CHANGE_IMPORTANCE);
        return mIntentFilter;
    }

}
