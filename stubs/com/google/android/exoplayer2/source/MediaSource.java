/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.MediaSource): media to play. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
