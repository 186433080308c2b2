package com.elnenor.render.egl.legacy;

import com.elnenor.render.egl.EglSurfaceBase;

/**
 * Stand-in for an EGL10 offscreen (pbuffer) surface of width x height (see GlCore).
 */
public class LegacyOffscreenSurface extends EglSurfaceBase {
    public LegacyOffscreenSurface(LegacyEglCore core, int width, int height) {
        super(core);
    }
}
