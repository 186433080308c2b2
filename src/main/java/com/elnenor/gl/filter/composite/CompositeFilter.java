/*
 * Draws the base picture with one layer composited over it on the GPU. setCompositeData holds a
 * CompositeData. bindTexture puts the layer on texture unit 1 and any mask on unit 2.
 * bindGLSLValues feeds the shader the layer and mask coordinates, the blend mode, the clamped
 * opacity and a mask flag. The fragment shader blends base and layer per pixel, then mixes that
 * result over the base by the final alpha, keeping the base pixel's alpha.
 */
package com.elnenor.gl.filter.composite;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Composites a layer (CompositeData) over the picture by its blend mode and opacity, through its
 * mask when it has one. Blend modes: 1 a colour lookup table (512 x 512, 8 x 8 squares of 64),
 * 2 multiply, 3 screen, 4 overlay, 5 soft light, 6 darken, 7 lighten, 8 colour dodge, 9 colour
 * burn, 10 difference, anything else normal.
 */
public class CompositeFilter extends DefaultFilter {
    /** The blend of layer l over base b by mode, and the lookup of b in table t; for the shaders that composite. */
    public static final String BLEND_FUNCTIONS =
            "vec3 lookup(sampler2D t, vec3 b) {\n" +
            "    float blue = b.b * 63.0;\n" +
            "    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n" +
            "    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n" +
            "    vec2 inner = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * b.rg;\n" +
            "    vec3 c1 = texture2D(t, q1 * 0.125 + inner).rgb;\n" +
            "    vec3 c2 = texture2D(t, q2 * 0.125 + inner).rgb;\n" +
            "    return mix(c1, c2, fract(blue));\n" +
            "}\n" +
            "vec3 blend(vec3 b, vec3 l, int mode) {\n" +
            "    if (mode == 2) return b * l;\n" +
            "    if (mode == 3) return 1.0 - (1.0 - b) * (1.0 - l);\n" +
            "    if (mode == 4) return mix(2.0 * b * l, 1.0 - 2.0 * (1.0 - b) * (1.0 - l), step(0.5, b));\n" +
            "    if (mode == 5) return mix(2.0 * b * l + b * b * (1.0 - 2.0 * l), sqrt(b) * (2.0 * l - 1.0) + 2.0 * b * (1.0 - l), step(0.5, l));\n" +
            "    if (mode == 6) return min(b, l);\n" +
            "    if (mode == 7) return max(b, l);\n" +
            "    if (mode == 8) return min(b / max(1.0 - l, 0.001), 1.0);\n" +
            "    if (mode == 9) return 1.0 - min((1.0 - b) / max(l, 0.001), 1.0);\n" +
            "    if (mode == 10) return abs(b - l);\n" +
            "    return l;\n" +
            "}\n";

    /**
     * Only the base coordinate goes through uTexMatrix; layer and mask coordinates reach the
     * fragment shader untransformed, so they must already be in their own texture's space.
     */
    private static final String VERTEX =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "attribute vec4 aLayerCoord;\n" +
            "attribute vec4 aMaskCoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 layerCoordinate;\n" +
            "varying vec2 maskCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    textureCoordinate = (uTexMatrix * aTextureCoord).xy;\n" +
            "    layerCoordinate = aLayerCoord.xy;\n" +
            "    maskCoordinate = aMaskCoord.xy;\n" +
            "}\n";
    /**
     * In mode 1 the layer texture is read as the lookup table, and layerCoordinate and the layer's
     * alpha are ignored; in other modes opacity is scaled by the layer pixel's alpha. The lookup
     * picks two of the 64 squares by blue and mixes them: blue 0.5 gives 31.5, so square 31
     * (column 7, row 3) and square 32 (column 0, row 4) are mixed half and half, and inner keeps
     * each sample half a texel inside its square. A mask scales alpha by its red channel; alpha 0
     * leaves the base pixel unchanged.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 layerCoordinate;\n" +
            "varying vec2 maskCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D layerTexture;\n" +
            "uniform sampler2D maskTexture;\n" +
            "uniform int blendMode;\n" +
            "uniform float opacity;\n" +
            "uniform float hasMask;\n" +
            BLEND_FUNCTIONS +
            "void main() {\n" +
            "    vec4 b = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 r;\n" +
            "    float a = opacity;\n" +
            "    if (blendMode == 1) {\n" +
            "        r = lookup(layerTexture, clamp(b.rgb, 0.0, 1.0));\n" +
            "    } else {\n" +
            "        vec4 l = texture2D(layerTexture, layerCoordinate);\n" +
            "        r = blend(b.rgb, l.rgb, blendMode);\n" +
            "        a *= l.a;\n" +
            "    }\n" +
            "    if (hasMask > 0.5) a *= texture2D(maskTexture, maskCoordinate).r;\n" +
            "    gl_FragColor = vec4(mix(b.rgb, r, a), b.a);\n" +
            "}\n";

    /**
     * Locations of the extra attributes and uniforms, filled in getGLSLValues once the program
     * exists.
     */
    private int mLayerCoordLoc;
    private int mMaskCoordLoc;
    private int mLayerTextureLoc;
    private int mMaskTextureLoc;
    private int mBlendModeLoc;
    private int mOpacityLoc;
    private int mHasMaskLoc;
    /**
     * The layer to draw; while it is null the opacity uniform is 0, so the base passes through
     * unchanged.
     */
    private CompositeData mData;

