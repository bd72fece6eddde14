/*
 * Keeps a foreground notification in step with the cast player. A VideoCastConsumer registered in
 * onCreate calls update on each status or metadata change, and update either rebuilds the
 * notification or stops the service when the device is disconnected or the player is idle.
 * Notification buttons send PendingIntents back to this service carrying one of the ACTION_
 * constants, which onStartCommand turns into manager calls before refreshing. The manager is
 * fetched once in onCreate and used by every method, and the consumer is removed again in
 * onDestroy.
 */
package com.brinoren.chromecast_sender_sdk_android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.CastConfiguration;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;

/**
 * Shows the media on the cast device as an ongoing notification with the actions of the
 * CastConfiguration (play/pause, rewind/forward by the forward step, disconnect), while media is
 * loaded; stops itself when the device disconnects or the media ends.
 */
public class ChromeCastNotificationService extends Service {
    private static final String CHANNEL_ID = "chromecast";
    /**
     * The same id is passed to every startForeground call, so each update replaces the one
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0xCA57;
    private static final String ACTION_PREFIX = "com.brinoren.chromecast_sender_sdk_android.notification.";
    /**
     * The actions are public so they can be sent from elsewhere. pendingAction puts them on
     * intents that come back to onStartCommand.
     */
    public static final String ACTION_TOGGLE_PLAYBACK = ACTION_PREFIX + "TOGGLE_PLAYBACK";
    public static final String ACTION_STOP = ACTION_PREFIX + "STOP";
    public static final String ACTION_REWIND = ACTION_PREFIX + "REWIND";
    public static final String ACTION_FORWARD = ACTION_PREFIX + "FORWARD";

    private ChromeCastManager castManager;

    /**
     * The manager this service works for; subclasses may initialize it when the service starts
     * first.
     *
     * @throws IllegalStateException when the manager is not initialized
     */
    protected ChromeCastManager getCastManagerObject() {
        return ChromeCastManager.getInstance();
    }

    /**
     * Registered in onCreate and removed in onDestroy. Player status and metadata changes rebuild
     * the notification, and a disconnect stops the service.
     */
    private final VideoCastConsumer consumer = new VideoCastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            update();
        }

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            update();
        }

        @Override
        public void onDisconnected() {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        castManager = getCastManagerObject();
        castManager.addVideoCastConsumer(consumer);
        // NotificationChannel exists only from API 26, and the builder in update posts to
        // CHANNEL_ID, so on those versions the channel must exist before the first update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Chromecast", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action matches no branch, so the call only refreshes the
        // notification.
        String action = intent != null ? intent.getAction() : null;
        try {
            if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
                castManager.togglePlayback();
            } else if (ACTION_STOP.equals(action)) {
                castManager.disconnect();
            } else if (ACTION_REWIND.equals(action) || ACTION_FORWARD.equals(action)) {
                // The forward step is multiplied by 1000 to match the position's unit. Example: a
                // step of 10 becomes 10000, and rewinding from position 4000 gives -6000, which
                // Math.max clamps to 0 before the cast to int.
                int step = castManager.getCastConfiguration().getForwardStep() * 1000;
                long position = castManager.getCurrentMediaPosition() + (ACTION_REWIND.equals(action) ? -step : step);
                castManager.seek((int) Math.max(0, position));
            }
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            // A lost or suspended connection ends the service without calling update, since there
            // is no player state to show.
            stopSelf();
            return START_NOT_STICKY;
        }
        update();
        return START_NOT_STICKY;
    }

    private void update() {
        int state = castManager.getPlaybackStatus();
        // Disconnected or idle means there is nothing to show, so stopForeground(true) removes the
        // notification before the service stops.
        if (!castManager.isConnected() || state == MediaStatus.PLAYER_STATE_IDLE) {
            stopForeground(true);
            stopSelf();
            return;
        }
        String title = null;
        try {
            MediaInfo media = castManager.getRemoteMediaInformation();
            MediaMetadata metadata = media != null ? media.getMetadata() : null;
            title = metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null;
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            // the status above already came from the connected device
        }
        // Buffering counts as playing, so the play/pause action shows pause while media is
        // loading.
        boolean playing = state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(title)
                .setContentText(castManager.getDeviceName())
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        CastConfiguration configuration = castManager.getCastConfiguration();
        // Without a target activity the notification does nothing when tapped. The flags match
        // those used in pendingAction.
        if (configuration.getTargetActivity() != null) {
            Intent target = new Intent(this, configuration.getTargetActivity());
            builder.setContentIntent(PendingIntent.getActivity(this, 0, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Buttons appear in the order the configuration lists them. Each constant adds one button,
        // and a repeated constant adds a repeated button.
        for (int action : configuration.getNotificationActions()) {
            switch (action) {
                case CastConfiguration.NOTIFICATION_ACTION_PLAY_PAUSE:
                    builder.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                            null, pendingAction(ACTION_TOGGLE_PLAYBACK));
                    break;
                case CastConfiguration.NOTIFICATION_ACTION_REWIND:
                    builder.addAction(android.R.drawable.ic_media_rew, null, pendingAction(ACTION_REWIND));
                    break;
                case CastConfiguration.NOTIFICATION_ACTION_FORWARD:
                    builder.addAction(android.R.drawable.ic_media_ff, null, pendingAction(ACTION_FORWARD));
                    break;
                case CastConfiguration.NOTIFICATION_ACTION_DISCONNECT:
                    builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, null, pendingAction(ACTION_STOP));
                    break;
                default:
                    // next/previous need a queue, which the manager does not keep
                    break;
            }
        }
        // Called on every refresh: the first call moves the service to the foreground, and later
        // calls replace the notification under the same id.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent pendingAction(String action) {
        // getClass() sends the intent to the running class, so a subclass receives its own
        // actions. Hashing the action gives each action its own request code.
        Intent intent = new Intent(this, getClass()).setAction(action);
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the manager from calling update on a destroyed service.
        castManager.removeVideoCastConsumer(consumer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
