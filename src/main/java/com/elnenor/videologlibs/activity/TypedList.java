/*
 * Wraps a list tagged with a resource type. The list stays null until items is assigned, and add
 * refuses to add until then.
 */
package com.elnenor.videologlibs.activity;

import com.elnenor.videologlibs.resource.ResType;

import java.util.ArrayList;

public class TypedList<T>
{
	public ArrayList<T> items;
	public ResType resType;

	public TypedList(ResType resType)
	{
		this.resType = resType;
	}

	/**
	 * Returns false while items is null; otherwise returns the result of ArrayList.add.
	 */
	public boolean add(T res)
	{
		if(isNull()) {}
		else
		{
			return items.add(res);
		}
		return false;
	}

	public boolean isNull()
	{
		return items == null;
	}

	/**
	 * A null list counts as empty.
	 */
	public boolean isEmpty()
	{
		return items == null || items.isEmpty();
	}
}
