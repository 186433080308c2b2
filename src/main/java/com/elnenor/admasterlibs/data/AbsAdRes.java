package com.elnenor.admasterlibs.data;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.admasterlibs.AdUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * One ad of the ad server's list ("ads" of ret_data). Each item reads:
 * {"id", "pos" (where it shows: boot, carousel, channel, share ...), "type" (what kind of ad, see
 * CanDecodeAdType), "begin_time", "end_time" (seconds), "show_monitor", "click_monitor" (URLs
 * called when it shows or is clicked), "click" (where a click leads), "data" (the kind's own
 * fields)}. The ad's files (its url_ arrays) are downloaded before it shows; the local paths then
 * stand in the matching m fields.
 */
public abstract class AbsAdRes extends BaseRes
{
	public String mAdId;
	public String mPos;
	public String mAdType;
	public long mBeginTime;
	public long mEndTime;
	public String[] mShowTjs;
	public String[] mClickTjs;
	public String mClick;

	public AbsAdRes(int resType)
	{
		super(resType);
	}

	/** Reads the item; false when it is no ad of this kind or a field it needs is missing. */
	public abstract boolean Decode(JSONObject obj);

	/** Whether an item of this "type" is an ad of this class's kind. */
	protected abstract boolean CanDecodeAdType(String type);

	protected void DecodeAdType(JSONObject obj)
	{
		mAdType = obj != null ? obj.optString("type", null) : null;
	}

	protected void DecodeBaseData(JSONObject obj)
	{
		if(obj == null) return;
		mAdId = obj.optString("id", null);
		mPos = obj.optString("pos", null);
		mBeginTime = obj.optLong("begin_time") * 1000;
		mEndTime = obj.optLong("end_time") * 1000;
		mShowTjs = AdUtils.JsonArrToStrArr(obj.optJSONArray("show_monitor"));
		mClickTjs = AdUtils.JsonArrToStrArr(obj.optJSONArray("click_monitor"));
		mClick = obj.optString("click", null);
	}

	/** The URL arrays of the files the ad needs; SetAdFiles gets back the local paths in that shape. */
	protected String[][] GetAdUrls()
	{
		return new String[][]{{url_thumb}};
	}

	protected void SetAdFiles(String[][] files)
	{
		if(files[0][0] != null) m_thumb = files[0][0];
	}

	@Override
	public void OnBuildPath(DownloadTaskThread.DownloadItem item)
	{
		if(item == null) return;
		String[][] groups = GetAdUrls();
		int n = 0;
		for(String[] g : groups) n += g != null ? g.length : 0;
		item.m_urls = new String[n];
		item.m_paths = new String[n];
		int i = 0;
		for(String[] g : groups)
		{
			if(g == null) continue;
			for(String url : g)
			{
				String name = AbsDownloadMgr.GetFileName(url);
				if(name != null && name.length() > 0)
				{
					item.m_urls[i] = url;
					item.m_paths[i] = GetSaveParentPath() + File.separator + name;
				}
				i++;
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTaskThread.DownloadItem item)
	{
		if(item == null || item.m_paths == null) return;
		String[][] groups = GetAdUrls();
		String[][] files = new String[groups.length][];
		int i = 0;
		for(int g = 0; g < groups.length; g++)
		{
			int len = groups[g] != null ? groups[g].length : 0;
			files[g] = new String[len];
			for(int k = 0; k < len && i < item.m_paths.length; k++)
			{
				files[g][k] = item.m_paths[i++];
			}
		}
		SetAdFiles(files);
		if(m_type == 4) m_type = 2;
	}
}
