package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.util.ArrayList;

/**
 * A theme's TextRess as one entry of a list, under the theme's colour.
 */
public class TextGroupRes extends BaseRes
{
	public ArrayList<TextRes> m_group;
	public int m_maskColor;
	public ThemeRes themeRes;

	public TextGroupRes()
	{
		super(ResType.TEXT.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().textDir;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
