package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.util.ArrayList;

/**
 * A theme's LightEffectRess as one entry of a list, under the theme's colour.
 */
public class LightEffectGroupRes extends BaseRes
{
	public ArrayList<LightEffectRes> m_group;
	public int m_maskColor;
	public ThemeRes themeRes;

	public LightEffectGroupRes()
	{
		super(ResType.LIGHT_EFFECT.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().materialDir;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
