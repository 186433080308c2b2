package com.elnenor.resource;

import android.content.Context;

/**
 * The older name of the resource download manager: getInstance() is the one ResourceDownloadMgr.
 */
public class DownloadMgr extends ResourceDownloadMgr
{
	private DownloadMgr(Context context)
	{
		super(context);
	}

	public static ResourceDownloadMgr getInstance()
	{
		return ResourceDownloadMgr.getInstance();
	}
}
