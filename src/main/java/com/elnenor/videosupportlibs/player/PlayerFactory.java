package com.elnenor.videosupportlibs.player;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Makes the two players the engine plays its items on (one shows the current item while the
 * other gets the next one ready).
 */
public interface PlayerFactory {
    @NonNull
    VideoPlayer2[] createPlayers(Context context);
}
