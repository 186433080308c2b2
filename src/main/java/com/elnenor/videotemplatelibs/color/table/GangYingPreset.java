/*
 * Constant settings for one color-table preset: a table PNG path from FileUtils2.getAssetPath, an
 * id, a default intensity, and a null getBitmaps result that callers must check before use.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 港英
 */
public class GangYingPreset extends ColorTableBase {

    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/gang_ying_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 31;
    }

    @Override
    public float getDefaultIntensity() {
        return 0.8f;
    }

    @Override
    public Object[] getBitmaps() {
        return null;
    }
}
