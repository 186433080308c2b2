/*
 * Returns only constants for one color-table preset, with the table PNG path built by
 * FileUtils2.getAssetPath on each call and getBitmaps giving null instead of an array.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 优雅
 */
public class YouYaPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/you_ya_fr4.png");
    }
    @Override
    public int getPresetId() {
        return 38;
    }
    @Override
    public float getDefaultIntensity() {
        return 0.83f;
    }
    @Override
    public Object[] getBitmaps() {
        return null;
    }
}
