/*
 * Adds link and card shares, most of them with no picture, plus a second set of Sina and Qzone
 * sign-in names on top of ShareHelper. Each method ends in the inherited Share or Authorize with
 * the context given to the constructor.
 */
package com.elnenor.share;

import android.content.Context;

import static cn.garmevio.shareTools.ShareTools.*;

/**
 * ShareHelper under the calls that the settings' share front end (setting.CustomView.ShareHelper)
 * makes: its platform numbers are 1 WeChat moments, 2 WeChat chat, 3 Sina, 4 Qzone, 5 QQ,
 * 6 Instagram, 7 Twitter, 8 the community app.
 */
public class SharePlatform extends ShareHelper
{
	public SharePlatform(Context context)
	{
		super(context);
	}

	public static boolean isLoggedIn(Context context)
	{
		// Hides ShareHelper.isLoggedIn, which asks about Qzone; called through SharePlatform, this
		// one asks about Sina.
		return IsInstalled(context, SINA);
	}

	public static boolean isTokenValid(Context context)
	{
		return IsInstalled(context, QZONE);
	}

	public void login(AuthCallback cb)
	{
		Authorize(SINA, cb);
	}

	public void requestToken(boolean option, AuthCallback cb)
	{
		Authorize(QZONE, cb);
	}

	public void shareWebPage(Object image, String url, String title, String desc, boolean friend, ShareCallback cb)
	{
		Share(friend ? WECHAT : WECHAT_MOMENTS, title, desc, image, url, cb);
	}

	public void shareLink(String url, boolean friend, ShareCallback cb)
	{
		// Only the link goes to Send, with no picture, title or text; friend true means a WeChat
		// chat.
		Share(friend ? WECHAT : WECHAT_MOMENTS, null, null, null, url, cb);
	}

	public void shareImageText(Object image, String text, ShareCallback cb)
	{
		Share(SINA, null, text, image, null, cb);
	}

	public void shareTextLink(String url, ShareCallback cb)
	{
		Share(SINA, null, null, null, url, cb);
	}

	public void shareCard(String summary, Object image, String title, String url, ShareCallback cb)
	{
		Share(QZONE, title, summary, image, url, cb);
	}

	public void shareLinkObject(Object url, ShareCallback cb)
	{
		// Takes any object and sends its toString as the link; a null url stays null instead of
		// throwing.
		Share(QZONE, null, null, null, url != null ? url.toString() : null, cb);
	}

	public void shareArticle(String title, String summary, Object image, String url, ShareCallback cb)
	{
		Share(QQ, title, summary, image, url, cb);
	}

	public void sendLink(String url, ShareCallback cb)
	{
		Share(QQ, null, null, null, url, cb);
	}

	public void shareBareLink(Object url)
	{
		// Instagram gets only the link text, and with no callback its result is dropped.
		Share(INSTAGRAM, null, null, null, url != null ? url.toString() : null, null);
	}

	public void shareLinkWithContent(String url, String content)
	{
		Share(TWITTER, null, content, null, url, null);
	}

	public void shareText(String image, String text, ShareCallback cb)
	{
		Share(CIRCLE, null, text, image, null, cb);
	}
}
