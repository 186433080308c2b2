/*
 * Whitens the picture with a log curve whose steepness grows with a strength setting. The curve is
 * applied fully on skin-toned pixels and at 60% elsewhere. The setter clamps and stores the
 * strength, and each draw sends it as the shader's uniform after the base class binds its values.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Skin whitening: lifts the picture along a log curve, more where it is skin-toned; strength
 * 0 leaves it, 2 (the slider's top) is the most.
 */
public class SkinColorFilter extends DefaultFilter {
    /**
     * beta runs 1..5 for strength 0..2, and the curve maps 0 to 0 and 1 to 1 while lifting the
     * tones between: strength 1 gives beta 3 and turns 0.5 into log 2 / log 3, about 0.63. beta 1
     * skips the curve, which avoids dividing by log 1 = 0. Skin weight is full once red leads
     * green by 0.1 and green leads blue by 0.05.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float strength;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    float beta = 1.0 + strength * 2.0;\n" +
            "    vec3 white = beta > 1.0 ? log(c.rgb * (beta - 1.0) + 1.0) / log(beta) : c.rgb;\n" +
            // skin: red above green above blue
            "    float skin = smoothstep(0.0, 0.1, c.r - c.g) * smoothstep(0.0, 0.05, c.g - c.b);\n" +
            "    float amount = strength > 0.0 ? mix(0.6, 1.0, skin) : 0.0;\n" +
            "    gl_FragColor = vec4(mix(c.rgb, white, amount), c.a);\n" +
            "}\n";

    private int mStrengthLoc;
    private float mStrength;

    public SkinColorFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mStrengthLoc = GLES20.glGetUniformLocation(mProgramHandle, "strength");
    }

    /** The whitening strength, 0..2. */
    public void setStrengthScale(float strength) {
        mStrength = Math.max(0f, Math.min(2f, strength));
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        GLES20.glUniform1f(mStrengthLoc, mStrength);
    }
}
