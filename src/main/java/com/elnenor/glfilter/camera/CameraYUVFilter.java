/*
 * Turns NV21 preview bytes into an RGB draw. updatePreviewFrame copies the Y plane and the
 * interleaved VU plane into direct buffers and marks the frame dirty. bindTexture, which is
 * synchronized on the same lock, creates two textures the first time, uploads the planes only when
 * dirty and points the samplers at units 0 and 1. hasFrame reports whether any frame has arrived
 * yet, and releaseProgram deletes the textures.
 */
package com.elnenor.glfilter.camera;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Draws the camera's preview frames (NV21 bytes: the Y plane, then V and U interleaved at half
 * size) instead of its texture: the planes go to two textures and are turned into RGB here.
 */
public class CameraYUVFilter extends DefaultFilter {
    /**
     * The Y texture gives luma in red. The LUMINANCE_ALPHA texture puts the first byte of each
     * pair (V in NV21) in r and the second (U) in a. Both chroma values are centred by subtracting
     * 0.5, so y = 0.5 with chroma bytes at 0.5 gives grey (0.5, 0.5, 0.5).
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D yTexture;\n" +
            "uniform sampler2D uvTexture;\n" +
            "void main() {\n" +
            "    float y = texture2D(yTexture, textureCoordinate).r;\n" +
            "    vec4 vu = texture2D(uvTexture, textureCoordinate);\n" +
            "    float v = vu.r - 0.5;\n" +
            "    float u = vu.a - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";

    private int mYTextureLoc;
    private int mUVTextureLoc;
    /**
     * Names of the Y and VU textures; 0 means not yet created.
     */
    private final int[] mTextures = new int[2];
    private ByteBuffer mYBuffer;
    private ByteBuffer mUVBuffer;
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Set by updatePreviewFrame and cleared after both uploads, so redrawing the same frame skips
     * the upload.
     */
    private boolean mFrameDirty;

    public CameraYUVFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mYTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "yTexture");
        mUVTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "uvTexture");
    }

    /** Keeps a copy of the frame, drawn at the next draw. */
    public synchronized void updatePreviewFrame(byte[] data, int width, int height) {
        // NV21 needs width*height*3/2 bytes (640x480 needs 460800). A null, short or zero-sized
        // frame is dropped and the previous frame is kept.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2) return;
        int ySize = width * height;
        // The buffers are reallocated only when the Y size changes; the VU plane is half that
        // size.
        if (mYBuffer == null || mYBuffer.capacity() != ySize) {
            mYBuffer = ByteBuffer.allocateDirect(ySize);
            mUVBuffer = ByteBuffer.allocateDirect(ySize / 2);
        }
        mYBuffer.clear();
        // Rewound so that glTexImage2D reads from the first byte.
        mYBuffer.put(data, 0, ySize).position(0);
        mUVBuffer.clear();
        // The VU plane starts right after the Y plane.
        mUVBuffer.put(data, ySize, ySize / 2).position(0);
        mFrameWidth = width;
        mFrameHeight = height;
        mFrameDirty = true;
    }

    public synchronized boolean hasFrame() {
        return mYBuffer != null;
    }

    /** The textureId is not used: the planes of the last frame are drawn. */
    @Override
    protected synchronized void bindTexture(int textureId) {
        // Created here because texture calls need the GL context that the draw runs in.
        if (mTextures[0] == 0) {
            mTextures[0] = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
            mTextures[1] = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        if (mFrameDirty) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mFrameWidth, mFrameHeight, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mYBuffer);
        }
        GLES20.glUniform1i(mYTextureLoc, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
        if (mFrameDirty) {
            // Half width by half height, two bytes per texel, so 640x480 gives 320x240x2 = 153600
            // bytes, which is ySize / 2.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, mFrameWidth / 2, mFrameHeight / 2, 0,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, mUVBuffer);
            mFrameDirty = false;
        }
        GLES20.glUniform1i(mUVTextureLoc, 1);
    }

    @Override
    protected void unbindTexture() {
        // Unit 1 is cleared first, so unit 0 is the active unit afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // The names are zeroed so the next bindTexture creates new textures. These hold no image
        // until a new frame marks the filter dirty again.
        if (mTextures[0] != 0) GLES20.glDeleteTextures(2, mTextures, 0);
        mTextures[0] = mTextures[1] = 0;
    }
}
