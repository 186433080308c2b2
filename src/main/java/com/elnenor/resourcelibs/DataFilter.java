/*
 * Selects resources either by a start index and length or by an explicit id array, and mType
 * records which one applies.
 */
package com.elnenor.resourcelibs;

public class DataFilter
{
	/**
	 * The type values are the distinct bits 1 and 2.
	 */
	public final static int TYPE_INDEX_LEN = 1;
	public final static int TYPE_ID_COLLECT = 1 << 1;

	public int mType;

	//index len
	public int mIndex;
	public int mLen;

	//id arr
	public int[] mIds;

	/**
	 * Sets only the range fields; mIds stays null.
	 */
	public DataFilter(int index, int len)
	{
		mType = TYPE_INDEX_LEN;
		mIndex = index;
		mLen = len;
	}

	/**
	 * Sets only the id array; mIndex and mLen stay 0.
	 */
	public DataFilter(int[] ids)
	{
		mType = TYPE_ID_COLLECT;
		mIds = ids;
	}
}
