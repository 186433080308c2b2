package com.elnenor.render.egl;

import android.opengl.EGL14;

/**
 * An EGL14 offscreen (pbuffer) surface of width x height.
 */
public class OffscreenSurface extends EglSurfaceBase {
    public OffscreenSurface(EglCore core, int width, int height) {
        super(core);
        eglSurface = EGL14.eglCreatePbufferSurface(core.display, core.config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) throw new RuntimeException("unable to create a pbuffer surface");
    }
}
