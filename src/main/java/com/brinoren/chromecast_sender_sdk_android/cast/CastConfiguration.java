/*
 * Holds the immutable cast settings built by Builder: the receiver application id and namespaces
 * used for launching, switches for auto and Wi-Fi reconnection and for the notification, and
 * optional custom service and dialog classes that ChromeCastManager uses instead of its defaults.
 * The builder collects values in mutable fields and lists, build checks one consistency rule, and
 * the private constructor copies everything, so later changes to the builder do not reach a built
 * configuration.
 */
package com.brinoren.chromecast_sender_sdk_android.cast;

import com.brinoren.chromecast_sender_sdk_android.cast.dialog.video.VideoMediaRouteDialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Settings of ChromeCastManager, made with CastConfiguration.Builder and given to
 * ChromeCastManager.initialize.
 */
public class CastConfiguration {

    //--- notification actions (addNotificationAction)
    public static final int NOTIFICATION_ACTION_PLAY_PAUSE = 1;
    public static final int NOTIFICATION_ACTION_SKIP_NEXT = 2;
    public static final int NOTIFICATION_ACTION_SKIP_PREVIOUS = 3;
    public static final int NOTIFICATION_ACTION_DISCONNECT = 4;
    public static final int NOTIFICATION_ACTION_REWIND = 5;
    public static final int NOTIFICATION_ACTION_FORWARD = 6;

    //--- next/previous visibility (setNextPrevVisibilityPolicy)
    public static final int NEXT_PREV_VISIBILITY_POLICY_HIDDEN = 1;
    public static final int NEXT_PREV_VISIBILITY_POLICY_DISABLED = 2;
    public static final int NEXT_PREV_VISIBILITY_POLICY_ALWAYS = 3;

    /**
     * Not empty, which the Builder constructor enforces; ChromeCastManager launches and joins this
     * receiver application.
     */
    private final String applicationId;
    private final boolean autoReconnectEnabled;
    private final boolean captionManagementEnabled;
    private final boolean debugEnabled;
    private final boolean lockScreenEnabled;
    private final boolean notificationEnabled;
    private final boolean wifiReconnectionEnabled;
    private final boolean castControllerImmersive;
    /**
     * Passed to launchApplication when a device is selected.
     */
    private final boolean relaunchIfRunning;
    private final Locale locale;
    private final int nextPrevVisibilityPolicy;
    /**
     * Read-only copies; notificationCompactActions is a subset of notificationActions, kept in the
     * order the actions were added.
     */
    private final List<Integer> notificationActions;
    private final List<Integer> notificationCompactActions;
    private final Class<?> targetActivity;
    /**
     * Namespaces passed when launching; addNamespace has already dropped duplicates.
     */
    private final List<String> namespaces;
    /**
     * May be null; the manager then uses a default VideoMediaRouteDialogFactory.
     */
    private final VideoMediaRouteDialogFactory mediaRouteDialogFactory;
    /**
     * Seconds; 30 unless setForwardStep changes it.
     */
    private final int forwardStep;
    /**
     * null means ChromeCastManager starts its default reconnection or notification service.
     */
    private final Class<?> customCastReconnectionService;
    private final Class<?> customNotificationService;

    private CastConfiguration(Builder builder) {
        applicationId = builder.applicationId;
        autoReconnectEnabled = builder.autoReconnectEnabled;
        captionManagementEnabled = builder.captionManagementEnabled;
        debugEnabled = builder.debugEnabled;
        lockScreenEnabled = builder.lockScreenEnabled;
        notificationEnabled = builder.notificationEnabled;
        wifiReconnectionEnabled = builder.wifiReconnectionEnabled;
        castControllerImmersive = builder.castControllerImmersive;
        relaunchIfRunning = builder.relaunchIfRunning;
        locale = builder.locale;
        nextPrevVisibilityPolicy = builder.nextPrevVisibilityPolicy;
        // Copied into unmodifiable lists, so callers of the getters cannot change them and
        // additions to the builder after build do not affect this configuration.
        notificationActions = Collections.unmodifiableList(new ArrayList<>(builder.notificationActions));
        notificationCompactActions = Collections.unmodifiableList(new ArrayList<>(builder.notificationCompactActions));
        targetActivity = builder.targetActivity;
        namespaces = Collections.unmodifiableList(new ArrayList<>(builder.namespaces));
        mediaRouteDialogFactory = builder.mediaRouteDialogFactory;
        forwardStep = builder.forwardStep;
        customCastReconnectionService = builder.customCastReconnectionService;
        customNotificationService = builder.customNotificationService;
    }

