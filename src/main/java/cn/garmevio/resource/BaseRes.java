package cn.garmevio.resource;

import java.io.File;
import java.io.Serializable;

/**
 * A resource (filter, sticker, font, music, theme ...) that is listed by the server, downloaded and
 * kept on disk. m_type tells where it stands: 1 built in, 2 downloaded, 4 still on the server.
 * m_resType is the kind of resource given to the constructor.
 */
public abstract class BaseRes implements IDownload, Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public int m_id;
	public String m_name;
	public int m_tjId;
	public int m_type;
	public int m_resType;
	/** A URL before the download, the local path after it (or a drawable id for built-in ones). */
	public Object m_thumb;
	public String url_thumb;

	public BaseRes(int resType)
	{
		m_resType = resType;
	}

	public void CopyTo(BaseRes res)
	{
		if(res != null)
		{
			res.m_id = m_id;
			res.m_name = m_name;
			res.m_tjId = m_tjId;
			res.m_type = m_type;
			res.m_resType = m_resType;
			res.m_thumb = m_thumb;
			res.url_thumb = url_thumb;
		}
	}

	/** By default only the thumb is fetched: one slot, from url_thumb or a URL in m_thumb. */
	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		String url = url_thumb != null ? url_thumb : (m_thumb instanceof String ? (String)m_thumb : null);
		item.m_urls = new String[1];
		item.m_paths = new String[1];
		String name = AbsDownloadMgr.GetImgFileName(url);
		if(name != null && name.length() > 0 && !new File(url).exists())
		{
			item.m_urls[0] = url;
			item.m_paths[0] = GetSaveParentPath() + File.separator + name;
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item != null && item.m_paths != null && item.m_paths.length > 0 && item.m_paths[0] != null)
		{
			m_thumb = item.m_paths[0];
		}
		if(item != null && !item.m_onlyThumb && m_type == 4)
		{
			m_type = 2;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
