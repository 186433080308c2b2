package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;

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
}
