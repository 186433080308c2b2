package lib.gl.decode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import base.gl.render.GlUtils;

/**
 * An external (OES) texture with the SurfaceTexture and Surface a decoder draws into. Must be
 * made on a thread with a current GL context.
 */
public class OesTexture {
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public OesTexture() {
        textureId = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
    }

    public int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }

    /** Latches the newest decoded picture into the texture. */
    public void update() {
        surfaceTexture.updateTexImage();
    }

    public void getTransformMatrix(float[] matrix) {
        surfaceTexture.getTransformMatrix(matrix);
    }

    public void release() {
        if (surface != null) surface.release();
        if (surfaceTexture != null) surfaceTexture.release();
        if (textureId != 0) android.opengl.GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        surface = null;
        surfaceTexture = null;
        textureId = 0;
    }
}
