/*
 * Downloads a video text's zip, cover and thumb through the BaseRes download steps, then unpacks
 * the zip and stores the record. OnBuildPath fills a DownloadItem with one URL and target path per
 * slot; after the download, OnBuildData reads the same slots back as local paths, unpacks the zip
 * and inserts the record while holding ResourceManager.dbLock.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.zip.Zip;

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;

import java.io.File;
import java.util.ArrayList;

/**
 * A text for videos: its zip is unpacked into a folder of the template folder, and m_res is that
 * folder. Download slots: 0 the zip, 1 the cover, 2 the thumb.
 */
public class VideoTextRes extends BaseRes
{
	public int m_theme_id;
	public int m_order;
	public int editType;
	public String m_cover;
	public String m_res;
	public ArrayList<FontRes> m_resArr;
	public String m_download_url_zip;
	public int m_share_tjId;
	public String shareTitle;
	public String shareIntroduce;
	public String m_shareLink;
	public String url_shareImg;

	public VideoTextRes()
	{
		super(ResType.VIDEO_TEXT.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().templateDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		// m_thumb is an Object, so only a String thumb is fetched; any other value leaves slot 2
		// empty.
		String[] urls = {m_download_url_zip, m_cover, m_thumb instanceof String ? (String)m_thumb : null};
		item.m_urls = new String[urls.length];
		item.m_paths = new String[urls.length];
		for(int i = 0; i < urls.length; i++)
		{
			// Slot 0 is the zip, so it takes GetFileName; the two pictures take GetImgFileName.
			String name = i == 0 ? AbsDownloadMgr.GetFileName(urls[i]) : AbsDownloadMgr.GetImgFileName(urls[i]);
			// A slot that yields no name, or whose value is already an existing local file, keeps
			// a null URL and path, so it is not downloaded and OnBuildData leaves its field
			// unchanged.
			if(name != null && name.length() > 0 && !new File(urls[i]).exists())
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
		String[] p = item.m_paths;
		// A null entry marks a skipped slot, so the field keeps its previous value.
		if(p.length > 0 && p[0] != null) m_download_url_zip = p[0];
		if(p.length > 1 && p[1] != null) m_cover = p[1];
		if(p.length > 2 && p[2] != null) m_thumb = p[2];
		if(m_type == 4) m_type = 2;
		synchronized(ResourceManager.dbLock)
		{
			// Unpacking needs the zip on disk; when it is missing the record is still inserted
			// with m_res unchanged.
			if(m_download_url_zip != null && new File(m_download_url_zip).exists())
			{
				// Each text gets a folder named by its id, e.g. id 42 unpacks into templateDir/42.
				String folder = GetSaveParentPath() + File.separator + m_id;
				try
				{
					Zip.UnZipFolder(m_download_url_zip, folder, false);
					m_res = folder;
				}
				catch(Exception e)
				{
					// A failed unpack is only logged; m_res keeps its old value and the insert
					// below still runs.
					e.printStackTrace();
				}
			}
			SQLiteDatabase db = ResDbManager.getInstance(AppHolder.getInstance().getApplicationContext()).getDatabase();
			if(db != null) VideoTextDao.insert(db, this);
		}
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
