/*
 * Wraps one ShareHelper per instance and turns the page listeners into ShareHelper callbacks:
 * Result adapts a SendCompletedListener to a ShareCallback, and Auth adapts a BindCompleteListener
 * to an AuthCallback. Pages may share one instance through instance(context), which builds a new
 * one whenever a different context is passed. The binding checks ask the share library directly
 * whether the app is installed.
 */
package com.elnenor.share;

import android.content.Context;
import android.content.Intent;

import static cn.garmevio.shareTools.ShareTools.*;

/**
 * The share calls as the settings, content and unlock pages make them: pictures, texts and links to
 * each platform through ShareHelper, the result told to a SendCompletedListener (0 sent, 1
 * cancelled, 2 failed), binding Sina or Qzone told to a BindCompleteListener.
 */
public class ShareTools
{
	public interface SendCompletedListener
	{
		void result(int code);
	}

	public interface BindCompleteListener
	{
		void success();

		void fail();
	}

	/**
	 * Shared by all callers of instance; only the instance for the last context passed is kept.
	 */
	private static ShareTools sInstance;
	private final ShareHelper mHelper;

	/** The ShareTools of this context, made again when the context changes. */
	public static synchronized ShareTools instance(Context context)
	{
		// Contexts are compared by identity, so passing another Activity drops the old instance
		// and its helper, and a later caller with the first context gets a new one again.
		if(sInstance == null || sInstance.mHelper.mContext != context)
		{
			sInstance = new ShareTools(context);
		}
		return sInstance;
	}

	public ShareTools(Context context)
	{
		mHelper = new ShareHelper(context);
	}

	public static void initBlogConfig()
	{
		ShareHelper.init();
	}

	public static boolean checkSinaBindingStatus(Context context)
	{
		// Written with the full name because this class's own name, ShareTools, hides the library
		// class of the same name.
		return cn.garmevio.shareTools.ShareTools.IsInstalled(context, SINA);
	}

	public static boolean checkQzoneBindingStatus(Context context)
	{
		return cn.garmevio.shareTools.ShareTools.IsInstalled(context, QZONE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void bindSina(BindCompleteListener l)
	{
		mHelper.Authorize(SINA, Auth(l));
	}

	public void bindQzone(boolean option, BindCompleteListener l)
	{
		// option is not read; only the Qzone install check decides.
		mHelper.Authorize(QZONE, Auth(l));
	}

	public void sendToSina(String pic, String text, SendCompletedListener l)
	{
		mHelper.Share(SINA, null, text, pic, null, Result(l));
	}

	public void sendToSina(String pic, SendCompletedListener l)
	{
		mHelper.Share(SINA, null, null, pic, null, Result(l));
	}

	public void sendToQzone(String pic, SendCompletedListener l)
	{
		mHelper.Share(QZONE, null, null, pic, null, Result(l));
	}

	public void sendToQQ(String pic, SendCompletedListener l)
	{
		mHelper.Share(QQ, null, null, pic, null, Result(l));
	}

	public void sendToWeiXin(String pic, boolean friend, SendCompletedListener l)
	{
		mHelper.Share(friend ? WECHAT : WECHAT_MOMENTS, null, null, pic, null, Result(l));
	}

	public void sendToCircle(String pic, String text, SendCompletedListener l)
	{
		mHelper.Share(CIRCLE, null, text, pic, null, Result(l));
	}

	public void sendToInstagram(String pic)
	{
		mHelper.Share(INSTAGRAM, null, null, pic, null, null);
	}

	public void sendToTwitter(String pic, String text)
	{
		mHelper.Share(TWITTER, null, text, pic, null, null);
	}

	public void sendUrlToQQ(String title, String summary, String image, String url, SendCompletedListener l)
	{
		mHelper.Share(QQ, title, summary, image, url, Result(l));
	}

	public void sendUrlToQzone(String summary, String image, String title, String url, SendCompletedListener l)
	{
		mHelper.Share(QZONE, title, summary, image, url, Result(l));
	}

	/** A web page to WeChat; thumb is a Bitmap, a file path or a drawable id. */
	public void sendUrlToWeiXin(Object thumb, String url, String title, String desc, boolean friend, SendCompletedListener l)
	{
		mHelper.Share(friend ? WECHAT : WECHAT_MOMENTS, title, desc, thumb, url, Result(l));
	}

	private static ShareHelper.ShareCallback Result(final SendCompletedListener l)
	{
		// A null listener stays null, so Share skips the callback; otherwise the code passes on
		// unchanged, for example 2 when the app is missing.
		return l == null ? null : new ShareHelper.ShareCallback()
		{
			@Override
			public void onResult(int code)
			{
				l.result(code);
			}
		};
	}

	private static ShareHelper.AuthCallback Auth(final BindCompleteListener l)
	{
		// Always returns a callback, so Authorize runs its install check even when l is null; the
		// null check moves into each method, and in that case nothing is reported.
		return new ShareHelper.AuthCallback()
		{
			@Override
			public void onSuccess()
			{
				if(l != null) l.success();
			}

			@Override
			public void fail()
			{
				if(l != null) l.fail();
			}
		};
	}
}
