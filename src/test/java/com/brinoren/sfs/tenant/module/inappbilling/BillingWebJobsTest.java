/*
 * Robolectric tests that drive the tenant app from its top screen through subscriptions, single
 * and each-time purchases, the game's point purchase, member events, the auction and web view
 * pages, goods, tickets, presents and surveys. Afterwards they check what the API side kept,
 * through the device map or the API data. Each test starts with start(), moves on through the
 * navigation helpers, and takes each newly started activity with AppDriver.followNext. Views are
 * found by walking the window's view tree, and every wait polls AppDriver.idleUntil up to WAIT.
 * The standIns instance is created before and stopped after every test; BillingClient.setPaid
 * switches purchases from canceled to paid.
 */
package com.brinoren.sfs.tenant.module.inappbilling;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.brinoren.sfs.common.ui.dialog.renewal.MaintenanceV4Dialog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.gfcgame.activity.SdGundamSumouActivity;
import com.brinoren.sfs.tenant.module.memberevent.activity.EventFormActivity;
import com.brinoren.sfs.tenant.module.memberevent.activity.EventTopActivity;
import com.brinoren.sfs.tenant.module.point.activity.PointPurchaseActivity;
import com.brinoren.sfs.tenant.module.point.activity.purchase.PurchaseFragment;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingTopFragment;
import com.brinoren.sfs.tenant.module.inappbilling.activity.InappPurchaseFlowActivity;
import com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveDetailCompatFragment;
import com.brinoren.sfs.tenant.module.inappbilling.activity.renewal.EachTimePurchaseActivity;
import com.brinoren.sfs.tenant.module.vod.fragment.VodDetailFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.webcontents.activity.SelectAnswerListActivity;
import com.brinoren.sfs.tenant.module.webcontents.fragment.EnqueteAnswerFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.EnqueteListFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.GoodsDetailFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.GoodsListFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.PresentDetailFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.PresentListFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.TicketDetailFragment;
import com.brinoren.sfs.tenant.module.webcontents.fragment.TicketListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Billing, points and game, goods, tickets, presents, survey, member events, auction and web view. */
@RunWith(RobolectricTestRunner.class)
public class BillingWebJobsTest {
    /**
     * Timeout in milliseconds (30 seconds) for every idleUntil and followNext wait in this class;
     * a condition that has not come true by then makes the wait return false and the calling
     * assertion fail.
     */
    private static final long WAIT = 30000;
    /**
     * A fresh instance per test, built in setUp and stopped in tearDown; tests reach the API data
     * and endpoints through its api field.
     */
    private StandIns standIns;
    private Application app;

    /**
     * Runs before each test, so no API data or registered endpoint carries over from an earlier
     * test.
     */
    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops what setUp started, even when the test failed.
        standIns.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The top screen, with what the start opened over it (the home's description screen) left aside. */
    private Activity start() {
        // AppDriver opens the top screen against the API side that standIns serves.
        Activity top = AppDriver.startTop(standIns);
        // Without this drain, the next followNext could return an activity the start opened
        // instead of the one the test's own tap opened.
        drainStarted();
        return top;
    }

    private void drainStarted() {
        // getNextStartedActivity removes one intent from Robolectric's queue of started activities
        // on each call, so the empty loop keeps pulling until the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the activities the screen asked for before the step under test
        }
    }

    private Map<String, Object> device() {
        // The API's record for this emulator's device id; tests read and write flags such as
        // member, product_id and purchases in it.
        return standIns.api.getDevice(DeviceHelper.getDeviceId(app));
    }

    private void becomeMember() {
        // Marks the device as a member in the API data, so later membership checks see a member.
        device().put("member", true);
    }

    private static Fragment current(Activity top) {
        // Throws ClassCastException if the activity is not a GlobalNaviActivity; may return null
        // before the tab has shown a fragment.
        return ((GlobalNaviActivity) top).getCurrentFragment();
    }

    private static boolean waitFragment(Activity top, Class<?> cls) {
        // Returns false after WAIT if no fragment of this class became current; callers wrap it in
        // assertTrue.
        return AppDriver.idleUntil(() -> cls.isInstance(current(top)), WAIT);
    }

    private static boolean waitText(Activity activity, String text) {
        // Compares whole visible texts as AppDriver collects them, not substrings.
        return AppDriver.idleUntil(() -> AppDriver.visibleTexts(activity).contains(text), WAIT);
    }

    /** Opens the CONTENTS tab and taps the home row with this title. */
    private static void openContentsRow(Activity top, String title) {
        ((GlobalNaviActivity) top).showTab(TenantApplication.TASK.CONTENTS);
        // Waits until the tab's fragment has a ListView as its root view, since rows are looked up
        // in that list.
        AppDriver.idleUntil(() -> current(top) != null && current(top).getView() instanceof ListView, WAIT);
        ListView list = (ListView) current(top).getView();
        // getView(i, null, list) inflates a fresh row for each position; only rows that are
        // TextViews are compared by their text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                // Clicks with the freshly built row and its adapter id, which is enough for the
                // list's item click listener; the first matching title wins.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached when no row has exactly this title.
        throw new AssertionError("no contents row " + title);
    }

