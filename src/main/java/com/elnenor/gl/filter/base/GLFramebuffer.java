package com.elnenor.gl.filter.base;

import android.opengl.GLES20;

/**
 * A framebuffer with a ring of textures for chaining passes: each bindNext makes the next texture
 * the target, so the texture written by the pass before is the input of the pass now drawing.
 * After reset nothing is written; a pass that finishes drawing into the bound texture clears the
 * bound state (setHasBind(false)), and that texture then counts as the latest result.
 */
public class GLFramebuffer {
    private final int[] framebuffers;
    private final int[] textures;
    private final int width;
    private final int height;
    private int index = -1;
    private int written;
    private boolean hasBind;
    private boolean doClearMask = true;

    public GLFramebuffer(int width, int height) {
        this(1, width, height);
    }

    public GLFramebuffer(int count, int width, int height) {
        this.width = width;
        this.height = height;
        count = Math.max(1, count);
        framebuffers = new int[count];
        textures = new int[count];
        GLES20.glGenFramebuffers(count, framebuffers, 0);
        GLES20.glGenTextures(count, textures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setDoClearMask(boolean doClearMask) {
        this.doClearMask = doClearMask;
    }

    /** Whether a framebuffer of width x height is needed instead of this one. */
    public boolean isNeedInitAgain(int width, int height) {
        return this.width != width || this.height != height;
    }

    /** Forgets what was written: the next bind starts at the first texture. */
    public void reset() {
        index = -1;
        written = 0;
        hasBind = false;
    }

    /** Binds the current texture as the target (the first one after reset). */
    public boolean bind(boolean clear) {
        if (index < 0) {
            index = 0;
            written++;
        }
        return bindIndex(clear);
    }

    /** Binds the next texture of the ring as the target. */
    public boolean bindNext(boolean clear) {
        index = (index + 1) % textures.length;
        written++;
        return bindIndex(clear);
    }

    /** Binds the current texture again, keeping what it holds. */
    public boolean rebind(boolean clear) {
        if (index < 0) return bind(clear);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
        GLES20.glViewport(0, 0, width, height);
        return true;
    }

    private boolean bindIndex(boolean clear) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
        GLES20.glViewport(0, 0, width, height);
        if (clear && doClearMask) {
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        hasBind = true;
        return true;
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        hasBind = false;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    /**
     * The input of the pass drawing now: while a target is bound, the texture written before it;
     * else the latest written. 0 when there is none.
     */
    public int getPreviousTextureId() {
        if (index < 0) return 0;
        if (hasBind) {
            return written >= 2 ? textures[(index - 1 + textures.length) % textures.length] : 0;
        }
        return textures[index];
    }

    /** The texture bound or last written, 0 after reset. */
    public int getCurrentTextureId() {
        return index < 0 ? 0 : textures[index];
    }

    /** The first texture (a single-texture framebuffer's only one). */
    public int getTextureId() {
        return textures[Math.max(0, index)];
    }

    public void destroy() {
        GLES20.glDeleteTextures(textures.length, textures, 0);
        GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        reset();
    }
}
