/*
 * Parses one full-screen ad entry from a server JSON object into the fields it inherits from
 * AbsFullscreenAdRes, plus a sort order and a logo flag. Decode first reads the ad type and
 * decodes base data only for types that CanDecodeAdType accepts. It then reads the nested "data"
 * object and returns true only after the first element of its "page" array has been read. A
 * missing required key throws inside the try and leaves the result false. Files for this resource
 * are saved under the resource manager's music directory.
 */
package com.elnenor.admaster.data;

import android.text.TextUtils;

import cn.garmevio.resource.DownloadTaskThread;

import com.elnenor.admasterlibs.AdJsonUtils;
import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceDownloadMgr;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全屏广告类
 */
public class FullScreenAdRes extends AbsFullscreenAdRes {

	/**
	 * Filled from the optional "order_num" string and left at 0 when that key is absent or empty;
	 * a non-numeric value makes parseInt throw, which ends Decode with false.
	 */
	public int mOrderNum;//排序

	@Override
	public String GetSaveParentPath()
	{
		return ResourceDownloadMgr.getInstance().musicDir;
	}

	@Override
	public boolean Decode(JSONObject obj)
	{
		boolean res =  false;

		this.DecodeAdType(obj);
		if(this.CanDecodeAdType(this.mAdType)) {

			this.DecodeBaseData(obj);

			if(obj != null)
			{
				try
				{
					JSONObject data = obj.getJSONObject("data");
					if(data != null) {

						// "adm", "cover", "title" and "desc" are read with throwing getters, so
						// each is required; one missing key skips everything after it, including
						// "page".
						this.url_adm = AdJsonUtils.toStringArray(data.getJSONArray("adm"));
						this.url_thumb = data.getString("cover");
						this.mTitle = data.getString("title");
						this.mDesc = data.getString("desc");
						if(data.has("order_num")) {
							String order_num = data.getString("order_num");
							if (!TextUtils.isEmpty(order_num))
								this.mOrderNum = Integer.parseInt(order_num);
						}

						if(data.has("show_logo"))
						{
							// Only the exact string "1" turns the logo on; any other value turns
							// it off, and an absent key keeps the default true.
							m_IsShowLogo = data.getString("show_logo").equals("1") ? true : false;
						}

						JSONArray page = data.getJSONArray("page");
						if(page != null && page.length() > 0) {
							// Only the first page element is read; any further pages are ignored.
							JSONObject elem = page.getJSONObject(0);
							this.mPageType = elem.getString("type");
							this.mPageShowTjs = AdJsonUtils.toStringArray(elem.getJSONArray("show_monitor"));
							this.mPageClickTjs = AdJsonUtils.toStringArray(elem.getJSONArray("click_monitor"));
							this.url_pageAdm = AdJsonUtils.toStringArray(elem.getJSONArray("adm"));
							this.mPageClick = elem.getString("click");
							res = true;
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}

		return res;
	}

	public FullScreenAdRes()
	{
		// Tags the resource with the full-screen type value from ResType.
		super(ResType.AD_FULLSCREEN.GetValue());
	}


	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item,boolean isSuccess) {
	}


	public boolean m_IsShowLogo = true;
}
