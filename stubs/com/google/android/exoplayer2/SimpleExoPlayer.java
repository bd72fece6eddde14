// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer: renders nothing, but plays by the
// clock on the creating thread's Looper: BUFFERING until DefaultLoadControl's playback buffer has "loaded",
// READY with the position advancing while playWhenReady, ENDED at the timeline's duration; listeners are called.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};
    private static final long TICK_MS = 100;
    /** Media "loaded" per millisecond of wall time, so the buffer runs ahead of playback. */
    private static final int LOAD_SPEED = 10;

    private final TrackSelector trackSelector;
    private final DefaultLoadControl loadControl;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;
    private SurfaceHolder surfaceHolder;

    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private Object manifest;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections = new TrackSelectionArray(new TrackSelection[RENDERER_TYPES.length]);
    private Format videoFormat;
    private boolean firstFrameRendered;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isLoading;
    /** Playback position at anchorRealtimeMs; it advances from there while READY and playWhenReady. */
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    /** Start of the current load, from the position it loads from. */
    private long loadStartRealtimeMs;
    private long loadStartPositionMs;
    /** A seek made since the last prepare: prepare keeps its position. */
    private boolean seekPending;
    private int prepareId;

    SimpleExoPlayer(Context context, TrackSelector trackSelector, DefaultLoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        trackSelector.init(new TrackSelector.InvalidationListener() {
            @Override
            public void onTrackSelectionsInvalidated() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackState != STATE_IDLE && trackGroups.length > 0) selectTracks();
                    }
                });
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (playbackState == STATE_BUFFERING || (playbackState == STATE_READY && playWhenReady)) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * The holder is only stored and nothing is drawn to it, unlike ExoPlayer, which renders video
     * to the surface.
     */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseSource();
        if (resetState) {
            timeline = Timeline.EMPTY;
            manifest = null;
            trackGroups = TrackGroupArray.EMPTY;
        }
        // A seek made before this prepare survives resetPosition here, while ExoPlayer's prepare
        // with resetPosition starts from the default position instead.
        if (resetPosition && !seekPending) {
            anchorPositionMs = 0;
        }
        seekPending = false;
        this.mediaSource = mediaSource;
        final int id = ++prepareId;
        setLoading(true);
        setState(STATE_BUFFERING);
        mediaSource.prepareSource(new MediaSource.Listener() {
            @Override
            public void onSourceInfoRefreshed(final Timeline timeline, final Object manifest) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == prepareId) handleSourceInfoRefreshed(timeline, manifest);
                    }
                });
            }

            @Override
            public void onSourceError(final IOException error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == prepareId) handleError(ExoPlaybackException.createForSource(error));
                    }
                });
            }
        });
    }

    private void handleSourceInfoRefreshed(Timeline newTimeline, Object newManifest) {
        boolean first = timeline.isEmpty();
        timeline = newTimeline;
        manifest = newManifest;
        for (EventListener listener : listeners) listener.onTimelineChanged(timeline, manifest);
        if (first) {
            trackGroups = mediaSource.getTrackGroups();
            selectTracks();
            long duration = getDuration();
            if (duration != C.TIME_UNSET && anchorPositionMs > duration) anchorPositionMs = duration;
            startLoading(anchorPositionMs);
        }
    }

    private void selectTracks() {
        trackSelections = trackSelector.selectTracks(RENDERER_TYPES, trackGroups);
        for (EventListener listener : listeners) listener.onTracksChanged(trackGroups, trackSelections);
        Format format = null;
        for (int i = 0; i < RENDERER_TYPES.length; i++) {
            TrackSelection selection = trackSelections.get(i);
            if (RENDERER_TYPES[i] == C.TRACK_TYPE_VIDEO && selection != null) format = selection.getSelectedFormat();
        }
        if (format != videoFormat) {
            videoFormat = format;
            if (format != null && playbackState == STATE_READY) reportVideoSize();
        }
    }

    private void reportVideoSize() {
        if (videoListener != null && videoFormat != null && videoFormat.width > 0 && videoFormat.height > 0) {
            videoListener.onVideoSizeChanged(videoFormat.width, videoFormat.height, 0, 1f);
        }
    }

    private void startLoading(long fromPositionMs) {
        loadStartPositionMs = fromPositionMs;
        loadStartRealtimeMs = SystemClock.elapsedRealtime();
        setLoading(true);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void update() {
        long now = SystemClock.elapsedRealtime();
        if (playbackState == STATE_BUFFERING) {
            if (timeline.isEmpty()) return;
            long buffered = getBufferedPosition() - anchorPositionMs;
            long duration = getDuration();
            boolean loadedToEnd = duration != C.TIME_UNSET && getBufferedPosition() >= duration;
            // Loading is simulated, not measured: after seekTo(5000) with the default 2500 ms
            // threshold, loaded reaches 8000 on the third 100 ms tick, buffered is 3000 and the
            // player turns READY, while ExoPlayer waits on real media.
            if (buffered >= loadControl.bufferForPlaybackMs || loadedToEnd) {
                anchorRealtimeMs = now;
                setState(STATE_READY);
                // The first frame is reported by the clock alone, with no surface or decoder, and
                // the size comes from the selected video Format.
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    reportVideoSize();
                    if (videoListener != null) videoListener.onRenderedFirstFrame();
                }
            }
        } else if (playbackState == STATE_READY) {
            long duration = getDuration();
            if (playWhenReady && duration != C.TIME_UNSET && getCurrentPosition() >= duration) {
                anchorPositionMs = duration;
                anchorRealtimeMs = now;
                setLoading(false);
                setState(STATE_ENDED);
            } else if (isLoading && duration != C.TIME_UNSET && getBufferedPosition() >= duration) {
                setLoading(false);
            }
        }
    }

    private void handleError(ExoPlaybackException error) {
        handler.removeCallbacks(tick);
        releaseSource();
        setLoading(false);
        setState(STATE_IDLE);
        for (EventListener listener : listeners) listener.onPlayerError(error);
    }

    private void setState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    private void setLoading(boolean loading) {
        if (isLoading == loading) return;
        isLoading = loading;
        for (EventListener listener : listeners) listener.onLoadingChanged(loading);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        anchorPositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        if (playWhenReady && playbackState == STATE_READY) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /**
     * windowIndex is ignored here, while ExoPlayer seeks to the given window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        long duration = getDuration();
        if (positionMs < 0) positionMs = 0;
        if (duration != C.TIME_UNSET && positionMs > duration) positionMs = duration;
        anchorPositionMs = positionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        seekPending = true;
        if (playbackState == STATE_IDLE || timeline.isEmpty()) {
            return;
        }
        for (EventListener listener : listeners) listener.onPositionDiscontinuity();
        setState(STATE_BUFFERING);
        startLoading(positionMs);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        releaseSource();
        timeline = Timeline.EMPTY;
        manifest = null;
        trackGroups = TrackGroupArray.EMPTY;
        setLoading(false);
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        releaseSource();
        listeners.clear();
        videoListener = null;
        surfaceHolder = null;
        playbackState = STATE_IDLE;
    }

    private void releaseSource() {
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
        prepareId++;
        firstFrameRendered = false;
    }

    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    /**
     * Always 0 here, as the stub plays a single window, while ExoPlayer reports the playing
     * period.
     */
    public int getCurrentPeriodIndex() {
        return 0;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean isCurrentWindowDynamic() {
        return !timeline.isEmpty() && timeline.isWindowDynamic();
    }

    /** The window's duration, or C.TIME_UNSET when unknown or live. */
    public long getDuration() {
        if (timeline.isEmpty() || timeline.isWindowDynamic()) return C.TIME_UNSET;
        return timeline.getWindowDurationMs();
    }

    public long getCurrentPosition() {
        long position = anchorPositionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            // Position follows the wall clock at speed 1; there is no setPlaybackParameters here
            // as SimpleExoPlayer in ExoPlayer has.
            position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        }
        long duration = getDuration();
        return duration != C.TIME_UNSET ? Math.min(position, duration) : position;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getBufferedPosition() {
        if (playbackState == STATE_IDLE || timeline.isEmpty()) return getCurrentPosition();
        if (playbackState == STATE_ENDED) return getDuration();
        // Simulated rather than read from loaded media: ten times wall-clock speed from the last
        // load start, capped at maxBufferMs ahead; e.g. 1500 ms after loading from 0 at position 0
        // gives min(15000, 0 + 30000) = 15000 before the duration clamp.
        long loaded = loadStartPositionMs + (SystemClock.elapsedRealtime() - loadStartRealtimeMs) * LOAD_SPEED;
        long position = getCurrentPosition();
        long buffered = Math.max(position, Math.min(loaded, position + loadControl.maxBufferMs));
        long duration = getDuration();
        return duration != C.TIME_UNSET ? Math.min(buffered, duration) : buffered;
    }

    public int getBufferedPercentage() {
        long duration = getDuration();
        if (duration == C.TIME_UNSET) return 0;
        if (duration == 0) return 100;
        return (int) Math.min(100, getBufferedPosition() * 100 / duration);
    }
}
