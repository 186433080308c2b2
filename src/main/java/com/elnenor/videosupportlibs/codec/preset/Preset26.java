/*
 * Video preset that passes a fixed value of 26 to VideoPreset, along with the given I-frame
 * frequency.
 */
package com.elnenor.videosupportlibs.codec.preset;

public class Preset26 extends VideoPreset {

    public Preset26(int iframeFrequency) {
        super(iframeFrequency,26);
    }
}
