package com.elnenor.render.core;

import com.elnenor.render.egl.EglCore;
import com.elnenor.render.egl.OffscreenSurface;

/**
 * The offscreen GL context that bitmaps are filtered in: setup makes a context and a surface of
 * the size and makes them current on the calling thread; release lets them go. (The EGL objects
 * are the stand-ins of com.elnenor.render.egl.)
 */
public class MatrixAnimator {
    private int width = 1;
    private int height = 1;
    private EglCore core;
    private OffscreenSurface surface;

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public void setup() {
        release();
        core = new EglCore(null, 0);
        surface = new OffscreenSurface(core, width, height);
        surface.makeCurrent();
    }

    public void release() {
        if (surface != null) {
            surface.releaseEglSurface();
            surface = null;
        }
        if (core != null) {
            core.release();
            core = null;
        }
    }
}
