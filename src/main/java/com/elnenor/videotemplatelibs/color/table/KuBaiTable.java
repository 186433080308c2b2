/*
 * Fills in ColorTableBase for one colour-table preset: getTableAsset resolves ku_bai_fr4.png under
 * filter/table through FileUtils2, the preset id is 2, the default intensity is 0.33, and
 * getBitmaps returns null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class KuBaiTable extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/ku_bai_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 2;
    }

    @Override
    public float getDefaultIntensity() {
        return 0.33f;
    }

    @Override
    public Object[] getBitmaps() {
        return null;
    }
}
