/*
 * Shared album picker defaults: maximum selection count, grid column count, a scroll threshold,
 * theme color resource and the all-photos label.
 */
package com.garmevio.changeface_v.album.util;

import com.garmevio.changeface_v.R;

public class PickConfig {
    //默认最大选中数量
    public static final int DEFAULT_PICK_SIZE = 9;
    //默认显示列数
    public static final int DEFAULT_SPAN_COUNT = 4;
    public static final int SCROLL_THRESHOLD = 30;
    //默认主题颜色
    public static final int DEFAULT_THEME_COLOR = R.color.pick_black;
    //全部照片
    public static final String ALL_PHOTOS = "All Photos";
}
