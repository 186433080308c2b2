/*
 * Keeps a list of observers for each int id and delivers each posted notification to a snapshot of
 * that list on the main looper. Registration and lookup lock the instance, while delivery runs
 * later on the main thread outside the lock, so observers run on the main thread whatever thread
 * posts.
 */
package cn.garmevio.cloudalbumlibs.controller;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands the results of CloudAlbumController's background calls to the observers of each
 * notification id, on the main thread.
 */
public class NotificationCenter
{
	public static final int GET_ALBUM_FROM_SERVER_SUCCESSFUL = 1;
	public static final int GET_ALBUM_FROM_SERVER_FAILURE = 2;
	public static final int REFRESH_ALBUM_FROM_SERVER_SUCCESSFUL = 3;
	public static final int REFRESH_ALBUM_FROM_SERVER_FAILURE = 4;
	public static final int REFRESH_ALBUM_FRAME = 5;
	public static final int CREATE_ALBUM_SUCCESS = 6;
	public static final int CREATE_ALBUM_FAULURE = 7;
	public static final int GET_CLOUD_STORAGE_INFO_SUCCESSFUL = 8;
	public static final int GET_CLOUD_STORAGE_INFO_FAILURE = 9;
	public static final int UPDATE_ALBUM_SUCCESS = 10;
	public static final int UPDATE_ALBUM_FAILURE = 11;

	public interface NotificationObserver
	{
		void onNotification(int id, Object... args);
	}

	private static NotificationCenter sInstance;
	private final HashMap<Integer, List<NotificationObserver>> mObservers = new HashMap<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized NotificationCenter getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new NotificationCenter();
		}
		return sInstance;
	}

	public synchronized void addObserver(int id, NotificationObserver observer)
	{
		List<NotificationObserver> list = mObservers.get(id);
		if(list == null)
		{
			list = new ArrayList<>();
			mObservers.put(id, list);
		}
		// Registering the same observer twice for one id is ignored, so it is still called once
		// per post.
		if(!list.contains(observer))
		{
			list.add(observer);
		}
	}

	public synchronized void removeObserver(int id, NotificationObserver observer)
	{
		List<NotificationObserver> list = mObservers.get(id);
		if(list != null)
		{
			list.remove(observer);
		}
	}

	public void postNotification(final int id, final Object... args)
	{
		final List<NotificationObserver> targets;
		synchronized(this)
		{
			List<NotificationObserver> list = mObservers.get(id);
			// The list is copied under the lock so observers can add or remove themselves during
			// delivery; an observer removed after posting still gets that notification.
			targets = list != null ? new ArrayList<>(list) : new ArrayList<NotificationObserver>();
		}
		// Delivery is always queued, even when the post comes from the main thread, so observers
		// run after postNotification has returned.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for(NotificationObserver observer : targets)
				{
					observer.onNotification(id, args);
				}
			}
		});
	}
}
