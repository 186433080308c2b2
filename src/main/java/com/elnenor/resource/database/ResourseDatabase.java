package com.elnenor.resource.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.resource.db.ResDbManager;

/**
 * The older way to the resource database "CamHomeResourse.db": the same database that ResDbManager
 * opens. openDatabase and closeDatabase are counted, so a nested open and close leaves the
 * caller's database open; the last close closes it.
 */
public class ResourseDatabase
{
	private static ResourseDatabase sInstance;

	private final ResDbManager mManager;
	private int mOpenCount;

	private ResourseDatabase(Context context)
	{
		mManager = ResDbManager.getInstance(context);
	}

	public static synchronized ResourseDatabase getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new ResourseDatabase(context);
		}
		return sInstance;
	}

	public synchronized SQLiteDatabase openDatabase()
	{
		mOpenCount++;
		return mManager.getDatabase();
	}

	public synchronized void closeDatabase()
	{
		if(mOpenCount > 0 && --mOpenCount == 0)
		{
			mManager.close();
		}
	}
}
