package com.elnenor.videologlibs.camera.video.encoder2;

/**
 * The video encoder's settings: frame size, frames per second, key-frame interval in seconds and
 * the bit rate as a share of fps x width x height.
 */
public class EncoderConfig {
    public int width;
    public int height;
    public int frameRate = 25;
    public int iFrameInterval = 1;
    public float bitrateFactor = 0.25f;

    public boolean isValid() {
        return width > 0 && height > 0 && frameRate > 0 && iFrameInterval >= 0 && bitrateFactor > 0;
    }
}
