package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.util.ArrayList;

/**
 * A theme's FilterRess as one entry of a list, under the theme's colour.
 */
public class FilterGroupRes extends BaseRes
{
	public ArrayList<FilterRes> m_group;
	public int m_maskColor;
	public ThemeRes themeRes;

	public FilterGroupRes()
	{
		super(ResType.FILTER.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().filterDir;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
