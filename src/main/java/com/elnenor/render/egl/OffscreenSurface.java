package com.elnenor.render.egl;

/**
 * Stand-in for an EGL offscreen (pbuffer) surface of width x height (see GlCore).
 */
public class OffscreenSurface extends EglSurfaceBase {
    public OffscreenSurface(EglCore core, int width, int height) {
        super(core);
    }
}
