package com.video.exoplayerlibs.listener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/** A Player.EventListener whose callbacks do nothing; override the ones wanted. */
public class PlayerListenerAdapter implements Player.EventListener {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }
}
