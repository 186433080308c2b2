/*
 * Supplies the glitch filters for the special effect stage. createFilter builds one GlitchFilter
 * per id from 1 to EFFECTS.length, and its fragment program is HEAD joined with the matching
 * EFFECTS source. A GlitchFilter stores a time in seconds, a ratio and an angle in degrees given
 * through setParams. It sends them as uniforms on each draw, after the base bindings. The angle
 * becomes the unit vector across, the direction along which the shaders shift their samples.
 */
package com.elnenor.gl.filter.specialeffects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * The glitch effects by type: 1 a beating colour split, 2 a ghost growing out of the picture,
 * 3 a shaking VHS tape, 4 slices jumping sideways, 5 an old video tape (scan lines, noise and a
 * rolling band), 6 four mirrored copies.
 */
public class SpecialEffectsFilterGroup extends AbstractFilterGroup {
    /**
     * Declarations placed before each effect's main. rand returns fract of a scaled sine, so it
     * lies in [0, 1) and gives the same value for the same input. The effects floor time before
     * passing it in, so a random choice holds for a whole time step.
     */
    private static final String HEAD =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float time;\n" +
            "uniform float ratio;\n" +
            // the effect's across direction, turned with the device
            "uniform vec2 across;\n" +
            "float rand(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
            "vec4 tex(vec2 uv) { return texture2D(inputTexture, uv); }\n";

    /**
     * The entry at index type - 1 is that type's effect, and the array length bounds the ids
     * createFilter accepts. Effect 1: beat = |sin(pi*time)|^4 peaks once a second, zooming in up
     * to 1.08 times and splitting red and blue 0.02 along across. Effect 2 restarts every 0.8 s
     * and blends in a zoomed copy whose weight falls from 0.4 to 0. Effects 3 and 4 cut the
     * picture into 60 and 24 strips by dot(uv, across swapped) and pick random jumps 12 and 10
     * times a second. Effect 6 mirrors the centre half into each quadrant.
     */
    static final String[] EFFECTS = {
            // 1
            "void main() {\n" +
            "    float beat = pow(abs(sin(time * 3.14159)), 4.0);\n" +
            "    vec2 uv = 0.5 + (textureCoordinate - 0.5) / (1.0 + 0.08 * beat);\n" +
            "    vec2 off = across * 0.02 * beat;\n" +
            "    gl_FragColor = vec4(tex(uv + off).r, tex(uv).g, tex(uv - off).b, tex(uv).a);\n" +
            "}\n",
            // 2
            "void main() {\n" +
            "    float t = fract(time / 0.8);\n" +
            "    vec4 c = tex(textureCoordinate);\n" +
            "    vec4 ghost = tex(0.5 + (textureCoordinate - 0.5) / (1.0 + t * 0.6));\n" +
            "    gl_FragColor = mix(c, ghost, 0.4 * (1.0 - t));\n" +
            "}\n",
            // 3
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    float line = floor(dot(uv, vec2(across.y, across.x)) * 60.0);\n" +
            "    float jump = step(0.9, rand(vec2(floor(time * 12.0), 1.0))) * 0.03;\n" +
            "    uv += across * (sin(line * 0.7 + time * 20.0) * 0.004 + jump);\n" +
            "    uv.y = fract(uv.y + step(0.95, rand(vec2(floor(time * 6.0), 2.0))) * 0.1);\n" +
            "    gl_FragColor = vec4(tex(uv + across * 0.006).r, tex(uv).g, tex(uv - across * 0.006).b, 1.0);\n" +
            "}\n",
            // 4
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    float slice = floor(dot(uv, vec2(across.y, across.x)) * 24.0);\n" +
            "    float r = rand(vec2(slice, floor(time * 10.0)));\n" +
            "    uv += across * step(0.85, r) * (r - 0.925) * 0.6;\n" +
            "    vec4 c = tex(uv);\n" +
            "    gl_FragColor = vec4(mix(c.rgb, c.gbr, step(0.97, r)), c.a);\n" +
            "}\n",
            // 5
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    float band = fract(uv.y - time * 0.25);\n" +
            "    uv.x += smoothstep(0.0, 0.05, band) * (1.0 - smoothstep(0.05, 0.1, band)) * 0.01;\n" +
            "    vec3 c = tex(uv).rgb;\n" +
            "    c = mix(c, vec3(dot(c, vec3(0.299, 0.587, 0.114))), 0.3);\n" +
            "    c *= 0.9 + 0.1 * sin(uv.y * 800.0 / max(ratio, 0.1));\n" +
            "    c += (rand(uv + fract(time)) - 0.5) * 0.08;\n" +
            "    gl_FragColor = vec4(c, 1.0);\n" +
            "}\n",
            // 6
            "void main() {\n" +
            "    vec2 uv = fract(textureCoordinate * 2.0);\n" +
            "    if (textureCoordinate.x >= 0.5) uv.x = 1.0 - uv.x;\n" +
            "    if (textureCoordinate.y >= 0.5) uv.y = 1.0 - uv.y;\n" +
            "    gl_FragColor = tex(0.25 + uv * 0.5);\n" +
            "}\n",
    };

    public SpecialEffectsFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        // Ids outside 1..EFFECTS.length give null instead of a filter. Id 3, for example, compiles
        // HEAD + EFFECTS[2].
        return id >= 1 && id <= EFFECTS.length ? new GlitchFilter(mContext, id) : null;
    }

    /** One glitch effect, drawn at a time (seconds) with the picture's ratio and the device's turn. */
    public static class GlitchFilter extends DefaultFilter {
        private int mTimeLoc;
        private int mRatioLoc;
        private int mAcrossLoc;
        private float mTime;
        private float mRatio = 1f;
        private int mUpCut;

        GlitchFilter(Context context, int type) {
            super(context);
            // The program is built here because the type is needed to choose the source.
            // getGLSLValues runs afterwards so its lookups use this handle, not the 0 that
            // createProgram returns.
            mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, HEAD + EFFECTS[type - 1]);
            getGLSLValues();
        }

        /** Made in the constructor instead, with the type. */
        @Override
        protected int createProgram(Context context) {
            return 0;
        }

        @Override
        protected void getGLSLValues() {
            super.getGLSLValues();
            mTimeLoc = GLES20.glGetUniformLocation(mProgramHandle, "time");
            mRatioLoc = GLES20.glGetUniformLocation(mProgramHandle, "ratio");
            mAcrossLoc = GLES20.glGetUniformLocation(mProgramHandle, "across");
        }

        /**
         * Only stores the values. They reach the shader on the next bindGLSLValues, so this must
         * be called before the draw; the stage does so on each frame.
         */
        public void setParams(float timeSeconds, float ratio, int upCut) {
            mTime = timeSeconds;
            mRatio = ratio;
            mUpCut = upCut;
        }

        @Override
        protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                      float[] texMatrix, FloatBuffer texBuffer, int texStride) {
            super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
            GLES20.glUniform1f(mTimeLoc, mTime);
            GLES20.glUniform1f(mRatioLoc, mRatio);
            // The turn in degrees becomes a unit vector. 0 gives (1, 0), shifting along x, and 90
            // gives about (0, 1), shifting along y.
            double a = Math.toRadians(mUpCut);
            GLES20.glUniform2f(mAcrossLoc, (float) Math.cos(a), (float) Math.sin(a));
        }
    }
}
