/*
 * Fills in ColorTableBase for one colour-table preset: getTableAsset resolves yue_mu_fr4.png under
 * filter/table through FileUtils2, the preset id is 9, the default intensity is 0.5, and
 * getBitmaps returns null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class YueMuTable extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/yue_mu_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 9;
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
