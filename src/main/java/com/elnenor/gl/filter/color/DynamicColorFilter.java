/*
 * Blends up to three image or lookup-table layers over the input, darkens the corners, and mixes
 * the result with the input at the filter's opacity. setFilterRes turns a resource into per-slot
 * modes and opacities and marks every slot for reading. At draw time bindTexture reads pending
 * layer images on the GL thread and binds them, then bindGLSLValues sends the modes, the opacities
 * of loaded slots only, the alpha, the vignette and the ratio. releaseProgram frees the layer
 * textures and marks every slot to be read again.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.composite.CompositeFilter;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.filter.IFilterData;

import java.nio.FloatBuffer;

/**
 * A colour filter made from a resource's layers (up to three: a lookup table or an image, each
 * with params {blend mode, opacity 0..100}, see CompositeFilter), drawn at the filter's opacity
 * (0..100) with its vignette. The layer images are read on the GL thread at draw time: all before
 * the first draw when asked to, else one per frame, a layer being drawn once it is read.
 */
public class DynamicColorFilter extends DefaultFilter {
    /**
     * Matches the shader's three layer samplers and its modes and opacities arrays; resource
     * layers past this count are not drawn.
     */
    public static final int MAX_LAYERS = 3;
    /**
     * Mode 1 runs the colour through lookup() with the layer as the table; other modes sample the
     * layer image and blend it, weighted by the layer's alpha. The vignette darkens by up to 60%
     * between radius 0.3 and 0.8 from the centre, with y scaled by ratio: with ratio 2, a corner
     * at (0.5, 1.0) lies 1.12 out and gets the full 0.6.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D layer0;\n" +
            "uniform sampler2D layer1;\n" +
            "uniform sampler2D layer2;\n" +
            "uniform int modes[3];\n" +
            "uniform float opacities[3];\n" +
            "uniform float filterAlpha;\n" +
            "uniform float vignette;\n" +
            "uniform float ratio;\n" +
            CompositeFilter.BLEND_FUNCTIONS +
            "vec3 layerOver(vec3 b, sampler2D t, int mode, float opacity) {\n" +
            "    if (opacity <= 0.0) return b;\n" +
            "    if (mode == 1) return mix(b, lookup(t, clamp(b, 0.0, 1.0)), opacity);\n" +
            "    vec4 l = texture2D(t, textureCoordinate);\n" +
            "    return mix(b, blend(b, l.rgb, mode), opacity * l.a);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 r = layerOver(c.rgb, layer0, modes[0], opacities[0]);\n" +
            "    r = layerOver(r, layer1, modes[1], opacities[1]);\n" +
            "    r = layerOver(r, layer2, modes[2], opacities[2]);\n" +
            "    vec2 p = (textureCoordinate - 0.5) * vec2(1.0, ratio > 0.0 ? ratio : 1.0);\n" +
            "    r *= 1.0 - vignette * smoothstep(0.3, 0.8, length(p)) * 0.6;\n" +
            "    gl_FragColor = vec4(mix(c.rgb, r, filterAlpha), c.a);\n" +
            "}\n";

    private int[] mLayerLocs;
    private int mModesLoc;
    private int mOpacitiesLoc;
    private int mFilterAlphaLoc;
    private int mVignetteLoc;
    private int mRatioLoc;

    private IFilterData[] mLayers = new IFilterData[0];
    private final int[] mLayerTextures = new int[MAX_LAYERS];
    private final int[] mModes = new int[MAX_LAYERS];
    private final float[] mOpacities = new float[MAX_LAYERS];
    /**
     * A slot is marked true once it has been processed, even if its image failed to load, so a bad
     * image is not retried every frame.
     */
    private boolean[] mLoaded = new boolean[MAX_LAYERS];
    private int mAlpha = 100;
    private boolean mVignette;
    private float mRatio = 1f;
    private boolean mNeedInitAllBeforeDraw;

