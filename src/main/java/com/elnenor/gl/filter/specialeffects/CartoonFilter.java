/*
 * Draws the input with each colour channel rounded to a few levels, and turns pixels black where
 * the brightness changes sharply. getGLSLValues looks up the three extra uniforms after the base
 * lookups. bindGLSLValues sets them after the base binding on every draw.
 */
package com.elnenor.gl.filter.specialeffects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * The cartoon look: the colours cut to a few levels, with dark lines where the picture's edges
 * (a Sobel filter over the brightness) are stronger than the threshold.
 */
public class CartoonFilter extends DefaultFilter {
    /**
     * l() returns the brightness of the texel o steps away. h and v are the 3x3 Sobel sums across
     * and down, and edge is their length. Where edge >= threshold, step gives 1 and the colour
     * drops to black, keeping its alpha. Each channel becomes floor(x*levels+0.5)/levels, so with
     * 10 levels, 0.43 gives floor(4.8)/10 = 0.4.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float threshold;\n" +
            "uniform float levels;\n" +
            "float l(vec2 o) {\n" +
            "    return dot(texture2D(inputTexture, textureCoordinate + o * texelSize).rgb, vec3(0.299, 0.587, 0.114));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    float h = -l(vec2(-1.0, 1.0)) - 2.0 * l(vec2(-1.0, 0.0)) - l(vec2(-1.0, -1.0))\n" +
            "              + l(vec2(1.0, 1.0)) + 2.0 * l(vec2(1.0, 0.0)) + l(vec2(1.0, -1.0));\n" +
            "    float v = -l(vec2(-1.0, -1.0)) - 2.0 * l(vec2(0.0, -1.0)) - l(vec2(1.0, -1.0))\n" +
            "              + l(vec2(-1.0, 1.0)) + 2.0 * l(vec2(0.0, 1.0)) + l(vec2(1.0, 1.0));\n" +
            "    float edge = length(vec2(h, v));\n" +
            "    vec3 posterized = floor(c.rgb * levels + 0.5) / levels;\n" +
            "    gl_FragColor = vec4(posterized * (1.0 - step(threshold, edge)), c.a);\n" +
            "}\n";
    public static final float THRESHOLD = 0.2f;
    /**
     * Each channel takes 11 values, 0.0 to 1.0 in steps of 0.1.
     */
    public static final float LEVELS = 10f;

    private int mTexelSizeLoc;
    private int mThresholdLoc;
    private int mLevelsLoc;

    public CartoonFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mTexelSizeLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelSize");
        mThresholdLoc = GLES20.glGetUniformLocation(mProgramHandle, "threshold");
        mLevelsLoc = GLES20.glGetUniformLocation(mProgramHandle, "levels");
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // the lines keep their width in the output whatever the render scale
        float scale = mRenderScale > 0 ? mRenderScale : 1f;
        // Texel size is scale / size, so at scale 2 a 1000 px wide target samples 0.002 apart,
        // which is two pixels. A zero size sends 0 on that axis, so the samples stop moving along
        // it.
        GLES20.glUniform2f(mTexelSizeLoc, mWidth > 0 ? scale / mWidth : 0f, mHeight > 0 ? scale / mHeight : 0f);
        GLES20.glUniform1f(mThresholdLoc, THRESHOLD);
        GLES20.glUniform1f(mLevelsLoc, LEVELS);
    }
}
