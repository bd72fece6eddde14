// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource (only its event listener type is used).
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class ExtractorMediaSource {
    private ExtractorMediaSource() {
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}
