package com.elnenor.mancamera2017.vlog;

import com.elnenor.videologlibs.config.ConfigKey;

/**
 * The vlog resource pages of this app: their type is the key of the local data (the vlog library
 * reads "background", "filter" and "music").
 */
public enum ConfigPageType implements ConfigKey.Page.PageType
{
	V_Background_ManCamera("background", 1),
	V_Filter_ManCamera("filter", 2),
	V_Music_ManCamera("music", 3);

	private final String mType;
	private final int mValue;

	ConfigPageType(String type, int value)
	{
		mType = type;
		mValue = value;
	}

	@Override
	public String getType()
	{
		return mType;
	}

	@Override
	public int getValue()
	{
		return mValue;
	}
}
