/*
 * Drives the app's My Page, profile editor, membership card, notification and message-box screens
 * under Robolectric, and checks both what they show and what the server data held by standIns.api
 * records. Each test first writes into the device record or the named data lists of standIns.api,
 * then drives the real GlobalNaviActivity by tab switches, clicks and raw touch events. It then
 * polls AppDriver.idleUntil until the expected text, fragment, toast or image URL appears or WAIT
 * runs out. setUp builds a new standIns and top activity for every test and tearDown stops it, so
 * seeded data never carries over between tests. The helpers at the end search the view tree,
 * dialog windows and nested fragment managers, because several targets live in child fragments or
 * dialogs rather than in the activity's own layout.
 */
package com.brinoren.sfs.tenant.module.mypage;

import android.app.Activity;
import android.app.Application;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.common.ui.dialog.renewal.MaintenanceV4Dialog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.messagebox.activity.MessageBoxActivity;
import com.brinoren.sfs.tenant.module.mypage.activity.MemberCertActivity;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.SetProfileActivity;
import com.brinoren.sfs.tenant.module.mypage.fragment.MessageCardDetailFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment;
import com.brinoren.sfs.tenant.module.notification.fragment.NotifyV2Fragment;
import com.brinoren.sfs.tenant.module.profile.activity.ProfileFavoriteListActivity;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingPurchaseHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of My Page, profile, membership card, message cards, notifications and message box. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {
    /**
     * Time limit passed to every AppDriver.idleUntil and followNext wait that must succeed; the
     * short fixed pauses further down use the same unit with much smaller values.
     */
    private static final long WAIT = 30000;

    /**
     * Rebuilt for each test; its api holds the device records and data lists the screens read, and
     * tests write into them before opening a screen.
     */
    private StandIns standIns;
    private Application app;
    /**
     * The activity returned by AppDriver.startTop, cast so tests can switch bottom tabs and read
     * its current fragment; any other start activity fails at the cast in setUp.
     */
    private GlobalNaviActivity top;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
        // standIns must exist before this call because startTop is given it.
        top = (GlobalNaviActivity) AppDriver.startTop(standIns);
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp starts from a fresh instance.
        standIns.stop();
    }

    // ------------------------------------------------------------------ jobs

    /** My Page shows the user's profile and each tab's list. */
    @Test
    public void myPageShowsProfileAndEachTabList() {
        Map<String, Object> me = device();
        // The member's own number is read back from the record and used below to attribute the
        // like, the post and the collection to this member.
        int number = ((Number) me.get("membership_number")).intValue();
        me.put("nickname", "テスト太郎");
        me.put("profile", "よろしくお願いします");
        me.put("favorites", new ArrayList<>(Arrays.asList(1002)));
        Map<String, Object> iine = new java.util.LinkedHashMap<>();
        // The like list is stored under the key "1:1101" and holds this member's number; the like
        // tab is then expected to show the episode titled 第1話 はじまり.
        iine.put("1:1101", new ArrayList<>(Arrays.asList(number)));
        standIns.api.getData().put("contents_iine", iine);
        // Copies the third feed entry so the new post keeps that entry's other fields while the
        // original entry stays unchanged; this needs at least three entries in "feeds", since
        // list() returns an empty list when it is absent and get(2) would then throw.
        Map<String, Object> post = new java.util.LinkedHashMap<>((Map<String, Object>) list("feeds").get(2));
        post.put("article_no", 6901);
        post.put("membership_number", number);
        post.put("body_text", "わたしの投稿です");
        post.put("iine", new ArrayList<>());
        list("feeds").add(post);
        // Seeded before My Page opens so that the first load of the collection tab already
        // includes it.
        addScreenshotCollection(number);

        openMyPage();
        // The profile loads after the fragment appears, so the nickname is polled rather than read
        // at once.
        assertTrue(AppDriver.idleUntil(() -> texts().contains("テスト太郎"), WAIT));
        assertTrue(texts().contains("よろしくお願いします"));

        // いいね: the liked episode; follow: the followed member; post: my post; message card: the cards
        assertTrue("いいね", tabShows(0, "第1話 はじまり"));
        // The collection tab shows an image rather than text, so it is selected directly and
        // checked through the image URL instead of through tabShows.
        selectTab(1);
        assertTrue("コレクション", AppDriver.idleUntil(this::collectionGridShowsScreenshot, WAIT));
        assertTrue("フォロー", tabShows(2, "ファンA"));
        assertTrue("投稿", tabShows(3, "わたしの投稿です"));
        assertTrue("メッセージカード", tabShows(4, "ようこそカード"));
        // 履歴: its first page lists what I did (my post)
        assertTrue("履歴", tabShows(5, "わたしの投稿です"));
        // The read-feed tab's title string must also be among the visible texts.
        assertTrue(texts().contains(app.getString(R.string.title_fragment_mypage_tab_read_feed)));
    }

    /** A chosen badge is registered with the stand-in and shown on the profile. */
    @Test
    public void chosenBadgeIsShown() {
        openMyPage();
        // The badge grid is created after My Page loads, so its existence is awaited before the
        // upper pager is used.
        assertTrue(AppDriver.idleUntil(() -> top.findViewById(R.id.mypage_badge_grid) != null, WAIT));
        ViewPager upper = (ViewPager) top.findViewById(R.id.mypage_upper_viewpager);
        // Page 1 of the upper pager holds the badge grid; page 0 holds the profile.
        upper.setCurrentItem(1);
        // A fixed pause: the condition never holds, so idleUntil simply runs the main loop for 300
        // and its false result is ignored.
        AppDriver.idleUntil(() -> false, 300);
        android.widget.GridView grid = (android.widget.GridView) top.findViewById(R.id.mypage_badge_grid);
        assertTrue(AppDriver.idleUntil(() -> grid.getChildCount() >= 2, WAIT));
        // Position 1 is the second badge; the dialog caption 会員1か月 and a badge_id of 2 are
        // expected for it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(AppDriver.idleUntil(() -> {
            // findById also looks inside dialog windows, where this caption lives.
            View caption = findById(R.id.dialog_mypage_badge_info_text);
            return caption != null && "会員1か月".equals(((TextView) caption).getText().toString());
        }, WAIT));
        View setting = findById(R.id.dialog_mypage_badge_info_badge_setting);
        assertNotNull(setting);
        setting.performClick();
        // Integer.valueOf(2).equals stays false while badge_id is missing instead of throwing, so
        // polling continues until the choice is recorded.
        assertTrue(AppDriver.idleUntil(() -> Integer.valueOf(2).equals(device().get("badge_id")), WAIT));
        // back on the profile page, the chosen badge is shown
        upper.setCurrentItem(0);
        assertTrue(AppDriver.idleUntil(() -> {
            View badge = top.findViewById(R.id.mypage_user_info_badge);
            // String.valueOf turns a null image URL into "null", which fails the suffix check
            // instead of throwing.
            return badge != null && badge.getVisibility() == View.VISIBLE
                    && String.valueOf(((com.android.volley.toolbox.NetworkImageView) badge).getImageURL()).endsWith("/img/badge2.png");
        }, WAIT));
    }

    /** An edited nickname and bio are kept by the stand-in and shown on My Page. */
    @Test
    public void editedProfileIsKeptAndShown() {
        // openProfileEditor returns only after the nickname field has been filled from the server,
        // so the values typed here are not overwritten by that load.
        SetProfileActivity edit = openProfileEditor();
        ((EditText) edit.findViewById(R.id.set_nickname_edit)).setText("新しい名前");
        ((EditText) edit.findViewById(R.id.set_profile_edit)).setText("新しい自己紹介");
        save(edit);
        // The editor finishing is the sign that saving completed; the device record is checked
        // only after that.
        assertTrue(AppDriver.idleUntil(edit::isFinishing, WAIT));
        assertEquals("新しい名前", device().get("nickname"));
        assertEquals("新しい自己紹介", device().get("profile"));
        // the editor closes and My Page comes back to the front
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(top);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(top);
        assertTrue(AppDriver.idleUntil(() -> texts().contains("新しい名前") && texts().contains("新しい自己紹介"), WAIT));
    }

    /** The side menu's membership card shows the member's number, nickname and admission date, and a page for each family member. */
    @Test
    public void membershipCardShowsMembersData() {
        Map<String, Object> me = device();
        // Marked as a member, since a non-member gets an error toast instead of the card, as shown
        // by membershipCardOfNonMemberShowsError.
        me.put("member", true);
        me.put("nickname", "会員さん");
        // One family member, so the card pager is expected to have two pages: the member's own and
        // member 1002's.
        me.put("family", new java.util.ArrayList<>(java.util.Arrays.asList(1002)));
        Activity card = openMembershipCard();
        List<String> shown = AppDriver.visibleTexts(card);
        assertTrue(shown.toString(), shown.contains("会員さん"));
        // The number is expected right after the membership-id label, with nothing in between.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.member_cert_membership_id) + me.get("membership_number")));
        // Only the label followed by "20" is required, so any admission year starting with those
        // digits passes without fixing an exact date.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(app.getString(R.string.member_cert_admission_date) + "20")));
        android.support.v4.view.ViewPager pages = card.findViewById(R.id.pager);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // Page 1 is the family member's card, expected to show that member's nickname ファンA.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(card).contains("ファンA"), WAIT));
    }

    /** A message card in the My Page tab opens its detail. */
    @Test
    public void messageCardOpens() {
        openMyPage();
        assertTrue(tabShows(4, "ようこそカード"));
        // The text view holding the card title is found first, then the climb below reaches the
        // row container that reacts to touch.
        View row = findText(top.getWindow().getDecorView(), "ようこそカード");
        View touch = row;
        // Climbs until the card list container is reached; if no ancestor has that id, the cast of
        // a non-View parent or a null parent makes the loop throw.
        while (touch.getId() != R.id.layoutMessageCardListView) {
            touch = (View) touch.getParent();
        }
        // The container is driven with a DOWN then UP touch at the same point, 10 apart in event
        // time, rather than with performClick.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof MessageCardDetailFragment, WAIT));
        assertTrue(AppDriver.idleUntil(() -> {
            View v = top.getCurrentFragment().getView();
            // The first NetworkImageView anywhere in the detail fragment's view is taken as the
            // card image; the view can still be null while the fragment is being created.
            com.android.volley.toolbox.NetworkImageView image = v == null ? null : firstOf(v, com.android.volley.toolbox.NetworkImageView.class);
            return image != null && String.valueOf(image.getImageURL()).endsWith("/img/card8001.png");
        }, WAIT));
    }

    /** A watched VOD is in My Page's viewing history, a purchase in the purchase history. */
    @Test
    public void viewingAndPurchaseHistory() {
        Map<String, Object> me = device();
        me.put("member", true); // the settings show the purchase history to members
        List<Object> history = new ArrayList<>();
        Map<String, Object> watched = new java.util.LinkedHashMap<>();
        // Kind 1 with id 1101 is the same content whose title 第1話 はじまり is expected in the movie
        // sub-tab of the history.
        watched.put("contents_kind", 1);
        watched.put("contents_id", 1101);
        watched.put("insert_date", "2026/01/15 10:00:00");
        history.add(watched);
        me.put("viewing_history", history);
        List<Object> purchases = new ArrayList<>();
        Map<String, Object> bought = new java.util.LinkedHashMap<>();
        bought.put("contents_id", 1201);
        bought.put("contents_kind", 1);
        bought.put("products_nm", "特別編");
        bought.put("price_text", "¥300");
        bought.put("buy_date", "2026/01/15");
        purchases.add(bought);
        me.put("purchases", purchases);

        openMyPage();
        // Tab 5 is the history tab, which only the member's own page has; its movie sub-tab is
        // then chosen by its title text.
        selectTab(5);
        View movieTab = waitText(app.getString(R.string.title_fragment_mypage_tab_movie));
        tap(movieTab);
        assertTrue(AppDriver.idleUntil(() -> texts().contains("第1話 はじまり"), WAIT));

        // The purchase history is reached through the ETC tab's settings list, by the entry text
        // 購入履歴.
        top.showTab(TenantApplication.TASK.ETC);
        tap(waitText("購入履歴"));
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof SettingPurchaseHistoryFragment, WAIT));
        assertTrue(AppDriver.idleUntil(() -> texts().contains("特別編"), WAIT));
    }

    /** The side-menu header's favourites open the list of followed members. */
    @Test
    public void favouriteMembersList() {
        // Both followed members must appear in the list that opens, by the nicknames ファンA and
        // ファンB.
        device().put("favorites", new ArrayList<>(Arrays.asList(1002, 1003)));
        openSideMenu();
        tap(findById(R.id.my_profile_favorite_list));
        Activity list = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(list), list instanceof ProfileFavoriteListActivity);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(list).containsAll(Arrays.asList("ファンA", "ファンB")), WAIT));
    }

    /** A notification opens its target (the feed article) and is marked read. */
    @Test
    public void notificationOpensTargetAndIsMarkedRead() {
        top.showTab(TenantApplication.TASK.NOTIFICATION);
        // Checked without polling, so showTab is expected to set the current fragment before it
        // returns.
        assertTrue(top.getCurrentFragment() instanceof NotifyV2Fragment);
        tapListRow(waitText("新シリーズ配信開始"));
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof FanfeedDetailFragment, WAIT));
        // Only the tapped notice 7002 is expected in read_notifications; 7001 must stay unread.
        assertTrue(AppDriver.idleUntil(() -> readNotifications().contains(7002), WAIT));
        assertFalse(readNotifications().contains(7001));
    }

    /** The message box opens its page with the session cookie the stand-in accepts. */
    @Test
    public void messageBoxOpensWithItsCookie() throws Exception {
        // The nickname is checked later inside the HTML body the server returns, showing that the
        // cookie identifies this device's member.
        device().put("nickname", "箱の主");
        top.showTab(TenantApplication.TASK.NOTIFICATION);
        // Waits for the notification list to load, since the findText call below searches once and
        // does not wait.
        waitText("新シリーズ配信開始");
        tapListRow(findText(top.getWindow().getDecorView(), app.getString(R.string.notify_messagebox_seemore)));
        Activity box = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(box), box instanceof MessageBoxActivity);
        WebView web = (WebView) box.findViewById(R.id.messagebox_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must be loaded from the server run by standIns.api, on its own port.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + standIns.api.getPort() + "/web/messagebox"));
        String cookie = CookieManager.getInstance().getCookie(url);
        // The WebView's cookie store must carry a session cookie whose value equals the device
        // record's ss_id.
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("SFSSESSID=" + device().get("ss_id")));
        // The same URL is requested outside the WebView with that cookie, to show the server
        // accepts it: status 200 and a body naming the member.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes Scanner return the whole response body as a single token.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("箱の主"));
        }
        // opening the message box does not mark its notice read
        AppDriver.idleUntil(() -> false, 1000);
        assertFalse(readNotifications().contains(7001));
    }

    // ------------------------------------------------------------------ rules

    /** The editor refuses an empty nickname and a partial birthday before asking the server. */
    @Test
    public void profileEditorRefusesEmptyNicknameAndPartialBirthday() {
        SetProfileActivity edit = openProfileEditor();
        // Kept to show afterwards that neither refused save reached the server.
        Object before = device().get("nickname");
        ((EditText) edit.findViewById(R.id.set_nickname_edit)).setText("");
        save(edit);
        // An empty nickname is refused with a toast whose text is the field's hint string.
        assertEquals(app.getString(R.string.mypage_rename_editText_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.set_nickname_edit)).setText("名前");
        ((EditText) edit.findViewById(R.id.set_birthday_year_edit)).setText("1990");
        ((EditText) edit.findViewById(R.id.set_birthday_month_edit)).setText("");
        ((EditText) edit.findViewById(R.id.set_birthday_day_edit)).setText("");
        save(edit);
        assertEquals(app.getString(R.string.mypage_profile_birthday_error), ShadowToast.getTextOfLatestToast());
        // After a pause the editor must still be open and the nickname unchanged in the device
        // record.
        AppDriver.idleUntil(() -> false, 1000);
        assertFalse(edit.isFinishing());
        assertEquals(before, device().get("nickname"));
    }

    /** Another member's page offers blocking instead of editing, and has no history tab. */
    @Test
    public void otherMembersPageHasBlockButNoEditOrHistory() {
        // Opens the page of member 1002 rather than the device's own member.
        top.startMyFragment(MyPageFragment.createInstance(1002), TenantApplication.TASK.MYPAGE, false, false);
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("ファンA"), WAIT));
        assertEquals(View.GONE, top.findViewById(R.id.mypage_user_info_edit_button).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.mypage_user_info_block_button).getVisibility());
        TabLayout tabs = (TabLayout) top.findViewById(R.id.mypage_main_tabs);
        // Five tabs where the member's own page has six, the sixth (index 5) being the history
        // tab.
        assertEquals(5, tabs.getTabCount());
        assertTrue(tabShows(3, "第1話を見ました。 #サンプル"));
        // their badges can be looked at but not chosen
        ((ViewPager) top.findViewById(R.id.mypage_upper_viewpager)).setCurrentItem(1);
        android.widget.GridView grid = (android.widget.GridView) top.findViewById(R.id.mypage_badge_grid);
        assertTrue(AppDriver.idleUntil(() -> grid.getChildCount() >= 1, WAIT));
        // Position 0 is the first badge; its info dialog must appear with the choose button
        // hidden.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(AppDriver.idleUntil(() -> findById(R.id.dialog_mypage_badge_info_badge_setting) != null, WAIT));
        assertEquals(View.GONE, findById(R.id.dialog_mypage_badge_info_badge_setting).getVisibility());
    }

    /** A message-card notification opens the card; a short mail opens the message box at that mail. */
    @Test
    public void cardAndShortMailNotificationsOpenTheirTargets() {
        // Kind 3 carries message_card_id and kind 4 carries shortmail_id; these kinds are expected
        // to open the card detail and the message box respectively.
        list("notifications").add(notice(7003, 3, "カードが届きました", "message_card_id", 8002));
        list("notifications").add(notice(7004, 4, "ショートメールです", "shortmail_id", 55));
        top.showTab(TenantApplication.TASK.NOTIFICATION);
        tapListRow(waitText("カードが届きました"));
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof MessageCardDetailFragment, WAIT));
        assertTrue(AppDriver.idleUntil(() -> readNotifications().contains(7003), WAIT));

        top.showTab(TenantApplication.TASK.NOTIFICATION);
        tapListRow(waitText("ショートメールです"));
        Activity box = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(box), box instanceof MessageBoxActivity);
        String url = shadowOf((WebView) box.findViewById(R.id.messagebox_webview)).getLastLoadedUrl();
        // The message box URL must end by naming the short mail's id, 55, as message_id.
        assertTrue(url, url.endsWith("/web/messagebox?message_id=55"));
    }

    /**
     * Builds one notification record whose target is stored under the given key; insert_date gets
     * an hour made of "0" and the kind, so kind 3 gives 03:00:00 and kind 4 gives 04:00:00.
     */
    private static Map<String, Object> notice(int id, int kind, String text, String key, int target) {
        Map<String, Object> n = new java.util.LinkedHashMap<>();
        n.put("notification_id", id);
        n.put("notification_kind", kind);
        n.put("text", text);
        n.put(key, target);
        n.put("insert_date", "2026/01/13 0" + kind + ":00:00");
        return n;
    }

    /** A non-member, who has no member number, gets an error instead of an empty card screen. */
    @Test
    public void membershipCardOfNonMemberShowsError() {
        // No member flag is set in this test, so the device has no membership and opening the card
        // must fail.
        openSideMenu();
        top.findViewById(R.id.my_profile_disp_membership).performClick();
        // The generic error toast is expected, the progress indicator must be gone, and no
        // MemberCertActivity may start within 500.
        assertTrue(AppDriver.idleUntil(() -> app.getString(R.string.dialog_error_message).equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertFalse(AppDriver.progressShowing(top));
        assertFalse(AppDriver.awaitStarted(MemberCertActivity.class, 500));
    }

    /** A collection made while another bottom tab was shown is in My Page's collection grid on coming back. */
    @Test
    public void collectionMadeWhileAwayIsShownOnComingBackToMyPage() {
        openMyPage();
        selectTab(1);
        // With no collections seeded, the empty-grid placeholder is shown first.
        assertTrue(AppDriver.idleUntil(() -> top.findViewById(R.id.mypage_collection_tab_no_grid_layout).getVisibility() == View.VISIBLE, WAIT));

        // My Page is left for the home tab before the collection is added, so only a reload on
        // coming back can pick it up.
        top.showTab(TenantApplication.TASK.HOME);
        AppDriver.idleUntil(() -> false, 300);
        addScreenshotCollection(((Number) device().get("membership_number")).intValue());
        openMyPage();
        selectTab(1);
        assertTrue(AppDriver.idleUntil(this::collectionGridShowsScreenshot, WAIT));
        // Once the screenshot is shown, the empty-grid placeholder must be hidden.
        assertEquals(View.GONE, top.findViewById(R.id.mypage_collection_tab_no_grid_layout).getVisibility());
    }

    /** A maintenance answer on My Page shows the maintenance dialog. */
    @Test
    public void myPageUnderMaintenanceShowsMaintenanceDialog() {
        // Maintenance is switched on with an empty image in the api's "maintenance" section before
        // My Page is opened.
        standIns.api.section("maintenance").put("enabled", true);
        standIns.api.section("maintenance").put("image", "");
        top.showTab(TenantApplication.TASK.MYPAGE);
        // The dialog may be added in a child fragment manager, so every fragment is searched
        // recursively.
        assertTrue(AppDriver.idleUntil(() -> allSupportFragments(top.getSupportFragmentManager()).stream()
                .anyMatch(f -> f instanceof MaintenanceV4Dialog), WAIT));
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> device() {
        // Looks up the record by the id DeviceHelper reports for this application; tests read and
        // write this map directly.
        return standIns.api.getDevice(DeviceHelper.getDeviceId(app));
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String name) {
        // computeIfAbsent stores a new empty list under the name when none exists, so items added
        // to it are found later through getData; an existing value that is not a List fails at
        // this cast.
        return (List<Object>) standIns.api.getData().computeIfAbsent(name, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private List<Object> readNotifications() {
        Object read = device().get("read_notifications");
        // With nothing recorded yet, a new empty list is returned and not stored, so adding to it
        // has no effect on the record.
        return read == null ? new ArrayList<>() : (List<Object>) read;
    }

    private List<String> texts() {
        // Texts of visible views in top's window only; texts shown inside dialogs are found
        // through findById instead.
        return AppDriver.visibleTexts(top);
    }

    private void openMyPage() {
        top.showTab(TenantApplication.TASK.MYPAGE);
        assertTrue(top.getCurrentFragment() instanceof MyPageFragment);
        // The wait's result is ignored here; callers make their own assertions on what must appear
        // next.
        AppDriver.idleUntil(() -> top.findViewById(R.id.mypage_user_info_nickname) != null, WAIT);
    }

    private void selectTab(int index) {
        TabLayout tabs = (TabLayout) top.findViewById(R.id.mypage_main_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        // A fixed pause lets the tab's fragment begin loading before callers poll.
        AppDriver.idleUntil(() -> false, 300);
    }

    /** Puts a screenshot collection of episode 1101 (/img/shot9901.png) into the stand-in for the member. */
    private void addScreenshotCollection(int number) {
        // The id 9901 and image path /img/shot9901.png are what collectionGridShowsScreenshot
        // matches, so both must change together.
        Map<String, Object> shot = new java.util.LinkedHashMap<>();
        shot.put("collection_id", 9901);
        shot.put("membership_number", number);
        shot.put("collection_kind", 0);
        shot.put("contents_kind", 1);
        shot.put("contents_id", 1101);
        shot.put("composed_contents_id", 1001);
        shot.put("image_url", "/img/shot9901.png");
        shot.put("title", "第1話 はじまり");
        list("collections").add(shot);
    }

    private boolean collectionGridShowsScreenshot() {
        android.widget.GridView grid = (android.widget.GridView) top.findViewById(R.id.mypage_collection_tab_grid);
        // The grid is absent until the collection tab is built, which yields false and keeps the
        // poll going.
        com.android.volley.toolbox.NetworkImageView shotView = grid == null ? null : firstOf(grid, com.android.volley.toolbox.NetworkImageView.class);
        return shotView != null && String.valueOf(shotView.getImageURL()).endsWith("/img/shot9901.png");
    }

    private boolean tabShows(int index, String text) {
        selectTab(index);
        // Matches any visible text containing the given text, unlike findText, which needs an
        // exact match.
        boolean shown = AppDriver.idleUntil(() -> texts().stream().anyMatch(t -> t.contains(text)), WAIT);
        // Prints the visible texts on failure, so the test output shows what the tab displayed
        // instead.
        if (!shown) System.out.println("NOT SHOWN " + text + " in " + texts());
        return shown;
    }

    private SetProfileActivity openProfileEditor() {
        openMyPage();
        // The edit button appears only once the profile has loaded, so it is awaited before
        // clicking.
        assertTrue(AppDriver.idleUntil(() -> top.findViewById(R.id.mypage_user_info_edit_button) != null, WAIT));
        top.findViewById(R.id.mypage_user_info_edit_button).performClick();
        Activity next = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(next), next instanceof SetProfileActivity);
        EditText nickname = (EditText) next.findViewById(R.id.set_nickname_edit);
        // A non-empty nickname shows the editor has been filled from the server.
        assertTrue(AppDriver.idleUntil(() -> nickname.getText().length() > 0, WAIT));
        return (SetProfileActivity) next;
    }

    /** Taps the action bar's save button. */
    private static void save(Activity edit) {
        // Finds a visible view whose trimmed text is exactly 保存.
        View button = findText(edit.getWindow().getDecorView(), "保存");
        assertNotNull("no save button in " + AppDriver.visibleTexts(edit), button);
        button.performClick();
    }

    private void openSideMenu() {
        top.findViewById(R.id.global_navi_header_menu_button).performClick();
        // The membership entry appearing is the sign that the side menu is open.
        assertTrue(AppDriver.idleUntil(() -> top.findViewById(R.id.my_profile_disp_membership) != null, WAIT));
    }

    private Activity openMembershipCard() {
        openSideMenu();
        top.findViewById(R.id.my_profile_disp_membership).performClick();
        Activity card = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(card), card instanceof MemberCertActivity);
        // A fixed pause lets the card's pages load before callers read them.
        AppDriver.idleUntil(() -> false, 500);
        return card;
    }

    private View findById(int id) {
        // The activity's own views are searched before the dialog windows.
        View v = top.findViewById(id);
        if (v != null) return v;
        for (android.view.View root : windowRoots()) {
            v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The roots of the dialogs shown over the activity. */
    private List<View> windowRoots() {
        List<View> roots = new ArrayList<>();
        for (Fragment f : allSupportFragments(top.getSupportFragmentManager())) {
            // Only dialog fragments whose dialog exists contribute a window root.
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null) {
                roots.add(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static List<Fragment> allSupportFragments(android.support.v4.app.FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            out.add(f);
            // Depth first with each parent listed before its children, descending only into
            // fragments that are added.
            if (f.isAdded()) out.addAll(allSupportFragments(f.getChildFragmentManager()));
        }
        return out;
    }

    private View waitText(String text) {
        final View[] found = new View[1];
        // The one-element array carries the view found inside the lambda out to the caller, since
        // a lambda can only capture effectively final variables.
        boolean shown = AppDriver.idleUntil(() -> (found[0] = findText(top.getWindow().getDecorView(), text)) != null, WAIT);
        assertTrue(text + " not in " + texts(), shown);
        return found[0];
    }

    private static View findText(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, because its children
        // cannot be seen either.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The text is compared after trimming and must match exactly, so a longer text containing
        // it is not a hit.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = findText(g.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static <T> T firstOf(View view, Class<T> cls) {
        // Unlike findText, visibility is ignored, so a hidden match can be returned.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T hit = firstOf(g.getChildAt(i), cls);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Taps a view as a person does: the nearest clickable view at or above it. */
    private static void tap(View view) {
        View v = view;
        // Climbs to the nearest ancestor with a click listener; reaching a parent that is not a
        // View ends the climb with null.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing to tap at " + view, v);
        v.performClick();
        // A fixed pause after the click lets the resulting screen start.
        AppDriver.idleUntil(() -> false, 300);
    }

    /** Taps the list row holding the view. */
    private static void tapListRow(View inRow) {
        View row = inRow;
        // Climbs until the parent is a ListView; a view outside any ListView makes the climb
        // throw.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView listView = (ListView) row.getParent();
        // The row's position and the adapter's item id at that position are passed along as a real
        // list click would pass them.
        int position = listView.getPositionForView(row);
        listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
        AppDriver.idleUntil(() -> false, 300);
    }
}
