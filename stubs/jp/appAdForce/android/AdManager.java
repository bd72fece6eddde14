// Stand-in for the FOX ad SDK's jp.appAdForce.android.AdManager: conversions are logged on the device, nothing is sent.
package jp.appAdForce.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdManager {
    static final String TAG = "FOX-standin";
    private final Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    public void sendConversion(String url) {
        Log.d(TAG, "conversion " + context.getPackageName() + " url=" + url);
    }

    public void sendReengagementConversion(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Log.d(TAG, "reengagement " + intent.getData());
        }
    }
}
