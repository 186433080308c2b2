package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;

import com.elnenor.framework.AppHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * What the older resource managers share.
 */
public abstract class BaseResMgr
{
	/** Removes from arr the resources whose id is in ids and returns them. */
	public static <T extends BaseRes> ArrayList<T> DeleteItems(ArrayList<T> arr, int[] ids)
	{
		ArrayList<T> out = new ArrayList<>();
		if(arr == null || ids == null) return out;
		for(int i = arr.size() - 1; i >= 0; i--)
		{
			T res = arr.get(i);
			if(res == null) continue;
			for(int id : ids)
			{
				if(res.m_id == id)
				{
					out.add(0, arr.remove(i));
					break;
				}
			}
		}
		return out;
	}

	/** The index of the resource with that id in arr, or -1. */
	public static int HasItem(ArrayList<? extends BaseRes> arr, int id)
	{
		if(arr != null)
		{
			for(int i = 0; i < arr.size(); i++)
			{
				if(arr.get(i) != null && arr.get(i).m_id == id) return i;
			}
		}
		return -1;
	}

	/**
	 * True when every given resource is there: a path is a file on disk or in the assets, anything
	 * else (a drawable id) is built in; null names nothing and counts as there.
	 */
	public static boolean HasIntact(Object... ress)
	{
		if(ress == null) return true;
		for(Object res : ress)
		{
			if(res instanceof String && !new File((String)res).exists()
					&& !AssetUtils.assetExists(AppHolder.getInstance().getApplicationContext(), (String)res))
			{
				return false;
			}
		}
		return true;
	}
}
