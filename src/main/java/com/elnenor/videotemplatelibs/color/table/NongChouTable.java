/*
 * Fills in ColorTableBase for one colour-table preset: getTableAsset resolves nong_chou_fr4.png
 * under filter/table through FileUtils2, the preset id is 34, the default intensity is 0.8, and
 * getBitmaps returns null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class NongChouTable extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/nong_chou_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 34;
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
