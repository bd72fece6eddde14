// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/**
 * ExoPlayer's interface also declares selection updates, absent here.
 */
public interface TrackSelection {

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    TrackGroup getTrackGroup();

    int length();

    int getSelectedIndex();

    Format getSelectedFormat();

    int getSelectionReason();
}
