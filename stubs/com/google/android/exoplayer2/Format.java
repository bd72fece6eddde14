// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Format (the fields the app reads).
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;

    /**
     * Public here; ExoPlayer builds Formats through static create methods.
     */
    public Format(String id, String sampleMimeType, int bitrate, int width, int height) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ", [" + width + ", " + height + "])";
    }
}
