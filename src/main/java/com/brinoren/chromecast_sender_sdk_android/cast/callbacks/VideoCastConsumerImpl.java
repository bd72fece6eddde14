/*
 * Implements every VideoCastConsumer method with an empty body, so a listener such as the
 * anonymous one in ChromeCastNotificationService overrides only the events it handles, and the
 * rest are dropped. The class is concrete, so any method added to the interface must also get an
 * empty body here, or this class stops compiling. Calling super from an override does nothing.
 */
package com.brinoren.chromecast_sender_sdk_android.cast.callbacks;

import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;

import java.util.List;
import java.util.Locale;

/**
 * A VideoCastConsumer that ignores every event; subclasses override the ones they need.
 */
public class VideoCastConsumerImpl implements VideoCastConsumer {

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo info) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectivityRecovered() {
    }

    @Override
    public void onReconnectionStatusChanged(int status) {
    }

    /**
     * Left empty here. A subclass that must tear down when the device goes away has to override
     * it, as ChromeCastNotificationService does with stopSelf.
     */
    @Override
    public void onDisconnected() {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
    }

    @Override
    public void onApplicationStopFailed(int errorCode) {
    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {
    }

    @Override
    public void onVolumeChanged(double value, boolean isMute) {
    }

    @Override
    public void onDataMessageReceived(String message) {
    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {
    }

    @Override
    public void onNamespaceRemoved() {
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
    }

    /**
     * The two player updates take no arguments, so the override in ChromeCastNotificationService
     * reads the current status and media back from ChromeCastManager.
     */
    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    @Override
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {
    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int statusCode) {
    }

    @Override
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
    }

    /**
     * Upcoming-item clicks are ignored unless overridden, so by default nothing plays or stops.
     */
    @Override
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {
    }

    @Override
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {
    }

    @Override
    public void onTextTrackStyleChanged(TextTrackStyle style) {
    }

    @Override
    public void onTextTrackEnabledChanged(boolean isEnabled) {
    }

    @Override
    public void onTextTrackLocaleChanged(Locale locale) {
    }
}
