/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection). */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {
    public static final class Factory {
        /**
         * Ignores the bandwidth meter, which ExoPlayer's factory uses to adapt track choices.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
