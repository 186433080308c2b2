/*
 * Adds width and height pairs for the total and or cells to the shared frame sizes.
 */
package com.elnenor.camera.recyclerView.video;

import com.elnenor.camera.recyclerView.my.FrameConfig;

public class VideoFrameSize extends FrameConfig {
    public int totalWidth;
    public int totalHeight;
    public int orWidth;
    public int orHeight;
}
