// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource: gives the player a timeline and its track groups.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {

    interface Listener {
        /** May be called on any thread; the player moves it onto its own. */
        void onSourceInfoRefreshed(Timeline timeline, Object manifest);

        void onSourceError(IOException error);
    }

    void prepareSource(Listener listener);

    /** The track groups of the prepared source (valid after onSourceInfoRefreshed). */
    TrackGroupArray getTrackGroups();

    void releaseSource();
}
