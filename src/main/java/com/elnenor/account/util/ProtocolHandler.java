package com.elnenor.account.util;

import android.content.Context;

/**
 * The app's own links under the name the web pages use; UrlActionHandler runs them.
 */
public class ProtocolHandler
{
	public interface Callback extends UrlActionHandler.UrlActionListener
	{
	}

	public static boolean handle(Context context, String url, Callback callback)
	{
		return UrlActionHandler.handleScheme(context, url, callback);
	}
}
