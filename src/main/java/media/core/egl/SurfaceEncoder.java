package media.core.egl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * A window surface (a view's SurfaceTexture or a Surface) drawn with a Muxer's context: prepare
 * makes it current, present shows what was drawn.
 */
public class SurfaceEncoder extends media.gles.core.SurfaceEncoder {
    public SurfaceEncoder(Muxer core, SurfaceTexture texture) {
        super(core, texture, false);
    }

    public SurfaceEncoder(Muxer core, Surface surface, boolean releaseSurface) {
        super(core, surface, releaseSurface);
    }

    public void prepare() {
        makeCurrent();
    }

    public boolean present() {
        return swapBuffers();
    }
}
