/*
 * Builds the EGL state in the constructor: the default display is initialized, then a GLES 3
 * config and context are tried, and GLES 2 is used when either of those gives nothing. The
 * display, config and context fields are package-visible so that window surfaces can be made from
 * them; release() tears all of it down and resets the fields.
 */
package media.gles.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

/**
 * An EGL display and GLES context (GLES 3 when flags has bit 2 and the device offers it, else
 * GLES 2), sharing textures with sharedContext when that is given. Surfaces to draw into are made
 * on it by SurfaceEncoder. Renders on the device's GL (under Robolectric, on its EGL shadow).
 */
public class Muxer {
    private static final int FLAG_RECORDABLE = 1;
    private static final int FLAG_TRY_GLES3 = 2;

    EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    EGLContext context = EGL14.EGL_NO_CONTEXT;
    EGLConfig config;

    public Muxer(EGLContext sharedContext, int flags) {
        // EGL expects EGL_NO_CONTEXT, not null, for a context that shares nothing.
        if (sharedContext == null) sharedContext = EGL14.EGL_NO_CONTEXT;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        if ((flags & FLAG_TRY_GLES3) != 0) {
            config = chooseConfig(flags, 3);
            if (config != null) {
                context = EGL14.eglCreateContext(display, config, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
            }
        }
        // Reached when GLES 3 was not asked for, when no GLES 3 config matched, or when context
        // creation failed and returned EGL_NO_CONTEXT.
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            config = chooseConfig(flags, 2);
            context = EGL14.eglCreateContext(display, config, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        }
    }

    private EGLConfig chooseConfig(int flags, int version) {
        int renderable = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // Asks for 8-bit RGBA of the requested GLES type; without the recordable flag, the
        // EGL_NONE in the key slot ends the list there, so the 1 and the last EGL_NONE are
        // ignored.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderable,
                (flags & FLAG_RECORDABLE) != 0 ? 0x3142 /* EGL_RECORDABLE_ANDROID */ : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first match is used; null when the call fails or nothing matches, which the
        // constructor takes as a reason to fall back to GLES 2.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] <= 0) return null;
        return configs[0];
    }

    public EGLContext getContext() {
        return context;
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from this thread before destroying it, and only then terminates
            // the display.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
