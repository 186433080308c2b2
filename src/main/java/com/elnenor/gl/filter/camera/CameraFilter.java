/*
 * Draws the camera's external texture. When beauty is chosen at construction, the same pass also
 * smooths skin by averaging eight nearby samples, weighted by how close their colour is to the
 * pixel's. The beauty variant swaps the plain program for the beauty shader and re-reads the
 * uniform locations. Setters only store values, which bindGLSLValues sends at each draw.
 */
package com.elnenor.gl.filter.camera;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture through its transform. Made with beauty, it also
 * smooths the skin in the same pass while beauty is on.
 */
public class CameraFilter extends DefaultFilter {
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n" +
            "}\n";
    /**
     * Samples lie every 45 degrees (0.785 radians) on a ring five texels out. A sample's weight
     * falls from 1 to 0 as its RGB distance to the pixel grows to 0.25, so strong colour edges
     * keep their sharpness. The weighted mean, with the pixel itself at weight 1, is mixed in by
     * beautyLevel.
     */
    private static final String FRAGMENT_BEAUTY =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float beautyLevel;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    if (beautyLevel <= 0.0) { gl_FragColor = c; return; }\n" +
            "    vec3 sum = c.rgb;\n" +
            "    float weights = 1.0;\n" +
            "    for (int i = 0; i < 8; i++) {\n" +
            "        float a = 0.78539816 * float(i);\n" +
            "        vec3 s = texture2D(inputTexture, textureCoordinate + vec2(cos(a), sin(a)) * texelSize * 5.0).rgb;\n" +
            "        float w = 1.0 - clamp(distance(s, c.rgb) * 4.0, 0.0, 1.0);\n" +
            "        sum += s * w;\n" +
            "        weights += w;\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(c.rgb, sum / weights, beautyLevel), c.a);\n" +
            "}\n";

    private final boolean mWithBeauty;
    private boolean mBeautyEnable;
    private float mBeautyLevel;
    private int mTexelSizeLoc;
    private int mBeautyLevelLoc;
    private int mCameraWidth;
    private int mCameraHeight;

    public CameraFilter(Context context) {
        this(context, false);
    }

    public CameraFilter(Context context, boolean withBeauty) {
        super(context);
        mWithBeauty = withBeauty;
        if (withBeauty) {
            // Drops the plain program held in mProgramHandle and builds the beauty one. Uniform
            // locations belong to a program, so getGLSLValues runs again for the new handle.
            GLES20.glDeleteProgram(mProgramHandle);
            mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_BEAUTY);
            getGLSLValues();
        }
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mTexelSizeLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelSize");
        mBeautyLevelLoc = GLES20.glGetUniformLocation(mProgramHandle, "beautyLevel");
    }

    @Override
    public int getTextureTarget() {
        // Both shaders sample the camera through samplerExternalOES, which needs this target.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public boolean hasBeauty() {
        return mWithBeauty;
    }

    public void setBeautyEnable(boolean enable) {
        mBeautyEnable = enable;
    }

    /** Smoothing level 0..1. */
    public void setBeautyParams(float level) {
        mBeautyLevel = Math.max(0f, Math.min(1f, level));
    }

    public void setCameraSize(int width, int height) {
        mCameraWidth = width;
        mCameraHeight = height;
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        if (mWithBeauty) {
            // Texel size comes from the camera size when it is set, else from the filter's own
            // size. A zero size gives a zero offset, so every sample is the pixel itself. For
            // example, 1280x720 gives (1/1280, 1/720), which puts the ring five pixels out.
            int w = mCameraWidth > 0 ? mCameraWidth : mWidth;
            int h = mCameraHeight > 0 ? mCameraHeight : mHeight;
            GLES20.glUniform2f(mTexelSizeLoc, w > 0 ? 1f / w : 0f, h > 0 ? 1f / h : 0f);
            // Disabled beauty sends 0, which takes the shader's early return and draws the frame
            // unchanged.
            GLES20.glUniform1f(mBeautyLevelLoc, mBeautyEnable ? mBeautyLevel : 0f);
        }
    }
}
