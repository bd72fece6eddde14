/*
 * Robolectric tests that drive the app's VOD screens through GlobalNaviActivity, reached from the
 * CONTENTS tab or the side menu, against StandIns servers whose data maps the tests edit before or
 * during a run and read back afterwards to check what the app sent. setUp builds a new StandIns
 * before each test and tearDown stops it, so data edits never carry from one test to the next. The
 * public static helpers find visible text in the view tree, tap it the way a user would, and wait
 * by letting AppDriver run the app until a condition holds or WAIT runs out. They also follow the
 * activity the app starts next. start() must bind the music service before the top activity
 * launches, then empty the started-activity queue so that next() only sees activities started
 * afterwards.
 */
package com.brinoren.sfs.tenant.module.vod;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.CollectionUserListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailIineListActivity;
import com.brinoren.sfs.tenant.module.genrelist.fragment.GenreListFragment;
import com.brinoren.sfs.tenant.module.inappbilling.activity.renewal.EachTimePurchaseActivity;
import com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.renewal.contents.activity.RelatedArticleListActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;
import com.brinoren.sfs.tenant.module.vod.activity.renewal.VodChromeCastActivity;
import com.brinoren.sfs.tenant.module.vod.activity.renewal.VodPlayerActivity;
import com.brinoren.sfs.tenant.module.vod.activity.renewal.VodStoryInfoActivity;
import com.brinoren.sfs.tenant.module.vod.adapter.VodTitleListListAdapter;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.VodDetailFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.VodTopFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.renewal.VodDetailCompatFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.renewal.VodTitleListCompatFragment;
import com.brinoren.sfs.tenant.module.vod.renewal.dialog.AddCollectionDialog;
import com.brinoren.sfs.common.ui.dialog.renewal.MaintenanceV4Dialog;
import com.google.android.gms.cast.CastDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** VOD from the CONTENTS tab and the side menu, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class VodJobsTest {
    /**
     * Timeout handed to every AppDriver.idleUntil and followNext call made through these helpers;
     * await and next both use it.
     */
    public static final long WAIT = 30000;
    /**
     * Replaced in every setUp; the tests read and edit standIns.api data and standIns.broker
     * counters through it.
     */
    private StandIns standIns;
    /**
     * Robolectric's application, used only to look up this install's device id in the api's device
     * records.
     */
    private Application app;

    /**
     * A new StandIns for every test keeps any series, likes, collections or maintenance flags a
     * test changes from reaching the next test.
     */
    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the servers of this test before the next setUp builds new ones.
        standIns.stop();
    }

    // ------------------------------------------------------------------ helpers (shared with LiveJobsTest)

    public static boolean await(java.util.function.BooleanSupplier condition) {
        // Returns false on timeout instead of failing; most callers wrap it in assertTrue, and a
        // few ignore the result to use it as a bounded wait.
        return AppDriver.idleUntil(condition, WAIT);
    }

    /**
     * Exact match against the list AppDriver reports, so a partial string or one with extra spaces
     * does not count.
     */
    public static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity).contains(text);
    }

    public static void awaitText(Activity activity, String text) {
        // On a timeout the screen and fragment state are printed first; the second await inside
        // assertTrue then waits again, so a missing text can cost up to twice WAIT before the
        // message with the current texts fails the test.
        if (!await(() -> shows(activity, text))) dump(activity);
        assertTrue("not on screen: " + text + " in " + AppDriver.visibleTexts(activity), await(() -> shows(activity, text)));
    }

    public static void dump(Activity activity) {
        // For GlobalNaviActivity the state worth printing sits in its current fragment; for any
        // other activity the activity itself is printed.
        Object f = activity instanceof GlobalNaviActivity ? ((GlobalNaviActivity) activity).getCurrentFragment() : activity;
        System.out.println("DUMP " + f + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // Walks from the runtime class up to, but not including, Object, so fields inherited from
        // base fragments or activities are printed too.
        for (Class<?> c = f.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field fl : c.getDeclaredFields()) {
                // Static fields are skipped, so only this instance's state is printed.
                if (java.lang.reflect.Modifier.isStatic(fl.getModifiers())) continue;
                // Arrays are wrapped in an Object[] so deepToString prints their elements; any
                // failure to read a field is swallowed so the dump itself never fails the test.
                try { fl.setAccessible(true); Object v = fl.get(f); System.out.println("  " + c.getSimpleName() + "." + fl.getName() + " = " + (v != null && v.getClass().isArray() ? java.util.Arrays.deepToString(new Object[]{v}) : v)); } catch (Throwable t) { }
            }
        }
        // The view tree is printed last, from the window's decor view down.
        dumpViews(activity.getWindow().getDecorView(), "");
    }

    /**
     * One line per view with class, visibility, size and TextView text; each level of depth adds
     * one space of indent, and children are printed in child order.
     */
    public static void dumpViews(View v, String indent) {
        System.out.println("V " + indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dumpViews(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    /**
     * Waits for the fragment's view as well as its class, so callers can call findViewById on the
     * returned fragment at once.
     */
    public static Fragment awaitFragment(GlobalNaviActivity activity, Class<?> cls) {
        assertTrue("not shown: " + cls.getSimpleName() + " but " + activity.getCurrentFragment(),
                await(() -> cls.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().getView() != null));
        // Read again after the wait, so the fragment returned is the one that passed the check.
        return activity.getCurrentFragment();
    }

    /**
     * Depth-first search in child order returning the first TextView whose trimmed text equals
     * text exactly; null when none matches.
     */
    public static View findText(View root, String text) {
        // A node that is INVISIBLE or GONE ends the search of its whole subtree, so text under a
        // hidden parent is never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = findText(group.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Taps the visible text as a person does: the row of a list, else the nearest clickable view holding it. */
    public static void tap(Activity activity, String text) {
        // Searches from the window's decor view, so dialogs in other windows are not reached.
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        // findText returns only visible views, so a hidden label fails this assertion rather than
        // being tapped.
        View view = findText(root, text);
        assertNotNull("no visible " + text, view);
        View v = view;
        // Climbs from the matched TextView toward the root; at each level a click listener wins
        // over a list row, so a row with its own listener is clicked rather than item-clicked.
        while (v != null) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // The view is a direct child of a list, so it is treated as a row: the list's item
            // click fires with that row's position and id, as a real tap on the row would.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            // A parent that is not a View (the top of the hierarchy) ends the climb.
            v = parent instanceof View ? (View) parent : null;
        }
        // Reached only when no ancestor has a click listener and none sits in an AdapterView.
        throw new AssertionError("nothing to tap at " + text);
    }

    /** The activity the app starts next (dumps the screen when none). */
    public static Activity next(Activity from) {
        // Null when the app starts no activity within WAIT; the screen of the activity we came
        // from is printed so the failure shows where the app stopped.
        Activity next = AppDriver.followNext(WAIT);
        if (next == null) dump(from);
        return next;
    }

    public static void click(Activity activity, View view) {
        assertNotNull(view);
        // performClick returns true only when a click listener was attached and called, so this
        // also fails for a view that ignores clicks.
        assertTrue(view.performClick());
    }

    public static GlobalNaviActivity start(StandIns standIns) {
        // Must come before startTop, so the bindService made while the app starts already finds
        // the service binder.
        connectMusicService();
        GlobalNaviActivity top = (GlobalNaviActivity) AppDriver.startTop(standIns);
        // Removes the intents started while the app opened, so a later next() returns only
        // activities started by the test's own taps.
        drainStarted();
        return top;
    }

    /** The music service answers the shell's bindService as Android's would (the VOD player asks it whether music plays). */
    public static void connectMusicService() {
        // Builds and creates SFSMusicPlayerService under Robolectric, takes the binder its onBind
        // returns, and registers it with the shadow application so bindService for this intent
        // connects to that binder.
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent().setClassName(app, SFSMusicPlayerService.class.getName());
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(SFSMusicPlayerService.class, intent).create().get().onBind(intent);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, SFSMusicPlayerService.class), binder);
    }

    /** Forgets the activities started so far (the home tab's first-run description), so followNext sees the next one. */
    public static void drainStarted() {
        // Each getNextStartedActivity call removes one queued intent; looping until it returns
        // null empties the queue.
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** The CONTENTS tab and its row. */
    public static void openContentsRow(GlobalNaviActivity top, int rowTitle) {
        // rowTitle is a string resource id; resolving it through the activity makes the awaited
        // text match the row exactly as it is displayed.
        top.showTab(TenantApplication.TASK.CONTENTS);
        String title = top.getString(rowTitle);
        awaitText(top, title);
        tap(top, title);
    }

    private void makeMember() {
        // Sets member to true on the device record in standIns.api under this app's device id;
        // tests call it mid-flow, so screens loaded earlier were built for a non-member.
        standIns.api.getDevice(DeviceHelper.getDeviceId(app)).put("member", true);
    }

    /**
     * Home, then the CONTENTS tab's VOD row, then VodTopFragment, then a tap on the series name;
     * returns once VodDetailFragment has its view.
     */
    private GlobalNaviActivity openSeries(String seriesName) {
        GlobalNaviActivity top = start(standIns);
        openContentsRow(top, R.string.contents_category_name_vod);
        awaitFragment(top, VodTopFragment.class);
        awaitText(top, seriesName);
        tap(top, seriesName);
        awaitFragment(top, VodDetailFragment.class);
        return top;
    }

    // ------------------------------------------------------------------ jobs

    /** The VOD list shows the stand-in's series, and the genre filter narrows it. */
    @Test
    public void vodListAndGenreFilter() {
        // Both series must show unfiltered; after choosing the genre, only the series of that
        // genre may remain.
        GlobalNaviActivity top = start(standIns);
        openContentsRow(top, R.string.contents_category_name_vod);
        awaitFragment(top, VodTopFragment.class);
        awaitText(top, "機動戦士 サンプル");
        assertTrue(shows(top, "メイキング ドキュメント"));

        // The genre control is reached through the fragment's genre_layout, not by text, and
        // clicked directly.
        click(top, top.getCurrentFragment().getView().findViewById(R.id.genre_layout));
        awaitFragment(top, GenreListFragment.class);
        awaitText(top, "ドキュメンタリー");
        tap(top, "ドキュメンタリー");
        awaitFragment(top, VodTopFragment.class);
        awaitText(top, "メイキング ドキュメント");
        assertFalse(shows(top, "機動戦士 サンプル"));
    }

    /** With no paid titles, the title list's free tab keeps its list; the paid tab says it has none. */
    @Test
    public void titleListEmptyPaidTabKeepsFreeList() {
        ((List<?>) standIns.api.getData().get("series")).removeIf(s -> "3".equals(String.valueOf(((Map<?, ?>) s).get("sales_type"))));
        // The series with sales_type 3 are removed before the app starts, so the first load
        // already has no paid titles; String.valueOf lets both a number 3 and a string "3" match.
        GlobalNaviActivity top = start(standIns);
        // The side menu leads to VodTitleListCompatFragment, not to the VodTopFragment of the
        // CONTENTS tab.
        openSideMenuRow(top, top.getString(R.string.contents_category_name_vod));
        View titles = awaitFragment(top, VodTitleListCompatFragment.class).getView();
        // The free and paid tabs each have their own ListView.
        ListView free = titles.findViewById(R.id.vod_title_list_list), paid = titles.findViewById(R.id.vod_title_list_list_ppv);
        // Both adapters must hold data first, so the "no contents" check below reflects a
        // finished, empty answer and not a load still running.
        assertTrue("no answers", await(() -> ((VodTitleListListAdapter) free.getAdapter()).getDataRenewal() != null
                && ((VodTitleListListAdapter) paid.getAdapter()).getDataRenewal() != null));
        awaitText(top, "機動戦士 サンプル");
        // While the free tab shows, the paid tab's empty message must not.
        assertFalse(shows(top, top.getString(R.string.vod_title_list_ppv_no_contents)));
        // Switching to the paid tab must bring up its empty message.
        click(top, titles.findViewById(R.id.vod_title_list_btn_ppv_text));
        awaitText(top, top.getString(R.string.vod_title_list_ppv_no_contents));
    }

    /** A series shows its episodes with their badges (free icon, nothing for members-only, each-time price). */
    @Test
    public void seriesShowsEpisodesWithBadges() {
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第1話 はじまり");
        awaitText(top, "第2話 会員限定");
        // row() gives the whole episode row, so the badge views are looked up inside it and not
        // across the screen.
        View free = row(top, "第1話 はじまり");
        assertEquals(View.VISIBLE, free.findViewById(R.id.eachtime_icon_layout).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.eachtime_icon_free).getVisibility());
        // The members-only episode gets no each-time badge block at all.
        assertTrue(row(top, "第2話 会員限定").findViewById(R.id.eachtime_icon_layout).getVisibility() != View.VISIBLE);

        // Back from the detail returns to the series list, where the second series is opened.
        top.onBackPressed();
        awaitFragment(top, VodTopFragment.class);
        tap(top, "メイキング ドキュメント");
        awaitFragment(top, VodDetailFragment.class);
        awaitText(top, "特別編");
        View each = row(top, "特別編");
        assertEquals(View.VISIBLE, each.findViewById(R.id.eachtime_icon_each_time).getVisibility());
        // The each-time badge shows the episode's price as "¥300".
        assertEquals("¥300", ((TextView) each.findViewById(R.id.eachtime_price)).getText().toString());
    }

    /** The episode row (the item view holding the title). */
    static View row(Activity activity, String title) {
        // Starts from the visible title text and climbs parents until a view holds
        // R.id.collection_count; that view is taken as the episode row.
        View v = findText(activity.getWindow().getDecorView(), title);
        assertNotNull(title, v);
        while (v.findViewById(R.id.collection_count) == null) v = (View) v.getParent();
        return v;
    }

    /** A free episode plays to its end for a non-member; the stand-in holds the history, the broker the view log. */
    @Test
    public void freeEpisodePlaysAndRegistersHistory() {
        // Runs as a non-member: makeMember is not called, so only the free episode 1 may play.
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第1話 はじまり");
        tap(top, "第1話 はじまり");
        Activity player = next(top);
        assertTrue(String.valueOf(player), player instanceof VodPlayerActivity);
        assertTrue("no player", await(() -> playerFragment(player) != null));
        PlayerFragment fragment = playerFragment(player);
        assertTrue("not playing", await(fragment::isPlay));
        // The device map is read live, so each await below sees the history the app sends while it
        // plays.
        Map<String, Object> device = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        // The episode's contents id, 1101, must appear in the device's movie_history.
        assertTrue("no history", await(() -> String.valueOf(device.get("movie_history")).contains("1101")));
        // The broker counts the view-log messages it receives; any positive count passes.
        assertTrue("no view log", await(() -> standIns.broker.getNpfViewLogCount() > 0));
        // the 120 s episode runs to its end: the player closes back to the waiting page
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(130));
        // After the 130 s advance the fragment is either gone or no longer playing.
        assertTrue("still playing", await(() -> playerFragment(player) == null || !playerFragment(player).isPlay()));
        // played to the end: once the player is gone no resume position is kept, the episode starts from the top next time
        assertTrue("player not closed", await(() -> playerFragment(player) == null));
        // VodHistoryManager is keyed by contents id; no entry for 1101 means the next play starts
        // from the start.
        assertTrue("resume position kept", com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager.getInstance().getDataForKey(1101) == null);
    }

    /** The inline player of the compat detail shows the subtitles of the language chosen in its menu. */
    @Test
    public void inlinePlayerShowsChosenSubtitles() throws Exception {
        // Opens the compat detail screen from the side menu, whose thumbnail starts the inline
        // player.
        GlobalNaviActivity top = openCompatDetail("機動戦士 サンプル");
        Fragment detail = top.getCurrentFragment();
        View thumb = detail.getView().findViewById(R.id.vod_detail_player_thumb);
        assertTrue(await(thumb::isShown));
        click(top, thumb);
        // The inline player is a child fragment of the detail, found by its "PlayerV4Fragment"
        // tag.
        assertTrue("no player", await(() -> detail.getChildFragmentManager().findFragmentByTag("PlayerV4Fragment") != null));
        // the player re-reads the broker address from the shipped setting: point it at the stand-in again
        standin.StandIns.pointAt(com.evtato.core.Property.class, "brokerDomain", standIns.broker.getPort());
        View player = detail.getChildFragmentManager().findFragmentByTag("PlayerV4Fragment").getView();
        com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView video = player.findViewById(R.id.videoSurfaceView);
        ViewGroup languages = player.findViewById(R.id.subtitleList);
        // The subtitle menu's language rows exist only once the video plays, so both are awaited
        // together.
        assertTrue("no subtitle languages", await(() -> video.isPlaying() && languages.getChildCount() > 0));
        // pause, choose 日本語 in the menu, play on: its first line (1 s to 4 s) shows
        click(top, player.findViewById(R.id.playPause));
        click(top, player.findViewById(R.id.settings));
        // Tapped inside the subtitle list only, so any other 日本語 on screen is not hit.
        tap(languages, "日本語");
        click(top, player.findViewById(R.id.playPause));
        TextView subtitle = player.findViewById(R.id.outlineTextView);
        // The result is ignored: the wait ends either when a subtitle appears or once playback
        // passes position 8000, so the assertion below then reports what actually showed.
        await(() -> subtitle.getText().length() > 0 || video.getCurrentPosition() > 8000);
        assertEquals("こんにちは", subtitle.getText().toString());
    }

    /** With the stand-in TV selected, a free episode is loaded on the TV's player, not played locally. */
    @Test
    public void castEpisodeToDevice() {
        // A cast device "tv-1" is made available before the app starts, and selected through
        // ChromeCastManager so playback goes to the TV.
        CastDevice tv = new CastDevice("tv-1", "Living TV");
        CastDevice.addToNetwork(tv);
        try {
            ChromeCastManager.getInstance().onDeviceSelected(tv);
            GlobalNaviActivity top = openSeries("機動戦士 サンプル");
            awaitText(top, "第1話 はじまり");
            tap(top, "第1話 はじまり");
            Activity cast = next(top);
            assertTrue(String.valueOf(cast), cast instanceof VodChromeCastActivity);
            // The episode is sent to the TV's remote media player rather than played in a local
            // player.
            assertTrue("nothing loaded on the TV", await(() -> tv.getRemoteMediaPlayer().getMediaInfo() != null));
            // The content id loaded on the TV must contain "mv0001"; on failure the id itself is
            // the message.
            assertTrue(tv.getRemoteMediaPlayer().getMediaInfo().getContentId(), tv.getRemoteMediaPlayer().getMediaInfo().getContentId().contains("mv0001"));
        } finally {
            // Clears the selection and removes the device even when an assertion failed, so later
            // tests play locally.
            ChromeCastManager.getInstance().onDeviceSelected(null);
            CastDevice.removeFromNetwork(tv);
        }
    }

    /** A scene captured in the player shows its still and is added to the collection in the stand-in; play goes on from the scene. */
    @Test
    public void capturedSceneAddedToCollection() {
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第1話 はじまり");
        tap(top, "第1話 はじまり");
        Activity player = next(top);
        assertTrue("not playing", await(() -> playerFragment(player) != null && playerFragment(player).isPlay()));
        android.widget.SeekBar seekBar = player.findViewById(R.id.vod_player_seekbar);
        // Waits until at least 2000 of progress has played, so the captured scene is not at the
        // very start.
        assertTrue("not past 0:02", await(() -> seekBar.getProgress() >= 2000));
        // Kept to compare with the position after playback resumes: a scene taken at 2350 must
        // resume at 2350 or later.
        int scene = seekBar.getProgress();
        // The screenshot button pauses on the scene and brings up AddCollectionDialog, found on
        // the framework fragment manager by its tag.
        click(player, player.findViewById(R.id.vod_player_screenshot));
        assertTrue("no collection dialog", await(() -> player.getFragmentManager().findFragmentByTag(AddCollectionDialog.FRAGMENT_TAG) != null));
        AddCollectionDialog dialog = (AddCollectionDialog) player.getFragmentManager().findFragmentByTag(AddCollectionDialog.FRAGMENT_TAG);
        android.widget.ImageView still = dialog.getView().findViewById(R.id.add_collection_image);
        // The still must be a decoded BitmapDrawable, not an empty view or a placeholder drawable.
        assertTrue("no still", still.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        click(player, dialog.getView().findViewById(R.id.add_collection_add));
        // The collection list kept by standIns.api must gain an entry whose map text contains
        // contents_id=1101.
        assertTrue("not collected", await(() -> String.valueOf(standIns.api.getData().get("collections")).contains("contents_id=1101")));
        click(player, player.findViewById(R.id.vod_player_play_pause));
        assertTrue("not playing again", await(() -> playerFragment(player).isPlay()));
        // Playing on from the scene, not from the start, keeps the progress at or past the
        // captured value.
        assertTrue("restarted at " + seekBar.getProgress() + ", not at " + scene, seekBar.getProgress() >= scene);
    }

    /** The player turned while its scene still loads shows no collection dialog on the old screen; the progress is gone. */
    @Test
    public void playerTurnedWhileSceneLoads() {
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第1話 はじまり");
        tap(top, "第1話 はじまり");
        Activity player = next(top);
        assertTrue("not playing", await(() -> playerFragment(player) != null && playerFragment(player).isPlay()));
        // The screenshot is requested and the activity is recreated before the scene can load.
        click(player, player.findViewById(R.id.vod_player_screenshot));
        player.recreate(); // the phone turned
        // A condition that never holds makes this simply run the app for the given bound, so a
        // late scene load has time to arrive.
        AppDriver.idleUntil(() -> false, 2000);
        // recreate replaced this instance; the old one must be destroyed and show no progress
        // dialog.
        assertTrue(player.isDestroyed());
        assertFalse(AppDriver.progressShowing(player));
    }

    /** The side menu's row of a module, as a person opens it from the header's menu button. */
    public static void openSideMenuRow(GlobalNaviActivity top, String title) {
        // Opens the drawer through the header's menu button, as a user does.
        click(top, top.findViewById(R.id.global_navi_header_menu_button));
        View menu = top.findViewById(R.id.global_navi_side_menu);
        // the drawer slides in as the screen draws its frames
        View screen = top.getWindow().getDecorView();
        // An off-screen bitmap the size of the decor view; drawing the screen onto it on each poll
        // lets the drawer animation move forward.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Searches only inside the side menu view, so a matching text elsewhere on screen is not
        // taken.
        assertTrue("side menu shows no " + title, await(() -> { screen.draw(canvas); return findText(menu, title) != null; }));
        // Kept to check, after the tap, that the drawer has closed over it.
        View row = findText(menu, title);
        tap(menu, title);
        // The result is ignored: the wait ends once the tapped row is no longer shown, meaning the
        // drawer has closed, or when WAIT runs out.
        await(() -> { screen.draw(canvas); return !row.isShown(); });
    }

    /** Side menu ムービー -> the title list (each row titled with its series, however often drawn) -> the series: the compat detail screen. */
    private GlobalNaviActivity openCompatDetail(String seriesName) {
        GlobalNaviActivity top = start(standIns);
        openSideMenuRow(top, top.getString(R.string.contents_category_name_vod));
        Fragment titles = awaitFragment(top, VodTitleListCompatFragment.class);
        ListView list = (ListView) titles.getView().findViewById(R.id.vod_title_list_list);
        // Rows must be laid out before their titles can be checked.
        assertTrue("no titles", await(() -> list.getChildCount() > 0));
        List<Object> names = new ArrayList<>();
        // Every series name in standIns.api data; a row title outside this list is an error.
        for (Object series : (List<?>) standIns.api.getData().get("series")) names.add(((Map<?, ?>) series).get("name"));
        // Builds each row twenty times with a null convertView and checks every built row's title
        // against the known names, so a row that changes title when drawn again fails.
        for (int draw = 0; draw < 20; draw++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                String title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.vod_series_list_title)).getText().toString();
                assertTrue(title, names.contains(title));
            }
        }
        // Taps inside the title list only, so the series row is item-clicked.
        tap(list, seriesName);
        awaitFragment(top, VodDetailCompatFragment.class);
        awaitText(top, seriesName);
        return top;
    }

    /** Story info shows the series and the episode's tags; a member's tap on a tag's follow button follows it, a second unfollows. */
    @Test
    public void storyInfoShowsSeriesAndTags() {
        // Story info is reached from the compat detail's info icon, which starts a separate
        // activity.
        GlobalNaviActivity top = openCompatDetail("機動戦士 サンプル");
        View info = top.getCurrentFragment().getView().findViewById(R.id.vod_detail_info_icon);
        assertTrue(await(() -> info.isShown()));
        // Emptied right before the click, so next() returns the story activity and not one started
        // while the detail loaded.
        drainStarted();
        click(top, info);
        Activity story = next(top);
        assertTrue(String.valueOf(story), story instanceof VodStoryInfoActivity);
        awaitText(story, "機動戦士 サンプル");
        // At least one visible text starting with "#" is taken as a tag row.
        assertTrue(AppDriver.visibleTexts(story).toString(), AppDriver.visibleTexts(story).stream().anyMatch(t -> t.startsWith("#")));

        // the tag row's follow button (looked up afresh: the list may rebuild its rows)
        ListView tags = (ListView) story.findViewById(R.id.tag_list);
        // Looks up the first tag row's follow views each time it is called, so a row the list
        // rebuilt is read afresh.
        java.util.function.Function<Integer, View> follow = id -> tags.getChildAt(0).findViewById(R.id.follow_button_layout).findViewById(id);
        Map<String, Object> device = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        // A non-member starts with the off state showing.
        assertTrue(follow.apply(R.id.follow_off_button_layout).isShown());
        // Membership is set only now, after the story screen has loaded for a non-member.
        makeMember();
        click(story, follow.apply(R.id.follow_button_layout));
        assertTrue("not followed", await(() -> follow.apply(R.id.follow_on_button_layout).isShown()));
        // After following, the device's followed_tags holds the tag with id 1.
        assertEquals("[1]", String.valueOf(device.get("followed_tags")));
        click(story, follow.apply(R.id.follow_button_layout));
        assertTrue("still followed", await(() -> follow.apply(R.id.follow_off_button_layout).isShown()));
        // A second tap unfollows, leaving followed_tags empty.
        assertEquals("[]", String.valueOf(device.get("followed_tags")));
    }

    /** A like counts in the stand-in and the button shows it; the episode's like list shows the liker. */
    @Test
    public void likeCountsAndLikeListShowsIt() {
        GlobalNaviActivity top = openCompatDetail("機動戦士 サンプル");
        View like = top.getCurrentFragment().getView().findViewById(R.id.vod_detail_iine_button);
        assertTrue(await(() -> like.isShown()));
        click(top, like);
        Map<String, Object> device = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        // The liker is identified by the device's membership number.
        Object me = device.get("membership_number");
        // The like list is read as the map's text, so the entry under 1:1101 must be exactly that
        // one number: a member number of 5 must show as 1:1101=[5].
        assertTrue("no like", await(() -> String.valueOf(standIns.api.getData().get("contents_iine")).contains("1:1101=[" + me + "]")));
        // The detail view is looked up again each poll, since the button's on state can replace
        // the view the test clicked.
        assertTrue(await(() -> top.getCurrentFragment().getView().findViewById(R.id.vod_detail_iine_button_on).isShown()));
        // Emptied before opening the like list, so next() returns that activity.
        drainStarted();
        click(top, top.getCurrentFragment().getView().findViewById(R.id.vod_detail_iine_user_list));
        Activity list = next(top);
        assertTrue(String.valueOf(list), list instanceof FanfeedDetailIineListActivity);
        // The like list is opened for contents id 1101.
        assertEquals(1101, list.getIntent().getIntExtra(FanfeedDetailIineListActivity.INTENT_PARAM_CONTENTS_ID, -1));
        // The liker appears by the device's nickname.
        awaitText(list, String.valueOf(device.get("nickname")));
    }

    /** The next episode's like strip shows its liker once. */
    @Test
    public void nextEpisodeShowsEachLikerOnce() {
        ((Map<String, Object>) standIns.api.getData().computeIfAbsent("contents_iine", k -> new java.util.LinkedHashMap<>()))
                .put("1:1102", new ArrayList<Object>(List.of(1002)));
        // Before the app starts, episode 1102 is given exactly one liker, 1002, under the key
        // 1:1102.
        GlobalNaviActivity top = openCompatDetail("機動戦士 サンプル");
        View root = top.getCurrentFragment().getView();
        assertTrue(await(() -> root.findViewById(R.id.vod_detail_player_next).isShown()));
        // Moves the detail to the next episode, whose like strip is then filled.
        click(top, root.findViewById(R.id.vod_detail_player_next));
        ViewGroup strip = root.findViewById(R.id.vod_detail_iine_user_list).findViewById(R.id.custom_hui_list_layout);
        // Counts only children tagged userIcon_, so other views in the strip are not counted.
        java.util.function.IntSupplier icons = () -> { int n = 0; for (int i = 0; i < strip.getChildCount(); i++) if (String.valueOf(strip.getChildAt(i).getTag()).startsWith("userIcon_")) n++; return n; };
        assertTrue("no liker", await(() -> icons.getAsInt() > 0));
        // Keeps the app running for a further bounded time, so a late second fill of the strip can
        // show before counting.
        AppDriver.idleUntil(() -> false, 1000);
        // Exactly one icon: the one liker, shown once.
        assertEquals(1, icons.getAsInt());
    }

    /**
     * The post button opens the post screen for a member, and the post is kept once with the series' and the
     * episode's titles as its tags; a non-member gets the "feedpost" induce screen.
     */
    @Test
    public void postOpensForMemberAndInducesNonMember() {
        // First as a non-member: the post button must lead to the induce fragment.
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第1話 はじまり");
        // The post button is taken from the episode's own row, not from elsewhere on screen.
        click(top, row(top, "第1話 はじまり").findViewById(R.id.post_button));
        awaitFragment(top, InappbillingInduceFragment.class);
        // the induce screen goes on to the subscription flow
        Activity flow = next(top);
        assertTrue(String.valueOf(flow), flow instanceof SubscriptionFlowActivity);

        // Membership is set, then back to the detail, where the same button now opens the post
        // screen.
        makeMember();
        top.onBackPressed();
        awaitFragment(top, VodDetailFragment.class);
        // Emptied so next() returns the post screen and not the earlier subscription flow.
        drainStarted();
        click(top, row(top, "第1話 はじまり").findViewById(R.id.post_button));
        Activity post = next(top);
        assertTrue(String.valueOf(post), post instanceof PostTopActivity);
        // The post screen receives the episode's contents id, 1101.
        assertEquals(1101, post.getIntent().getIntExtra(PostTopActivity.INTENT_CONTENTS_ID, -1));
        // the member check ends under a progress dialog
        assertTrue(await(() -> !AppDriver.progressDialogs(post).isEmpty() && !AppDriver.progressShowing(post)));
        ((android.widget.EditText) post.findViewById(R.id.post_top_text)).setText("第1話の感想");
        // The title bar's right button sends the post.
        click(post, post.findViewById(R.id.actionbar_title_right_button_layout));
        assertTrue("the post screen stayed", await(post::isFinishing));
        // Collects every feed in standIns.api data whose body is the text typed above; exactly one
        // must exist.
        List<Map<String, Object>> kept = new java.util.ArrayList<>();
        for (Object f : (List<?>) standIns.api.getData().get("feeds")) {
            if ("第1話の感想".equals(((Map<?, ?>) f).get("body_text"))) kept.add((Map<String, Object>) f);
        }
        assertEquals(1, kept.size());
        // Turns the kept feed's tag sequence numbers into tag names by matching item_seq in the
        // api's tag list, keeping the feed's order.
        List<Object> tagNames = new java.util.ArrayList<>();
        for (Object seq : (List<?>) kept.get(0).get("tags")) {
            for (Object t : (List<?>) standIns.api.getData().get("tags")) {
                if (((Number) ((Map<?, ?>) t).get("item_seq")).intValue() == ((Number) seq).intValue()) tagNames.add(((Map<?, ?>) t).get("hash_tag_nm"));
            }
        }
        // Order counts: the series title comes first, then the episode title.
        assertEquals(java.util.Arrays.asList("機動戦士 サンプル", "第1話 はじまり"), tagNames);
    }

    /** The feed count opens the list of feeds related to the episode, each listed once. */
    @Test
    public void relatedFeedsList() {
        GlobalNaviActivity top = openCompatDetail("機動戦士 サンプル");
        View feeds = top.getCurrentFragment().getView().findViewById(R.id.vod_detail_feed_count_layout);
        assertTrue(await(() -> feeds.isShown()));
        // Emptied so next() returns the related article list.
        drainStarted();
        click(top, feeds);
        Activity list = next(top);
        assertTrue(String.valueOf(list), list instanceof RelatedArticleListActivity);
        awaitText(list, "第1話を見ました。 #サンプル");
        // Extra running time so a late second load of the list can show before counting.
        AppDriver.idleUntil(() -> false, 1000);
        // The feed text must appear exactly once among the visible texts.
        assertEquals(AppDriver.visibleTexts(list).toString(), 1, java.util.Collections.frequency(AppDriver.visibleTexts(list), "第1話を見ました。 #サンプル"));
    }

    /** The episode's collection count opens the list of its collectors (a member's collection in the stand-in). */
    @Test
    public void collectorsList() {
        // ファンA (1002) collected the first episode
        ((List<Object>) standIns.api.getData().computeIfAbsent("collections", k -> new java.util.ArrayList<>())).add(
                new java.util.LinkedHashMap<>(Map.of("collection_id", 9001, "membership_number", 1002, "collection_kind", 1,
                        "contents_kind", 1, "composed_contents_id", 1001, "contents_id", 1101, "contents_type", 1, "title", "第1話 はじまり")));
        // Opens the series only after the collection is seeded, so the count loaded for episode 1
        // already includes it.
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第1話 はじまり");
        View count = row(top, "第1話 はじまり").findViewById(R.id.collection_count);
        // One seeded collection, so the count reads "1".
        assertEquals("1", ((TextView) count).getText().toString());
        // The count itself is clickable and opens the collectors list as a fragment, not an
        // activity.
        click(top, count);
        awaitFragment(top, CollectionUserListFragment.class);
        awaitText(top, "ファンA");
    }

    private static String dispId(Fragment induce) {
        // The display id the induce fragment was created with; it names the reason it is shown,
        // such as "viewcontents".
        return induce.getArguments().getString(InappbillingInduceFragment.ARG_PARAM_DISP_ID);
    }

    /** Rule (RenewalUtil.isPlayable): a non-member's members-only and each-time episodes go to the "viewcontents" induce screen. */
    @Test
    public void rule_nonMemberEpisodeGates() {
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第2話 会員限定");
        tap(top, "第2話 会員限定");
        // A non-member tapping the members-only episode gets the induce fragment, not a player.
        assertEquals("viewcontents", dispId(awaitFragment(top, InappbillingInduceFragment.class)));

        // Two backs: from the induce fragment to the detail, then to the series list.
        top.onBackPressed();
        top.onBackPressed();
        awaitFragment(top, VodTopFragment.class);
        tap(top, "メイキング ドキュメント");
        awaitFragment(top, VodDetailFragment.class);
        awaitText(top, "特別編");
        tap(top, "特別編");
        assertEquals("viewcontents", dispId(awaitFragment(top, InappbillingInduceFragment.class)));
        // Nothing with Player or EachTime in its class name may have been started by either tap.
        assertFalse("a player started", startedClasses().stream().anyMatch(c -> c.contains("Player") || c.contains("EachTime")));
    }

    /** The activities started so far (and forgets them). */
    public static List<String> startedClasses() {
        // Empties the started-activity queue and returns each intent's class name in start order;
        // an intent without a component is listed by its own text.
        List<String> out = new java.util.ArrayList<>();
        android.content.Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.add(i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName());
        }
        return out;
    }

    /** Rule: a member plays a members-only episode; an unbought each-time episode goes to the each-time purchase screen. */
    @Test
    public void rule_memberEpisodeGates() {
        GlobalNaviActivity top = openSeries("機動戦士 サンプル");
        awaitText(top, "第2話 会員限定");
        // Membership is set after the detail has loaded, just before the tap.
        makeMember();
        tap(top, "第2話 会員限定");
        Activity player = next(top);
        assertTrue(String.valueOf(player), player instanceof VodPlayerActivity);
        // Closes the player so the top activity can continue with the next step.
        player.finish();

        top.onBackPressed();
        awaitFragment(top, VodTopFragment.class);
        tap(top, "メイキング ドキュメント");
        awaitFragment(top, VodDetailFragment.class);
        awaitText(top, "特別編");
        // Emptied so next() returns the purchase screen and not the player started above.
        drainStarted();
        tap(top, "特別編");
        Activity purchase = next(top);
        assertTrue(String.valueOf(purchase), purchase instanceof EachTimePurchaseActivity);
    }

    /** Rule: with billing paid, a member's each-time purchase is recorded and the episode then plays. */
    @Test
    public void rule_eachTimePurchaseOnPaidBillingUnlocksEpisode() {
        // Set before the app starts, so purchases made through the billing client are reported as
        // paid.
        com.android.billingclient.api.BillingClient.setPaid(true);
        GlobalNaviActivity top = openSeries("メイキング ドキュメント");
        awaitText(top, "特別編");
        makeMember();
        drainStarted();
        tap(top, "特別編");
        Activity purchase = next(top);
        assertTrue(String.valueOf(purchase), purchase instanceof EachTimePurchaseActivity);
        TextView buy = (TextView) purchase.findViewById(R.id.btn_do_purchase);
        // The buy button's text gains a second line once it is ready to be bought; waiting for it
        // keeps the click from landing too early.
        assertTrue("no price", await(() -> buy.isShown() && buy.getText().toString().contains("\n")));
        click(purchase, buy);
        Map<String, Object> device = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        // The device's purchases must gain the product sfs_movie_1201.
        assertTrue("not bought", await(() -> String.valueOf(device.get("purchases")).contains("sfs_movie_1201")));
        assertTrue(await(purchase::isFinishing));
        // Back to the series list and into the series again, so the detail reloads with the
        // purchase.
        top.onBackPressed();
        awaitFragment(top, VodTopFragment.class);
        tap(top, "メイキング ドキュメント");
        awaitFragment(top, VodDetailFragment.class);
        awaitText(top, "特別編");
        drainStarted();
        tap(top, "特別編");
        // The episode now opens the player instead of the purchase screen.
        Activity player = next(top);
        assertTrue(String.valueOf(player), player instanceof VodPlayerActivity);
    }

    /** Rule: a series gone from the server answers an error (toast, back to the list); maintenance shows its dialog. */
    @Test
    public void rule_detailErrorAndMaintenanceAnswers() {
        GlobalNaviActivity top = start(standIns);
        openContentsRow(top, R.string.contents_category_name_vod);
        awaitFragment(top, VodTopFragment.class);
        awaitText(top, "機動戦士 サンプル");
        ((List<?>) standIns.api.getData().get("series")).remove(0);
        // The first series was removed after the list showed, so tapping its still-visible row
        // asks for a series the api no longer has.
        tap(top, "機動戦士 サンプル");
        // The detail fragment is entered at once, before its load answers with the error.
        assertTrue(top.getCurrentFragment() instanceof VodDetailFragment);
        assertTrue("no error toast", await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        // After the error toast the app returns to the series list.
        awaitFragment(top, VodTopFragment.class);

        // Maintenance is switched on in the api section before the next tap, so the next request
        // meets it.
        standIns.api.section("maintenance").put("enabled", true);
        standIns.api.section("maintenance").put("message", "メンテナンス中です");
        tap(top, "メイキング ドキュメント");
        // The maintenance dialog is looked for among the support fragments of the top activity.
        assertTrue("no maintenance dialog", await(() -> top.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MaintenanceV4Dialog)));
    }

    static PlayerFragment playerFragment(Activity activity) {
        // Searches the framework fragment manager, where the player activity keeps PlayerFragment;
        // null once no PlayerFragment is there, which the playback tests treat as the player
        // having closed.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof PlayerFragment) return (PlayerFragment) f;
        }
        return null;
    }
}
