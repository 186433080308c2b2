/*
 * Returns only constants for one color-table preset, with the table PNG path built by
 * FileUtils2.getAssetPath on each call and getBitmaps giving null instead of an array.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 低调
 */
public class DiDiaoPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/di_diao_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 23;
    }

    @Override
    public float getDefaultIntensity() {
        return 1f;
    }

    @Override
    public Object[] getBitmaps() {
        return null;
    }
}
