/*
 * Wraps one GL framebuffer object around a ring of equally sized RGBA textures and an optional
 * shared depth or stencil renderbuffer. allocate creates every GL object. bindNext2 advances the
 * ring index and attaches that texture before a draw, and getCurrentTexture and getPreviousTexture
 * read back the last two results. The apply methods set write masks and clear whatever framebuffer
 * is bound at that moment. resize and release delete and recreate the GL objects, and all GL calls
 * here need the context current on the calling thread.
 */
package app.gl.fbo;

import android.opengl.GLES20;

/**
 * A framebuffer that draws into a ring of colour textures: each bindNext2 moves to the next
 * texture of the ring, so the texture drawn last time stays readable as the previous one.
 */
public abstract class FboBase {
    protected int width;
    protected int height;
    /** how many textures the ring holds */
    protected int samples;
    protected final boolean hasDepth;
    protected final boolean hasStencil;
    protected int[] framebuffer;
    protected int[] textures;
    protected int[] depthBuffer;
    /**
     * Index into textures of the texture attached last. -1 means bindNext2 has not run since
     * allocate, and the texture getters then treat it as 0.
     */
    protected int current = -1;
    private final float[] clearColor = new float[4];

    protected FboBase(int width, int height, int samples, boolean hasDepth, boolean hasStencil) {
        this.hasDepth = hasDepth;
        this.hasStencil = hasStencil;
        allocate(samples, width, height);
    }

    protected void allocate(int samples, int width, int height) {
        this.width = width;
        this.height = height;
        // Holds at least one texture, so the modulo in bindNext2 and getPreviousTexture never
        // divides by zero. A count of 0 or less gives a one-texture ring.
        this.samples = Math.max(1, samples);
        framebuffer = new int[1];
        textures = new int[this.samples];
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glGenTextures(this.samples, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Null data only reserves width x height RGBA storage, and the contents stay undefined
            // until something draws or clears them.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge with linear filtering and no mipmaps is what GLES 2.0 requires to
            // sample textures whose sides are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (hasDepth || hasStencil) {
            depthBuffer = new int[1];
            GLES20.glGenRenderbuffers(1, depthBuffer, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer[0]);
            // One renderbuffer serves either purpose: with hasStencil it holds only 8-bit stencil,
            // otherwise 16-bit depth.
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
                    hasStencil ? GLES20.GL_STENCIL_INDEX8 : GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        }
        current = -1;
    }

    /**
     * Binds the framebuffer with the next texture of the ring as its colour, and sets the
     * viewport to the framebuffer's size.
     */
    public void bindNext2() {
        // Ring order for samples 3: current goes from -1 to 0, then 1, 2, 0. The texture left
        // behind keeps its frame for getPreviousTexture.
        current = (current + 1) % samples;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        // The attachment is redone on every bind because all textures of the ring share the single
        // framebuffer object.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[current], 0);
        if (depthBuffer != null) {
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
                    hasStencil ? GLES20.GL_STENCIL_ATTACHMENT : GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, depthBuffer[0]);
        }
        // unbind does not undo this viewport, so the code that draws to the screen afterwards has
        // to set its own.
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /**
     * Sets which colour channels are written, and clears the colour to the clear colour when clear
     * is set.
     */
    public void applyColor(boolean clear, boolean red, boolean green, boolean blue, boolean alpha) {
        // The mask stays in GL state for later draws. glClear obeys it, so masked channels keep
        // their old values through the clear.
        GLES20.glColorMask(red, green, blue, alpha);
        if (clear) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public void applyDepth(boolean clear, boolean write) {
        if (!hasDepth) {
            return;
        }
        // With write false the depth clear below has no effect, because glClear obeys the depth
        // mask. A clear value of 1.0 is the far plane.
        GLES20.glDepthMask(write);
        if (clear) {
            GLES20.glClearDepthf(1.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    public void applyStencil(boolean clear, boolean write) {
        if (!hasStencil) {
            return;
        }
        // 0xFF lets every stencil bit be written, and 0x00 blocks all of them, including the clear
        // below.
        GLES20.glStencilMask(write ? 0xFF : 0x00);
        if (clear) {
            GLES20.glClearStencil(0);
            GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        }
    }

    /** The texture drawn by the last bindNext2, or the first texture before any. */
    public int getCurrentTexture() {
        return textures[Math.max(current, 0)];
    }

    /** The texture drawn before the current one. */
    public int getPreviousTexture() {
        // Before any bind this is (0 - 1 + samples) % samples, the last texture. With samples 1 it
        // is the same texture that getCurrentTexture returns.
        return textures[((current < 0 ? 0 : current) - 1 + samples) % samples];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSamples() {
        return samples;
    }

    public boolean isAllocated() {
        return framebuffer != null;
    }

    public void resize(int samples, int width, int height) {
        // Releasing first deletes the old textures and buffers before allocate generates new ones.
        release();
        allocate(samples, width, height);
    }

    public void resizeKeepSamples(int width, int height) {
        // Passes the ring length that allocate already clamped.
        resize(samples, width, height);
    }

    /**
     * Each array is set to null after its deletion, so a second release deletes nothing and
     * isAllocated turns false.
     */
    public void release() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        if (depthBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthBuffer, 0);
            depthBuffer = null;
        }
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            framebuffer = null;
        }
    }
}
