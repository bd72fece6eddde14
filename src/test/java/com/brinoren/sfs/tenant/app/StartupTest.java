package com.brinoren.sfs.tenant.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.brinoren.sfs.common.ui.dialog.ForceVersionUpDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch and the startup gates, from the launcher intent against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Fresh per test; its api sections set the answers the startup reads.
     */
    private StandIns standIns;
    private Application app;

    /**
     * Permission granted before any launch, so no test starts without it.
     */
    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Launches as the launcher icon would and returns the splash.
     */
    private StartupActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
    }

    /**
     * Looks in the platform fragment manager, where these dialogs are expected.
     */
    private static boolean hasFragment(Activity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return true;
        }
        return false;
    }

    @Test
    public void launcherRegistersDeviceAndOpensTop() {
        // Language selection off, so startup goes straight on towards Top.
        standIns.api.section("app_settings").put("language_setting_enabled", 0);
        launch();
        Activity next = AppDriver.followNext(30000);
        assertNotNull("StartupActivity opened nothing", next);
        assertTrue(next.getClass().getName(), next instanceof TopActivity);
        Map<String, Object> device = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        assertNotNull("the device was not registered", device);
    }

    @Test
    public void buildBelowRequiredShowsForceVersionUp() {
        // The version settings sit at app_settings, then android, then version.
        Map<String, Object> version = (Map<String, Object>) ((Map<String, Object>) standIns.api.section("app_settings").get("android")).get("version");
        // The required and latest builds are both set to this value, which the test expects to lie
        // above the app's build.
        version.put("require_build", 2030031602);
        version.put("latest_build", 2030031602);
        StartupActivity startup = launch();
        assertTrue(AppDriver.idleUntil(() -> hasFragment(startup, ForceVersionUpDialog.class), 30000));
        // Null means the splash started nothing while the dialog showed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void countryOutsideAcceptedStopsWithMessage() {
        // The country default is changed so the startup's country gate stops the launch.
        standIns.api.section("country").put("default", "US");
        StartupActivity startup = launch();
        View message = startup.findViewById(R.id.notAvailableInYourCountry);
        assertTrue(AppDriver.idleUntil(() -> message.getVisibility() == View.VISIBLE, 30000));
        // Two more seconds confirm that nothing is started later.
        AppDriver.idleUntil(() -> false, 2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void maintenanceShowsMaintenanceDialog() {
        standIns.api.section("maintenance").put("enabled", true);
        // Maintenance is on with an empty image.
        standIns.api.section("maintenance").put("image", "");
        StartupActivity startup = launch();
        assertTrue(AppDriver.idleUntil(() -> hasFragment(startup, MaintenanceDialog.class), 30000));
        // The splash must not have both finished and started another screen.
        assertFalse(startup.isFinishing() && shadowOf(app).getNextStartedActivity() != null);
    }
}
