package cn.garmevio.framework;

import java.util.ArrayList;

/**
 * App-wide events by id: every listener added gets every event sent until it is removed.
 */
public class EventCenter
{
	public interface OnEventListener
	{
		void onEvent(int eventId, Object[] params);
	}

	private static final ArrayList<OnEventListener> sListeners = new ArrayList<>();

	public static void addListener(OnEventListener listener)
	{
		addListener(listener, false);
	}

	/** first: the listener hears each event before those added earlier. */
	public static void addListener(OnEventListener listener, boolean first)
	{
		if(listener == null) return;
		synchronized(sListeners)
		{
			if(!sListeners.contains(listener))
			{
				if(first) sListeners.add(0, listener);
				else sListeners.add(listener);
			}
		}
	}

	public static void removeListener(OnEventListener listener)
	{
		synchronized(sListeners)
		{
			sListeners.remove(listener);
		}
	}

	public static void sendEvent(int eventId, Object... params)
	{
		OnEventListener[] arr;
		synchronized(sListeners)
		{
			arr = sListeners.toArray(new OnEventListener[0]);
		}
		// A copy is walked, so a listener may remove itself while handling the event.
		for(OnEventListener l : arr)
		{
			l.onEvent(eventId, params);
		}
	}
}
