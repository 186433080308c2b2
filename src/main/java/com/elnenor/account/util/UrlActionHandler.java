package com.elnenor.account.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Runs the app's own links from web pages, camhomme://ACTION?k=v&k=v: the action picks the
 * listener method, which gets the query's "k=v" parts as they stand in the link.
 */
public class UrlActionHandler
{
	public interface UrlActionListener
	{
		void onLogin(Context context, String... params);

		void onLogout(Context context, String... params);

		void onNotify(Context context, String... params);

		void onAction(Context context, String... params);

		void onResult(Context context, int requestCode, String... params);

		void onRefresh(Context context, String... params);

		void onBind(Context context, String... params);

		void onUpdate(Context context, String... params);

		void onPay(Context context, String... params);

		void onOpenPage(Context context, String... params);

		void onShare(Context context, String... params);
	}

	/**
	 * False when the link is not a camhomme:// link or names no known action.
	 */
	public static boolean handleScheme(Context context, String url, UrlActionListener listener)
	{
		if(TextUtils.isEmpty(url) || listener == null || !url.toLowerCase(Locale.ENGLISH).startsWith("camhomme://"))
		{
			return false;
		}
		String rest = url.substring("camhomme://".length());
		int q = rest.indexOf('?');
		String action = (q >= 0 ? rest.substring(0, q) : rest).toLowerCase(Locale.ENGLISH);
		if(action.endsWith("/"))
		{
			// Only one slash is removed, so "login//" becomes "login/", matches no case and
			// returns false.
			action = action.substring(0, action.length() - 1);
		}
		ArrayList<String> parts = new ArrayList<>();
		if(q >= 0)
		{
			for(String part : rest.substring(q + 1).split("&"))
			{
				// "a=1&&b=2" splits into "a=1", "" and "b=2", and the empty piece is skipped.
				if(part.length() > 0)
				{
					parts.add(part);
				}
			}
		}
		String[] params = parts.toArray(new String[0]);
		// Any action not listed falls through to return false without calling the listener.
		switch(action)
		{
			case "login":
				listener.onLogin(context, params);
				return true;
			case "logout":
				listener.onLogout(context, params);
				return true;
			case "notify":
				listener.onNotify(context, params);
				return true;
			case "action":
				listener.onAction(context, params);
				return true;
			case "result":
				listener.onResult(context, requestCode(params), params);
				return true;
			case "refresh":
				listener.onRefresh(context, params);
				return true;
			case "bind":
				listener.onBind(context, params);
				return true;
			case "update":
				listener.onUpdate(context, params);
				return true;
			case "pay":
				listener.onPay(context, params);
				return true;
			case "openpage":
				listener.onOpenPage(context, params);
				return true;
			case "share":
				listener.onShare(context, params);
				return true;
		}
		return false;
	}

	/**
	 * The "code" part of a result link, 0 without one.
	 */
	private static int requestCode(String[] params)
	{
		for(String part : params)
		{
			// Only the first "code=" part is read, and later ones are ignored.
			if(part.startsWith("code="))
			{
				try
				{
					// The value is decoded before parsing. A value that is not an int, such as
					// "abc", yields 0 instead of throwing.
					return Integer.parseInt(Uri.decode(part.substring(5)));
				}
				catch(NumberFormatException e)
				{
					return 0;
				}
			}
		}
		return 0;
	}
}