    /** Opens the side menu row with this title. */
    private static void openSideMenuRow(Activity top, String title) {
        // The side menu's data list and its ListView are read separately; the index found in
        // getContentsList is used as the list position.
        SideMenu menu = (SideMenu) top.findViewById(R.id.global_navi_side_menu);
        for (int i = 0; i < menu.getContentsList().size(); i++) {
            if (title.equals(menu.getContentsList().get(i).getTitle())) {
                ListView list = menu.getMenuListView();
                // Passes null as the row view, so the item click listener must not depend on the
                // clicked view.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached when no menu entry has this title.
        throw new AssertionError("no side menu row " + title);
    }

    /** Taps the contents home's game banner row. */
    private static void openGameBanner(Activity top) {
        ((GlobalNaviActivity) top).showTab(TenantApplication.TASK.CONTENTS);
        // Same wait as openContentsRow: the CONTENTS tab must show its ListView before rows can be
        // read.
        AppDriver.idleUntil(() -> current(top) != null && current(top).getView() instanceof ListView, WAIT);
        ListView list = (ListView) current(top).getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first row whose view is not a TextView is taken as the banner; rows with titles
            // are TextViews and are skipped.
            if (!(list.getAdapter().getView(i, null, list) instanceof TextView)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached when every row on the contents home is a TextView.
        throw new AssertionError("no game banner");
    }

    /** The texts of the dialog shown last. */
    private static List<String> dialogTexts() {
        // ShadowDialog keeps the most recently created dialog, which may already be dismissed.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        // An absent or closed dialog gives an empty list, so a wait on a dialog text keeps polling
        // instead of failing with a NullPointerException.
        if (dialog != null && dialog.isShowing()) collectTexts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Skips INVISIBLE and GONE views together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Adds non-empty texts in depth-first order, so the list follows the layout's order of
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void pressDialogButton(int which) {
        // Uses the dialog created last, whether or not it is still showing.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // Takes an android.R.id button id: button1 is the positive button and button3 the neutral
        // button of an AlertDialog.
        dialog.findViewById(which).performClick();
    }

    /** Taps the visible text (scrolling the lists on while it has not come): the nearest view around it that listens for clicks. */
    private static void tapText(Activity activity, String text) {
        // Each poll first checks the text and otherwise scrolls the lists once; scrollLists
        // returns false, so only the text appearing ends the wait.
        assertTrue("not shown: " + text + " in " + AppDriver.visibleTexts(activity), AppDriver.idleUntil(
                () -> AppDriver.visibleTexts(activity).contains(text) || scrollLists(activity.getWindow().getDecorView()), WAIT));
        // findText returns the first visible TextView whose trimmed text equals the argument,
        // searching depth first.
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs the parents until one has an OnClickListener, because a list row's title is often
        // a plain TextView inside a clickable row.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Fails when no ancestor up to the window's root listens for clicks.
        assertNotNull("nothing to tap around " + text, view);
        view.performClick();
    }

    /** Scrolls the lists on the screen down by half a screen (back to the top at their end), as a person looks for a row; false. */
    private static boolean scrollLists(View view) {
        // Hidden subtrees are not scrolled, matching what a person on the screen could reach.
        if (view.getVisibility() != View.VISIBLE) return false;
        // Only RecyclerViews with an adapter are scrolled; a ListView is a ViewGroup and is just
        // searched for nested lists.
        if (view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter() != null) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            // Moves by half the list's height, at least 1 pixel so a list measured at 0 height
            // still moves; a list that cannot scroll further down is sent back to position 0, so
            // rows above the start are reached on later polls.
            if (list.canScrollVertically(1)) list.scrollBy(0, Math.max(1, list.getHeight() / 2));
            else list.scrollToPosition(0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
        // False on every path, so idleUntil in tapText keeps polling.
        return false;
    }

    private static View findText(View view, String text) {
        // Invisible views and their children are never matched, so a hidden copy of the text is
        // not tapped.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only the view's text is trimmed; the argument must match exactly, including inner line
        // breaks such as in the live price button.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A one-element array lets the lambda store the view it found, because locals captured by a
     * lambda must be effectively final.
     */
    private static View waitView(Activity activity, int id) {
        View[] found = new View[1];
        // Waits until the view exists and isShown, meaning it and every ancestor are visible.
        AppDriver.idleUntil(() -> (found[0] = activity.findViewById(id)) != null && found[0].isShown(), WAIT);
        // The resource entry name in the message tells which id never appeared.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), found[0]);
        return found[0];
    }

    /** The view once it is shown and listens for taps. */
    private static View waitClickable(Activity activity, int id) {
        View view = waitView(activity, id);
        // Some buttons are shown before their click listener is set, so a tap right after waitView
        // would do nothing.
        assertTrue("not tappable: " + activity.getResources().getResourceEntryName(id),
                AppDriver.idleUntil(() -> view.isShown() && view.hasOnClickListeners(), WAIT));
        return view;
    }

    /** From the goods list's member banner through the induce screen to the subscription screen. */
    private SubscriptionFlowActivity openSubscriptionFlow(Activity top) {
        // Order matters: the goods list, then its member banner, then the induce fragment, which
        // itself starts the subscription activity.
        openContentsRow(top, app.getString(R.string.webcontents_goods_list));
        assertTrue(waitFragment(top, GoodsListFragment.class));
        waitView(top, R.id.memberRegistrationImage).performClick();
        // The induce fragment replaces the goods list in the same top activity before the flow
        // starts.
        assertTrue(waitFragment(top, InappbillingInduceFragment.class));
        // not embedded: the induce screen goes straight on to the subscription check and flow
        Activity flow = AppDriver.followNext(WAIT);
        // String.valueOf puts the actual activity, or null, into the failure message.
        assertTrue(String.valueOf(flow), flow instanceof SubscriptionFlowActivity);
        // taps are ignored until the registration image and its annotation have come
        assertTrue(waitText(flow, "月額会員になると会員限定コンテンツが楽しめます。"));
        // Returned so tests can tap the plan buttons and check whether the screen is finishing.
        return (SubscriptionFlowActivity) flow;
    }

    /** Taps the monthly plan's button once the store lists the plans. */
    private static void buyMonthly(SubscriptionFlowActivity flow) {
        // The left button is the monthly plan; the test using it later expects sfs_monthly_member
        // as the product id.
        waitClickable(flow, R.id.btn_do_purchase_left).performClick();
    }

    // ------------------------------------------------------------------ billing

    /** Once the paid subscription is notified, the success message is closed and the app starts again from the top. */
    private Activity closeSubscribedMessage() {
        // Polls until the latest dialog shows the success message.
        assertTrue(String.valueOf(dialogTexts()), AppDriver.idleUntil(
                () -> dialogTexts().contains(app.getString(R.string.iab_subscription_succeeded_message)), WAIT));
        // The message's only button is the neutral one; tapping it restarts the app at
        // TopActivity.
        pressDialogButton(android.R.id.button3);
        // The new top replaces the old one, so later steps must use the returned activity.
        Activity newTop = AppDriver.followNext(WAIT);
        // The restart starts TopActivity again rather than returning to the old activity.
        assertTrue(String.valueOf(newTop), newTop instanceof TopActivity);
        // The condition is never true, so this idles for a fixed second to let the new top start
        // whatever it opens over itself.
        AppDriver.idleUntil(() -> false, 1000);
        // Drains those activities, as start() does, so the caller's next followNext gets its own
        // screen.
        drainStarted();
        return newTop;
    }

    @Test
    public void subscriptionUnpaidStaysNonMemberPaidNotifiesAndOpensMembersContent() {
        // No becomeMember here, so the goods list shows its member banner.
        Activity top = start();
        SubscriptionFlowActivity flow = openSubscriptionFlow(top);
        // each plan at the store's own price and period
        assertTrue(AppDriver.visibleTexts(flow).toString(), waitText(flow, String.format(app.getString(R.string.iab_btn_do_purchase_price_format_monthly), "¥500"))
                && waitText(flow, String.format(app.getString(R.string.iab_btn_do_purchase_price_format_yearly), "¥5,000")));
        // BillingClient is not yet set to paid, so the store cancels this purchase.
        buyMonthly(flow);
        // The canceled purchase is reported only as a toast.
        assertTrue(AppDriver.idleUntil(() -> app.getString(R.string.iab_subscription_flow_canceled).equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The flow screen stays open after a cancel, so it can be tapped again below.
        assertFalse(flow.isFinishing());
        // Compares with Boolean.TRUE, because the key may be absent, null or false.
        assertFalse(Boolean.TRUE.equals(device().get("member")));

        // From here on BillingClient completes purchases as paid.
        BillingClient.setPaid(true);
        buyMonthly(flow);
        // The app tells the server about the paid purchase before showing the success message.
        assertTrue("the server was not notified", AppDriver.idleUntil(() -> Boolean.TRUE.equals(device().get("member")), WAIT));
        Activity newTop = closeSubscribedMessage(); // (the app's answer: the stand-in has kept the whole subscription by then)
        // The monthly button's product id is what the server recorded.
        assertEquals("sfs_monthly_member", device().get("product_id"));
        // The restarted top screen now opens members-only goods.
        openContentsRow(newTop, app.getString(R.string.webcontents_goods_list));
        assertTrue(waitFragment(newTop, GoodsListFragment.class));
        tapText(newTop, "サイン色紙");
        // The goods detail opens now that the device is a member.
        assertTrue(waitFragment(newTop, GoodsDetailFragment.class));
    }

    /**
     * A member on the monthly plan who buys again through the upgrade row changes the plan.
     */
    @Test
    public void planChangeIsNotified() {
        Activity top = start();
        becomeMember();
        // The upgrade row in the settings depends on the current plan being monthly.
        device().put("product_id", "sfs_monthly_member");
        // Paid beforehand, so the single purchase button completes at once.
        BillingClient.setPaid(true);
        ((GlobalNaviActivity) top).showTab(TenantApplication.TASK.ETC);
        assertTrue(waitFragment(top, SettingTopFragment.class));
        tapText(top, "プランのアップグレード");
        Activity flow = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(flow), flow instanceof SubscriptionFlowActivity);
        // For an upgrade the screen shows one purchase button instead of the left and right plan
        // buttons.
        waitClickable(flow, R.id.btn_do_purchase).performClick();
        assertTrue("the plan change was not notified",
                AppDriver.idleUntil(() -> "sfs_annual_member".equals(device().get("product_id")), WAIT));
        // After the change is notified, the flow screen closes itself without a success message.
        assertTrue(AppDriver.idleUntil(flow::isFinishing, WAIT));
    }

    @Test
    public void restoreFindsNothingUnpaidAndRestoresPaid() {
        Activity top = start();
        becomeMember();
        // The server links the monthly plan before any store purchase exists.
        device().put("product_id", "sfs_monthly_member");
        ((GlobalNaviActivity) top).showTab(TenantApplication.TASK.ETC);
        assertTrue(waitFragment(top, SettingTopFragment.class));
        tapText(top, "購入情報の復元");
        // the restore runs under the settings' progress dialog; with nothing bought it ends there
        assertTrue("the restore never ended", AppDriver.idleUntil(() -> !AppDriver.progressShowing(top), WAIT));
        // An unpaid restore must not move to another tab, unlike the paid restore further down.
        assertEquals("the unpaid restore changed the tab", TenantApplication.TASK.ETC, ((GlobalNaviActivity) top).getCurrentTask());
        // Finding nothing in the store must not change what the server links.
        assertEquals("sfs_monthly_member", device().get("product_id"));

        // the Play account buys the annual plan; the server still links the monthly one
        BillingClient.setPaid(true);
        // Cleared so that the goods list shows the member banner again and the subscription flow
        // can be opened.
        device().put("member", false);
        device().remove("product_id");
        SubscriptionFlowActivity flow = openSubscriptionFlow(top);
        // The right button is the annual plan, as the product id check just below shows.
        waitClickable(flow, R.id.btn_do_purchase_right).performClick();
        // The purchase is notified as annual before the success message is closed.
        assertTrue(AppDriver.idleUntil(() -> "sfs_annual_member".equals(device().get("product_id")), WAIT));
        // Returns the new top that the success message started.
        Activity newTop = closeSubscribedMessage();
        // Set back to monthly after the purchase, so only the following restore can put the annual
        // plan back.
        device().put("product_id", "sfs_monthly_member");
        ((GlobalNaviActivity) newTop).showTab(TenantApplication.TASK.ETC);
        // The settings are opened on the new top, not on the top from before the restart.
        assertTrue(waitFragment(newTop, SettingTopFragment.class));
        tapText(newTop, "購入情報の復元");
        // The restore sends the store's annual purchase to the server, overwriting the monthly id.
        assertTrue("the paid subscription was not restored",
                AppDriver.idleUntil(() -> "sfs_annual_member".equals(device().get("product_id")), WAIT));
        // A paid restore ends by switching to the HOME tab.
        assertTrue(AppDriver.idleUntil(() -> ((GlobalNaviActivity) newTop).getCurrentTask() == TenantApplication.TASK.HOME, WAIT));
    }

    /**
     * True when any entry in the device's purchases list has this pf_product_id; a missing list
     * counts as empty.
     */
    private static boolean purchased(Map<String, Object> device, String pfProductId) {
        for (Object o : (List<?>) device.getOrDefault("purchases", new ArrayList<>())) {
            // Calls equals on the argument, so entries without pf_product_id are simply skipped.
            if (pfProductId.equals(((Map<?, ?>) o).get("pf_product_id"))) return true;
        }
        return false;
    }

    /** From the VOD series to its each-time episode's purchase screen, its buy button tapped once the store prices it. */
    private EachTimePurchaseActivity buyEachTimeEpisode(Activity top) {
        // The VOD series and its episode are found by their visible titles, scrolling the lists if
        // needed.
        openContentsRow(top, app.getString(R.string.contents_category_name_vod));
        tapText(top, "メイキング ドキュメント");
        assertTrue(waitFragment(top, VodDetailFragment.class));
        // For a member this episode opens the each-time purchase screen; for a non-member it opens
        // the subscription flow.
        tapText(top, "特別編");
        Activity next = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(next), next instanceof EachTimePurchaseActivity);
        // Read as a TextView because the price is part of its text.
        TextView buy = (TextView) waitView(next, R.id.btn_do_purchase);
        // Tapping before the store price has come is not relied on; the label must first show
        // ¥300.
        assertTrue(AppDriver.idleUntil(() -> buy.getText().toString().contains("¥300"), WAIT));
        // The button is tapped once, so whether this purchase is paid depends only on
        // BillingClient's setting at this moment.
        buy.performClick();
        return (EachTimePurchaseActivity) next;
    }

    /** From the live list to a pay-per-view live's purchase screen, its buy button tapped. */
    private InappPurchaseFlowActivity buyLive(Activity top) {
        // The live list is opened from the contents home by the live title's row.
        openContentsRow(top, app.getString(R.string.live_title));
        tapText(top, "有料配信ライブ");
        assertTrue(waitFragment(top, LiveDetailCompatFragment.class));
        // The button's text holds a line break between the label and the price; findText matches
        // it whole.
        tapText(top, "購入する\n¥1,500");
        Activity next = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(next), next instanceof InappPurchaseFlowActivity);
        // waitClickable, because the purchase button only listens for taps once the screen is
        // ready.
        waitClickable(next, R.id.btn_do_purchase).performClick();
        return (InappPurchaseFlowActivity) next;
    }

    @Test
    public void singleProductUnpaidBuysNothingPaidIsRecorded() {
        Activity top = start();
        becomeMember();
        // A member with a monthly plan, so the live detail offers the pay-per-view purchase.
        device().put("product_id", "sfs_monthly_member");
        InappPurchaseFlowActivity purchase = buyLive(top);
        // Unpaid: the store cancels and a toast says so.
        assertTrue(AppDriver.idleUntil(() -> app.getString(R.string.iab_purchase_flow_canceled).equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertFalse("unpaid bought", purchased(device(), "sfs_live_2004"));

        BillingClient.setPaid(true);
        // Same screen, tapped again now that purchases are paid.
        waitClickable(purchase, R.id.btn_do_purchase).performClick();
        assertTrue("the purchase was not recorded", AppDriver.idleUntil(() -> purchased(device(), "sfs_live_2004"), WAIT));
        // The price as the store gave it is stored with the purchase record.
        assertTrue(String.valueOf(device().get("purchases")), String.valueOf(device().get("purchases")).contains("¥1,500"));
    }

    @Test
    public void eachTimePurchaseUnpaidBuysNothingPaidIsRecorded() {
        Activity top = start();
        becomeMember();
        // No setPaid yet, so this first purchase is canceled by the store.
        EachTimePurchaseActivity unpaid = buyEachTimeEpisode(top);
        // the purchase is registered with the server under a progress dialog, then the store answers (canceled)
        assertTrue("the purchase never ended", AppDriver.idleUntil(() -> !AppDriver.progressShowing(unpaid), WAIT));
        // Nothing reaches the server's purchases for the canceled purchase.
        assertFalse("unpaid bought", purchased(device(), "sfs_movie_1201"));

        BillingClient.setPaid(true);
        // Back from the VOD detail, so buyEachTimeEpisode can open the series again from the
        // contents home.
        top.onBackPressed();
        // A fixed one-second idle for the back navigation to settle.
        AppDriver.idleUntil(() -> false, 1000);
        // A second purchase screen, now paid.
        EachTimePurchaseActivity purchase = buyEachTimeEpisode(top);
        // The paid purchase is recorded under the episode's product id.
        assertTrue("the purchase was not recorded", AppDriver.idleUntil(() -> purchased(device(), "sfs_movie_1201"), WAIT));
        // Once the purchase is recorded, the screen closes itself.
        assertTrue(AppDriver.idleUntil(purchase::isFinishing, WAIT));
    }

    // ------------------------------------------------------------------ member events, game, points, auction and web view

    @Test
    public void memberEventOpensItsForm() {
        // Members reach the event form; a test at the end of the class covers the non-member path.
        Activity top = start();
        becomeMember();
        // The member events list is reached from the side menu, not from the contents home.
        openSideMenuRow(top, app.getString(R.string.title_activity_memberevent_title));
        Activity events = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(events), events instanceof EventTopActivity);
        ListView list = (ListView) events.findViewById(R.id.event_top_list);
        // Waits for the events to load into the list before tapping its first row.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, WAIT));
        // A null row view is passed; the item click is handled by position and id.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Activity form = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(form), form instanceof EventFormActivity);
        WebView web = (WebView) form.findViewById(R.id.memberevent_form_webview);
        // Robolectric's shadow records the last URL given to loadUrl, without fetching it.
        String url = shadowOf(web).getLastLoadedUrl();
        // The form page is loaded with the event's parameter in its query.
        assertTrue(url, url != null && url.contains("/web/eventform?event=9101"));
    }

    private SdGundamSumouActivity openGame(Activity top) {
        // The contents home's banner row opens the game screen.
        openGameBanner(top);
        Activity game = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(game), game instanceof SdGundamSumouActivity);
        // A fixed half-second idle, then a drain, so screens the game starts on opening are not
        // mistaken for later ones.
        AppDriver.idleUntil(() -> false, 500);
        drainStarted();
        return (SdGundamSumouActivity) game;
    }

    /**
     * The page's call for the point purchase; until the game's own purchase check has answered, the game only says
     * so (a toast) and opens nothing, and the page calls again.
     */
    private static Activity openPointPurchase(SdGundamSumouActivity bridge) {
        // The toast text the game shows while its own purchase check has not yet answered.
        String checking = bridge.getString(R.string.point_purchase_on_consume);
        // Wall-clock deadline for the retries, WAIT milliseconds from now.
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            // Cleared before each call, so a toast left from an earlier attempt does not count as
            // this call's answer.
            ShadowToast.reset();
            // Called directly on the object registered as the page's JavaScript interface, as the
            // page itself would call it.
            bridge.startPointPurchaseApp();
            // Any answer other than the waiting toast means the screen was started, and followNext
            // returns it.
            if (!checking.equals(ShadowToast.getTextOfLatestToast())) return AppDriver.followNext(WAIT);
            // Fails once the deadline has passed with the game still answering that it is
            // checking.
            assertTrue("the game's purchase check never answered", System.currentTimeMillis() < end);
            // Idles 200 ms before the next call, letting the check progress.
            AppDriver.idleUntil(() -> false, 200);
        }
    }

    /**
     * Returns the first WebView found in a depth-first walk of the window.
     */
    private static WebView webViewOf(Activity activity) {
        List<WebView> found = new ArrayList<>();
        findWebViews(activity.getWindow().getDecorView(), found);
        // Fails when the screen holds no WebView at all.
        assertFalse("no web view", found.isEmpty());
        return found.get(0);
    }

    private static void findWebViews(View view, List<WebView> out) {
        // Unlike the text searches, this walk includes hidden views.
        if (view instanceof WebView) out.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findWebViews(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void gamePageLoadsAndBridgeCallsBack() {
        // The game page and its JavaScript bridge, with no membership needed.
        Activity top = start();
        SdGundamSumouActivity game = openGame(top);
        WebView web = webViewOf(game);
        // Waits for the page URL, because the game builds it after it opens.
        assertTrue("the game page did not load", AppDriver.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, WAIT));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries a user id parameter and an h parameter; their values are not checked.
        assertTrue(url, url.contains("/web/game?user_id=") && url.contains("&h="));
        // The object registered under this name is the game activity itself, so its methods are
        // the bridge the page calls.
        SdGundamSumouActivity bridge = (SdGundamSumouActivity) shadowOf(web).getJavascriptInterface("sfsgfc");
        // Stores a value, then asks for it back as the page would.
        bridge.setDataToApp("stage=3");
        bridge.getDataFromApp();
        // The answer arrives as JavaScript evaluated in the page, calling getDataFromApp with the
        // stored string quoted.
        assertTrue(AppDriver.idleUntil(() -> "getDataFromApp(\"stage=3\");".equals(shadowOf(web).getLastEvaluatedJavascript()), WAIT));
    }

    @Test
    public void pointPurchaseAsksBirthdayRefusesUnderAgeAndBuysNothingUnpaid() {
        Activity top = start();
        SdGundamSumouActivity game = openGame(top);
        WebView web = webViewOf(game);
        SdGundamSumouActivity bridge = (SdGundamSumouActivity) shadowOf(web).getJavascriptInterface("sfsgfc");
        // The bridge answers only after the page has loaded, so this waits for the URL before
        // calling it.
        AppDriver.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, WAIT);
        Activity points = openPointPurchase(bridge);
        assertTrue(String.valueOf(points), points instanceof PointPurchaseActivity);
        // asks the birthday: a 12-year-old
        EditText year = (EditText) waitView(points, R.id.set_birthday_year_edit);
        // Current year minus 12 with January 1, so the buyer is 12 years old whatever today's date
        // is.
        year.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 12));
        ((EditText) points.findViewById(R.id.set_birthday_month_edit)).setText("1");
        ((EditText) points.findViewById(R.id.set_birthday_day_edit)).setText("1");
        // Confirms the birthday, and a dialog follows.
        points.findViewById(R.id.kiyaku_button_ok).performClick();
        // Its positive button takes the screen on to the purchase list.
        pressDialogButton(android.R.id.button1);
        FragmentActivity fa = (FragmentActivity) points;
        // The purchase list replaces the birthday form in the main_contents container.
        assertTrue(AppDriver.idleUntil(() -> fa.getSupportFragmentManager().findFragmentById(R.id.main_contents) instanceof PurchaseFragment, WAIT));
        PurchaseFragment purchase = (PurchaseFragment) fa.getSupportFragmentManager().findFragmentById(R.id.main_contents);

        // 6800 points are over the under-16 limit: refused after the parents' consent
        purchase.PurchaseTapRowNum(7);
        // The positive button gives the parents' consent, after which the monthly limit is
        // checked.
        pressDialogButton(android.R.id.button1);
        // The refusal text appears in a new dialog.
        assertTrue(String.valueOf(dialogTexts()), AppDriver.idleUntil(() -> dialogTexts().contains("今月の購入上限を超えています。"), WAIT));

        // 120 points pass the check; the unpaid account buys nothing
        ShadowDialog.getLatestDialog().dismiss();
        purchase.PurchaseTapRowNum(2);
        // Gives consent; the unpaid store then buys nothing.
        pressDialogButton(android.R.id.button1);
        // A fixed three-second idle, because there is no message to wait for when nothing is
        // bought.
        AppDriver.idleUntil(() -> false, 3000);
        // A missing game_purchases list counts as empty.
        assertTrue(((List<?>) device().getOrDefault("game_purchases", new ArrayList<>())).isEmpty());
    }

    @Test
    public void auctionAndWebViewRowsOpenTheirPages() {
        // Both rows come from the side menu, and each opens its own FlexHtmlActivity.
        Activity top = start();
        // both pages open in the app's own web view, which reads the cookies the start set
        openSideMenuRow(top, app.getString(R.string.module_name_auction));
        Activity auction = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(auction), auction instanceof FlexHtmlActivity);
        // The URL is read right after the activity starts; loading it is expected to happen while
        // the activity starts.
        String auctionUrl = shadowOf(webViewOf(auction)).getLastLoadedUrl();
        assertTrue(auctionUrl, auctionUrl != null && auctionUrl.contains("/web/auction"));
        // The side menu is used on the top activity again, which stays under the auction screen.
        openSideMenuRow(top, app.getString(R.string.module_name_webview));
        Activity web = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(web), web instanceof FlexHtmlActivity);
        // The second screen loads a different path in the same kind of activity.
        String webUrl = shadowOf(webViewOf(web)).getLastLoadedUrl();
        assertTrue(webUrl, webUrl != null && webUrl.contains("/web/webview"));
    }

