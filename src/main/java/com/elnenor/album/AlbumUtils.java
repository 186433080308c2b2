package com.elnenor.album;

import android.content.Context;

import com.elnenor.album.tool.UserInfoStorage;

/**
 * Album account helpers.
 */
public class AlbumUtils
{
	/**
	 * Forgets the user info kept for the logged-in account.
	 */
	public static void clearLoginInfo(Context context)
	{
		UserInfoStorage.clearUserInfo(context);
	}
}
