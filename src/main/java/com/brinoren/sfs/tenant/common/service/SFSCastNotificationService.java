/*
 * Supplies the cast manager that the notification service works with. It first asks the base class
 * for the existing manager, and only when that lookup throws IllegalStateException does it
 * initialize one with a fixed configuration. That configuration registers this class as the custom
 * notification service and SFSCastReconnectionService as the reconnection service.
 * SFSCastReconnectionService builds the same configuration, so whichever of the two runs first
 * sets up identical cast settings.
 */
package com.brinoren.sfs.tenant.common.service;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.CastConfiguration;
import com.brinoren.chromecast_sender_sdk_android.cast.dialog.video.VideoMediaRouteDialogFactory;
import com.brinoren.chromecast_sender_sdk_android.notification.ChromeCastNotificationService;
import com.brinoren.sfs.tenant.module.base.activity.ChromeCastNotificationActionActivity;

import java.util.Locale;

public class SFSCastNotificationService extends ChromeCastNotificationService {

    @Override
    protected ChromeCastManager getCastManagerObject() {
        // Any exception other than IllegalStateException reaches the caller instead of leading to
        // initialization.
        try {
            return super.getCastManagerObject();
        } catch (IllegalStateException e) {
            // not initialized yet: initialize below
        }

        // Notification actions are added in the order written. Naming both custom service classes
        // here keeps a manager built by either service configured the same way.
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
                                .setCustomNotificationService(SFSCastNotificationService.class)     // <-- add SFSCastNotificationService
                                .build());

        // The new manager is returned directly rather than being read back through the base
        // lookup.
        return itemChromeCastManager;
    }

}
