package com.elnenor.resource;

import com.elnenor.framework.AppHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The users' watermarks, kept in the JSON file logoJsonPath ({"ver":1,"data":[{id, user_id,
 * objectId, title, url, editable, saveTime, shouldDelete, shouldModify, res_arr}]}); loadLogoRes
 * reads it into cachedLogoRes.
 */
public class LogoResUtil
{
	private static LogoResUtil sInstance;

	public static String logoJsonPath = new File(AppHolder.getInstance().getApplicationContext().getFilesDir(), "logo" + File.separator + "logo.json").getAbsolutePath();
	public static ArrayList<MyLogoRes> cachedLogoRes = new ArrayList<>();

	public static synchronized LogoResUtil getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new LogoResUtil();
			new File(logoJsonPath).getParentFile().mkdirs();
		}
		return sInstance;
	}

	public static synchronized void loadLogoRes()
	{
		ArrayList<MyLogoRes> out = new ArrayList<>();
		File file = new File(logoJsonPath);
		if(file.isFile())
		{
			try
			{
				FileInputStream in = new FileInputStream(file);
				byte[] data = new byte[(int)file.length()];
				int n = 0;
				while(n < data.length)
				{
					int r = in.read(data, n, data.length - n);
					if(r < 0) break;
					n += r;
				}
				in.close();
				JSONArray arr = new JSONObject(new String(data, 0, n, "UTF-8")).optJSONArray("data");
				for(int i = 0; arr != null && i < arr.length(); i++)
				{
					JSONObject o = arr.getJSONObject(i);
					MyLogoRes res = new MyLogoRes();
					res.m_id = o.optInt("id");
					res.m_userId = o.optInt("user_id");
					res.mUniqueObjectId = o.optInt("objectId");
					res.m_name = o.optString("title", null);
					res.m_res = o.optString("url", null);
					res.m_thumb = res.m_res;
					res.m_editable = o.optBoolean("editable");
					res.mSaveTime = o.optString("saveTime", null);
					res.mShouldDelete = o.optBoolean("shouldDelete");
					res.mShouldModify = o.optBoolean("shouldModify");
					Object fonts = o.opt("res_arr");
					JSONArray fa = fonts instanceof JSONArray ? (JSONArray)fonts : fonts instanceof String && ((String)fonts).length() > 0 ? new JSONArray((String)fonts) : null;
					if(fa != null)
					{
						res.m_resArr = new ArrayList<>();
						for(int j = 0; j < fa.length(); j++)
						{
							JSONObject f = fa.getJSONObject(j);
							FontRes font = new FontRes();
							font.m_id = f.optInt("id");
							font.m_size = (float)f.optDouble("size", 0);
							font.url_res = f.optString("zip_url", null);
							res.m_resArr.add(font);
						}
					}
					out.add(res);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		cachedLogoRes = out;
	}

	public static List<MyLogoRes> getLogoResList()
	{
		return cachedLogoRes;
	}

	/** The index of the logo of that user with that id in the list, or -1. */
	public static int indexOfLogo(List<MyLogoRes> list, int userId, int id)
	{
		if(list == null) return -1;
		for(int i = 0; i < list.size(); i++)
		{
			MyLogoRes res = list.get(i);
			if(res != null && res.m_userId == userId && res.m_id == id) return i;
		}
		return -1;
	}

	public static int findLogoIndex(List<MyLogoRes> list, int userId, int id)
	{
		return indexOfLogo(list, userId, id);
	}
}
