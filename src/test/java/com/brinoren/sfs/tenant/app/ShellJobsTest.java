package com.brinoren.sfs.tenant.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.StartupActivity;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.contents.SideMenuContents;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.SelectLanguageActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDescriptionActivity;
import com.brinoren.sfs.tenant.module.messagebox.activity.MessageBoxActivity;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingContactInputFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingTopFragment;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, tabs and side menu, first-run slides, push extras; and the shell's rules. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private StandIns standIns;
    private Application app;

    /**
     * The phone-state permission is granted before any activity is built, so every test starts
     * with it held.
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
     * Drives StartupActivity through its full setup lifecycle and returns only the splash;
     * whatever it starts is picked up afterwards with AppDriver.followNext.
     */
    private StartupActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
    }

    /**
     * The same intent the launcher uses when the app's icon is tapped.
     */
    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Taps the bottom tab of task, as a person does. */
    private static void tapTab(Activity top, TenantApplication.TASK task) {
        // The navigation view's first child is the menu view that holds one item view per tab.
        BottomNavigationView navigation = (BottomNavigationView) top.findViewById(R.id.navigation);
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
            // A tab matches when its menu item id equals the task's value.
            if (item.getItemData().getItemId() == task.getValue()) {
                item.performClick();
                // A condition that never holds makes this a fixed 300 ms wait, giving the tab's
                // fragment change time to run.
                AppDriver.idleUntil(() -> false, 300);
                return;
            }
        }
        // Reached only when no tab's item id matches the task's value.
        throw new AssertionError("no tab " + task);
    }

    /** Clicks the row (the nearest clickable parent) showing text. */
    private static void clickRow(View root, String text) {
        // Finds the first view whose whole text equals text, searching depth-first.
        View view = findText(root, text);
        // From the found view, the walk climbs parents until one has a click listener, so the
        // click lands on the row and not on its label.
        assertNotNull("no row '" + text + "'", view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppDriver.idleUntil(() -> false, 300);
    }

    /**
     * Depth-first, children in index order; returns the first TextView whose entire text equals
     * text, or null when none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Module signatures in the side menu's contents order; markedRows and the Vod click use these
     * indexes as list positions.
     */
    private static List<SfsModuleSignature> sideMenuModules(Activity top) {
        List<SfsModuleSignature> out = new ArrayList<>();
        for (SideMenuContents contents : ((SideMenu) top.findViewById(R.id.global_navi_side_menu)).getContentsList()) {
            out.add(contents.getSfsModuleSignature());
        }
        return out;
    }

    /**
     * Returns the class name, or null when no fragment is current, so assertions compare strings
     * and print readable names.
     */
    private static String currentFragment(Activity top) {
        Fragment fragment = ((GlobalNaviActivity) top).getCurrentFragment();
        return fragment == null ? null : fragment.getClass().getName();
    }

    /** On first run the language screen comes first; picking English and the update button open Top in English. */
    @Test
    public void pickedLanguageRestartsTopInIt() {
        // Language selection on, so the first run stops at the language screen.
        standIns.api.section("app_settings").put("language_setting_enabled", 1);
        launch(launcherIntent());
        Activity select = AppDriver.followNext(30000);
        assertTrue(String.valueOf(select), select instanceof SelectLanguageActivity);

        ListView list = (ListView) select.findViewById(R.id.activity_module_base_select_language_list);
        // Rows are built through the adapter, not read as children, so rows that are not laid out
        // are still checked; -1 means English was not found.
        int english = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("English".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString())) english = i;
        }
        assertTrue("no English row", english >= 0);
        // Position and id are both the English index.
        list.performItemClick(list.getAdapter().getView(english, null, list), english, english);
        // The save button is the action view of a menu item, so the options menu is created by
        // hand and its view clicked.
        RoboMenu menu = new RoboMenu(select);
        select.onCreateOptionsMenu(menu);
        menu.findItem(R.id.fanfeed_menu_btn_activity).getActionView().performClick();

        Activity top = AppDriver.followNext(30000);
        assertTrue(String.valueOf(top), top instanceof TopActivity);
        // Top's first-run slides come once the server has answered: awaited, so they are drained below and not
        // taken for the next start's screen
        AppDriver.awaitStarted(FanfeedDescriptionActivity.class, 30000);
        // An extra second lets the slides settle before the checks.
        AppDriver.idleUntil(() -> false, 1000);
        // The stored language is now the English code.
        assertEquals("en", new LanguageManager(app).getCurrentLanguage());
        List<String> texts = AppDriver.visibleTexts(top);
        // English tab labels are shown and the Japanese label is not.
        assertTrue(texts.toString(), texts.contains("Home") && texts.contains("More"));
        assertFalse(texts.toString(), texts.contains("ホーム"));

        // the choice is kept: the next start goes straight to Top, still in English
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The started-activity queue was drained just before, so followNext returns what this
        // launch starts and not leftovers of the first run.
        launch(launcherIntent());
        Activity again = AppDriver.followNext(30000);
        assertTrue(String.valueOf(again), again instanceof TopActivity);
        AppDriver.idleUntil(() -> false, 500);
        assertTrue(AppDriver.visibleTexts(again).contains("Home"));
    }

    /**
     * Each tab opens its root screen; the side menu marks the modules updated since their last view, and a module
     * row opens that module's top in the contents tab.
     */
    @Test
    public void tabsOpenRootScreensAndSideMenuOpensModule() {
        // each module was last viewed at the stand-in's update time; movie and live have been updated since
        for (SfsModuleSignature module : new SfsModuleSignature[]{SfsModuleSignature.FanFeed, SfsModuleSignature.Vod,
                SfsModuleSignature.PicsPackage, SfsModuleSignature.Music, SfsModuleSignature.Live, SfsModuleSignature.MessageBox}) {
            // Every listed module is recorded as last viewed at 1700000000.
            Preference.setLatestUpdateDateByModuleSignature(module.toString(), 1700000000L);
        }
        // 1800000000 is later than 1700000000, so movie and live have content newer than their
        // last view; the movie key marks the Vod row, as markedRows is expected to show.
        standIns.api.section("latest_contents_update").put("movie", 1800000000L);
        standIns.api.section("latest_contents_update").put("live", 1800000000L);
        Activity top = AppDriver.startTop(standIns);
        // Pairs of task name and expected root fragment class; HOME comes last, so the walk ends
        // on the home tab.
        String[][] roots = {
                {"CONTENTS", "com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity$ContentsHomeFragment"},
                {"NOTIFICATION", "com.brinoren.sfs.tenant.module.notification.fragment.NotifyV2Fragment"},
                {"MYPAGE", "com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment"},
                {"ETC", SettingTopFragment.class.getName()},
                {"HOME", "com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.HomeFragment"},
        };
        for (String[] root : roots) {
            // TASK.valueOf needs the exact enum constant names used as the first entries.
            tapTab(top, TenantApplication.TASK.valueOf(root[0]));
            assertEquals(root[0], root[1], currentFragment(top));
            Fragment fragment = ((GlobalNaviActivity) top).getCurrentFragment();
            // Added with a view means the root is actually shown, not only registered.
            assertTrue(root[0] + " root not shown", fragment.isAdded() && fragment.getView() != null);
        }

        SideMenu sideMenu = openSideMenu(top);
        List<SfsModuleSignature> rows = sideMenuModules(top);
        assertTrue(rows.toString(), rows.contains(SfsModuleSignature.Vod) && rows.contains(SfsModuleSignature.Music)
                && rows.contains(SfsModuleSignature.MessageBox));
        ListView list = sideMenu.getMenuListView();
        // Marked rows come out in row order, so Vod precedes Live.
        assertEquals(java.util.Arrays.asList(SfsModuleSignature.Vod, SfsModuleSignature.Live), markedRows(top));
        int vod = rows.indexOf(SfsModuleSignature.Vod);
        // The Vod index in the contents list is used as its list position, with the adapter's own
        // item id.
        list.performItemClick(list.getAdapter().getView(vod, null, list), vod, list.getAdapter().getItemId(vod));
        // the drawer slides shut in frames of the main looper's clock
        String vodList = "com.brinoren.sfs.tenant.module.vod.fragment.renewal.VodTitleListCompatFragment";
        // Waits for both conditions together: the Vod list is current and the drawer has finished
        // closing.
        AppDriver.idleUntil(() -> vodList.equals(currentFragment(top)) && !sideMenu.isMenuOpen(), 30000);
        assertEquals(vodList, currentFragment(top));
        // A module opened from the side menu lands in the contents tab.
        assertEquals(TenantApplication.TASK.CONTENTS, ((GlobalNaviActivity) top).getCurrentTask());
        assertFalse(sideMenu.isMenuOpen());

        // movie was viewed: the next start marks live alone
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // Vod was viewed above, so only Live should still be newer than its last view on this
        // start.
        Activity again = AppDriver.startTop(standIns);
        openSideMenu(again);
        // Marks depend on the server's answer, so this waits until any row is marked before
        // comparing.
        AppDriver.idleUntil(() -> !markedRows(again).isEmpty(), 10000);
        assertEquals(java.util.Arrays.asList(SfsModuleSignature.Live), markedRows(again));
    }

    /**
     * Clicks the header menu button and waits up to 5 s for the drawer to report open.
     */
    private static SideMenu openSideMenu(Activity top) {
        top.findViewById(R.id.global_navi_header_menu_button).performClick();
        SideMenu sideMenu = (SideMenu) top.findViewById(R.id.global_navi_side_menu);
        AppDriver.idleUntil(sideMenu::isMenuOpen, 5000);
        return sideMenu;
    }

    /**
     * A row counts as marked when its freshly built view has a visible update icon; rows without
     * that icon are skipped. Position i is paired with contents entry i.
     */
    private static List<SfsModuleSignature> markedRows(Activity top) {
        List<SfsModuleSignature> rows = sideMenuModules(top);
        ListView list = ((SideMenu) top.findViewById(R.id.global_navi_side_menu)).getMenuListView();
        List<SfsModuleSignature> marked = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            View mark = list.getAdapter().getView(i, null, list).findViewById(R.id.drawer_top_module_update_icon);
            if (mark != null && mark.getVisibility() == View.VISIBLE) marked.add(rows.get(i));
        }
        return marked;
    }

    /** A row of the contents home opens its list in the contents tab; the music rows go when music is off. */
    @Test
    public void contentsHomeRowOpensItsList() {
        // Removing the music block turns music off for this run.
        standIns.api.section("app_settings").remove("music");
        Activity top = AppDriver.startTop(standIns);
        tapTab(top, TenantApplication.TASK.CONTENTS);
        // The contents home fragment's root view is its row list.
        ListView rows = (ListView) ((GlobalNaviActivity) top).getCurrentFragment().getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // Rows that are not TextViews count as empty titles, so indexes stay equal to list
            // positions.
            titles.add(row instanceof TextView ? ((TextView) row).getText().toString() : "");
        }
        assertFalse(titles.toString(), titles.contains(top.getString(R.string.contents_category_name_music)));
        // Category names come from the app's own strings, so the check holds in any language.
        int vod = titles.indexOf(top.getString(R.string.contents_category_name_vod));
        assertTrue(titles.toString(), vod >= 0);
        // Position and id are both the Vod index.
        rows.performItemClick(rows.getAdapter().getView(vod, null, rows), vod, vod);
        AppDriver.idleUntil(() -> false, 500);
        // The Vod row pushes the Vod top inside the contents tab.
        assertEquals("com.brinoren.sfs.tenant.module.vod.fragment.VodTopFragment", currentFragment(top));
        assertEquals(TenantApplication.TASK.CONTENTS, ((GlobalNaviActivity) top).getCurrentTask());
    }

    /** The side menu's profile row shows the user's counts from the server, and its "my page" opens the my page tab. */
    @Test
    public void sideMenuProfileRowShowsUserAndOpensMyPage() {
        Activity top = AppDriver.startTop(standIns);
        top.findViewById(R.id.global_navi_header_menu_button).performClick();
        ListView list = ((SideMenu) top.findViewById(R.id.global_navi_side_menu)).getMenuListView();
        // Profile rows appear only after the menu fills, so this waits up to 30 s for the first
        // child.
        AppDriver.idleUntil(() -> list.getChildCount() > 0, 30000);
        View profile = list.getChildAt(0);
        String name = String.valueOf(standIns.api.getDevice(DeviceHelper.getDeviceId(app)).get("username"));
        // idleUntil returns whether its condition held in time, which is asserted here.
        assertTrue(name, AppDriver.idleUntil(() -> name.equals(((TextView) profile.findViewById(R.id.my_nickname)).getText().toString()), 30000));
        assertEquals("0", ((TextView) profile.findViewById(R.id.my_profile_favorite_count)).getText().toString());

        // The "my page" link on the profile row switches tabs and does not start a screen.
        profile.findViewById(R.id.my_profile_disp_mypage).performClick();
        AppDriver.idleUntil(() -> false, 500);
        assertEquals(TenantApplication.TASK.MYPAGE, ((GlobalNaviActivity) top).getCurrentTask());
        assertEquals("com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment", currentFragment(top));
    }

    /** The app-start slides open once after the first Top; a later Top does not open them again. */
    @Test
    public void firstRunSlidesShowOnce() {
        AppDriver.startTop(standIns);
        // The slides are the first screen Top starts after startTop.
        Activity slides = AppDriver.followNext(30000);
        assertTrue(String.valueOf(slides), slides instanceof FanfeedDescriptionActivity);
        ViewPager pager = (ViewPager) slides.findViewById(R.id.first_start_list_container);
        // The slide pager holds two pages.
        assertEquals(2, pager.getAdapter().getCount());

        // A second Top is built directly, skipping the splash, to check that the slides are not
        // repeated.
        Robolectric.buildActivity(TopActivity.class, TopActivity.createIntent(app)).setup();
        AppDriver.idleUntil(() -> false, 3000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Passes when nothing was started or when the started screen is anything other than the
        // slides.
        assertTrue(String.valueOf(next), next == null || !FanfeedDescriptionActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A push for the message box opens Top with the message box (and its message) over it. */
    @Test
    public void pushExtrasOpenTheirScreen() {
        // Language selection off, so startup goes on without the language screen.
        standIns.api.section("app_settings").put("language_setting_enabled", 0);
        Intent push = new Intent(app, StartupActivity.class);
        // The extras mark the start as coming from a notification and name the screen to open,
        // with the message to show.
        push.putExtra("NOTIFICATION_START", true);
        push.putExtra("START_SCREEN_CLASS", MessageBoxActivity.class.getName());
        push.putExtra("message_id", 7);
        launch(push);
        // Top and the message box are started together as one back stack (Top below)
        Activity first = AppDriver.followNext(30000);
        Activity second = AppDriver.followNext(10000);
        // The two screens may arrive in either order, so each is identified by its type.
        Activity box = first instanceof MessageBoxActivity ? first : second;
        Activity top = box == first ? second : first;
        assertTrue(String.valueOf(box), box instanceof MessageBoxActivity);
        assertTrue(String.valueOf(top), top instanceof TopActivity);
        String url = shadowOf((WebView) box.findViewById(R.id.messagebox_webview)).getLastLoadedUrl();
        assertTrue(url, url != null && url.contains("/web/messagebox") && url.contains("message_id=7"));
    }

    /** A push naming a screen other than the message box is forwarded to Top, which opens that screen. */
    @Test
    public void pushForOtherScreenOpensItInTop() {
        standIns.api.section("app_settings").put("language_setting_enabled", 0);
        Intent push = new Intent(app, StartupActivity.class);
        push.putExtra("NOTIFICATION_START", true);
        // A fragment class name here is opened inside Top and not as its own activity.
        push.putExtra("START_SCREEN_CLASS", SettingContactInputFragment.class.getName());
        launch(push);
        Activity top = AppDriver.followNext(30000);
        assertTrue(String.valueOf(top), top instanceof TopActivity);
        AppDriver.idleUntil(() -> false, 1000);
        // After a short wait, Top shows the named fragment as its current one.
        assertEquals(SettingContactInputFragment.class.getName(), currentFragment(top));
    }

    /** A link with action=moviedetail opens the series detail with Top beneath it, and the splash goes. */
    @Test
    public void movieDetailLinkOpensDetailOverTop() {
        standIns.api.section("app_settings").put("language_setting_enabled", 0);
        Intent link = new Intent(app, StartupActivity.class);
        link.putExtra("action", "moviedetail");
        link.putExtra("pack_contents_id", 1001);
        // The controller is kept so the splash can be paused and then checked.
        org.robolectric.android.controller.ActivityController<StartupActivity> splash = Robolectric.buildActivity(StartupActivity.class, link).setup();
        // peek leaves the started intent in the queue, so followNext still sees it.
        assertTrue("nothing started", AppDriver.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        // Pausing lets the check see whether the splash has asked to finish.
        splash.pause();
        assertTrue("the splash stays", splash.get().isFinishing());
        // Top and the detail are started together as one back stack (Top below): the detail is the last started
        Activity detail = AppDriver.followNext(10000);
        Activity top = AppDriver.followNext(10000);
        // A null detail gives a null class, so a failed start shows as a plain mismatch.
        assertEquals(VodDetailCompatActivity.class, detail == null ? null : detail.getClass());
        assertTrue(String.valueOf(top), top instanceof TopActivity);
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("機動戦士 サンプル"), 30000));
    }

    /** Rule: a screen pushed in a tab stays there across tab changes, and back goes within the tab, then home. */
    @Test
    public void tabStackGoesBackWithinTab() {
        Activity top = AppDriver.startTop(standIns);
        tapTab(top, TenantApplication.TASK.ETC);
        // The contact row on the settings root pushes the contact input screen.
        clickRow(((GlobalNaviActivity) top).getCurrentFragment().getView(), "お問い合わせ");
        assertEquals(SettingContactInputFragment.class.getName(), currentFragment(top));

        // Switching away and back keeps the pushed screen on the ETC tab.
        tapTab(top, TenantApplication.TASK.MYPAGE);
        tapTab(top, TenantApplication.TASK.ETC);
        assertEquals(SettingContactInputFragment.class.getName(), currentFragment(top));

        // The first back pops within the ETC tab, to its root.
        top.onBackPressed();
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(SettingTopFragment.class.getName(), currentFragment(top));
        assertEquals(TenantApplication.TASK.ETC, ((GlobalNaviActivity) top).getCurrentTask());
        assertTrue(((GlobalNaviActivity) top).getCurrentFragment().isVisible());

        // Back from a tab root goes to the home tab and leaves Top running.
        top.onBackPressed();
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(TenantApplication.TASK.HOME, ((GlobalNaviActivity) top).getCurrentTask());
        assertFalse(top.isFinishing());

        // tapping the tab in view again goes back to its root
        tapTab(top, TenantApplication.TASK.ETC);
        clickRow(((GlobalNaviActivity) top).getCurrentFragment().getView(), "お問い合わせ");
        // Tapping the tab already in view drops its pushed screen and shows its root again.
        tapTab(top, TenantApplication.TASK.ETC);
        assertEquals(SettingTopFragment.class.getName(), currentFragment(top));
        assertTrue(((GlobalNaviActivity) top).getCurrentFragment().isVisible());
    }

    /** The CPI deep link opens Top on the my page tab with the personal info screen of the link's URL over it. */
    @Test
    public void cpiLinkOpensPersonalInfoOverMyPage() {
        standIns.api.section("app_settings").put("language_setting_enabled", 0);
        String cpiUrl = "http://127.0.0.1:" + standIns.api.getPort() + "/web/cpi";
        // The target URL travels encoded in the link's url parameter.
        launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fanclub://gfc-cpi?url=" + android.net.Uri.encode(cpiUrl))));
        Activity top = AppDriver.followNext(30000);
        assertTrue(String.valueOf(top), top instanceof TopActivity);
        assertEquals(TenantApplication.TASK.MYPAGE, ((GlobalNaviActivity) top).getCurrentTask());
        // the first-run slides open from Top as well: follow what Top started until the personal info screen
        Activity info = AppDriver.followNext(30000);
        // The slides may come first; they are skipped once.
        if (info instanceof FanfeedDescriptionActivity) info = AppDriver.followNext(30000);
        // Comparing names keeps the message readable when a different screen, or none, opens.
        assertEquals("com.brinoren.sfs.tenant.module.premium.activity.PersonalinfoActivity", String.valueOf(info == null ? null : info.getClass().getName()));
        // The personal info web view loads exactly the URL carried by the link.
        assertEquals(cpiUrl, shadowOf((WebView) info.findViewById(R.id.personal_info_webview)).getLastLoadedUrl());
    }

    /** Rule: modules whose settings the server leaves out (music block, message box URL) get no side menu row. */
    @Test
    public void moduleWithSettingsOffIsAbsentFromSideMenu() {
        // Without the music block music is off; an empty message_box map has no URL.
        standIns.api.section("app_settings").remove("music");
        standIns.api.section("app_settings").put("message_box", new java.util.LinkedHashMap<String, Object>());
        Activity top = AppDriver.startTop(standIns);
        List<SfsModuleSignature> rows = sideMenuModules(top);
        assertTrue(rows.toString(), rows.contains(SfsModuleSignature.Vod));
        assertFalse(rows.toString(), rows.contains(SfsModuleSignature.Music));
        assertFalse(rows.toString(), rows.contains(SfsModuleSignature.MessageBox));
    }
}
