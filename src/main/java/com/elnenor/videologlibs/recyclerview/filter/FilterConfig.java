/*
 * Holds the pixel sizes for the filter list: item and sub-item size, spacing, side paddings, and
 * top and bottom paddings that centre items in a strip of totalHeight, plus a bottom bar height
 * and a flag that FilterSubItem reads to hide its adjust icon.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;

import cn.garmevio.recycleview.AbsExConfig;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.utils.DimenUtils;

public class FilterConfig extends AbsExConfig
{


	public FilterConfig(Context context)
	{
		if(context != null)
		{
			totalHeight = DimenUtils.scaleWidth16x9(310);
			def_item_w = DimenUtils.scaleWidth720(176); // 滤镜宽度
			def_item_h = DimenUtils.scaleWidth720(176); // 滤镜高度
			def_sub_w = DimenUtils.scaleWidth720(130);
			def_sub_h = DimenUtils.scaleWidth720(176);
			def_item_l = DimenUtils.scaleWidth720(16); // 滤镜间距
			def_sub_l = DimenUtils.scaleWidth720(16);
			def_parent_center_x = ShareData.m_screenRealWidth / 2;
			def_parent_right_padding = DimenUtils.scaleWidth720(28);
			def_parent_left_padding = DimenUtils.scaleWidth720(28);
			// Splits the spare height evenly, so with totalHeight 310 and item height 176 each
			// padding is (310 - 176) / 2 = 67.
			def_parent_bottom_padding = (int) ((totalHeight - def_item_h) / 2.f);
			def_parent_top_padding = (int) ((totalHeight - def_item_h) / 2.f);

			bottomBarHeight = DimenUtils.scaleWidth720(85);
		}
	}

	public int totalHeight;

	public int bottomBarHeight; // 底部按钮栏高度

	public boolean hideAdjust = false;

	@Override
	public void ClearAll()
	{

	}

	@Override
	public void InitData()
	{

	}
}
