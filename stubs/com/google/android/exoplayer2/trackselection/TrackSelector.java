/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection.TrackSelector): picks the tracks to play. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelector {
}
