// Stand-in for Google Play services' com.google.android.gms.common.images.WebImage.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        // A null URL is kept here, unlike Play services, which throws IllegalArgumentException.
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "WebImage(" + url + ")";
    }
}
