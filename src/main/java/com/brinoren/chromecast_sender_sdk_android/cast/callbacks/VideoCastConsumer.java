/*
 * Declares the callbacks that a consumer registered with ChromeCastManager receives, grouped into
 * the connection to the device, the receiver application, the remote media player and captions.
 * Every method is abstract, so an implementer must supply all of them; VideoCastConsumerImpl
 * provides empty bodies to extend instead.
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
 * Events of ChromeCastManager: the connection to a cast device, the receiver application and its
 * media player. Register with ChromeCastManager.addVideoCastConsumer; extend VideoCastConsumerImpl
 * to override only some.
 */
public interface VideoCastConsumer {

    //--- connection
    void onCastAvailabilityChanged(boolean castPresent);

    void onRouteRemoved(MediaRouter.RouteInfo info);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onReconnectionStatusChanged(int status);

    /**
     * ChromeCastNotificationService stops itself on this call.
     */
    void onDisconnected();

    void onFailed(int resourceId, int statusCode);

    //--- receiver application
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onApplicationStopFailed(int errorCode);

    void onApplicationStatusChanged(String appStatus);

    void onVolumeChanged(double value, boolean isMute);

    void onDataMessageReceived(String message);

    void onDataMessageSendFailed(int errorCode);

    void onNamespaceRemoved();

    //--- media
    void onMediaLoadResult(int statusCode);

    /**
     * ChromeCastNotificationService rebuilds its notification on this call and on
     * onRemoteMediaPlayerMetadataUpdated. Neither call carries the new state as an argument, so it
     * reads that state back from the manager.
     */
    void onRemoteMediaPlayerStatusUpdated();

    void onRemoteMediaPlayerMetadataUpdated();

    void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle);

    void onMediaQueueOperationResult(int operationId, int statusCode);

    void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item);

    /**
     * Both upcoming-item callbacks pass the View that was clicked along with the queue item it
     * refers to.
     */
    void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem);

    void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem);

    //--- captions
    void onTextTrackStyleChanged(TextTrackStyle style);

    void onTextTrackEnabledChanged(boolean isEnabled);

    void onTextTrackLocaleChanged(Locale locale);
}
