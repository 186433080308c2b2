/*
 * Sets the default item layout: 150 by 150 items, an item_l value of 20 and 28 padding on both
 * sides, all scaled by PxToDpi_xhdpi, with the center at half the screen width.
 */
package com.elnenor.videologlibs.album;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.tianutils.ShareData;

class VLogConfig extends AbsConfig {
    @Override
    public void InitData() {

    }

    @Override
    public void ClearAll() {

    }

    public VLogConfig() {
        def_item_w = ShareData.PxToDpi_xhdpi(150);
        def_item_h = ShareData.PxToDpi_xhdpi(150);
        def_item_l = ShareData.PxToDpi_xhdpi(20);
        def_parent_center_x = ShareData.m_screenWidth / 2;
        def_parent_left_padding = ShareData.PxToDpi_xhdpi(28);
        def_parent_right_padding = def_parent_left_padding;
    }
}
