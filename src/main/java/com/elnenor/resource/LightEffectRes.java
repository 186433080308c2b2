package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.zip.Zip;

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.utils.FileUtils2;

import java.io.File;

/**
 * A light effect: a zip package ("light.json" and its pictures) unpacked under the material
 * folder. Download slots: 0 the zip, 1 the unlock image, 2 the share image, 3 the cover.
 */
public class LightEffectRes extends BaseRes
{
	public static final String LIGHT_ZIP_JSON_NAME = "light.json";

	public String m_title;
	public String m_desc;
	public String m_cover;
	public String m_coverImg;
	public String m_headImg;
	public String m_shareThumb;
	public String m_download_url_zip;
	public String m_UnZipParentPath;
	public String m_UnZipPath;
	/** The picture of the effect (a path once unpacked). */
	public Object m_res;
	public String m_location;
	public int m_compose;
	public float m_scale;
	public float m_minScale;
	public float m_maxScale;
	public int m_alpha = 120;
	public int m_adjustCount = 13;
	public int m_adjustZeroPos = 0;
	public boolean m_isHide = false;
	public String m_stat_id;

	public String m_unlock;
	public String m_unlock_title;
	public String m_unlock_url;
	public String m_unlock_str;
	public String m_unlock_img;

	public String m_share_title;
	public String m_share_url;
	public String m_share_str;
	public String m_share_img;
	public int m_share_tjId;

	public LightEffectRes()
	{
		super(ResType.LIGHT_EFFECT.GetValue());
		m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().materialDir;
	}

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		String[] urls = {m_download_url_zip, m_unlock_img, m_share_img, m_cover};
		item.m_urls = new String[urls.length];
		item.m_paths = new String[urls.length];
		for(int i = 0; i < urls.length; i++)
		{
			String name = i == 0 ? AbsDownloadMgr.GetFileName(urls[i]) : AbsDownloadMgr.GetImgFileName(urls[i]);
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
		if(p.length > 0 && p[0] != null) m_download_url_zip = p[0];
		if(p.length > 1 && p[1] != null) m_unlock_img = p[1];
		if(p.length > 2 && p[2] != null) m_share_img = p[2];
		if(p.length > 3 && p[3] != null) m_cover = p[3];
		if(m_type == 4) m_type = 2;
		synchronized(ResourceManager.dbLock)
		{
			File zip = m_download_url_zip != null ? new File(m_download_url_zip) : null;
			if(zip == null || !zip.exists()) return;
			m_UnZipPath = m_UnZipParentPath + File.separator + zip.getName().replace(".zip", "");
			if(new File(m_UnZipPath).exists())
			{
				FileUtils2.deleteFolder(m_UnZipPath, false);
			}
			try
			{
				Zip.UnZipFolder(m_download_url_zip, m_UnZipParentPath, false);
				LightEffectDao.fillFromJson(m_UnZipPath + File.separator + LIGHT_ZIP_JSON_NAME, this);
				if(m_type == 4) m_type = 2;
				SQLiteDatabase db = ResDbManager.getInstance(AppHolder.getInstance().getApplicationContext()).getDatabase();
				if(db != null) LightEffectDao.insertEffect(db, this);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
