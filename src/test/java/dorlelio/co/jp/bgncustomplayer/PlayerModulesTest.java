/*
 * Each test records the asynchronous callbacks of a player, a broker or the cast manager into a
 * list. It then idles the main looper through AppDriver.idleUntil until the expected entry
 * arrives, and most waits are asserted so a 30-second timeout fails the test. setUp makes fresh
 * StandIns and tearDown stops them, so every URL is built from getPort() on each call. Listeners
 * are attached before prepareAsync, initProcess or onDeviceSelected starts the work, because the
 * assertions check the order of entries in the lists.
 */
package dorlelio.co.jp.bgncustomplayer;

import android.app.Application;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.bean.response.PutvlResponseBean;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.InitTaskListener;
import com.evtato.sdk.broker.listener.PutvlTaskListener;
import com.evtato.sdk.exception.NotPreparationException;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AppDriver;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The player on the ExoPlayer stand-in, the broker on its stand-in server, cast on the Cast stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModulesTest {
    /**
     * Recreated for each test; its servers bind free loopback ports that can differ between tests,
     * so addresses are never cached.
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

    private String media(String path) {
        return "http://127.0.0.1:" + standIns.api.getPort() + path;
    }

    /**
     * init must answer 0 before listeners are set; each listener appends a tag, and errors also
     * carry their type, so tests can check both which events came and their order.
     */
    private BgnExoPlayer newPlayer(List<String> events) {
        BgnExoPlayer player = new BgnExoPlayer(app);
        assertEquals(0, player.init("code"));
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnBufferingUpdateListener((p, percent) -> events.add("buffering"));
        player.setOnCompletionListener(p -> events.add("completion"));
        player.setOnPlayerErrorListener((p, type, detail) -> events.add("error:" + type));
        return player;
    }

    @Test
    public void playerReportsPreparedProgressAndCompletion() {
        List<String> events = new ArrayList<>();
        BgnExoPlayer player = newPlayer(events);
        player.setDataSource(media("/media/mv1.m3u8?duration=3"), false);
        player.prepareAsync();
        // start is called before preparation finishes; the test expects playback to begin once
        // prepared, without a second start.
        player.start();
        assertTrue(events.toString(), AppDriver.idleUntil(() -> events.contains("prepared"), 30000));
        assertEquals(3000, player.getDuration());
        // prepared was awaited above, so its index is not -1 here; a buffering update must both
        // exist and come before it.
        assertTrue(events.toString(), events.indexOf("buffering") >= 0 && events.indexOf("buffering") < events.indexOf("prepared"));
        // Not asserted itself; it only gives playback time to advance before the next check.
        AppDriver.idleUntil(() -> player.getCurrentPosition() > 0, 30000);
        assertTrue(player.isPlaying() && player.getCurrentPosition() > 0);
        assertTrue(events.toString(), AppDriver.idleUntil(() -> events.contains("completion"), 30000));
        // At completion the position equals the full length of the 3-second source.
        assertEquals(3000, player.getCurrentPosition());
    }

    @Test
    public void playerSeekReportsSeekComplete() {
        List<String> events = new ArrayList<>();
        BgnExoPlayer player = newPlayer(events);
        player.setOnSeekCompleteListener(p -> events.add("seek"));
        player.setDataSource(media("/media/mv1.m3u8?duration=60"), false);
        player.prepareAsync();
        assertTrue(events.toString(), AppDriver.idleUntil(() -> events.contains("prepared"), 30000));
        // 40000 ms lies inside the 60-second source, so the seek should land exactly there and no
        // completion should follow.
        player.seekTo(40000);
        assertTrue(events.toString(), AppDriver.idleUntil(() -> events.contains("seek"), 30000));
        assertEquals(40000, player.getCurrentPosition());
        assertTrue(events.toString(), !events.contains("completion"));
    }

    @Test
    public void playerReportsSourceErrorToItsListener() {
        List<String> events = new ArrayList<>();
        BgnExoPlayer player = newPlayer(events);
        // Nothing is expected to answer on loopback port 1, so loading should fail as a source
        // error before anything is prepared.
        player.setDataSource("http://127.0.0.1:1/media/unreachable.m3u8", false);
        player.prepareAsync();
        // Waits for the last entry to be an error rather than for any entry, since other events
        // may come first.
        assertTrue(events.toString(), AppDriver.idleUntil(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("error"), 30000));
        assertEquals("error:" + BgnExoPlayer.ERROR_TYPE_SOURCE, events.get(events.size() - 1));
        assertTrue(events.toString(), !events.contains("prepared"));
    }

    /**
     * Both listeners share one list, so an answer's index gives its order across init and view-log
     * calls; the limit callback is stored as the string "limit".
     */
    private static class BrokerAnswers implements InitTaskListener, PutvlTaskListener {
        final List<Object> answers = new ArrayList<>();
        @Override public void initOnResponse(InitResponseBean bean) { answers.add(bean); }
        @Override public void initOnException(Exception e) { answers.add(e); }
        @Override public void putvlOnResponse(PutvlResponseBean bean) { answers.add(bean); }
        @Override public void putvlOnException(Exception e) { answers.add(e); }
        @Override public void failureLimitExceeded() { answers.add("limit"); }
    }

    /**
     * Waits for exactly one answer, an InitResponseBean or an exception, so the callers find later
     * answers from index 1 on.
     */
    private BgnBroker initBroker(BrokerAnswers answers, String serial) {
        BgnBroker broker = new BgnBroker(app, "http://127.0.0.1:" + standIns.broker.getPort() + "/if/init.php");
        broker.setInitTaskListener(answers);
        broker.setPutvlTaskListener(answers);
        broker.initProcess(serial, "app-key-local", "sp-key-local", "JP", null);
        assertTrue(AppDriver.idleUntil(() -> answers.answers.size() == 1, 30000));
        return broker;
    }

    @Test
    public void brokerInitAndViewLogReachServerAndListener() throws Exception {
        BrokerAnswers answers = new BrokerAnswers();
        BgnBroker broker = initBroker(answers, "mv0001");
        InitResponseBean init = (InitResponseBean) answers.answers.get(0);
        assertEquals("00", init.getRcd());
        assertEquals("00", init.getRtn().getSsrcd());
        assertEquals("第1話 はじまり", init.getRtn().getTitle_str());
        String initId = init.getRtn().getInit_id();
        assertNotNull(initId);

        // startMovie must come before putvlProcess; the next test shows that a
        // NotPreparationException is thrown otherwise.
        broker.startMovie();
        broker.putvlProcess(5000);
        assertTrue(AppDriver.idleUntil(() -> answers.answers.size() == 2, 30000));
        assertEquals("00", ((PutvlResponseBean) answers.answers.get(1)).getRcd());
        List<Map<String, String>> logs = standIns.broker.getViewLogs(initId);
        assertEquals(1, logs.size());
        // p carries the position passed to putvlProcess, 5000, as a string.
        assertEquals("5000", logs.get(0).get("p"));
        assertEquals("1", logs.get(0).get("c"));
    }

    @Test
    public void brokerRefusesViewLogBeforeStartAndStopsAfterErrorLimit() throws Exception {
        BrokerAnswers answers = new BrokerAnswers();
        BgnBroker broker = initBroker(answers, "mv0001");
        try {
            // Without startMovie the call throws at once and adds nothing to the answers.
            broker.putvlProcess(0);
            fail("putvl before startMovie was sent");
        } catch (NotPreparationException expected) {
        }
        broker.startMovie();
        // With the broker server down, every view-log request from here on fails.
        standIns.broker.stop();
        // errlimit_cnt is 3: three failures reach the listener, the fourth ends the view log
        for (int i = 1; i <= 4; i++) {
            broker.putvlProcess(i * 1000);
            // n is i + 1 because the init answer sits at index 0; after the fourth call the list
            // holds 5 entries.
            final int n = i + 1;
            assertTrue(AppDriver.idleUntil(() -> answers.answers.size() == n, 30000));
        }
        // Entries are 0 init, then 1 to 3 exceptions, then the limit signal at 4; only the first
        // and third failures are checked here.
        assertTrue(answers.answers.toString(), answers.answers.get(1) instanceof Exception && answers.answers.get(3) instanceof Exception);
        assertEquals("limit", answers.answers.get(4));
    }

    @Test
    public void castConnectsAndLoadedMediaReportsPlaying() throws Exception {
        // A shared instance outlives this test, so the consumer and the device are detached in the
        // finally block.
        ChromeCastManager manager = ChromeCastManager.getInstance();
        final List<String> events = new ArrayList<>();
        VideoCastConsumerImpl consumer = new VideoCastConsumerImpl() {
            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                events.add("connected");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                events.add("suspended");
            }

            @Override
            public void onConnectivityRecovered() {
                events.add("recovered");
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                // The status is recorded as text so that it can be matched against "status:"
                // followed by PLAYER_STATE_PLAYING.
                events.add("status:" + manager.getPlaybackStatus());
            }
        };
        manager.addVideoCastConsumer(consumer);
        CastDevice device = new CastDevice("tv-1", "Living room TV");
        try {
            MediaInfo media = new MediaInfo.Builder(media("/media/mv1.m3u8?duration=30")).setContentType("application/x-mpegurl")
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build();
            // Loading before any device is selected must throw NoConnectionException.
            try {
                manager.loadMedia(media, true, 0);
                fail("loaded without a connection");
            } catch (NoConnectionException expected) {
            }
            CastDevice.addToNetwork(device);
            // The connection completes within this call: right after it, the manager is connected
            // and "connected" is already the first entry.
            manager.onDeviceSelected(device);
            assertTrue(manager.isConnected());
            assertEquals("connected", events.get(0));

            manager.loadMedia(media, true, 0);
            assertTrue(events.toString(), AppDriver.idleUntil(() -> events.contains("status:" + MediaStatus.PLAYER_STATE_PLAYING), 30000));
            assertTrue(manager.isRemoteMediaPlaying());

            // the device drops off the network: the session is suspended, and joined again when it is back
            CastDevice.removeFromNetwork(device);
            // Not asserted; the next check shows that the session went to connecting and is no
            // longer connected.
            AppDriver.idleUntil(() -> events.contains("suspended"), 30000);
            assertTrue(manager.isConnecting() && !manager.isConnected());
            CastDevice.addToNetwork(device);
            assertTrue(events.toString(), AppDriver.idleUntil(() -> events.contains("recovered"), 30000));
            // After recovery the remote media still plays, with no second loadMedia call.
            assertTrue(manager.isConnected() && manager.isRemoteMediaPlaying());
        } finally {
            // Runs even when an assertion fails, so a broken cast test leaves no connection or
            // listener behind for later tests.
            manager.disconnect();
            manager.removeVideoCastConsumer(consumer);
            CastDevice.removeFromNetwork(device);
        }
    }
}
