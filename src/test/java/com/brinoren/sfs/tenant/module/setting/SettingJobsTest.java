package com.brinoren.sfs.tenant.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.base.fragment.FlexHtmlFragment;
import com.brinoren.sfs.tenant.module.bnid.fragment.BnidLinkFragment;
import com.brinoren.sfs.tenant.module.bnid.fragment.BnidResignFragment;
import com.brinoren.sfs.tenant.module.contact.activity.WebinquiryActivity;
import com.brinoren.sfs.tenant.module.externalid.activity.ExternalIdLinkActivity;
import com.brinoren.sfs.tenant.module.mypage.fragment.MemberHistoryFragment;
import com.brinoren.sfs.tenant.module.premium.activity.PersonalinfoActivity;
import com.brinoren.sfs.tenant.module.setting.activity.renewal.SettingPreviewActivity;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingBlockListFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingContactCompleteFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingContactConfirmFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingContactInputFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingPurchaseHistoryFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingPushFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingTopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.AppDriver;
import standin.StandIns;
import standin.signin.SigninServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ETC tab's settings (SettingTopFragment) and what it opens, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingJobsTest.RecordingWebView.class)
public class SettingJobsTest {
    /** The BNID sign-in hands its code back to this https address, which BnidLinkWebViewClient watches for. */
    private static final String RETURN = "https://support.member-service.example/bnid/TENANT_ID";

    private StandIns standIns;
    private SigninServer signin;
    private Application app;

    /** Keeps the WebViews that load a page, so a test can play the browser for one never put on screen. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView in the run. setUp clears it so each test sees
         * only its own views, and bnidLinkThenUnlink clears it again just before the logout tap so
         * the last entry is the logout's view.
         */
        static final List<WebView> loaded = new ArrayList<>();

