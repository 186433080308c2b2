package com.elnenor.communityplayer;

/** How the player is shown. */
public enum ScreenMode {
    NORMAL, FULL_SCREEN, TINY_WINDOW
}
