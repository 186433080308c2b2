package app.gl.fbo;

import android.content.Context;

/**
 * The ring framebuffer the filters draw into: count textures of width x height, with a depth or
 * stencil buffer when asked for.
 */
public class AdaptiveFboMgr extends FboBase {
    public AdaptiveFboMgr(Context context, int width, int height, int count, boolean hasDepth, boolean hasStencil,
                          boolean hasColor, boolean adaptive) {
        super(width, height, count, hasDepth, hasStencil);
    }
}
