package com.elnenor.render;

/**
 * A snapshot of the camera renderer for the debug overlay: the device, the sizes, the load and
 * the timings.
 */
public class RenderStats {
    public String hardware;
    public String renderer;
    public int surfaceWidth;
    public int surfaceHeight;
    public int cameraWidth;
    public int cameraHeight;
    public int cpu;
    public int gpu;
    public float scale;
    public int fps;
    public long drawTime;
    public long trackerTime;
}
