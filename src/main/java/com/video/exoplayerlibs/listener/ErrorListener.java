/*
 * Callback that receives the player's ExoPlaybackException.
 */
package com.video.exoplayerlibs.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * 错误回调
 */
public interface ErrorListener {

    void onError(ExoPlaybackException error);

}
