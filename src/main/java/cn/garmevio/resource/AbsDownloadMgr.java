/*
 * Queues resource downloads on a DownloadTaskThread, whose results come back through Handler2 into
 * ItemDone. ItemDone posts each item's callback to the main looper and notifies listeners for lone
 * items. For grouped items it counts progress in the shared Group record until the last one ends,
 * when FinishGroup drops the group and posts the listener and group callbacks. Item and group ids
 * come from one counter. Cancelling clears callbacks and sets flags that the posted runnables
 * check before calling out.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads resources in the background and tells the caller on the main thread. A call returns
 * the id of its download (or of its group), which CancelDownload takes. Listeners hear of every
 * resource that has come in.
 */
public abstract class AbsDownloadMgr
{
	public interface Callback
	{
		void OnProgress(int downloadId, IDownload res, int progress);

		void OnComplete(int downloadId, IDownload res);

		void OnFail(int downloadId, IDownload res);
	}

	public interface Callback2 extends Callback
	{
		void OnGroupProgress(int downloadId, IDownload[] resArr, int progress);

		void OnGroupComplete(int downloadId, IDownload[] resArr);

		void OnGroupFail(int downloadId, IDownload[] resArr);
	}

	public interface DownloadListener
	{
		void OnDataChange(int key, int res_type, IDownload res);

		void OnDataChange(int key, int res_type, IDownload[] res);
	}

	protected static final int THREAD_COUNT = 3;
	/**
	 * Static and pre-incremented, so ids are shared across managers and the first one handed out
	 * is 1.
	 */
	private static int s_id = 0;

	protected Context m_context;
	protected DownloadTaskThread m_thread;
	/**
	 * Every callback and listener call is posted through this handler onto the main thread.
	 */
	protected Handler m_handler = new Handler(Looper.getMainLooper());
	protected final ArrayList<DownloadListener> m_listeners = new ArrayList<>();
	private final ArrayList<Group> m_groups = new ArrayList<>();

	private static class Group
	{
		int m_id;
		IDownload[] m_arr;
		Callback2 m_cb;
		/**
		 * The number of items finished so far, failed or not; the group ends when this reaches
		 * m_arr.length.
		 */
		int m_done;
		/**
		 * Set by any failed item; a failed group skips the listeners and gets OnGroupFail.
		 */
		boolean m_failed;
		boolean m_cancel;
	}

	public AbsDownloadMgr(Context context, String path)
	{
		m_context = context;
		// InitData runs before the thread is made, so an override of MakeDownloadTaskThread can
		// use what it sets up.
		InitData(context);
		m_thread = MakeDownloadTaskThread(context, path, THREAD_COUNT, new Handler2());
	}

	protected abstract void InitData(Context context);

	protected DownloadTaskThread MakeDownloadTaskThread(Context context, String path, int threadCount, DownloadTaskThread.CallbackHandler callback)
	{
		return new DownloadTaskThread(context, path, threadCount, callback);
	}

	protected static synchronized int NextId()
	{
		return ++s_id;
	}

	public int DownloadRes(IDownload res, Callback cb)
	{
		return DownloadRes(res, false, cb);
	}

	public int DownloadRes(IDownload res, boolean onlyThumb, Callback cb)
	{
		// A null resource gets -1 instead of an id.
		if(res == null) return -1;
		DownloadTaskThread.DownloadItem item = MakeItem(res, onlyThumb);
		item.m_cb = cb;
		m_thread.AddItem(item);
		return item.m_id;
	}

	public int DownloadRes(IDownload[] arr, boolean onlyThumb, Callback2 cb)
	{
		if(arr == null) return -1;
		Group group = new Group();
		group.m_id = NextId();
		group.m_arr = arr;
		group.m_cb = cb;
		synchronized(m_groups)
		{
			// The group is registered before any item is queued, so an item that finishes quickly
			// can still find it through FindGroup.
			m_groups.add(group);
		}
		// An empty array would never see an item finish, so it completes at once, and listeners
		// get res_type 0 for it.
		if(arr.length == 0)
		{
			FinishGroup(group);
			return group.m_id;
		}
		for(IDownload res : arr)
		{
			DownloadTaskThread.DownloadItem item = MakeItem(res, onlyThumb);
			item.m_groupId = group.m_id;
			item.m_cb = cb;
			m_thread.AddItem(item);
		}
		return group.m_id;
	}

