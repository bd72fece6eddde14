/*
 * Robolectric tests that drive the app's music screens from the GlobalNaviActivity top and check
 * both what the screens show and what the server data in standIns.api ends up holding. setUp
 * creates the music player service and the download service and registers their binders, so the
 * app's own bindService calls reach these instances. Each test starts the top, then edits the
 * device map or the playlist list in that server data to set membership and seed content. It walks
 * the screens through the helpers below, which idle the main looper through AppDriver until a
 * value appears or WAIT runs out. tearDown pauses every activity recorded in opened, stops
 * standIns and only then finishes the media player.
 */
package com.brinoren.sfs.tenant.module.music;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.music.fragment.MusicAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.music.fragment.MusicAlbumFragment;
import com.brinoren.sfs.tenant.module.music.renewal.fragment.MusicTopFragment;
import com.brinoren.sfs.tenant.module.music.service.MusicDownloadService;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music, from the side menu's music row and the CONTENTS home, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    /**
     * Upper bound, in milliseconds, for every waitFor, waitTrue and followNext; a wait that
     * reaches it fails the test rather than hanging.
     */
    private static final long WAIT = 30000;
    /**
     * Exact album titles as the server data lists them; openAlbum and shows() match whole TextView
     * texts, so partial titles would not be found.
     */
    private static final String FREE_ALBUM = "サンプル サウンドトラック";
    private static final String MEMBERS_ALBUM = "会員限定ボーカル集";

    /**
     * Fresh per test in setUp, so playlists, device flags and registered handlers changed by one
     * test do not carry into the next.
     */
    private StandIns standIns;
    private Application app;
    /**
     * The player service instance whose binder the app is handed; tests also call it directly, as
     * onStartCommand, onDestroy or the audio-focus listener.
     */
    private SFSMusicPlayerService player;
    /**
     * Kept so tearDown can reach the player through the same binder the activities were bound to.
     */
    private android.os.IBinder playerBinder;
    /**
     * Activities from startTop and followNext, recorded so tearDown can pause each of them.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        // Robolectric's MediaInfo takes a duration and a preparation delay, so every source is
        // prepared at once and runs for 30000 ms, long enough for progress reports to arrive
        // during a test.
        app = RuntimeEnvironment.getApplication();
        // The host's media player knows every data source as a 30 s track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The app's own services, bound as Android binds them.
        player = Robolectric.buildService(SFSMusicPlayerService.class).create().get();
        Intent playIntent = new Intent(app, SFSMusicPlayerService.class);
        playerBinder = player.onBind(playIntent);
        // Any bindService with an intent equal to playIntent now connects to playerBinder, so the
        // activities talk to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(playIntent,
                new ComponentName(app, SFSMusicPlayerService.class), playerBinder);
        MusicDownloadService downloader = Robolectric.buildService(MusicDownloadService.class).create().get();
        // The download service is bound by an action named after its AIDL interface plus the
        // package, so that exact intent is the one registered.
        Intent dlIntent = new Intent(IMusicDownloadBinderService.class.getName()).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(dlIntent,
                new ComponentName(app, MusicDownloadService.class), downloader.onBind(dlIntent));
    }

    @After
    public void tearDown() throws Exception {
        // as the app's process ends: its screens pause (and stop listening to the player), the player stops
        for (Activity a : opened) {
            try {
                // Pausing lets each screen unregister from the player before the player is
                // finished below.
                org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
            } catch (RuntimeException e) {
                // already paused
            }
        }
        // after the last answers are let in, so a play answered late does not keep its progress timer into the next test
        standIns.stop();
        // asInterface on an in-process binder gives the service's own stub, so the call runs
        // directly on this test's player.
        com.brinoren.sfs.tenant.module.base.service.IMusicBinderService.Stub.asInterface(playerBinder).finishMediaPlayer();
    }

    // ------------------------------------------------------------------ helpers

    /** Listens to the player service: [0] counts its progress reports, [1] those not sent on the main thread. */
    private static int[] countProgressReports(GlobalNaviActivity top) throws Exception {
        // Slot 0 counts every progress report and slot 1 only those not on the main looper; tests
        // expect slot 1 to stay 0.
        final int[] reports = new int[2];
        top.getMusicService().addListener(new jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener.Stub() {
            @Override public void musicPrepare(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) { }
            @Override public void musicPlayEnd(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) { }
            @Override public void musicPause(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) { }
            @Override public void musicResume(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) { }
            @Override public void musicNotifyProgress(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) {
                reports[0]++;
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) reports[1]++;
            }
            @Override public void exceptionOccurd(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) { }
            @Override public void maintenance(com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean d) { }
        });
        return reports;
    }

    /**
     * Starts GlobalNaviActivity through AppDriver with this test's server data and records it in
     * opened for tearDown.
     */
    private GlobalNaviActivity startTop() {
        GlobalNaviActivity top = (GlobalNaviActivity) AppDriver.startTop(standIns);
        opened.add(top);
        // the first-launch screens the top opens are not part of these jobs
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return top;
    }

    /**
     * Follows the next started activity for up to WAIT and records it for tearDown; the result is
     * null when nothing started.
     */
    private Activity followNext() {
        Activity next = AppDriver.followNext(WAIT);
        if (next != null) opened.add(next);
        return next;
    }

    /**
     * The server's record for this emulated device, found by the same device id the app sends;
     * changes to it take effect on the app's next request.
     */
    private Map<String, Object> device() {
        return standIns.api.getDevice(DeviceHelper.getDeviceId(app));
    }

    private void becomeMember() {
        // Only flips the server flag; screens already loaded keep what they fetched until they ask
        // again.
        device().put("member", true);
    }

    /**
     * Idles until the supplier gives a non-null value and returns that value. The single-slot
     * array carries the last result out of the lambda, so the supplier runs once per check rather
     * than again after the wait.
     */
    private static <T> T waitFor(Supplier<T> value) {
        Object[] out = new Object[1];
        AppDriver.idleUntil(() -> (out[0] = value.get()) != null, WAIT);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        // A timeout leaves null in the slot, which fails here with "timed out" instead of
        // returning null to the caller.
        assertNotNull("timed out", t);
        return t;
    }

    /**
     * Same wait as waitFor for a boolean condition; the message names what never became true
     * within WAIT.
     */
    private static void waitTrue(String what, java.util.function.BooleanSupplier condition) {
        assertTrue(what, AppDriver.idleUntil(condition, WAIT));
    }

    /**
     * True only when some visible text of the activity equals text exactly, as
     * AppDriver.visibleTexts collects it.
     */
    private static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity).contains(text);
    }

    /**
     * Clicks a list row by adapter position. A row on screen sits at child index position minus
     * first visible position, for example position 5 with first visible 3 is child 2; an
     * off-screen row is built fresh from the adapter so the click still has a view.
     */
    private static void clickRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        // performItemClick calls the list's item listener with the adapter's id for that position,
        // as a tap would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }


    /** CONTENTS tab, then the contents home's music row: MusicTopFragment. */
    private MusicTopFragment openMusicTopFromContents(GlobalNaviActivity top) {
        // Waits for the CONTENTS tab's fragment whose root view is the home ListView before its
        // rows are searched.
        top.showTab(TenantApplication.TASK.CONTENTS);
        ListView home = waitFor(() -> top.getCurrentFragment() != null && top.getCurrentFragment().getView() instanceof ListView
                ? (ListView) top.getCurrentFragment().getView() : null);
        // The row label comes from the app's own string resource, so the match follows the build's
        // language.
        String music = top.getString(R.string.contents_category_name_music);
        int row = -1;
        // Each row is built afresh from the adapter, so rows off screen are checked too; when
        // several rows match, the last one wins.
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            View v = home.getAdapter().getView(i, null, home);
            if (v instanceof TextView && music.equals(((TextView) v).getText().toString())) row = i;
        }
        assertTrue("no music row on the contents home", row >= 0);
        clickRow(home, row);
        // Done once the tab's current fragment is a MusicTopFragment; the tap above is what
        // replaces the home list.
        return waitFor(() -> top.getCurrentFragment() instanceof MusicTopFragment ? (MusicTopFragment) top.getCurrentFragment() : null);
    }

    /** The side menu's music row: the module top pager, whose first page is MusicAlbumFragment. */
    private MusicAlbumFragment openMusicFromSideMenu(GlobalNaviActivity top) {
        // Finds the music row by its module signature rather than by label, then uses that index
        // of the contents list as the menu list's position.
        com.brinoren.sfs.tenant.common.ui.view.SideMenu menu = top.findViewById(R.id.global_navi_side_menu);
        ListView list = menu.getMenuListView();
        int row = -1;
        for (int i = 0; i < menu.getContentsList().size(); i++) {
            if (menu.getContentsList().get(i).getSfsModuleSignature() == SfsModuleSignature.Music) row = i;
        }
        assertTrue("no music row in the side menu", row >= 0);
        clickRow(list, row);
        // The pager is the current fragment and the album page is one of its children; the wait
        // lasts until that child has a view, so its grid can be searched.
        return waitFor(() -> {
            Fragment current = top.getCurrentFragment();
            if (current == null || current.getView() == null) return null;
            for (Fragment f : current.getChildFragmentManager().getFragments()) {
                if (f instanceof MusicAlbumFragment && f.getView() != null) return (MusicAlbumFragment) f;
            }
            return null;
        });
    }

    /** The music top pager (current screen): its playlist tab, whose page is MusicPlaylistFragment. */
    private static com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment openPlaylistPage(GlobalNaviActivity top) {
        // The pager is recognised as the current fragment whose root's first child is a TabLayout;
        // the album detail and other screens lack that layout.
        Fragment pager = waitFor(() -> top.getCurrentFragment() != null && top.getCurrentFragment().getView() != null
                && ((android.view.ViewGroup) top.getCurrentFragment().getView()).getChildAt(0) instanceof android.support.design.widget.TabLayout
                ? top.getCurrentFragment() : null);
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) ((android.view.ViewGroup) pager.getView()).getChildAt(0);
        // Tab index 1 selects the playlist page; index 0 is the album page that
        // openMusicFromSideMenu returns.
        tabs.getTabAt(1).select();
        // The playlist page is created on demand, so its wait lasts until the pager's child
        // manager holds it with a view.
        return waitFor(() -> {
            for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                if (f instanceof com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment && f.getView() != null) {
                    return (com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment) f;
                }
            }
            return null;
        });
    }

    /** Taps the album with this title in the album grid: its detail opens. */
    private MusicAlbumDetailFragment openAlbum(GlobalNaviActivity top, MusicAlbumFragment albums, String title) {
        // The album title appears in a cell once the grid has loaded, which the waitFor below
        // polls for.
        RecyclerView grid = albums.getView().findViewById(R.id.recycler_view);
        View cell = waitFor(() -> findText(grid, title));
        View clickable = cell;
        while (clickable != grid && !clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
        clickable.performClick();
        // The detail counts as open only once its track list has items, so callers can search rows
        // at once.
        return waitFor(() -> top.getCurrentFragment() instanceof MusicAlbumDetailFragment
                && ((RecyclerView) top.getCurrentFragment().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                ? (MusicAlbumDetailFragment) top.getCurrentFragment() : null);
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; returns the first hit.
     */
    private static View findText(View root, String text) {
        // A view that is GONE or INVISIBLE is skipped with all of its children, so hidden copies
        // of a title never match.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = findText(g.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The track row with this title in a detail list (scrolled into view). */
    /** Taps the play control of the album's track with that title. */
    private static void tapTrack(Fragment album, String title) {
        // Taps the track's play control, which starts playback; a plain row tap is not used.
        trackRow(album.getView().findViewById(R.id.recycler_view), title).findViewById(R.id.player_controller_layout).performClick();
    }

    /**
     * Finds a track row by title in a RecyclerView, which only holds views for rows on screen. It
     * scrolls to each position in turn and searches the laid-out children, so a row far down the
     * list is still found.
     */
    private static View trackRow(RecyclerView list, String title) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // Idles briefly after each scroll, so the RecyclerView lays out the rows for that
            // position before they are searched.
            AppDriver.idleUntil(() -> true, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // A row counts only if it also has a play control, which rules out the header,
                // where the album title and other texts also appear.
                if (findText(child, title) != null && child.findViewById(R.id.player_controller_layout) != null) return child;
            }
        }
        // Searching the whole list without a hit fails the test, naming the title.
        throw new AssertionError("no track row " + title);
    }


    /** Seeds a playlist of the caller (as made earlier) with these tracks; answers its id. */
    private int seedMyPlaylist(String title, Integer... trackIds) {
        // Appends a playlist owned by the device's membership number to the server's shared
        // playlist list, so the app's next playlist request returns it.
        List<Object> playlists = (List<Object>) standIns.api.getData().get("playlists");
        Map<String, Object> mine = new java.util.LinkedHashMap<>();
        // The id is fixed, so calling this twice in one test would leave two entries with id 3601,
        // and playlist(3601) would only find the first.
        mine.put("playlist_id", 3601);
        mine.put("membership_number", ((Number) device().get("membership_number")).intValue());
        mine.put("title", title);
        mine.put("caption", "");
        mine.put("thumbnail_kind", 0);
        mine.put("image", "/img/playlist3601.png");
        // A mutable copy, so the app's add-track requests can append to it; trackAddedToPlaylist
        // expects [3101] to become [3101, 3102].
        mine.put("track_ids", new ArrayList<Object>(java.util.Arrays.asList(trackIds)));
        mine.put("update_date", "2026/02/01 12:00:00");
        playlists.add(mine);
        return 3601;
    }

    /**
     * First playlist in the server data with this id, or null once it has been deleted; the
     * deletion waits rely on that null.
     */
    private Map<String, Object> playlist(int id) {
        for (Object p : (List<Object>) standIns.api.getData().get("playlists")) {
            if (((Number) ((Map<String, Object>) p).get("playlist_id")).intValue() == id) return (Map<String, Object>) p;
        }
        return null;
    }

    /**
     * Looks a playlist up by exact title, for one the app itself created, whose id the test cannot
     * know beforehand.
     */
    private Map<String, Object> playlistTitled(String title) {
        for (Object p : (List<Object>) standIns.api.getData().get("playlists")) {
            if (title.equals(((Map<String, Object>) p).get("title"))) return (Map<String, Object>) p;
        }
        return null;
    }

    /**
     * The device's favourite playlist ids; when the key is absent an empty list is returned and
     * not stored, so adding to it changes nothing on the server.
     */
    private List<Object> favourites() {
        Object f = device().get("favorite_playlists");
        return f == null ? new ArrayList<>() : (List<Object>) f;
    }

    /** Chooses an item of the popup menu the screen just opened. */
    private static void choose(int itemId) {
        // Only the popup opened most recently is used, so it must be called right after the tap
        // that opens the menu.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup menu", popup);
        android.view.MenuItem item = popup.getMenu().findItem(itemId);
        assertNotNull("no menu item " + itemId, item);
        // Calls the screen's own item listener with the real MenuItem, as choosing from the shown
        // popup would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** A track row's "..." menu in an album detail, then one of its items. */
    private static void trackMenu(RecyclerView tracks, String title, int itemId) {
        // The row's menu_btn opens the popup that choose then picks from.
        trackRow(tracks, title).findViewById(R.id.menu_btn).performClick();
        choose(itemId);
    }

    /** The detail's header row (jacket, post, info ...). */
    private static View header(RecyclerView list) {
        // Scrolls to the top first, because the header's view holder only exists while position 0
        // is laid out.
        list.scrollToPosition(0);
        AppDriver.idleUntil(() -> true, 100);
        // findViewHolderForAdapterPosition gives null if position 0 is still not laid out after
        // the idle, and itemView then throws.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Waits for the top's current fragment to be of class cls and to have a view, then returns it
     * cast to that class.
     */
    private static <T extends Fragment> T current(GlobalNaviActivity top, Class<T> cls) {
        return waitFor(() -> cls.isInstance(top.getCurrentFragment()) && top.getCurrentFragment().getView() != null
                ? cls.cast(top.getCurrentFragment()) : null);
    }

    /** The row of a list whose view shows this text (the list laid out). */
    private static View rowShowing(ListView list, String text) {
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
            return null;
        });
    }

    /**
     * True only while the bound service reports isPlaying() equal to 1 and its current track has
     * exactly this title.
     */
    private static boolean serviceTitle(GlobalNaviActivity top, String title) {
        try {
            return top.getMusicService() != null && top.getMusicService().isPlaying() == 1
                    && title.equals(top.getMusicService().getCurrentPlayData().getTitle());
        } catch (Exception e) {
            // A missing service, a binder error or no current track data all count as not playing
            // yet, so waits keep polling instead of failing.
            return false;
        }
    }

    // ------------------------------------------------------------------ jobs

    /** The music top lists the albums, filtered by the genre chosen, and the member's own and favourite playlists. */
    @Test
    public void musicTopListsAlbumsByGenreAndPlaylists() throws Exception {
        // Membership is set after the top starts and before the music top opens, so the music
        // top's requests already see a member.
        GlobalNaviActivity top = startTop();
        becomeMember();
        // The playlist is built inline with this device's membership number, so the app lists it
        // as the member's own.
        int me = ((Number) device().get("membership_number")).intValue();
        List<Object> playlists = (List<Object>) standIns.api.getData().get("playlists");
        Map<String, Object> mine = new java.util.LinkedHashMap<>();
        mine.put("playlist_id", 3601);
        mine.put("membership_number", me);
        mine.put("title", "わたしのリスト");
        mine.put("caption", "");
        mine.put("thumbnail_kind", 0);
        mine.put("track_ids", new ArrayList<>(java.util.Arrays.asList(3101)));
        mine.put("update_date", "2026/02/01 12:00:00");
        playlists.add(mine);
        // Playlist 3501 becomes this device's only favourite; it is expected to show under the
        // title checked at the end of this test.
        device().put("favorite_playlists", new ArrayList<>(java.util.Arrays.asList(3501)));

        // Both albums must be listed before filtering, so the later absence of MEMBERS_ALBUM shows
        // the genre filter at work.
        MusicTopFragment music = openMusicTopFromContents(top);
        waitTrue("both albums listed", () -> shows(top, FREE_ALBUM) && shows(top, MEMBERS_ALBUM));

        // genre: サウンドトラック only
        music.getView().findViewById(R.id.book_genre_layout).performClick();
        // The genre picker opens as its own activity, which followNext records for tearDown.
        Activity genres = followNext();
        ListView genreList = genres.findViewById(R.id.music_genre_list);
        // Waits for the adapter to hold exactly 3 genres; row 2 is then picked.
        waitTrue("genres listed", () -> genreList.getAdapter() != null && genreList.getAdapter().getCount() == 3);
        clickRow(genreList, 2);
        // The options menu is built by hand so that its done action view exists and can be clicked
        // as a tap would.
        RoboMenu menu = new RoboMenu(genres);
        genres.onCreateOptionsMenu(menu);
        menu.findItem(R.id.fanfeed_menu_btn_activity).getActionView().performClick();
        // Clicking done finishes the picker; its result is then passed to the top by hand, as
        // Robolectric does not deliver activity results itself.
        assertTrue(genres.isFinishing());
        shadowOf(top).receiveResult(genres.getIntent(), shadowOf(genres).getResultCode(), shadowOf(genres).getResultIntent());
        waitTrue("only the soundtrack album listed", () -> shows(top, FREE_ALBUM) && !shows(top, MEMBERS_ALBUM));
        assertTrue(shows(top, "サウンドトラック"));

        // playlists: mine, then favourites
        music.getView().findViewById(R.id.music_contents_playlist_textView).performClick();
        waitTrue("my playlist listed", () -> shows(top, "わたしのリスト"));
        music.getView().findViewById(R.id.music_contents_type_playlist_favorite_playlist).performClick();
        // Switching to favourites must both show the favourite and hide the own playlist, so a
        // screen that merely adds rows would fail.
        waitTrue("favourite playlist listed", () -> shows(top, "公式おすすめ") && !shows(top, "わたしのリスト"));
    }

    /** An album opens from the side menu's music top and a free track plays in the player service; the full player follows on the first play, the mini player after. */
    @Test
    public void freeTrackPlaysWithFullAndMiniPlayer() throws Exception {
        GlobalNaviActivity top = startTop();
        // No first-play preference is set here, so the first play is expected to open the full
        // player.
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        RecyclerView tracks = detail.getView().findViewById(R.id.recycler_view);

        // The first play is expected to start MusicPlayerActivity, which followNext picks up.
        trackRow(tracks, "オープニング").findViewById(R.id.player_controller_layout).performClick();
        Activity full = followNext();
        assertNotNull("the full player did not open on the first play", full);
        assertEquals("MusicPlayerActivity", full.getClass().getSimpleName());
        // The service is checked through the top's binder, so this confirms the play request
        // reached the player, not only the screen.
        waitTrue("the service plays the track", () -> {
            try {
                return top.getMusicService() != null && top.getMusicService().isPlaying() == 1
                        && "オープニング".equals(top.getMusicService().getCurrentPlayData().getTitle());
            } catch (Exception e) {
                return false;
            }
        });
        // The full player and the service must agree on the track being played.
        waitTrue("the full player shows the track", () -> shows(full, "オープニング"));

        // the second play: the mini player shows it
        trackRow(tracks, "エンディング").findViewById(R.id.player_controller_layout).performClick();
        View mini = detail.getView().findViewById(R.id.miniplayerbox);
        waitTrue("the mini player shows the second track", () -> mini.getVisibility() == View.VISIBLE
                && "エンディング".equals(((TextView) detail.getView().findViewById(R.id.music_minimum_player_textView)).getText().toString()));
        // The service is still playing, now the second track.
        assertEquals(1, top.getMusicService().isPlaying());
    }

    /** A member downloads a track through the download service (the file is stored), the music top lists it as downloaded, and it can be deleted from the device. */
    @Test
    public void memberDownloadsTrackAndDeletesIt() throws Exception {
        GlobalNaviActivity top = startTop();
        // Downloading is for members only, so the flag is set before the menu is used.
        becomeMember();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // The download goes through the bound download service; the wait polls for the file it
        // stores for album 3001, track 3101.
        trackMenu(detail.getView().findViewById(R.id.recycler_view), "オープニング", R.id.music_menu_track_list_download);
        com.brinoren.sfs.tenant.module.base.manager.FileManager files = new com.brinoren.sfs.tenant.module.base.manager.FileManager(app);
        waitTrue("the track file is stored", () -> files.existLocalTrack(3001, 3101));
        // The toast text is the track title followed by the completion string, so the check proves
        // the download finished and not just began.
        waitTrue("the top tells the download completed", () -> org.robolectric.shadows.ShadowToast.showedToast(
                "オープニング" + top.getString(R.string.service_notification_message_download_completed)));

        // The downloads tab of the music top lists the stored track.
        MusicTopFragment music = openMusicTopFromContents(top);
        waitTrue("albums listed", () -> shows(top, FREE_ALBUM));
        music.getView().findViewById(R.id.music_contents_download_textView).performClick();
        ListView downloads = music.getView().findViewById(R.id.music_download_listView);
        View row = rowShowing(downloads, "オープニング");
        row.findViewById(R.id.music_contents_list_menu).performClick();
        choose(R.id.music_menu_contents_list_delete_from_device);
        // Asserted without waiting, so deleting from the device must remove the file before the
        // menu action returns.
        assertFalse("the file is still there", files.existLocalTrack(3001, 3101));
        // Both the adapter and the visible texts must lose the row; a stale view alone would keep
        // the text shown.
        waitTrue("the row is gone", () -> downloads.getAdapter().getCount() == 0 && !shows(top, "オープニング"));
    }

    /** A member makes a playlist from a track's "add to playlist" and adds a track with the track picker: the stand-in holds it with both tracks, the playlist page lists it, and no progress dialog is left up. */
    @Test
    public void memberCreatesPlaylist() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // Adding the track to a playlist from its menu opens the playlist picker, whose add button
        // starts a new playlist.
        trackMenu(detail.getView().findViewById(R.id.recycler_view), "エンディング", R.id.music_menu_track_list_add_playlist);
        Fragment select = current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicSelectPlaylistV2Fragment.class);
        select.getView().findViewById(R.id.music_add_button_textView).performClick();
        com.brinoren.sfs.tenant.module.music.fragment.MusicCreatePlaylistFragment create =
                current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicCreatePlaylistFragment.class);
        // The new list already holds the track from the menu before any track is picked.
        waitTrue("the track is on the new list", () -> shows(top, "エンディング"));
        ((TextView) create.getView().findViewById(R.id.music_create_playlist_title_editText)).setText("ドライブ用");
        // As in the genre test, the menu is built by hand so that its save action view exists to
        // be clicked.
        RoboMenu menu = new RoboMenu(top);
        create.onCreateOptionsMenu(menu, top.getMenuInflater());
        android.widget.ImageView jacket = create.getView().findViewById(R.id.contents_list_thumbnail_image);
        // The save waits for the jacket image, so the thumbnail is in place before the playlist is
        // sent.
        waitTrue("the jacket arrives for the thumbnail", () -> jacket.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // a second track through the track picker: an album, its track list, a track
        create.getView().findViewById(R.id.music_create_add_track_layout).performClick();
        RecyclerView albums = current(top, MusicAlbumFragment.class).getView().findViewById(R.id.recycler_view);
        View album = waitFor(() -> findText(albums, FREE_ALBUM));
        while (!album.hasOnClickListeners()) album = (View) album.getParent();
        album.performClick();
        ListView tracks = current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicSelectTrackInAlbumFragment.class)
                .getView().findViewById(R.id.music_genre_list);
        View pick = rowShowing(tracks, "オープニング");
        // Picking a track returns to the same create fragment, which the wait checks by identity.
        tracks.performItemClick(pick, tracks.getPositionForView(pick), 0);
        waitTrue("back on the new list", () -> top.getCurrentFragment() == create);
        menu.findItem(R.id.fanfeed_menu_btn_activity).getActionView().performClick();
        waitTrue("the stand-in holds the playlist", () -> playlistTitled("ドライブ用") != null);
        // Order is [3102, 3101]: the track added from the menu first and the picked track appended
        // after it.
        assertEquals(java.util.Arrays.asList(3102, 3101), playlistTitled("ドライブ用").get("track_ids"));
        // After the save the playlist page becomes current; its list must then show the new title.
        current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment.class);
        waitTrue("the playlist page lists it", () -> shows(top, "ドライブ用"));
        // Checked last, once the playlist page is showing, so a progress dialog still up after the
        // save fails the test.
        assertFalse("the progress dialog stays up after the save", AppDriver.progressShowing(top));
    }

    /** A track added to one of my playlists is in the stand-in's playlist and in the playlist's detail. */
    @Test
    public void trackAddedToPlaylist() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        // The seeded playlist holds track 3101, the track titled as the first to play elsewhere in
        // these tests.
        int id = seedMyPlaylist("わたしのリスト", 3101);
        MusicAlbumFragment albums = openMusicFromSideMenu(top);
        MusicAlbumDetailFragment detail = openAlbum(top, albums, FREE_ALBUM);
        trackMenu(detail.getView().findViewById(R.id.recycler_view), "エンディング", R.id.music_menu_track_list_add_playlist);
        Fragment select = current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicSelectPlaylistV2Fragment.class);
        ListView lists = select.getView().findViewById(R.id.music_my_playlist_listView);
        // The member's playlists in the picker, found by their shown title.
        View row = rowShowing(lists, "わたしのリスト");
        android.widget.ImageView thumb = row.findViewById(R.id.music_contents_list_thumbnail_image);
        // The seeded playlist's thumbnail image must load before the row is chosen.
        waitTrue("its thumbnail shows", () -> thumb.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        lists.performItemClick(row, lists.getPositionForView(row), 0);
        // Compared as text: the list's toString must read exactly [3101, 3102], so the added track
        // was appended once and the seeded one kept.
        waitTrue("the stand-in's playlist holds the track", () -> playlist(id).get("track_ids").toString().equals("[3101, 3102]"));

        // the playlist page, then the playlist's detail
        waitTrue("back on the album", () -> top.getCurrentFragment() instanceof MusicAlbumDetailFragment);
        // The picker returns to the album detail; one back press then leaves the detail for the
        // music top pager.
        top.onBackPressed();
        com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment page = openPlaylistPage(top);
        ListView mine = page.getView().findViewById(R.id.music_my_playlist_listView);
        View mineRow = rowShowing(mine, "わたしのリスト");
        mine.performItemClick(mineRow, mine.getPositionForView(mineRow), 0);
        // The playlist detail lists both tracks once loaded, the seeded one and the one just
        // added.
        Fragment playlistDetail = current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistDetailFragment.class);
        waitTrue("the detail lists both tracks", () -> shows(top, "オープニング") && shows(top, "エンディング"));
    }

    /** Unfavourite and favourite again (playlist detail menu), then unfavourite and delete (music top menus): each changes the stand-in's lists. */
    @Test
    public void favouriteUnfavouriteDeletePlaylist() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        // The owned playlist is seeded for the final deletion; 3501 is set as the only favourite
        // for the earlier steps.
        int mineId = seedMyPlaylist("わたしのリスト", 3101);
        device().put("favorite_playlists", new ArrayList<Object>(java.util.Arrays.asList(3501)));

        // the playlist page's favourites, the official playlist's detail and its menu
        openMusicFromSideMenu(top);
        com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment page = openPlaylistPage(top);
        waitTrue("my playlists listed", () -> shows(top, "わたしのリスト"));
        // Switches the playlist page to its favourites list, where the favourite's row is found.
        page.getView().findViewById(R.id.music_contents_type_playlist_favorite_playlist).performClick();
        ListView favs = page.getView().findViewById(R.id.music_favorite_playlist_listView);
        View fav = rowShowing(favs, "公式おすすめ");
        favs.performItemClick(fav, favs.getPositionForView(fav), 0);
        Fragment detail = current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistDetailFragment.class);
        waitTrue("the detail lists its tracks", () -> shows(top, "オープニング") && shows(top, "テーマソング"));
        detail.getView().findViewById(R.id.music_trackList_menu_imageView).performClick();
        // Removing the favourite must empty the device's list and show the removal toast; both are
        // polled together.
        choose(R.id.music_menu_track_list_remove_favorite);
        waitTrue("unfavoured in the stand-in", () -> favourites().isEmpty()
                && org.robolectric.shadows.ShadowToast.showedToast(top.getString(R.string.music_menu_text_remove_favorite_toast)));
        detail.getView().findViewById(R.id.music_trackList_menu_imageView).performClick();
        // Adding it back must restore id 3501, with the add toast.
        choose(R.id.music_menu_track_list_add_favorite);
        waitTrue("favoured again in the stand-in", () -> favourites().contains(3501)
                && org.robolectric.shadows.ShadowToast.showedToast(top.getString(R.string.music_menu_text_add_favorite_toast)));

        // the music top (contents home): unfavour from the favourites row menu
        MusicTopFragment music = openMusicTopFromContents(top);
        waitTrue("albums listed", () -> shows(top, FREE_ALBUM));
        music.getView().findViewById(R.id.music_contents_playlist_textView).performClick();
        music.getView().findViewById(R.id.music_contents_type_playlist_favorite_playlist).performClick();
        ListView favList = music.getView().findViewById(R.id.music_favorite_playlist_listView);
        rowShowing(favList, "公式おすすめ").findViewById(R.id.music_contents_list_menu).performClick();
        choose(R.id.music_menu_remove_favorite_playlist);
        waitTrue("unfavoured in the stand-in", () -> favourites().isEmpty());
        waitTrue("the row is gone", () -> !shows(top, "公式おすすめ"));

        // delete my playlist (confirmed)
        music.getView().findViewById(R.id.music_contents_type_playlist_my_playlist).performClick();
        ListView myList = music.getView().findViewById(R.id.music_my_playlist_listView);
        rowShowing(myList, "わたしのリスト").findViewById(R.id.music_contents_list_menu).performClick();
        choose(R.id.music_menu_delete_my_playlist);
        // The dialog's confirm click sends the delete request, after which playlist(mineId) finds
        // nothing.
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitTrue("deleted in the stand-in", () -> playlist(mineId) == null);
        waitTrue("the row is gone", () -> !shows(top, "わたしのリスト"));
    }

    /** The track's info (from the full player) shows its album, title and tags; a member's tag follow turns on and the stand-in records it. */
    @Test
    public void trackInfoShowsTags() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // tapTrack starts playback; the full player opens because no first-play preference is set
        // in this test.
        tapTrack(detail, "オープニング");
        Activity full = followNext();
        waitTrue("playing", () -> serviceTitle(top, "オープニング") && shows(full, "オープニング"));
        // The full player's info button opens the track info as a new activity.
        full.findViewById(R.id.music_player_info_imageView).performClick();
        Activity info = followNext();
        assertEquals("MusicTrackInfoActivity", info.getClass().getSimpleName());
        // Tags are shown with a leading #, and the match is on the whole text.
        waitTrue("album, track and tag shown", () -> shows(info, FREE_ALBUM) && shows(info, "オープニング") && shows(info, "#音楽"));

        // a member follows the tag (item_seq 3)
        View follow = rowShowing(info.findViewById(R.id.tag_list), "#音楽").findViewById(R.id.follow_button_layout);
        follow.performClick();
        // The follow must both show its on state in the row and reach the server as item 3 in the
        // device's followed_tags.
        waitTrue("the follow shows and the stand-in records it", () -> follow.findViewById(R.id.follow_on_button_layout).getVisibility() == View.VISIBLE
                && device().get("followed_tags") != null && ((List<Object>) device().get("followed_tags")).contains(3));
    }

    /** From the contents home's music top: an album row lists its tracks in MusicTrackListFragment and a track row plays; a my-playlist row lists its tracks, and its menu deletes it (the top relists). */
    @Test
    public void musicTopRowsOpenTrackList() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        // Set before the first play, so this test expects no full player to open.
        Preference_setFirstPlayDone();
        // The seeded playlist holds only track 3102, so its track list must show that track and
        // not the other.
        seedMyPlaylist("わたしのリスト", 3102);
        MusicTopFragment music = openMusicTopFromContents(top);
        ListView albums = music.getView().findViewById(R.id.music_album_listView);
        View album = rowShowing(albums, FREE_ALBUM);
        // Unlike the side-menu path, an album row here opens MusicTrackListFragment, a ListView of
        // tracks.
        albums.performItemClick(album, albums.getPositionForView(album), 0);
        com.brinoren.sfs.tenant.module.music.renewal.fragment.MusicTrackListFragment list =
                current(top, com.brinoren.sfs.tenant.module.music.renewal.fragment.MusicTrackListFragment.class);
        ListView tracks = list.getView().findViewById(R.id.music_trackList_track_listView);
        // The row's adapter position is also used as its child index, which holds while the list's
        // first visible position is 0.
        int at = tracks.getPositionForView(rowShowing(tracks, "エンディング"));
        tracks.performItemClick(tracks.getChildAt(at), at, 0);
        // Playback must start and the same row must show its playing mark.
        waitTrue("the track plays and its row is marked", () -> serviceTitle(top, "エンディング")
                && tracks.getChildAt(at).findViewById(R.id.music_track_list_playing_imageView).getVisibility() == View.VISIBLE);

        // Back returns to the music top; its own-playlists list is then opened.
        top.onBackPressed();
        current(top, MusicTopFragment.class).getView().findViewById(R.id.music_contents_playlist_textView).performClick();
        // The music fragment found earlier is reused, as the back press brings that same instance
        // back as current.
        ListView mine = music.getView().findViewById(R.id.music_my_playlist_listView);
        View row = rowShowing(mine, "わたしのリスト");
        mine.performItemClick(row, mine.getPositionForView(row), 0);
        // The playlist's track list is a new MusicTrackListFragment, told apart from the album's
        // list by identity, its title and its single track.
        waitTrue("the playlist's tracks listed", () -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.music.renewal.fragment.MusicTrackListFragment
                && top.getCurrentFragment() != list && top.getCurrentFragment().getView() != null
                && findText(top.getCurrentFragment().getView(), "わたしのリスト") != null && findText(top.getCurrentFragment().getView(), "エンディング") != null
                && findText(top.getCurrentFragment().getView(), "オープニング") == null);

        // its owner's menu deletes it and closes the screen, and the music top (its target) relists my playlists without it
        top.getCurrentFragment().getView().findViewById(R.id.music_trackList_menu_imageView).performClick();
        choose(R.id.music_menu_text_delete_playlist_at_detail);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitTrue("deleted", () -> playlist(3601) == null
                && org.robolectric.shadows.ShadowToast.showedToast(top.getString(R.string.music_menu_text_delete_playlist_toast)));
        // Deleting closes the list and returns to the same music top instance, which then relists
        // with no playlists of its own.
        waitTrue("back on the music top", () -> top.getCurrentFragment() == music);
        waitTrue("my playlists relisted without it", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 0);
    }

    /** Posting from an album hands on to the fan-feed post screen with the album. */
    @Test
    public void postingOpensPostScreen() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // The post button sits in the detail header, which header() scrolls into view.
        header(detail.getView().findViewById(R.id.recycler_view)).findViewById(R.id.post_button).performClick();
        // The post screen is checked as a started intent, without running it.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the album's id; -1 as default means a missing extra fails the check.
        assertEquals(3001, next.getIntExtra(com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, -1));
    }

    // ------------------------------------------------------------------ rules

    /** A non-member: a members-only track goes to the member induce and does not play; download, add to playlist and posting are members only. */
    @Test
    public void nonMemberIsSentToSubscriptionForMembersOnlyActions() throws Exception {
        GlobalNaviActivity top = startTop();
        // No membership is set, so this device stays a non-member for the whole test.
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), MEMBERS_ALBUM);
        RecyclerView tracks = detail.getView().findViewById(R.id.recycler_view);
        // The members-only track of the members' album must send the user to the induce screen
        // instead of playing.
        trackRow(tracks, "挿入歌").findViewById(R.id.player_controller_layout).performClick();
        current(top, com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment.class);
        // Nothing plays even though the tap reached the play control.
        assertEquals(0, top.getMusicService().isPlaying());

        top.onBackPressed();
        // Each back press returns from the induce screen to the same detail instance, so the
        // tracks list found earlier stays valid.
        waitTrue("back on the album", () -> top.getCurrentFragment() == detail && detail.getView() != null);
        trackMenu(tracks, "テーマソング", R.id.music_menu_track_list_download);
        current(top, com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment.class);
        // The condition is never true, so this idles the full 2000 ms, giving any download time to
        // store a file before its absence is checked.
        AppDriver.idleUntil(() -> false, 2000);
        assertFalse(new com.brinoren.sfs.tenant.module.base.manager.FileManager(app).existLocalTrack(3002, 3201));

        top.onBackPressed();
        waitTrue("back on the album", () -> top.getCurrentFragment() == detail && detail.getView() != null);
        trackMenu(tracks, "テーマソング", R.id.music_menu_track_list_add_playlist);
        current(top, com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment.class);

        top.onBackPressed();
        waitTrue("back on the album", () -> top.getCurrentFragment() == detail && detail.getView() != null);
        // Posting is for members too; it must open the induce screen and start no post activity.
        header(tracks).findViewById(R.id.post_button).performClick();
        current(top, com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment.class);
        // Drains every intent started so far and fails if any was the post screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("the post screen opened for a non-member", started.getComponent().getClassName().endsWith("PostTopActivity"));
        }
    }

    /** A free track of a members' album plays for a non-member; the members-only one plays once a member. */
    @Test
    public void freeTrackPlaysForAllMembersOnlyForMembers() throws Exception {
        GlobalNaviActivity top = startTop();
        // Set before the first play, so the free track is expected to play straight into the mini
        // player.
        Preference_setFirstPlayDone();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), MEMBERS_ALBUM);
        // The free track of the members' album plays without membership.
        tapTrack(detail, "テーマソング");
        waitTrue("the free track plays for a non-member", () -> serviceTitle(top, "テーマソング")
                && detail.getView().findViewById(R.id.miniplayerbox).getVisibility() == View.VISIBLE);

        // Membership is switched on before the album is reopened, so the detail loads again with
        // member access.
        becomeMember();
        top.onBackPressed();
        // After the back press the current fragment is the pager again; its album page is found
        // afresh, as openMusicFromSideMenu does.
        MusicAlbumDetailFragment again = openAlbum(top, waitFor(() -> findAlbumPage(top)), MEMBERS_ALBUM);
        tapTrack(again, "挿入歌");
        waitTrue("the members-only track plays for a member", () -> serviceTitle(top, "挿入歌"));
    }

    /** Downloaded tracks play from the music top for members only; a lapsed member goes to the subscription flow. */
    @Test
    public void downloadedTrackPlaysForMembersOnly() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        Preference_setFirstPlayDone();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // The download is taken while a member, so the file exists for both halves of the test.
        trackMenu(detail.getView().findViewById(R.id.recycler_view), "オープニング", R.id.music_menu_track_list_download);
        com.brinoren.sfs.tenant.module.base.manager.FileManager files = new com.brinoren.sfs.tenant.module.base.manager.FileManager(app);
        waitTrue("the track file is stored", () -> files.existLocalTrack(3001, 3101) && org.robolectric.shadows.ShadowToast.showedToast(
                "オープニング" + top.getString(R.string.service_notification_message_download_completed)));

        MusicTopFragment music = openMusicTopFromContents(top);
        waitTrue("albums listed", () -> shows(top, FREE_ALBUM));
        music.getView().findViewById(R.id.music_contents_download_textView).performClick();
        ListView downloads = music.getView().findViewById(R.id.music_download_listView);
        View row = rowShowing(downloads, "オープニング");
        downloads.performItemClick(row, downloads.getPositionForView(row), 0);
        waitTrue("the member plays the downloaded track", () -> serviceTitle(top, "オープニング"));
        // Stops the first playback, so the isPlaying check at the end reflects only the lapsed
        // member's tap.
        top.getMusicService().finishMediaPlayer();

        // the membership lapses
        device().put("member", false);
        // The app's cached subscription status is removed, so the lapse is not hidden by the
        // status cached while a member.
        SubscriptionStatusInAppTaskWrapper.removeCache();
        // Leaves the music top so the next visit builds it again with the lapsed status.
        top.onBackPressed();
        MusicTopFragment lapsed = openMusicTopFromContents(top);
        waitTrue("albums listed", () -> shows(top, FREE_ALBUM));
        lapsed.getView().findViewById(R.id.music_contents_download_textView).performClick();
        ListView downloads2 = lapsed.getView().findViewById(R.id.music_download_listView);
        View row2 = rowShowing(downloads2, "オープニング");
        downloads2.performItemClick(row2, downloads2.getPositionForView(row2), 0);
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // The started class name is stripped of its package, for example
        // ".x.SubscriptionFlowActivity" becomes "SubscriptionFlowActivity".
        assertEquals("SubscriptionFlowActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The tap must not have started playback of the downloaded file.
        assertEquals(0, top.getMusicService().isPlaying());
    }

    /** Closing the mini player ends the playback: the bar hides, the service stops, and its progress reports (sent on the main thread) stop too. */
    @Test
    public void closingMiniPlayerStopsPlaybackAndReports() throws Exception {
        GlobalNaviActivity top = startTop();
        Preference_setFirstPlayDone();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        tapTrack(detail, "オープニング");
        View mini = detail.getView().findViewById(R.id.miniplayerbox);
        // The mini player shows only after the service plays; the first-play preference above
        // keeps the full player from opening.
        waitTrue("the mini player shows", () -> serviceTitle(top, "オープニング") && mini.getVisibility() == View.VISIBLE);
        // The listener is registered only once playback runs, so slot 0 counts only reports made
        // while playing.
        final int[] reports = countProgressReports(top);
        waitTrue("progress is reported while playing", () -> reports[0] > 0);
        // Every report so far must have been made on the main looper.
        assertEquals("progress reported from the timer's own thread", 0, reports[1]);

        detail.getView().findViewById(R.id.mini_player_close_btn).performClick();
        waitTrue("the mini player hides", () -> mini.getVisibility() != View.VISIBLE);
        assertEquals(0, top.getMusicService().isPlaying());
        // Reset after the close, then a full 1500 ms of idling, so any timer still running would
        // add reports.
        reports[0] = 0;
        AppDriver.idleUntil(() -> false, 1500);
        assertEquals("progress still reported after the player was closed", 0, reports[0]);
    }

    /** A live or special-news player stops the music with the stop command: the player stops and so do its progress reports. */
    @Test
    public void stopCommandStopsPlaybackAndReports() throws Exception {
        GlobalNaviActivity top = startTop();
        Preference_setFirstPlayDone();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        tapTrack(detail, "オープニング");
        waitTrue("the track plays", () -> serviceTitle(top, "オープニング"));
        final int[] reports = countProgressReports(top);
        waitTrue("progress is reported while playing", () -> reports[0] > 0);

        // Cleared first, so the next started service is the one the stop command starts.
        shadowOf(app).clearStartedServices();
        SFSMusicPlayerService.musicStopCommand(app);
        // Robolectric records started services without running them, so the recorded intent is
        // handed to the player's onStartCommand with flags 0 and start id 1.
        player.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);    // as Android delivers it
        // The player must already be stopped once the command has been handled.
        assertEquals(0, top.getMusicService().isPlaying());
        reports[0] = 0;
        AppDriver.idleUntil(() -> false, 1500);
        assertEquals("progress still reported after the player was stopped", 0, reports[0]);
    }

    /** The download URL answered empty: nothing plays, and the player still takes the track asked for next. */
    @Test
    public void emptyDownloadUrlLeavesPlayerFree() throws Exception {
        GlobalNaviActivity top = startTop();
        Preference_setFirstPlayDone();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // Counts the app's getDownloadURL requests and sets the answer for each.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        standIns.api.register("getDownloadURL", req -> {
            Map<String, Object> answer = new java.util.LinkedHashMap<>();
            // The first request gets an empty url, every later one a playable path with a 30 s
            // duration.
            answer.put("url", asked.incrementAndGet() == 1 ? "" : "/media/track3102.wav?duration=30");
            // download_no follows the request count, 1 for the first request.
            answer.put("download_no", asked.get());
            return answer;
        });
        tapTrack(detail, "オープニング");
        waitTrue("the URL asked", () -> asked.get() == 1);
        // The condition is never true, so this idles the full 1000 ms before asserting that
        // nothing plays.
        AppDriver.idleUntil(() -> false, 1000);
        assertEquals(0, top.getMusicService().isPlaying());
        // The next request gets a real url, and its track must play, so the empty answer left the
        // player able to take it.
        tapTrack(detail, "エンディング");
        waitTrue("the track asked for next plays", () -> serviceTitle(top, "エンディング"));
    }

    /** A track whose source cannot be set is passed over as a player error is: the album's next track plays. */
    @Test
    public void trackThatCannotBeSetGoesOnToNext() throws Exception {
        GlobalNaviActivity top = startTop();
        Preference_setFirstPlayDone();
        // setDataSource with this exact url, built from the server's port, now throws IOException;
        // it must be registered before the tap that plays that track.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:"
                + standIns.api.getPort() + "/media/track3101.wav?duration=30"), new java.io.IOException("unreachable"));
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        tapTrack(detail, "オープニング");
        // The album's next track plays once the first cannot be set.
        waitTrue("the next track plays", () -> serviceTitle(top, "エンディング"));
    }

    /** Playing a track requests the audio focus for the player, so focus changes reach it. */
    @Test
    public void playingRequestsAudioFocus() throws Exception {
        GlobalNaviActivity top = startTop();
        Preference_setFirstPlayDone();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        tapTrack(detail, "オープニング");
        waitTrue("the track plays", () -> serviceTitle(top, "オープニング"));
        // Robolectric's AudioManager shadow records the last focus request.
        org.robolectric.shadows.ShadowAudioManager audio = shadowOf((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE));
        assertNotNull("no audio focus requested", audio.getLastAudioFocusRequest());
        // The focus listener must be the player service instance itself, so focus changes go to
        // the player.
        assertEquals(player, audio.getLastAudioFocusRequest().listener);
    }

    /** The music opened and left with nothing played: the player service ends (as Android ends it once unbound) without a crash. */
    @Test
    public void playerServiceEndsWithNothingPlayed() throws Exception {
        GlobalNaviActivity top = startTop();
        // The music top opens without any track being played.
        openMusicFromSideMenu(top);
        assertEquals(0, top.getMusicService().isPlaying());
        // onDestroy is called directly, as the end of a service that was only bound; the test
        // passes if it throws nothing.
        player.onDestroy();
    }

    /** Making a playlist refuses an empty or blank title (nothing is sent). */
    @Test
    public void playlistRefusesEmptyOrBlankTitle() throws Exception {
        GlobalNaviActivity top = startTop();
        becomeMember();
        MusicAlbumDetailFragment detail = openAlbum(top, openMusicFromSideMenu(top), FREE_ALBUM);
        // Opens the create screen from a track's add-to-playlist menu, as memberCreatesPlaylist
        // does.
        trackMenu(detail.getView().findViewById(R.id.recycler_view), "オープニング", R.id.music_menu_track_list_add_playlist);
        current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicSelectPlaylistV2Fragment.class)
                .getView().findViewById(R.id.music_add_button_textView).performClick();
        com.brinoren.sfs.tenant.module.music.fragment.MusicCreatePlaylistFragment create =
                current(top, com.brinoren.sfs.tenant.module.music.fragment.MusicCreatePlaylistFragment.class);
        waitTrue("the track is on the new list", () -> shows(top, "オープニング"));
        // The playlist count before any save attempt, compared with the count afterwards.
        int before = ((List<Object>) standIns.api.getData().get("playlists")).size();
        RoboMenu menu = new RoboMenu(top);
        create.onCreateOptionsMenu(menu, top.getMenuInflater());

        // The title field is still empty, so this save must show the empty-title toast.
        menu.findItem(R.id.fanfeed_menu_btn_activity).getActionView().performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(top.getString(R.string.music_create_playlist_title_error_toast)));
        ((TextView) create.getView().findViewById(R.id.music_create_playlist_title_editText)).setText(" \u3000 ");
        menu.findItem(R.id.fanfeed_menu_btn_activity).getActionView().performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(top.getString(R.string.music_create_playlist_error_space_only_title)));
        // The condition is never true, so this idles the full 1500 ms to let any request that went
        // out reach the server.
        AppDriver.idleUntil(() -> false, 1500);
        assertEquals(before, ((List<Object>) standIns.api.getData().get("playlists")).size());
        // The create screen must still be current, so neither refusal left it.
        assertTrue(top.getCurrentFragment() == create);
    }

    /** A maintenance answer on the music top shows the maintenance dialog; a non-member's playlist tab shows "no playlists" without asking. */
    @Test
    public void musicTopMaintenanceAndNonMemberPlaylists() throws Exception {
        GlobalNaviActivity top = startTop();
        MusicTopFragment music = openMusicTopFromContents(top);
        waitTrue("albums listed", () -> shows(top, FREE_ALBUM));
        // The device is not a member, so the playlist tab must show no data without asking for
        // playlists.
        music.getView().findViewById(R.id.music_contents_playlist_textView).performClick();
        AppDriver.idleUntil(() -> false, 1500);
        assertEquals(View.VISIBLE, music.getView().findViewById(R.id.music_playlist_no_data_layout).getVisibility());
        // The own-playlist list never gets an adapter, which shows no request was answered into
        // it.
        assertEquals(null, ((ListView) music.getView().findViewById(R.id.music_my_playlist_listView)).getAdapter());

        top.onBackPressed();
        // The server's maintenance section is switched on before the music top opens again, so its
        // requests get the maintenance answer.
        standIns.api.section("maintenance").put("enabled", true);
        openMusicTopFromContents(top);
        // The dialog is found among the top's fragments rather than as a window.
        waitTrue("the maintenance dialog shows", () -> {
            for (Fragment f : top.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.brinoren.sfs.common.ui.dialog.renewal.MaintenanceV4Dialog) return true;
            }
            return false;
        });
        // Under maintenance the album list stays empty.
        assertFalse(shows(top, FREE_ALBUM));
    }

    /**
     * Sets the music first-play preference to 0. Tests call it before their first play, unlike
     * freeTrackPlaysWithFullAndMiniPlayer, which expects the full player to open on its first
     * play.
     */
    private static void Preference_setFirstPlayDone() {
        com.brinoren.sfs.common.core.Preference.setMusicPlayFirstTime(0);
    }

    /**
     * Same search as openMusicFromSideMenu's wait: returns the pager's album page child once it
     * has a view, else null, so it can serve as a waitFor supplier.
     */
    private static MusicAlbumFragment findAlbumPage(GlobalNaviActivity top) {
        Fragment current = top.getCurrentFragment();
        if (current == null || current.getView() == null) return null;
        for (Fragment f : current.getChildFragmentManager().getFragments()) {
            if (f instanceof MusicAlbumFragment && f.getView() != null) return (MusicAlbumFragment) f;
        }
        return null;
    }
}
