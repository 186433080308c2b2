/*
 * Draws the makeup layers of the first face in one pass over the picture. setMakeUpsData holds an
 * IBeautyData. bindTexture loads or reuses the brow and shading images and binds them to units 1
 * and 2. bindGLSLValues turns the face points into ellipses, boxes and cheek centres for the
 * shader. A layer is switched off in the shader by an alpha of 0, which is what its uniform gets
 * when the layer, its image or the face is missing. The filter owns its two textures and frees
 * them in releaseProgram.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;

import java.nio.FloatBuffer;

/**
 * The makeup layers on the first face: lip colour between the outer (84..95) and inner (96..103)
 * lip lines, blusher on both cheeks, the brow image over each brow (33..42) and the shading image
 * over the face, the nose or the whole frame, each at its own opacity.
 */
public class MakeUpWrapFilter extends DefaultFilter {
    /**
     * Layers are applied in order (lip, blusher, brows, shading), each mixed over the result so
     * far, and the input alpha is kept. The lip weight is 1 inside the outer ellipse and falls to
     * 0 between 0.85 and 1.0 of its radii; it is also 0 inside the inner ellipse up to 0.9 and
     * rises to 1 by 1.1. Blusher fades from full at either cheek centre to none at blushRadius.
     * boxCoord maps a box to 0..1, inBox zeroes samples outside it, and the right brow image is
     * mirrored in x.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D browTexture;\n" +
            "uniform sampler2D shadowTexture;\n" +
            "uniform vec4 lipColor;\n" +
            "uniform vec4 mouthOuter;\n" +
            "uniform vec4 mouthInner;\n" +
            "uniform vec4 blushColor;\n" +
            "uniform vec4 cheeks;\n" +
            "uniform float blushRadius;\n" +
            "uniform vec4 browBoxL;\n" +
            "uniform vec4 browBoxR;\n" +
            "uniform float browAlpha;\n" +
            "uniform vec4 shadowBox;\n" +
            "uniform float shadowAlpha;\n" +
            "float ellipse(vec2 p, vec4 e) {\n" +
            "    return length((p - e.xy) / max(e.zw, vec2(0.0001)));\n" +
            "}\n" +
            "vec2 boxCoord(vec2 p, vec4 b) {\n" +
            "    return (p - b.xy) / max(b.zw - b.xy, vec2(0.0001));\n" +
            "}\n" +
            "float inBox(vec2 q) {\n" +
            "    return step(0.0, q.x) * step(q.x, 1.0) * step(0.0, q.y) * step(q.y, 1.0);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec2 p = textureCoordinate;\n" +
            "    vec4 c = texture2D(inputTexture, p);\n" +
            "    vec3 r = c.rgb;\n" +
            "    if (lipColor.a > 0.0) {\n" +
            "        float lip = (1.0 - smoothstep(0.85, 1.0, ellipse(p, mouthOuter))) * smoothstep(0.9, 1.1, ellipse(p, mouthInner));\n" +
            "        r = mix(r, r * lipColor.rgb * 1.6, lip * lipColor.a);\n" +
            "    }\n" +
            "    if (blushColor.a > 0.0) {\n" +
            "        float b = max(1.0 - smoothstep(0.0, blushRadius, distance(p, cheeks.xy)),\n" +
            "                      1.0 - smoothstep(0.0, blushRadius, distance(p, cheeks.zw)));\n" +
            "        r = mix(r, r * blushColor.rgb * 1.4, b * blushColor.a);\n" +
            "    }\n" +
            "    if (browAlpha > 0.0) {\n" +
            "        vec2 ql = boxCoord(p, browBoxL);\n" +
            "        vec2 qr = boxCoord(p, browBoxR);\n" +
            "        vec4 bl = texture2D(browTexture, ql) * inBox(ql);\n" +
            "        vec4 br = texture2D(browTexture, vec2(1.0 - qr.x, qr.y)) * inBox(qr);\n" +
            "        r = mix(r, bl.rgb, bl.a * browAlpha);\n" +
            "        r = mix(r, br.rgb, br.a * browAlpha);\n" +
            "    }\n" +
            "    if (shadowAlpha > 0.0) {\n" +
            "        vec2 q = boxCoord(p, shadowBox);\n" +
            "        vec4 s = texture2D(shadowTexture, q) * inBox(q);\n" +
            "        r = mix(r, r * s.rgb, s.a * shadowAlpha);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(r, c.a);\n" +
            "}\n";

    /**
     * Uniform locations, found once in getGLSLValues.
     */
    private int mBrowTextureLoc, mShadowTextureLoc, mLipColorLoc, mMouthOuterLoc, mMouthInnerLoc;
    private int mBlushColorLoc, mCheeksLoc, mBlushRadiusLoc, mBrowBoxLLoc, mBrowBoxRLoc, mBrowAlphaLoc;
    private int mShadowBoxLoc, mShadowAlphaLoc;

