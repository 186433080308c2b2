package media.core.egl;

import android.opengl.EGLContext;

/** The EGL display, config and context a render thread draws with (see media.gles.core.Muxer). */
public class Muxer extends media.gles.core.Muxer {
    public Muxer(EGLContext sharedContext, int flags) {
        super(sharedContext, flags);
    }
}
