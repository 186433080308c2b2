package cn.garmevio.holder;

import android.os.Handler;
import android.os.Looper;

/**
 * PostMsg runs the held callback with the value on the main thread; once the callback is cleared
 * (SetObj(null)) later posts are dropped.
 */
public class MsgHolder<T> implements IMessageHolder<T>
{
	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	protected volatile Callback<T> mObj;

	@Override
	public void SetObj(Callback<T> obj)
	{
		mObj = obj;
	}

	@Override
	public Callback<T> GetObj()
	{
		return mObj;
	}

	@Override
	public void PostMsg(final T obj)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Callback<T> cb = mObj;
				if(cb != null) cb.OnHandlerRun(obj);
			}
		});
	}
}
