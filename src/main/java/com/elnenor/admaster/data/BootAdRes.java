package com.elnenor.admaster.data;

import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.admasterlibs.AdJsonUtils;
import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceDownloadMgr;

import org.json.JSONObject;

/**
 * The boot ad's item: data "adm" (one picture, GIF or video, or the frames), "show_time" (ms) and
 * "play_times" (boots a video plays on; 1 when absent).
 */
public class BootAdRes extends AbsBootAdRes
{
	public BootAdRes()
	{
		super(ResType.BOOT_IMG.GetValue());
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
			url_adm = AdJsonUtils.toStringArray(data.getJSONArray("adm"));
			mShowTime = data.getInt("show_time");
			mPlayTimes = data.optInt("play_times", 1);
			return url_adm != null && url_adm.length > 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().BUSINESS_PATH;
	}

	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean isSuccess)
	{
	}
}
