// Stand-in for the Cast SDK's com.google.android.gms.cast.TextTrackStyle (caption style; passed to callbacks only).
package com.google.android.gms.cast;

public final class TextTrackStyle {
    private float fontScale = 1.0f;

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }
}
