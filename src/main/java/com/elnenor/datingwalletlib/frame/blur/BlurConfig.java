package com.elnenor.datingwalletlib.frame.blur;

/**
 * How BlurUtil blurs a backdrop: the blur radius in pixels of the full image, the factor the
 * image is shrunk by first, and the ARGB colour laid over the result.
 */
public class BlurConfig {
    public int radius = 25;
    public int scale = 1;
    public int color = 0;
}
