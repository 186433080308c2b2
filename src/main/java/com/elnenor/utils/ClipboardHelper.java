package com.elnenor.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The phone's clipboard: what is on it and clearing it.
 */
public class ClipboardHelper
{
	private final ClipboardManager mManager;

	public ClipboardHelper(Context context)
	{
		mManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public boolean hasClip()
	{
		return mManager != null && mManager.hasPrimaryClip();
	}

	public ClipData getClip()
	{
		return mManager == null ? null : mManager.getPrimaryClip();
	}

	/** The MIME type of the clip's first kind, or null. */
	public String getMimeType()
	{
		ClipDescription d = mManager == null ? null : mManager.getPrimaryClipDescription();
		return d == null || d.getMimeTypeCount() == 0 ? null : d.getMimeType(0);
	}

	public void clear()
	{
		if(mManager == null) return;
		if(android.os.Build.VERSION.SDK_INT >= 28)
		{
			mManager.clearPrimaryClip();
		}
		else
		{
			mManager.setPrimaryClip(ClipData.newPlainText("", ""));
		}
	}
}
