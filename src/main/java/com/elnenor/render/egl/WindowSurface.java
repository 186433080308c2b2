package com.elnenor.render.egl;

import android.view.Surface;

/**
 * Stand-in for an EGL window surface on a view's Surface (see GlCore); releaseSurface releases
 * the Surface with it.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface surface;
    private final boolean releaseSurface;

    public WindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        super(core);
        if (surface == null) throw new IllegalArgumentException("no surface");
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    @Override
    public void releaseEglSurface() {
        super.releaseEglSurface();
        if (surface != null && releaseSurface) surface.release();
        surface = null;
    }
}
