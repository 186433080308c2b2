package base.gl.render;

import android.opengl.GLES20;

/**
 * An off-screen frame buffer with a colour texture of the given size. recycle() hands it back to
 * the pool it came from (see media.gles.core.MatrixAnimator), release() frees it.
 */
public class RenderTarget implements gl.render.callback.RenderTarget {
    private static int nextId = 1;

    private final int id;
    private final int width;
    private final int height;
    private int frameBuffer;
    private int texture;
    private final int[] previous = new int[1];
    private Runnable recycler;

    public RenderTarget(int width, int height) {
        this.id = nextId++;
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        texture = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTexture() {
        return texture;
    }

    public int getTextureId() {
        return texture;
    }

    public int getFramebufferId() {
        return frameBuffer;
    }

    /** Draws go into this target from now on, over its whole size, until unbind(). */
    public void bind() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
    }

    public void setRecycler(Runnable recycler) {
        this.recycler = recycler;
    }

    /** Back to the pool it came from; freed when it came from none. */
    public void recycle() {
        if (recycler != null) recycler.run();
        else release();
    }

    public void release() {
        if (frameBuffer != 0) GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        if (texture != 0) GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        frameBuffer = 0;
        texture = 0;
    }

    /** A filter chain's last pass draws here: bind before it. */
    @Override
    public void beginDraw() {
        bind();
    }

    @Override
    public void endDraw() {
        unbind();
    }
}
