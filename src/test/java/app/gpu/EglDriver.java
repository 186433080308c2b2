package app.gpu;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.elnenor.media.PhoneEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

/**
 * A stand-in for the EGL driver in tests: Robolectric's, which always has a context current, plus
 * the display that it is current on (a recorder makes the encoder's surface on it), and a swap of
 * a window surface made on an encoder's input surface hands the picture to that encoder (PhoneEncoder).
 */
@Implements(EGL14.class)
public class EglDriver extends ShadowEGL14 {
    @Implementation
    protected static EGLDisplay eglGetCurrentDisplay() {
        return eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    }

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                       int[] attribs, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
        PhoneEncoder.windowMade(surface, window);
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        PhoneEncoder.swapped(surface);
        return true;
    }
}
