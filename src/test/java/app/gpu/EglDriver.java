package app.gpu;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

/**
 * A stand-in for the EGL driver in tests: Robolectric's, which always has a context current, plus
 * the display that it is current on (a recorder makes the encoder's surface on it).
 */
@Implements(EGL14.class)
public class EglDriver extends ShadowEGL14 {
    @Implementation
    protected static EGLDisplay eglGetCurrentDisplay() {
        return eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    }
}
