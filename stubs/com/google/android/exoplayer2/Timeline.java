// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline: one window holding one period.
package com.google.android.exoplayer2;

/**
 * ExoPlayer's Timeline is abstract and its subclasses supply the windows and periods; this stub
 * always has one window with one period, or none when empty.
 */
public class Timeline {
    public static final Timeline EMPTY = new Timeline(C.TIME_UNSET, false, 0) {
        @Override
        public boolean isEmpty() {
            return true;
        }
    };

    private final long durationMs;
    private final boolean isDynamic;
    private final long positionInWindowMs;

    public Timeline(long durationMs, boolean isDynamic, long positionInWindowMs) {
        this.durationMs = durationMs;
        this.isDynamic = isDynamic;
        this.positionInWindowMs = positionInWindowMs;
    }

    public boolean isEmpty() {
        return false;
    }

    public int getPeriodCount() {
        return isEmpty() ? 0 : 1;
    }

    public long getWindowDurationMs() {
        return durationMs;
    }

    public boolean isWindowDynamic() {
        return isDynamic;
    }

    public final Period getPeriod(int periodIndex, Period period) {
        if (periodIndex < 0 || periodIndex >= getPeriodCount()) throw new IndexOutOfBoundsException();
        period.positionInWindowMs = positionInWindowMs;
        return period;
    }

    public static final class Period {
        private long positionInWindowMs;

        public long getPositionInWindowMs() {
            return positionInWindowMs;
        }
    }
}
