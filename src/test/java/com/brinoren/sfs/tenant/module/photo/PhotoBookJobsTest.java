/*
 * Robolectric tests drive the tenant app from its top screen through the photo album, custom
 * album, photo package and book screens. They check both what the screens show and what reached
 * the API data held by standIns. Helpers build each flow: top() starts the app and can mark the
 * device as a member, the tap helpers click views found by their shown text, and waitText and
 * waitFragment poll through AppDriver.idleUntil for up to WAIT, scrolling lists on each round.
 * Tests edit standIns.api's data before or during a flow to set up members-only, vanished or
 * maintenance cases, then read it back to see what the app sent.
 */
package com.brinoren.sfs.tenant.module.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.brinoren.sfs.common.ui.dialog.renewal.MaintenanceV4Dialog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.book.activity.BookPlayerActivity;
import com.brinoren.sfs.tenant.module.book.activity.renewal.BookNextStoryActivity;
import com.brinoren.sfs.tenant.module.book.fragment.BookDetailV2Fragment;
import com.brinoren.sfs.tenant.module.book.fragment.renewal.BookTopFragment;
import com.brinoren.sfs.tenant.module.book.view.BookSeekBarView;
import com.brinoren.sfs.tenant.module.inappbilling.activity.renewal.EachTimePurchaseActivity;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.photo.activity.PhotoPlayerActivity;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoCreateCustomAlbumFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoCustomAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoCustomAlbumFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoSelectCustomAlbumFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoSelectInAlbumFragment;
import com.brinoren.sfs.tenant.module.picspackage.activity.PicsPackageLibraryPlayActivity;
import com.brinoren.sfs.tenant.module.picspackage.activity.PicsPackagePostingActivity;
import com.brinoren.sfs.tenant.module.picspackage.activity.PicsPackageTopActivity;
import com.brinoren.sfs.tenant.module.vod.renewal.dialog.AddCollectionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo albums, custom albums, the photo package, books; and the membership gates they rest on. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PhotoBookJobsTest {
    /**
     * Time limit given to AppDriver.idleUntil and followNext wherever a condition is expected to
     * become true. The short waits of 300 to 2000 have a condition that is always false, so they
     * only let the app's queued work run for that long.
     */
    private static final long WAIT = 30000;
    /**
     * Set up anew in setUp and stopped in tearDown. Tests reach into its api to seed records, flip
     * member and maintenance flags, and inspect what the app registered.
     */
    private StandIns standIns;
    /**
     * Used for string resources, so titles match the app's own text, and for the device id that
     * keys the device record in the API data.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new StandIns for each test, paired with the stop in tearDown.
        standIns = new StandIns();
        // Robolectric's application object for the test.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so the StandIns set up for that test is
        // always stopped.
        standIns.stop();
    }

    // ------------------------------------------------------------------ helpers

    private GlobalNaviActivity top(boolean member) {
        // no first-start description pages: they would come up over the screens under test
        standIns.api.section("appstart").put("appstart_images", new ArrayList<>());
        // Clearing appstart_images in the line above happens before the start, because the start
        // screen is what would read them.
        GlobalNaviActivity top = (GlobalNaviActivity) AppDriver.startTop(standIns);
        if (member) {
            // The device record is found by the same id the app reports through DeviceHelper. It
            // is only marked as a member after the top screen has started.
            standIns.api.getDevice(DeviceHelper.getDeviceId(app)).put("member", true);
        }
        return top;
    }

    /** Opens the side menu with the header button and taps the row with this title. */
    private static void sideMenuRow(GlobalNaviActivity top, String title) {
        // The header button opens the side menu. The rows are searched right after, with no wait
        // for the drawer.
        top.findViewById(R.id.global_navi_header_menu_button).performClick();
        SideMenu menu = (SideMenu) top.findViewById(R.id.global_navi_side_menu);
        ListView list = menu.getMenuListView();
        // (the drawer's slide is not animated here, so its rows are looked up without regard to the drawer's state)
        View[] row = new View[1];
        // row is a one-element array so the lambda can hand the found row out. On each poll round,
        // menuRow either finds the row, or scrollMenu moves the list and returns false so polling
        // goes on. The assert fails only if WAIT passes without a match.
        assertTrue("no side menu row " + title, AppDriver.idleUntil(() -> (row[0] = menuRow(list, title)) != null || scrollMenu(list), WAIT));
        // performItemClick, not performClick, so the list's item listener gets the row's adapter
        // position and id, as a real tap on a row does.
        int position = list.getPositionForView(row[0]);
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
    }

    /** Scrolls the menu on by a few rows (back to the top at its end), as a person looks for a row. */
    private static boolean scrollMenu(ListView list) {
        // last is the adapter position just past the last attached row. For example, with first
        // visible 0, 8 children and 12 items, last is 8 and the selection moves to 7. With first
        // visible 7, 5 children and 12 items, last is 12, which is not below 12, so the list goes
        // back to 0.
        int last = list.getFirstVisiblePosition() + list.getChildCount();
        list.setSelection(last < list.getCount() ? last - 1 : 0);
        // Always false: this method only moves the list, so the polling condition stays false
        // until menuRow finds the row.
        return false;
    }

    /**
     * Looks only at the attached children, that is the rows laid out now, and returns the direct
     * child row that contains a visible TextView with exactly this title.
     */
    private static View menuRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Gathers the trimmed, non-empty text of every visible TextView under view, depth first in
     * child order. Assertions check membership in this list, and failure messages print it.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing under it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText extends TextView, so typed text is collected too, while blank labels are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Depth-first, pre-order search for the first visible TextView whose trimmed text equals text
     * exactly, not as a substring. It returns null if none is found. Subtrees under hidden views
     * are skipped, as in collect.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the text, scrolling the lists down (and back to the top at their end) as a person looks for it. */
    private static void waitText(Activity activity, String text) {
        // The decor view covers the whole activity window, so the side menu and the screens under
        // the current one are searched as well.
        View root = activity.getWindow().getDecorView();
        assertTrue("\"" + text + "\" never showed: " + AppDriver.visibleTexts(activity),
                AppDriver.idleUntil(() -> find(root, text) != null || scrollLists(root), WAIT));
    }

    /**
     * Moves every visible list that has an adapter by half its height, or back to the top once it
     * can no longer scroll down. It does not look inside a list for further lists. It always
     * returns false so it can sit in a polling condition.
     */
    private static boolean scrollLists(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            // Half the height, but at least 1 pixel, so a list not yet laid out still moves. A
            // list 800 high scrolls by 400.
            if (list.canScrollVertically(1)) list.scrollBy(0, Math.max(1, list.getHeight() / 2));
            else list.scrollToPosition(0);
        } else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            // Same rule for a ListView: scrollListBy moves it down, and setSelection(0) brings it
            // back to the top when it is at the end.
            if (list.canScrollList(1)) list.scrollListBy(Math.max(1, list.getHeight() / 2));
            else list.setSelection(0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }

    /** Taps the text as a person does: the nearest view that reacts to a click. */
    private static void tap(Activity activity, String text) {
        // The view is looked up again after the wait, because the lambda in waitText keeps no
        // reference to the match.
        waitText(activity, text);
        // Searches the whole window, so with equal titles on several screens the first match in
        // depth-first order is the one tapped.
        tapView(find(activity.getWindow().getDecorView(), text), text);
    }

    /** Taps the text inside the screen (fragment) shown now, not in the side menu or the screens under it. */
    private static void tapOnScreen(GlobalNaviActivity top, String text) {
        // Searches only the current fragment's view and does not scroll, so a title also present
        // in the side menu or in a screen under this one can't be picked by mistake.
        assertTrue("\"" + text + "\" never showed", AppDriver.idleUntil(() -> find(top.getCurrentFragment().getView(), text) != null, WAIT));
        tapView(find(top.getCurrentFragment().getView(), text), text);
    }

    private static void tapView(View view, String text) {
        // Climbs from the text view to the nearest ancestor with a click listener, since the label
        // itself usually has none.
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            // ListView rows are clicked through the list's item listener rather than their own, so
            // a ListView parent ends the climb with an item click at that row's position.
            if (parent instanceof ListView) {
                ListView list = (ListView) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Lets the work posted by the click run before the caller goes on.
                AppDriver.idleUntil(() -> false, 300);
                return;
            }
            // The root's parent is not a View, so reaching it without finding a listener fails the
            // test.
            if (!(parent instanceof View)) throw new AssertionError("nothing to tap at " + text);
            view = (View) parent;
        }
        // Click on the first ancestor that has a listener, then the same short idle as in the list
        // branch.
        view.performClick();
        AppDriver.idleUntil(() -> false, 300);
    }

    /** Taps the item with this title in the popup menu on screen. */
    private static void popupItem(String title) {
        // Gives the popup opened by the preceding menu-button click time to be created and shown.
        AppDriver.idleUntil(() -> false, 300);
        // Robolectric's shadow application records the most recent PopupWindow. A stale one that
        // is no longer showing fails the next assert.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup menu is showing", window != null && window.isShowing());
        ListView list = findList(window.getContentView());
        // Matches on String.valueOf of each adapter item, so the item's toString must equal the
        // title exactly.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The child index is the adapter position minus the first visible position, so the
                // item must be laid out on screen for getChildAt to return its row.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                AppDriver.idleUntil(() -> false, 300);
                return;
            }
        }
        // Reached only when no adapter item's text matched the title.
        throw new AssertionError("no popup item " + title);
    }

    /**
     * Depth-first search for the first ListView in the popup's content, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that shows this text. */
    private static View rowView(Activity activity, String text) {
        // Climbs from the matched TextView to the item view whose direct parent is a RecyclerView,
        // so the text must sit inside a RecyclerView row.
        waitText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * The visible texts of that whole row, used to check the badges and prices shown next to a
     * title.
     */
    private static List<String> rowTexts(Activity activity, String text) {
        return texts(rowView(activity, text));
    }

    /**
     * isInstance lets subclasses count. The fragment is read again after the wait, so it is the
     * one current when the condition held.
     */
    private static Fragment waitFragment(GlobalNaviActivity top, Class<?> cls) {
        assertTrue("never reached " + cls.getSimpleName() + ", at " + top.getCurrentFragment(),
                AppDriver.idleUntil(() -> cls.isInstance(top.getCurrentFragment()), WAIT));
        return top.getCurrentFragment();
    }

    /**
     * Side menu book row, then the book top, then the series, then its detail. The wait for 第3巻
     * makes sure the last volume row the tests use has loaded.
     */
    private GlobalNaviActivity bookDetail(boolean member) {
        GlobalNaviActivity top = top(member);
        sideMenuRow(top, app.getString(R.string.title_activity_book_top));
        waitFragment(top, BookTopFragment.class);
        tap(top, "サンプルコミック");
        waitFragment(top, BookDetailV2Fragment.class);
        waitText(top, "第3巻");
        return top;
    }

    /**
     * Opens the photo row of the side menu and taps the album with this title. The wait ends once
     * the album detail fragment is current.
     */
    private GlobalNaviActivity photoAlbum(boolean member, String album) {
        GlobalNaviActivity top = top(member);
        sideMenuRow(top, app.getString(R.string.contents_category_name_photo));
        tap(top, album);
        waitFragment(top, PhotoAlbumDetailFragment.class);
        return top;
    }

    // ------------------------------------------------------------------ jobs

    /** The photo row of the side menu lists the albums; an album shows its photos; a photo opens full screen. */
    @Test
    public void albumOpensAndPhotoShowsFullScreen() {
        // A member opening スチル集, the album with スチル1 and スチル2.
        GlobalNaviActivity top = photoAlbum(true, "スチル集");
        waitText(top, "スチル1");
        tap(top, "スチル2");
        // The activity started by the tap on the photo, as returned by AppDriver.followNext.
        Activity player = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(player), player instanceof PhotoPlayerActivity);
        List<String> shown = AppDriver.visibleTexts(player);
        // The viewer shows the photo's title and its position as 2/2, the second of the album's
        // two photos.
        assertTrue(shown.toString(), shown.contains("スチル2") && shown.contains("2/2"));
    }

    /**
     * A photo's menu adds it to a new custom album, where another photo of the album joins it (created with the
     * first photo's image as thumbnail); the custom album page lists the album and its detail opens its photos.
     */
    @Test
    public void createdCustomAlbumTakesPhotoAndListsIt() {
        // The create screen already holds スチル1, chosen from its menu in createCustomAlbumScreen.
        GlobalNaviActivity top = createCustomAlbumScreen();
        top.findViewById(R.id.photo_create_custom_album_add_photo).performClick();
        waitFragment(top, PhotoSelectInAlbumFragment.class);
        // tapOnScreen, because the album detail below the selection screen lists the same titles.
        tapOnScreen(top, "スチル2");
        waitFragment(top, PhotoCreateCustomAlbumFragment.class);
        waitText(top, "スチル2");
        ((EditText) top.findViewById(R.id.photo_create_custom_album_title)).setText("旅の写真");
        top.findViewById(R.id.photo_create_custom_album_save).performClick();

        // the screen goes back once the server has answered, so the stand-in has the whole album by then
        waitFragment(top, PhotoAlbumDetailFragment.class);
        // Polls, because the record may be read before the data has it.
        assertTrue("the album was not registered", AppDriver.idleUntil(() -> customAlbum("旅の写真") != null, WAIT));
        Map<String, Object> album = customAlbum("旅の写真");
        // Photo ids in the order the photos were chosen: スチル1 (4101) from the menu first, then
        // スチル2 (4102) through the add button.
        assertEquals("[4101, 4102]", String.valueOf(album.get("photo_ids")));
        // A non-null image on the record is taken as proof that the thumbnail upload reached the
        // server.
        assertNotNull("no thumbnail was uploaded", album.get("image"));

        sideMenuRow(top, app.getString(R.string.contents_category_name_photo));
        // Going through the side menu photo row again brings back the pager with its tabs.
        waitFragment(top, GlobalNaviActivity.ModuleTopPagerFragment.class);
        // Gives the pager time to lay out its tabs before they are read.
        AppDriver.idleUntil(() -> false, 500);
        // The TabLayout is the first child of the pager fragment's view. Tab 1 must be the custom
        // album tab; the next line taps it through the second child of the tab strip
        // (tabs.getChildAt(0)).
        TabLayout tabs = (TabLayout) ((ViewGroup) top.getCurrentFragment().getView()).getChildAt(0);
        assertEquals(app.getString(R.string.contents_category_name_custom_album), String.valueOf(tabs.getTabAt(1).getText()));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        tap(top, "旅の写真");
        waitFragment(top, PhotoCustomAlbumDetailFragment.class);
        waitText(top, "スチル1");
        // tapOnScreen, so the photo is taken from the custom album detail and not from the album
        // detail still in the back stack.
        tapOnScreen(top, "スチル2");
        Activity player = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(player), player instanceof PhotoPlayerActivity);
        List<String> shown = AppDriver.visibleTexts(player);
        // 2/2 here shows that the custom album holds exactly the two chosen photos.
        assertTrue(shown.toString(), shown.contains("スチル2") && shown.contains("2/2"));
    }

    /** A photo's menu adds it to one of my custom albums, whose detail then shows it after the earlier photo. */
    @Test
    public void photoAddedToMyCustomAlbum() {
        GlobalNaviActivity top = top(true);
        // A custom album record in the same field layout the API data uses. It carries the
        // device's membership_number so it counts as one of mine, and already holds photo 4101.
        Map<String, Object> mine = new HashMap<>();
        mine.put("custom_album_id", 4601);
        mine.put("membership_number", standIns.api.getDevice(DeviceHelper.getDeviceId(app)).get("membership_number"));
        mine.put("title", "マイアルバム");
        mine.put("caption", "");
        mine.put("thumbnail_kind", 0);
        mine.put("photo_ids", new ArrayList<>(Arrays.asList(4101)));
        mine.put("update_date", "2026/01/12 12:00:00");
        ((List<Object>) standIns.api.getData().get("custom_albums")).add(0, mine);

        sideMenuRow(top, app.getString(R.string.contents_category_name_photo));
        tap(top, "スチル集");
        waitFragment(top, PhotoAlbumDetailFragment.class);
        // The menu button inside the row that shows スチル2, not in the first row on screen.
        rowView(top, "スチル2").findViewById(R.id.menu_button).performClick();
        // The popup item is matched by its exact label.
        popupItem("カスタムアルバムに追加");
        waitFragment(top, PhotoSelectCustomAlbumFragment.class);
        tap(top, "マイアルバム");
        waitFragment(top, PhotoAlbumDetailFragment.class); // (on the server's answer: the stand-in is done with the album)
        // The check reads the map that was added to the data list, so it passes only if the
        // server's update is applied to that same record, appending 4102 after 4101.
        assertTrue("the photo was not added: " + mine.get("photo_ids"),
                AppDriver.idleUntil(() -> String.valueOf(mine.get("photo_ids")).equals("[4101, 4102]"), WAIT));
    }

    /** A custom album without a title is refused: the message shows and nothing is registered. */
    @Test
    public void customAlbumWithoutTitleIsRefused() {
        // Count taken before the flow, to show afterwards that saving without a title added no
        // record.
        int before = ((List<?>) standIns.api.getData().get("custom_albums")).size();
        GlobalNaviActivity top = createCustomAlbumScreen();
        // Save with the title field left empty.
        top.findViewById(R.id.photo_create_custom_album_save).performClick();
        // A fixed wait, so any request the save might send has time to land before the count is
        // compared.
        AppDriver.idleUntil(() -> false, 2000);
        // The refusal is a toast carrying the validation message.
        assertEquals(app.getString(R.string.playlist_custom_album_title_validation_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((List<?>) standIns.api.getData().get("custom_albums")).size());
        // The create screen stays current after the refusal.
        assertTrue(top.getCurrentFragment() instanceof PhotoCreateCustomAlbumFragment);
    }

    /** A member's photo menu → add to custom album → new album: the create screen, holding that photo. */
    private GlobalNaviActivity createCustomAlbumScreen() {
        GlobalNaviActivity top = photoAlbum(true, "スチル集");
        // Opens the menu of the スチル1 row. The popup item then leads to the album selection screen.
        rowView(top, "スチル1").findViewById(R.id.menu_button).performClick();
        popupItem("カスタムアルバムに追加");
        waitFragment(top, PhotoSelectCustomAlbumFragment.class);
        // On the selection screen this button starts a new custom album instead of choosing an
        // existing one.
        top.findViewById(R.id.music_add_button_textView).performClick();
        waitFragment(top, PhotoCreateCustomAlbumFragment.class);
        waitText(top, "スチル1");
        return top;
    }

    /**
     * First custom album whose title equals title, read live from the API data, or null if there
     * is none.
     */
    private Map<String, Object> customAlbum(String title) {
        for (Object o : (List<?>) standIns.api.getData().get("custom_albums")) {
            if (title.equals(((Map<?, ?>) o).get("title"))) return (Map<String, Object>) o;
        }
        return null;
    }

    /**
     * From my photo post (side menu profile → my posts → the post → its contents button) the photo package
     * lists the albums; an album downloads into the library, plays there as a slideshow, and its photo is posted.
     */
    @Test
    public void photoPackageDownloadsPlaysAndPosts() {
        Activity pics = picsPackageTop();
        // The download button of the ListView row for スチル集 on the package top.
        rowOf(pics, "スチル集").findViewById(R.id.picspackage_top_download_list_download).performClick();
        // Once the download ends, the library entry shows the album title with its photo count,
        // and tapping it starts playback.
        tap(pics, "スチル集（2枚）");
        Activity play = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(play), play instanceof PicsPackageLibraryPlayActivity);
        ViewPager pager = (ViewPager) play.findViewById(R.id.picspackage_library_play_view_pager);
        // Item index before the slideshow runs. Nothing touches the pager afterwards, so a change
        // shows it advanced on its own.
        int first = pager.getCurrentItem();
        assertTrue("the slideshow did not move on", AppDriver.idleUntil(() -> pager.getCurrentItem() != first, WAIT));

        // The float menu button on the player opens the posting screen.
        play.findViewById(R.id.picspackage_library_play_btn_float_menu).performClick();
        Activity posting = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(posting), posting instanceof PicsPackagePostingActivity);
        ((EditText) posting.findViewById(R.id.picspackage_posting_body_text)).setText("お気に入りの一枚");
        posting.findViewById(R.id.picspackage_posting_post).performClick();
        assertTrue("the post never reached the feed", AppDriver.idleUntil(() -> feed("お気に入りの一枚") != null, WAIT));
        // The new feed entry has feed_type 3, the same type picsPackageTop gives the seeded photo
        // post.
        assertEquals(3, ((Number) feed("お気に入りの一枚").get("feed_type")).intValue());
        // The posting screen finishes after the post.
        assertTrue(AppDriver.idleUntil(posting::isFinishing, WAIT));
    }

    /** A members-only album needs the membership to download: once it has lapsed, the purchase flow opens and nothing downloads. */
    @Test
    public void lapsedMemberMembersOnlyAlbumGoesToPurchase() {
        Activity pics = picsPackageTop();
        // Membership is revoked only after reaching the package top as a member, so the lapse is
        // met at download time.
        standIns.api.getDevice(DeviceHelper.getDeviceId(app)).put("member", false);
        // Drops the kept subscription status, so the download check does not rest on the status
        // read while still a member.
        SubscriptionStatusInAppTaskWrapper.removeCache();
        rowOf(pics, "会員限定フォト").findViewById(R.id.picspackage_top_download_list_download).performClick();
        Activity next = AppDriver.followNext(WAIT);
        assertNotNull("the purchase flow did not open", next);
        // Compared by simple name, as the class is not imported here.
        assertEquals("SubscriptionFlowActivity", next.getClass().getSimpleName());
        // Time for any download to run before checking that no library entry for the members-only
        // album appeared.
        AppDriver.idleUntil(() -> false, 2000);
        // Checks the album that was tapped: 会員限定フォト with its photo count appended never shows in
        // the library.
        assertTrue(AppDriver.visibleTexts(pics).toString(), find(pics.getWindow().getDecorView(), "会員限定フォト（2枚）") == null);
    }

    /** A member's photo post, opened from my posts, leads to the photo package top. */
    private Activity picsPackageTop() {
        GlobalNaviActivity top = top(true);
        // The device's record gives the membership number, so the seeded post is one of mine.
        Map<String, Object> me = standIns.api.getDevice(DeviceHelper.getDeviceId(app));
        // A feed_type 3 post of photo 4101 from the 4001 group, placed first in the feeds list.
        // Its contents button is what leads to the photo package.
        Map<String, Object> post = new HashMap<>();
        post.put("article_no", 6101);
        post.put("feed_type", 3);
        post.put("membership_number", me.get("membership_number"));
        post.put("body_text", "スチル集から一枚");
        post.put("photos", new ArrayList<>(Arrays.asList("/img/photo4101.png")));
        post.put("tags", new ArrayList<>());
        post.put("members_only_flg", 0);
        post.put("article_date", "2026/01/13 12:00:00");
        post.put("contents_id", 4101);
        post.put("composed_contents_id", 4001);
        ((List<Object>) standIns.api.getData().get("feeds")).add(0, post);

        // The profile post list sits in the side menu, so the menu is opened and the button
        // awaited before the click.
        top.findViewById(R.id.global_navi_header_menu_button).performClick();
        AppDriver.idleUntil(() -> top.findViewById(R.id.my_profile_post_list) != null, WAIT);
        top.findViewById(R.id.my_profile_post_list).performClick();
        // followNext gives each next activity in turn: my posts, then the post detail, then the
        // package top.
        Activity myFeeds = AppDriver.followNext(WAIT);
        assertNotNull("my posts did not open", myFeeds);
        tap(myFeeds, "スチル集から一枚");
        Activity detail = AppDriver.followNext(WAIT);
        assertNotNull("the post did not open", detail);
        detail.findViewById(R.id.fanfeed_detail_btn_category_detail).performClick();
        Activity pics = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(pics), pics instanceof PicsPackageTopActivity);
        return pics;
    }

    /**
     * First feed entry whose body_text equals body, read live from the API data, or null if there
     * is none.
     */
    private Map<String, Object> feed(String body) {
        for (Object o : (List<?>) standIns.api.getData().get("feeds")) {
            if (body.equals(((Map<?, ?>) o).get("body_text"))) return (Map<String, Object>) o;
        }
        return null;
    }

    /** The list (ListView) row that shows this text. */
    private static View rowOf(Activity activity, String text) {
        // Like rowView, but it climbs to the child of a ListView, the list type of the package top
        // screens.
        waitText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
        return view;
    }

    /** The book row of the side menu lists the data's books. */
    @Test
    public void bookListShowsBooks() {
        // A non-member, since listing books needs no membership.
        GlobalNaviActivity top = top(false);
        sideMenuRow(top, app.getString(R.string.title_activity_book_top));
        waitFragment(top, BookTopFragment.class);
        waitText(top, "サンプルコミック");
    }

    /** A series shows its volumes, with the free badge and the each-time price badge for a non-member. */
    @Test
    public void seriesShowsVolumesWithBadges() {
        GlobalNaviActivity top = bookDetail(false);
        waitText(top, "サンプルコミック");
        // 第1巻 carries the 無料 badge.
        List<String> free = rowTexts(top, "第1巻");
        assertTrue(free.toString(), free.contains("無料"));
        List<String> membersOnly = rowTexts(top, "第2巻");
        // 第2巻 is members-only, so it shows neither the 無料 badge nor the ¥400 price.
        assertTrue(membersOnly.toString(), !membersOnly.contains("無料") && !membersOnly.contains("¥400"));
        List<String> eachTime = rowTexts(top, "第3巻");
        // 第3巻 is an each-time volume, showing the 都度 badge with its ¥400 price.
        assertTrue(eachTime.toString(), eachTime.contains("都度") && eachTime.contains("¥400"));
    }

    /** A free volume opens for a non-member and turns its pages, in portrait and in landscape (spreads). */
    @Test
    public void freeBookTurnsPagesInPortraitAndLandscape() {
        GlobalNaviActivity top = bookDetail(false);
        tap(top, "第1巻");
        Activity player = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(player), player instanceof BookPlayerActivity);
        assertTrue(AppDriver.visibleTexts(player).contains("第1巻"));
        // Portrait shows the 4 pages one at a time.
        turnPage(player, R.id.book_player_port_viewpager, 4);
        assertTrue("a non-member may not collect pages", player.findViewById(R.id.book_player_add_collection).getVisibility() != View.VISIBLE);
        // 5101 is the id of 第1巻 in the device's book_history, recorded when the volume opens.
        assertTrue(((List<?>) standIns.api.getDevice(DeviceHelper.getDeviceId(app)).get("book_history")).contains(5101));

        // The qualifier switch only affects activities created after it, so the landscape player
        // is built again from the same intent.
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(BookPlayerActivity.class, player.getIntent()).setup().get();
        // In landscape the same 4 pages come as 2 spreads.
        turnPage(land, R.id.book_player_land_viewpager, 2);
    }

    /** Waits for the pages, then turns to the second page (or spread) as a swipe does; the seek bar follows. */
    private static void turnPage(Activity player, int pagerId, int pages) {
        // The pager to use differs by orientation, so the caller passes its id with the expected
        // page count.
        ViewPager pager = (ViewPager) player.findViewById(pagerId);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue("the pages never came", AppDriver.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages, WAIT));
        // Moving to item 1 in code acts as the swipe. The idle after it lets the page-change
        // callbacks reach the seek bar.
        pager.setCurrentItem(1);
        AppDriver.idleUntil(() -> false, 500);
        assertEquals(1, pager.getCurrentItem());
        // The seek bar's progress follows the pager's item index.
        assertEquals(1, ((BookSeekBarView) player.findViewById(R.id.book_player_seek_bar)).getProgress());
    }

    // ------------------------------------------------------------------ rules

    /** The CONTENTS home has the photo, custom album and book rows; each opens its list. */
    @Test
    public void contentsHomeOpensPhotoCustomAlbumAndBookLists() {
        GlobalNaviActivity top = top(false);
        top.showTab(TenantApplication.TASK.CONTENTS);
        // The home fragment instance is kept, so each later return to the CONTENTS tab can be
        // checked by identity.
        Fragment home = waitFragment(top, GlobalNaviActivity.ContentsHomeFragment.class);
        tapOnScreen(top, app.getString(R.string.contents_category_name_photo));
        waitFragment(top, PhotoAlbumFragment.class);
        tapOnScreen(top, "スチル集");
        waitFragment(top, PhotoAlbumDetailFragment.class);
        // Showing the CONTENTS tab again must bring back that same home instance, not a new one.
        top.showTab(TenantApplication.TASK.CONTENTS);
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() == home, WAIT));
        tapOnScreen(top, app.getString(R.string.contents_category_name_custom_album));
        waitFragment(top, PhotoCustomAlbumFragment.class);
        top.showTab(TenantApplication.TASK.CONTENTS);
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() == home, WAIT));
        tapOnScreen(top, app.getString(R.string.contents_category_name_book));
        waitFragment(top, BookTopFragment.class);
        tapOnScreen(top, "サンプルコミック");
        waitFragment(top, BookDetailV2Fragment.class);
    }

    /** A non-member's members-only or each-time volume goes to the subscription screen (isPlayable 2). */
    @Test
    public void nonMemberPaidVolumesGoToSubscription() {
        GlobalNaviActivity top = bookDetail(false);
        tap(top, "第2巻");
        // For a non-member, both paid volumes lead to the in-app induce fragment inside the same
        // activity.
        waitFragment(top, InappbillingInduceFragment.class);
        // Back returns from the induce screen to the series detail.
        top.onBackPressed();
        waitFragment(top, BookDetailV2Fragment.class);
        tap(top, "第3巻");
        waitFragment(top, InappbillingInduceFragment.class);
    }

    /**
     * A member reads a members-only volume and adds its page to the collection; an unpurchased each-time volume
     * goes to the each-time screen (isPlayable 3).
     */
    @Test
    public void memberReadsMembersOnlyAndBuysEachTime() {
        GlobalNaviActivity top = bookDetail(true);
        tap(top, "第2巻");
        Activity player = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(player), player instanceof BookPlayerActivity);
        View collect = player.findViewById(R.id.book_player_add_collection);
        // The collection button appears only for a member, and only once the player has set it up.
        assertTrue("no collection button for a member", AppDriver.idleUntil(() -> collect.getVisibility() == View.VISIBLE, WAIT));
        // the player keeps the page shown (loaded, then cut out in the background) for the collection dialog
        assertTrue("the page was never kept", AppDriver.idleUntil(
                () -> com.brinoren.sfs.tenant.module.book.util.PreferenceUtil.getBitmapString(player) != null, WAIT));
        collect.performClick();
        assertTrue("the collection dialog did not open", AppDriver.idleUntil(
                () -> player.getFragmentManager().findFragmentByTag(AddCollectionDialog.FRAGMENT_TAG) != null, WAIT));
        View dialog = player.getFragmentManager().findFragmentByTag(AddCollectionDialog.FRAGMENT_TAG).getView();
        // The add button is enabled only once the kept page has been captured for the dialog.
        assertTrue("the page was not captured", dialog.findViewById(R.id.add_collection_add).isEnabled());
        View add = dialog.findViewById(R.id.add_collection_add);
        add.performClick();
        // the dialog hides its button on the server's answer; then the stand-in is done with the collection
        assertTrue("the page was not collected", AppDriver.idleUntil(() -> add.getVisibility() == View.GONE
                && ((List<?>) standIns.api.getData().get("collections")).stream()
                .anyMatch(c -> Integer.valueOf(5102).equals(((Map<?, ?>) c).get("contents_id"))), WAIT));
        // Closing the player brings top back, with the series detail current.
        player.finish();
        tap(top, "第3巻");
        Activity next = AppDriver.followNext(WAIT);
        assertNotNull("nothing opened for the each-time volume", next);
        // For a member, the unpurchased each-time volume opens the purchase activity instead of
        // the player.
        assertEquals("EachTimePurchaseActivity", next.getClass().getSimpleName());
    }

    /** A member buys the each-time volume (store paid): the series reloads with the purchased badge and the volume opens. */
    @Test
    public void memberBuysEachTimeVolumeThenReadsIt() {
        // The store purchase is set to succeed before the flow starts.
        BillingClient.setPaid(true);
        GlobalNaviActivity top = bookDetail(true);
        tap(top, "第3巻");
        Activity purchase = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(purchase), purchase instanceof EachTimePurchaseActivity);
        TextView buy = (TextView) purchase.findViewById(R.id.btn_do_purchase);
        // The buy button shows a ¥ price only after the store has priced the item.
        assertTrue("the store never priced it", AppDriver.idleUntil(() -> buy.getText().toString().contains("¥"), WAIT));
        buy.performClick();
        assertTrue("the purchase did not finish", AppDriver.idleUntil(purchase::isFinishing, WAIT));
        // Robolectric does not hand a finished activity's result back to the one that started it,
        // so the test passes the code and intent to top itself.
        shadowOf(top).receiveResult(purchase.getIntent(), shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        // After the result, the series detail reloads and 第3巻's row shows 購入済.
        assertTrue("no purchased badge", AppDriver.idleUntil(() -> rowTexts(top, "第3巻").contains("購入済"), WAIT));
        tap(top, "第3巻");
        Activity player = AppDriver.followNext(WAIT);
        assertTrue(String.valueOf(player), player instanceof BookPlayerActivity);
        // 5103 is 第3巻. Its history entry shows the bought volume was opened.
        assertTrue(AppDriver.idleUntil(() -> ((List<?>) standIns.api.getDevice(DeviceHelper.getDeviceId(app)).get("book_history")).contains(5103), WAIT));
    }

    /**
     * A non-member's photo goes to the subscription screen instead of the viewer, and so do adding it to a custom
     * album and the album's member banner.
     */
    @Test
    public void nonMemberPhotoAndCustomAlbumGoToSubscription() {
        GlobalNaviActivity top = photoAlbum(false, "会員限定フォト");
        tap(top, "限定1");
        // The disp_id argument tells which gate sent the user to the induce screen: viewing a
        // photo here.
        assertEquals("viewcontents", induceKey(waitFragment(top, InappbillingInduceFragment.class)));
        top.onBackPressed();
        waitFragment(top, PhotoAlbumDetailFragment.class);
        rowView(top, "限定1").findViewById(R.id.menu_button).performClick();
        popupItem("カスタムアルバムに追加");
        // Adding to a custom album is gated under its own disp_id.
        assertEquals("postcollection", induceKey(waitFragment(top, InappbillingInduceFragment.class)));
        top.onBackPressed();
        waitFragment(top, PhotoAlbumDetailFragment.class);
        // Lets the album detail lay out again before its member banner is clicked.
        AppDriver.idleUntil(() -> false, 500);
        top.getCurrentFragment().getView().findViewById(R.id.memberRegistrationImage).performClick();
        // The member banner on the album detail leads to the induce screen with the default
        // disp_id.
        assertEquals("default", induceKey(waitFragment(top, InappbillingInduceFragment.class)));
    }

    private static String induceKey(Fragment induce) {
        // The argument key is InappbillingInduceFragment's class name plus .disp_id.
        return induce.getArguments().getString(InappbillingInduceFragment.class.getName() + ".disp_id");
    }

    /** At the end of a free volume a non-member is offered the members-only next volume only through the subscription screen. */
    @Test
    public void nonMemberEndOfVolumeGoesToSubscription() {
        GlobalNaviActivity top = bookDetail(false);
        tap(top, "第1巻");
        Activity player = AppDriver.followNext(WAIT);
        // getNextStartedActivity in the helper takes the intent off Robolectric's queue, so the
        // next-story activity is built here from it rather than through followNext.
        Activity next = Robolectric.buildActivity(BookNextStoryActivity.class, swipeOnFromLastPage(player)).setup().get();
        List<String> shown = AppDriver.visibleTexts(next);
        // A non-member sees the next volume with the members-only notice.
        assertTrue(shown.toString(), shown.contains("第2巻") && shown.contains("このお話はメンバー限定です"));
        next.findViewById(R.id.book_next_story_read).performClick();
        // Reading on from there opens the subscription flow instead of the next volume.
        Activity subscription = AppDriver.followNext(WAIT);
        assertNotNull("the subscription screen did not open", subscription);
        assertEquals("SubscriptionFlowActivity", subscription.getClass().getSimpleName());
    }

    /** At the end of a free volume a member reads on: the next volume comes into the same viewer. */
    @Test
    public void memberEndOfVolumeReadsNextVolume() {
        GlobalNaviActivity top = bookDetail(true);
        tap(top, "第1巻");
        Activity player = AppDriver.followNext(WAIT);
        // The intent is kept so the next-story result can be returned to the player under it.
        Intent nextIntent = swipeOnFromLastPage(player);
        Activity next = Robolectric.buildActivity(BookNextStoryActivity.class, nextIntent).setup().get();
        assertTrue(AppDriver.visibleTexts(next).contains("第2巻"));
        next.findViewById(R.id.book_next_story_read).performClick();
        // For a member, the read button finishes the next-story screen instead of starting another
        // activity.
        assertTrue(next.isFinishing());
        // The result is handed to the player by hand, as Robolectric does not deliver it.
        shadowOf(player).receiveResult(nextIntent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        assertTrue("the next volume was not read", AppDriver.idleUntil(() -> ((List<?>) standIns.api.getDevice(
                DeviceHelper.getDeviceId(app)).get("book_history")).contains(5102), WAIT));
        // The same player now shows 第2巻, so no new viewer was started.
        waitText(player, "第2巻");
    }

    /** Waits for the pages, turns to the last one and swipes on; returns the next-story screen's intent. */
    private static Intent swipeOnFromLastPage(Activity player) {
        ViewPager pager = (ViewPager) player.findViewById(R.id.book_player_port_viewpager);
        // Four pages, so 3 is the last index.
        assertTrue(AppDriver.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, WAIT));
        pager.setCurrentItem(3);
        // Lets the pager settle on the last page, so the drag below starts from it.
        AppDriver.idleUntil(() -> false, 500);
        // a swipe on towards the next page (this book binds on the left: leftwards)
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // One drag on the pager in 100 of uptime, from 80% to 10% of its width at mid height. Only
        // the down and up events are sent.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.8f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        Intent[] next = new Intent[1];
        // Polls the application's started-activity queue, which also removes the intent from it.
        // next is a one-element array so the lambda can return the intent.
        assertTrue("no next-story screen", AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, WAIT));
        // The started activity must be the next-story screen.
        assertEquals(BookNextStoryActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** An album or a series that is gone by the time it is opened shows an error and goes back to the list. */
    @Test
    public void vanishedAlbumAndSeriesShowErrorAndGoBack() {
        GlobalNaviActivity top = top(false);
        sideMenuRow(top, app.getString(R.string.contents_category_name_photo));
        // The photo top pager instance, checked by identity once the error sends the user back.
        Fragment photoTop = waitFragment(top, GlobalNaviActivity.ModuleTopPagerFragment.class);
        waitText(top, "スチル集");
        ((List<?>) standIns.api.getData().get("photo_albums")).remove(0);
        tap(top, "スチル集");
        assertTrue("did not go back to the album list", AppDriver.idleUntil(() -> top.getCurrentFragment() == photoTop, WAIT));
        assertNotNull("no error shown", ShadowToast.getLatestToast());
        // Clearing the toasts makes the book check below see only a new error.
        ShadowToast.reset();

        sideMenuRow(top, app.getString(R.string.title_activity_book_top));
        Fragment bookTop = waitFragment(top, BookTopFragment.class);
        waitText(top, "サンプルコミック");
        ((List<?>) standIns.api.getData().get("books")).clear();
        tap(top, "サンプルコミック");
        assertTrue("did not go back to the book list", AppDriver.idleUntil(() -> top.getCurrentFragment() == bookTop, WAIT));
        assertNotNull("no error shown", ShadowToast.getLatestToast());
    }

    /** A maintenance answer while a series opens shows the maintenance dialog. */
    @Test
    public void maintenanceOnSeriesShowsMaintenanceDialog() {
        GlobalNaviActivity top = top(false);
        sideMenuRow(top, app.getString(R.string.title_activity_book_top));
        waitFragment(top, BookTopFragment.class);
        waitText(top, "サンプルコミック");
        // Maintenance is switched on after the book list has loaded, so the answer to opening the
        // series is what carries it.
        standIns.api.section("maintenance").put("enabled", true);
        standIns.api.section("maintenance").put("image", "");
        tap(top, "サンプルコミック");
        // The dialog may be shown by a nested fragment, so all child fragment managers are
        // searched.
        assertTrue("no maintenance dialog", AppDriver.idleUntil(() -> hasFragment(top.getSupportFragmentManager(), MaintenanceV4Dialog.class), WAIT));
    }

    /**
     * Recursive search through a manager's fragments and, for added ones, their child managers. It
     * returns true on the first instance of cls found.
     */
    private static boolean hasFragment(FragmentManager manager, Class<?> cls) {
        for (Fragment f : manager.getFragments()) {
            // getFragments may contain null entries, which are skipped.
            if (f == null) continue;
            if (cls.isInstance(f) || (f.isAdded() && hasFragment(f.getChildFragmentManager(), cls))) return true;
        }
        return false;
    }
}
