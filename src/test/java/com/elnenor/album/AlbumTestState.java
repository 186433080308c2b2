package com.elnenor.album;

import java.lang.reflect.Field;

/**
 * Test support: Robolectric keeps static fields between test classes of one run, so the album's
 * singletons (the media loader and the works database) would still hold an earlier test's
 * application. Each album test starts from a fresh app by clearing them.
 */
final class AlbumTestState
{
	private AlbumTestState()
	{
	}

	static void reset()
	{
		clear("com.elnenor.album.customview.MediaAlbumLoader", "instance");
		clear("com.elnenor.album.db.PhotoDao", "instance");
		clear("com.elnenor.album.db.DBDaoPhoto3", "instance");
		clear("com.elnenor.album.db.DBDaoAction3", "instance");
		clear("com.elnenor.album.db.DatabaseManager", "helper");
		clear("com.elnenor.strategy.db.SocialContentDao", "instance");
		clear("com.elnenor.album.tool.UserInfoStorage", "mInstance");
	}

	private static void clear(String cls, String field)
	{
		try
		{
			Field f = Class.forName(cls).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
		catch(ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
