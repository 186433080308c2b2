/*
 * Fixed color-table preset: FileUtils2.getAssetPath builds the table PNG path, the id and default
 * intensity are constants, and getBitmaps returns null rather than an empty array, so callers must
 * handle null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 文度
 */
public class WenDuPreset extends ColorTableBase {

    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/wen_du_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 30;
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
