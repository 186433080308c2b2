package com.elnenor.album.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app database for one call of a DAO and closes it afterwards; the database is closed
 * only when no call still holds it open.
 */
public abstract class DBDao3 extends DatabaseManager
{
	private static int sOpenCount;
	protected SQLiteDatabase db;

	protected DBDao3(Context context)
	{
		super(context);
	}

	public SQLiteDatabase getWritableDatabase()
	{
		synchronized(DBDao3.class)
		{
			sOpenCount++;
			return getDatabase();
		}
	}

	public void closeDatabase()
	{
		synchronized(DBDao3.class)
		{
			if(sOpenCount > 0 && --sOpenCount == 0)
			{
				helper.close();
			}
		}
	}
}
