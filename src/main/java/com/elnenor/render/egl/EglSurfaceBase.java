package com.elnenor.render.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface: a window or offscreen surface of a core, made current to draw into. On an
 * EglCore it is an EGL14 surface; on the EGL10 stand-in (see GlCore) only its state is kept and a
 * swap succeeds until the surface is released.
 */
public abstract class EglSurfaceBase {
    protected final GlCore core;
    /** The EGL14 surface, on an EglCore; null on the stand-in. */
    EGLSurface eglSurface;
    private boolean released;

    protected EglSurfaceBase(GlCore core) {
        this.core = core;
    }

    public void makeCurrent() {
        makeCurrentReadFrom(this);
    }

    /** Draws into this surface while reading from another (a screen shot of a window). */
    public void makeCurrentReadFrom(EglSurfaceBase readSurface) {
        if (released || core.isReleased()) throw new IllegalStateException("surface released");
        if (eglSurface != null) {
            EglCore egl = (EglCore) core;
            if (!EGL14.eglMakeCurrent(egl.display, eglSurface, readSurface.eglSurface, egl.context)) {
                throw new IllegalStateException("eglMakeCurrent failed");
            }
        }
        core.drawSurface = this;
        core.readSurface = readSurface;
    }

    /** Shows what was drawn; false when the surface is gone. */
    public boolean swapBuffers() {
        if (released || core.isReleased()) return false;
        return eglSurface == null || EGL14.eglSwapBuffers(((EglCore) core).display, eglSurface);
    }

    public void releaseEglSurface() {
        if (core.drawSurface == this || core.readSurface == this) core.makeNothingCurrent();
        if (eglSurface != null) EGL14.eglDestroySurface(((EglCore) core).display, eglSurface);
        eglSurface = null;
        released = true;
    }
}
