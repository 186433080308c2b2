/*
 * Video preset that passes a fixed value of 28 to VideoPreset, along with the given I-frame
 * frequency.
 */
package com.elnenor.videosupportlibs.codec.preset;

public class Preset28 extends VideoPreset {

    public Preset28(int iframeFrequency) {
        super(iframeFrequency, 28);
    }
}
