package cn.garmevio.resource;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads of a manager on threadCount worker threads. For each item the resource names
 * its slots (OnBuildPath); every slot with a URL whose file is not on disk yet is fetched into
 * the manager's folder and moved to its path; then the resource takes the paths (OnBuildData) and
 * hears the outcome (OnDownloadComplete). The manager hears every step through its CallbackHandler.
 */
public class DownloadTaskThread
{
	public static final int STATE_WAIT = 1;
	public static final int STATE_DOWNLOADING = 2;

	public static class DownloadItem
	{
		public int m_id;
		public int m_groupId = -1;
		public IDownload m_res;
		public AbsDownloadMgr.Callback m_cb;
		public boolean m_onlyThumb;
		public String[] m_urls;
		public String[] m_paths;
		public int m_state = STATE_WAIT;
		public int m_progress;
		public volatile boolean m_cancel;
	}

	public interface CallbackHandler
	{
		void OnProgress(DownloadItem item, int progress);

		void OnComplete(DownloadItem item);

		void OnFail(DownloadItem item);
	}

	protected Context m_context;
	protected String m_tempPath;
	protected CallbackHandler m_callback;
	protected ExecutorService m_pool;
	protected final ArrayList<DownloadItem> m_items = new ArrayList<>();

	public DownloadTaskThread(Context context, String path, int threadCount, CallbackHandler callback)
	{
		m_context = context;
		m_tempPath = path;
		m_callback = callback;
		m_pool = Executors.newFixedThreadPool(Math.max(1, threadCount));
	}

	protected ResourceDownloader MakeResourceDownloader(Context context, String url, ResourceDownloader.CallbackHandler callback)
	{
		return new ResourceDownloader(context, url, callback);
	}

	public void AddItem(final DownloadItem item)
	{
		synchronized(m_items)
		{
			m_items.add(item);
		}
		m_pool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				boolean ok = !item.m_cancel && RunItem(item);
				synchronized(m_items)
				{
					m_items.remove(item);
				}
				if(m_callback != null)
				{
					if(ok) m_callback.OnComplete(item);
					else m_callback.OnFail(item);
				}
			}
		});
	}

	/** The item if it is waiting or running, else null. */
	public DownloadItem GetItem(int id)
	{
		synchronized(m_items)
		{
			for(DownloadItem item : m_items)
			{
				if(item.m_id == id) return item;
			}
		}
		return null;
	}

	public ArrayList<DownloadItem> GetItems()
	{
		synchronized(m_items)
		{
			return new ArrayList<>(m_items);
		}
	}

	/**
	 * Downloads the item in the calling thread. Returns true when every slot is on disk; the
	 * resource has then taken the paths. OnDownloadComplete is called either way.
	 */
	public boolean RunItem(final DownloadItem item)
	{
		item.m_state = STATE_DOWNLOADING;
		boolean ok = true;
		try
		{
			item.m_res.OnBuildPath(item);
			int n = item.m_urls != null ? item.m_urls.length : 0;
			for(int i = 0; i < n && ok; i++)
			{
				if(item.m_cancel) { ok = false; break; }
				String url = item.m_urls[i];
				String path = item.m_paths != null && i < item.m_paths.length ? item.m_paths[i] : null;
				if(url == null || path == null || new File(path).exists()) continue;
				final int done = i;
				final int count = n;
				ResourceDownloader loader = MakeResourceDownloader(m_context, url, new ResourceDownloader.CallbackHandler()
				{
					@Override
					public void OnProgress(int progress)
					{
						int p = (done * 100 + progress) / count;
						if(p == item.m_progress && progress != 0) return;
						item.m_progress = p;
						if(m_callback != null) m_callback.OnProgress(item, p);
					}
				});
				ok = loader.Download(path, m_tempPath);
			}
			if(ok && !item.m_cancel)
			{
				item.m_res.OnBuildData(item);
			}
			else
			{
				ok = false;
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			ok = false;
		}
		try
		{
			item.m_res.OnDownloadComplete(item, ok);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return ok;
	}
}
