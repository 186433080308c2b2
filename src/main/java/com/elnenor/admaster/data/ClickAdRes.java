package com.elnenor.admaster.data;

import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.admasterlibs.AdJsonUtils;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceDownloadMgr;

import org.json.JSONObject;

/**
 * A banner or channel ad (type "img" or "video", no "page") whose click goes to mClick. Its data:
 * "adm" (the banner's files), "title", "order_num", "show_logo" ("1" shows the ad logo) and
 * "ahead" (1 puts it before the app's own entries). mResId is set for the app's built-in entries,
 * which have a drawable instead of files.
 */
public class ClickAdRes extends AbsAdRes
{
	public String[] url_adm;
	public String[] mAdm;
	public String mTitle;
	public int mOrderNum;
	public int mAhead;
	public int mResId;
	public boolean m_IsShowLogo = true;

	public ClickAdRes()
	{
		super(ResType.BUSINESS.GetValue());
	}

	@Override
	protected boolean CanDecodeAdType(String type)
	{
		return "img".equals(type) || "video".equals(type);
	}

	@Override
	public boolean Decode(JSONObject obj)
	{
		DecodeAdType(obj);
		if(obj == null || !CanDecodeAdType(mAdType)) return false;
		DecodeBaseData(obj);
		try
		{
			JSONObject data = obj.getJSONObject("data");
			if(data.has("page")) return false;
			url_adm = AdJsonUtils.toStringArray(data.getJSONArray("adm"));
			mTitle = data.optString("title", null);
			mOrderNum = data.optInt("order_num");
			mAhead = data.optInt("ahead");
			if(data.has("show_logo"))
			{
				m_IsShowLogo = "1".equals(data.getString("show_logo"));
			}
			return url_adm != null && url_adm.length > 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String[][] GetAdUrls()
	{
		return new String[][]{url_adm};
	}

	@Override
	protected void SetAdFiles(String[][] files)
	{
		mAdm = files[0];
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().bannerDir;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isSuccess)
	{
	}
}