    // ------------------------------------------------------------------ web contents

    @Test
    public void goodsListDetailAndApplication() {
        // A member, so the goods detail can be opened and applied for.
        Activity top = start();
        becomeMember();
        openContentsRow(top, app.getString(R.string.webcontents_goods_list));
        assertTrue(waitFragment(top, GoodsListFragment.class));
        tapText(top, "サイン色紙");
        assertTrue(waitFragment(top, GoodsDetailFragment.class));
        // The apply button's text is matched exactly after trimming.
        tapText(top, "応募する");
        assertTrue("the application was not kept",
                AppDriver.idleUntil(() -> ((List<?>) device().getOrDefault("goods_applied", new ArrayList<>())).contains(9001), WAIT));
    }

    @Test
    public void ticketListAndDetail() {
        // Tickets, like presents below, are opened as a member, and the detail shows its
        // description text.
        Activity top = start();
        becomeMember();
        openContentsRow(top, app.getString(R.string.webcontents_ticket_list));
        assertTrue(waitFragment(top, TicketListFragment.class));
        tapText(top, "ファンミーティング");
        assertTrue(waitFragment(top, TicketDetailFragment.class));
        assertTrue(waitText(top, "会員限定のファンミーティング。"));
    }

    @Test
    public void presentListAndDetail() {
        // Same path as the ticket test, through the present list.
        Activity top = start();
        becomeMember();
        openContentsRow(top, app.getString(R.string.webcontents_present_list));
        assertTrue(waitFragment(top, PresentListFragment.class));
        tapText(top, "壁紙プレゼント");
        assertTrue(waitFragment(top, PresentDetailFragment.class));
        assertTrue(waitText(top, "会員向けの壁紙です。"));
    }

