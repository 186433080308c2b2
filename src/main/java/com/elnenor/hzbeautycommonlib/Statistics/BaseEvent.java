package com.elnenor.hzbeautycommonlib.Statistics;

import java.util.HashMap;

/**
 * A statistics event: what it is about (content), the page action, and the request code that
 * tells the receiver which kind of event it is.
 */
public class BaseEvent
{
	/** A page's action: entered or left. */
	public enum Action
	{
		start, end
	}

	/** Extra named values sent with a page event. */
	public static class PagerProperty
	{
		public final HashMap<String, String> m_values = new HashMap<>();

		public PagerProperty put(String key, String value)
		{
			m_values.put(key, value);
			return this;
		}
	}

	protected String content;
	protected Action action;
	protected int requestCode;

	public BaseEvent(int requestCode)
	{
		this.requestCode = requestCode;
	}

	public int getRequestCode()
	{
		return requestCode;
	}
}
