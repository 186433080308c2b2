package com.elnenor.videotemplatelibs.template.utils;

/**
 * Reference screens for sizes given in pixels.
 */
public class PxUtil {

    /**
     * Reference screen of 1080x1920 px mapped to 540x960 dp, a factor of 2.
     */
    @interface Density1080 {
        int width_px = 1080;
        int height_px = 1920;
        int width_dp = 540;
        int height_dp = 960;
    }
}