    @Test
    public void surveyRowOpensASurveyWhoseAnswersAreSent() {
        // The survey is opened without membership.
        Activity top = start();
        openContentsRow(top, app.getString(R.string.webcontents_enquete_list));
        assertTrue(waitFragment(top, EnqueteListFragment.class));
        tapText(top, "ファンクラブ満足度アンケート");
        assertTrue(waitFragment(top, EnqueteAnswerFragment.class));
        // Waits for the last question, so every question is on screen before the order is read.
        assertTrue(waitText(top, "よく見るコンテンツは？（複数選択可）"));
        List<String> texts = AppDriver.visibleTexts(top);
        assertTrue("not in priority order: " + texts,
                texts.indexOf("ファンクラブの満足度は？") < texts.indexOf("よく見るコンテンツは？（複数選択可）"));
        // A single choice for the first question and two for the second.
        answerSurveyQuestion(top, "ファンクラブの満足度は？", "満足");
        answerSurveyQuestion(top, "よく見るコンテンツは？（複数選択可）", "動画", "写真");
        assertTrue(waitText(top, "満足"));
        // Several choices are shown joined by the Japanese comma, in the order they were tapped.
        assertTrue(waitText(top, "動画、写真"));
        tapText(top, app.getString(R.string.webcontents_enquete_send));
        // The first survey in the API data, where the sent answers are stored.
        Map<?, ?> survey = (Map<?, ?>) ((List<?>) standIns.api.getData().get("enquetes")).get(0);
        // The answers are posted in the background, so this waits for them.
        assertTrue("the answers were not kept", AppDriver.idleUntil(() -> survey.get("answers") != null, WAIT));
        assertEquals(List.of(Map.of("enquete_priority", 1, "answer", List.of("満足")),
                        Map.of("enquete_priority", 2, "answer", List.of("動画", "写真"))),
                ((Map<?, ?>) ((List<?>) survey.get("answers")).get(0)).get("answers"));
    }

