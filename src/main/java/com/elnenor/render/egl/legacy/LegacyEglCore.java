package com.elnenor.render.egl.legacy;

import com.elnenor.render.egl.GlCore;

/**
 * Stand-in for the device's EGL10 core of older systems (see GlCore).
 */
public class LegacyEglCore extends GlCore {
    public LegacyEglCore() {
    }
}
