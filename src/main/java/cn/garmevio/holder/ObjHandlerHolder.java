package cn.garmevio.holder;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler that holds one object (a callback) for the work it posts.
 */
public class ObjHandlerHolder<T> extends Handler
{
	protected volatile T mObj;

	public ObjHandlerHolder(T obj)
	{
		super(Looper.getMainLooper());
		mObj = obj;
	}

	public T GetObj()
	{
		return mObj;
	}
}
