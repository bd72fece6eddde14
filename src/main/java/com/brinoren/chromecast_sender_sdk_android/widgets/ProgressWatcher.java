package com.brinoren.chromecast_sender_sdk_android.widgets;

/**
 * Receives the playback progress of the cast media from ChromeCastManager, once a second while
 * media is loaded. Both values are in ms.
 */
public interface ProgressWatcher {

    void setProgress(int progress, int duration);
}
