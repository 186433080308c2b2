/*
 * Fills in ColorTableBase for one colour-table preset: getTableAsset resolves jing_zhi_fr4.png
 * under filter/table through FileUtils2, the preset id is 39, the default intensity is 0.83, and
 * getBitmaps returns null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class JingZhiTable extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/jing_zhi_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 39;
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
