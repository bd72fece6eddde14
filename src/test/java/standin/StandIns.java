package standin;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.api.ApiServer;
import standin.broker.BrokerServer;

/** Starts the stand-in servers on free loopback ports and points the app's settings at them. */
public final class StandIns {
    public final ApiServer api;
    public final BrokerServer broker;

    public StandIns() throws Exception {
        com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper.removeCache();
        api = new ApiServer(0).start();
        broker = new BrokerServer(0).start();
        api.setBrokerUrl("http://127.0.0.1:" + broker.getPort());
        Context context = RuntimeEnvironment.getApplication();
        com.brinoren.sfs.libapi.core.Property.initialize(context, 2030031601);
        pointAt(com.brinoren.sfs.libapi.core.Property.class, "sfsApiDomain", api.getPort());
        // the photo meta files (S3) and the download URLs' base (akamai) are served by the API stand-in too
        pointAt(com.brinoren.sfs.libapi.core.Property.class, "s3Domain", api.getPort());
        pointAt(com.brinoren.sfs.libapi.core.Property.class, "akamaiDomain", api.getPort());
        com.evtato.core.Property.initialize(context);
        pointAt(com.evtato.core.Property.class, "brokerDomain", broker.getPort());
        // the broker stand-in answers the vod player's scene capture too
        Field capture = com.brinoren.sfs.libapi.core.Property.class.getDeclaredField("sceneCaptureUrl");
        capture.setAccessible(true);
        capture.set(null, "http://127.0.0.1:" + broker.getPort() + "/api/scenecapture.php");
        // each test is a fresh process: the modules (a static registry, which keeps the context it was loaded
        // with for its titles and screens) are made anew for this test's application
        for (com.brinoren.sfs.tenant.module.SfsModuleSignature signature : com.brinoren.sfs.tenant.module.SfsModuleSignature.values()) {
            if (com.brinoren.sfs.tenant.module.SfsModuleManager.getInstance().isLoaded(signature)) {
                com.brinoren.sfs.tenant.module.SfsModuleManager.getInstance().load(signature, context);
                com.brinoren.sfs.tenant.module.SfsModuleManager.getInstance().getModule(signature).setTitle();
            }
        }
    }

    /** The settings ship pointing at the default ports; tests point them at the free ports. */
    public static void pointAt(Class<?> cls, String field, int port) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, "127.0.0.1:" + port);
    }

    public void stop() {
        // a request still running when a test ends would answer into the next test's start, before its application
        // exists: the answers are let in while this test's application is still there
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        AppDriver.idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 5000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        api.stop();
        broker.stop();
        com.android.billingclient.api.BillingClient.setPaid(false);
        com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper.removeCache();
    }
}
