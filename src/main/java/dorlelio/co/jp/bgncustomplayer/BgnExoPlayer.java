/*
 * Adapts a SimpleExoPlayer to the BGNPlayerClass API for HLS streams. init() builds the player
 * with a BgnTrackSelector and registers listeners, setDataSource() builds a CustomHlsMediaSource,
 * and prepareAsync() hands that source to the player. Player callbacks arrive through
 * playerEventListener and simpleExoVideoListener and go to private handlers such as onPrepared and
 * onBufferingUpdate. Those handlers update the inner BgnPlayerStateManager and forward events to
 * the registered listeners; the state manager's buffering and bitrate setters emit onInfo events
 * themselves. The expected call order is init, setDataSource, prepareAsync. getNumABR, the
 * getData* methods and the buffer-time getters use player or trackSelector without a null check,
 * so they need init() to have run.
 */
package dorlelio.co.jp.bgncustomplayer;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import dorlelio.co.jp.bgncustomplayer.custom.BgnTrackSelector;
import dorlelio.co.jp.bgncustomplayer.custom.CustomHlsMediaSource;
import dorlelio.co.jp.bgncustomplayer.listener.OnBufferingUpdateListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnDispStartListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnKeyEnableListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekCompleteListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class BgnExoPlayer extends BGNPlayerClass {
    //============
    // private parameters
    private static final String DEBUG_TAG = "BGNExoPlayer DEBUG";
    private static final String ERROR_TAG = "BGNExoPlayer ERROR";

    /**
     * Returned unchanged by getPlayerVersion().
     */
    private static final String PLAYER_VERSION_STIRNG = "1.1.0";

    /**
     * Values kept in the state manager's hlsMode: UNAVAILABLE until onPrepared picks VOD (known
     * duration, static window) or LIVE.
     */
    private static final int HLS_MODE_UNAVAILABLE = -1;
    private static final int HLS_MODE_VOD = 0;
    private static final int HLS_MODE_LIVE = 1;

    /**
     * Shared by every instance; init() installs it as the process-wide default CookieHandler when
     * a different handler is set, so HTTP loads made through that handler keep cookies between
     * playlist and segment requests.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    // outer parameters
    public static final int ERROR_TYPE_SOURCE = 0;
    public static final int ERROR_TYPE_RENDER = 1;
    public static final int ERROR_TYPE_UNEXPECTED = 2;
    /**
     * onInfo "what" code sent once, with the bitrate as extra, when setLastVideoBitrate first
     * receives a value while the stored bitrate is still -1.
     */
    public static final int MEDIA_NETWORK_INFO_BANDWIDTH = 703;

    //============
    // members
    private Context context = null;
    /**
     * Context staged by setInit(Context, String, int) and taken by the next no-argument
     * constructor, which clears it so later instances do not pick it up.
     */
    private static Context initContext;
    private SimpleExoPlayer player = null;
    /**
     * The same meter feeds the AdaptiveTrackSelection factory in init() and the
     * DefaultDataSourceFactory in setDataSource(), so segment downloads drive the adaptive
     * bandwidth estimate.
     */
    private DefaultBandwidthMeter bandWidthMeter = new DefaultBandwidthMeter();
    private BgnTrackSelector trackSelector = null;
    private String targetHost;

    /**
     * Built once, on the first setDataSource(); later calls reuse it, so setUserAgentParam() only
     * affects it if called before that first load.
     */
    private String userAgent = null;
    private String usParamString;

    //--- play
    private String playPath = null;
    private boolean isManual;
    /**
     * Set by release() when playback was running, and cleared by clearResumeSettings().
     */
    private boolean shouldAutoPlay;
    /**
     * resumePosition and resumeWindow are written by release() and read by prepareAsync();
     * C.INDEX_UNSET in resumeWindow means no resume is pending.
     */
    private long resumePosition;
    private int resumeWindow = C.INDEX_UNSET;

    /**
     * Integer.MIN_VALUE in either of these two fields means the caller gave no start bandwidth or
     * start time.
     */
    private int preferInitialBandWidth;
    private int preferSeekTime;

    /**
     * Holds the flags that connect separate ExoPlayer callbacks, for example the preparing flag
     * set in onTimelineChanged and read on the next STATE_READY.
     */
    private BgnPlayerStateManager stateManager = new BgnPlayerStateManager();

    //--- hls section
    CustomHlsMediaSource hlsMediaSource = null;

    //--- bundle
    Bundle playerBundle = null;

    //--- timeline period
    private Timeline.Period period = new Timeline.Period();

    //============
    // listener objects
    private OnBufferingUpdateListener onBufferdUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    /**
     * These three listeners are specific to this SDK; the seven above follow the MediaPlayer
     * listener style.
     */
    private OnDispStartListener onDispStartListener;
    private OnKeyEnableListener onKeyEnableListener;
    private OnPlayerErrorListener onPlayerErrorListener;

    //============
    // private parameters
    private int videoHeight;
    /**
     * Updated from onVideoSizeChanged and set back to 0 by reset(); the getters report them only
     * while a player exists.
     */
    private int videoWidth;
    private int unappliedRotationDegrees;
    private float pixelWidthHeightRatio;

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    //============
    // override method
    /**
     * init
     */
    public BgnExoPlayer(){
        // Consumes the context staged by setInit; if none was staged, context stays null and
        // setDataSource() will fail when it reads resources.
        if(initContext != null){
            context = initContext;
            initContext = null;
        }
    }

    /**
     * Uses the given context directly and leaves any staged initContext in place.
     */
    public BgnExoPlayer(Context context){
        this.context = context;
    }

    public static String getPlayerVersion(){
        return PLAYER_VERSION_STIRNG;
    }

    public static void setContentCode(String code){
        // this param is not used.
    }

    /**
     * Only the context is kept; the code and the preferred bandwidth arguments are not stored.
     */
    public static void setInit(Context context, String code,int preferInitialBanderWidth){
        initContext = context;
    }

    public static void setInit(String code, Resources resources){
        // this init does not set default params.
    }

    @Override
    public int getVideoLevel(){
        // -1 with no player, otherwise a fixed 0.
        if(player == null){
            return -1;
        }
        return 0;
    }

    @Override
    public int getVideoBitRate() {
        int result = -1;
        // Returns the bitrate of the most recent completed load recorded by
        // adaptiveMediaEventListener; -1 before any load or without player and source.
        if(player == null || hlsMediaSource == null){
            return result;
        }
        return stateManager.getLastVideoBitrate();
    }

    @Override
    public int getHLSMode() {
        int result = -1;
        // -1 without player or source; otherwise the mode from onPrepared, which stays
        // HLS_MODE_UNAVAILABLE (-1) until the first prepare finishes.
        if(player == null || hlsMediaSource == null || stateManager == null){
            return result;
        }
        return stateManager.getHlsMode();
    }

    @Override
    public long getTotalReceiveSize() {
        int result = -1;
        if(player == null || hlsMediaSource == null){
            return result;
        }
        // Despite the name, this is a difference of buffered positions in milliseconds: with the
        // buffered position at 45000 and a marker of 30000 it returns 15000. The marker starts at
        // 0 and moves only through getTotalReceiveSize(1).
        return player.getBufferedPosition() -stateManager.getBufferedSizeCountPosition();
    }

    @Override
    public long getTotalReceiveSize(int type) {
        // Type 1 moves the marker to the current buffered position before reading, so the result
        // right after is 0 and later calls count from there. This overload calls player without a
        // null check.
        if(type == 1){
            stateManager.setBufferedSizeCountPosition(player.getBufferedPosition());
        }
        return getTotalReceiveSize();
    }

    @Override
    public int getVideoWidth() {
        // Integer.MIN_VALUE tells callers there is no player, as opposed to 0, which reset()
        // stores.
        int result = Integer.MIN_VALUE;
        if(player == null) {
            return result;
        }
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        int result = Integer.MIN_VALUE;
        if(player == null){
            return result;
        }
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        if(player == null) {
            return result;
        }
        // Reports playWhenReady, so it is true while buffering or after the stream ended, as long
        // as play was requested.
        return player.getPlayWhenReady();
    }

    @Override
    public void prepareAsync() {
        if(this.player == null){
            Log.e(ERROR_TAG, "player is null. Check your process");
            return;
        }
        // While a resume position recorded by release() is pending, this method seeks to it
        // before preparing. The position is cleared only when the player next reaches
        // STATE_READY.
        if(hlsMediaSource != null) {
            // release() leaves a resume window set, so the first prepare after a release and a new
            // init() restores the old position.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                this.player.seekTo(resumeWindow, resumePosition);
                // The second argument is false on this branch, so the player keeps the seek just
                // made instead of resetting to the default position; the third keeps state as
                // well.
                this.player.prepare(hlsMediaSource, !haveResumePosition, false);
            } else {
                // A start time from setDataSource or changePlayList is applied by seeking before
                // prepare; onPrepared later rewinds to 0 if it lies at or beyond the duration.
                if(preferSeekTime != Integer.MIN_VALUE) {
                    player.seekTo(preferSeekTime);
                }
                this.player.prepare(hlsMediaSource);
            }
        }else{
            Log.e(ERROR_TAG, "media source is null. Check your process");
        }
    }

    @Override
    public void release() {
        // Records the window and position for resume, then releases the player and drops the
        // reference.
        if(player.getPlayWhenReady()){
            shouldAutoPlay = true;
        }
        playPath = null;
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());
        player.release();
        player = null;
    }

    private void clearResumeSettings(){
        // Called on the first STATE_READY after a resume, so a later prepare starts fresh and does
        // not seek back to the old position.
        resumeWindow = C.INDEX_UNSET;
        resumePosition = Long.MIN_VALUE;
        shouldAutoPlay = false;
    }

    @Override
    public void reset() {
        // Unlike release(), this keeps no resume position and also drops the media source, the
        // track selector and the stored video size; it needs a non-null player and a new init()
        // and setDataSource() afterwards.
        if(player.getPlayWhenReady()) {
            player.stop();
        }
        player.release();
        player = null;
        hlsMediaSource = null;
        videoHeight = 0;
        videoWidth = 0;
        trackSelector = null;
    }

    @Override
    public void seekTo(int time) {
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return;
        }
        // The int overload widens the time in milliseconds to long for ExoPlayer.
        player.seekTo((long) time);
    }

    @Override
    public void seekTo(long time){
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return;
        }
        player.seekTo(time);
    }

    @Override
    public void setDataSource(String url) {
        // The media source is rebuilt on every call; a previous hlsMediaSource is replaced and is
        // not released here.
        playPath = url;
        Uri uri = Uri.parse(playPath);

        if(this.userAgent == null){
            Resources resources = this.context.getResources();
            // Looks up the string resource named app_name in the app package, so the app must
            // define it. For example, with the prefix "BGNPlayerSDK/App+" the user agent becomes
            // that prefix followed by ExoPlayer's own string for the app name.
            CharSequence applicationName = resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName()));
            this.userAgent = usParamString + Util.getUserAgent(context, applicationName.toString());
        }
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandWidthMeter);
        // The no-argument Handler binds to the calling thread's Looper, so media source events are
        // delivered on the thread that called setDataSource, which must have a Looper.
        Handler mainHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
            }
        };
        // adaptiveMediaEventListener receives the load events, which is how getVideoBitRate gets
        // its value.
        hlsMediaSource = new CustomHlsMediaSource(uri, defaultDataSourceFactory, mainHandler, adaptiveMediaEventListener);
        hlsMediaSource.loadBackupData(context);
    }

    @Override
    public void setUserAgentParam(String name){
        // For example, name "App" gives "BGNPlayerSDK/App+", which setDataSource prepends to
        // ExoPlayer's user agent string.
        usParamString = "BGNPlayerSDK/" + name + "+";
    }

    @Override
    public void setDataSource(String url, boolean isManual) {
        this.isManual = isManual;
        // This overload clears both preferences, so an earlier start bandwidth or start time does
        // not carry over.
        this.preferInitialBandWidth = Integer.MIN_VALUE;
        this.preferSeekTime = Integer.MIN_VALUE;
        setDataSource(url);
    }

    @Override
    public void setDataSource(String url, boolean isManual, int startBandWidth) {
        this.isManual = isManual;
        this.preferInitialBandWidth = startBandWidth;
        this.preferSeekTime = Integer.MIN_VALUE;
        setDataSource(url);
    }

    @Override
    public void setDataSource(String url, boolean isManual, int startBandWidth, int startTime) {
        this.isManual = isManual;
        this.preferInitialBandWidth = startBandWidth;
        this.preferSeekTime = startTime;
        setDataSource(url);
    }

    @Override
    public void setDisplay(SurfaceHolder surface) {
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return;
        }
        player.setVideoSurfaceHolder(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean enabled) {
    }

    @Override
    public void start() {
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return;
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return;
        }
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return;
        }
        player.stop();
    }

    @Override
    public int init(String contentCode) {
        // Returns 0 when a player already exists or creation succeeds and -1 if any step throws;
        // targetHost is stored even in the early-return case.
        targetHost = contentCode;
        try {
            if (player != null) {
                Log.d(DEBUG_TAG, "Already created.");
                return 0;
            }

            // Reference comparison: the default handler is replaced only when it is a different
            // object.
            if(CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER){
                CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
            }
            AdaptiveTrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandWidthMeter);

            trackSelector = new BgnTrackSelector(trackSelectionFactory);
            new DefaultLoadControl();

            // Listeners are attached once per player instance, so after release() or reset() they
            // are registered again only through a new init().
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            player.addListener(playerEventListener);
            player.setVideoListener(simpleExoVideoListener);
        } catch (Exception e){
            return -1;
        }
        return 0;
    }

    @Override
    public boolean changePlayList(String path) {
        if(player == null){
            Log.e(ERROR_TAG, "player is null. check your process");
            return false;
        }
        // Stops only while play is requested, then builds and prepares the new source.
        // preferSeekTime is not reset here, so a start time from an earlier call still applies.
        if(player.getPlayWhenReady()) {
            player.stop();
        }
        setDataSource(path);
        prepareAsync();
        return true;
    }

    @Override
    public boolean changePlayList(String path, boolean isManual, int startBandWidth) {
        // The start time is left as it was, so the previous preferSeekTime, if any, is still used
        // by prepareAsync().
        this.isManual = isManual;
        this.preferInitialBandWidth = startBandWidth;
        return changePlayList(path);
    }

    @Override
    public boolean changePlayList(String path, boolean isManual, int startBandWidth, int startTime) {
        this.isManual = isManual;
        this.preferInitialBandWidth = startBandWidth;
        this.preferSeekTime = startTime;
        return changePlayList(path);
    }

    //---new for BgnParams
    @Override
    public int getVideoProfile(){
        //set temp
        return 1;
    }

    @Override
    public int getNumABR() {
        int num = -1;

        // The first video renderer found is handed to the
        // track selector before its groups are read. Like the getData* methods, this requires
        // init() to have run.
        int availableSize = player.getRendererCount();

        // Picks the first renderer whose type is video and passes its index to the track selector,
        // the same choice onPrepared makes.
        for(int i = 0;i < availableSize;i++) {
            int type = player.getRendererType(i);
            if(type == C.TRACK_TYPE_VIDEO){
                trackSelector.setVideoRenderIndex(i);
                break;
            }
        }

        TrackGroupArray array = trackSelector.getCurrentVideoTrackGropus();
        //index 1 base
        num = array.length - 1;
        return num;
    }

    @Override
    public int[] getDataWidth(int type) {
        // The argument selects the track group index. The result holds that index at [0], then one
        // width per format, so a group of two formats yields an array of length 3.
        TrackGroupArray array = trackSelector.getCurrentVideoTrackGropus();
        TrackGroup trackGroup = array.get(type);
        int[] value = new int[trackGroup.length+1];
        value[0] = type;
        for(int a = 0;a < trackGroup.length;a++) {
            Format format = trackGroup.getFormat(a);
            int profileValue = format.width;
            value[a + 1] = profileValue;
            if(format.width < 0){
                // fall back to the RESOLUTION attribute of the backed-up master playlist
                String responseString = hlsMediaSource.masterPlayListBackup.tags.get(a);
                String[] rpSplitStr = responseString.split("RESOLUTION=");
                if(rpSplitStr.length > 1){
                    String[] heightSplitStr = rpSplitStr[1].split(",")[0].split("x");
                    if(heightSplitStr.length > 1){
                        profileValue = Integer.parseInt(heightSplitStr[0]);
                        value[a + 1] = profileValue;
                    }
                }
            }
        }
        return value;
    }

    @Override
    public int[] getDataHeigth(int type) {
        // Same layout as getDataWidth: [0] is the group index and each later slot a format height.
        TrackGroupArray array = trackSelector.getCurrentVideoTrackGropus();
        TrackGroup trackGroup = array.get(type);
        int[] value = new int[trackGroup.length+1];
        value[0] = type;
        for(int a = 0;a < trackGroup.length;a++) {
            Format format = trackGroup.getFormat(a);
            int profileValue = format.height;
            value[a + 1] = profileValue;
            if(format.height < 0){
                // fall back to the RESOLUTION attribute of the backed-up master playlist
                String responseString = hlsMediaSource.masterPlayListBackup.tags.get(a);
                String[] rpSplitStr = responseString.split("RESOLUTION=");
                if(rpSplitStr.length > 1){
                    String[] heightSplitStr = rpSplitStr[1].split(",")[0].split("x");
                    if(heightSplitStr.length > 1){
                        // Takes the part after the x, so "1280x720" gives 720.
                        profileValue = Integer.parseInt(heightSplitStr[1]);
                        value[a + 1] = profileValue;
                    }
                }
            }
        }
        return value;
    }

    @Override
    public int[] getDataABR(int type) {
        // Same layout as the other getData* methods, filled with each Format's bitrate; there is
        // no playlist fallback, so an unknown bitrate stays at ExoPlayer's negative no-value
        // marker.
        TrackGroupArray array = trackSelector.getCurrentVideoTrackGropus();
        TrackGroup trackGroup = array.get(type);
        int[] value = new int[trackGroup.length+1];
        value[0] = type;
        for(int a = 0;a < trackGroup.length;a++) {
            Format format = trackGroup.getFormat(a);
            int profileValue = format.bitrate;
            value[a + 1] = profileValue;
        }
        return value;
    }

    @Override
    @Deprecated
    public int getCurrentPosition() {
        if(player == null){
            return Integer.MIN_VALUE;
        }
        long currentValue = player.getCurrentPosition();
        // Narrows to int only when the value fits; for example a position of 3000000000 ms does
        // not fit and returns Integer.MIN_VALUE.
        if (Integer.MIN_VALUE <= currentValue && currentValue <= Integer.MAX_VALUE) {
            return (int)currentValue;
        } else {
            //---outer range
            Log.e(ERROR_TAG, "currentPosition is exceed Integer value range");
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public long getCurrentPositionLongValue() {
        if(player == null){
            return Long.MIN_VALUE;
        }
        return player.getCurrentPosition();
    }

    @Override
    public int getBufferTimePosition() {
        // Milliseconds of media buffered ahead of the playhead, for example 45000 - 30000 = 15000;
        // the difference is cast to int.
        return (int)(player.getBufferedPosition() - player.getCurrentPosition());
    }

    @Override
    public long getBufferTimePositionWithLong(){
        return player.getBufferedPosition() - player.getCurrentPosition();
    }

    @Override
    @Deprecated
    public int getDuration() {
        if(player == null){
            return Integer.MIN_VALUE;
        }
        long currentValue = player.getDuration();
        // ExoPlayer reports an unknown duration as C.TIME_UNSET, which lies far below the int
        // range, so an unknown duration, as in live streams, also returns Integer.MIN_VALUE.
        if (Integer.MIN_VALUE <= currentValue && currentValue <= Integer.MAX_VALUE) {
            return (int)currentValue;
        } else {
            //---outer range
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public long getDurationLongValue() {
        if(player == null){
            return Long.MIN_VALUE;
        }
        // Passes C.TIME_UNSET through when the duration is unknown.
        return player.getDuration();
    }

    @Override
    public long getPositionInWindowMsWithTimeline() {
        if(player == null) {
            return Long.MIN_VALUE;
        }
        long currentPosition = player.getCurrentPosition();
        long result = currentPosition;
        Timeline timeline = player.getCurrentTimeline();
        boolean isEmpty = timeline.isEmpty();
        if(!isEmpty){
            // The period field is reused for each call and filled with the current period's data
            // before its window offset is read.
            timeline.getPeriod(player.getCurrentPeriodIndex(), period );
            // getPositionInWindowMs returns ms. For example, position 70000
            // with an offset of 10000 gives 60000. An empty timeline returns the raw position.
            long windowPositionInPeriodMs = period.getPositionInWindowMs();
            result = currentPosition - windowPositionInPeriodMs;
        }
        return result;
    }

    @Override
    public void changeABR(int levelIndex) {
        // Change value 1 selects the adaptive video track at the given level.
        this.changeABR(levelIndex, 1);
    }

    @Override
    public void changeABR(int levelIndex, int change) {
        // Change 0 turns ABS mode off and ignores levelIndex; any other value passes the level to
        // the track selector.
        if(change == 0){
            trackSelector.setABSMode(false);
        }else{
            trackSelector.setAdaptiveVideoTrack(levelIndex);
        }
    }

    @Override
    public void changeABRBandWidth(int bandWidth) {
        changeABRBandWidth(bandWidth,1);
    }

    @Override
    public void changeABRBandWidth(int bandWidth, int change) {
        // Change 0 turns ABS mode off and ignores the bandwidth; any other value hands the
        // bandwidth to the track selector.
        if(change == 0){
            trackSelector.setABSMode(false);
        }else {
            trackSelector.setAdaptiveBitrate(bandWidth);
        }
    }

    @Override
    public void setABSMode(boolean mode){
        if(mode) {
            //---start Abs mode
            trackSelector.setABSMode(true);
        }else{
            //---stop
            trackSelector.setABSMode(false);
        }
    }

    @Override
    public int getABSMode(){
        int result = -1;
        // -1 unless the player, the source and the track selector all exist.
        if(player == null || hlsMediaSource == null || trackSelector == null){
            return result;
        }
        result = trackSelector.getABSMode();
        return result;
    }

    @Override
    public boolean isKeyEnable() {
        // True from the first STATE_READY until onTimelineChanged disables keys at the next
        // prepare; false without a player.
        boolean result = false;
        if (player == null) {
            return result;
        }
        if (stateManager != null) {
            result = stateManager.getKeyEnable();
        }
        return result;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferdUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;

    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnDispStartListener(OnDispStartListener listener) {
        this.onDispStartListener = listener;
    }

    @Override
    public void setOnKeyEnableListener(OnKeyEnableListener listener) {
        this.onKeyEnableListener = listener;
    }

    @Override
    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
        this.onPlayerErrorListener = listener;
    }

    @SuppressWarnings("unused")
    public void setPlayerBundle(Bundle bundle){
        playerBundle = bundle;
    }

    @SuppressWarnings("unused")
    public Bundle getPlayerBundle(){
        return this.playerBundle;
    }

    //============
    // private method
    private void setOnKeyEnabled(boolean enable){
        // The state is stored before the listener runs, so a listener that calls isKeyEnable()
        // sees the new value.
        stateManager.setKeyEnable(enable);
        if(onKeyEnableListener != null){
            if(enable){
                onKeyEnableListener.onKeyEnable(this);
            }else{
                onKeyEnableListener.onKeyDisable(this);
            }
        }
    }


    private void onPrepared(){
        // Clearing this first makes later STATE_READY events go to the seek branch instead of
        // preparing again.
        stateManager.setPreparing(false);
        //--- find the video renderer
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Skips renderers that have no track groups and passes the first video renderer's index to
        // the track selector for the ABR queries.
        for(int index = 0;index < mappedTrackInfo.length;index++){
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(index);
            if(trackGroupArray.length == 0){
                // renderers without track groups are skipped
                continue;
            }
            int typeNum = player.getRendererType(index);
            if(typeNum == C.TRACK_TYPE_VIDEO){
                trackSelector.setVideoRenderIndex(index);
                break;
            }
        }

        //---check current mode
        if(player.getDuration() != C.TIME_UNSET && !player.isCurrentWindowDynamic()) {
            stateManager.setHlsMode(HLS_MODE_VOD);
            // A start time past the end rewinds to 0; for example 120000 on a 90000 ms clip. The
            // MIN_VALUE default never meets this test.
            if(this.preferSeekTime >= this.player.getDuration()){
                this.player.seekTo(0);
            }
        }else{
            //---now live mode
            stateManager.setHlsMode(HLS_MODE_LIVE);
            onInfo(MediaPlayer.MEDIA_INFO_NOT_SEEKABLE, 0);
        }

        // Manual with a start bandwidth applies that bandwidth; manual without one turns ABS mode
        // on; non-manual turns ABS mode off.
        if(this.isManual){
            //---if set start bandwidth
            if(this.preferInitialBandWidth != Integer.MIN_VALUE) {
                this.changeABRBandWidth(preferInitialBandWidth);
            }else{
                setABSMode(true);
            }
        }else{
            //auto mode
            this.setABSMode(false);
        }

        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    private void onSeekComplete(){
        // Clears the flag set by onPositionDiscontinuity before notifying the listener.
        stateManager.setSeeking(false);
        if (this.onSeekCompleteListener != null) {
            this.onSeekCompleteListener.onSeekComplete(this);
        }
    }

    private void onCompletion(){
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    private void onBufferingUpdate(int playbackState){
        //---buffering or complete check
        if (playbackState == Player.STATE_BUFFERING) {
            stateManager.setBuffering(true);
            if (onBufferdUpdateListener != null) {
                onBufferdUpdateListener.onBufferingUpdate(this, this.player.getBufferedPercentage());
            }
        }
        //---other mode
        else if (playbackState == Player.STATE_READY) {
            // On READY after buffering, the final percentage is reported once before
            // setBuffering(false) sends BUFFERING_END.
            if(stateManager.getBuffering()) {
                if (onBufferdUpdateListener != null) {
                    onBufferdUpdateListener.onBufferingUpdate(this, this.player.getBufferedPercentage());
                }
            }
            stateManager.setBuffering(false);
        }
        else{
            // Other states, such as IDLE and ENDED, clear buffering and send BUFFERING_END if it
            // was set.
            stateManager.setBuffering(false);
        }
    }

    private void onPlayerError(int type, String name){
        if(this.onPlayerErrorListener != null){
            this.onPlayerErrorListener.onPlayerError(this, type, name);
        }
    }

    private void  onInfo(int what, int extra){
        if(this.onInfoListener != null){
            this.onInfoListener.onInfo(this, what, extra);
        }
    }

    //============
    // listener section
    private ExtractorMediaSource.EventListener mediaSourceEventListener = new ExtractorMediaSource.EventListener() {
        @Override
        public void onLoadError(IOException e) {
            Log.e(ERROR_TAG, "DESC:" + e.getStackTrace());
            // Reported to the info listener as what code 1 with extra 0.
            onInfo(1,0);
        }
    };

    private AdaptiveMediaSourceEventListener adaptiveMediaEventListener = new AdaptiveMediaSourceEventListener() {
        @Override
        public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

        }

        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            // The format can be null for loads without one, such as playlists. Every completed
            // load with a format updates the bitrate, whatever its track type.
            if(trackFormat != null) {
                stateManager.setLastVideoBitrate(trackFormat.bitrate);
            }
        }

        @Override
        public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

        }

        @Override
        public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
            Log.e(ERROR_TAG, "stacktrace start");
            error.printStackTrace();
            Log.e(ERROR_TAG, "stacktrace end");
        }

        @Override
        public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

        }

        @Override
        public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

        }
    };

    private Player.EventListener playerEventListener = new Player.EventListener(){
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // Playlist refreshes of a live stream while ready are ignored. Any other timeline
            // change marks a new prepare and disables keys, so the next STATE_READY runs
            // onPrepared.
            if(getHLSMode() == HLS_MODE_LIVE && player.getPlaybackState() == Player.STATE_READY) {
                //--- live playlist refresh while ready, do not action
            }
            else{
                stateManager.setPreparing(true);
                setOnKeyEnabled(false);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(ERROR_TAG, "error:" + error);

            // error type {ERROR_TYPE_SOURCE, ERROR_TYPE_RENDER, ERROR_TYPE_UNEXPECTED}
            String infoDetail = null;
            // Takes the message of the cause that matches the error type and forwards it with the
            // raw ExoPlaybackException type.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                infoDetail = error.getSourceException().getMessage();
            }else if(error.type == ExoPlaybackException.TYPE_RENDERER){
                infoDetail = error.getRendererException().getMessage();
            }else{
                infoDetail = error.getUnexpectedException().getMessage();
            }
            BgnExoPlayer.this.onPlayerError(error.type, infoDetail);
        }

        @Override
        public void onPositionDiscontinuity() {
            //--- onSeekComplete called by player listener
            stateManager.setSeeking(true);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            //---called by play
            if(playbackState == Player.STATE_READY){
                // Reaching READY consumes any pending resume position, so later prepares do not
                // seek back to it.
                if(resumeWindow != C.INDEX_UNSET){
                    clearResumeSettings();
                }
                onBufferingUpdate(playbackState);
                // Keys are enabled on every READY, before onPrepared or onSeekComplete runs, so
                // their listeners already see them enabled.
                setOnKeyEnabled(true);
                //---check prepare
                if(stateManager.getPreparing()) {
                    //---vod mode and backup
                    if(player.getDuration() != C.TIME_UNSET && !player.isCurrentWindowDynamic()) {
                        //---running on the vod mode
                        hlsMediaSource.backupMasuterPlayerListFile(context);
                    }
                    onPrepared();
                }else if(stateManager.getSeeking()){
                    onSeekComplete();
                }
            }
            //---check progressbar
            else if(playbackState == Player.STATE_BUFFERING){
                onBufferingUpdate(playbackState);
            }
            //---called by finish
            else if(playbackState == Player.STATE_ENDED){
                // Completion is reported only when play was requested as the stream ended.
                if (playWhenReady) {
                    onCompletion();
                }
            }
        }
    };

    private SimpleExoPlayer.VideoListener simpleExoVideoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            // Stored before notifying, so getVideoWidth and getVideoHeight inside the listener
            // return the new size.
            videoWidth = width;
            videoHeight = height;
            BgnExoPlayer.this.unappliedRotationDegrees = unappliedRotationDegrees;
            BgnExoPlayer.this.pixelWidthHeightRatio = pixelWidthHeightRatio;
            if(BgnExoPlayer.this.onVideoSizeChangedListener != null){
                BgnExoPlayer.this.onVideoSizeChangedListener.onVideoSizeChanged(BgnExoPlayer.this, videoWidth, videoHeight);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            // Both the display-start listener and onInfo with MEDIA_INFO_VIDEO_RENDERING_START
            // fire on each first frame the player reports.
            if(BgnExoPlayer.this.onDispStartListener != null){
                BgnExoPlayer.this.onDispStartListener.onDispStart(BgnExoPlayer.this);
            }
            //---first display
            onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 1);
        }
    };

    //============
    // inner class
    private class BgnPlayerStateManager{
        /**
         * preparing, seeking and buffering connect separate ExoPlayer callbacks. keyEnable backs
         * isKeyEnable.
         */
        private boolean preparing;
        private boolean seeking;
        private boolean buffering;

        private boolean keyEnable;
        /**
         * Starts at -1, so the first reported bitrate triggers a bandwidth info event.
         */
        private int lastVideoBitrate;
        private int hlsMode;

        /**
         * Buffered position in ms that getTotalReceiveSize subtracts; 0 until
         * getTotalReceiveSize(1) moves it.
         */
        private long bufferedSizeCountPosition;


        public BgnPlayerStateManager() {
            //---initialize state
            preparing = false;
            seeking = false;
            buffering = false;
            keyEnable = false;

            lastVideoBitrate = -1;
            hlsMode = HLS_MODE_UNAVAILABLE;
            bufferedSizeCountPosition = 0;
        }

        public void setPreparing(boolean preparing) {
            this.preparing = preparing;
        }

        public boolean getPreparing(){
            return this.preparing;
        }

        public void setSeeking(boolean seeking) {
            this.seeking = seeking;
        }

        public boolean getSeeking(){
            return this.seeking;
        }

        public void setBuffering(boolean buffering) {
            // Sends info events only on transitions: false to true sends BUFFERING_START, true to
            // false sends BUFFERING_END, and repeated values send nothing.
            if(!this.buffering && buffering){
                onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            }else if(this.buffering && !buffering){
                onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
            this.buffering = buffering;
        }

        public boolean getBuffering(){
            return this.buffering;
        }

        public void setKeyEnable(boolean enable) {
            this.keyEnable = enable;
        }

        public boolean getKeyEnable(){
            return this.keyEnable;
        }

        public void setLastVideoBitrate(int bitrate){
            // Only the first value after -1 is announced; if a reported bitrate is itself -1, the
            // next call announces again.
            if(lastVideoBitrate == -1){
                onInfo(MEDIA_NETWORK_INFO_BANDWIDTH, bitrate);
            }
            lastVideoBitrate = bitrate;
        }

        public int getLastVideoBitrate(){
            return lastVideoBitrate;
        }

        public void setHlsMode(int hlsMode){
            this.hlsMode = hlsMode;
        }

        public int getHlsMode(){
            return this.hlsMode;
        }

        public long getBufferedSizeCountPosition() {
            return bufferedSizeCountPosition;
        }

        public void setBufferedSizeCountPosition(long bufferedSizeCountPosition) {
            this.bufferedSizeCountPosition = bufferedSizeCountPosition;
        }
    }
}
