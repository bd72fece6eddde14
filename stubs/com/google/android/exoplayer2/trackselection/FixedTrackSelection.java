// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.FixedTrackSelection: always the one given track.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements TrackSelection {
    private final TrackGroup group;
    private final int track;

    public FixedTrackSelection(TrackGroup group, int track) {
        this.group = group;
        this.track = track;
    }

    @Override public TrackGroup getTrackGroup() { return group; }
    @Override public int length() { return 1; }
    /**
     * This returns the index in the group, where ExoPlayer's FixedTrackSelection returns 0, the
     * track's index within the selection.
     */
    @Override public int getSelectedIndex() { return track; }
    @Override public Format getSelectedFormat() { return group.getFormat(track); }
    @Override public int getSelectionReason() { return C.SELECTION_REASON_MANUAL; }
}
