/*
 * Keeps an in-memory copy of each source's result on top of BaseResMgr. Local, sdcard and
 * cloud-cache reads return the held array unless it is null or GetResArrSize reports it empty; in
 * that case they load through the base class and keep the result. A cloud fetch also posts the old
 * and new cloud arrays to sync_ui_CloudResChange on the main thread, then replaces the held array
 * there.
 */
package com.elnenor.resourcelibs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class MemCache4UISyncBaseResMgr<ResType, ResArrType> extends BaseResMgr<ResType, ResArrType>
{
	/**
	 * One main-thread handler is shared by all instances; it is built with an explicit Looper, so
	 * class loading on any thread can create it.
	 */
	public final static Handler sUiHandler = new Handler(Looper.getMainLooper());

	public final Object LOCAL_MEM_LOCK = new Object();
	public final Object SDCARD_MEM_LOCK = new Object();
	public final Object CLOUD_MEM_LOCK = new Object();

	protected ResArrType mLocalResArr;
	protected ResArrType mSdcardResArr;
	protected ResArrType mCloudResArr;

	//====================================================LOACL===================================================================

	//有内存缓, 则直接用之
	@Override
	public ResArrType sync_GetLocalRes(Context context, DataFilter filter)
	{
		synchronized(LOCAL_MEM_LOCK)
		{
			// An empty result is not kept: a size of 0 triggers the read again on the next call.
			// Once an array is held, the filter is ignored, so a different filter still gets the
			// first array.
			if(mLocalResArr == null || GetResArrSize(mLocalResArr) <= 0)mLocalResArr = super.sync_GetLocalRes(context, filter);
			return mLocalResArr;
		}
	}

	//====================================================SDCARD===================================================================

	//有内存缓, 则直接用之
	@Override
	public ResArrType sync_GetSdcardRes(Context context, DataFilter filter)
	{
		synchronized(SDCARD_MEM_LOCK)
		{
			if(mSdcardResArr == null || GetResArrSize(mSdcardResArr) <= 0)mSdcardResArr = super.sync_GetSdcardRes(context, filter);
			return mSdcardResArr;
		}
	}

	//====================================================CLOUD===================================================================

	//将云端拉取的结果, 与sdcard中的比较, 并写入更新到sdcard中 (例如可以在其中检测, 并下载热点资源)
	//注意: 需要在不同步进行, 且避免上层重新拉取sdcard数据(否则会造成整个流程中sdcard的读取超过一次), 需要处理好保证此方法与初始化那次拉取不能在同一时间加载(需要同步措施)
	protected void sync_last_GetCloudRes(Context context, DataFilter filter, boolean justSave, ResArrType result)
	{
	}

	protected abstract void sync_ui_CloudResChange(ResArrType arr1, ResArrType arr2);

	//比较本地与云端数据, 将差异结果发送出去(在UI线程中), 并更新内存中的云端数据
	@Override
	public ResArrType sync_GetCloudRes(Context context, DataFilter filter, boolean justSave)
	{
		synchronized(CLOUD_LOCK)
		{
			// The hook below runs on the calling thread with the new result, which is null under
			// justSave.
			final ResArrType arr2 = super.sync_GetCloudRes(context, filter, justSave);
			sync_last_GetCloudRes(context, filter, justSave, arr2);
			synchronized(CLOUD_MEM_LOCK)
			{
				// With justSave the held array is left alone, so cache reads keep serving it even
				// though the stored cache was updated.
				if(!justSave)
				{
					// The old array is captured before posting, so the UI callback compares
					// against what was held at fetch time. Until the main thread swaps in arr2,
					// sync_GetCloudCacheRes still returns the old array.
					final ResArrType arr1 = mCloudResArr;
					sUiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							synchronized(CLOUD_MEM_LOCK)
							{
								sync_ui_CloudResChange(arr1, arr2);
								mCloudResArr = arr2;
							}
						}
					});
				}
			}
			return arr2;
		}
	}

	//有内存缓, 则直接用之
	@Override
	public ResArrType sync_GetCloudCacheRes(Context context, DataFilter filter)
	{
		synchronized(CLOUD_MEM_LOCK)
		{
			// The refill goes through the base cache read, not a cloud fetch, so no UI change is
			// posted here.
			if(mCloudResArr == null || GetResArrSize(mCloudResArr) <= 0)mCloudResArr = super.sync_GetCloudCacheRes(context, filter);
			return mCloudResArr;
		}
	}
}
