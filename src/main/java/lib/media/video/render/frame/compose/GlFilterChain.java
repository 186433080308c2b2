package lib.media.video.render.frame.compose;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import lib.gl.render.TextureFilter;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The last step of a render: draws a 2D texture of the input size onto the screen (the current
 * window surface) of the output size, fitted whole and centred (bars on the other sides), on black.
 */
public class GlFilterChain {
    private final Context context;
    private TextureFilter filter;
    private int inputWidth, inputHeight;
    private int outputWidth, outputHeight;
    private final float[] identity = new float[16];

    public GlFilterChain(Context context) {
        this.context = context;
        Matrix.setIdentityM(identity, 0);
    }

    /** Builds the GL program; call on the GL thread. */
    public void onSurfaceCreated(EGLConfig config) {
        if (filter != null) filter.release();
        filter = new TextureFilter(context, GLES20.GL_TEXTURE_2D);
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** The viewport {x, y, w, h} the input takes in the output: fitted whole and centred. */
    public int[] computeViewport() {
        if (inputWidth <= 0 || inputHeight <= 0) return new int[]{0, 0, outputWidth, outputHeight};
        float scale = Math.min(outputWidth / (float) inputWidth, outputHeight / (float) inputHeight);
        int w = Math.round(inputWidth * scale);
        int h = Math.round(inputHeight * scale);
        return new int[]{(outputWidth - w) / 2, (outputHeight - h) / 2, w, h};
    }

    public void drawToScreen(int textureId) {
        if (filter == null || outputWidth <= 0 || outputHeight <= 0) return;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int[] vp = computeViewport();
        GLES20.glViewport(vp[0], vp[1], vp[2], vp[3]);
        filter.draw(textureId, identity, identity);
    }

    public void release() {
        if (filter != null) filter.release();
        filter = null;
    }
}
