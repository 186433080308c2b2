package com.elnenor.resource;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.io.File;

/**
 * A boot picture (or video) shown between m_beginTime and m_endTime, chosen by m_probability.
 * url_ress are downloaded into the business folder; m_ress holds their local paths.
 */
public class BootImgRes extends BaseRes
{
	public String[] url_ress;
	public Object[] m_ress;
	public String m_tjUrl;
	public String m_clickUrl;
	public long m_beginTime;
	public long m_endTime;
	public int m_probability;
	public int m_showTime;
	public int m_videoTime;

	public BootImgRes()
	{
		super(ResType.BOOT_IMG.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().BUSINESS_PATH;
	}

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		int n = url_ress != null ? url_ress.length : 0;
		item.m_urls = new String[n];
		item.m_paths = new String[n];
		for(int i = 0; i < n; i++)
		{
			String name = AbsDownloadMgr.GetFileName(url_ress[i]);
			if(name != null && name.length() > 0)
			{
				item.m_urls[i] = url_ress[i];
				item.m_paths[i] = GetSaveParentPath() + File.separator + name;
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item == null || item.m_paths == null) return;
		m_ress = new Object[item.m_paths.length];
		System.arraycopy(item.m_paths, 0, m_ress, 0, m_ress.length);
		if(m_type == 4) m_type = 2;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
