/*
 * Supplies the cast manager for the reconnection service. It returns the base class's existing
 * manager when that lookup succeeds, and initializes a new one when the lookup throws
 * IllegalStateException. The builder chain matches the one in SFSCastNotificationService and names
 * both service subclasses, so either service can be the first to initialize and the result carries
 * the same settings. A change to one chain has to be copied into the other to keep them matching.
 */
package com.brinoren.sfs.tenant.common.service;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.CastConfiguration;
import com.brinoren.chromecast_sender_sdk_android.cast.dialog.video.VideoMediaRouteDialogFactory;
import com.brinoren.chromecast_sender_sdk_android.cast.reconnection.ChromeCastReconnectionService;
import com.brinoren.sfs.tenant.module.base.activity.ChromeCastNotificationActionActivity;

import java.util.Locale;

public class SFSCastReconnectionService extends ChromeCastReconnectionService {

    @Override
    protected ChromeCastManager getCastManagerObject() {
        // Only IllegalStateException leads to initialization; other exceptions from the lookup
        // reach the caller.
        try {
            return super.getCastManagerObject();
        } catch (IllegalStateException e) {
            // not initialized yet: initialize below
        }

        // The numeric arguments and the namespace string go to the builder unchanged, exactly as
        // in the notification service.
        ChromeCastManager itemChromeCastManager =
                ChromeCastManager.initialize(
                        this,
                        new CastConfiguration.Builder("CAST_APP_ID")
                                .enableAutoReconnect()
                                .enableCaptionManagement()
                                .enableDebug()
                                .enableLockScreen()
                                .enableNotification()
                                .enableWifiReconnection()
                                .setCastControllerImmersive(true)
                                .setLaunchOptions(false, Locale.getDefault())
                                .setNextPrevVisibilityPolicy(2)
                                .addNotificationAction(5, false)
                                .addNotificationAction(1, true)
                                .addNotificationAction(4, true)
                                .setTargetActivity(ChromeCastNotificationActionActivity.class)
                                .addNamespace("urn:x-cast:com.b-ch.ccastdev")    // set namespace
                                .setMediaRouteDialogFactory(new VideoMediaRouteDialogFactory())
                                .setForwardStep(10)
                                .setCustomCastReconnectionService(SFSCastReconnectionService.class)
                                .setCustomNotificationService(SFSCastNotificationService.class)
                                .build());

        // The manager is returned exactly as built.
        return itemChromeCastManager;
    }

}
