/*
 * Loads lock records for fonts, filters, light effects and themes, which the app must unlock by
 * sharing or commenting. Each kind has a parser for its JSON array, a reader that parses the local
 * cache file, and a fetcher that downloads the JSON, writes the raw body to that cache and then
 * parses it. Results live in the shared static arrays. InitLocalData2 fills three of them from
 * cache. InitCloudData2 fetches the same three, publishes them as event 7 to a one-shot listener,
 * and then fetches again any array that is still null or empty.
 */
package com.elnenor.resource;

import android.content.Context;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.system.SysConfig;
import com.elnenor.utils.NetClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockResMgr extends BaseResMgr
{
	/**
	 * Computed once when the class is initialized, from DownloadMgr's LOCK_PATH at that moment; a
	 * later change to LOCK_PATH does not reach these paths.
	 */
	public static String TEXT_CLOUD_CACHE_PATH = DownloadMgr.getInstance().LOCK_PATH + "/" + "text_cache.xxxx";
	/**
	 * Base URL only; each fetch method appends a version string to it.
	 */
	public static String TEXT_CLOUD_PATH = "http://res.example/api/font_config/android.php?version=";

	public static String FILTER_CLOUD_CACHE_PATH = DownloadMgr.getInstance().LOCK_PATH + "/" + "filter_cache.xxxx";
	public static String FILTER_CLOUD_PATH = "http://res.example/api/dashi_config/android.php?version=";
	public static String LIGHTEFFECT_CLOUD_CACHE_PATH = DownloadMgr.getInstance().LOCK_PATH + "/" + "lighteffect_cache.xxxx";
	public static String LIGHTEFFECT_CLOUD_PATH = "http://res.example/api/light_config/android.php?version=";
	
	public static String THEME_CLOUD_CACHE_PATH = "" + DownloadMgr.getInstance().LOCK_PATH;
	public static String THEME_CLOUD_PATH = "http://res.example/api/theme_config/iphone.php?version=";

	/**
	 * Shared state read by callers; each stays null until a loader or the event listener assigns
	 * it.
	 */
	public static ArrayList<LockRes> m_textLockArr = null;
	public static ArrayList<LockRes> m_filterLockArr = null;
	public static ArrayList<LockRes> m_lightEffectLockArr = null;
	public static ArrayList<LockRes> m_themeLockArr = null;

	/**
	 * 收到一次云端锁资源更新事件后替换内存数据，然后注销自己
	 */
	protected static EventCenter.OnEventListener s_lst = new EventCenter.OnEventListener()
	{
		@Override
		public void onEvent(int id, Object[] param)
		{
			// Event 7 is what InitCloudData2 sends, with slots in the order text, filter, light
			// effect; the length checks keep a shorter payload from throwing.
			if(7 == id)
			{
				if(param != null && param.length > 0)
				{
					// InitCloudData2 leaves a slot null when that fetch came back empty, and that
					// null is assigned here as well.
					m_textLockArr = (ArrayList<LockRes>)param[0];
				}
				if(param != null && param.length > 1)
				{
					m_filterLockArr = (ArrayList<LockRes>)param[1];
				}
				if(param != null && param.length > 2)
				{
					m_lightEffectLockArr = (ArrayList<LockRes>)param[2];
				}

				// Unregistering and nulling the field means only the first event 7 after class
				// load is applied; later ones reach no listener from this class.
				EventCenter.removeListener(s_lst);
				s_lst = null;
			}
		}
	};

	static
	{
		// Runs at class initialization, so the listener is registered before any static method
		// here, including InitCloudData2, can send event 7.
		EventCenter.addListener(s_lst);
	}

	/**
	 * 解析字体锁资源
	 */
	public static ArrayList<LockRes> GetTextLockArr(String data)
	{
		// The returned list is never null; it is empty when data is null or is not a JSON array.
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		if(data != null)
		{
			try
			{
				JSONArray jsonArr = new JSONArray(data);
				LockRes info = null;
				int arrLen = jsonArr.length();
				for(int i = 0; i < arrLen; i++)
				{
					info = null;
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					// A missing key makes getString throw, which ends the whole loop in the catch;
					// entries added before that stay. Example: with three objects where the second
					// lacks "font_id", only the first is returned.
					String temp = jsonObj.getString("unlock");
					if(temp != null)
					{
						// Only "comment" (share type 2) and "weixin" (share type 1) create a
						// record; any other unlock value skips the entry.
						if(temp.equals("comment"))
						{
							info = new LockRes();
							info.m_shareType = 2;
						}
						else if(temp.equals("weixin"))
						{
							info = new LockRes();
							info.m_shareType = 1;
						}
						if(info != null)
						{
							info.m_type = 4;
							// The id is read as a string and then parsed, so a non-numeric value
							// throws and cuts the list short in the same way as a missing key.
							info.m_id = Integer.parseInt(jsonObj.getString("font_id"));
							info.m_showContent = jsonObj.getString("content");
							info.m_shareContent = jsonObj.getString("weixin_title");
							// "name" wins over "title"; if neither key is present, m_name keeps
							// its default.
							if(jsonObj.has("name"))
							{
								info.m_name = jsonObj.getString("name");
							}
							else if(jsonObj.has("title"))
							{
								info.m_name = jsonObj.getString("title");
							}
							// Of the three filtered parsers, only the font parser fills
							// url_showImg from "share_img".
							info.url_showImg = jsonObj.getString("share_img");
							info.url_shareImg = jsonObj.getString("weixin_img");
							info.m_shareLink = jsonObj.getString("url");

							out.add(info);
						}
					}
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		return out;
	}
	
	/**
	 * 从本地拿字体数据
	 */
	public static ArrayList<LockRes> ReadCloudCacheTextLockResArr()
	{
		// A missing or unreadable cache gives null from ReadFile, so the result is an empty list
		// rather than null.
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		try
		{
			byte[] datas = CommonUtils.ReadFile(TEXT_CLOUD_CACHE_PATH);
			if(datas != null)
			{
				// The bytes are decoded with the platform default charset.
				out.addAll(GetTextLockArr(new String(datas)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * 从网上拿字体数据
	 */
	public static ArrayList<LockRes> ReadCloudTextLockResArr(Context context)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();

		NetCore2 net = null;
		try
		{
			net = new NetClient(context);
			
			String url = null;
			String ver = SysConfig.GetAppVer(context);
			// When the app version string contains "88.8.8", that value is sent as the version;
			// otherwise a fixed version for the font API is sent.
			if(ver.contains("88.8.8"))
			{
				url = TEXT_CLOUD_PATH + "88.8.8";
			}
			else
			{
				url = TEXT_CLOUD_PATH + "1.0.0.0";
			}
			NetCore2.NetMsg msg = net.HttpGet(url);
			// Only an HTTP 200 response with a body is used; any other response returns an empty
			// list and leaves the cache file as it was.
			if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
			{
				//保存到本地缓存
				BusinessGroupResMgr.WriteSDCardRes(TEXT_CLOUD_CACHE_PATH, msg.m_data);
				
				// The cache is written before parsing, so a body that yields no records still
				// replaces the cache, and ReadCloudCacheTextLockResArr later re-parses those same
				// bytes.
				out.addAll(GetTextLockArr(new String(msg.m_data)));
			}

			if(net != null)
			{
				// ClearAll is called on both the normal path and the exception path, so the client
				// is released either way.
				net.ClearAll();
			}
			net = null;
		}
		catch(Throwable e)
		{
			// A network or write failure is only logged; the caller receives whatever the list
			// held when it failed, usually empty.
			e.printStackTrace();
			if(net != null)
			{
				net.ClearAll();
			}
		}
		
		return out;
	}
	
	/**
	 * 解析滤镜锁资源
	 */
	public static ArrayList<LockRes> GetFilterLockArr(String data)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		if(data != null)
		{
			try
			{
				JSONArray jsonArr = new JSONArray(data);
				LockRes info = null;
				int arrLen = jsonArr.length();
				for(int i = 0; i < arrLen; i++)
				{
					info = null;
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					String temp = jsonObj.getString("unlock");
					if(temp != null)
					{
						if(temp.equals("comment"))
						{
							info = new LockRes();
							info.m_shareType = 2;
						}
						else if(temp.equals("weixin"))
						{
							info = new LockRes();
							info.m_shareType = 1;
						}
						if(info != null)
						{
							info.m_type = 4;
							// Same rules as the font parser, but the id key is "dashi_id" and no
							// display image is read.
							info.m_id = Integer.parseInt(jsonObj.getString("dashi_id"));
							info.m_showContent = jsonObj.getString("content");
							info.m_shareContent = jsonObj.getString("weixin_title");
							if(jsonObj.has("name"))
							{
								info.m_name = jsonObj.getString("name");
							}
							else if(jsonObj.has("title"))
							{
								info.m_name = jsonObj.getString("title");
							}
							info.url_shareImg = jsonObj.getString("weixin_img");
							info.m_shareLink = jsonObj.getString("url");
							
							out.add(info);
						}
					}
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		return out;
	}
	
	
	/**
	 * 从本地拿滤镜数据
	 */
	public static ArrayList<LockRes> ReadCloudCacheFilterLockResArr()
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		try
		{
			byte[] datas = CommonUtils.ReadFile(FILTER_CLOUD_CACHE_PATH);
			if(datas != null)
			{
				out.addAll(GetFilterLockArr(new String(datas)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * 从网上拿滤镜数据
	 */
	public static ArrayList<LockRes> ReadCloudFilterLockResArr(Context context)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		NetCore2 net = null;
		try
		{
			net = new NetClient(context);
			
			String url = null;
			String ver = SysConfig.GetAppVer(context);
			if(ver.contains("88.8.8"))
			{
				url = FILTER_CLOUD_PATH + "88.8.8";
			}
			else
			{
				// Fixed version for the filter API when the app version does not contain "88.8.8".
				url = FILTER_CLOUD_PATH + "1.1.3";
			}
			NetCore2.NetMsg msg = net.HttpGet(url);
			if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
			{
				//保存到本地缓存
				BusinessGroupResMgr.WriteSDCardRes(FILTER_CLOUD_CACHE_PATH, msg.m_data);
				
				out.addAll(GetFilterLockArr(new String(msg.m_data)));
			}
			
			if(net != null)
			{
				net.ClearAll();
			}
			net = null;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			if(net != null)
			{
				net.ClearAll();
			}
		}
		
		return out;
	}
	
	/**
	 * 解析光效锁资源
	 */
	public static ArrayList<LockRes> GetLightEffectLockArr(String data)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		if(data != null)
		{
			try
			{
				JSONArray jsonArr = new JSONArray(data);
				LockRes info = null;
				int arrLen = jsonArr.length();
				for(int i = 0; i < arrLen; i++)
				{
					info = null;
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					String temp = jsonObj.getString("unlock");
					if(temp != null)
					{
						if(temp.equals("comment"))
						{
							info = new LockRes();
							info.m_shareType = 2;
						}
						else if(temp.equals("weixin"))
						{
							info = new LockRes();
							info.m_shareType = 1;
						}
						if(info != null)
						{
							info.m_type = 4;
							// Same rules as the font parser, with the id taken from "light_id".
							info.m_id = Integer.parseInt(jsonObj.getString("light_id"));
							info.m_showContent = jsonObj.getString("content");
							info.m_shareContent = jsonObj.getString("weixin_title");
							if(jsonObj.has("name"))
							{
								info.m_name = jsonObj.getString("name");
							}
							else if(jsonObj.has("title"))
							{
								info.m_name = jsonObj.getString("title");
							}
							info.url_shareImg = jsonObj.getString("weixin_img");
							info.m_shareLink = jsonObj.getString("url");

							out.add(info);
						}
					}
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		return out;
	}
	
	
	/**
	 * 从本地拿光效数据
	 */
	public static ArrayList<LockRes> ReadCloudCacheLightEffectLockResArr()
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		try
		{
			byte[] datas = CommonUtils.ReadFile(LIGHTEFFECT_CLOUD_CACHE_PATH);
			if(datas != null)
			{
				out.addAll(GetLightEffectLockArr(new String(datas)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * 从网上拿光效数据
	 */
	public static ArrayList<LockRes> ReadCloudLightEffectLockResArr(Context context)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		NetCore2 net = null;
		try
		{
			net = new NetClient(context);
			
			String url = null;
			String ver = SysConfig.GetAppVer(context);
			if(ver.contains("88.8.8"))
			{
				url = LIGHTEFFECT_CLOUD_PATH + "88.8.8";
			}
			else
			{
				// Fixed version for the light-effect API.
				url = LIGHTEFFECT_CLOUD_PATH + "1.1.1";
			}
			NetCore2.NetMsg msg = net.HttpGet(url);
			if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
			{
				//保存到本地缓存
				BusinessGroupResMgr.WriteSDCardRes(LIGHTEFFECT_CLOUD_CACHE_PATH, msg.m_data);
				
				out.addAll(GetLightEffectLockArr(new String(msg.m_data)));
			}
			
			if(net != null)
			{
				net.ClearAll();
			}
			net = null;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			if(net != null)
			{
				net.ClearAll();
			}
		}
		
		return out;
	}
	
	/**
	 * 解析主题锁资源
	 */
	public static ArrayList<LockRes> GetThemeLockArr(String data)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		if(data != null)
		{
			try
			{
				JSONArray jsonArr = new JSONArray(data);
				LockRes info = null;
				int arrLen = jsonArr.length();
				for(int i = 0; i < arrLen; i++)
				{
					// Unlike the other parsers, a record is created for every entry; an unlock
					// value other than "comment" or "weixin" leaves m_shareType at its LockRes
					// default.
					info = new LockRes();
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					String temp = jsonObj.getString("unlock");
					if(temp != null)
					{
						if(temp.equals("comment"))
						{
							info.m_shareType = 2;
						}
						else if(temp.equals("weixin"))
						{
							info.m_shareType = 1;
						}
						info.m_type = 4;
						info.m_id = Integer.parseInt(jsonObj.getString("theme_id"));
						info.m_showContent = jsonObj.getString("content");
						info.m_shareContent = jsonObj.getString("weixin_title");
						if(jsonObj.has("name"))
						{
							info.m_name = jsonObj.getString("name");
						}
						else if(jsonObj.has("title"))
						{
							info.m_name = jsonObj.getString("title");
						}
						info.url_shareImg = jsonObj.getString("weixin_img");
						// Here "share_img" goes into url_shareImg1, not url_showImg as in the font
						// parser.
						info.url_shareImg1 = jsonObj.getString("share_img");
						info.m_shareLink = jsonObj.getString("url");
						
						out.add(info);
					}
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		return out;
	}
	
	/**
	 * 从本地拿主题数据
	 */
	public static ArrayList<LockRes> ReadCloudCachThemeLockResArr()
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		try
		{
			byte[] datas = CommonUtils.ReadFile(THEME_CLOUD_CACHE_PATH);
			if(datas != null)
			{
				out.addAll(GetThemeLockArr(new String(datas)));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * 从网上拿主题数据
	 */
	public static ArrayList<LockRes> ReadCloudThemeLockResArr(Context context)
	{
		ArrayList<LockRes> out = new ArrayList<LockRes>();
		
		NetCore2 net = null;
		try
		{
			net = new NetClient(context);
			
			String url = null;
			String ver = SysConfig.GetAppVer(context);
			if(ver.contains("88.8.8"))
			{
				url = THEME_CLOUD_PATH + "88.8.8";
			}
			else
			{
				// Fixed version for the theme API.
				url = THEME_CLOUD_PATH + "1.1.0";
			}
			NetCore2.NetMsg msg = net.HttpGet(url);
			if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
			{
				//保存到本地缓存
				BusinessGroupResMgr.WriteSDCardRes(THEME_CLOUD_CACHE_PATH, msg.m_data);
				
				out.addAll(GetThemeLockArr(new String(msg.m_data)));
			}
			
			if(net != null)
			{
				net.ClearAll();
			}
			net = null;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			if(net != null)
			{
				net.ClearAll();
			}
		}
		
		return out;
	}

	/**
	 * 从本地拿数据
	 */
	public static void InitLocalData2()
	{
		// Each array is replaced with a non-null list that may be empty; the theme array is not
		// loaded here.
		m_textLockArr = ReadCloudCacheTextLockResArr();
		m_filterLockArr = ReadCloudCacheFilterLockResArr();
		m_lightEffectLockArr = ReadCloudCacheLightEffectLockResArr();
	}

	public static void InitCloudData2(Context context)
	{
		ArrayList<LockRes> arr = null;
		// A slot stays null when its fetch returns no records, so the listener then sets that
		// array to null instead of keeping an older value.
		Object[] obj = new Object[3];
		arr = ReadCloudTextLockResArr(context);
		if(arr != null && arr.size() > 0)
		{
			obj[0] = arr;
		}
		arr = ReadCloudFilterLockResArr(context);
		if(arr != null && arr.size() > 0)
		{
			obj[1] = arr;
		}
		arr = ReadCloudLightEffectLockResArr(context);
		if(arr != null && arr.size() > 0)
		{
			obj[2] = arr;
		}
		
		// Only the listener registered in the static block acts on this event in this class.
		EventCenter.sendEvent(7, obj);
		
		// Any array still null or empty after the event triggers a second download of that kind.
		// Example: if the text fetch returned nothing, slot 0 was null, so the array is null and
		// is fetched again here. A successful second download also rewrites that kind's cache
		// file.
		if(m_textLockArr == null || m_textLockArr.size() <= 0)
		{
			m_textLockArr = ReadCloudTextLockResArr(context);
		}
		
		if(m_filterLockArr == null || m_filterLockArr.size() <= 0)
		{
			m_filterLockArr = ReadCloudFilterLockResArr(context);
		}
		
		if(m_lightEffectLockArr == null || m_lightEffectLockArr.size() <= 0)
		{
			m_lightEffectLockArr = ReadCloudLightEffectLockResArr(context);
		}
	}
}
