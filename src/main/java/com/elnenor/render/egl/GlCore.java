package com.elnenor.render.egl;

/**
 * Stand-in for the device's EGL (the GPU's display, context and surfaces), which this build can
 * not reach: it keeps which surface is current and whether it is released, so the render
 * thread's code runs; nothing is drawn to a real window. The base of the two EGL cores.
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
        makeNothingCurrent();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
