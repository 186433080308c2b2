package com.elnenor.videosupportlibs.codec.preset;

/**
 * An encoder preset: a key frame every iframeFrequency seconds and a quality level (the lower,
 * the better and larger).
 */
public class VideoPreset {
    public final int iframeFrequency;
    public final int quality;

    public VideoPreset(int iframeFrequency, int quality) {
        this.iframeFrequency = iframeFrequency;
        this.quality = quality;
    }
}