    /** The phone turned before the survey's questions came, and again before the sent answers' reply came: no crash. */
    @Test
    public void surveyRepliesAfterTheScreenTurnedDoNotCrash() throws Exception {
        // One latch per endpoint, each opened by the test after it has turned the screen.
        Map<String, java.util.concurrent.CountDownLatch> turned = new java.util.HashMap<>();
        for (String name : new String[] {"getEnqueteDetail", "postEnqueteAnswer"}) {
            // The handler already registered for this name is kept, so the wrapper can delegate to
            // it.
            standin.api.ApiServer.Endpoint endpoint = standIns.api.endpoint(name);
            turned.put(name, new java.util.concurrent.CountDownLatch(1));
            // Replaces the endpoint with a handler that holds the reply until the latch opens,
            // then answers as before.
            standIns.api.register(name, req -> {
                // Once the latch has been counted down, await returns at once, so later calls to
                // the endpoint are not delayed; if it never opens, the wait ends after WAIT.
                turned.get(name).await(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS); // the reply comes once the phone turned
                return endpoint.handle(req);
            });
        }
        // The endpoints are wrapped before the app starts, so the first survey request already
        // waits.
        Activity top = start();
        openContentsRow(top, app.getString(R.string.webcontents_enquete_list));
        assertTrue(waitFragment(top, EnqueteListFragment.class));
        tapText(top, "ファンクラブ満足度アンケート");
        // Recreated while the question request is still held back by its latch.
        top.recreate(); // the phone turned before the questions came
        // The reply is let through only after the activity was recreated, so it reaches an
        // activity or fragment that has gone.
        turned.get("getEnqueteDetail").countDown();
        // A fixed second for the late reply to be handled; a crash there would fail the test.
        AppDriver.idleUntil(() -> false, 1000);
        // A fresh top screen, since the recreated one's tab state is not relied on.
        Activity again = start();
        openContentsRow(again, app.getString(R.string.webcontents_enquete_list));
        assertTrue(waitFragment(again, EnqueteListFragment.class));
        // The detail request's latch is already open, so the questions come at once this time.
        tapText(again, "ファンクラブ満足度アンケート");
        answerSurveyQuestion(again, "ファンクラブの満足度は？", "満足");
        tapText(again, app.getString(R.string.webcontents_enquete_send));
        // Recreated after the send, while the answer post is still held back by its latch.
        again.recreate(); // the phone turned before the reply came
        turned.get("postEnqueteAnswer").countDown();
        Map<?, ?> survey = (Map<?, ?>) ((List<?>) standIns.api.getData().get("enquetes")).get(0);
        // The post itself still reaches the server after the screen turned.
        assertTrue("the answers were not kept", AppDriver.idleUntil(() -> survey.get("answers") != null, WAIT));
        // A fixed second so the late reply is handled before the test ends.
        AppDriver.idleUntil(() -> false, 1000);
    }

