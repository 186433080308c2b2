/*
 * Applies every adjust-tool setting in one shader pass, in a fixed order: skin smoothing and
 * sharpening against the four-neighbour mean, shadows and highlights with their tints, contrast,
 * saturation, brightness, temperature, tone, corner darkening, grain and fade. The setters clamp
 * values into mParams or the two tint arrays, and bindGLSLValues sends them as uniforms at each
 * draw. With every value at 0 the picture is unchanged apart from the final clamp.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * The adjust tool in one pass: shadows, highlights and their tint colours, contrast, saturation,
 * brightness, sharpness, temperature, tone (green / magenta), skin softening, darkened corners,
 * grain and fade. Each value is 0 for none, from -1 to 1 (strength 0..1 for the colours).
 */
public class MultiEditFilter extends DefaultFilter {
    /**
     * Shadows add up to 0.5 weighted by (1 - luma)^2 and highlights weighted by luma^2, so each
     * mainly moves its own end of the range. Contrast scales around 0.5, so contrast 0.5 turns 0.8
     * into 0.95, and saturation -1 gives grey. Brightness 1 adds 0.25, and temperature adds to red
     * and takes from blue by at most 0.1. The grain is a hash of the coordinate, so it is fixed
     * per pixel and reaches at most 0.1 either way at noise 1.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 texelSize;\n" +
            // shadow, highlight, contrast, saturation
            "uniform vec4 params0;\n" +
            // brightness, sharpness, temperature, tone
            "uniform vec4 params1;\n" +
            // skin, darken, noise, fade
            "uniform vec4 params2;\n" +
            "uniform vec4 shadowColor;\n" +
            "uniform vec4 highlightColor;\n" +
            "void main() {\n" +
            "    vec4 src = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 c = src.rgb;\n" +
            "    vec3 around = (texture2D(inputTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb\n" +
            "        + texture2D(inputTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb\n" +
            "        + texture2D(inputTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb\n" +
            "        + texture2D(inputTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb) * 0.25;\n" +
            "    c = mix(c, around, clamp(params2.x, 0.0, 1.0) * 0.8);\n" +
            "    c += (c - around) * params1.y * 2.0;\n" +
            "    float luma = dot(c, vec3(0.299, 0.587, 0.114));\n" +
            "    c += params0.x * 0.5 * (1.0 - luma) * (1.0 - luma);\n" +
            "    c += params0.y * 0.5 * luma * luma;\n" +
            "    c = mix(c, c * shadowColor.rgb * 2.0, shadowColor.a * (1.0 - luma));\n" +
            "    c = mix(c, c * highlightColor.rgb * 2.0, highlightColor.a * luma);\n" +
            "    c = (c - 0.5) * (1.0 + params0.z) + 0.5;\n" +
            "    luma = dot(c, vec3(0.299, 0.587, 0.114));\n" +
            "    c = mix(vec3(luma), c, 1.0 + params0.w);\n" +
            "    c += params1.x * 0.25;\n" +
            "    c += vec3(params1.z, 0.0, -params1.z) * 0.1;\n" +
            "    c += vec3(0.0, -params1.w, 0.0) * 0.1;\n" +
            "    vec2 p = textureCoordinate - 0.5;\n" +
            "    c *= 1.0 - params2.y * smoothstep(0.2, 0.75, length(p));\n" +
            "    float n = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n" +
            "    c += n * params2.z * 0.2;\n" +
            "    c = mix(c, c * 0.8 + 0.15, params2.w);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);\n" +
            "}\n";

    private int mTexelSizeLoc;
    private int mParams0Loc;
    private int mParams1Loc;
    private int mParams2Loc;
    private int mShadowColorLoc;
    private int mHighlightColorLoc;
    /**
     * Twelve values are sent as three vec4s. Indices 0-3 fill params0 (shadow, highlight,
     * contrast, saturation), 4-7 fill params1 (brightness, sharpness, temperature, tone) and 8-11
     * fill params2 (skin, darken, noise, fade); the setter indices must keep this order.
     */
    private final float[] mParams = new float[12];
    /**
     * RGB in 0..1, with the tint strength in the fourth slot.
     */
    private final float[] mShadowColor = new float[4];
    private final float[] mHighlightColor = new float[4];

    public MultiEditFilter(Context context) {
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
        mParams0Loc = GLES20.glGetUniformLocation(mProgramHandle, "params0");
        mParams1Loc = GLES20.glGetUniformLocation(mProgramHandle, "params1");
        mParams2Loc = GLES20.glGetUniformLocation(mProgramHandle, "params2");
        mShadowColorLoc = GLES20.glGetUniformLocation(mProgramHandle, "shadowColor");
        mHighlightColorLoc = GLES20.glGetUniformLocation(mProgramHandle, "highlightColor");
    }

    private void set(int index, float value) {
        // Every adjust value is pinned to -1..1, so 1.4 acts as 1.
        mParams[index] = Math.max(-1f, Math.min(1f, value));
    }

    public void setShadowParam(float value) {
        set(0, value);
    }

    public void setHighlightParma(float value) {
        set(1, value);
    }

    public void setContrastParam(float value) {
        set(2, value);
    }

    public void setSaturationParam(float value) {
        set(3, value);
    }

    public void setBrightnessParam(float value) {
        set(4, value);
    }

    public void setSharpnessParam(float value) {
        set(5, value);
    }

    public void setTemperatureParam(float value) {
        set(6, value);
    }

    public void setToneParam(float value) {
        set(7, value);
    }

    /**
     * The shader clamps skin to 0..1, so negative values smooth nothing.
     */
    public void setSkinParam(float value) {
        set(8, value);
    }

    public void setDarkenParam(float value) {
        set(9, value);
    }

    public void setNoiseParam(float value) {
        set(10, value);
    }

    public void setFadeParam(float value) {
        set(11, value);
    }

    /** The shadows' tint (an RGB colour) and its strength 0..1. */
    public void setShadowColorParam(int color, float strength) {
        // Strength 0 leaves the shadows untinted whatever the colour.
        setColor(mShadowColor, color, strength);
    }

    /** The highlights' tint (an RGB colour) and its strength 0..1. */
    public void setHighlightColorParma(int color, float strength) {
        setColor(mHighlightColor, color, strength);
    }

    private static void setColor(float[] out, int color, float strength) {
        // The tint multiplies by twice the colour, so a mid grey of 128 leaves the picture nearly
        // unchanged (128/255*2 ≈ 1.004). The colour's own alpha byte is not used.
        out[0] = Color.red(color) / 255f;
        out[1] = Color.green(color) / 255f;
        out[2] = Color.blue(color) / 255f;
        out[3] = Math.max(0f, Math.min(1f, strength));
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // A zero size gives a zero offset, so the neighbour mean equals the pixel and skin and
        // sharpness have no effect.
        GLES20.glUniform2f(mTexelSizeLoc, mWidth > 0 ? 1f / mWidth : 0f, mHeight > 0 ? 1f / mHeight : 0f);
        GLES20.glUniform4fv(mParams0Loc, 1, mParams, 0);
        GLES20.glUniform4fv(mParams1Loc, 1, mParams, 4);
        GLES20.glUniform4fv(mParams2Loc, 1, mParams, 8);
        GLES20.glUniform4fv(mShadowColorLoc, 1, mShadowColor, 0);
        GLES20.glUniform4fv(mHighlightColorLoc, 1, mHighlightColor, 0);
    }
}
