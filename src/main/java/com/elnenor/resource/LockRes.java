package com.elnenor.resource;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import java.io.File;

/**
 * How a locked resource (text, filter, light effect, theme) is unlocked by sharing: 1 share to
 * moments, 2 share to a friend, with the texts and pictures shown and shared.
 */
public class LockRes extends BaseRes
{
	public int m_shareType;
	public String m_showContent;
	public String m_shareContent;
	public String m_shareLink;
	public String url_shareImg;
	public String url_shareImg1;
	public String url_showImg;
	public Object m_shareImg;
	public Object m_shareImg1;
	public Object m_showImg;

	public LockRes()
	{
		super(ResType.LOCK.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().LOCK_PATH;
	}

	/** Slots: 0 share image, 1 second share image, 2 shown image. */
	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		String[] urls = {url_shareImg, url_shareImg1, url_showImg};
		item.m_urls = new String[urls.length];
		item.m_paths = new String[urls.length];
		for(int i = 0; i < urls.length; i++)
		{
			String name = AbsDownloadMgr.GetImgFileName(urls[i]);
			if(name != null && name.length() > 0)
			{
				item.m_urls[i] = urls[i];
				item.m_paths[i] = GetSaveParentPath() + File.separator + name;
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item == null || item.m_paths == null) return;
		if(item.m_paths.length > 0 && item.m_paths[0] != null) m_shareImg = item.m_paths[0];
		if(item.m_paths.length > 1 && item.m_paths[1] != null) m_shareImg1 = item.m_paths[1];
		if(item.m_paths.length > 2 && item.m_paths[2] != null) m_showImg = item.m_paths[2];
		if(m_type == 4) m_type = 2;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
