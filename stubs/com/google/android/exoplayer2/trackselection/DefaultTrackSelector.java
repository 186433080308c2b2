/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection.DefaultTrackSelector). */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {
    /**
     * Ignores the factory, which ExoPlayer uses to make adaptive track selections.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
