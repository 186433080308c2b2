/*
 * Sets item size, margin and list padding for the background list, scaling each design value with
 * DimenUtils.scaleWidth720 and taking the list's center as half the real screen width.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.utils.DimenUtils;

public class BackgroundConfig extends AbsConfig {
    public BackgroundConfig(Context context) {
        super();
        // With a null context every field keeps its AbsConfig default.
        if (context != null) {
            def_item_w = DimenUtils.scaleWidth720(176);
            def_item_h = DimenUtils.scaleWidth720(176);
            def_item_l = DimenUtils.scaleWidth720(16);
            def_parent_center_x = ShareData.m_screenRealWidth / 2;
            def_parent_left_padding = DimenUtils.scaleWidth720(28);
            def_parent_right_padding = DimenUtils.scaleWidth720(28);
            def_parent_bottom_padding = DimenUtils.scaleWidth720(40);
            // Top padding always matches the bottom padding.
            def_parent_top_padding = def_parent_bottom_padding;
        }
    }

    @Override
    public void InitData() {

    }

    @Override
    public void ClearAll() {

    }

    /**
     * The cast truncates: 3 dp at density 2.75 gives 8.25, stored as 8.
     */
    public int dpToPx(DisplayMetrics displayMetrics, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
