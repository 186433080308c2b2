package com.elnenor.album.tool;

import android.content.Context;

/**
 * Reads the cached user info (UserInfoStorage).
 */
public class UserInfoTool
{
	public static String getString(Context context, String key)
	{
		return UserInfoStorage.getUserInfo(context, key);
	}
}
