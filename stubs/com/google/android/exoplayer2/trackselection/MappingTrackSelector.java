// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.MappingTrackSelector:
// maps each track group to the first renderer of its type, then lets the subclass choose.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        public final int length;
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public final TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray trackGroups) {
        // ExoPlayer maps each group to the renderer that reports the best format support; this
        // stub uses only the first format's MIME prefix and the first renderer of that type, and
        // drops any group no renderer matches instead of keeping it as unassociated.
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (int i = 0; i < rendererTypes.length; i++) mapped.add(new ArrayList<TrackGroup>());
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int type = group.length > 0 ? getTrackType(group.getFormat(0)) : C.TRACK_TYPE_UNKNOWN;
            for (int r = 0; r < rendererTypes.length; r++) {
                if (rendererTypes[r] == type) {
                    mapped.get(r).add(group);
                    break;
                }
            }
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) {
            rendererTrackGroups[r] = new TrackGroupArray(mapped.get(r).toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
        return new TrackSelectionArray(selectTracks(rendererTypes, rendererTrackGroups));
    }

    protected abstract TrackSelection[] selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroupArrays);

    private static int getTrackType(Format format) {
        String mimeType = format.sampleMimeType;
        if (mimeType == null) return C.TRACK_TYPE_UNKNOWN;
        if (mimeType.startsWith("video/")) return C.TRACK_TYPE_VIDEO;
        if (mimeType.startsWith("audio/")) return C.TRACK_TYPE_AUDIO;
        return C.TRACK_TYPE_UNKNOWN;
    }
}
