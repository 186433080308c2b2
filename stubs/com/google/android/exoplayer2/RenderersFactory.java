/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.RenderersFactory): what makes the player's renderers. */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
