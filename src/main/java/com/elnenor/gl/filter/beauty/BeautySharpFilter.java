/*
 * Sharpens each pixel by pushing it away from the mean of its four direct neighbours (an unsharp
 * mask), scaled by a clarity setting. setClarityAlpha only stores the clamped value. At each draw
 * bindGLSLValues first lets the base class bind its values, then sends the texel size taken from
 * the filter's size and the derived strength.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Clarity: an unsharp mask over the texels round each pixel; clarity 0..100.
 */
public class BeautySharpFilter extends DefaultFilter {
    /**
     * The shader computes sharp = c + (c - mean) * sharpness: a pixel at 0.6 among neighbours at
     * 0.5, with sharpness 0.75, becomes 0.675; the result is clamped to 0..1 and alpha is kept.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float sharpness;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 around = texture2D(inputTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb\n" +
            "        + texture2D(inputTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb\n" +
            "        + texture2D(inputTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb\n" +
            "        + texture2D(inputTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb;\n" +
            "    vec3 sharp = c.rgb + (c.rgb - around * 0.25) * sharpness;\n" +
            "    gl_FragColor = vec4(clamp(sharp, 0.0, 1.0), c.a);\n" +
            "}\n";

    private int mTexelSizeLoc;
    private int mSharpnessLoc;
    private float mClarity;

    public BeautySharpFilter(Context context) {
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
        mSharpnessLoc = GLES20.glGetUniformLocation(mProgramHandle, "sharpness");
    }

    /** Clarity 0..100; 100 sharpens by 1.5. */
    public void setClarityAlpha(float clarity) {
        // Out-of-range values are pinned, so 150 acts as 100 and -5 as 0.
        mClarity = Math.max(0f, Math.min(100f, clarity));
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // A zero size gives a zero offset, so the neighbours are the pixel itself and nothing is
        // sharpened.
        GLES20.glUniform2f(mTexelSizeLoc, mWidth > 0 ? 1f / mWidth : 0f, mHeight > 0 ? 1f / mHeight : 0f);
        // Clarity 50 gives 0.75.
        GLES20.glUniform1f(mSharpnessLoc, mClarity / 100f * 1.5f);
    }
}
