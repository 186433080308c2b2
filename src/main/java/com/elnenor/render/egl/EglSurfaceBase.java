package com.elnenor.render.egl;

/**
 * Stand-in for an EGL surface (see GlCore): a window or offscreen surface of a core, made current
 * to draw into; a swap succeeds until the surface is released.
 */
public abstract class EglSurfaceBase {
    protected final GlCore core;
    private boolean released;

    protected EglSurfaceBase(GlCore core) {
        this.core = core;
    }

    public void makeCurrent() {
        if (released || core.isReleased()) throw new IllegalStateException("surface released");
        core.drawSurface = this;
        core.readSurface = this;
    }

    /** Draws into this surface while reading from another (a screen shot of a window). */
    public void makeCurrentReadFrom(EglSurfaceBase readSurface) {
        if (released || core.isReleased()) throw new IllegalStateException("surface released");
        core.drawSurface = this;
        core.readSurface = readSurface;
    }

    /** Shows what was drawn; false when the surface is gone. */
    public boolean swapBuffers() {
        return !released && !core.isReleased();
    }

    public void releaseEglSurface() {
        if (core.drawSurface == this || core.readSurface == this) core.makeNothingCurrent();
        released = true;
    }
}
