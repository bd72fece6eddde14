/*
 * Manages one default push channel through the system notification services. createDefaultChannel
 * registers the channel on Android 8.0 (API 26) and later, and areNotificationsEnabled combines
 * the app-wide switch with that channel's importance.
 */
package com.brinoren.sfs.tenant.module.pushnotification.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationChannelManager {
	public static final String CHANNEL_ID_DEFAULT = "channel_id_default";
	public static final String CHANNEL_NAME_DEFAULT = "プッシュ通知";

	private static NotificationChannelManager instance;

	private NotificationManager notificationManager;
	private NotificationManagerCompat notificationManagerCompat;
	private Context context;

	public NotificationChannelManager(Context context) {
		this.context = context;

		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationManagerCompat = NotificationManagerCompat.from(context);
	}

	public static NotificationChannelManager getInstance(Context context) {
		return instance == null ? new NotificationChannelManager(context) : instance;
	}

	/**
	 * 通知チャンネルを作成(Android8以上で処理)
	 */
	public void createDefaultChannel() {
		createChannel(CHANNEL_ID_DEFAULT, CHANNEL_NAME_DEFAULT);
	}

	/**
	 * 通知チャンネルを作成(Android8以上で処理)
	 * @param channelId
	 * @param channelName
	 */
	private void createChannel(String channelId, String channelName) {

		// Channels exist only from API 26, so older versions skip creation. Creating an existing
		// ID again keeps the importance the user chose.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		NotificationChannel channel = new NotificationChannel(
				channelId,
				channelName,
				NotificationManager.IMPORTANCE_DEFAULT //　通知と音を出す場合
		);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * 通知の有効無効判定(Android8以上のチャンネルも考慮)
	 */
	public boolean areNotificationsEnabled() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On API 26 and later, this expects createDefaultChannel to have run first, because
			// the channel is looked up by CHANNEL_ID_DEFAULT. Example: app enabled but channel
			// importance NONE gives false.
			return notificationManagerCompat.areNotificationsEnabled() &&
					notificationManager.getNotificationChannel(CHANNEL_ID_DEFAULT).getImportance() != NotificationManager.IMPORTANCE_NONE;
		} else {
			return notificationManagerCompat.areNotificationsEnabled();
		}
	}
}
