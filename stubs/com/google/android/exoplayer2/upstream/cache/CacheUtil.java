/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream.cache.CacheUtil). The stand-in
 * player caches nothing, so there is nothing to remove under a key.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class CacheUtil {
    public static void remove(SimpleCache cache, String key) {
    }
}
