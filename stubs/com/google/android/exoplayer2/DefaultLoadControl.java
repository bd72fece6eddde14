// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DefaultLoadControl (buffer sizes the stand-in player uses).
package com.google.android.exoplayer2;

/**
 * Only holds two numbers; ExoPlayer's class implements LoadControl.
 */
public final class DefaultLoadControl {
    public static final int DEFAULT_MAX_BUFFER_MS = 30000;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;

    public final int maxBufferMs;
    public final int bufferForPlaybackMs;

    public DefaultLoadControl() {
        this(DEFAULT_MAX_BUFFER_MS, DEFAULT_BUFFER_FOR_PLAYBACK_MS);
    }

    public DefaultLoadControl(int maxBufferMs, int bufferForPlaybackMs) {
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
    }
}
