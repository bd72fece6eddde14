/*
 * Robolectric tests that drive the app's live section end to end. Each test gets a fresh StandIns
 * in setUp, starts the global navigation activity against it, opens the live list from the
 * contents row and then a live's detail. Tests change the device entries or the "lives" list of
 * the StandIns API before the screen that should see the change is loaded. Playback, buttons and
 * messages are found by walking the view tree and polling with the await helpers shared from
 * VodJobsTest. Together the tests cover the list and its genre filter, playback, chat, casting,
 * and the member, ticket and sub-device gates.
 */
package com.brinoren.sfs.tenant.module.live;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.genrelist.fragment.GenreListFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveDetailCompatFragment;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveTopCompatFragment;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.google.android.gms.cast.CastDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import standin.StandIns;

import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.await;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.awaitFragment;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.awaitText;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.click;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.next;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.openContentsRow;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.shows;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.start;
import static com.brinoren.sfs.tenant.module.vod.VodJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live jobs and the live gate: the live list and detail from the CONTENTS tab, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class LiveJobsTest {
    /**
     * Built anew in setUp and stopped in tearDown, so data edits made by one test do not reach the
     * next.
     */
    private StandIns standIns;
    private Application app;

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Sets the member flag on this app's device entry; only screens loaded after the call see it,
     * so tests call it before opening a detail or reopen the detail afterwards.
     */
    private void makeMember() {
        standIns.api.getDevice(DeviceHelper.getDeviceId(app)).put("member", true);
    }

    /**
     * Finds the "lives" entry whose contents_id matches, compared through Number.intValue so any
     * numeric type matches; tests edit the returned map to change a live before the list is
     * opened.
     */
    private Map<String, Object> live(int contentsId) {
        for (Map<String, Object> l : (List<Map<String, Object>>) standIns.api.getData().get("lives")) {
            if (((Number) l.get("contents_id")).intValue() == contentsId) return l;
        }
        // An unknown id fails the test here instead of returning null.
        throw new AssertionError("no live " + contentsId);
    }

    /**
     * Waits for the fragment and also for the on-air row's title text, so callers can tap rows as
     * soon as this returns.
     */
    private GlobalNaviActivity openLives() {
        GlobalNaviActivity top = start(standIns);
        openContentsRow(top, R.string.live_title);
        awaitFragment(top, LiveTopCompatFragment.class);
        awaitText(top, "配信中ライブ");
        return top;
    }

    /**
     * Taps the row showing the given title and blocks until a LiveDetailCompatFragment is current;
     * the cast holds because that class is what awaitFragment waited for.
     */
    private LiveDetailCompatFragment openLive(GlobalNaviActivity top, String title) {
        tap(top, title);
        return (LiveDetailCompatFragment) awaitFragment(top, LiveDetailCompatFragment.class);
    }

    /**
     * Depth-first search that checks root itself first and returns the first VideoSurfaceView
     * found, or null when the tree has none.
     */
    static VideoSurfaceView player(View root) {
        if (root instanceof VideoSurfaceView) return (VideoSurfaceView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                VideoSurfaceView p = player(((ViewGroup) root).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /**
     * Yields false while the detail has no view or no player yet, so polling it early gives false
     * instead of throwing.
     */
    private static boolean playing(Fragment detail) {
        VideoSurfaceView p = detail.getView() == null ? null : player(detail.getView());
        return p != null && p.isPlaying();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The live list shows standby, on-air and ended lives; the genre filter narrows it. */
    @Test
    public void liveListWithStatusesAndGenreFilter() {
        GlobalNaviActivity top = openLives();
        awaitText(top, "配信予定ライブ");
        awaitText(top, "終了したライブ");
        assertTrue(shows(top, "配信予定"));
        assertTrue(shows(top, "配信中"));
        assertTrue(shows(top, "配信終了"));

        // Opens the genre list through the refine search layout of the fragment shown at that
        // moment.
        click(top, top.getCurrentFragment().getView().findViewById(R.id.refine_search_layout));
        awaitFragment(top, GenreListFragment.class);
        awaitText(top, "サウンドトラック");
        tap(top, "サウンドトラック");
        awaitFragment(top, LiveTopCompatFragment.class);
        awaitText(top, "配信中ライブ");
        // After the genre is chosen, the standby and ended rows must be gone while the on-air row
        // remains.
        assertFalse(shows(top, "配信予定ライブ"));
        assertFalse(shows(top, "終了したライブ"));
    }

    /** An on-air free live plays for a non-member, and its emergency message shows over it. */
    @Test
    public void onAirFreeLivePlaysWithEmergencyMessage() {
        GlobalNaviActivity top = openLives();
        LiveDetailCompatFragment detail = openLive(top, "配信中ライブ");
        // Polls until playback starts, so the emergency message is checked only once the player
        // runs.
        assertTrue("not playing", await(() -> playing(detail)));
        awaitText(top, "ただいま映像が乱れています。");
    }

    /** A member's ticket purchase on the unpaid billing stand-in ends canceled and buys nothing. */
    @Test
    public void ticketPurchaseOnUnpaidBillingBuysNothing() {
        GlobalNaviActivity top = openLives();
        makeMember();
        // the member subscribed on this device (a member through another device is a sub device)
        standIns.api.getDevice(DeviceHelper.getDeviceId(app)).put("product_id", "sfs_monthly_member");
        LiveDetailCompatFragment detail = openLive(top, "有料配信ライブ");
        assertTrue("no purchase button", await(() -> buyButton(detail) != null));
        // Drained right before the click, so whatever is started afterwards comes from this click.
        com.brinoren.sfs.tenant.module.vod.VodJobsTest.drainStarted();
        click(top, buyButton(detail));
        Activity purchase = next(top);
        assertTrue("no purchase flow", purchase != null);
        View doPurchase = purchase.findViewById(R.id.btn_do_purchase);
        // The purchase button must be both enabled and shown before it is clicked.
        assertTrue(await(() -> doPurchase.isEnabled() && doPurchase.isShown()));
        click(purchase, doPurchase);
        // the billing stand-in answers unpaid: the flow tells the purchase was canceled
        String canceled = purchase.getString(R.string.iab_purchase_flow_canceled);
        assertTrue("no cancel message", await(() -> canceled.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        Object purchases = standIns.api.getDevice(DeviceHelper.getDeviceId(app)).get("purchases");
        // Passes when the device has no purchases key or an empty list; on failure the message
        // shows the actual value.
        assertTrue(String.valueOf(purchases), purchases == null || ((List<?>) purchases).isEmpty());
        assertFalse(playing(detail));
    }

    /** The live is sold per ticket (each-time). */
    private static void sellTicket(Map<String, Object> live) {
        // Per the comment above, sales_type 3 means sold per ticket; the product id is built from
        // the contents id, so live 2002 gets "sfs_live_2002".
        live.put("sales_type", 3);
        live.put("pf_product_id", "sfs_live_" + live.get("contents_id"));
        live.put("price", 500);
        live.put("price_text", "¥500");
    }

    /** The pack purchase button of the detail list. */
    private static View buyButton(Fragment detail) {
        // Null until the detail has a view, which lets await poll it.
        return detail.getView() == null ? null : findStarting(detail.getView(), "購入する");
    }

    /**
     * Returns the first shown TextView, depth first, whose text starts with prefix. Because
     * isShown is false for anything under a hidden ancestor, a hidden root ends the search of its
     * whole subtree.
     */
    static View findStarting(View root, String prefix) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = findStarting(((ViewGroup) root).getChildAt(i), prefix);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The chat form loads with the live's and the member's parameters. */
    @Test
    public void chatFormLoadsWithParameters() {
        GlobalNaviActivity top = openLives();
        LiveDetailCompatFragment detail = openLive(top, "配信中ライブ");
        assertTrue("not playing", await(() -> playing(detail)));
        // Clicking the chat header is what makes the chat WebView load its form.
        click(top, detail.getView().findViewById(R.id.live_detail_chat_header_frame));
        WebView chat = (WebView) detail.getView().findViewById(R.id.chat_webview);
        assertTrue("no chat form", await(() -> shadowOf(chat).getLastLoadedUrl() != null));
        String url = shadowOf(chat).getLastLoadedUrl();
        // The URL must be the configured chat form URL followed by a query string carrying the
        // live's contents_id and mode=app.
        assertTrue(url, url.startsWith(com.brinoren.sfs.libapi.core.Property.getLiveChatFormUrl() + "?"));
        assertTrue(url, url.contains("contents_id=2002") && url.contains("mode=app"));
    }

    /** With the stand-in TV selected, the on-air live is loaded on the TV. */
    @Test
    public void liveCastToDevice() {
        // The device joins the network and is selected before the live opens; the finally block
        // deselects and removes it so later tests in this process do not cast.
        CastDevice tv = new CastDevice("tv-1", "Living TV");
        CastDevice.addToNetwork(tv);
        try {
            ChromeCastManager.getInstance().onDeviceSelected(tv);
            GlobalNaviActivity top = openLives();
            openLive(top, "配信中ライブ");
            // a VOD detail that an earlier test of this process left with its player may load its episode first
            assertTrue("the live was not loaded on the TV", await(() -> tv.getRemoteMediaPlayer().getMediaInfo() != null
                    && tv.getRemoteMediaPlayer().getMediaInfo().getContentId().contains("live2201")));
            // Read again after the await has passed, so the message of a failing assert shows the
            // id.
            String id = tv.getRemoteMediaPlayer().getMediaInfo().getContentId();
            assertTrue(id, id.contains("live2201"));
        } finally {
            ChromeCastManager.getInstance().onDeviceSelected(null);
            CastDevice.removeFromNetwork(tv);
        }
    }

    /** Rule (the live gate): a members-only story on air does not play for a non-member, and plays for a member. */
    @Test
    public void rule_membersOnlyLiveGate() {
        // Set before openLives so both the list and the detail load live 2002 as members-only.
        live(2002).put("sales_type", 2);
        GlobalNaviActivity top = openLives();
        LiveDetailCompatFragment detail = openLive(top, "配信中ライブ");
        awaitText(top, "ファンクラブ会員限定無料ライブ配信中");
        // The members-only message is on screen and nothing plays for a non-member.
        assertFalse(playing(detail));

        // Membership does not change the detail already shown; going back and reopening reloads it
        // with member status.
        makeMember();
        top.onBackPressed();
        awaitFragment(top, LiveTopCompatFragment.class);
        LiveDetailCompatFragment memberDetail = openLive(top, "配信中ライブ");
        assertTrue("not playing for a member", await(() -> playing(memberDetail)));
    }

    /** Rule: the ticket button of a non-member sends to the "default" induce screen. */
    @Test
    public void rule_nonMemberTicketGoesToInduce() {
        // The ticket sale is set up without makeMember, so the click below runs as a non-member.
        sellTicket(live(2002));
        GlobalNaviActivity top = openLives();
        LiveDetailCompatFragment detail = openLive(top, "配信中ライブ");
        assertTrue("no purchase button", await(() -> buyButton(detail) != null));
        click(top, buyButton(detail));
        Fragment induce = awaitFragment(top, InappbillingInduceFragment.class);
        // The induce fragment must be opened with "default" as its ARG_PARAM_DISP_ID argument.
        assertEquals("default", induce.getArguments().getString(InappbillingInduceFragment.ARG_PARAM_DISP_ID));
    }

    /** Rule: a member on a sub device cannot buy a ticket there (purchase disabled on this device). */
    @Test
    public void rule_subDeviceMemberCannotBuyTicket() {
        sellTicket(live(2002));
        GlobalNaviActivity top = openLives();
        makeMember();
        // The sub_device flag on top of membership is what turns the ticket click into a refusal.
        standIns.api.getDevice(DeviceHelper.getDeviceId(app)).put("sub_device", true);
        LiveDetailCompatFragment detail = openLive(top, "配信中ライブ");
        assertTrue("no purchase button", await(() -> buyButton(detail) != null));
        com.brinoren.sfs.tenant.module.vod.VodJobsTest.drainStarted();
        click(top, buyButton(detail));
        String message = top.getString(R.string.live_sub_device_disable_message_purchase);
        assertTrue(await(() -> message.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // No activity was started by the click, so the purchase flow never opened.
        assertTrue(com.brinoren.sfs.tenant.module.vod.VodJobsTest.startedClasses().isEmpty());
    }
}
