/*
 * Parses the key=value params of a page's share link into a ShareStage and runs it at once. Every
 * other callback of ProtocolHandler.Callback is empty here, so those links do nothing to the page.
 */
package com.elnenor.album;

import android.content.Context;

import com.elnenor.account.util.ProtocolHandler;

import java.net.URLDecoder;

/**
 * The app links of WebViewPage's web pages. A share link (camhomme://share?shareplatform=..&
 * sharetitle=..&sharetxt=..&shareimg=..&sharelink=..) shares the page's content through the page's
 * share helper.
 */
class AccountCallback implements ProtocolHandler.Callback
{
	/**
	 * ShareSubStage reaches the page's share helper and context through this field.
	 */
	final WebViewPage page;

	AccountCallback(WebViewPage page)
	{
		this.page = page;
	}

	@Override
	public void onShare(Context context, String... params)
	{
		// Keys missing from the link stay as empty strings, not null, so ShareSubStage's
		// concatenation of title, image and link never produces "null" text.
		String platform = "", title = "", content = "", imageUrl = "", url = "";
		for(String param : params)
		{
			// The limit of 2 keeps any later "=" inside the value: "sharelink=a?b=c" gives key
			// "sharelink" and value "a?b=c". A param with no "=" is skipped, unknown keys fall
			// through the switch, and a repeated key keeps its last value.
			String[] kv = param.split("=", 2);
			if(kv.length != 2)
			{
				continue;
			}
			// Turns "+" into a space and decodes %XX escapes with the platform's default charset;
			// a malformed escape throws IllegalArgumentException out of this method.
			String value = URLDecoder.decode(kv[1]);
			switch(kv[0])
			{
				case "shareplatform":
					platform = value;
					break;
				case "sharetitle":
					title = value;
					break;
				case "sharetxt":
					content = value;
					break;
				case "shareimg":
					imageUrl = value;
					break;
				case "sharelink":
					url = value;
					break;
			}
		}
		// ShareStage takes content before title and url before imageUrl, which is not the order
		// the keys are parsed in.
		new ShareStage(this, platform, content, title, url, imageUrl).run();
	}

	@Override
	public void onLogin(Context context, String... params)
	{
	}

	@Override
	public void onLogout(Context context, String... params)
	{
	}

	@Override
	public void onNotify(Context context, String... params)
	{
	}

	@Override
	public void onAction(Context context, String... params)
	{
	}

	@Override
	public void onResult(Context context, int requestCode, String... params)
	{
	}

	@Override
	public void onRefresh(Context context, String... params)
	{
	}

	@Override
	public void onBind(Context context, String... params)
	{
	}

	@Override
	public void onUpdate(Context context, String... params)
	{
	}

	@Override
	public void onPay(Context context, String... params)
	{
	}

	@Override
	public void onOpenPage(Context context, String... params)
	{
	}
}
