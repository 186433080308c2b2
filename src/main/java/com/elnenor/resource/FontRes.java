package com.elnenor.resource;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.io.File;

/**
 * A font used by a text: url_res on the server, m_res the font file once it is in the font folder.
 */
public class FontRes extends BaseRes
{
	public Object m_res;
	public String url_res;
	public float m_size;

	public FontRes()
	{
		super(ResType.FONT.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().fontDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		item.m_urls = new String[1];
		item.m_paths = new String[1];
		String name = AbsDownloadMgr.GetFileName(url_res);
		if(name != null && name.length() > 0)
		{
			item.m_urls[0] = url_res;
			item.m_paths[0] = GetSaveParentPath() + File.separator + name;
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item != null && item.m_paths != null && item.m_paths.length > 0 && item.m_paths[0] != null)
		{
			m_res = item.m_paths[0];
			if(m_type == 4) m_type = 2;
		}
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
