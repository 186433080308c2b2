/*
 * Tracks the Application and its live activities through lifecycle callbacks registered in
 * onCreate, which must run before the other methods return anything but null. Created activities
 * are appended to mActivities under its lock and removed when destroyed. mResumed holds the latest
 * resumed activity. getActivity prefers mResumed, then the newest tracked activity that is not
 * finishing, and quit finishes every tracked one.
 */
package com.elnenor.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The app's Application and its open activities, kept from the Application's start (onCreate).
 */
public class MyFramework2App
{
	protected Application mApplication;
	protected final ArrayList<Activity> mActivities = new ArrayList<>();
	/**
	 * Not guarded by the mActivities lock; it is not cleared on pause, only when that same
	 * activity is destroyed.
	 */
	protected Activity mResumed;

	public static MyFramework2App getInstance()
	{
		return AppHolder.getInstance();
	}

	public void onCreate(Application application)
	{
		mApplication = application;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				synchronized(mActivities)
				{
					mActivities.add(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				mResumed = activity;
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
			}

			@Override
			public void onActivityStopped(Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				synchronized(mActivities)
				{
					mActivities.remove(activity);
				}
				if(mResumed == activity) mResumed = null;
			}
		});
	}

	public Application getApplication()
	{
		return mApplication;
	}

	public Context getApplicationContext()
	{
		return mApplication == null ? null : mApplication.getApplicationContext();
	}

	/** The activity last resumed, else the one opened last that is still open. */
	public Activity getActivity()
	{
		if(mResumed != null && !mResumed.isFinishing()) return mResumed;
		synchronized(mActivities)
		{
			// Scanning from the end returns the newest live activity, e.g. with [A, B, C] and C
			// finishing, B is returned.
			for(int i = mActivities.size() - 1; i >= 0; i--)
			{
				if(!mActivities.get(i).isFinishing()) return mActivities.get(i);
			}
		}
		return null;
	}

	/** Finishes every open activity. */
	public void quit()
	{
		ArrayList<Activity> list;
		synchronized(mActivities)
		{
			// The loop works on a copy, so finish() is called outside the lock and
			// onActivityDestroyed can change mActivities without disturbing the iteration.
			list = new ArrayList<>(mActivities);
		}
		for(Activity a : list)
		{
			if(!a.isFinishing()) a.finish();
		}
	}
}
