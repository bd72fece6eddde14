package com.brinoren.sfs.tenant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.module.base.activity.SelectLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

import standin.AppDriver;
import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): the stand-in servers, then the app as Android starts it — TenantApplication,
 * then StartupActivity from the launcher intent — up to the top screen, which it prints and saves as a screenshot.
 * Run with: mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        StandIns standIns = new StandIns();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
            for (int i = 0; i < 5 && !(screen instanceof TopActivity); i++) {
                if (screen instanceof SelectLanguageActivity) {
                    // first run: pick the first language offered and save, as a person would
                    ListView list = (ListView) screen.findViewById(R.id.activity_module_base_select_language_list);
                    list.performItemClick(list.getChildAt(0), 0, 0);
                    RoboMenu menu = new RoboMenu(screen);
                    screen.onCreateOptionsMenu(menu);
                    menu.findItem(R.id.fanfeed_menu_btn_activity).getActionView().performClick();
                }
                Activity next = AppDriver.followNext(30000);
                if (next == null) break;
                screen = next;
            }
            AppDriver.idleUntil(() -> false, 3000);
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppDriver.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            File shot = new File("target/screenshot.png");
            AppDriver.screenshot(screen, shot);
            System.out.println("Screenshot: " + shot.getAbsolutePath());
        } finally {
            standIns.stop();
        }
    }
}