	/** Downloads in the calling thread; true when the resource is on disk. */
	public boolean SyncDownloadRes(IDownload res, boolean onlyThumb)
	{
		if(res == null) return false;
		DownloadTaskThread.DownloadItem item = MakeItem(res, onlyThumb);
		// RunItem runs on the caller's thread, and no per-item callback is set; listeners still
		// hear on the main thread.
		boolean ok = m_thread.RunItem(item);
		if(ok) NotifyListeners(item.m_id, res);
		return ok;
	}

	public boolean SyncDownloadRes(IDownload[] arr, boolean onlyThumb)
	{
		// Every resource is tried even after one fails; a null array gives false and an empty
		// array gives true.
		boolean ok = arr != null;
		if(arr != null)
		{
			for(IDownload res : arr)
			{
				ok &= SyncDownloadRes(res, onlyThumb);
			}
		}
		return ok;
	}

	/**
	 * Without the network: when every file the resource names is on disk already, the resource
	 * takes the paths and this returns true; otherwise nothing changes and it returns false.
	 */
	public static boolean FastDownloadRes(IDownload res, boolean onlyThumb)
	{
		if(res == null) return false;
		DownloadTaskThread.DownloadItem item = new DownloadTaskThread.DownloadItem();
		item.m_res = res;
		item.m_onlyThumb = onlyThumb;
		// OnBuildPath fills m_urls and m_paths, and a null url entry counts as nothing to fetch.
		res.OnBuildPath(item);
		if(item.m_urls != null)
		{
			for(int i = 0; i < item.m_urls.length; i++)
			{
				String path = item.m_paths != null && i < item.m_paths.length ? item.m_paths[i] : null;
				// If any needed file is missing, this returns before OnBuildData, so the resource
				// is left unchanged.
				if(item.m_urls[i] != null && (path == null || !new File(path).exists()))
				{
					return false;
				}
			}
		}
		res.OnBuildData(item);
		return true;
	}

	/** 0 when no download of that resource is waiting or running, else DownloadTaskThread.STATE_*. */
	public int GetStateById(int id, Class<?> cls)
	{
		for(DownloadTaskThread.DownloadItem item : m_thread.GetItems())
		{
			// Only BaseRes items have an id to match. A null cls matches any class; otherwise the
			// class must be exactly cls, not a subclass. The first match wins.
			if(item.m_res instanceof BaseRes && ((BaseRes)item.m_res).m_id == id && (cls == null || item.m_res.getClass() == cls))
			{
				return item.m_state;
			}
		}
		return 0;
	}

	/** Cancels a download or a whole group by the id that DownloadRes gave; its callback hears nothing more. */
	public void CancelDownload(int id)
	{
		// Runnables already posted for these items check m_cancel, so they call nothing once it is
		// set.
		for(DownloadTaskThread.DownloadItem item : m_thread.GetItems())
		{
			if(item.m_id == id || item.m_groupId == id)
			{
				item.m_cancel = true;
				// Clearing m_cb also stops new progress posts, since OnProgress returns early on a
				// null callback.
				item.m_cb = null;
			}
		}
		synchronized(m_groups)
		{
			for(Group g : m_groups)
			{
				if(g.m_id == id) g.m_cancel = true;
			}
		}
	}

	public void AddDownloadListener(DownloadListener l)
	{
		synchronized(m_listeners)
		{
			// Null and duplicate listeners are ignored.
			if(l != null && !m_listeners.contains(l)) m_listeners.add(l);
		}
	}

	public void RemoveDownloadListener(DownloadListener l)
	{
		synchronized(m_listeners)
		{
			m_listeners.remove(l);
		}
	}

	protected DownloadTaskThread.DownloadItem MakeItem(IDownload res, boolean onlyThumb)
	{
		DownloadTaskThread.DownloadItem item = new DownloadTaskThread.DownloadItem();
		item.m_id = NextId();
		item.m_res = res;
		item.m_onlyThumb = onlyThumb;
		return item;
	}

	protected static int ResTypeOf(IDownload res)
	{
		return res instanceof BaseRes ? ((BaseRes)res).m_resType : 0;
	}

