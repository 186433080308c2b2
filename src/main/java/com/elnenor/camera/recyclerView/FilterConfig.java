/*
 * Sets the sizes and paddings of the filter strip, scaled from 1080-wide design values, so that
 * tiles and sub-tiles share one geometry. The tiles read layoutType and unlocked to pick their
 * layout and lock display.
 */
package com.elnenor.camera.recyclerView;

import cn.garmevio.recycleview.AbsExConfig;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.ScreenAdapter;

public class FilterConfig extends AbsExConfig {
    public boolean multiSelect = false;
    public boolean unlocked = false;
    public int layoutType = 0;
    public int containerHeight;
    public int subItemLeft;

    @Override
    public void InitData() {
        def_item_w = ScreenAdapter.adaptWidth1080(264);
        def_item_h = ScreenAdapter.adaptWidth1080(264);

        def_sub_w = ScreenAdapter.adaptWidth1080(194);
        def_sub_h = ScreenAdapter.adaptWidth1080(264);

        def_item_l = ScreenAdapter.adaptWidth1080(24);
        def_sub_l = ScreenAdapter.adaptWidth1080(24);

        def_parent_center_x = ShareData.m_screenWidth / 2;
        def_parent_right_padding = ScreenAdapter.adaptWidth1080(24);
        def_parent_left_padding = ScreenAdapter.adaptWidth1080(24);

        containerHeight = ScreenAdapter.adaptWidth1920(310);
        // The vertical padding centres the item in the container, using half of the height left
        // after the item.
        def_parent_bottom_padding = (int) ((containerHeight - def_item_h) / 2f);
        def_parent_top_padding = def_parent_bottom_padding;

        subItemLeft = ScreenAdapter.adaptWidth1080(176) - def_parent_left_padding - def_item_l;
    }

    @Override
    public void ClearAll() {

    }
}
