package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.resource.BaseRes;

import com.elnenor.framework.AppHolder;
import com.elnenor.resource.db.ResDbManager;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;

import java.io.File;
import java.util.ArrayList;

/**
 * A theme of the shop: a group of filters, light effects, texts, video texts or teach lines. Its
 * pictures (cover, icon, unlock and share images) are downloaded into the theme folder; once they
 * are there the theme is kept in the resource database with their local paths.
 */
public class ThemeRes extends BaseRes implements IThemeFilterRes
{
	public String m_cover;
	public String m_icon;
	public String m_group;
	public String m_search_key;
	public String m_detail;
	public String m_subTitle;
	public int m_tag_color;
	/** "filter", "light_effect", "text", "video_text", "teach_line", "music". */
	public String m_themeType;

	public String m_unlock_type;
	public int m_Isunlock;
	public String m_unlock_title;
	public String m_unlock_url;
	public String m_unlock_str;
	public String m_unlock_img;

	public String m_shareTitle;
	public String m_shareUrl;
	public String m_share_str;
	public String m_share_img;
	public int m_share_tjId;

	public int[] m_filterIDArr;
	public int[] m_light_effectIDArr;
	public int[] m_textIDArr;
	public int[] m_musicIDArr;
	public int[] m_videoTextIDArr;
	public ArrayList<FilterRes> m_filterArr;
	public ArrayList<LightEffectRes> m_light_effectArr;
	public ArrayList<TextRes> m_textArr;
	public ArrayList<VideoTextRes> m_videoTextArr;

	public int m_order;
	public long m_downTime;
	/** 1 built in, 2 from the server. */
	public int m_fromType;
	public boolean m_HasNew_TeachLine;

	public Object m_filter_thumb_res;
	public int m_filter_mask_color;

	/** Paid themes: whether they are free for a while, until when, and since when. */
	public int m_limit_Time_code;
	public long m_limit_Time;
	public long freeLimitTimeStart;
	public GoodsInfo goodsInfo;

	public static class GoodsInfo
	{
		public String goodsId;
		public String price;
		public String showPrice;
		public String freeTime;
		public String title;
		public String coverImgUrl;
		public String description;
	}

	public ThemeRes()
	{
		super(ResType.THEME.GetValue());
	}

	@Override
	public int getThemeId()
	{
		return m_id;
	}

	@Override
	public int getThemeTjId()
	{
		return m_tjId;
	}

	@Override
	public String getGoodInfoId()
	{
		return goodsInfo != null ? goodsInfo.goodsId : null;
	}

	@Override
	public String getUnlockType()
	{
		return m_unlock_type;
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().themeDir;
	}

	/** Slots: 0 cover, 1 icon, 2 unlock image, 3 share image. */
	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		String[] urls = {m_cover, m_icon, m_unlock_img, m_share_img};
		item.m_urls = new String[urls.length];
		item.m_paths = new String[urls.length];
		for(int i = 0; i < urls.length; i++)
		{
			String name = AbsDownloadMgr.GetImgFileName(urls[i]);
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
		if(p.length > 0 && p[0] != null) m_cover = p[0];
		if(p.length > 1 && p[1] != null) m_icon = p[1];
		if(p.length > 2 && p[2] != null) m_unlock_img = p[2];
		if(p.length > 3 && p[3] != null) m_share_img = p[3];
		if(m_type == 4) m_type = 2;
		// A theme downloaded with its members (the shop's download) is kept with their ids and its
		// download time; one that only fetched its pictures (the list sync) merges into the stored one.
		boolean withMembers = m_filterIDArr != null || m_light_effectIDArr != null || m_textIDArr != null || m_videoTextIDArr != null || m_musicIDArr != null;
		synchronized(ResourceManager.dbLock)
		{
			SQLiteDatabase db = ResDbManager.getInstance(AppHolder.getInstance().getApplicationContext()).getDatabase();
			if(db != null && withMembers)
			{
				m_downTime = System.currentTimeMillis();
				ThemeResDao.saveThemeToDb(db, this);
			}
			else if(db != null) ThemeResDao.saveThemeMerged(db, this);
		}
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
	{
	}
}
