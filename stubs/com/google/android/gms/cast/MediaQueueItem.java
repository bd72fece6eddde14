// Stand-in for the Cast SDK's com.google.android.gms.cast.MediaQueueItem (one entry of the receiver's queue).
package com.google.android.gms.cast;

public final class MediaQueueItem {
    private final int itemId;

    MediaQueueItem(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }
}
