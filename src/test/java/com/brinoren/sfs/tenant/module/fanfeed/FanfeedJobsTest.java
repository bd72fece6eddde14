/*
 * Robolectric tests that drive the fan feed, posting, search and membership screens through
 * AppDriver and check what the StandIns server data holds afterwards. Each test gets a fresh
 * StandIns and the started GlobalNaviActivity in setUp, and tearDown stops that instance. Tests
 * seed state by editing live maps: device() for this device's flags and lists, and myPost or feed
 * for the "feeds" list. They then tap views found by their shown text, wait with
 * AppDriver.idleUntil, and assert on both the visible texts and the stored maps. The helpers at
 * the end find views, follow newly started activities with next, hand activity results back with
 * returnResult and press dialog buttons.
 */
package com.brinoren.sfs.tenant.module.fanfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.fanfeed.activity.PostReportActivity;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The jobs of the fan feed, posting and search, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FanfeedJobsTest {
    /**
     * Upper bound passed to AppDriver.idleUntil and AppDriver.followNext. next and
     * startShippedBroker also add it to System.currentTimeMillis(), so it is read there as 30000
     * ms.
     */
    private static final long WAIT = 30000;

    /**
     * Created anew for every test, so seeded feeds, devices and reports never carry over. It
     * exposes api (the data map and the per-device maps) and broker.
     */
    private StandIns standIns;
    private Application app;
    /**
     * Root screen for most tests: tabs, the side menu, the post button and the search header are
     * all reached through it.
     */
    private GlobalNaviActivity top;

    @Before
    public void setUp() throws Exception {
        // Built before the app starts because AppDriver.startTop is given this instance to run the
        // app against.
        standIns = new StandIns();
        app = RuntimeEnvironment.getApplication();
        top = (GlobalNaviActivity) AppDriver.startTop(standIns);
    }

    @After
    public void tearDown() {
        // Stops the instance made in setUp. Without this, a later test's servers could meet
        // resources still held by this one.
        standIns.stop();
    }

    // ------------------------------------------------------------------ jobs

    /** The HOME tab's timeline (members' and official posts), follow (followed tag's posts) and tag tabs list the stand-in's data. */
    @Test
    public void homeTabsListPosts() {
        // A fresh ArrayList holding 3 becomes this device's followed_tags before HOME opens, so
        // the follow tab's request already sees it. The follow-tab assertion below expects one
        // post present and another absent because of this list.
        device().put("followed_tags", new java.util.ArrayList<>(java.util.Arrays.asList(3)));
        openHome();
        // containsAll needs all three bodies, members' and official, on the timeline tab.
        // timelineTexts rescrolls the whole list on every poll, so rows that load late are still
        // found.
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().containsAll(java.util.Arrays.asList(
                "第1話を見ました。 #サンプル", "サントラ最高。 #音楽", "新シリーズの配信が始まりました。")), WAIT));
        selectHomeTab(R.string.title_fragment_home_tab_follow);
        // Both halves must hold in the same poll. Otherwise the check could pass while the
        // previous tab's rows are still shown.
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().contains("サントラ最高。 #音楽")
                && !timelineTexts().contains("第1話を見ました。 #サンプル"), WAIT));
        selectHomeTab(R.string.title_fragment_home_tab_taglist);
        // Matches a substring of the joined text list, so a tag row whose text carries more than
        // the tag name still counts.
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().toString().contains("メイキング"), WAIT));
    }

    /** A timeline row opens the post with its photo, body, tag, likes and comments. */
    @Test
    public void postOpensWithPhotosTagsLikesAndComments() {
        openPost(R.string.title_fragment_home_tab_timeline, "新シリーズの配信が始まりました。");
        // The comment text arrives after the post body, so this waits for it. The failure message
        // prints every visible text.
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("楽しみです!"), WAIT));
        View root = top.getCurrentFragment().getView();
        assertTrue(texts().toString(), texts().contains("新シリーズ配信開始"));
        assertTrue(texts().toString(), texts().toString().contains("サンプル"));
        // Both counts are expected to be "1" for this seeded post: one iine entry and one comment.
        assertEquals("1", ((TextView) root.findViewById(R.id.fanfeed_detail_renewal_iine_count)).getText().toString());
        assertEquals("1", ((TextView) root.findViewById(R.id.fanfeed_detail_renewal_comment_count)).getText().toString());
        ViewGroup photos = (ViewGroup) root.findViewById(R.id.fanfeed_detail_renewal_photo);
        // Photos are added to the container asynchronously, so the child count is polled rather
        // than read once.
        assertTrue(AppDriver.idleUntil(() -> photos.getChildCount() == 1, WAIT));
    }

    /** A member comments on a post, sees it listed, and deletes it; then comments with a stamp. */
    @Test
    public void memberCommentsAndDeletesOwnComment() {
        // member() only sets flags on the device map. The app sees them on its next request.
        member("コメント太郎");
        openPost(R.string.title_fragment_home_tab_timeline, "第1話を見ました。 #サンプル");
        View root = top.getCurrentFragment().getView();
        // A condition that never holds makes idleUntil simply run the app for the full 2000, which
        // lets the detail screen finish its loading before the field is typed into.
        AppDriver.idleUntil(() -> false, 2000);
        EditText edit = (EditText) root.findViewById(R.id.editText);
        edit.setText("わたしのコメント");
        root.findViewById(R.id.postfeed_image).performClick();
        // The stored list having one entry shows the request reached the server. The emptied field
        // shows the screen handled the answer. Both are required.
        assertTrue(AppDriver.idleUntil(() -> comments(6003).size() == 1 && edit.length() == 0, WAIT));
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("わたしのコメント"), WAIT));
        // comments(6003) returns the live "comments" list of the feed whose article_no is 6003, so
        // this reads exactly what the app sent.
        assertEquals("わたしのコメント", comments(6003).get(0).get("comment"));

        // Takes the first row whose delete button exists and is VISIBLE. With only this test's
        // comment deletable, that is the one just added.
        ViewGroup list = (ViewGroup) root.findViewById(R.id.fanfeed_detail_renewal_comment_list);
        View delete = null;
        for (int i = 0; i < list.getChildCount() && delete == null; i++) {
            View d = list.getChildAt(i).findViewById(R.id.fanfeed_comment_delete_button);
            if (d != null && d.getVisibility() == View.VISIBLE) delete = d;
        }
        assertNotNull(delete);
        delete.performClick();
        // Deletion goes through a confirmation dialog; confirm() presses its positive button.
        confirm();
        assertTrue(AppDriver.idleUntil(() -> !texts().contains("わたしのコメント"), WAIT));
        // Checks the stored list, not only the screen, so a deletion hidden only in the UI would
        // fail here.
        assertTrue(comments(6003).isEmpty());

        // a stamp comment: the stamp list, a stamp, send
        root.findViewById(R.id.stamp_list_image).performClick();
        // The grid is expected to hold exactly two stamps before one is chosen.
        android.widget.GridView stamps = (android.widget.GridView) root.findViewById(R.id.stamp_grid_view);
        assertTrue(AppDriver.idleUntil(() -> stamps.getChildCount() == 2, WAIT));
        // performItemClick on position 1 goes through the grid's item listener as a tap would,
        // with the item id the adapter reports for that position.
        stamps.performItemClick(stamps.getChildAt(1), 1, stamps.getItemIdAtPosition(1));
        root.findViewById(R.id.postfeed_image).performClick();
        assertTrue(AppDriver.idleUntil(() -> comments(6003).size() == 1, WAIT));
        // Tapping position 1 is expected to store stamp_id 2. The value goes through Number, so an
        // Integer or a Long both compare equal to 2.
        assertEquals(2, ((Number) comments(6003).get(0).get("stamp_id")).intValue());
    }

    /** The share button opens the share screen with LINE, Twitter and Facebook. */
    @Test
    public void shareOpensSnsTargets() {
        openPost(R.string.title_fragment_home_tab_timeline, "第1話を見ました。 #サンプル");
        // The share button opens a separate activity rather than a fragment, so next() is used to
        // reach it.
        top.getCurrentFragment().getView().findViewById(R.id.fanfeed_detail_renewal_share_button).performClick();
        Activity share = next(FanfeedDetailShareActivity.class);
        for (int id : new int[] {R.id.fanfeed_detail_share_line_icon, R.id.fanfeed_detail_share_twitter_icon, R.id.fanfeed_detail_share_facebook_icon}) {
            // isShown is true only when the icon and every ancestor are visible, so a hidden
            // container fails the check too.
            assertTrue(share.findViewById(id).isShown());
        }
    }

    /** A report written on the report screen is kept by the stand-in. */
    @Test
    public void reportIsKept() {
        // The report is sent as a member with a nickname.
        member("通報者");
        openPost(R.string.title_fragment_home_tab_timeline, "サントラ最高。 #音楽");
        top.getCurrentFragment().getView().findViewById(R.id.fanfeed_detail_renewal_report_button).performClick();
        Activity report = next(PostReportActivity.class);
        ((EditText) report.findViewById(R.id.fanfeed_post_report_edit_body)).setText("不適切な内容です");
        // RoboMenu plus a direct onCreateOptionsMenu call builds the screen's menu off-screen.
        // Item 0's action view is then tapped as the send control.
        RoboMenu menu = new RoboMenu(report);
        report.onCreateOptionsMenu(menu);
        menu.getItem(0).getActionView().performClick();
        // The screen finishing is taken as the sign that the report was sent and answered.
        assertTrue(AppDriver.idleUntil(report::isFinishing, WAIT));
        // "reports" is read straight from the api data map. The unchecked casts follow the map's
        // Object values.
        List<Object> reports = (List<Object>) standIns.api.getData().get("reports");
        assertEquals(1, reports.size());
        Map<String, Object> kept = (Map<String, Object>) reports.get(0);
        // The report must name article_no 6004 and carry the typed text as "reason".
        assertEquals(6004, ((Number) kept.get("article_no")).intValue());
        assertEquals("不適切な内容です", kept.get("reason"));
    }

    /** The like count opens the list of who liked the post. */
    @Test
    public void likeListShowsLikers() {
        openPost(R.string.title_fragment_home_tab_timeline, "第1話を見ました。 #サンプル");
        // The iine count itself is the control that opens the list screen.
        top.getCurrentFragment().getView().findViewById(R.id.fanfeed_detail_renewal_iine_count).performClick();
        Activity likes = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedIineListActivity.class);
        // The names load after the screen starts, so they are polled for. The failure message
        // lists all visible texts.
        assertTrue(AppDriver.visibleTexts(likes).toString(), AppDriver.idleUntil(() -> AppDriver.visibleTexts(likes).contains("ファンB"), WAIT));
    }


    /** A video post, opened from the HOME timeline, plays through the player with a view log to the broker. */
    @Test
    public void feedVideoPlays() throws Exception {
        // the screen re-reads the broker address from the shipped setting (com.evtato.core.Property.initialize): serve it there too
        standin.broker.BrokerServer shipped = startShippedBroker();
        // try/finally releases the fixed port even when an assertion fails, so the next call to
        // startShippedBroker does not sit in its BindException retry loop.
        try {
            playMyVideoPost(shipped);
        } finally {
            shipped.stop();
        }
    }

    /**
     * Seeds a video post owned by this device, opens it from a fresh HOME timeline, taps the
     * thumbnail, then waits for playback and a view log on either broker.
     */
    private void playMyVideoPost(standin.broker.BrokerServer shipped) {
        // myPost stores feed_type 7. The lines below switch it to 1 and add contents ids and
        // scene_time 30, and with these fields the post opens FanfeedDetailVodActivity.
        Map<String, Object> post = myPost(6901, "第1話のこの場面!");
        post.put("feed_type", 1);
        post.put("contents_id", 1101);
        post.put("composed_contents_id", 1001);
        post.put("scene_time", 30);
        // a new HOME timeline, whose answer holds the post
        top.startFanFeedActivity();
        ListView list = timeline();
        // The post is appended at the end of "feeds", so it may sit below the first screen of
        // rows. scrollTo walks the list until it shows the text.
        assertTrue(timelineTexts().toString(), AppDriver.idleUntil(() -> scrollTo(list, "第1話のこの場面!") != null, WAIT));
        clickRow(list, "第1話のこの場面!");
        Activity vod = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailVodActivity.class);
        View thumb = vod.findViewById(R.id.vod_detail_player_thumb);
        // The play icon becoming visible is the signal that the screen is ready. A tap before that
        // may not start the player.
        assertTrue(AppDriver.visibleTexts(vod).toString(), AppDriver.idleUntil(() -> vod.findViewById(R.id.vod_detail_player_play).getVisibility() == View.VISIBLE, WAIT));
        thumb.performClick();
        // player() scans the framework fragment manager and can return null until the player
        // fragment is attached. The null check comes before isPlay.
        assertTrue("not playing", AppDriver.idleUntil(() -> player(vod) != null && player(vod).isPlay(), WAIT));
        // The count is summed over both brokers because the log may go to either: the shipped port
        // or the StandIns broker.
        assertTrue("no view log", AppDriver.idleUntil(() -> shipped.getNpfViewLogCount() + standIns.broker.getNpfViewLogCount() > 0, WAIT));
    }

    /** A special-news post (an official post with a movie) chosen in the legacy fan feed plays in its place, with a view log to the broker; a members-only one does not play for a non-member. */
    @Test
    public void specialNewsVideoPlays() throws Exception {
        // Same port handling as feedVideoPlays, with try/finally below releasing it.
        standin.broker.BrokerServer shipped = startShippedBroker();
        try {
            // feed() returns the live stored map, so changing contents_id here changes what the
            // next request for this post returns. With 1102 the post is expected not to play for a
            // non-member.
            feed("新シリーズの配信が始まりました。").put("contents_id", 1102);
            View paid = openSpecialNews();
            // Gives the player screen 2000 to settle. The play icon must still be hidden
            // afterwards.
            AppDriver.idleUntil(() -> false, 2000);
            assertTrue(paid.findViewById(R.id.vod_detail_player_play).getVisibility() != View.VISIBLE);
            paid.findViewById(R.id.vod_detail_player_thumb).performClick();
            AppDriver.idleUntil(() -> false, 2000);
            // Even after the thumbnail tap, the surface must not be playing.
            assertFalse(((com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView) paid.findViewById(R.id.videoSurfaceView)).isPlaying());

            // Switching back to 1101 and opening the feed again starts a fresh tag feed activity
            // that reads the new value.
            feed("新シリーズの配信が始まりました。").put("contents_id", 1101);
            View player = openSpecialNews();
            assertTrue(AppDriver.idleUntil(() -> player.findViewById(R.id.vod_detail_player_play).getVisibility() == View.VISIBLE, WAIT));
            player.findViewById(R.id.vod_detail_player_thumb).performClick();
            assertTrue("not playing", AppDriver.idleUntil(() -> ((com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView) player.findViewById(R.id.videoSurfaceView)).isPlaying(), WAIT));
            // Uses getViewLogCount, a different counter from the getNpfViewLogCount read in
            // playMyVideoPost. It is again summed over both brokers.
            assertTrue("no view log", AppDriver.idleUntil(() -> shipped.getViewLogCount() + standIns.broker.getViewLogCount() > 0, WAIT));
        } finally {
            shipped.stop();
        }
    }

    /** Opens the legacy fan feed of the tag "サンプル" and taps its special-news post; the player's view once it holds the movie's frame. */
    private View openSpecialNews() {
        ((com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule) com.brinoren.sfs.tenant.module.SfsModuleManager.getInstance()
                .getModule(com.brinoren.sfs.tenant.module.SfsModuleSignature.FanFeed))
                .startAction(top, com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule.ACTION_SHOW_TAG_FEED_LIST, "サンプル", 1);
        // The module call starts the tag feed as a new activity, and next() waits past any other
        // activity started first.
        Activity feed = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedTagfeedActivity.class);
        // The decor view is searched so that texts anywhere in the window are found.
        View root = feed.getWindow().getDecorView();
        assertTrue(AppDriver.visibleTexts(feed).toString(), AppDriver.idleUntil(() -> findTextContaining(root, "新シリーズ") != null, WAIT));
        // findTextContaining returns the full shown text, which clickRow then matches exactly.
        clickRow(root, findTextContaining(root, "新シリーズ"));
        // A tap on the post replaces the fragment in feed_list_container with the player fragment.
        // That swap is what is awaited.
        assertTrue(AppDriver.idleUntil(() -> feed.getFragmentManager().findFragmentById(R.id.feed_list_container)
                instanceof com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedSpecialNewsPlayerFragment, WAIT));
        View player = feed.getFragmentManager().findFragmentById(R.id.feed_list_container).getView();
        // The surface view is polled because the fragment's view can exist before its player
        // surface is inflated.
        assertTrue(AppDriver.idleUntil(() -> player.findViewById(R.id.videoSurfaceView) != null, WAIT));
        return player;
    }

    /** A member posts text, a device photo and a tag from the post button; the stand-in keeps them and the timeline lists it. */
    @Test
    public void memberPostsTextWithTag() throws Exception {
        // The post screen checks membership and closes for a non-member, so the member flag is set
        // first.
        member("投稿者");
        top.findViewById(R.id.global_navi_post_button).performClick();
        Activity post = next(com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity.class);
        // memberChecked waits until the membership check has answered. The next line then proves
        // the screen stayed open.
        assertTrue(AppDriver.idleUntil(() -> memberChecked(post), WAIT));
        assertFalse(post.isFinishing());
        ((EditText) post.findViewById(R.id.post_top_text)).setText("はじめての投稿です");
        // Opens the tag picker, which returns its choice to the post screen as an activity result.
        post.findViewById(R.id.post_top_add_tag_text2).performClick();
        Activity tags = next(com.brinoren.sfs.tenant.module.renewal.post.activity.PostAddTagActivity.class);
        // The tag list loads asynchronously. The failure message also prints the activity.
        assertTrue(AppDriver.visibleTexts(tags).toString() + tags, AppDriver.idleUntil(() -> AppDriver.visibleTexts(tags).toString().contains("音楽"), WAIT));
        clickRow(tags.getWindow().getDecorView(), findTextContaining(tags.getWindow().getDecorView(), "音楽"));
        // The right header button confirms the choice and is expected to finish the picker;
        // returnResult asserts that it has.
        tags.findViewById(R.id.actionbar_title_right_button_layout).performClick();
        returnResult(tags, post);
        // The chosen tag must now show on the post screen.
        assertTrue(AppDriver.visibleTexts(post).toString(), AppDriver.idleUntil(() -> AppDriver.visibleTexts(post).toString().contains("音楽"), WAIT));
        // the device's gallery holds photo 7; the chooser hands it back as a person picks it
        galleryHoldsPhoto7();
        post.findViewById(R.id.post_top_add_collection_text2).performClick();
        Activity chooser = next(com.brinoren.sfs.tenant.module.renewal.post.activity.PostFeedTopChoiceActivity.class);
        // Stands in for the selection a person would make. fieldIndex 7 matches the id
        // galleryHoldsPhoto7 registered, mediaType marks an image, and movieTime is -1.
        com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo picked = new com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo();
        picked.fieldIndex = 7;
        picked.mediaType = android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        picked.movieTime = -1;
        // The result carries a one-element ArrayList under the chooser's own extra key.
        chooser.setResult(Activity.RESULT_OK, new android.content.Intent().putExtra(
                com.brinoren.sfs.tenant.module.renewal.post.activity.PostFeedTopChoiceActivity.INTENT_SELECT_COLLECTION, new java.util.ArrayList<>(java.util.Arrays.asList(picked))));
        // finish() is called so that returnResult's isFinishing check holds.
        chooser.finish();
        returnResult(chooser, post);
        // The right header button sends the post.
        post.findViewById(R.id.actionbar_title_right_button_layout).performClick();
        // the screen closes on the server's answer; the stand-in has filled the post in by then
        assertTrue(AppDriver.idleUntil(() -> feed("はじめての投稿です") != null && post.isFinishing(), WAIT));
        // Stored tag ids are turned into ints so that Integer and Long values both compare equal
        // to [3].
        assertEquals(java.util.Arrays.asList(3), ((List<?>) feed("はじめての投稿です").get("tags")).stream().map(o -> ((Number) o).intValue()).collect(java.util.stream.Collectors.toList()));
        // The gallery photo must be stored as exactly one entry in "photos".
        assertEquals(1, ((List<?>) feed("はじめての投稿です").get("photos")).size());
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().contains("はじめての投稿です"), WAIT));
    }

    /** The attachment chooser's screenshot tab lists my screenshot, not my music, also after the screen turned. */
    @Test
    @SuppressWarnings("unchecked")
    public void attachmentTabKeepsItsKindWhenTheScreenTurns() {
        // The collections are owned by this device's user so that the chooser lists them as
        // "mine".
        int me = ((Number) device().get("membership_number")).intValue();
        // computeIfAbsent adds an empty "collections" list when the data map has none, so the adds
        // below always have a target.
        List<Object> collections = (List<Object>) standIns.api.getData().computeIfAbsent("collections", k -> new java.util.ArrayList<>());
        // Map.of is immutable, so it is copied into a LinkedHashMap. Two collections of kinds 0
        // and 1 are added, and the first tab must count exactly one of them.
        collections.add(new java.util.LinkedHashMap<>(Map.of("collection_id", 9801, "membership_number", me, "collection_kind", 0, "title", "場面")));
        collections.add(new java.util.LinkedHashMap<>(Map.of("collection_id", 9802, "membership_number", me, "collection_kind", 1, "title", "曲")));
        // setup() takes the activity through create, start and resume, so its pager and first page
        // are built without any other screen.
        org.robolectric.android.controller.ActivityController<com.brinoren.sfs.tenant.module.renewal.post.activity.PostAttachmentSelectActivity> chooser =
                org.robolectric.Robolectric.buildActivity(com.brinoren.sfs.tenant.module.renewal.post.activity.PostAttachmentSelectActivity.class).setup();
        assertTrue(AppDriver.idleUntil(() -> firstTabCount(chooser.get()) > 0, WAIT));
        // After waiting for any rows at all, the count must be exactly 1. A tab listing both kinds
        // gives 2 and fails.
        assertEquals(1, firstTabCount(chooser.get()));
        // recreate() tears the activity down and rebuilds it with its saved state, as a
        // configuration change such as a screen turn does.
        chooser.recreate();
        assertTrue(AppDriver.idleUntil(() -> firstTabCount(chooser.get()) > 0, WAIT));
        assertEquals(1, firstTabCount(chooser.get()));
    }

    /** The rows of the attachment chooser's first tab's grid. */
    private static int firstTabCount(android.support.v4.app.FragmentActivity chooser) {
        // "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives the fragment at
        // position 0, so this finds the first tab's page.
        Fragment page = chooser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.post_attachment_select_pager + ":0");
        // The page or its view may not exist yet. Returning 0 then keeps the idleUntil polls above
        // going instead of throwing.
        View grid = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.postfeed_choice_collection_grid);
        return grid == null ? 0 : ((android.widget.GridView) grid).getAdapter().getCount();
    }

    /** The side menu's "posts" lists my posts; a deleted one goes from the list and the stand-in. */
    @Test
    public void myPostsListAndDelete() {
        // The delete control on the posts list needs a member.
        member("わたし");
        // Article numbers 6901 and 6902 are added. Only 6901 is deleted below.
        myPost(6901, "消す投稿");
        myPost(6902, "残す投稿");
        Activity myFeed = openMyPosts();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(myFeed).containsAll(java.util.Arrays.asList("消す投稿", "残す投稿")), WAIT));
        // The list must hold only this user's posts, not the seeded posts of others.
        assertFalse(AppDriver.visibleTexts(myFeed).contains("第1話を見ました。 #サンプル"));
        // Starting from the text view, the loop below climbs parents until one contains the row's
        // delete button.
        View row = findText(myFeed.getWindow().getDecorView(), "消す投稿");
        while (row.findViewById(R.id.feed_list_item_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.feed_list_item_delete).performClick();
        confirm();
        // The row leaving the list is awaited. The other post must remain.
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.visibleTexts(myFeed).contains("消す投稿"), WAIT));
        assertTrue(AppDriver.visibleTexts(myFeed).contains("残す投稿"));
        // feed() returns null when no stored body matches, so this checks the post is gone from
        // the data too.
        assertEquals(null, feed("消す投稿"));
    }

    /** A poster's profile opens from the post; follow is kept, and after a block the poster's posts drop out. */
    @Test
    public void otherProfileFollowAndBlock() {
        member("フォロワー");
        openPost(R.string.title_fragment_home_tab_timeline, "サントラ最高。 #音楽");
        // The poster's nickname on the detail screen opens their profile.
        top.getCurrentFragment().getView().findViewById(R.id.fanfeed_detail_renewal_nickname).performClick();
        Activity profile = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedOtherProfileActivity.class);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(profile).contains("音楽担当。"), WAIT));
        profile.findViewById(R.id.button_profile_add_favorite).performClick();
        // favorites is checked through its string form, so "1003" only needs to appear somewhere
        // in it. The selected marker must show at the same time.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(device().get("favorites")).contains("1003")
                && profile.findViewById(R.id.add_favorite_selected).getVisibility() == View.VISIBLE, WAIT));

        // The options menu is built by hand, as in reportIsKept. Item 0's action view opens a
        // popup menu.
        RoboMenu menu = new RoboMenu(profile);
        profile.onCreateOptionsMenu(menu);
        menu.getItem(0).getActionView().performClick();
        // ShadowPopupMenu keeps the last popup shown, which is the one just opened.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // The popup's click listener is called directly with the block item, as a tap on it would
        // do.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_user_block));
        // The stored block list and the success toast must both show up.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(device().get("blocked")).contains("1003")
                && toast(R.string.user_block_succeeded), WAIT));
        profile.finish();
        // A new timeline request is made so that the answer reflects the block.
        top.startFanFeedActivity();
        // the new timeline's answer lists the others' posts and not the blocked poster's
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().contains("第1話を見ました。 #サンプル")
                && !timelineTexts().contains("サントラ最高。 #音楽"), WAIT));
    }

    /** The search menu finds a post, a user and a tag by keyword on their tabs; the found user and the found post open. */
    @Test
    public void searchFindsPostUserAndTag() {
        // The header search button swaps in SearchFragment.
        top.findViewById(R.id.global_navi_header_search).performClick();
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.renewal.search.fragment.SearchFragment, WAIT));
        EditText input = (EditText) top.getWindow().getDecorView().findViewById(R.id.actionbar_search_edittext);
        // Typing and then clearing the field puts the screen into its cleared-field state, which
        // the assertion below checks.
        input.setText("音");
        input.setText("");
        // Runs the app for 1500 before checking, giving the cleared field time to switch the view.
        AppDriver.idleUntil(() -> false, 1500);
        assertEquals("a cleared field shows the history", View.VISIBLE, top.getCurrentFragment().getView().findViewById(R.id.search_recently_history_layout).getVisibility());
        input.setText("音楽");
        // A down-event for ENTER submits the search.
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        AppDriver.idleUntil(() -> false, 1000);
        // selectTab finds the result tabs by id in the activity and selects by their displayed
        // title.
        selectTab(top, R.id.search_result_maintab_tabs_relative, R.string.search_result_tab_user);
        // searchPage picks the result page of the class from the search fragment's child
        // fragments.
        View users = searchPage(com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedUserListFragment.class).getView();
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> findText(users, "ファンB") != null, WAIT));
        selectTab(top, R.id.search_result_maintab_tabs_relative, R.string.search_result_tab_tag);
        View tags = searchPage(com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedHomeTagListFragment.class).getView();
        // Tag rows may show more than the keyword, so a substring match is used.
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> findTextContaining(tags, "音楽") != null, WAIT));
        selectTab(top, R.id.search_result_maintab_tabs_relative, R.string.search_result_tab_feed);
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().toString().contains("サントラ最高。"), WAIT));
        // Tapping the post row opens the post detail in place of the search fragment.
        clickRow(top.getCurrentFragment().getView(), findTextContaining(top.getCurrentFragment().getView(), "サントラ最高。"));
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment, WAIT));
        // Back must return to the search fragment with its results.
        top.onBackPressed();
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.renewal.search.fragment.SearchFragment, WAIT));
        // users still points at the view taken before the post was opened. The tap relies on that
        // page's view still being in place after back.
        selectTab(top, R.id.search_result_maintab_tabs_relative, R.string.search_result_tab_user);
        clickRow(users, "ファンB");
        // The user opens as MyPageFragment, and the profile text must appear there.
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment
                && texts().contains("音楽担当。"), WAIT));
    }

    /** The legacy photo post from my posts' photo button: text and a gallery photo reach the stand-in. */
    @Test
    public void legacyPhotoPost() throws Exception {
        member("写真家");
        // The photo button lives on the my-posts screen reached from the side menu.
        Activity myFeed = openMyPosts();
        View button = myFeed.findViewById(R.id.btn_fanfeed_feed_list_post_photo);
        assertTrue(AppDriver.idleUntil(button::isShown, WAIT));
        // The tap goes to the inner floatingImage view, not the outer button layout.
        button.findViewById(R.id.floatingImage).performClick();
        Activity post = next(com.brinoren.sfs.tenant.module.fanfeed.activity.PostPhotoActivity.class);
        ((EditText) post.findViewById(R.id.post_photo_body_text)).setText("写真を投稿します");
        post.findViewById(R.id.post_photo_choice_photo_button).performClick();
        Activity chooser = next(com.brinoren.sfs.tenant.module.fanfeed.activity.PostPhotoChoicePhotoActivity.class);
        // the device's gallery holds photo 7; the chooser hands its id back as a person picks it
        galleryHoldsPhoto7();
        android.content.Intent picked = new android.content.Intent();
        // The chooser hands back gallery ids as a long array, here the single id 7.
        picked.putExtra(com.brinoren.sfs.tenant.module.fanfeed.activity.PostPhotoChoicePhotoActivity.INTENT_PARAM_SELECTED_LIST, new long[] {7});
        chooser.setResult(Activity.RESULT_OK, picked);
        chooser.finish();
        returnResult(chooser, post);
        // After the result arrives, the screen must show exactly one chosen image.
        assertEquals(1, ((ViewGroup) post.findViewById(R.id.post_photo_image_layout)).getChildCount());
        RoboMenu menu = new RoboMenu(post);
        post.onCreateOptionsMenu(menu);
        // The send item is selected through onOptionsItemSelected on the built menu.
        post.onOptionsItemSelected(menu.findItem(R.id.fanfeed_menu_btn_activity));
        // On failure the message adds the last toast, the last dialog and that dialog's texts, to
        // show why the screen did not close.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getLatestDialog()
                + (ShadowDialog.getLatestDialog() == null ? "" : dialogTexts(ShadowDialog.getLatestDialog()).toString()), AppDriver.idleUntil(post::isFinishing, WAIT));
        Map<String, Object> kept = feed("写真を投稿します");
        assertNotNull(kept);
        // The stored post must hold one photo.
        assertEquals(1, ((List<?>) kept.get("photos")).size());
    }

    /** My Page's menu opens recommended tags and users: a tag and a user are followed, and the tag opens its posts. */
    @Test
    public void recommendedTagAndUserFollowed() {
        member("おすすめ");
        // My Page must be current before its menu item is used. The wait below is not asserted,
        // and later assertions catch a failure.
        top.showTab(com.brinoren.sfs.tenant.app.TenantApplication.TASK.MYPAGE);
        AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment, WAIT);
        // clickMenuItem fires the activity's options-menu item without a visible menu.
        org.robolectric.Shadows.shadowOf(top).clickMenuItem(R.id.fanfeed_menu_btn_activity);
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("#音楽") && texts().contains("ファンB"), WAIT));
        // Climbs from the tag text to the row that owns a follow button. The same pattern is used
        // for the user row below.
        View tagRow = findText(top.getCurrentFragment().getView(), "#音楽");
        while (tagRow.findViewById(R.id.follow_button_layout) == null) tagRow = (View) tagRow.getParent();
        ViewGroup tagFollow = (ViewGroup) tagRow.findViewById(R.id.follow_button_layout);
        tagFollow.performClick();
        // RenewalUtil.getFollowButtonSelect reports the button's selected state. It and the stored
        // followed_tags must both change.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(device().get("followed_tags")).contains("3")
                && com.brinoren.sfs.tenant.module.base.util.RenewalUtil.getFollowButtonSelect(tagFollow), WAIT));
        View userRow = findText(top.getCurrentFragment().getView(), "ファンB");
        while (userRow.findViewById(R.id.follow_button_layout) == null) userRow = (View) userRow.getParent();
        ViewGroup userFollow = (ViewGroup) userRow.findViewById(R.id.follow_button_layout);
        userFollow.performClick();
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(device().get("favorites")).contains("1003")
                && com.brinoren.sfs.tenant.module.base.util.RenewalUtil.getFollowButtonSelect(userFollow), WAIT));
        // A tap on the tag text opens that tag's timeline.
        clickRow(top.getCurrentFragment().getView(), "#音楽");
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment, WAIT));
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("サントラ最高。 #音楽"), WAIT));
        // Posts without the tag must not be listed there.
        assertFalse(texts().contains("第1話を見ました。 #サンプル"));
    }

    /** A member who already follows every tag gets no tag to recommend, yet still sees the recommended users. */
    @Test
    @SuppressWarnings("unchecked")
    public void recommendedUsersShownWhenEveryTagFollowed() {
        member("おすすめ");
        List<Object> everyTag = new java.util.ArrayList<>();
        // Collects item_seq of every stored tag, so no tag is left to recommend.
        for (Object t : (List<Object>) standIns.api.getData().get("tags")) everyTag.add(((Map<String, Object>) t).get("item_seq"));
        // The whole followed_tags list is replaced, not added to.
        device().put("followed_tags", everyTag);
        top.showTab(com.brinoren.sfs.tenant.app.TenantApplication.TASK.MYPAGE);
        AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment, WAIT);
        org.robolectric.Shadows.shadowOf(top).clickMenuItem(R.id.fanfeed_menu_btn_activity);
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("ファンB"), WAIT));
        // Checked after the users appeared, so the tag list has had its answer too.
        assertFalse(texts().contains("#音楽"));
    }

    /** A notice of a comment on my post opens that post. */
    @Test
    public void noticeOpensPost() {
        member("通知を見る人");
        // A post by this device's user: feed_type 2 with one photo path, the kind that opens
        // FanfeedDetailPhotoActivity below.
        Map<String, Object> post = myPost(6901, "わたしの写真");
        post.put("feed_type", 2);
        post.put("photos", new java.util.ArrayList<>(java.util.Arrays.asList("/img/post6901.png")));
        // A top-level comment (parent_comment_id 0) by membership number 1002 is added to the
        // post's live list.
        Map<String, Object> comment = new java.util.LinkedHashMap<>();
        comment.put("id", 90);
        comment.put("membership_number", 1002);
        comment.put("comment", "いい写真!");
        comment.put("parent_comment_id", 0);
        comment.put("insert_date", "2026/01/21 10:00:00");
        ((List<Object>) post.get("comments")).add(comment);
        // the legacy fan feed (here a tag's feed, as a post's tag opens it) has the notices in its menu
        ((com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule) com.brinoren.sfs.tenant.module.SfsModuleManager.getInstance()
                .getModule(com.brinoren.sfs.tenant.module.SfsModuleSignature.FanFeed))
                .startAction(top, com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule.ACTION_SHOW_TAG_FEED_LIST, "音楽", 3);
        Activity tagFeed = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedTagfeedActivity.class);
        // The notices are reached through the tag feed's options-menu item.
        org.robolectric.Shadows.shadowOf(tagFeed).clickMenuItem(R.id.fanfeed_menu_btn_activity);
        Activity notices = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedNoticeActivity.class);
        assertTrue(AppDriver.visibleTexts(notices).toString(), AppDriver.idleUntil(() -> AppDriver.visibleTexts(notices).toString().contains("ファンA"), WAIT));
        // The notice row is found by a substring and then tapped by its exact text.
        clickRow(notices.getWindow().getDecorView(), findTextContaining(notices.getWindow().getDecorView(), "ファンA"));
        Activity detail = next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailPhotoActivity.class);
        // The opened detail must show the post's body.
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("わたしの写真"), WAIT));
    }

    /** The contents tab's news lists official posts; the category "サンプル" keeps its one post, which opens. */
    @Test
    public void officialNewsByCategory() {
        member("ニュース読者");
        // The contents tab lists categories, and news is opened by its string-resource name.
        top.showTab(TenantApplication.TASK.CONTENTS);
        // Runs the app for 500 so the tab's fragment is in place before the row is looked up.
        AppDriver.idleUntil(() -> false, 500);
        clickRow(top.getCurrentFragment().getView(), app.getString(R.string.contents_category_name_news));
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("新シリーズ配信開始") && texts().contains("会員限定ニュース"), WAIT));
        // Runs the app for 1000 so the list settles before the category filter is opened.
        AppDriver.idleUntil(() -> false, 1000);
        // The filter layout opens the category choice.
        top.getCurrentFragment().getView().findViewById(R.id.refine_search_layout).performClick();
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("サンプル"), WAIT));
        clickRow(top.getCurrentFragment().getView(), "サンプル");
        // After choosing the category, one post must remain and the other must be gone.
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("新シリーズ配信開始") && !texts().contains("会員限定ニュース"), WAIT));
        clickRow(top.getCurrentFragment().getView(), "新シリーズ配信開始");
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof FanfeedDetailFragment, WAIT));
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains("新シリーズの配信が始まりました。"), WAIT));
    }

    // ------------------------------------------------------------------ rules

    /** Rule (RenewalUtil.checkDispFeed): a non-member does not see members-only official posts; a member does. */
    @Test
    public void membersOnlyPostsHiddenFromNonMembers() {
        // No member flag is set yet, so the timeline is read as a non-member's.
        openHome();
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().contains("新シリーズの配信が始まりました。"), WAIT));
        assertFalse(timelineTexts().contains("会員のみなさまへのお知らせです。"));
        // Setting the flag alone does not refresh the screen, so a new timeline is started.
        device().put("member", true);
        top.startFanFeedActivity();
        assertTrue(AppDriver.idleUntil(() -> timelineTexts().contains("会員のみなさまへのお知らせです。"), WAIT));
    }

    /** Rule (membership gates): a non-member's like leads to the membership screen, a member's like is kept (sent as an empty comment). */
    @Test
    public void likeNeedsMembership() {
        openPost(R.string.title_fragment_home_tab_timeline, "サントラ最高。 #音楽");
        // Tapped as a non-member: the membership screen is expected instead of a stored iine.
        top.getCurrentFragment().getView().findViewById(R.id.fanfeed_detail_renewal_iine_button).performClick();
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment, WAIT));
        // The post's iine list must still be empty after the refused tap.
        assertTrue(((List<?>) feed("サントラ最高。 #音楽").get("iine")).isEmpty());

        // Only the device becomes a member. The post is opened again so the screen reads the new
        // flag.
        member("いいね会員");
        openPost(R.string.title_fragment_home_tab_timeline, "サントラ最高。 #音楽");
        View root = top.getCurrentFragment().getView();
        root.findViewById(R.id.fanfeed_detail_renewal_iine_button).performClick();
        assertTrue(AppDriver.idleUntil(() -> "1".equals(((TextView) root.findViewById(R.id.fanfeed_detail_renewal_iine_count)).getText().toString()), WAIT));
        // Both sides are compared as strings, so a stored Integer or Long matches the device's
        // membership_number.
        assertEquals(device().get("membership_number").toString(), String.valueOf(((List<?>) feed("サントラ最高。 #音楽").get("iine")).get(0)));
        // The like must not add an entry to the post's stored comments.
        assertTrue(comments(6004).isEmpty());
    }

    /** Rule (PostTopActivity): a non-member is closed out of the post screen. */
    @Test
    public void postScreenClosesForNonMember() {
        top.findViewById(R.id.global_navi_post_button).performClick();
        Activity post = next(com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity.class);
        // The post screen is expected to close on its own for a non-member.
        assertTrue(AppDriver.idleUntil(post::isFinishing, WAIT));
    }

    /** Rule: an empty or blank post, and an empty comment, are refused on the screen and never reach the stand-in. */
    @Test
    public void emptyPostAndCommentRefused() {
        member("空投稿");
        // The feed count is taken first so that the end of the test can prove nothing was added.
        int feeds = ((List<?>) standIns.api.getData().get("feeds")).size();
        top.findViewById(R.id.global_navi_post_button).performClick();
        Activity post = next(com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity.class);
        assertTrue(AppDriver.idleUntil(() -> memberChecked(post), WAIT));
        assertFalse(post.isFinishing());
        // Sent with the text field untouched, so it is empty.
        post.findViewById(R.id.actionbar_title_right_button_layout).performClick();
        assertTrue(AppDriver.idleUntil(() -> toast(R.string.post_top_message_error_no_text), WAIT));
        ((EditText) post.findViewById(R.id.post_top_text)).setText(" \n　");
        post.findViewById(R.id.actionbar_title_right_button_layout).performClick();
        assertTrue(AppDriver.idleUntil(() -> toast(R.string.post_top_message_error_only_blank_and_newline_text), WAIT));
        assertFalse(post.isFinishing());
        // Neither refused send may add a stored feed.
        assertEquals(feeds, ((List<?>) standIns.api.getData().get("feeds")).size());
        // The post screen is closed by hand before moving to the comment part.
        post.finish();

        openPost(R.string.title_fragment_home_tab_timeline, "サントラ最高。 #音楽");
        // Runs the app for 2000 so the detail screen has loaded before send is tapped on the empty
        // field.
        AppDriver.idleUntil(() -> false, 2000);
        top.getCurrentFragment().getView().findViewById(R.id.postfeed_image).performClick();
        assertTrue(AppDriver.idleUntil(() -> toast(R.string.post_top_message_error_no_text), WAIT));
        // The refused comment must leave the post's stored comments empty.
        assertTrue(comments(6004).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The device's gallery (MediaStore): one row under every id; the picture's bytes are registered per test. */
    /** The device's gallery holds one photo, id 7 (a JPEG with its orientation). */
    private void galleryHoldsPhoto7() throws Exception {
        // Creates the Gallery provider under the media authority, so MediaStore queries the app
        // makes resolve to it.
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create(android.provider.MediaStore.AUTHORITY);
        android.net.Uri photo = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        // The temp file's path is what Gallery.query returns in its DATA column.
        Gallery.picture = java.io.File.createTempFile("gallery", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(Gallery.picture)) {
            // A 32 by 24 bitmap is written as JPEG at quality 90, so the file holds a real
            // picture.
            android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(Gallery.picture.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_NORMAL));
        // saveAttributes rewrites the file with the orientation tag. The bytes are read only after
        // this, so they include the tag.
        exif.saveAttributes();
        byte[] jpeg = java.nio.file.Files.readAllBytes(Gallery.picture.toPath());
        // Each openInputStream on the photo URI gets a new stream over the same bytes, so the app
        // can read it more than once.
        org.robolectric.Shadows.shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(jpeg));
    }

    /**
     * A content provider answering every query with one row, the DATA path of the registered
     * picture, whatever the URI or selection. Writes do nothing.
     */
    public static class Gallery extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        /**
         * Must be set by galleryHoldsPhoto7 before any query, or query throws NullPointerException
         * on picture.getPath().
         */
        static java.io.File picture;

        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column is offered, whatever projection is asked for.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picture.getPath()});
            return cursor;
        }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // the picture's bytes come through openInputStream (registered below); no file descriptors on the JVM
            throw new java.io.FileNotFoundException(uri.toString());
        }
        /**
         * insert, delete and update change nothing: null, 0 and 0.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Gathers the dialog window's visible, non-blank texts for failure messages.
     */
    private static List<String> dialogTexts(android.app.Dialog dialog) {
        List<String> out = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** The post screen's membership and nickname check (under its progress dialog) has answered. */
    private static boolean memberChecked(Activity post) {
        // && binds tighter than ||, so this is "finishing" or "some progress dialog exists and
        // none is showing". Before any dialog is made it is false; while the dialog shows it is
        // false; once the dialog is dismissed it is true.
        return post.isFinishing() || !AppDriver.progressDialogs(post).isEmpty() && !AppDriver.progressShowing(post);
    }

    /** The latest toast shows the message. */
    private boolean toast(int message) {
        // A null latest toast compares unequal, so no toast gives false.
        return app.getString(message).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The per-device map is looked up by DeviceHelper's device id. It is live, so puts change what
     * the server answers next.
     */
    private Map<String, Object> device() {
        return standIns.api.getDevice(DeviceHelper.getDeviceId(app));
    }

    /**
     * Only sets two flags. Screens already shown are not refreshed by this.
     */
    private void member(String nickname) {
        device().put("member", true);
        device().put("nickname", nickname);
    }

    private List<String> texts() {
        return AppDriver.visibleTexts(top);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> comments(int articleNo) {
        for (Object f : (List<Object>) standIns.api.getData().get("feeds")) {
            Map<String, Object> feed = (Map<String, Object>) f;
            if (((Number) feed.get("article_no")).intValue() == articleNo) return (List<Map<String, Object>>) feed.get("comments");
        }
        throw new AssertionError("no post " + articleNo);
    }

    /**
     * Shows the HOME tab and fails the test if HomeFragment does not become current in time.
     */
    private void openHome() {
        top.showTab(TenantApplication.TASK.HOME);
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof HomeFragment, WAIT));
    }

    /**
     * Matches tabs by their displayed text against the string resource, runs the app for 500 after
     * selecting, and throws if no tab has that text.
     */
    private void selectHomeTab(int title) {
        TabLayout tabs = (TabLayout) top.getCurrentFragment().getView().findViewById(R.id.tab_layout);
        String name = app.getString(title);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                AppDriver.idleUntil(() -> false, 500);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Opens the HOME tab's list and taps the row showing text; waits for the post detail. */
    private void openPost(int tab, String text) {
        openHome();
        selectHomeTab(tab);
        ListView list = timeline();
        // The row may be off-screen or not loaded yet, so scrollTo is retried inside idleUntil.
        assertTrue(timelineTexts().toString(), AppDriver.idleUntil(() -> scrollTo(list, text) != null, WAIT));
        // Only the direct child of the list can be given to performItemClick, so the loop below
        // climbs to it from the text view.
        View child = scrollTo(list, text);
        while (child.getParent() != list) child = (View) child.getParent();
        // getPositionForView turns the child into its adapter position, which also gives the
        // matching item id.
        int position = list.getPositionForView(child);
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        assertTrue(AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof FanfeedDetailFragment, WAIT));
        // The detail must show the same text that was tapped.
        assertTrue(texts().toString(), AppDriver.idleUntil(() -> texts().contains(text), WAIT));
    }

    /** The search screen's result page of the class. */
    private Fragment searchPage(Class<? extends Fragment> cls) {
        // Child fragments of the current fragment are searched. The first instance of the class is
        // returned, or an AssertionError is thrown.
        for (Fragment page : top.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (cls.isInstance(page)) return page;
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The list of the HOME tab's current page. */
    private ListView timeline() {
        // Waits without asserting, so a missing HOME fragment fails on the cast or lookups that
        // follow.
        AppDriver.idleUntil(() -> top.getCurrentFragment() instanceof HomeFragment, WAIT);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) top.getCurrentFragment().getView().findViewById(R.id.feed_list_container);
        // Asks the pager's adapter for the page at the current index, so the list of the tab now
        // on screen is returned.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(AppDriver.idleUntil(() -> page.getView() != null, WAIT));
        // Every HOME page's list is found under the same id, mypage_iine_tab_list.
        return (ListView) page.getView().findViewById(R.id.mypage_iine_tab_list);
    }

    /** Scrolls the list through its rows until one shows text; the view showing it, or null. */
    private static View scrollTo(ListView list, String text) {
        // Selects each position in turn and searches after each scroll. It returns the first shown
        // match, or null after the last row.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            // A condition true at once makes idleUntil just let the list lay out the new
            // selection.
            AppDriver.idleUntil(() -> true, 0);
            View found = findText(list, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Every text the rows of the HOME tab's current list show, scrolling through it. */
    private List<String> timelineTexts() {
        ListView list = timeline();
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppDriver.idleUntil(() -> true, 0);
            // Turns the adapter position into a child index. For example, with first visible
            // position 3 and i = 5 it reads child 2. A row not laid out gives null and is skipped.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null) collect(row, out);
        }
        // Rows seen at several scroll positions are collected again, so texts can repeat. Callers
        // only use contains-style checks.
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips a view that is not VISIBLE and its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are trimmed, and blank ones are dropped.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> feed(String body) {
        for (Object f : (List<Object>) standIns.api.getData().get("feeds")) {
            if (body.equals(((Map<String, Object>) f).get("body_text"))) return (Map<String, Object>) f;
        }
        return null;
    }

    /** Adds a post of this device's user to the stand-in's state. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> myPost(int articleNo, String body) {
        Map<String, Object> post = new java.util.LinkedHashMap<>();
        post.put("article_no", articleNo);
        post.put("feed_type", 7);
        post.put("membership_number", device().get("membership_number"));
        post.put("article_title", "");
        post.put("body_text", body);
        post.put("tags", new java.util.ArrayList<>());
        post.put("photos", new java.util.ArrayList<>());
        post.put("members_only_flg", 0);
        post.put("article_date", "2026/01/20 10:00:00");
        post.put("iine", new java.util.ArrayList<>());
        post.put("comments", new java.util.ArrayList<>());
        ((List<Object>) standIns.api.getData().get("feeds")).add(post);
        return post;
    }

    /** The side menu's profile header, "posts": my posts. */
    private Activity openMyPosts() {
        // The header menu button opens the side menu, whose list is read once it has rows.
        top.findViewById(R.id.global_navi_header_menu_button).performClick();
        ListView list = ((com.brinoren.sfs.tenant.common.ui.view.SideMenu) top.findViewById(R.id.global_navi_side_menu)).getMenuListView();
        AppDriver.idleUntil(() -> list.getChildCount() > 0, WAIT);
        // The first row holds the profile header with the posts button.
        list.getChildAt(0).findViewById(R.id.my_profile_post_list).performClick();
        return next(com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedMyfeedActivity.class);
    }

    /**
     * Scans the framework fragment manager, not the support one, for the first PlayerFragment. It
     * returns null while none is attached.
     */
    private static com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment player(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment) return (com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment) f;
        }
        return null;
    }

    /** Follows the started activities to the next one of the class (the start screen's slides may come first). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> cls) {
        // The deadline is checked only between calls, and each followNext may itself wait up to
        // WAIT, so the total wait can run past WAIT.
        long end = System.currentTimeMillis() + WAIT;
        List<Object> seen = new java.util.ArrayList<>();
        while (System.currentTimeMillis() < end) {
            Activity a = AppDriver.followNext(WAIT);
            if (cls.isInstance(a)) return (T) a;
            // Skipped activities are kept only to name them in the failure message.
            seen.add(a);
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started, but " + seen);
    }

    /**
     * Binds a broker on BrokerServer.DEFAULT_PORT. On BindException it retries every 200 ms until
     * WAIT has passed and then rethrows, which covers a port still held by an earlier broker.
     */
    private static standin.broker.BrokerServer startShippedBroker() throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            try {
                return new standin.broker.BrokerServer(standin.broker.BrokerServer.DEFAULT_PORT).start();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Gives the finished activity's result to the activity that started it, as Android does. */
    private static void returnResult(Activity from, Activity to) {
        // from must already be finishing, as Android only delivers a result after finish().
        assertTrue(from.isFinishing());
        // Passes from's starting intent, result code and result intent to to's onActivityResult.
        org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(),
                org.robolectric.Shadows.shadowOf(from).getResultCode(), org.robolectric.Shadows.shadowOf(from).getResultIntent());
        // Runs the app for 500 so the receiving screen can act on the result.
        AppDriver.idleUntil(() -> false, 500);
    }

    /**
     * Works like selectHomeTab, but looks up the tab layout by id in the given activity and
     * asserts it exists.
     */
    private void selectTab(Activity activity, int tabLayoutId, int title) {
        TabLayout tabs = (TabLayout) activity.findViewById(tabLayoutId);
        assertNotNull(tabs);
        String name = app.getString(title);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                AppDriver.idleUntil(() -> false, 500);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Clicks the row (the nearest parent that takes clicks) showing text. */
    private static void clickRow(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no row '" + text + "'", view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) view = (View) view.getParent();
        // A row in an AdapterView without its own listener is clicked through the list's item
        // click, with its position and id. Any other view gets performClick.
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Runs the app for 300 so the click's effects start.
        AppDriver.idleUntil(() -> false, 300);
    }

    private static String findTextContaining(View view, String text) {
        // Depth-first, the first shown TextView whose text contains the substring. It returns the
        // whole text, so callers can pass it to clickRow and findText, which need an exact match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findTextContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void confirm() {
        // Waits for the latest dialog to be showing. The wait is not asserted, so a missing dialog
        // fails on the next lines.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Both framework and support AlertDialogs are handled, and the positive button is pressed
        // on either.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the app for 300 so the confirmed action can start.
        AppDriver.idleUntil(() -> false, 300);
    }

    private static View findText(View view, String text) {
        // Depth-first, the first shown TextView whose whole text equals text, or null.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
