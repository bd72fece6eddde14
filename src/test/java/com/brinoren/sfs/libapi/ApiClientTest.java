/*
 * Runs the real GetAppstartImageTask under Robolectric against local servers started by StandIns,
 * and checks which of the three listener callbacks fires. It covers a normal answer, the
 * maintenance switch, a stopped server and a wrong secret key. A last test calls getParamMap on a
 * sample request bean directly. It checks how field kinds become keys and how the auth_code
 * signature is built from the user code, an expiry time and the secret key.
 */
package com.brinoren.sfs.libapi;

import android.app.Application;
import android.os.Looper;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetAppstartImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetAppstartImageResponseBean;
import com.brinoren.sfs.libapi.core.Preference;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.renewal.GetAppstartImageTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetAppstartImageTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the API layer rests on, through real Tasks against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    /**
     * This is replaced inside the failure test, so tearDown stops whichever instance is current at
     * the end.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preference.initialize(app);
        // as TenantApplication does at the start
        com.brinoren.sfs.libtenant.Property.setTenantId("gundam");
        // A fresh instance per test keeps server settings, such as the maintenance flag, from
        // carrying into the next test.
        standIns = new StandIns();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Runs the task and idles the main looper until one listener callback has come. */
    private String run(GetAppstartImageRequestBean bean, AtomicReference<Object> result) throws Exception {
        // This holds the name of the listener method that fired; null means no callback yet.
        final AtomicReference<String> callback = new AtomicReference<>();
        GetAppstartImageTask task = new GetAppstartImageTask();
        task.set_listener(new GetAppstartImageTaskListener() {
            @Override public void GetAppstartImageResponse(GetAppstartImageResponseBean responseBean) { callback.set("response"); result.set(responseBean); }
            @Override public void GetAppstartImageMaintenance(BaseResponseBean responseBean) { callback.set("maintenance"); result.set(responseBean); }
            @Override public void GetAppstartImageException(Exception exception) { exception.printStackTrace(); callback.set("exception"); result.set(exception); }
        });
        task.execute(bean);
        // The loop polls every 20 ms for up to 30 seconds. On timeout run returns null, which then
        // fails the caller's assertEquals.
        long end = System.currentTimeMillis() + 30000;
        while (callback.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Robolectric's main looper does not run posted work by itself, so the listener
            // callback is only delivered when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return callback.get();
    }

    @Test
    public void answerReachesResponseCallbackWithFieldsRead() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        assertEquals("response", run(new GetAppstartImageRequestBean(), result));
        GetAppstartImageResponseBean bean = (GetAppstartImageResponseBean) result.get();
        // A result code beginning with "S" is what this test accepts as success.
        assertTrue(bean.getHead().getResultCode().startsWith("S"));
        assertTrue(bean.getData().getAppstart_images().length > 0);
        // The image URL must point at the local API server's port, showing that the value comes
        // from the server's answer.
        assertTrue(bean.getData().getAppstart_images()[0].getImageurl().startsWith("http://127.0.0.1:" + standIns.api.getPort()));
    }

    @Test
    public void maintenanceCodeReachesMaintenanceCallback() throws Exception {
        // Turning on the server's maintenance section must route the result to the maintenance
        // callback rather than the response one.
        standIns.api.section("maintenance").put("enabled", true);
        AtomicReference<Object> result = new AtomicReference<>();
        assertEquals("maintenance", run(new GetAppstartImageRequestBean(), result));
        // isMemtenance is the spelling declared on BaseResponseBean.
        assertTrue(((BaseResponseBean) result.get()).isMemtenance());
    }

    @Test
    public void httpFailureAndBadAuthReachExceptionCallback() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // With the API server stopped, the HTTP request itself fails, which must end in the
        // exception callback.
        standIns.api.stop();
        assertEquals("exception", run(new GetAppstartImageRequestBean(), result));

        // A new StandIns replaces the stopped one, so the second case fails on authentication
        // rather than on the connection.
        standIns.stop(); // (its broker too, before the new pair replaces it)
        standIns = new StandIns();
        // Reflection swaps the static productionSecretKey so the request is signed with a wrong
        // key. The finally block restores it so later tests in the same JVM sign correctly.
        java.lang.reflect.Field key = Property.class.getDeclaredField("productionSecretKey");
        key.setAccessible(true);
        Object secret = key.get(null);
        key.set(null, "not-the-secret");
        try {
            assertEquals("exception", run(new GetAppstartImageRequestBean(), result));
        } finally {
            key.set(null, secret);
        }
    }

    /** A request bean with the field kinds BaseRequestBean serializes. */
    static class Nested extends BaseRequestBean { String name = "n"; Integer count = 3; }
    /**
     * Each field shows one serialization case: a plain value, an unset marker, a null, a List, an
     * array and an array of nested beans.
     */
    static class SampleRequestBean extends BaseRequestBean {
        Integer contents_id = 12;
        /**
         * Integer.MIN_VALUE counts as unset, so the key is left out entirely, as the assertion
         * below checks.
         */
        Integer unset_id = Integer.MIN_VALUE;
        String missing = null;
        List<String> tags = Arrays.asList("a", "b", "c");
        Integer[] key_ids = {7, 8, 9};
        Nested[] items = {new Nested()};
    }

    @Test
    public void paramMapLeavesOutUnsetFieldsIndexesListsAndSigns() throws Exception {
        HashMap<String, String> map = new SampleRequestBean().getParamMap();
        assertEquals("12", map.get("contents_id"));
        assertFalse(map.containsKey("unset_id"));
        assertFalse(map.containsKey("missing"));
        // Lists are keyed by a plain index, e.g. tags[2] holds "c".
        assertEquals("c", map.get("tags[2]"));
        // Arrays are keyed by a ten-digit zero-padded index, so the third element is
        // key_ids[0000000002].
        assertEquals("9", map.get("key_ids[0000000002]"));
        // A nested bean's fields are keyed by the array field name joined directly to the inner
        // field name, with no index.
        assertEquals("n", map.get("itemsname"));
        assertEquals("3", map.get("itemscount"));
        assertEquals("json", map.get("format"));

        // auth_code holds four comma-separated parts: the user code, an expiry time, a third part,
        // and a signature over the first three.
        String[] auth = map.get("auth_code").split(",");
        assertEquals(Property.getProductionUserCode(), auth[0]);
        // The second part is in Unix seconds and must lie strictly after the current second.
        assertTrue(Long.parseLong(auth[1]) > System.currentTimeMillis() / 1000);
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        StringBuilder hex = new StringBuilder();
        // The digest input is the three parts joined by commas plus the secret key, using the
        // platform default charset from getBytes().
        for (byte b : md.digest((auth[0] + "," + auth[1] + "," + auth[2] + "," + Property.getProductionSecretKey()).getBytes())) {
            // "%02x" per byte turns the 20-byte SHA-1 digest into 40 lowercase hex characters to
            // compare with the fourth part.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), auth[3]);
    }
}
