/*
 * Holds the pixel sizes shared by the music-suit item views: the slot size, left spacing, centre
 * and paddings stored in the base AbsConfig, plus the smaller card, icon and label sizes the items
 * lay out with. Values are assigned only when a non-null context is given; otherwise the four
 * fields declared here stay 0.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.utils.DimenUtils;

public class MusicSuitItemConfig extends AbsConfig {
    /**
     * 每个 item 的尺寸
     */
    public int itemWidth  = 0;
    public int itemHeight = 0;
    public int iconSize   = 0;
    public int textHeight = 0;

    public MusicSuitItemConfig(Context context) {
        if (context != null) {
            // The slot is larger than the card it holds: 209 = 176 card height + 33 label height
            // before scaling, and 189 wide against a 176-wide card.
            def_item_w = DimenUtils.scaleWidth720(189);
            def_item_h = DimenUtils.scaleWidth720(209);
            itemWidth = DimenUtils.scaleWidth720(176);
            itemHeight = DimenUtils.scaleWidth720(176);
            iconSize = DimenUtils.scaleWidth720(67);
            textHeight = DimenUtils.scaleWidth720(33);
            def_item_l = DimenUtils.scaleWidth720(16);
            //初始组件居中位置
            def_parent_center_x = ShareData.m_screenRealWidth / 2;
            def_parent_left_padding = DimenUtils.scaleWidth720(28);
            def_parent_right_padding = DimenUtils.scaleWidth720(28);
        }
    }

    @Override
    public void ClearAll() {

    }

    @Override
    public void InitData() {

    }

    /**
     * Converts a dp value to pixels with the given metrics and truncates toward zero, e.g. 3 dp at
     * density 2.0 gives 6.
     */
    public int convertDimension(DisplayMetrics dm, float val) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, dm);
    }
}
