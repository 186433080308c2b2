/*
 * Loads a tree of named, numbered locations from a JSON asset once, keeps it in a static cache,
 * and answers lookups against it. loadLocations reads the asset and hands the top-level array to
 * parseLocations, which recurses into each entry's "child" array and links every node to its
 * parent. getLocations returns the cached roots. findLocation searches the tree depth first by id,
 * and getLocationPath walks the parent links from the match back up to build a readable path.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;

import cn.garmevio.tianutils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

public class CityLocator
{
	public static String locationFile="cities/location.json";
	private static LocationNode[] cache;
	/**
	 * Each entry needs location_id and location_name. If reading one fails, the exception is
	 * printed and that array slot stays null. A null or empty array returns null, so leaves have
	 * null children.
	 */
	private static LocationNode[] parseLocations(LocationNode parent,JSONArray locations)
	{
		LocationNode[] children=null;
		if(locations!=null && locations.length()>0)
		{
			int length=locations.length();
			children=new LocationNode[length];
			for(int i=0; i<length; i++)
			{
				try {
					LocationNode child=new LocationNode();
					JSONObject obj=locations.getJSONObject(i);
					child.parent=parent;
					child.id=obj.getLong("location_id");
					child.name=obj.getString("location_name");
					if (obj.has("child"))
					{
						child.children=parseLocations(child,obj.getJSONArray("child"));
					}
					children[i]=child;
				}
				catch(Throwable t)
				{t.printStackTrace();}
			}
		}
		return children;
	}
	public static LocationNode[] getLocations(Context context)
	{
		if (cache==null)
			cache = loadLocations(context);
		return cache;
	}
	/**
	 * On any read or parse failure both the result and the cache are null, so a later call tries
	 * the asset again.
	 */
	public static LocationNode[] loadLocations(Context context)
	{
		if (cache!=null)
			return cache;
		LocationNode[] children=null;
		try
		{
			InputStream inputStream = context.getAssets().open(locationFile);
			String jsonData=new String(CommonUtils.ReadData(inputStream));
			JSONArray arr=new JSONArray(jsonData);
			children=parseLocations(null,arr);
		}
		catch (Throwable t)
		{t.printStackTrace();}
		cache = children;
		return children;
	}
	/**
	 * Pre-order search: a node is checked before its subtree, and the first match wins. Returns
	 * null when nothing matches.
	 */
	public static LocationNode findLocation(LocationNode[] items,long id)
	{
		LocationNode item=null;
		if(items!=null && items.length>0)
		{
			for(int i=0; i<items.length; i++)
			{
				if (items[i].id==id)
					return items[i];
				item=findLocation(items[i].children,id);
				if (item!=null)
					return item;
			}
		}
		return item;

	}
	/**
	 * Each ancestor's name is prepended, so a node "B" under root "A" with sep "/" yields "A/B".
	 * An unknown id yields "".
	 */
	public static String getLocationPath(LocationNode[] items,long id,String sep)
	{
		String ret="";
		LocationNode item=findLocation(items,id);
		if(item!=null)
		{
			ret=item.name;
			item=item.parent;
			while(item!=null)
			{
				ret=item.name+sep+ret;
				item=item.parent;
			}
		}
		return ret;
	}
	public static class LocationInfo
	{
		public long id;
		public String name;
	}
	public static class LocationNode extends LocationInfo
	{
		public LocationNode parent;
		public LocationNode[] children;
	}
}
