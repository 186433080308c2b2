/*
 * Wraps a callback in a MsgHolder and adds a synchronized flag, off by default, that asks
 * BaseResMgr to also broadcast results through EventCenter.
 */
package com.elnenor.resourcelibs;

import cn.garmevio.holder.IMessageHolder;
import cn.garmevio.holder.MsgHolder;

public class CallbackHolder<T> extends MsgHolder<T>
{
	protected boolean mEventFlag = false;

	public CallbackHolder(IMessageHolder.Callback<T> obj)
	{
		super();
		SetObj(obj);
	}

	public synchronized void SetEventFlag(boolean flag)
	{
		mEventFlag = flag;
	}

	public synchronized boolean GetEventFlag()
	{
		return mEventFlag;
	}
}
