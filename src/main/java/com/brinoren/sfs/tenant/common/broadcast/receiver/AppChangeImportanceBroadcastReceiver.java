/*
 * Receives the importance broadcast and passes foreground or background as a boolean to one
 * optional listener. It also records a tracking event when the app returns to the foreground.
 * prevAppStatus remembers the last status, so only a background-to-foreground change is tracked. A
 * first foreground, while the field is still null, or a repeated foreground records nothing.
 */
package com.brinoren.sfs.tenant.common.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.common.broadcast.AppChangeImportanceBroadcast;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class AppChangeImportanceBroadcastReceiver extends BroadcastReceiver {

    /**
     * フォアグランドイベント通知用 インターフェイス
     */
    public interface OnAppChangeImportance {
        /**
         * フォアグランドイベントが呼ばれた時
         *
         * @param isForeground フォアグランドかどうか
         */
        void onAppChangeImportance(boolean isForeground);
    }

    /**
     * Holds a single listener. Setting a new one replaces the old one, and null turns the callback
     * off.
     */
    private OnAppChangeImportance onAppChangeImportance = null;
    private String prevAppStatus = null; // 前回のアプリの状態

    public void setOnAppChangeImportance(OnAppChangeImportance onAppChangeImportance) {
        this.onAppChangeImportance = onAppChangeImportance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

		if (!action.equals(AppChangeImportanceBroadcast.ACTION_CHANGE_IMPORTANCE)){
			return;
		}

		// The extra must be present. Values other than the two known ones fall through with no
		// callback and no change to prevAppStatus.
		String data = intent.getStringExtra(AppChangeImportanceBroadcast.EXTRA_KEY_IMPORTANCE);
		if (data.equals(AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_FOREGROUND)){
		    Timber.d("Application Background -> Foreground");
			if (onAppChangeImportance != null) {
			    onAppChangeImportance.onAppChangeImportance(true);
            }
			// Example: receiving foreground, then background, then foreground tracks exactly once,
			// on the third broadcast.
			if (prevAppStatus != null && prevAppStatus.equals("background")) {
				// 前回のアプリステータスが background の場合は、アプリ起動の書き込みを行う
				TrackingManager.sharedInstance().track(
						"\u30a2\u30d7\u30ea\u8d77\u52d5",
						"\u30a2\u30d7\u30ea\u8d77\u52d5",
						new ArrayList<String>(Arrays.asList(new String[]{"foreground"}))
				);
			}
			prevAppStatus = "foreground";
		} else if (data.equals(AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_BACKGROUND)) {
            Timber.d("Application ForeGround -> Background");
			if (onAppChangeImportance != null) {
				onAppChangeImportance.onAppChangeImportance(false);
			}
			prevAppStatus = "background";
		}
	}
}
