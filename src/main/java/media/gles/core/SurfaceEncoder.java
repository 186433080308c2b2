package media.gles.core;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface (such as a video encoder's input), drawn with the context of
 * a Muxer. Each swapBuffers hands one picture to the surface, stamped with setPresentationTime.
 */
public class SurfaceEncoder {
    private final Muxer core;
    private EGLSurface eglSurface;
    private Object surface;
    private final boolean releaseSurface;

    public SurfaceEncoder(Muxer core, Surface surface, boolean releaseSurface) {
        this(core, (Object) surface, releaseSurface);
    }

    /** window: a Surface or a SurfaceTexture. */
    protected SurfaceEncoder(Muxer core, Object window, boolean releaseSurface) {
        this.core = core;
        this.surface = window;
        this.releaseSurface = releaseSurface;
        eglSurface = EGL14.eglCreateWindowSurface(core.display, core.config, window, new int[]{EGL14.EGL_NONE}, 0);
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(core.display, eglSurface, eglSurface, core.context);
    }

    /** The picture's time in ns. */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(core.display, eglSurface, nsecs);
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(core.display, eglSurface);
    }

    public void release() {
        if (eglSurface != null) EGL14.eglDestroySurface(core.display, eglSurface);
        eglSurface = null;
        if (releaseSurface && surface instanceof Surface) ((Surface) surface).release();
        surface = null;
    }
}
