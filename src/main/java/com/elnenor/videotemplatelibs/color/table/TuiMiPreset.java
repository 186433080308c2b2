/*
 * Color-table preset that adds two image paths under filter/overlay, two color values and two
 * weights; getBitmaps, getColors and getWeights each return two-element arrays, so their lengths
 * match.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class TuiMiPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/tui_mi_fr4.png");
    }

    @Override
    public int[] getColors() {
        return new int[]{45, 45};
    }

    /**
     * Each call builds new arrays, so a caller that changes one does not affect later calls.
     */
    @Override
    public Object[] getBitmaps() {
        return new Object[]{
                FileUtils2.getAssetPath("filter/overlay/tui_mi_overlay_1.jpg"),
                FileUtils2.getAssetPath("filter/overlay/tui_mi_overlay_2.jpg")
        };
    }

    @Override
    public float[] getWeights() {
        return new float[]{1, 1};
    }

    @Override
    public int getPresetId() {
        return 46;
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }
}
