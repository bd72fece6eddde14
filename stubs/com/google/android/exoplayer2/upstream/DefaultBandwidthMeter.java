// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter:
// estimates the bitrate from the transfers it is told about (the latest finished transfer weighs half).
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private int streamCount;
    private long sampleStartTimeMs;
    private long sampleBytesTransferred;
    private long bitrateEstimate = NO_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        if (streamCount++ == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytes) {
        sampleBytesTransferred += bytes;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (--streamCount > 0) return;
        long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - sampleStartTimeMs);
        if (sampleBytesTransferred > 0) {
            long sample = sampleBytesTransferred * 8000 / elapsedMs;
            // ExoPlayer takes a weighted sliding median of its samples; this stub averages the new
            // sample with the previous estimate, so samples of 4000000 and then 2000000 give
            // 3000000.
            bitrateEstimate = bitrateEstimate == NO_ESTIMATE ? sample : (bitrateEstimate + sample) / 2;
        }
        sampleBytesTransferred = 0;
    }
}
