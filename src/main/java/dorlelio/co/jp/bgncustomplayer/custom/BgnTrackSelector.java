package dorlelio.co.jp.bgncustomplayer.custom;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Track selector of BgnExoPlayer. The video renderer plays either adaptively (ABS mode off, the
 * factory's selection) or one fixed rendition chosen by index or by bandwidth (ABS mode on). Other
 * renderers get the first track of their first group.
 */
public class BgnTrackSelector extends MappingTrackSelector {

    private static final int ABS_MODE_AUTO = 0;
    private static final int ABS_MODE_MANUAL = 1;

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private int videoRenderIndex = C.INDEX_UNSET;

    //--- manual (ABS mode) selection: a track index, or else the highest bitrate within a bandwidth
    private boolean absMode = false;
    private int manualTrackIndex = C.INDEX_UNSET;
    private int manualBandWidth = Integer.MIN_VALUE;

    private TrackSelection lastVideoSelection;

    public BgnTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void setVideoRenderIndex(int index) {
        this.videoRenderIndex = index;
    }

    /**
     * The track groups mapped to the video renderer; empty until tracks were selected once or while
     * the video renderer index is unknown.
     */
    public TrackGroupArray getCurrentVideoTrackGropus() {
        MappedTrackInfo info = getCurrentMappedTrackInfo();
        if (info == null || videoRenderIndex == C.INDEX_UNSET || videoRenderIndex >= info.length) {
            return TrackGroupArray.EMPTY;
        }
        return info.getTrackGroups(videoRenderIndex);
    }

    /**
     * true fixes the rendition playing now (until another is chosen); false returns to adaptive
     * selection.
     */
    public void setABSMode(boolean mode) {
        absMode = mode;
        manualBandWidth = Integer.MIN_VALUE;
        manualTrackIndex = (mode && lastVideoSelection != null)
                ? lastVideoSelection.getTrackGroup().indexOf(lastVideoSelection.getSelectedFormat()) : C.INDEX_UNSET;
        invalidate();
    }

    public int getABSMode() {
        return absMode ? ABS_MODE_MANUAL : ABS_MODE_AUTO;
    }

    /**
     * Fixes the video to the rendition at levelIndex of the video group.
     */
    public void setAdaptiveVideoTrack(int levelIndex) {
        absMode = true;
        manualTrackIndex = levelIndex;
        manualBandWidth = Integer.MIN_VALUE;
        invalidate();
    }

    /**
     * Fixes the video to the highest bitrate not above bandWidth (bps), or the lowest one when none
     * fits.
     */
    public void setAdaptiveBitrate(int bandWidth) {
        absMode = true;
        manualTrackIndex = C.INDEX_UNSET;
        manualBandWidth = bandWidth;
        invalidate();
    }

    @Override
    protected TrackSelection[] selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroupArrays) {
        TrackSelection[] selections = new TrackSelection[rendererTypes.length];
        for (int i = 0; i < rendererTypes.length; i++) {
            TrackGroupArray groups = rendererTrackGroupArrays[i];
            if (groups.length == 0) {
                continue;
            }
            TrackGroup group = groups.get(0);
            if (rendererTypes[i] == C.TRACK_TYPE_VIDEO) {
                selections[i] = selectVideoTrack(group);
                lastVideoSelection = selections[i];
            } else {
                selections[i] = new FixedTrackSelection(group, 0);
            }
        }
        return selections;
    }

    private TrackSelection selectVideoTrack(TrackGroup group) {
        if (absMode) {
            if (manualTrackIndex != C.INDEX_UNSET && manualTrackIndex < group.length) {
                return new FixedTrackSelection(group, manualTrackIndex);
            }
            if (manualBandWidth != Integer.MIN_VALUE) {
                return new FixedTrackSelection(group, indexForBandWidth(group, manualBandWidth));
            }
        }
        int[] tracks = new int[group.length];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = i;
        }
        return adaptiveTrackSelectionFactory.createTrackSelection(group, tracks);
    }

    private static int indexForBandWidth(TrackGroup group, int bandWidth) {
        int best = C.INDEX_UNSET;
        int lowest = 0;
        for (int i = 0; i < group.length; i++) {
            int bitrate = group.getFormat(i).bitrate;
            if (bitrate < group.getFormat(lowest).bitrate) {
                lowest = i;
            }
            if (bitrate <= bandWidth && (best == C.INDEX_UNSET || bitrate > group.getFormat(best).bitrate)) {
                best = i;
            }
        }
        return best != C.INDEX_UNSET ? best : lowest;
    }
}