    /**
     * Read again at every bind; null turns every layer off.
     */
    private IBeautyData mData;
    /**
     * The res each texture was made from; texture() compares it with the new res to decide whether
     * to reload.
     */
    private Object mBrowRes;
    private Object mShadowRes;
    /**
     * GL texture names owned by this filter; 0 means none is loaded.
     */
    private int mBrowTexture;
    private int mShadowTexture;

    public MakeUpWrapFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mBrowTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "browTexture");
        mShadowTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "shadowTexture");
        mLipColorLoc = GLES20.glGetUniformLocation(mProgramHandle, "lipColor");
        mMouthOuterLoc = GLES20.glGetUniformLocation(mProgramHandle, "mouthOuter");
        mMouthInnerLoc = GLES20.glGetUniformLocation(mProgramHandle, "mouthInner");
        mBlushColorLoc = GLES20.glGetUniformLocation(mProgramHandle, "blushColor");
        mCheeksLoc = GLES20.glGetUniformLocation(mProgramHandle, "cheeks");
        mBlushRadiusLoc = GLES20.glGetUniformLocation(mProgramHandle, "blushRadius");
        mBrowBoxLLoc = GLES20.glGetUniformLocation(mProgramHandle, "browBoxL");
        mBrowBoxRLoc = GLES20.glGetUniformLocation(mProgramHandle, "browBoxR");
        mBrowAlphaLoc = GLES20.glGetUniformLocation(mProgramHandle, "browAlpha");
        mShadowBoxLoc = GLES20.glGetUniformLocation(mProgramHandle, "shadowBox");
        mShadowAlphaLoc = GLES20.glGetUniformLocation(mProgramHandle, "shadowAlpha");
    }

    /**
     * Keeps the reference, so later changes inside the data show at the next bind.
     */
    public void setMakeUpsData(IBeautyData data) {
        mData = data;
    }

    /** Whether there is any layer to draw. */
    public boolean hasMakeUp() {
        // Checks only whether the data holds layers, not whether a face was found or an image
        // loads, so true can still draw nothing.
        return mData != null && (mData.getLipData() != null || mData.getBlusherData() != null
                || mData.getEyeBrowData() != null || shadow() != null);
    }

    /**
     * Face shading wins over nose shading, which wins over the default; the box used later comes
     * from the chosen shading's getShadowType, not from which getter returned it.
     */
    private IMakeUpShadow shadow() {
        if (mData == null) return null;
        if (mData.getFaceShowData() != null) return mData.getFaceShowData();
        if (mData.getNoseShowData() != null) return mData.getNoseShowData();
        return mData.getDefaultShowData();
    }

    /** The image texture for res, read again when res changes. */
    private int texture(int current, Object oldRes, Object res) {
        // The same res with a live texture reuses it: the same drawable id boxed as an Integer
        // equals the previous one, so the image is not read again each frame.
        if (res != null && res.equals(oldRes) && current != 0) return current;
        // The old texture is freed before any load, so a changed or removed res leaves nothing
        // behind; a null res ends with 0.
        if (current != 0) GLES20.glDeleteTextures(1, new int[]{current}, 0);
        // The texture name is the first entry of the returned array; no result gives 0, which
        // makes the alpha uniforms treat the image as missing.
        int[] info = res != null ? GlUtil.getBitmapTextureIdAndSize(mContext, res, 1) : null;
        return info != null ? info[0] : 0;
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        IMakeUpEyeBrow brow = mData != null ? mData.getEyeBrowData() : null;
        Object browRes = brow != null ? brow.getEyeBrowRes() : null;
        // mBrowRes still holds the previous res here; it is updated only after the comparison, and
        // the shading res follows the same order.
        mBrowTexture = texture(mBrowTexture, mBrowRes, browRes);
        mBrowRes = browRes;
        IMakeUpShadow shadow = shadow();
        Object shadowRes = shadow != null ? shadow.getShadowRes() : null;
        mShadowTexture = texture(mShadowTexture, mShadowRes, shadowRes);
        mShadowRes = shadowRes;
        // Both units are bound on every draw, with texture 0 when an image is missing; the shader
        // skips those layers because their alpha is then 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBrowTexture);
        GLES20.glUniform1i(mBrowTextureLoc, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mShadowTexture);
        GLES20.glUniform1i(mShadowTextureLoc, 2);
    }

    /** {min x, min y, max x, max y} of the points first..last, grown by margin of its size. */
    static float[] box(float[] p, int first, int last, float margin) {
        // Starts from an inverted box so the first point sets both ends, which assumes coordinates
        // within 0..1. For example, x from 0.4 to 0.6 with margin 0.15 grows by 0.03 on each side,
        // giving 0.37..0.63.
        float x0 = 1, y0 = 1, x1 = 0, y1 = 0;
        for (int i = first; i <= last; i++) {
            x0 = Math.min(x0, p[i * 2]);
            x1 = Math.max(x1, p[i * 2]);
            y0 = Math.min(y0, p[i * 2 + 1]);
            y1 = Math.max(y1, p[i * 2 + 1]);
        }
        float mx = (x1 - x0) * margin, my = (y1 - y0) * margin;
        return new float[]{x0 - mx, y0 - my, x1 + mx, y1 + my};
    }

    private static float[] ellipse(float[] p, int left, int right, int top, int bottom) {
        // The centre is the midpoint of the left and right x and of the top and bottom y, and the
        // radii are half those spans: left x 0.4 and right x 0.6 give centre 0.5 and radius 0.1,
        // so the shader's ellipse() is 1 on that edge.
        return new float[]{(p[left * 2] + p[right * 2]) / 2f, (p[top * 2 + 1] + p[bottom * 2 + 1]) / 2f,
                Math.abs(p[right * 2] - p[left * 2]) / 2f, Math.abs(p[top * 2 + 1] - p[bottom * 2 + 1]) / 2f};
    }

    private static float[] rgba(int color, float alpha) {
        // The colour's own alpha is dropped and the given opacity, clamped to 0..1, is used
        // instead: 1.3 becomes 1.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Math.max(0f, Math.min(1f, alpha))};
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // The points of face 0 as x,y pairs, used in the same space as textureCoordinate.
        float[] p = FaceDataHelper.getInstance().getTexturePoints(0);
        // The indices below go up to 105, so 106 points (212 floats) are needed; with fewer or
        // none, every layer that needs a face is off.
        boolean face = p != null && p.length >= 106 * 2 && mData != null;
        IMakeUpLip lip = face ? mData.getLipData() : null;
        IMakeUpBlusher blusher = face ? mData.getBlusherData() : null;
        IMakeUpEyeBrow brow = face ? mData.getEyeBrowData() : null;
        // Whole-frame shading needs no face, so it is read from the data even when no points are
        // found.
        IMakeUpShadow shadow = mData != null ? shadow() : null;
        // face and nose shading need a face
        if (shadow != null && !face && (shadow.getShadowType() == 1 || shadow.getShadowType() == 2)) shadow = null;
        // An all-zero vector carries alpha 0, which turns the lip or blusher branch off in the
        // shader.
        float[] none = new float[4];
        // Only an Integer res is read as an ARGB colour; any other res type leaves the lips off.
        GLES20.glUniform4fv(mLipColorLoc, 1, lip != null && lip.getLipRes() instanceof Integer
                ? rgba((Integer) lip.getLipRes(), lip.getLipAlpha()) : none, 0);
        // Position uniforms are set only when there is a face; otherwise they keep earlier values,
        // but every layer that uses them is off by alpha.
        if (face) {
            GLES20.glUniform4fv(mMouthOuterLoc, 1, ellipse(p, 84, 90, 87, 93), 0);
            GLES20.glUniform4fv(mMouthInnerLoc, 1, ellipse(p, 96, 100, 98, 102), 0);
            // The blush radius is 0.4 of the x distance between points 104 and 105: a distance of
            // 0.2 gives 0.08.
            float eyes = Math.abs(p[105 * 2] - p[104 * 2]);
            // Each cheek centre lies 45% of the way from point 4 or point 28 toward point 46.
            GLES20.glUniform4f(mCheeksLoc,
                    p[4 * 2] + (p[46 * 2] - p[4 * 2]) * 0.45f, p[4 * 2 + 1] + (p[46 * 2 + 1] - p[4 * 2 + 1]) * 0.45f,
                    p[28 * 2] + (p[46 * 2] - p[28 * 2]) * 0.45f, p[28 * 2 + 1] + (p[46 * 2 + 1] - p[28 * 2 + 1]) * 0.45f);
            GLES20.glUniform1f(mBlushRadiusLoc, eyes * 0.4f);
            // Each brow box grows by 15% of its size on every side.
            GLES20.glUniform4fv(mBrowBoxLLoc, 1, box(p, 33, 37, 0.15f), 0);
            GLES20.glUniform4fv(mBrowBoxRLoc, 1, box(p, 38, 42, 0.15f), 0);
        }
        GLES20.glUniform4fv(mBlushColorLoc, 1, blusher != null
                ? rgba(blusher.getBlusherColor(), blusher.getBlusherAlpha()) : none, 0);
        // Brow opacity is given as 0..100 and scaled down: 60 becomes 0.6; a brow image that
        // failed to load turns the brows off.
        GLES20.glUniform1f(mBrowAlphaLoc, brow != null && mBrowTexture != 0 ? brow.getEyeBrowAlpha() / 100f : 0f);
        float[] shadowBox;
        // p is not null in either branch, because types 1 and 2 were cleared above when there is
        // no face.
        if (shadow != null && shadow.getShadowType() == 2) {
            shadowBox = box(p, 0, 32, 0.1f);
        } else if (shadow != null && shadow.getShadowType() == 1) {
            shadowBox = box(p, 43, 51, 0.3f);
        } else {
            // Any other type covers the whole frame, so the image stretches across 0..1.
            shadowBox = new float[]{0f, 0f, 1f, 1f};
        }
        GLES20.glUniform4fv(mShadowBoxLoc, 1, shadowBox, 0);
        // Scaled from 0..100 as the brows are, and off when the shading image failed to load.
        GLES20.glUniform1f(mShadowAlphaLoc, shadow != null && mShadowTexture != 0 ? shadow.getShadowAlpha() / 100f : 0f);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // Both names are deleted together even when one is 0, since GL ignores the name 0.
        if (mBrowTexture != 0 || mShadowTexture != 0) {
            GLES20.glDeleteTextures(2, new int[]{mBrowTexture, mShadowTexture}, 0);
        }
        // Resetting the res as well as the names makes the next bind load both images anew.
        mBrowTexture = mShadowTexture = 0;
        mBrowRes = mShadowRes = null;
    }
}