    public String getApplicationId() { return applicationId; }
    public boolean isAutoReconnectEnabled() { return autoReconnectEnabled; }
    public boolean isCaptionManagementEnabled() { return captionManagementEnabled; }
    public boolean isDebugEnabled() { return debugEnabled; }
    public boolean isLockScreenEnabled() { return lockScreenEnabled; }
    public boolean isNotificationEnabled() { return notificationEnabled; }
    public boolean isWifiReconnectionEnabled() { return wifiReconnectionEnabled; }
    public boolean isCastControllerImmersive() { return castControllerImmersive; }
    public boolean isRelaunchIfRunning() { return relaunchIfRunning; }
    public Locale getLocale() { return locale; }
    public int getNextPrevVisibilityPolicy() { return nextPrevVisibilityPolicy; }
    public List<Integer> getNotificationActions() { return notificationActions; }
    public List<Integer> getNotificationCompactActions() { return notificationCompactActions; }
    public Class<?> getTargetActivity() { return targetActivity; }
    public List<String> getNamespaces() { return namespaces; }
    public VideoMediaRouteDialogFactory getMediaRouteDialogFactory() { return mediaRouteDialogFactory; }
    public int getForwardStep() { return forwardStep; }
    public Class<?> getCustomCastReconnectionService() { return customCastReconnectionService; }
    public Class<?> getCustomNotificationService() { return customNotificationService; }

    public static class Builder {
        /**
         * Final and checked in the constructor, so every configuration has an id that is not
         * empty.
         */
        private final String applicationId;
        private boolean autoReconnectEnabled;
        private boolean captionManagementEnabled;
        private boolean debugEnabled;
        private boolean lockScreenEnabled;
        private boolean notificationEnabled;
        private boolean wifiReconnectionEnabled;
        /**
         * Defaults: immersive controller on, next/prev policy DISABLED, forward step 30 seconds;
         * every enable flag starts false.
         */
        private boolean castControllerImmersive = true;
        private boolean relaunchIfRunning;
        private Locale locale;
        private int nextPrevVisibilityPolicy = NEXT_PREV_VISIBILITY_POLICY_DISABLED;
        private final List<Integer> notificationActions = new ArrayList<>();
        private final List<Integer> notificationCompactActions = new ArrayList<>();
        private Class<?> targetActivity;
        private final List<String> namespaces = new ArrayList<>();
        private VideoMediaRouteDialogFactory mediaRouteDialogFactory;
        private int forwardStep = 30;
        private Class<?> customCastReconnectionService;
        private Class<?> customNotificationService;

        public Builder(String applicationId) {
            // Both null and an empty id throw IllegalArgumentException.
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalArgumentException("applicationId cannot be empty");
            }
            this.applicationId = applicationId;
        }

        public Builder enableAutoReconnect() { autoReconnectEnabled = true; return this; }
        public Builder enableCaptionManagement() { captionManagementEnabled = true; return this; }
        public Builder enableDebug() { debugEnabled = true; return this; }
        public Builder enableLockScreen() { lockScreenEnabled = true; return this; }
        public Builder enableNotification() { notificationEnabled = true; return this; }
        public Builder enableWifiReconnection() { wifiReconnectionEnabled = true; return this; }
        public Builder setCastControllerImmersive(boolean immersive) { castControllerImmersive = immersive; return this; }

        /**
         * Both values are set together; relaunchIfRunning goes to launchApplication.
         */
        public Builder setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
            this.relaunchIfRunning = relaunchIfRunning;
            this.locale = locale;
            return this;
        }

        /**
         * Takes a NEXT_PREV_VISIBILITY_POLICY_* value, stored without any check.
         */
        public Builder setNextPrevVisibilityPolicy(int policy) { nextPrevVisibilityPolicy = policy; return this; }

        /**
         * Adds a NOTIFICATION_ACTION_* to the notification; showInCompact also shows it in the
         * collapsed notification.
         */
        public Builder addNotificationAction(int action, boolean showInCompact) {
            // An action that is already present is ignored entirely, so a second call cannot add
            // it to the compact list; for example, adding PLAY_PAUSE with false and then with true
            // leaves PLAY_PAUSE in the full list only.
            if (!notificationActions.contains(action)) {
                notificationActions.add(action);
                if (showInCompact) {
                    notificationCompactActions.add(action);
                }
            }
            return this;
        }

        public Builder setTargetActivity(Class<?> targetActivity) { this.targetActivity = targetActivity; return this; }

        public Builder addNamespace(String namespace) {
            // A duplicate name is kept once, at the position where it was first added.
            if (!namespaces.contains(namespace)) {
                namespaces.add(namespace);
            }
            return this;
        }

        public Builder setMediaRouteDialogFactory(VideoMediaRouteDialogFactory factory) { mediaRouteDialogFactory = factory; return this; }

        /** Seconds the forward and rewind actions move. */
        public Builder setForwardStep(int seconds) { forwardStep = seconds; return this; }

        /**
         * Service classes started instead of the defaults; null keeps the default.
         */
        public Builder setCustomCastReconnectionService(Class<?> serviceClass) { customCastReconnectionService = serviceClass; return this; }
        public Builder setCustomNotificationService(Class<?> serviceClass) { customNotificationService = serviceClass; return this; }

        public CastConfiguration build() {
            // Calling addNotificationAction without enableNotification makes build throw
            // IllegalArgumentException; with no actions added, the flag may be either on or off.
            if (!notificationEnabled && !notificationActions.isEmpty()) {
                throw new IllegalArgumentException("Notification actions need enableNotification()");
            }
            // The constructor copies the lists, so the builder can still be changed or reused
            // afterwards.
            return new CastConfiguration(this);
        }
    }
}
