package com.elnenor.render.egl;

/**
 * The base of the two EGL cores (the GPU's display, context and surfaces): it keeps which surface
 * is current and whether it is released. EglCore wraps EGL14; LegacyEglCore stays a stand-in for
 * EGL10 that only keeps this state, so the render thread's code runs.
 */
public abstract class GlCore {
    EglSurfaceBase drawSurface;
    EglSurfaceBase readSurface;
    private boolean released;

    /** Leaves no surface current. */
    public void makeNothingCurrent() {
        drawSurface = null;
        readSurface = null;
    }

    public void release() {
        drawSurface = null;
        readSurface = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
