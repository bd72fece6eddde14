// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSpec.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Prints only the URI, unlike ExoPlayer, whose string also lists the positions, length,
        // key and flags.
        return "DataSpec[" + uri + "]";
    }
}
