/*
 * Provides a template for loading a resource array from three sources: local, sdcard and cloud.
 * Subclasses supply the raw read, decode, save and event-id steps. Each sync_ method wraps its raw
 * step in that source's lock. Each asyn_ method runs the same call on a shared worker pool, posts
 * the result to a CallbackHolder, and broadcasts it through EventCenter when the holder's flag is
 * set and the event id is non-zero. Every cloud fetch writes the cache and stamps mCacheTime, and
 * later calls serve that cache until the update interval passes or Invalidate resets the stamp.
 */
package com.elnenor.resourcelibs;

import android.content.Context;

import cn.garmevio.framework.EventCenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseResMgr<ResType, ResArrType> implements ResArray<ResType, ResArrType>
{
	protected final static Object BUS_LOCK = new Object();
	/**
	 * All instances of every subclass share these five threads, so at most five loads run at once
	 * and further tasks wait in the pool's queue.
	 */
	protected final static ExecutorService sThreadBus = Executors.newFixedThreadPool(5);

	/**
	 * The locks are per instance, one per source, so a local read never waits on a cloud fetch of
	 * the same manager.
	 */
	public final Object LOCAL_LOCK = new Object();
	public final Object SDCARD_LOCK = new Object();
	public final Object CACHE_LOCK = new Object();
	public final Object CLOUD_LOCK = new Object();

	/**
	 * Time of the last cloud cache write in ms. A value of 0 makes the elapsed time huge, so
	 * CacheInvalidate reports the cache as stale.
	 */
	protected long mCacheTime = 0;

	public static void ThreadExecute(Runnable run)
	{
		// The lock only serializes handing tasks to the pool, not running them.
		synchronized(BUS_LOCK)
		{
			sThreadBus.execute(run);
		}
	}

	//====================================================LOACL===================================================================

	//get data
	protected abstract ResArrType sync_raw_GetLocalRes(Context context, DataFilter filter);

	//get data inner
	public ResArrType sync_GetLocalRes(Context context, DataFilter filter)
	{
		// The subclass reader never runs twice at once for one manager.
		synchronized(LOCAL_LOCK)
		{
			return sync_raw_GetLocalRes(context, filter);
		}
	}

	//get data outer
	protected abstract int GetLocalEventId();
	public void asyn_GetLocalRes(Context context, DataFilter filter, CallbackHolder<ResArrType> holder)
	{
		ThreadExecute(new LocalRunnable(context, filter, holder));
	}

	protected class LocalRunnable implements Runnable
	{
		private Context mContext;
		private DataFilter mFilter;
		private CallbackHolder<ResArrType> mHolder;

		public LocalRunnable(Context context, DataFilter filter, CallbackHolder<ResArrType> holder)
		{
			mContext = context;
			mFilter = filter;
			mHolder = holder;
		}

		@Override
		public void run()
		{
			// This goes through the overridable method, so a subclass's memory cache is used on
			// the worker thread too.
			ResArrType arr = sync_GetLocalRes(mContext, mFilter);
			if(mHolder != null)
			{
				// The result is posted even when it is null.
				mHolder.PostMsg(arr);
				//EventBus
				if(mHolder.GetEventFlag())
				{
					int flag = GetLocalEventId();
					// An event id of 0 turns the broadcast off even if the holder asks for events.
					if(flag != 0)EventCenter.sendEvent(flag, arr);
				}
			}
		}
	}

	//====================================================SDCARD===================================================================

	//read data
	protected abstract Object sync_raw_ReadSdcardData(Context context, DataFilter filter);

	//decode data
	protected abstract ResArrType sync_DecodeSdcardRes(Context context, DataFilter filter, Object data);

	//read & decode data
	protected Object sync_ReadSdcardData(Context context, DataFilter filter)
	{
		synchronized(SDCARD_LOCK)
		{
			return sync_raw_ReadSdcardData(context, filter);
		}
	}
	public ResArrType sync_GetSdcardRes(Context context, DataFilter filter)
	{
		// Only the read holds SDCARD_LOCK. Decoding runs outside it, so a slow decode does not
		// hold up sync_SaveSdcardRes.
		Object data = sync_ReadSdcardData(context, filter);
		return sync_DecodeSdcardRes(context, filter, data);
	}

	//get data out
	///EventBus
	protected abstract int GetSdcardEventId();

	public void asyn_GetSdcardRes(Context context, DataFilter filter, CallbackHolder<ResArrType> holder)
	{
		ThreadExecute(new SdcardRunnable(context, filter, holder));
	}

	protected class SdcardRunnable implements Runnable
	{
		private Context mContext;
		private DataFilter mFilter;
		private CallbackHolder<ResArrType> mHolder;

		public SdcardRunnable(Context context, DataFilter filter, CallbackHolder<ResArrType> holder)
		{
			mContext = context;
			mFilter = filter;
			mHolder = holder;
		}

		@Override
		public void run()
		{
			ResArrType arr = sync_GetSdcardRes(mContext, mFilter);
			if(mHolder != null)
			{
				mHolder.PostMsg(arr);
				//EventBus
				if(mHolder.GetEventFlag())
				{
					int flag = GetSdcardEventId();
					if(flag != 0)EventCenter.sendEvent(flag, arr);
				}
			}
		}
	}

	public void sync_SaveSdcardRes(Context context, ResArrType arr)
	{
		// This shares SDCARD_LOCK with the read, so a save and a read on the same manager never
		// overlap.
		synchronized(SDCARD_LOCK)
		{
			sync_raw_SaveSdcardRes(context, arr);
		}
	}
	protected abstract void sync_raw_SaveSdcardRes(Context context, ResArrType arr);

	//====================================================CLOUD===================================================================

	protected Object sync_ReadCloudCacheData(Context context, DataFilter filter)
	{
		synchronized(CACHE_LOCK)
		{
			return sync_raw_ReadCloudCacheData(context, filter);
		}
	}
	protected abstract Object sync_raw_ReadCloudCacheData(Context context, DataFilter filter);

	protected abstract Object sync_raw_ReadCloudData(Context context, DataFilter filter);

	protected void sync_WriteCloudData(Context context, DataFilter filter, Object data)
	{
		synchronized(CACHE_LOCK)
		{
			sync_raw_WriteCloudData(context, filter, data);
			// The stamp is set under CACHE_LOCK together with the write, so CacheInvalidate never
			// sees the new time paired with the old cache.
			mCacheTime = System.currentTimeMillis();
		}
	}
	protected abstract void sync_raw_WriteCloudData(Context context, DataFilter filter, Object data);

	protected abstract ResArrType sync_DecodeCloudRes(Context context, DataFilter filter, Object data);

	//获取云端数据
	public ResArrType sync_GetCloudRes(Context context, DataFilter filter, boolean justSave)
	{
		// Fetch, cache write and decode run as one step per manager. The cache is written before
		// decoding, and with justSave the decode is skipped and null is returned.
		synchronized(CLOUD_LOCK)
		{
			Object data = sync_raw_ReadCloudData(context, filter);
			sync_WriteCloudData(context, filter, data);
			return (justSave) ? null : sync_DecodeCloudRes(context, filter, data);
		}
	}

	//获取云端缓存数据
	public ResArrType sync_GetCloudCacheRes(Context context, DataFilter filter)
	{
		Object data = sync_ReadCloudCacheData(context, filter);
		return sync_DecodeCloudRes(context, filter, data);
	}

	///EventBus
	protected abstract int GetCloudEventId();

	protected long GetUpdateInterval()
	{
		// 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. Subclasses may override this.
		return 30 * 60 * 1000;
	}

	protected boolean CacheInvalidate()
	{
		synchronized(CACHE_LOCK)
		{
			long temp = System.currentTimeMillis() - mCacheTime;
			// A negative value means the clock went back past the stamp. Example: a write 10 min
			// ago gives 600,000, which is fresh; after 31 min it gives 1,860,000 > 1,800,000,
			// which is stale; exactly 30 min is still fresh.
			return (temp < 0 || temp > GetUpdateInterval());
		}
	}

	public void Invalidate()
	{
		// The next CacheInvalidate returns true, so the next ac or ar call fetches from the cloud.
		mCacheTime = 0;
	}

	//同步获取云端数据 缓存处理
	public ResArrType sync_ac_GetCloudRes(Context context, DataFilter filter, boolean justSave)
	{
		// sync_GetCloudRes takes CLOUD_LOCK again. Java monitors are reentrant, so this does not
		// deadlock, and the freshness check and the fetch stay one atomic step.
		synchronized(CLOUD_LOCK)
		{
			if(CacheInvalidate())
			{
				return sync_GetCloudRes(context, filter, justSave);
			}
			else
			{
				// On a fresh cache no network read happens; with justSave nothing is decoded.
				return (justSave) ? null : sync_GetCloudCacheRes(context, filter);
			}
		}
	}

	protected class CloudRunnable implements Runnable
	{
		private Context mContext;
		private DataFilter mFilter;
		private boolean mJustSave;
		private CallbackHolder<ResArrType> mHolder;

		public CloudRunnable(Context context, DataFilter filter, boolean justSave, CallbackHolder<ResArrType> holder)
		{
			mContext = context;
			mFilter = filter;
			mJustSave = justSave;
			mHolder = holder;
		}

		@Override
		public void run()
		{
			ResArrType arr = sync_ac_GetCloudRes(mContext, mFilter, mJustSave);
			// Unlike the local and sdcard runnables, a null result is neither posted nor
			// broadcast. Here that includes every justSave run, since the base fetch returns null
			// then.
			if(mHolder != null && arr != null)
			{
				mHolder.PostMsg(arr);
				//EventBus
				if(mHolder.GetEventFlag())
				{
					int flag = GetCloudEventId();
					if(flag != 0)EventCenter.sendEvent(flag, arr);
				}
			}
		}
	}

	//异步获取云端数据 缓存处理
	public void asyn_ac_GetCloudRes(Context context, DataFilter filter, boolean justSave, CallbackHolder<ResArrType> holder)
	{
		ThreadExecute(new CloudRunnable(context, filter, justSave, holder));
	}

	//获取缓存数据 异步更新缓存 回调 通知 方式
	public ResArrType sync_ar_GetCloudCacheRes(Context context, DataFilter filter, CallbackHolder<ResArrType> holder)
	{
		// Staleness is checked before the cache is read, and the cached array is returned at once
		// even when stale; any refresh runs in the background.
		boolean update = CacheInvalidate();
		ResArrType arr = sync_GetCloudCacheRes(context, filter);
		if(update)
		{
			if(holder == null)
			{
				// With no holder, the refresh only saves to the cache and decodes nothing.
				asyn_ac_GetCloudRes(context, filter, true, null);
			}
			else
			{
				// The worker checks the cache age again, so if another refresh has finished first,
				// the holder gets the decoded cache rather than a second fetch.
				asyn_ac_GetCloudRes(context, filter, false, holder);
			}
		}
		return arr;
	}

	//获取缓存数据 异步更新缓存(只保存, 不回调)
	public ResArrType sync_ar_GetCloudCacheRes(Context context, DataFilter filter)
	{
		// With no holder, a stale cache leads to a save-only refresh.
		return sync_ar_GetCloudCacheRes(context, filter, null);
	}
}
