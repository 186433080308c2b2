/*
 * Applies a color preset to a GL texture through three child filters. A LutFilter handles the
 * table's main lookup, a LutCompositeFilter handles any extra bitmaps, and a BlendRgbaFilter
 * receives the input and the graded result, with its opacity taken from the table intensity.
 * setColorTable loads the preset into the children and process runs the chain for each frame. GL
 * setup, sizing and release calls are forwarded to all three children.
 */
package com.elnenor.videotemplatelibs.color;

import android.content.Context;

import app.filter.blend.BlendRgbaFilter;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * <p>description：色彩过滤器
 */
public class ColorFilterGroup2 extends ColorFilterBase {
    private LutFilter lutFilter;
    private LutCompositeFilter mixFilter;
    private BlendRgbaFilter effectFilter;
    /**
     * Volatile, so a table assigned by setColorTable on one thread is visible to process on
     * another.
     */
    private volatile ColorTableBase colorTable;

    public ColorFilterGroup2(Context context) {
        super(context);
        lutFilter = new LutFilter(context);
        mixFilter = new LutCompositeFilter(context);
        effectFilter = new BlendRgbaFilter(context);
    }

    @Override
    public void initGL(EGLConfig config) {
        if (lutFilter != null)
            lutFilter.initGL(config);
        if (mixFilter != null)
            mixFilter.initGL(config);
        if (effectFilter != null) effectFilter.initGL(config);
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        if (lutFilter != null)
            lutFilter.setViewSize(width, height);
        if (mixFilter != null)
            mixFilter.setViewSize(width, height);
        if (effectFilter != null)
            effectFilter.setViewSize(width, height);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (lutFilter != null)
            lutFilter.setSize(width, height);
        if (mixFilter != null)
            mixFilter.setSize(width, height);
        if (effectFilter != null)
            effectFilter.setSize(width, height);
    }

    @Override
    public void resize(int width, int heigth) {
        if (lutFilter != null) lutFilter.resize(width, heigth);
        if (mixFilter != null) mixFilter.resize(width, heigth);
        if (effectFilter != null) effectFilter.resize(width, heigth);
    }

    @Override
    public int process(int textureId) {
        if (colorTable != null) {
            Object[] bitmaps = colorTable.getBitmaps();
            boolean hasMultiLut = bitmaps != null && bitmaps.length > 0;
            int resTextureId = textureId;
            if (lutFilter != null) {
                // When a composite pass follows, the LUT output is drawn flipped vertically.
                lutFilter.setInverted(hasMultiLut);
                resTextureId = lutFilter.process(textureId);
            }
            if (mixFilter != null && hasMultiLut) {
                resTextureId = mixFilter.process(resTextureId);
            }
            if (effectFilter != null) {
                // The blend is given the untouched input next to the graded texture, not the
                // graded texture alone.
                resTextureId = effectFilter.blendFrame(textureId, resTextureId);
            }
            return resTextureId;
        }
        // With no table set, the input texture passes through unchanged.
        return textureId;

    }

    /**
     * 设置色彩表
     *
     * @param table this value cannot be NULL
     */
    public void setColorTable(ColorTableBase table) {
        // Selecting the same object, or another table with the same preset id, is a no-op, so the
        // curve is not reloaded.
        if (colorTable == table || (colorTable != null && table != null && colorTable.getPresetId() == table.getPresetId()))
            return;
        colorTable = table;
        if (lutFilter != null) {
            lutFilter.setCurveData(colorTable.getTableAsset());
            lutFilter.setIntensity(1.0f);
        }
        if (mixFilter != null) {
            Object[] bitmaps = colorTable.getBitmaps();
            // A table without bitmaps leaves the composite's old entries in place, but process
            // skips that filter for it. Entry i pairs bitmap i with colors[i] and weights[i], so
            // both arrays need at least as many entries as there are bitmaps.
            if (bitmaps != null && bitmaps.length > 0) {
                int len = bitmaps.length;
                LutCompositeFilter.LutEntry[] luts = new LutCompositeFilter.LutEntry[len];
                for (int i = 0; i < len; ++i) {
                    luts[i] = new LutCompositeFilter.LutEntry();
                    luts[i].blendMode = colorTable.getColors()[i];
                    luts[i].bitmap = bitmaps[i];
                    luts[i].opacity = colorTable.getWeights()[i];
                }
                mixFilter.setLutTables(luts);
            }
        }
        if (effectFilter != null)
            effectFilter.setOpacity(colorTable.getIntensity());
    }

    @Override
    public void release() {
        super.release();
        if (lutFilter != null) lutFilter.release();
        if (mixFilter != null) mixFilter.release();
        if (effectFilter != null) effectFilter.release();
    }


}