    /** Taps the survey's question, chooses the answers on the answer list and brings its result back. */
    private void answerSurveyQuestion(Activity top, String question, String... choices) {
        // Tapping the question starts the answer list activity for a result.
        tapText(top, question);
        Activity select = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(select), select instanceof SelectAnswerListActivity);
        // Each choice is tapped in the given order; that order is kept in the answers sent.
        for (String choice : choices) tapText(select, choice);
        // The confirm button sets the result and finishes the answer list.
        tapText(select, "確定");
        assertTrue(select.isFinishing());
        // Robolectric does not deliver results by itself: receiveResult matches the answer list's
        // intent to the request the top made and passes on its result code and data.
        shadowOf(top).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /** The member events' gate: a non-member's tap on an event goes to the subscription flow, not to the form. */
    @Test
    public void nonMemberEventTapOpensSubscriptionFlow() {
        // No becomeMember, so the device is not a member.
        Activity top = start();
        openSideMenuRow(top, app.getString(R.string.title_activity_memberevent_title));
        Activity events = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(events), events instanceof EventTopActivity);
        ListView list = (ListView) events.findViewById(R.id.event_top_list);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, WAIT));
        // The same tap as in memberEventOpensItsForm, this time made by a non-member.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Activity next = AppDriver.followNext(WAIT);
        // The subscription flow opens instead of the event form.
        assertTrue(String.valueOf(next), next instanceof SubscriptionFlowActivity);
    }

    /** A maintenance answer to the membership check stops the way to the purchase and says so. */
    @Test
    public void maintenanceDuringSubscriptionCheckShowsMaintenance() {
        Activity top = start();
        openContentsRow(top, app.getString(R.string.webcontents_goods_list));
        assertTrue(waitFragment(top, GoodsListFragment.class));
        // The banner is found before maintenance is switched on, so only the tap's membership
        // check meets it.
        View banner = waitView(top, R.id.memberRegistrationImage);
        // From now on the API answers with maintenance.
        standIns.api.section("maintenance").put("enabled", true);
        banner.performClick();
        FragmentActivity fa = (FragmentActivity) top;
        // The maintenance notice is a support-library dialog fragment, so this looks for it among
        // the activity's fragments.
        assertTrue(AppDriver.idleUntil(() -> {
            for (Fragment f : fa.getSupportFragmentManager().getFragments()) {
                if (f instanceof MaintenanceV4Dialog) return true;
            }
            return false;
        }, WAIT));
        // The notice's text is read from the latest dialog.
        assertTrue(dialogTexts().contains("ただいまメンテナンス中です。"));
        // No activity was started, so the purchase flow was never reached.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The birthday the point purchase asks: a partial or future date is refused; nothing entered goes back unsaved. */
    @Test
    public void pointPurchaseRefusesBadBirthdays() {
        Activity top = start();
        SdGundamSumouActivity game = openGame(top);
        WebView web = webViewOf(game);
        AppDriver.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, WAIT);
        // The same bridge call as in the purchase test, retried until the game's check has
        // answered.
        Activity points = openPointPurchase((SdGundamSumouActivity) shadowOf(web).getJavascriptInterface("sfsgfc"));
        EditText year = (EditText) waitView(points, R.id.set_birthday_year_edit);
        EditText month = (EditText) points.findViewById(R.id.set_birthday_month_edit);
        EditText day = (EditText) points.findViewById(R.id.set_birthday_day_edit);
        // The toast text for a refused birthday, read from the app's string resources.
        String refused = app.getString(R.string.point_purchase_birtyday_not_correct);

        // Only the year, with month and day left empty, is a partial date.
        year.setText("2000");
        points.findViewById(R.id.kiyaku_button_ok).performClick();
        // The toast shows at once on the tap, without idling.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // Cleared so that the next assertion cannot pass on this toast.
        ShadowToast.reset();
        // Next year, with January 1, is a date in the future.
        year.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        month.setText("1");
        day.setText("1");
        points.findViewById(R.id.kiyaku_button_ok).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // All three fields empty is not refused; the screen goes on to the purchase list.
        year.setText("");
        month.setText("");
        day.setText("");
        points.findViewById(R.id.kiyaku_button_ok).performClick();
        FragmentActivity fa = (FragmentActivity) points;
        assertTrue(AppDriver.idleUntil(() -> fa.getSupportFragmentManager().findFragmentById(R.id.main_contents) instanceof PurchaseFragment, WAIT));
        // The birthday preference stays empty, so nothing was saved for the empty entry.
        assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("birthday_of_SFSGundamGame", ""));
    }

    /** A reserved plan change is shown as pending, and its screen offers no purchase. */
    @Test
    public void pendingPlanChangeOffersNoPurchase() {
        Activity top = start();
        becomeMember();
        // The server holds an annual plan with a monthly plan reserved as the next one.
        device().put("product_id", "sfs_annual_member");
        // With this reservation, the settings row reads as a pending plan change.
        device().put("reserved_product_id", "sfs_monthly_member");
        ((GlobalNaviActivity) top).showTab(TenantApplication.TASK.ETC);
        assertTrue(waitFragment(top, SettingTopFragment.class));
        tapText(top, "プラン変更の手続き中");
        Activity flow = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(flow), flow instanceof SubscriptionFlowActivity);
        TextView guide = (TextView) flow.findViewById(R.id.iab_guide);
        // The guide text ends with the pending change's wording; the part before it is not
        // checked.
        assertTrue(AppDriver.idleUntil(() -> guide.getText().toString().endsWith("にプランが変更されます"), WAIT));
        for (int id : new int[] {R.id.btn_do_purchase, R.id.btn_do_purchase_left, R.id.btn_do_purchase_right}) {
            // isShown is false when a view or any of its ancestors is not visible, so each of the
            // three purchase buttons is hidden.
            assertFalse(flow.findViewById(id).isShown());
        }
    }

    /** The each-time purchase's gate: a non-member's tap on an each-time episode goes to the subscription flow, not to the purchase. */
    @Test
    public void nonMemberEachTimeEpisodeOpensSubscriptionFlow() {
        // No becomeMember, so the episode's purchase is gated.
        Activity top = start();
        openContentsRow(top, app.getString(R.string.contents_category_name_vod));
        tapText(top, "メイキング ドキュメント");
        assertTrue(waitFragment(top, VodDetailFragment.class));
        tapText(top, "特別編");
        Activity next = AppDriver.followNext(WAIT);
        // The subscription flow opens instead of the each-time purchase screen.
        assertTrue(String.valueOf(next), next instanceof SubscriptionFlowActivity);
    }
}