    public CompositeFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        // Uses its own vertex shader because it needs the layer and mask coordinate attributes as
        // well as the base ones.
        return GlUtil.createProgram(VERTEX, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        // The superclass lookups run first; the extra locations below are then read from the same
        // program handle.
        super.getGLSLValues();
        mLayerCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aLayerCoord");
        mMaskCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aMaskCoord");
        mLayerTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "layerTexture");
        mMaskTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "maskTexture");
        mBlendModeLoc = GLES20.glGetUniformLocation(mProgramHandle, "blendMode");
        mOpacityLoc = GLES20.glGetUniformLocation(mProgramHandle, "opacity");
        mHasMaskLoc = GLES20.glGetUniformLocation(mProgramHandle, "hasMask");
    }

    /**
     * Keeps the reference, not a copy, so later changes to the data's fields take effect at the
     * next bind.
     */
    public void setCompositeData(CompositeData data) {
        mData = data;
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        // With no data only the base texture is bound, and bindGLSLValues then sends opacity 0, so
        // the unbound layer unit is never shown.
        if (mData == null) return;
        // The layer goes on unit 1 and its sampler uniform is pointed at that same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mData.textureId);
        GLES20.glUniform1i(mLayerTextureLoc, 1);
        // Only ids above 0 count as a mask, so both the default -1 and 0 mean none; hasMask in
        // bindGLSLValues uses the same test, which keeps the two in step.
        if (mData.maskTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mData.maskTextureId);
            GLES20.glUniform1i(mMaskTextureLoc, 2);
        }
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // Missing layer or mask coordinates fall back to the base coordinates, so the layer is
        // then sampled over the same area as the picture.
        FloatBuffer layer = mData != null && mData.texCoords != null ? mData.texCoords : texBuffer;
        FloatBuffer mask = mData != null && mData.maskTexCoords != null ? mData.maskTexCoords : texBuffer;
        GLES20.glEnableVertexAttribArray(mLayerCoordLoc);
        // A stride of 8 bytes is two floats per vertex, so these buffers must hold tightly packed
        // x,y pairs.
        GLES20.glVertexAttribPointer(mLayerCoordLoc, 2, GLES20.GL_FLOAT, false, 8, layer);
        GLES20.glEnableVertexAttribArray(mMaskCoordLoc);
        GLES20.glVertexAttribPointer(mMaskCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mask);
        // With no data mode 0 is sent, which falls to the normal blend in the shader; opacity 0
        // hides it anyway.
        GLES20.glUniform1i(mBlendModeLoc, mData != null ? mData.blendMode : 0);
        // Opacity is clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
        GLES20.glUniform1f(mOpacityLoc, mData != null ? Math.max(0f, Math.min(1f, mData.opacity)) : 0f);
        // Sent as 1 or 0, and the shader tests it against 0.5.
        GLES20.glUniform1f(mHasMaskLoc, mData != null && mData.maskTextureId > 0 ? 1f : 0f);
    }

    @Override
    protected void unbindGLSLValues() {
        super.unbindGLSLValues();
        // Disables the two arrays enabled in bindGLSLValues so they don't stay enabled for later
        // draws.
        GLES20.glDisableVertexAttribArray(mLayerCoordLoc);
        GLES20.glDisableVertexAttribArray(mMaskCoordLoc);
    }
}
