/*
 * Keeps one process-wide ResDbHelper and hands out its writable database, opening it on first use
 * and again after close. getDatabase and close lock the same instance, so an open and a close
 * cannot interleave.
 */
package com.elnenor.resource.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ResDbManager
{
	private boolean opened = false;
	private static volatile ResDbManager instance;
	private ResDbHelper helper;
	private SQLiteDatabase database;
	private ResDbManager(Context context)
	{
		helper = new ResDbHelper(context);
	}

	/**
	 * Only the context from the first call builds the helper; later contexts are ignored.
	 */
	public static ResDbManager getInstance(Context context)
	{
		if(instance == null)
		{
			synchronized (ResDbManager.class)
			{
				if(instance == null)
				{
					instance = new ResDbManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when opening throws SQLException, because database then stays unset.
	 */
	public synchronized SQLiteDatabase getDatabase()
	{
		if(!opened || database == null)
		{
			try
			{
				database = helper.getWritableDatabase();
				opened = true;
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		return database;
	}

	public synchronized void close()
	{
		opened = false;
		helper.close();
		database = null;
	}
}
