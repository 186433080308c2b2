/*
 * Constant settings for one color-table preset: a table PNG path from FileUtils2.getAssetPath, an
 * id, a default intensity, and a null getBitmaps result that callers must check before use.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

/**
 * 炫目
 */
public class XuanMuPreset extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/xuan_mu_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 7;
    }

    @Override
    public float getDefaultIntensity() {
        return 0.5f;
    }

    @Override
    public Object[] getBitmaps() {
        return null;
    }
}
