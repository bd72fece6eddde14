/*
 * Turns an incoming push broadcast into a tappable notification. onReceive drops other actions and
 * empty messages, and falls back to the app name when no title is given. It copies the
 * screen-selection extras into an intent for StartupActivity, parsing the numeric ones from
 * strings. That intent is wrapped in a PendingIntent and posted on the default channel. Each
 * notification gets a new id from the current time, which is also the PendingIntent request code.
 */
package com.brinoren.sfs.tenant.module.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.module.pushnotification.util.NotificationChannelManager;

import timber.log.Timber;

/**
 * プッシュ通知の受信. 受信したメッセージを既定のチャンネルに通知し、タップでStartupActivityを開く.
 * 開く画面の指定（START_SCREEN_CLASS, message_id, action, pack_contents_id）はStartupActivityが読む名前のまま受け取る.
 * 受信可否の設定はサーバーに送ってあるため、ここでは見ない.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	/**
	 * Set to true on the start intent only when a non-empty screen class arrived.
	 */
	public static final String KEY_NOTIFICATION_START = "NOTIFICATION_START";
	public static final String KEY_START_SCREEN_CLASS = "START_SCREEN_CLASS";
	public static final String KEY_MESSAGE_ID = "message_id";
	public static final String KEY_ACTION = "action";
	public static final String KEY_PACK_CONTENTS_ID = "pack_contents_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(KEY_MESSAGE);
		Timber.d("onReceive: %s", intent.getExtras());
		// A null or empty message means no notification at all.
		if (message == null || message.isEmpty()) {
			return;
		}
		String title = intent.getStringExtra(KEY_TITLE);
		if (title == null || title.isEmpty()) {
			title = context.getString(R.string.app_name);
		}

		// タップで開く起動画面と、開く画面の指定（メッセージのデータは文字列で届く）
		Intent startIntent = new Intent(context, StartupActivity.class);
		// The activity is started from a notification, not from inside an existing activity, so
		// NEW_TASK is set.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String screenClass = intent.getStringExtra(KEY_START_SCREEN_CLASS);
		// An empty screen class counts as absent. In that case neither it nor the
		// NOTIFICATION_START flag is added.
		if (screenClass != null && !screenClass.isEmpty()) {
			startIntent.putExtra(KEY_NOTIFICATION_START, true);
			startIntent.putExtra(KEY_START_SCREEN_CLASS, screenClass);
		}
		// message_id and pack_contents_id arrive as strings and are forwarded as ints. action
		// stays a string and is copied only when present.
		putIntExtra(startIntent, KEY_MESSAGE_ID, intent.getStringExtra(KEY_MESSAGE_ID));
		String action = intent.getStringExtra(KEY_ACTION);
		if (action != null) {
			startIntent.putExtra(KEY_ACTION, action);
		}
		putIntExtra(startIntent, KEY_PACK_CONTENTS_ID, intent.getStringExtra(KEY_PACK_CONTENTS_ID));

		// The cast keeps the low 32 bits of the time. Using it as the request code gives each
		// notification its own PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite another
		// notification's extras.
		int notificationId = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// On Android 8 and later, a notification posted to a channel that does not exist is not
		// shown, so the channel is set up before the builder uses its id.
		NotificationChannelManager.getInstance(context).createDefaultChannel();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelManager.CHANNEL_ID_DEFAULT)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());
	}

	/**
	 * Parses a string extra into an int extra. For example, "12" is stored as 12, while null adds
	 * nothing and "abc" is logged and left out.
	 */
	private static void putIntExtra(Intent intent, String key, String value) {
		if (value == null) {
			return;
		}
		try {
			intent.putExtra(key, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			Timber.e(e, "%s: %s", key, value);
		}
	}
}
