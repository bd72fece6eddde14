// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection:
// picks the highest bitrate that fits the bandwidth meter's estimate.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    public static final int DEFAULT_MAX_INITIAL_BITRATE = 800000;
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;

    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }

    private final TrackGroup group;
    private final int[] tracks;
    private final BandwidthMeter bandwidthMeter;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        this.group = group;
        this.tracks = tracks;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override public TrackGroup getTrackGroup() { return group; }
    @Override public int length() { return tracks.length; }
    @Override public Format getSelectedFormat() { return group.getFormat(getSelectedIndex()); }
    @Override public int getSelectionReason() { return C.SELECTION_REASON_ADAPTIVE; }

    /** Index in the group of the chosen track, re-evaluated against the current estimate. */
    @Override
    public int getSelectedIndex() {
        // ExoPlayer keeps the choice fixed between updateSelectedTrack calls and returns an index
        // into the selection; this stub picks again on every call and returns the index in the
        // group.
        long estimate = bandwidthMeter.getBitrateEstimate();
        long effective = estimate == BandwidthMeter.NO_ESTIMATE ? DEFAULT_MAX_INITIAL_BITRATE : (long) (estimate * DEFAULT_BANDWIDTH_FRACTION);
        int best = C.INDEX_UNSET;
        int lowest = C.INDEX_UNSET;
        for (int track : tracks) {
            int bitrate = group.getFormat(track).bitrate;
            if (lowest == C.INDEX_UNSET || bitrate < group.getFormat(lowest).bitrate) lowest = track;
            if (bitrate <= effective && (best == C.INDEX_UNSET || bitrate > group.getFormat(best).bitrate)) best = track;
        }
        return best != C.INDEX_UNSET ? best : lowest;
    }
}
