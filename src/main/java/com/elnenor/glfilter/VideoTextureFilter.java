/*
 * Blends a playing video over the camera frame. The vertex shader passes the view's texture
 * coordinate straight through for the camera input. For the video, it first squeezes that
 * coordinate into the middle part picked by videoCrop and then applies the texture matrix given to
 * the draw. The fragment shader screen-blends the two and keeps the camera's alpha. Callers set
 * the video's external texture name and pixel size; each draw binds that texture on unit 1 after
 * the base input and uploads a crop worked out afresh from the video and view sizes.
 */
package com.elnenor.glfilter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Lays a playing effect video (the external texture, through its own transform, passed as the
 * texture matrix) over the camera frame by screen blending, so the video's black stays clear; the
 * video is filled to the view's shape.
 */
public class VideoTextureFilter extends DefaultFilter {
    /**
     * The crop's xy scales the coordinate and its zw shifts it before the matrix is applied, so
     * {1, 0.5, 0, 0.25} maps y 0..1 onto 0.25..0.75 of the video.
     */
    private static final String VERTEX =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform vec4 videoCrop;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 videoCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    textureCoordinate = aTextureCoord.xy;\n" +
            "    videoCoordinate = (uTexMatrix * vec4(aTextureCoord.xy * videoCrop.xy + videoCrop.zw, 0.0, 1.0)).xy;\n" +
            "}\n";
    /**
     * Screen blend 1 - (1 - c)(1 - v): where the video is black (v = 0) the camera colour is
     * unchanged, and where it is white the result is 1; c = 0.5 with v = 0.5 gives 0.75.
     */
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 videoCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform samplerExternalOES videoTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 v = texture2D(videoTexture, videoCoordinate).rgb;\n" +
            "    gl_FragColor = vec4(1.0 - (1.0 - c.rgb) * (1.0 - v), c.a);\n" +
            "}\n";

    private int mVideoTextureLoc;
    private int mVideoCropLoc;
    /**
     * External texture name used on unit 1 at each draw; it stays 0 until setVideoTextureId is
     * called.
     */
    private int mVideoTextureId;
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoTextureFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mVideoTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "videoTexture");
        mVideoCropLoc = GLES20.glGetUniformLocation(mProgramHandle, "videoCrop");
    }

    public void setVideoTextureId(int textureId) {
        mVideoTextureId = textureId;
    }

    public void setVideoTextureSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /** {scale x, y, offset x, y} of the video's middle part that has the view's shape. */
    float[] videoCrop() {
        // While any of the four sizes is unset or zero, the whole video is used, which also avoids
        // dividing by zero.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || mWidth <= 0 || mHeight <= 0) return new float[]{1f, 1f, 0f, 0f};
        float video = mVideoHeight / (float) mVideoWidth, view = mHeight / (float) mWidth;
        // The video is taller than the view, so the full width is kept and a centred band of
        // height s is taken. A 1080x1920 video (ratio 1.778) in a square view (ratio 1) gives s =
        // 0.5625 and an offset of 0.21875.
        if (video > view) {
            float s = view / video;
            return new float[]{1f, s, 0f, (1f - s) / 2f};
        }
        // Otherwise the full height is kept and a centred column is taken; equal shapes give s = 1
        // and offset 0, which is the whole video.
        float s = video / view;
        return new float[]{s, 1f, (1f - s) / 2f, 0f};
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTextureId);
        // The sampler is pointed at unit 1, the unit the video texture was bound on above.
        GLES20.glUniform1i(mVideoTextureLoc, 1);
    }

    @Override
    protected void unbindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        super.unbindTexture();
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // The crop is recomputed at every draw, so changed video or view sizes take effect at
        // once.
        GLES20.glUniform4fv(mVideoCropLoc, 1, videoCrop(), 0);
    }
}
