// Stand-in for the Cast SDK's com.google.android.gms.cast.TextTrackStyle (caption style; passed to callbacks only).
package com.google.android.gms.cast;

public final class TextTrackStyle {
}
