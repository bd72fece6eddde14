// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.TrackGroupArray.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

/**
 * Unlike ExoPlayer's, equals here is identity, not per-group comparison.
 */
public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        this.length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }

    public int indexOf(TrackGroup group) {
        for (int i = 0; i < length; i++) {
            if (trackGroups[i] == group) return i;
        }
        return C.INDEX_UNSET;
    }
}
