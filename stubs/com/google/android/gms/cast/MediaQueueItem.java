// Stand-in for the Cast SDK's com.google.android.gms.cast.MediaQueueItem (one entry of the receiver's queue).
package com.google.android.gms.cast;

public final class MediaQueueItem {
    private final int itemId;
    private final MediaInfo media;

    MediaQueueItem(int itemId, MediaInfo media) {
        this.itemId = itemId;
        this.media = media;
    }

    public int getItemId() {
        return itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }
}
