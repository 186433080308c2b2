/*
 * Fills in ColorTableBase for one colour-table preset: getTableAsset resolves nian_dai_fr4.png
 * under filter/table through FileUtils2, the preset id is 45, the default intensity is 1, and
 * getBitmaps returns null.
 */
package com.elnenor.videotemplatelibs.color.table;

import com.elnenor.videotemplatelibs.color.ColorTableBase;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class NianDaiTable extends ColorTableBase {
    @Override
    public Object getTableAsset() {
        return FileUtils2.getAssetPath("filter/table/nian_dai_fr4.png");
    }

    @Override
    public int getPresetId() {
        return 45;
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
