package com.brinoren.sfs.tenant.module.pushnotification;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.Manifest;
import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.messagebox.activity.MessageBoxActivity;
import com.brinoren.sfs.tenant.module.pushnotification.util.GcmRegistManager;
import com.brinoren.sfs.tenant.module.pushnotification.util.NotificationChannelManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push token registration at the start, and a pushed message shown and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private StandIns standIns;
    private Application app;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** As in a new process: the start has not yet tried to register the push token (the flag is static). */
    private static void newProcess() throws Exception {
        Field called = GcmRegistManager.class.getDeclaredField("isCalledSetPushStatusFlg");
        called.setAccessible(true);
        called.set(null, false);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> pushState() {
        Map<String, Object> device = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        return device == null ? null : (Map<String, Object>) device.get("push");
    }

    /**
     * A start of the installed app registers the push token; a GCM message is shown on the default channel and
     * its tap opens the message box with the message.
     */
    @Test
    public void startRegistersTokenAndPushedMessageOpensItsScreen() throws Exception {
        // the first start registers the device (its push status asked before that has no session yet)
        AppDriver.startTop(standIns);
        // the next start of the app, in a new process
        while (shadowOf(app).getNextStartedActivity() != null) { }
        newProcess();
        AppDriver.startTop(standIns);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(String.valueOf(pushState()), AppDriver.idleUntil(() -> pushState() != null && token.equals(pushState().get("token")), 30000));
        assertEquals(1, pushState().get("officialnews_push_flg"));

        // GCM (holding its SEND permission) delivers a message to the app that holds C2D_MESSAGE
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        gcm.putExtra("from", "123456789");
        gcm.putExtra("title", "お知らせ");
        gcm.putExtra("message", "メッセージが届きました");
        gcm.putExtra("START_SCREEN_CLASS", MessageBoxActivity.class.getName());
        gcm.putExtra("message_id", "7");
        app.sendBroadcast(gcm, Manifest.permission.C2D_MESSAGE);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 30000);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(NotificationChannelManager.CHANNEL_ID_DEFAULT, notification.getChannelId());
        assertEquals("お知らせ", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("メッセージが届きました", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("NOTIFICATION_START", false));
        assertEquals(MessageBoxActivity.class.getName(), opens.getStringExtra("START_SCREEN_CLASS"));
        assertEquals(7, opens.getIntExtra("message_id", -1));

        // tapping it: the start screen, then Top with the message box over it
        while (shadowOf(app).getNextStartedActivity() != null) { }
        notification.contentIntent.send();
        Activity startup = AppDriver.followNext(10000);
        assertTrue(String.valueOf(startup), startup instanceof StartupActivity);
        Activity first = AppDriver.followNext(30000);
        Activity second = AppDriver.followNext(10000);
        Activity box = first instanceof MessageBoxActivity ? first : second;
        Activity top = box == first ? second : first;
        assertTrue(String.valueOf(box), box instanceof MessageBoxActivity);
        assertTrue(String.valueOf(top), top instanceof TopActivity);
        assertEquals(7, box.getIntent().getIntExtra("message_id", -1));
    }
}
