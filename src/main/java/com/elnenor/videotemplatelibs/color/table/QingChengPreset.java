/*
 * Color-table preset that, besides its table PNG path, id and default intensity, supplies one
 * image path under filter/overlay, one color value and one weight, so the three arrays have equal
 * length.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 青橙
 */
public class QingChengPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/qing_cheng_fr4.png");
    }

    /**
     * Builds a String[] typed as Object[], so storing a non-String element into it would throw
     * ArrayStoreException.
     */
    @Override
    public Object[] getBitmaps() {
        return new String[]{
                FileUtils2.getAssetPath("filter/overlay/qing_cheng_overlay_1.jpg")
        };
    }

    @Override
    public int getPresetId() {
        return 11;
    }

    @Override
    public int[] getColors() {
        return new int[]{41};
    }

    @Override
    public float getDefaultIntensity() {
        return 0.5f;
    }

    @Override
    public float[] getWeights() {
        return new float[]{0.6f};
    }
}