        /**
         * Calls the parent shadow's loadUrl first so getLastLoadedUrl still reports the address,
         * then records the real WebView this shadow belongs to.
         */
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add((WebView) realView);
        }
    }

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        signin = new SigninServer(0);
        signin.start();
        app = RuntimeEnvironment.getApplication();
        RecordingWebView.loaded.clear();
    }

    @After
    public void tearDown() {
        signin.stop();
        standIns.stop();
    }

    private Map<String, Object> me() {
        return standIns.api.getDevice(DeviceHelper.getDeviceId(app));
    }

    /**
     * The app_settings section. Every test that changes it does so before openSettings, so the
     * start and the tab already see the new values.
     */
    private Map<String, Object> settings() {
        return standIns.api.section("app_settings");
    }

    /**
     * Takes alternating keys and values, so map("url", "/web/inquiry") gives {url=/web/inquiry}.
     * LinkedHashMap keeps the given order. With an odd number of arguments, kv[i + 1] runs past
     * the end and throws.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Starts the app, applies the state to the caller's record, opens the ETC tab and waits for its rows. */
    private GlobalNaviActivity openSettings(Consumer<Map<String, Object>> state) {
        // startTop returns the activity on top after the start, and this cast requires it to be
        // the GlobalNaviActivity.
        GlobalNaviActivity top = (GlobalNaviActivity) AppDriver.startTop(standIns);
        // The state goes into the record after the start but before the tab opens, so the tab's
        // status requests already answer with it.
        state.accept(me());
        top.showTab(TenantApplication.TASK.ETC);
        // Waits up to 15 s for two things: the settings fragment must be current, and its contact
        // row must be visible. That row does not depend on membership.
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof SettingTopFragment
                && findText(top.getCurrentFragment().getView(), "お問い合わせ") != null, 15000));
        // the rows that depend on the membership come with the answers to the screen's two status requests, which its
        // progress dialog (shown as the screen was made) waits for
        assertTrue("the settings' status check never ended", AppDriver.idleUntil(() -> !AppDriver.progressShowing(top), 30000));
        // Empties the queue of started activities, so later followNext and getNextStartedActivity
        // calls return only what the test's own taps start.
        while (shadowOf(app).getNextStartedActivity() != null) { } // the start's own screens (app start images)
        return top;
    }

    /**
     * Depth-first search in child order that returns the first match. A view that is null or not
     * VISIBLE ends the search on that branch, so hidden rows and everything under them never
     * match. Text is compared after trim() and must match in full.
     */
    private static View findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the visible row that shows the text (the nearest view holding it that takes clicks). */
    private static void tap(Activity activity, String text) {
        // Searches the whole window from the decor view, so it also finds rows in dialogs or
        // layers outside the current fragment.
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in " + AppDriver.visibleTexts(activity), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Clicks the first ancestor (or the view itself) with a click listener, because the row's
        // text label usually has none of its own.
        view.performClick();
    }

    /**
     * Waits up to 15 s until the current fragment has the given class and its view exists, so
     * callers can use getView() at once. The failure message names the fragment that was current
     * instead.
     */
    private static <T extends Fragment> T waitFor(GlobalNaviActivity top, Class<T> cls) {
        assertTrue("not opened: " + cls.getSimpleName() + ", at " + top.getCurrentFragment(),
                AppDriver.idleUntil(() -> cls.isInstance(top.getCurrentFragment()) && top.getCurrentFragment().getView() != null, 15000));
        return cls.cast(top.getCurrentFragment());
    }

    /**
     * The text must equal one whole entry of AppDriver.visibleTexts. A substring does not count.
     */
    private static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity).contains(text);
    }

    /**
     * Looks up the WebView by id under root and returns the last address its shadow loaded.
     * Robolectric loads no real page.
     */
    private static String lastUrl(View root, int webViewId) {
        return shadowOf((WebView) root.findViewById(webViewId)).getLastLoadedUrl();
    }

    // ------------------------------------------------------------ the browser's part

    private static HttpURLConnection open(String url) throws Exception {
        // Redirects are not followed, so callers can read the 302 and its Location header
        // themselves.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Codes of 400 and above are read from the error stream, because
        // HttpURLConnection.getInputStream throws for them. The body is decoded as UTF-8.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Opens the sign-in page, posts an id and password to its form and answers where the page sends the browser. */
    private static String signIn(String url, String id) throws Exception {
        HttpURLConnection get = open(url);
        assertEquals(200, get.getResponseCode());
        assertTrue(body(get).contains("<form"));
        HttpURLConnection post = open(url);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("id=" + id + "&password=secret").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /**
     * For pages that answer only with a redirect: it requires a 302 and returns its Location
     * without following it.
     */
    private static String redirectOf(String url) throws Exception {
        HttpURLConnection get = open(url);
        assertEquals(302, get.getResponseCode());
        return get.getHeaderField("Location");
    }

    // ------------------------------------------------------------ membership info and purchase history

    @Test
    public void membershipInfoAndPurchaseHistoryShowStandInRecords() {
        // This record is a member with one subscription and one purchase. Only those rows appear
        // after the tab's status check.
        GlobalNaviActivity top = openSettings(me -> {
            me.put("member", true);
            List<Object> subs = new ArrayList<>();
            // since is 400 days before now in milliseconds: 400 × 86,400,000 = 34,560,000,000.
            subs.add(map("title", "月額会員プラン", "buy_date", "2026/01/05 10:00:00.0", "since", System.currentTimeMillis() - 400L * 86_400_000L));
            me.put("subscriptions", subs);
            List<Object> purchases = new ArrayList<>();
            purchases.add(map("contents_id", 3, "contents_kind", 1, "products_nm", "ライブ映像 特別版", "price_text", "¥500", "buy_date", "2026/02/01"));
            me.put("purchases", purchases);
        });
        assertFalse(shows(top, top.getString(R.string.mypage_name_personal_info))); // cpi is off
        assertFalse(shows(top, top.getString(R.string.settings_preview_mode))); // not an admin
        tap(top, "登録情報");
        waitFor(top, MemberHistoryFragment.class);
        assertTrue(AppDriver.idleUntil(() -> shows(top, "月額会員プラン"), 10000));
        // The 401st day counts as one year of 365 days plus 36 days, which gives 1年36日.
        assertTrue(AppDriver.visibleTexts(top).toString(), AppDriver.visibleTexts(top).contains("1年36日")); // 400 days ago is its 401st day

        // Goes back to the tab before the next tap, because tap only finds rows that are visible
        // now.
        top.showTab(TenantApplication.TASK.ETC);
        waitFor(top, SettingTopFragment.class);
        tap(top, "購入履歴");
        waitFor(top, SettingPurchaseHistoryFragment.class);
        assertTrue(AppDriver.visibleTexts(top).toString(), AppDriver.idleUntil(() -> shows(top, "ライブ映像 特別版"), 10000));
    }

    // ------------------------------------------------------------ settings and static pages

    @Test
    public void eachStaticPageOpens() {
        // An empty state lambda keeps the default record, which is not a member.
        GlobalNaviActivity top = openSettings(me -> { });
        // The version row must start with the version number followed by an opening parenthesis.
        // Nothing after that is checked.
        assertTrue(AppDriver.visibleTexts(top).stream().anyMatch(t -> t.startsWith("3.3.0 (")));
        String[][] pages = {{"よくあるご質問", "QA"}, {"ご利用規約", "TERM"}, {"個人情報保護方針", "PRIVACY"}, {"特定商取引法に基づく表示", "LAW"}};
        for (String[] page : pages) {
            tap(top, page[0]);
            FlexHtmlFragment html = waitFor(top, FlexHtmlFragment.class);
            String expected = "http://127.0.0.1:" + standIns.api.getPort() + standIns.api.section("flex_html").get(page[1]);
            String url = lastUrl(html.getView(), R.id.flex_html_webview);
            assertTrue(page[0] + " loaded " + url, url != null && url.startsWith(expected));
            top.showTab(TenantApplication.TASK.ETC);
            waitFor(top, SettingTopFragment.class);
        }
        // a page the server does not have opens nothing
        standIns.api.section("flex_html").remove("LAW");
        tap(top, "特定商取引法に基づく表示");
        // The condition is never true, so idleUntil simply lets the app run for the full 2 s. Any
        // fragment change the tap would cause has time to happen before the check. The same idiom
        // appears in the later tests.
        AppDriver.idleUntil(() -> false, 2000);
        assertTrue(top.getCurrentFragment() instanceof SettingTopFragment);
    }

    @Test
    public void pageAddressesAfterTheScreenTurnedDoNotCrash() {
        // With cpi set to 1 and an address given, the personal information row shows for a member.
        // Without them, membershipInfoAndPurchaseHistoryShowStandInRecords finds no such row.
        settings().put("cpi", 1);
        settings().put("cpi_url", "/web/cpi");
        GlobalNaviActivity top = openSettings(me -> me.put("member", true));
        tap(top, "よくあるご質問");
        tap(top, top.getString(R.string.mypage_name_personal_info));
        // The activity is recreated while both pages' address requests may still be pending. The
        // test passes if nothing throws during the next 2 s.
        top.recreate(); // the phone turned before the pages' addresses came
        AppDriver.idleUntil(() -> false, 2000);
    }

    // ------------------------------------------------------------ push notifications

    @SuppressWarnings("unchecked")
    private int pushFlag(String key) {
        // If the record has no push map yet, the flag counts as 1 (on). Otherwise the value at the
        // key must be present and a Number.
        Object push = me().get("push");
        return push == null ? 1 : ((Number) ((Map<String, Object>) push).get(key)).intValue();
    }

    @Test
    public void pushOffAndOnIsKeptByStandIn() {
        GlobalNaviActivity top = openSettings(me -> { });
        tap(top, "受信するプッシュ通知");
        SettingPushFragment push = waitFor(top, SettingPushFragment.class);
        String news = top.getString(R.string.setting_push_officialnews);
        // The switch is only read once it is enabled, which this test takes to mean the screen has
        // loaded its current value.
        assertTrue(AppDriver.idleUntil(() -> ((Switch) findText(push.getView(), news)).isEnabled(), 10000));
        Switch sw = (Switch) findText(push.getView(), news);
        assertTrue(sw.isChecked());
        sw.performClick();
        assertTrue(AppDriver.idleUntil(() -> pushFlag("officialnews_push_flg") == 0, 10000));
        assertEquals(1, pushFlag("badge_push_flg"));

        // shown again, the screen reads the switch back from the stand-in
        top.showTab(TenantApplication.TASK.ETC);
        waitFor(top, SettingTopFragment.class);
        tap(top, "受信するプッシュ通知");
        SettingPushFragment again = waitFor(top, SettingPushFragment.class);
        assertTrue(AppDriver.idleUntil(() -> ((Switch) findText(again.getView(), news)).isEnabled(), 10000));
        Switch sw2 = (Switch) findText(again.getView(), news);
        assertFalse(sw2.isChecked());
        sw2.performClick();
        assertTrue(AppDriver.idleUntil(() -> pushFlag("officialnews_push_flg") == 1, 10000));
    }

    @Test
    public void pushSettingsNeedOsNotificationsOn() {
        GlobalNaviActivity top = openSettings(me -> { });
        // OS notifications are turned off after the tab opened but before the tap. The tab's own
        // start is therefore unaffected, and only the push row meets the block.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        tap(top, "受信するプッシュ通知");
        String message = top.getString(R.string.enable_push_notifications);
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
        // After the dialog appears, the settings fragment is still current, so the push screen was
        // never opened.
        assertTrue(top.getCurrentFragment() instanceof SettingTopFragment);
    }

    // ------------------------------------------------------------ block list

    @Test
    @SuppressWarnings("unchecked")
    public void unblockedMemberLeavesBlockList() {
        GlobalNaviActivity top = openSettings(me -> {
            me.put("member", true);
            List<Object> blocked = new ArrayList<>();
            blocked.add(1002);
            blocked.add(1003);
            me.put("blocked", blocked);
        });
        tap(top, "ブロックリスト");
        SettingBlockListFragment list = waitFor(top, SettingBlockListFragment.class);
        assertTrue(AppDriver.idleUntil(() -> shows(top, "ファンA") && shows(top, "ファンB"), 10000));
        ListView listView = findListView(list.getView());
        int row = -1;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            // && binds tighter than ||, so a row matches if its item's text contains the name or
            // its child view shows it. When several rows match, the last one is chosen.
            if (item != null && item.toString().contains("ファンA") || findText(listView.getChildAt(i), "ファンA") != null) row = i;
        }
        assertTrue(row >= 0);
        // This goes through the list's item click, as a touch on the row would. Its child view
        // index equals the adapter position only while the first row is on screen.
        listView.performItemClick(listView.getChildAt(row), row, listView.getAdapter().getItemId(row));
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
        // Pressing the positive button confirms the unblock. The assertions below then require
        // ファンA gone from the screen and only 1003 left in the record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> !shows(top, "ファンA"), 10000));
        assertTrue(shows(top, "ファンB"));
        List<Object> blocked = (List<Object>) me().get("blocked");
        assertEquals(1, blocked.size());
        assertEquals(1003, ((Number) blocked.get(0)).intValue());
    }

    /**
     * Depth-first search that returns the first ListView under the view, including the view
     * itself. Unlike findText, it ignores visibility.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------ contact

    @Test
    @SuppressWarnings("unchecked")
    public void contactGoesInputConfirmCompleteAndStandInHoldsIt() {
        GlobalNaviActivity top = openSettings(me -> { });
        tap(top, "お問い合わせ");
        SettingContactInputFragment input = waitFor(top, SettingContactInputFragment.class);
        Spinner spinner = input.getView().findViewById(R.id.contact_input_category_spinner);
        assertTrue(AppDriver.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3, 10000));
        List<Object> contacts = (List<Object>) standIns.api.getData().get("contacts");
        // The count is taken before sending, and the same list is checked for exactly one new
        // entry after the send.
        int before = contacts.size();

        // nothing typed: refused with the reasons, no confirmation screen
        top.findViewById(R.id.contact_input_button).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(refused);
        String reasons = String.valueOf(shadowOf(refused).getMessage());
        assertTrue(reasons, reasons.contains(top.getString(R.string.contact_input_mail_address_empty_text))
                && reasons.contains(top.getString(R.string.contact_input_category_error_text))
                && reasons.contains(top.getString(R.string.contact_input_matter_empty_text)));
        refused.dismiss();
        AppDriver.idleUntil(() -> false, 500);
        assertTrue(top.getCurrentFragment() instanceof SettingContactInputFragment);

        ((EditText) input.getView().findViewById(R.id.contact_input_edit_mail_address)).setText("fan@example.com");
        spinner.setSelection(2);
        // Gives the spinner's selection listener time to run before the matter is typed.
        AppDriver.idleUntil(() -> false, 300);
        ((EditText) input.getView().findViewById(R.id.contact_input_edit_question_matter)).setText("会員証が表示されません");
        AppDriver.idleUntil(() -> false, 300);
        top.findViewById(R.id.contact_input_button).performClick();
        SettingContactConfirmFragment confirm = waitFor(top, SettingContactConfirmFragment.class);
        assertTrue(shows(top, "fan@example.com"));
        // endsWith allows the confirmation screen to put a label before the typed matter.
        assertTrue(AppDriver.visibleTexts(top).toString(), AppDriver.visibleTexts(top).stream().anyMatch(t -> t.endsWith("会員証が表示されません")));
        confirm.getView().findViewById(R.id.contact_confirm_button).performClick();
        SettingContactCompleteFragment complete = waitFor(top, SettingContactCompleteFragment.class);
        assertEquals(before + 1, contacts.size());
        Map<String, Object> kept = (Map<String, Object>) contacts.get(contacts.size() - 1);
        assertEquals("fan@example.com", kept.get("mailaddress"));
        assertEquals("2", String.valueOf(kept.get("contact_type")));
        assertTrue(String.valueOf(kept.get("contact_text")).contains("会員証が表示されません"));
        // The contact carries the member number from the device record, although the form never
        // asked for it.
        assertEquals(me().get("membership_number"), kept.get("membership_number"));
        // closing the completion leaves input and confirmation behind
        complete.getView().findViewById(R.id.contact_complete_button).performClick();
        waitFor(top, SettingTopFragment.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contactSentDuringMaintenanceShowsMaintenanceAndIsNotKept() {
        GlobalNaviActivity top = openSettings(me -> { });
        tap(top, "お問い合わせ");
        SettingContactInputFragment input = waitFor(top, SettingContactInputFragment.class);
        Spinner spinner = input.getView().findViewById(R.id.contact_input_category_spinner);
        assertTrue(AppDriver.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3, 10000));
        ((EditText) input.getView().findViewById(R.id.contact_input_edit_mail_address)).setText("fan@example.com");
        spinner.setSelection(1);
        AppDriver.idleUntil(() -> false, 300);
        ((EditText) input.getView().findViewById(R.id.contact_input_edit_question_matter)).setText("再生できません");
        top.findViewById(R.id.contact_input_button).performClick();
        SettingContactConfirmFragment confirm = waitFor(top, SettingContactConfirmFragment.class);
        int before = ((List<Object>) standIns.api.getData().get("contacts")).size();
        // Maintenance is switched on only after the confirmation screen is shown, so the
        // categories load normally and only the send meets it.
        standIns.api.section("maintenance").put("enabled", true);
        standIns.api.section("maintenance").put("message", "ただいまメンテナンス中です");
        confirm.getView().findViewById(R.id.contact_confirm_button).performClick();
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "ただいまメンテナンス中です".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
        // The maintenance message appears as a dialog, the screen stays on confirmation, and the
        // contact count is unchanged.
        assertTrue(top.getCurrentFragment() instanceof SettingContactConfirmFragment);
        assertEquals(before, ((List<Object>) standIns.api.getData().get("contacts")).size());
    }

    @Test
    public void contactSentWithoutLoadedCategoriesIsRefusedForTheCategory() {
        GlobalNaviActivity top = openSettings(me -> { });
        // Maintenance is switched on before the input screen opens, so its categories request gets
        // the maintenance answer and the spinner never gets an adapter.
        standIns.api.section("maintenance").put("enabled", true);
        standIns.api.section("maintenance").put("message", "ただいまメンテナンス中です");
        tap(top, "お問い合わせ");
        SettingContactInputFragment input = waitFor(top, SettingContactInputFragment.class);
        assertTrue(AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "ただいまメンテナンス中です".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
        Spinner spinner = input.getView().findViewById(R.id.contact_input_category_spinner);
        assertNull(spinner.getAdapter());
        ((EditText) input.getView().findViewById(R.id.contact_input_edit_mail_address)).setText("fan@example.com");
        ((EditText) input.getView().findViewById(R.id.contact_input_edit_question_matter)).setText("再生できません");
        AppDriver.idleUntil(() -> false, 300);
        top.findViewById(R.id.contact_input_button).performClick();
        String reasons = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With mail and matter filled in, the only reason left is the missing category, and the
        // message must equal that one string exactly.
        assertEquals(top.getString(R.string.contact_input_category_error_text), reasons);
        AppDriver.idleUntil(() -> false, 500);
        assertTrue(top.getCurrentFragment() instanceof SettingContactInputFragment);
    }

    @Test
    public void contactLeftBeforeItsCategoriesArriveDoesNotCrash() {
        GlobalNaviActivity top = openSettings(me -> { });
        tap(top, "お問い合わせ");
        // Running the pending transaction now creates the input fragment at once, together with
        // its categories request. The back press below can then close it before any answer
        // arrives.
        top.getSupportFragmentManager().executePendingTransactions(); // the input screen is made and asks for its categories
        assertTrue(top.getCurrentFragment() instanceof SettingContactInputFragment);
        top.onBackPressed(); // and is closed before they come
        top.getSupportFragmentManager().executePendingTransactions();
        // Lets the late answer arrive. The test requires that nothing throws and that the settings
        // fragment is current again.
        AppDriver.idleUntil(() -> false, 2000);
        assertTrue(top.getCurrentFragment() instanceof SettingTopFragment);
    }

    @Test
    public void contactOpensWebInquiryWhenItsUrlIsSet() {
        // With a webinquiry address set before the start, the contact row starts
        // WebinquiryActivity instead of the input fragment.
        settings().put("webinquiry", map("url", "/web/inquiry"));
        GlobalNaviActivity top = openSettings(me -> { });
        tap(top, "お問い合わせ");
        Activity next = AppDriver.followNext(10000);
        assertTrue(String.valueOf(next), next instanceof WebinquiryActivity);
    }

    // ------------------------------------------------------------ personal information

    @Test
    public void personalInfoRegistersThroughJsInterface() throws Exception {
        // cpi 1 shows the personal information row. cpi_url_email_validation is also set here so
        // the unregistered path can be told apart from the next test.
        settings().put("cpi", 1);
        settings().put("cpi_url", "/web/cpi");
        settings().put("cpi_url_email_validation", "/web/cpi_mail");
        GlobalNaviActivity top = openSettings(me -> me.put("member", true));
        tap(top, top.getString(R.string.mypage_name_personal_info));
        Activity personal = AppDriver.followNext(10000);
        assertTrue(String.valueOf(personal), personal instanceof PersonalinfoActivity);
        WebView web = personal.findViewById(R.id.personal_info_webview);
        assertEquals("http://127.0.0.1:" + standIns.api.getPort() + "/web/cpi?p=CPI" + me().get("membership_number"),
                shadowOf(web).getLastLoadedUrl());
        // Plays the page's side: it fetches the JavaScript interface named gfc and calls
        // setDataToApp by reflection. The interface's class is not visible to the test.
        Object gfc = shadowOf(web).getJavascriptInterface("gfc");
        // The comma-separated birthday, sex and city must arrive as ext_birthday 19900101, ext_sex
        // 1 and ext_city 大阪府.
        gfc.getClass().getMethod("setDataToApp", String.class).invoke(gfc, "19900101,1,大阪府");
        assertTrue(AppDriver.idleUntil(() -> "大阪府".equals(me().get("ext_city")), 10000));
        assertEquals(19900101, ((Number) me().get("ext_birthday")).intValue());
        assertEquals(1, ((Number) me().get("ext_sex")).intValue());
    }

    @Test
    public void personalInfoWithRegisteredStatusOpensEmailValidation() {
        settings().put("cpi", 1);
        settings().put("cpi_url", "/web/cpi");
        settings().put("cpi_url_email_validation", "/web/cpi_mail");
        // With cpi_registered set, the same row opens the email validation address instead of
        // cpi_url.
        GlobalNaviActivity top = openSettings(me -> { me.put("member", true); me.put("cpi_registered", true); });
        tap(top, top.getString(R.string.mypage_name_personal_info));
        Activity personal = AppDriver.followNext(10000);
        assertTrue(shadowOf((WebView) personal.findViewById(R.id.personal_info_webview)).getLastLoadedUrl().contains("/web/cpi_mail?p=CPI"));
    }

    // ------------------------------------------------------------ game services

    private void assertSigned(Intent intent, String base, String webkey) throws Exception {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals(base, uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
        String tenant = uri.getQueryParameter("tenant_id");
        String session = uri.getQueryParameter("sessionkey");
        String t = uri.getQueryParameter("t");
        assertEquals(com.brinoren.sfs.libtenant.Property.getTenantId(), tenant);
        assertEquals(me().get("ss_id"), session);
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(t)) < 60_000);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((tenant + "|" + session + "|" + t + "|" + webkey).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), uri.getQueryParameter("h"));
    }

    @Test
    public void gameRowsOpenTheirSignedUrls() throws Exception {
        GlobalNaviActivity top = openSettings(me -> { });
        String base = "http://127.0.0.1:" + standIns.api.getPort();
        tap(top, "タッチ＆トライ 期限付きコイン購入窓口");
        assertSigned(shadowOf(app).getNextStartedActivity(), base + "/web/touch", com.brinoren.sfs.libapi.core.Property.getFsTouchWebkey());
        tap(top, "ゲームアカウント引継ぎ");
        assertSigned(shadowOf(app).getNextStartedActivity(), base + "/web/game_takeover", com.brinoren.sfs.libapi.core.Property.getGameTakeoverWebkey());
    }

    @Test
    public void gameRowsHiddenWithoutTheirUrls() {
        // An empty address for either game service hides its row.
        settings().put("gfc_touch_webview_url", "");
        settings().put("gfc_game_takeover_url", "");
        GlobalNaviActivity top = openSettings(me -> { });
        assertFalse(shows(top, "タッチ＆トライ 期限付きコイン購入窓口"));
        assertFalse(shows(top, "ゲームアカウント引継ぎ"));
    }

    // ------------------------------------------------------------ preview mode

    @Test
    public void previewShowsForAdmin() { // and for no one else: membershipInfoAndPurchaseHistoryShowStandInRecords (a member), nonMemberSeesNoMembershipRows
        // admin in the record is what shows the preview row. Member and non-member tests check
        // that it stays hidden for them.
        GlobalNaviActivity top = openSettings(me -> me.put("admin", true));
        String preview = top.getString(R.string.settings_preview_mode);
        assertTrue(AppDriver.visibleTexts(top).toString(), shows(top, preview));
        tap(top, preview);
        Activity next = AppDriver.followNext(10000);
        assertTrue(String.valueOf(next), next instanceof SettingPreviewActivity);
        Switch sw = next.findViewById(R.id.setting_preview_switch);
        sw.performClick();
        // One click on the preview screen's switch turns preview mode on, as read back through
        // SettingPreviewActivity.isPreviewMode.
        assertTrue(SettingPreviewActivity.isPreviewMode(app));
    }

    // ------------------------------------------------------------ BNID

    private void bnidSettings() {
        // The login, logout and create addresses point at the sign-in server and hold the
        // CLIENT_ID, REDIRECT_URL and BACKTO placeholders. bnidLinkThenUnlink shows CLIENT_ID
        // replaced by client_id. Each return address is RETURN with its own path: /login, /logout,
        // /create or /update.
        String base = signin.baseUrl();
        settings().put("bnid", map(
                "login_url", base + "/bnid/login?client_id=CLIENT_ID&redirect_uri=REDIRECT_URL",
                "login_redirect_url", RETURN + "/login",
                "logout_url", base + "/bnid/logout?redirect_uri=REDIRECT_URL",
                "logout_redirect_url", RETURN + "/logout",
                "create_url", base + "/bnid/login?client_id=CLIENT_ID&redirect_uri=REDIRECT_URL",
                "create_redirect_url", RETURN + "/create",
                "update_url", base + "/bnid/login?client_id=CLIENT_ID&backto=BACKTO",
                "update_backto", RETURN + "/update",
                "client_id", "sfs_client",
                "bnid_image", "/img/bnid.png",
                "bnid_unreg", "/web/bnid_unreg",
                "bnid_detail", "/web/bnid_detail"));
    }

    @Test
    public void bnidLinkThenUnlink() throws Exception {
        bnidSettings();
        GlobalNaviActivity top = openSettings(me -> me.put("member", true));
        tap(top, "ID連携");
        BnidLinkFragment link = waitFor(top, BnidLinkFragment.class);
        View loginRequest = link.getView().findViewById(R.id.bnid_login_request_layout);
        // The login row shows only after the link screen learns that the record has no binding.
        assertTrue(AppDriver.idleUntil(() -> loginRequest.getVisibility() == View.VISIBLE, 10000));
        link.getView().findViewById(R.id.bnid_login_request_textView).performClick();

        BnidResignFragment login = waitFor(top, BnidResignFragment.class);
        WebView web = login.getView().findViewById(R.id.bnid_in_browser_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address must already carry client_id sfs_client and a redirect_uri. The test does
        // not check the redirect_uri's value here.
        assertTrue(url, url.startsWith(signin.baseUrl() + "/bnid/login?client_id=sfs_client&redirect_uri="));
        // The sign-in's Location is the /login return address with a code, and it carries the
        // tenant's real id where RETURN had TENANT_ID.
        String back = signIn(url, "bn_fan");
        assertTrue(back, back.startsWith("https://support.member-service.example/bnid/"
                + com.brinoren.sfs.libtenant.Property.getTenantId() + "/login?code="));
        shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
        assertTrue(AppDriver.idleUntil(() -> Boolean.TRUE.equals(me().get("bnid_binding")), 10000));
        assertTrue(signin.isSignedIn("bnid", "bn_fan"));

        // back on the link screen, which now offers the logout
        BnidLinkFragment linked = waitFor(top, BnidLinkFragment.class);
        View logout = linked.getView().findViewById(R.id.bnid_login_layout);
        assertTrue(AppDriver.idleUntil(() -> logout.getVisibility() == View.VISIBLE, 10000));
        // Cleared so the logout's WebView, which is never put on screen, is the last one recorded.
        RecordingWebView.loaded.clear();
        linked.getView().findViewById(R.id.bnid_logout_textView).performClick();
        WebView logoutWeb = RecordingWebView.loaded.get(RecordingWebView.loaded.size() - 1);
        String logoutUrl = shadowOf(logoutWeb).getLastLoadedUrl();
        assertTrue(logoutUrl, logoutUrl.startsWith(signin.baseUrl() + "/bnid/logout"));
        // The logout page answers with a redirect, and its Location is passed to that view's
        // client the same way the login's return address was.
        shadowOf(logoutWeb).getWebViewClient().onPageStarted(logoutWeb, redirectOf(logoutUrl), null);
        assertTrue(AppDriver.idleUntil(() -> Boolean.FALSE.equals(me().get("bnid_binding")), 10000));
        assertFalse(signin.isSignedIn("bnid", "bn_fan"));
        assertTrue(AppDriver.idleUntil(() -> linked.getView().findViewById(R.id.bnid_login_request_layout).getVisibility() == View.VISIBLE, 10000));
    }

    // ------------------------------------------------------------ external ID

    @Test
    public void externalIdLoginThenLogout() throws Exception {
        // The BNID settings are set too, yet with externalid configured the ID連携 row starts
        // ExternalIdLinkActivity instead of the BNID link fragment.
        bnidSettings();
        String base = signin.baseUrl();
        settings().put("externalid", map(
                "login_url", base + "/externalid/login",
                "login_redirect_url", "",
                "create_url", base + "/externalid/login",
                "create_redirect_url", "",
                "update_url", base + "/externalid/login",
                "update_redirect_url", "",
                "externalid_detail", "/web/externalid_detail",
                "externalid_image", "/img/externalid.png"));
        GlobalNaviActivity top = openSettings(me -> me.put("member", true));
        tap(top, "ID連携");
        Activity ext = AppDriver.followNext(10000);
        assertTrue(String.valueOf(ext), ext instanceof ExternalIdLinkActivity);
        View loginRequest = ext.findViewById(R.id.externalid_login_request_layout);
        assertTrue(AppDriver.idleUntil(() -> loginRequest.getVisibility() == View.VISIBLE, 10000));

        ext.findViewById(R.id.externalid_login_request_textView).performClick();
        WebView web = ext.findViewById(R.id.externalid_in_browser_webView);
        assertEquals(base + "/externalid/login", shadowOf(web).getLastLoadedUrl());
        // a code the sign-in did not issue links nothing
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "/signin/callback?code=made-up");
        // After the made-up code, the progress dialog must close and the login row must stay
        // shown, without any binding.
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.progressShowing(ext) && loginRequest.getVisibility() == View.VISIBLE, 10000));
        assertFalse(Boolean.TRUE.equals(me().get("externalid_binding")));
        ext.findViewById(R.id.externalid_login_request_textView).performClick();
        // The second tap loads the sign-in page again, and the test signs in there as ext_fan.
        String back = signIn(shadowOf(web).getLastLoadedUrl(), "ext_fan");
        assertTrue(back, back.startsWith(base + "/signin/callback?code="));
        assertEquals(200, open(back).getResponseCode());
        shadowOf(web).getWebViewClient().onPageFinished(web, back);
        assertTrue(AppDriver.idleUntil(() -> Boolean.TRUE.equals(me().get("externalid_binding")), 10000));
        View logoutLayout = ext.findViewById(R.id.externalid_login_layout);
        assertTrue(AppDriver.idleUntil(() -> logoutLayout.getVisibility() == View.VISIBLE, 10000));
        // The detail link starts FlexHtmlActivity on the externalid_detail path from the settings.
        ext.findViewById(R.id.externalid_detail_link_textView).performClick();
        Activity detail = AppDriver.followNext(10000);
        assertTrue(String.valueOf(detail), detail instanceof com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity);
        assertTrue(lastUrl(detail.getWindow().getDecorView(), R.id.flex_html_webview).startsWith(
                "http://127.0.0.1:" + standIns.api.getPort() + "/web/externalid_detail"));

        // Logout needs no browser step here: the tap alone must clear the binding and swap the
        // layouts back.
        ext.findViewById(R.id.externalid_logout_textView).performClick();
        assertTrue(AppDriver.idleUntil(() -> Boolean.FALSE.equals(me().get("externalid_binding")), 10000));
        assertTrue(AppDriver.idleUntil(() -> loginRequest.getVisibility() == View.VISIBLE && logoutLayout.getVisibility() == View.GONE, 10000));
    }

    @Test
    public void planMemberGetsPlanMenuInItsOwnOrder() {
        // A member on the monthly product gets restore and upgrade rows but no downgrade row.
        GlobalNaviActivity top = openSettings(me -> { me.put("member", true); me.put("product_id", "sfs_monthly_member"); });
        assertTrue(AppDriver.visibleTexts(top).toString(), shows(top, "購入情報の復元") && shows(top, "プランのアップグレード"));
        assertFalse(shows(top, "プランのダウングレード"));
        tap(top, "プランのアップグレード");
        // Read from this activity's own started queue, so the upgrade row must start
        // SubscriptionFlowActivity at once.
        Intent flow = shadowOf(top).getNextStartedActivity();
        assertEquals(com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity.class.getName(), flow.getComponent().getClassName());
        // The purchase history and block list rows must still open for a plan member after the
        // plan rows.
        tap(top, "購入履歴");
        waitFor(top, SettingPurchaseHistoryFragment.class);
        top.showTab(TenantApplication.TASK.ETC);
        waitFor(top, SettingTopFragment.class);
        tap(top, "ブロックリスト");
        waitFor(top, SettingBlockListFragment.class);
    }

    @Test
    public void reservedPlanChangeShowsInProgressRow() {
        // An annual member with a reserved monthly product sees the in-progress row instead of a
        // downgrade row, and 登録情報 still opens.
        GlobalNaviActivity top = openSettings(me -> {
            me.put("member", true);
            me.put("product_id", "sfs_annual_member");
            me.put("reserved_product_id", "sfs_monthly_member");
        });
        assertTrue(AppDriver.visibleTexts(top).toString(), shows(top, "プラン変更の手続き中"));
        assertFalse(shows(top, "プランのダウングレード"));
        tap(top, "登録情報");
        waitFor(top, MemberHistoryFragment.class);
    }

    // ------------------------------------------------------------ membership gate

    @Test
    public void nonMemberSeesNoMembershipRows() {
        // The default record is not a member, so every membership row stays hidden while the
        // contact row still shows.
        GlobalNaviActivity top = openSettings(me -> { });
        assertFalse(shows(top, "登録情報"));
        assertFalse(shows(top, "購入履歴"));
        assertFalse(shows(top, "ブロックリスト"));
        assertFalse(shows(top, top.getString(R.string.settings_preview_mode)));
        assertTrue(shows(top, "お問い合わせ"));
    }
}
