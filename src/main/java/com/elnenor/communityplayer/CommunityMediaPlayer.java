package com.elnenor.communityplayer;

import android.media.MediaPlayer;

/**
 * The platform MediaPlayer (a device; under Robolectric its shadow) with resume(), which goes on
 * from a pause.
 */
public class CommunityMediaPlayer extends MediaPlayer {
    public void resume() {
        start();
    }
}