	protected void NotifyListeners(final int key, final IDownload res)
	{
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<DownloadListener> ls;
				synchronized(m_listeners)
				{
					// The loop runs over a copy, so a listener may add or remove listeners during
					// it without a concurrent modification error.
					ls = new ArrayList<>(m_listeners);
				}
				for(DownloadListener l : ls)
				{
					l.OnDataChange(key, ResTypeOf(res), res);
				}
			}
		});
	}

	private Group FindGroup(int id)
	{
		synchronized(m_groups)
		{
			for(Group g : m_groups)
			{
				if(g.m_id == id) return g;
			}
		}
		return null;
	}

	private void FinishGroup(final Group group)
	{
		synchronized(m_groups)
		{
			// The group is removed before the post, so FindGroup no longer returns it.
			m_groups.remove(group);
		}
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(!group.m_failed)
				{
					ArrayList<DownloadListener> ls;
					synchronized(m_listeners)
					{
						ls = new ArrayList<>(m_listeners);
					}
					for(DownloadListener l : ls)
					{
						// The group's res_type is taken from its first resource.
						l.OnDataChange(group.m_id, group.m_arr.length > 0 ? ResTypeOf(group.m_arr[0]) : 0, group.m_arr);
					}
				}
				// Listeners hear of a successful group even when it was cancelled; only the group
				// callback is held back.
				if(group.m_cb == null || group.m_cancel) return;
				if(group.m_failed) group.m_cb.OnGroupFail(group.m_id, group.m_arr);
				else group.m_cb.OnGroupComplete(group.m_id, group.m_arr);
			}
		});
	}

	private void ItemDone(final DownloadTaskThread.DownloadItem item, final boolean ok)
	{
		// cb is read before the post, and a cancel that comes later is caught by the m_cancel
		// check inside the runnable.
		final Callback cb = item.m_cb;
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(cb == null || item.m_cancel) return;
				if(ok) cb.OnComplete(item.m_id, item.m_res);
				else cb.OnFail(item.m_id, item.m_res);
			}
		});
		// An item whose m_groupId is -1 stands alone.
		if(item.m_groupId == -1)
		{
			if(ok) NotifyListeners(item.m_id, item.m_res);
			return;
		}
		Group group = FindGroup(item.m_groupId);
		// An item whose group has already been removed is ignored.
		if(group == null) return;
		final int progress;
		boolean finished;
		// Completions may arrive from more than one thread, so the count and the flag are updated
		// under the group's lock.
		synchronized(group)
		{
			group.m_done++;
			if(!ok) group.m_failed = true;
			// An integer percent of items done, failed ones included; for example, 2 of 3 gives
			// 66.
			progress = group.m_done * 100 / group.m_arr.length;
			finished = group.m_done == group.m_arr.length;
		}
		final Group g = group;
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(g.m_cb != null && !g.m_cancel) g.m_cb.OnGroupProgress(g.m_id, g.m_arr, progress);
			}
		});
		// Only the item whose increment reaches the total sees finished as true, because the count
		// is read under the lock.
		if(finished) FinishGroup(group);
	}

	private class Handler2 implements DownloadTaskThread.CallbackHandler
	{
		@Override
		public void OnProgress(final DownloadTaskThread.DownloadItem item, final int progress)
		{
			// A null callback skips the post, so cancelled items and items without a callback send
			// no progress.
			final Callback cb = item.m_cb;
			if(cb == null) return;
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(!item.m_cancel) cb.OnProgress(item.m_id, item.m_res, progress);
				}
			});
		}

		@Override
		public void OnComplete(DownloadTaskThread.DownloadItem item)
		{
			ItemDone(item, true);
		}

		@Override
		public void OnFail(DownloadTaskThread.DownloadItem item)
		{
			ItemDone(item, false);
		}
	}

	/** The file name at the end of a URL or path, without its query, made safe for the disk. */
	public static String GetFileName(String url)
	{
		if(url == null) return null;
		String name = url;
		// The query and the fragment are cut off before the last path segment is taken; for
		// example, a/b/c.png?x=1 gives c.png.
		int q = name.indexOf('?');
		if(q >= 0) name = name.substring(0, q);
		int h = name.indexOf('#');
		if(h >= 0) name = name.substring(0, h);
		name = name.substring(name.lastIndexOf('/') + 1);
		// Backslash, colon, star, question mark, quote, angle brackets and bar each become an
		// underscore.
		return name.replaceAll("[\\\\:*?\"<>|]", "_");
	}

	/** Like GetFileName, with the picture's suffix turned into ".img" so that galleries skip it. */
	public static String GetImgFileName(String url)
	{
		String name = GetFileName(url);
		if(name == null || name.length() == 0) return name;
		int dot = name.lastIndexOf('.');
		// For example, c.png becomes c.img, while a name with no dot, or only a leading one such
		// as .png, gets .img appended and becomes .png.img.
		return (dot > 0 ? name.substring(0, dot) : name) + ".img";
	}
}
