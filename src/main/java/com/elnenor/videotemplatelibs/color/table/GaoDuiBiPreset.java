/*
 * Fixed color-table preset: FileUtils2.getAssetPath builds the table PNG path, the id and default
 * intensity are constants, and getBitmaps returns null rather than an empty array, so callers must
 * handle null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 高对比
 */
public class GaoDuiBiPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/gao_dui_bi_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 20;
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
