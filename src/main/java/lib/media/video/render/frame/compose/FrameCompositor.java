package lib.media.video.render.frame.compose;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import base.gl.render.RenderTarget;
import lib.gl.render.TextureFilter;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Places an input texture in the output frame: the largest rect of the listener's ratio inside
 * the surface, on black. The frame base (degree, gesture, scale type) and the pipeline's live
 * gesture and animation say where; each draw goes into the next frame buffer of a ring, so the
 * last count draws keep their textures. Runs on the GL thread.
 */
public class FrameCompositor {

    public interface CompositorListener {
        /** The output frame's width / height. */
        float getScale();
    }

    private final Context context;
    private TextureFilter filter;
    private CompositorListener listener;
    private RenderPipeline pipeline;
    private final RenderPipeline still = new RenderPipeline();
    private FrameBase frameBase;
    private boolean flipped;
    private int inputWidth, inputHeight;
    private int surfaceWidth, surfaceHeight;
    private RenderTarget[] ring = new RenderTarget[1];
    private int next;
    private final float[] model = new float[16];
    private final float[] texMatrix = new float[16];

    public FrameCompositor(Context context) {
        this.context = context;
    }

    public void onSurfaceCreated(EGLConfig config) {
        if (filter != null) filter.release();
        filter = new TextureFilter(context, GLES20.GL_TEXTURE_2D);
    }

    public void setListener(CompositorListener listener) {
        this.listener = listener;
    }

    public void setOutputSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** A ring of count frame buffers (kept while the count is the same) for a surface of width x height. */
    public void initFramebufferPool(int count, int width, int height) {
        setOutputSize(width, height);
        int size = Math.max(1, count);
        if (ring.length == size) return;
        releaseRing();
        ring = new RenderTarget[size];
        next = 0;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setFrameBase(FrameBase frameBase) {
        this.frameBase = frameBase;
    }

    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public int getOutputWidth() {
        return outputSize()[0];
    }

    public int getOutputHeight() {
        return outputSize()[1];
    }

    /** The largest rect of ratio getScale() inside the surface; the whole surface without a listener. */
    private int[] outputSize() {
        float ratio = listener == null ? 0f : listener.getScale();
        if (ratio <= 0f || surfaceWidth <= 0 || surfaceHeight <= 0) return new int[]{surfaceWidth, surfaceHeight};
        if (surfaceWidth / (float) surfaceHeight > ratio) {
            return new int[]{Math.max(1, Math.round(surfaceHeight * ratio)), surfaceHeight};
        }
        return new int[]{surfaceWidth, Math.max(1, Math.round(surfaceWidth / ratio))};
    }

    /** Draws the input placed in the output frame into the next buffer of the ring; returns its texture. */
    public int draw(int texture) {
        int[] out = outputSize();
        if (filter == null || out[0] <= 0 || out[1] <= 0 || inputWidth <= 0 || inputHeight <= 0) return texture;
        RenderTarget target = ring[next];
        if (target == null || target.getWidth() != out[0] || target.getHeight() != out[1]) {
            if (target != null) target.release();
            target = new RenderTarget(out[0], out[1]);
            ring[next] = target;
        }
        next = (next + 1) % ring.length;

        RenderPipeline placing = pipeline != null ? pipeline : still;
        placing.computeModel(frameBase, inputWidth, inputHeight, out[0], out[1], surfaceWidth, surfaceHeight, model);
        Matrix.setIdentityM(texMatrix, 0);
        if (flipped) {
            Matrix.translateM(texMatrix, 0, 0f, 1f, 0f);
            Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
        }
        target.bind();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.draw(texture, model, texMatrix);
        target.unbind();
        return target.getTextureId();
    }

    private void releaseRing() {
        for (RenderTarget target : ring) {
            if (target != null) target.release();
        }
    }

    public void release() {
        releaseRing();
        ring = new RenderTarget[1];
        next = 0;
        if (filter != null) filter.release();
        filter = null;
    }
}
