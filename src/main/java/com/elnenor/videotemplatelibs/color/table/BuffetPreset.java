/*
 * Returns only constants for one color-table preset, with the table PNG path built by
 * FileUtils2.getAssetPath on each call and getBitmaps giving null instead of an array.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 自助餐
 */
public class BuffetPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/buffet_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 18;
    }

    @Override
    public float getDefaultIntensity() {
        return 0.66f;
    }

    @Override
    public Object[] getBitmaps() {
        return null;
    }
}