    public DynamicColorFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mLayerLocs = new int[MAX_LAYERS];
        for (int i = 0; i < MAX_LAYERS; i++) {
            mLayerLocs[i] = GLES20.glGetUniformLocation(mProgramHandle, "layer" + i);
        }
        mModesLoc = GLES20.glGetUniformLocation(mProgramHandle, "modes");
        mOpacitiesLoc = GLES20.glGetUniformLocation(mProgramHandle, "opacities");
        mFilterAlphaLoc = GLES20.glGetUniformLocation(mProgramHandle, "filterAlpha");
        mVignetteLoc = GLES20.glGetUniformLocation(mProgramHandle, "vignette");
        mRatioLoc = GLES20.glGetUniformLocation(mProgramHandle, "ratio");
    }

    /** Takes the resource's layers, opacity and vignette; the old layer images are dropped at the next draw. */
    public void setFilterRes(IColorFilterRes res) {
        IFilterData[] data = res != null ? res.getFilterData() : null;
        mLayers = data != null ? data : new IFilterData[0];
        // A fresh array marks every slot unread, so the next draw deletes the old textures and
        // reads the new images.
        mLoaded = new boolean[MAX_LAYERS];
        for (int i = 0; i < MAX_LAYERS; i++) {
            IFilterData layer = i < mLayers.length ? mLayers[i] : null;
            int[] params = layer != null ? layer.getParams() : null;
            // No params means mode 1 at full opacity, while params {2, 80} give mode 2 at 0.8. A
            // slot without a layer or without an image gets opacity 0.
            mModes[i] = params != null && params.length > 0 ? params[0] : 1;
            mOpacities[i] = layer == null || layer.getRes() == null ? 0f
                    : params != null && params.length > 1 ? params[1] / 100f : 1f;
        }
        // A null resource clears the layers but keeps the previous alpha and vignette.
        if (res != null) {
            mAlpha = res.getAlpha();
            mVignette = res.hasVignette();
        }
    }

    /** The filter's opacity, 0..100. */
    public void setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(100, alpha));
    }

    /** The picture's height / width, for a round vignette. */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setNeedInitAllBeforeDraw(boolean needInitAll) {
        mNeedInitAllBeforeDraw = needInitAll;
    }

    /** Reads the layer images not read yet: all of them, or the next one. */
    private void loadLayers() {
        for (int i = 0; i < MAX_LAYERS; i++) {
            if (mLoaded[i]) continue;
            mLoaded[i] = true;
            if (mLayerTextures[i] != 0) {
                GLES20.glDeleteTextures(1, mLayerTextures, i);
                mLayerTextures[i] = 0;
            }
            Object res = i < mLayers.length && mLayers[i] != null ? mLayers[i].getRes() : null;
            if (res != null) {
                int[] info = GlUtil.getBitmapTextureIdAndSize(mContext, res, 1);
                // The first entry of the result is the texture name; a null result leaves the slot
                // empty.
                mLayerTextures[i] = info != null ? info[0] : 0;
                // Stops after one image unless all must load first. Empty slots do not count, so
                // with images in slots 0 and 2 the first draw reads slot 0, and the second marks
                // slot 1 and reads slot 2.
                if (!mNeedInitAllBeforeDraw) break;
            }
        }
    }

    @Override
    protected void bindTexture(int textureId) {
        // Reading here keeps texture creation on the GL thread, just before the draw that uses it.
        loadLayers();
        super.bindTexture(textureId);
        for (int i = 0; i < MAX_LAYERS; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLayerTextures[i]);
            // Layer i takes texture unit 1 + i; an empty slot binds texture 0.
            GLES20.glUniform1i(mLayerLocs[i], 1 + i);
        }
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        float[] opacities = new float[MAX_LAYERS];
        // Slots whose image is not loaded yet send opacity 0, so the shader's early return leaves
        // them out.
        for (int i = 0; i < MAX_LAYERS; i++) opacities[i] = mLayerTextures[i] != 0 ? mOpacities[i] : 0f;
        GLES20.glUniform1iv(mModesLoc, MAX_LAYERS, mModes, 0);
        GLES20.glUniform1fv(mOpacitiesLoc, MAX_LAYERS, opacities, 0);
        // Alpha 100 draws the filtered colour fully; 50 draws it half way between input and
        // result.
        GLES20.glUniform1f(mFilterAlphaLoc, mAlpha / 100f);
        GLES20.glUniform1f(mVignetteLoc, mVignette ? 1f : 0f);
        GLES20.glUniform1f(mRatioLoc, mRatio);
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        GLES20.glDeleteTextures(MAX_LAYERS, mLayerTextures, 0);
        // Clearing the flags makes the next draw read every image again.
        for (int i = 0; i < MAX_LAYERS; i++) {
            mLayerTextures[i] = 0;
            mLoaded[i] = false;
        }
    }
}
