/*
 * Keeps one manager for the whole process that reacts to CastDevice network changes on the main
 * thread, connects to or rejoins a receiver session and passes player events on to the registered
 * consumers. A connection goes through onDeviceSelected or reconnectSessionIfPossible into
 * onApplicationConnected, which saves the device and session ids in shared preferences and
 * attaches the player listeners; disconnect undoes all of this and clears those preferences. If
 * the selected device leaves the network while auto-reconnect is on, the manager is suspended
 * instead of disconnected, and it tries to rejoin when a device appears. A main-thread handler
 * updates the progress watchers once a second while media is loaded. The last loaded MediaInfo and
 * its position outlive a disconnect so the viewing-history getters can still read them.
 */
package com.brinoren.chromecast_sender_sdk_android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.brinoren.chromecast_sender_sdk_android.cast.CastConfiguration;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.dialog.video.VideoMediaRouteDialogFactory;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.reconnection.ChromeCastReconnectionService;
import com.brinoren.chromecast_sender_sdk_android.notification.ChromeCastNotificationService;
import com.brinoren.sfs.tenant.R;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's single entry to Chromecast: it finds the cast devices on the network, connects to the
 * one the user selects (launching the receiver application of the CastConfiguration), loads media
 * on the receiver's player and reports the connection and the player to VideoCastConsumers and
 * ProgressWatchers. With no device selected, isConnected() is false.
 */
public class ChromeCastManager {
    private static final String TAG = "ChromeCastManager";
    /**
     * Shared preferences file and keys that hold the device and session of the current connection;
     * they are written on connect, cleared on disconnect or on a failed rejoin, and read by
     * reconnectSessionIfPossible.
     */
    private static final String PREFS_NAME = "chromecast_manager";
    private static final String PREF_DEVICE_ID = "device_id";
    private static final String PREF_SESSION_ID = "session_id";
    /**
     * Delay between progress ticks, so each watcher gets setProgress about once per second while
     * media is loaded.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000L;

    /**
     * Passed to onConnectionSuspended when the selected device leaves the network while
     * auto-reconnect is on.
     */
    public static final int CONNECTION_SUSPENDED_NETWORK_LOST = 2;
    /**
     * Values for onReconnectionStatusChanged; reconnectSessionIfPossible sends IN_PROGRESS first,
     * then FINALIZED on success or INACTIVE on failure.
     */
    public static final int RECONNECTION_STATUS_STARTED = 1;
    public static final int RECONNECTION_STATUS_IN_PROGRESS = 2;
    public static final int RECONNECTION_STATUS_FINALIZED = 3;
    public static final int RECONNECTION_STATUS_INACTIVE = 4;
    /**
     * Status codes for consumer callbacks; STATUS_FAILED goes with the onFailed sent when
     * launching the receiver application throws.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 2100;

    /**
     * Set once by initialize; getInstance throws while it is null.
     */
    private static ChromeCastManager sInstance;

    private final Context mContext;
    private final CastConfiguration mCastConfiguration;
    /**
     * Handler on the main looper: network callbacks are posted to it so they run on the main
     * thread, and it schedules the progress task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write sets, so a consumer or watcher can add or remove itself inside a callback
     * while the loop keeps the snapshot it started with; adding a listener that is already present
     * does nothing.
     */
    private final Set<VideoCastConsumer> mVideoConsumers = new CopyOnWriteArraySet<>();
    private final Set<ProgressWatcherHolder> mProgressWatchers = new CopyOnWriteArraySet<>();

    /**
     * Set from selecting or rejoining a device until disconnect; it stays set while the connection
     * is suspended, so onDeviceRemoved can compare the removed device with it, and isConnected
     * must also check mConnectionSuspended.
     */
    private CastDevice mSelectedCastDevice;
    private String mSessionId;
    /**
     * Player of the current session, set by attachMediaChannel and cleared by disconnect; the
     * methods that use it directly call checkConnectivity first, while getPlaybackStatus and
     * getIdleReason accept null.
     */
    private RemoteMediaPlayer mRemoteMediaPlayer;
    /**
     * True from the moment the selected device leaves the network with auto-reconnect on until a
     * rejoin succeeds or disconnect runs; while it is true, isConnected is false and media calls
     * throw TransientNetworkDisconnectionException.
     */
    private boolean mConnectionSuspended;
    /**
     * Menu item bound by the latest addMediaRouterButton call; onRoutesChanged shows it only while
     * a device is on the network.
     */
    private MenuItem mMediaRouteMenuItem;

