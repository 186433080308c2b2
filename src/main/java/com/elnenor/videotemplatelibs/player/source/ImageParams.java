package com.elnenor.videotemplatelibs.player.source;

/**
 * The audio a clip's player plays beside its pictures: the media file and the share of full
 * volume (ratio, 0..1) it plays at.
 */
public class ImageParams {
    public String path;
    public float ratio = 1f;
}
