// Stand-in for the Cast SDK's com.google.android.gms.cast.RemoteMediaPlayer: the receiver's media player.
// A loaded item buffers for a second, then plays by the clock (or waits paused) and ends IDLE/FINISHED at its
// duration: the MediaInfo's stream duration, else the "duration" query parameter (seconds) of its URL, else
// DEFAULT_DURATION_MS. A live item never ends. Status listeners hear each change and, while playing, each second.
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaPlayer {

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    public static final long DEFAULT_DURATION_MS = 10 * 60 * 1000L;
    static final long BUFFERING_MS = 1000L;
    private static final long STATUS_INTERVAL_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStatusUpdatedListener statusListener;
    private OnMetadataUpdatedListener metadataListener;

    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private boolean playAfterBuffering;
    private long durationMs = MediaInfo.UNKNOWN_DURATION;
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    private int nextItemId = 1;
    private MediaQueueItem currentItem;

    /**
     * This constructor is package-private here, while the Cast SDK's RemoteMediaPlayer has a
     * public no-argument constructor.
     */
    RemoteMediaPlayer() {
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                anchorRealtimeMs = SystemClock.elapsedRealtime();
                setState(playAfterBuffering ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
            } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                if (durationMs != MediaInfo.UNKNOWN_DURATION && getApproximateStreamPosition() >= durationMs) {
                    anchorPositionMs = durationMs;
                    currentItem = null;
                    setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
                    return;
                }
                notifyStatus();
            }
            if (playerState == MediaStatus.PLAYER_STATE_PLAYING) handler.postDelayed(this, STATUS_INTERVAL_MS);
        }
    };

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        this.metadataListener = listener;
    }

    /**
     * The Cast SDK's load takes a GoogleApiClient and returns a PendingResult for the receiver's
     * answer. This stub takes no client, returns nothing and changes state at once on the main
     * looper.
     */
    public void load(MediaInfo media, boolean autoplay, long playPositionMs) {
        handler.removeCallbacks(tick);
        mediaInfo = media;
        currentItem = new MediaQueueItem(nextItemId++);
        durationMs = durationOf(media);
        anchorPositionMs = Math.max(0, durationMs != MediaInfo.UNKNOWN_DURATION ? Math.min(playPositionMs, durationMs) : playPositionMs);
        playAfterBuffering = autoplay;
        if (metadataListener != null) metadataListener.onMetadataUpdated();
        setState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        handler.postDelayed(tick, BUFFERING_MS);
    }

    private static long durationOf(MediaInfo media) {
        if (media.getStreamType() == MediaInfo.STREAM_TYPE_LIVE) return MediaInfo.UNKNOWN_DURATION;
        if (media.getStreamDuration() > 0) return media.getStreamDuration();
        String seconds = Uri.parse(media.getContentId()).getQueryParameter("duration");
        if (seconds != null) {
            try {
                return (long) (Double.parseDouble(seconds) * 1000);
            } catch (NumberFormatException ignored) {
            }
        }
        return DEFAULT_DURATION_MS;
    }

    /**
     * play, pause, seek and stop likewise act at once, with no GoogleApiClient and no
     * PendingResult, while the SDK's versions send a request to the receiver.
     */
    public void play() {
        if (mediaInfo == null || currentItem == null) return;
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            playAfterBuffering = true;
        } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            anchorRealtimeMs = SystemClock.elapsedRealtime();
            setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, STATUS_INTERVAL_MS);
        }
    }

    public void pause() {
        if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            playAfterBuffering = false;
        } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            anchorPositionMs = getApproximateStreamPosition();
            handler.removeCallbacks(tick);
            setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
        }
    }

    public void seek(long positionMs) {
        if (mediaInfo == null || currentItem == null) return;
        playAfterBuffering = playerState == MediaStatus.PLAYER_STATE_PLAYING || (playerState == MediaStatus.PLAYER_STATE_BUFFERING && playAfterBuffering);
        anchorPositionMs = Math.max(0, durationMs != MediaInfo.UNKNOWN_DURATION ? Math.min(positionMs, durationMs) : positionMs);
        handler.removeCallbacks(tick);
        setState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        handler.postDelayed(tick, BUFFERING_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        if (mediaInfo == null || playerState == MediaStatus.PLAYER_STATE_IDLE) return;
        anchorPositionMs = getApproximateStreamPosition();
        currentItem = null;
        setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    /** The receiver's status, or null before anything was loaded. */
    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) return null;
        return new MediaStatus(mediaInfo, playerState, idleReason);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The queue: the loaded item while it plays, empty once it finished or stopped. */
    public List<MediaQueueItem> getQueueItems() {
        List<MediaQueueItem> items = new ArrayList<>();
        if (currentItem != null) items.add(currentItem);
        return items;
    }

    public MediaQueueItem getCurrentItem() {
        return currentItem;
    }

    public long getStreamDuration() {
        return durationMs;
    }

    public long getApproximateStreamPosition() {
        long position = anchorPositionMs;
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        return durationMs != MediaInfo.UNKNOWN_DURATION ? Math.min(position, durationMs) : position;
    }

    private void setState(int state, int reason) {
        playerState = state;
        idleReason = reason;
        notifyStatus();
    }

    private void notifyStatus() {
        if (statusListener != null) statusListener.onStatusUpdated();
    }
}
