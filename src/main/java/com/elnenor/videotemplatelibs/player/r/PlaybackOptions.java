/*
 * Plain options holder: a name and a speed that defaults to 1.
 */
package com.elnenor.videotemplatelibs.player.r;

public class PlaybackOptions {
    public String name;
    public float speed = 1;
}