    //--- the last media loaded, kept for the viewing history after the receiver moved on
    private MediaInfo mLastMediaInfo;
    /**
     * In milliseconds; set by loadMedia, refreshed on status updates for that media and read again
     * by disconnect, so it keeps the point where playback stopped after the player is gone.
     */
    private int mLastMediaPosition;

    /**
     * Wraps a watcher so the set compares watchers by identity: the same instance added twice
     * counts once, and two distinct watchers stay separate even when their own equals calls them
     * equal.
     */
    private static class ProgressWatcherHolder {
        final com.brinoren.chromecast_sender_sdk_android.widgets.ProgressWatcher watcher;

        ProgressWatcherHolder(com.brinoren.chromecast_sender_sdk_android.widgets.ProgressWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ProgressWatcherHolder && ((ProgressWatcherHolder) o).watcher == watcher;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(watcher);
        }
    }

    /**
     * Uses the application context so the process-wide singleton holds on to no activity; no
     * method of this class removes the network listener or the lifecycle callbacks registered
     * here.
     */
    private ChromeCastManager(Context context, CastConfiguration castConfiguration) {
        mContext = context.getApplicationContext();
        mCastConfiguration = castConfiguration;
        CastDevice.addNetworkListener(mNetworkListener);
        // Lifecycle callbacks work only on an Application; otherwise mResumedActivity stays null
        // and a click on the cast button returns false.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(mActivityCallbacks);
        }
    }

    /** The activity in front, which shows the route dialogs of the cast button. */
    private Activity mResumedActivity;

    /**
     * Tracks the resumed activity; on pause it is cleared only if it is still the stored one, so
     * the pause of an older activity that arrives after the next resume does not wipe it.
     */
    private final Application.ActivityLifecycleCallbacks mActivityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { mResumedActivity = activity; }
        @Override public void onActivityPaused(Activity activity) { if (mResumedActivity == activity) mResumedActivity = null; }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    };

    /**
     * Creates the manager once; later calls return the same manager and ignore their arguments.
     */
    public static synchronized ChromeCastManager initialize(Context context, CastConfiguration castConfiguration) {
        // The method is synchronized, so concurrent first calls still create a single manager.
        if (sInstance == null) {
            sInstance = new ChromeCastManager(context, castConfiguration);
        }
        return sInstance;
    }

    /**
     * @throws IllegalStateException before initialize
     */
    public static ChromeCastManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("No ChromeCastManager instance was found, did you forget to initialize it?");
        }
        return sInstance;
    }

    public CastConfiguration getCastConfiguration() {
        return mCastConfiguration;
    }

    //============
    // consumers and watchers
    public void addVideoCastConsumer(VideoCastConsumer listener) {
        // null is ignored.
        if (listener != null) {
            mVideoConsumers.add(listener);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumer listener) {
        if (listener != null) {
            mVideoConsumers.remove(listener);
        }
    }

    public void addProgressWatcher(com.brinoren.chromecast_sender_sdk_android.widgets.ProgressWatcher watcher) {
        // The timer is checked again only when the watcher was new, so the first watcher starts
        // the ticks if media is already loaded.
        if (watcher != null && mProgressWatchers.add(new ProgressWatcherHolder(watcher))) {
            updateProgressTimer();
        }
    }

    public void removeProgressWatcher(com.brinoren.chromecast_sender_sdk_android.widgets.ProgressWatcher watcher) {
        if (watcher != null) {
            mProgressWatchers.remove(new ProgressWatcherHolder(watcher));
            // Removing the last watcher stops the ticks, because updateProgressTimer posts only
            // while a watcher remains.
            updateProgressTimer();
        }
    }

    //============
    // devices
    /**
     * Binds the cast button to the menu item menuResourceId: it shows while a device is on the
     * network and opens the configuration's route dialog (the device chooser, or the controller
     * while connected).
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        // A missing id fails at once with IllegalArgumentException instead of returning null.
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu item " + menuResourceId + " is not in the menu");
        }
        mMediaRouteMenuItem = item;
        // Sets the initial visibility; onRoutesChanged keeps it current as devices come and go.
        item.setVisible(isAnyRouteAvailable());
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Uses a default factory when the configuration has none.
                VideoMediaRouteDialogFactory factory = mCastConfiguration.getMediaRouteDialogFactory();
                if (factory == null) {
                    factory = new VideoMediaRouteDialogFactory();
                }
                // The dialogs need the resumed activity; with none, the click is reported as not
                // handled.
                Activity context = mResumedActivity;
                if (context == null) {
                    return false;
                }
                // A connected manager shows the controller; a suspended one does not count as
                // connected, so the chooser opens instead.
                if (isConnected()) {
                    factory.onCreateControllerDialog(context, ChromeCastManager.this).show();
                } else {
                    factory.onCreateChooserDialog(context, ChromeCastManager.this).show();
                }
                return true;
            }
        });
        return item;
    }

    /**
     * Asks CastDevice on every call; nothing is cached.
     */
    public boolean isAnyRouteAvailable() {
        return !CastDevice.getDevicesOnNetwork().isEmpty();
    }

    public List<CastDevice> getAvailableDevices() {
        return CastDevice.getDevicesOnNetwork();
    }

    /**
     * Connects to device (launching the receiver application), or disconnects for null.
     */
    public void onDeviceSelected(CastDevice device) {
        // Selecting null is how the current device is left.
        if (device == null) {
            disconnect();
            return;
        }
        // Compares references: picking another device leaves the old session first, while picking
        // the same instance again skips the disconnect and launches again.
        if (mSelectedCastDevice != null && mSelectedCastDevice != device) {
            disconnect();
        }
        // Stored before the launch so disconnect can find it; it is reset if the launch fails.
        mSelectedCastDevice = device;
        ApplicationMetadata metadata;
        try {
            metadata = device.launchApplication(mCastConfiguration.getApplicationId(), mCastConfiguration.getNamespaces(),
                    mCastConfiguration.isRelaunchIfRunning());
        } catch (IllegalStateException e) {
            // A failure leaves no device selected, and every consumer gets the cannot-start
            // message resource with STATUS_FAILED.
            Log.e(TAG, "launchApplication failed: " + e);
            mSelectedCastDevice = null;
            for (VideoCastConsumer consumer : mVideoConsumers) {
                consumer.onFailed(R.string.chrome_cast_cannot_cast_device_start_up, STATUS_FAILED);
            }
            return;
        }
        // true marks a fresh launch; reconnectSessionIfPossible passes false for a joined session.
        onApplicationConnected(device, metadata, true);
    }

    private void onApplicationConnected(CastDevice device, ApplicationMetadata metadata, boolean wasLaunched) {
        // The flag is cleared here and the player attached next, so isConnected is already true
        // when consumers are called.
        mConnectionSuspended = false;
        mSessionId = device.getSessionId();
        attachMediaChannel(device.getRemoteMediaPlayer());
        // Saved so reconnectSessionIfPossible can rejoin this session later, even from a manager
        // created again after these preferences were written.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_DEVICE_ID, device.getDeviceId())
                .putString(PREF_SESSION_ID, mSessionId)
                .apply();
        for (VideoCastConsumer consumer : mVideoConsumers) {
            consumer.onApplicationConnected(metadata, mSessionId, wasLaunched);
        }
        // A joined session may already have media; replaying its current status at once updates
        // the consumers, the last position and the progress timer without waiting for the next
        // status event.
        if (mRemoteMediaPlayer.getMediaStatus() != null) {
            onRemoteMediaPlayerStatusUpdated();
        }
    }

    /**
     * Routes the player's status and metadata events to the consumers; disconnect sets both
     * listeners to null so a dropped player stops reporting.
     */
    private void attachMediaChannel(RemoteMediaPlayer player) {
        mRemoteMediaPlayer = player;
        player.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                onRemoteMediaPlayerStatusUpdated();
            }
        });
        player.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                for (VideoCastConsumer consumer : mVideoConsumers) {
                    consumer.onRemoteMediaPlayerMetadataUpdated();
                }
            }
        });
    }

    /**
     * Leaves the receiver application (it stops with its media) and forgets the device.
     */
    public void disconnect() {
        CastDevice device = mSelectedCastDevice;
        if (device == null) {
            return;
        }
        // The position is read before the player is dropped, so getLastMediaPosition returns where
        // playback was at disconnect.
        if (mRemoteMediaPlayer != null) {
            mLastMediaPosition = (int) mRemoteMediaPlayer.getApproximateStreamPosition();
            mRemoteMediaPlayer.setOnStatusUpdatedListener(null);
            mRemoteMediaPlayer.setOnMetadataUpdatedListener(null);
        }
        device.stopApplication();
        mSelectedCastDevice = null;
        mSessionId = null;
        mRemoteMediaPlayer = null;
        mConnectionSuspended = false;
        // Clearing the saved ids keeps reconnectSessionIfPossible from rejoining a session the
        // user left.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        // Runs after the player is cleared, so isConnected is false and any pending tick is
        // removed without a new one being posted.
        updateProgressTimer();
        // Each consumer gets onApplicationDisconnected(STATUS_SUCCESS) and then onDisconnected.
        for (VideoCastConsumer consumer : mVideoConsumers) {
            consumer.onApplicationDisconnected(STATUS_SUCCESS);
            consumer.onDisconnected();
        }
    }

    /**
     * Joins the session of the last connection again when its device is on the network and the
     * session still runs; returns whether it did.
     */
    public boolean reconnectSessionIfPossible() {
        // An existing connection counts as success; a suspended one is not connected, so it goes
        // on to try the rejoin.
        if (isConnected()) {
            return true;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(PREF_DEVICE_ID, null);
        String sessionId = prefs.getString(PREF_SESSION_ID, null);
        // Both ids are needed; they exist only after a connection that has not since been
        // disconnected.
        if (deviceId == null || sessionId == null) {
            return false;
        }
        notifyReconnectionStatus(RECONNECTION_STATUS_IN_PROGRESS);
        CastDevice device = CastDevice.findOnNetwork(deviceId);
        // A device missing from the network and a join that returns null both end as failure.
        ApplicationMetadata metadata = device != null ? device.joinApplication(mCastConfiguration.getApplicationId(), sessionId) : null;
        if (metadata == null) {
            notifyReconnectionStatus(RECONNECTION_STATUS_INACTIVE);
            // A suspended connection is given up completely and the consumers are told; without
            // one, only the stale ids are dropped.
            if (mConnectionSuspended) {
                disconnect();
            } else {
                prefs.edit().clear().apply();
            }
            return false;
        }
        // Read before onApplicationConnected, which clears mConnectionSuspended; this value
        // decides whether onConnectivityRecovered is sent.
        boolean wasSuspended = mConnectionSuspended;
        mSelectedCastDevice = device;
        onApplicationConnected(device, metadata, false);
        notifyReconnectionStatus(RECONNECTION_STATUS_FINALIZED);
        if (wasSuspended) {
            for (VideoCastConsumer consumer : mVideoConsumers) {
                consumer.onConnectivityRecovered();
            }
        }
        return true;
    }

    private void notifyReconnectionStatus(int status) {
        for (VideoCastConsumer consumer : mVideoConsumers) {
            consumer.onReconnectionStatusChanged(status);
        }
    }

    private final CastDevice.NetworkListener mNetworkListener = new CastDevice.NetworkListener() {
        @Override
        public void onDeviceAdded(CastDevice device) {
            // Availability is refreshed on every arrival; a suspended connection then tries to
            // rejoin, and if the saved device is still absent, that rejoin fails and disconnect
            // runs because the connection is suspended.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRoutesChanged();
                    if (mConnectionSuspended) {
                        reconnectSessionIfPossible();
                    }
                }
            });
        }

        @Override
        public void onDeviceRemoved(final CastDevice device) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRoutesChanged();
                    // Every removal is reported to the consumers, whether or not it is the
                    // selected device.
                    for (VideoCastConsumer consumer : mVideoConsumers) {
                        consumer.onRouteRemoved(new MediaRouter.RouteInfo(device.getDeviceId(), device.getFriendlyName()));
                    }
                    // Compares the identity with the selected device; any other device changes
                    // only the availability.
                    if (device != mSelectedCastDevice) {
                        return;
                    }
                    if (mCastConfiguration.isAutoReconnectEnabled()) {
                        // the session may still run on the device: wait for it to come back
                        mConnectionSuspended = true;
                        for (VideoCastConsumer consumer : mVideoConsumers) {
                            consumer.onConnectionSuspended(CONNECTION_SUSPENDED_NETWORK_LOST);
                        }
                        // Starts the configured reconnection service class, or
                        // ChromeCastReconnectionService when none is set.
                        if (mCastConfiguration.isWifiReconnectionEnabled()) {
                            startService(mCastConfiguration.getCustomCastReconnectionService(), ChromeCastReconnectionService.class);
                        }
                    } else {
                        // Without auto-reconnect, losing the selected device ends the session at
                        // once.
                        disconnect();
                    }
                }
            });
        }
    };

    /**
     * Runs for every device added or removed; both the menu visibility and
     * onCastAvailabilityChanged follow whether any device remains.
     */
    private void onRoutesChanged() {
        boolean available = isAnyRouteAvailable();
        if (mMediaRouteMenuItem != null) {
            mMediaRouteMenuItem.setVisible(available);
        }
        for (VideoCastConsumer consumer : mVideoConsumers) {
            consumer.onCastAvailabilityChanged(available);
        }
    }

    /**
     * Needs a selected device, an attached player and no suspension; all three hold only between
     * onApplicationConnected and either disconnect or the loss of the device.
     */
    public boolean isConnected() {
        return mSelectedCastDevice != null && mRemoteMediaPlayer != null && !mConnectionSuspended;
    }

    /**
     * True only while suspended and waiting for the lost device, not during a first connection.
     */
    public boolean isConnecting() {
        return mConnectionSuspended;
    }

    public String getDeviceName() {
        return mSelectedCastDevice != null ? mSelectedCastDevice.getFriendlyName() : null;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * The receiver's media player while connected, else null.
     */
    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return isConnected() ? mRemoteMediaPlayer : null;
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        // Checked first because a suspended manager also fails isConnected; this order makes that
        // case throw the transient exception.
        if (mConnectionSuspended) {
            throw new TransientNetworkDisconnectionException();
        }
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    //============
    // media
    /**
     * Loads media on the receiver at position (ms); autoPlay starts it once buffered.
     */
    public void loadMedia(MediaInfo media, boolean autoPlay, int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        // Connectivity is checked before the null test, so null media still throws when there is
        // no connection and is ignored otherwise.
        checkConnectivity();
        if (media == null) {
            return;
        }
        // Recorded before load so the history getters and the position tracking in status updates
        // refer to this media.
        mLastMediaInfo = media;
        mLastMediaPosition = position;
        mRemoteMediaPlayer.load(media, autoPlay, position);
        for (VideoCastConsumer consumer : mVideoConsumers) {
            // Consumers get STATUS_SUCCESS as soon as load has been called.
            consumer.onMediaLoadResult(STATUS_SUCCESS);
        }
        // The notification service starts on every load while notifications are enabled, using the
        // custom class when one is set.
        if (mCastConfiguration.isNotificationEnabled()) {
            startService(mCastConfiguration.getCustomNotificationService(), ChromeCastNotificationService.class);
        }
    }

    public void play(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // Seeks first so playback resumes at position (ms).
        mRemoteMediaPlayer.seek(position);
        mRemoteMediaPlayer.play();
    }

    public void play() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        mRemoteMediaPlayer.play();
    }

    public void pause() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        mRemoteMediaPlayer.pause();
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        mRemoteMediaPlayer.seek(position);
    }

    public void togglePlayback() throws TransientNetworkDisconnectionException, NoConnectionException {
        // Buffering counts as playing, so a toggle during buffering pauses; both branches check
        // connectivity through the methods they call.
        if (isRemoteMediaPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void stop() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        mRemoteMediaPlayer.stop();
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        int state = getPlaybackStatus();
        // Loaded means playing, paused or buffering; IDLE, which is also returned when no status
        // exists, is not loaded.
        return state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_PAUSED
                || state == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        int state = getPlaybackStatus();
        return state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return mRemoteMediaPlayer.getMediaInfo();
    }

    /** ms; -1 for live media. */
    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return mRemoteMediaPlayer.getStreamDuration();
    }

    /** ms */
    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return mRemoteMediaPlayer.getApproximateStreamPosition();
    }

    /** A MediaStatus.PLAYER_STATE_*; IDLE while nothing is loaded or no device is connected. */
    public int getPlaybackStatus() {
        // Reads the player without checkConnectivity, so it never throws and still asks the player
        // while the connection is suspended.
        MediaStatus status = mRemoteMediaPlayer != null ? mRemoteMediaPlayer.getMediaStatus() : null;
        return status != null ? status.getPlayerState() : MediaStatus.PLAYER_STATE_IDLE;
    }

    /** A MediaStatus.IDLE_REASON_*. */
    public int getIdleReason() {
        MediaStatus status = mRemoteMediaPlayer != null ? mRemoteMediaPlayer.getMediaStatus() : null;
        return status != null ? status.getIdleReason() : MediaStatus.IDLE_REASON_NONE;
    }

    /**
     * Single status handler, used both for listener events and for the first status of a joined
     * session.
     */
    private void onRemoteMediaPlayerStatusUpdated() {
        RemoteMediaPlayer player = mRemoteMediaPlayer;
        if (player == null) {
            return;
        }
        // Tracks the position only while the player's current MediaInfo is the same object as the
        // one last loaded.
        if (player.getMediaInfo() != null && player.getMediaInfo() == mLastMediaInfo) {
            mLastMediaPosition = (int) player.getApproximateStreamPosition();
        }
        for (VideoCastConsumer consumer : mVideoConsumers) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
        // When the player goes idle, consumers also get its queue, with repeat off and false as
        // the last argument.
        if (getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE) {
            for (VideoCastConsumer consumer : mVideoConsumers) {
                consumer.onMediaQueueUpdated(player.getQueueItems(), player.getCurrentItem(), MediaStatus.REPEAT_MODE_REPEAT_OFF, false);
            }
        }
        // Checked again on every status, so ticks start once media is loaded and stop when it goes
        // idle.
        updateProgressTimer();
    }

    //============
    // progress
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the player is gone.
            if (mRemoteMediaPlayer == null) {
                return;
            }
            // The casts keep values as they are: a position of 90500 ms goes out as 90500, and a
            // live duration of -1 stays -1.
            int position = (int) mRemoteMediaPlayer.getApproximateStreamPosition();
            int duration = (int) mRemoteMediaPlayer.getStreamDuration();
            for (ProgressWatcherHolder holder : mProgressWatchers) {
                holder.watcher.setProgress(position, duration);
            }
            // Reschedules itself until updateProgressTimer removes it or the player is cleared.
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private void updateProgressTimer() {
        // Removing first means repeated calls never leave two chains of the task queued.
        mHandler.removeCallbacks(mProgressTask);
        int state = getPlaybackStatus();
        // Ticks run only while connected, with media loaded and at least one watcher registered;
        // otherwise the timer stays off.
        boolean loaded = isConnected() && (state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_PAUSED
                || state == MediaStatus.PLAYER_STATE_BUFFERING);
        if (loaded && !mProgressWatchers.isEmpty()) {
            mHandler.post(mProgressTask);
        }
    }

    //============
    // the last media loaded (viewing history)
    public int getLastMediaPosition() {
        return mLastMediaPosition;
    }

    /**
     * Read from the custom data of the last media; -1 when there is no media, no custom data or no
     * such key, and the same holds for getLastContentsId.
     */
    public int getLastAlbumContentsId() {
        return lastCustomData().optInt("album_contents_id", -1);
    }

    public int getLastContentsId() {
        return lastCustomData().optInt("contents_id", -1);
    }

    /** The first (small) image of the last media's metadata. */
    public String getLastImageSmallUrl() {
        MediaMetadata metadata = mLastMediaInfo != null ? mLastMediaInfo.getMetadata() : null;
        // null when there is no media, no metadata or no image.
        if (metadata == null || metadata.getImages().isEmpty()) {
            return null;
        }
        WebImage image = metadata.getImages().get(0);
        return image.getUrl().toString();
    }

    /**
     * null when the last media, its custom data or the key is missing.
     */
    public String getTitleStr() {
        return lastCustomData().optString("title_str", null);
    }

    public String getSeriesStr() {
        return lastCustomData().optString("series_str", null);
    }

    private JSONObject lastCustomData() {
        // Returns an empty object when custom data is absent, so the callers' opt lookups fall
        // back to their defaults.
        JSONObject data = mLastMediaInfo != null ? mLastMediaInfo.getCustomData() : null;
        return data != null ? data : new JSONObject();
    }

    private void startService(Class<?> custom, Class<?> fallback) {
        // A configured custom class is started; otherwise the default service class given by the
        // caller is.
        mContext.startService(new Intent(mContext, custom != null ? custom : fallback));
    }
}
