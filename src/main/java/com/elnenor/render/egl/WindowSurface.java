package com.elnenor.render.egl;

import android.opengl.EGL14;
import android.view.Surface;

/**
 * An EGL14 window surface on a view's or an encoder's Surface; releaseSurface releases the
 * Surface with it.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface surface;
    private final boolean releaseSurface;

    public WindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        super(core);
        if (surface == null) throw new IllegalArgumentException("no surface");
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = EGL14.eglCreateWindowSurface(core.display, core.config, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) throw new RuntimeException("unable to create a window surface");
    }

    @Override
    public void releaseEglSurface() {
        super.releaseEglSurface();
        if (surface != null && releaseSurface) surface.release();
        surface = null;
    }
}
