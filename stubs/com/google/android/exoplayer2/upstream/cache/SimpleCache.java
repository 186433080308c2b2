/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream.cache.SimpleCache): a media cache
 * in a folder. The stand-in player fetches nothing, so nothing is ever written to it.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    final File cacheDir;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
    }
}
