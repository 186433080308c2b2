package com.elnenor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * The sites' ways to move between pages, under the names each caller uses; each name is one of the
 * framework's moves (MyFramework): open, popup, back, back to a site, close a popup, replace a
 * popup, or close the activity with a result.
 */
public class PageNavigator
{
	/** Opens cls above the current site. */
	public static void openPage(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void openSite(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void open(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void pushSite(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void openNewPage(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void openNew(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Goes back to the open site of cls (the page that opened this one), which gets params as the result. */
	public static void openPageFromRight(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_BackTo(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void launchSite(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site. */
	public static void switchPage(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void openPage(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void openSite(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void jumpTo(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void navigateTo(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void openPageReplace(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void backTo(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls above the current site; clear closes every open site first. */
	public static void backToSite(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Open(context, clear, cls, params, animType);
	}

	/** Opens cls with a custom transition; clear closes every open site first. */
	public static void openPageWithAnim(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, AnimatorHolder anim)
	{
		MyFramework.SITE_Open(context, clear, cls, params, anim);
	}

	/** Pops cls up in a new layer. */
	public static void popup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Popup(context, cls, params, animType);
	}

	/** Pops cls up in a new layer. */
	public static void popupPage(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Popup(context, cls, params, animType);
	}

	/** Pops cls up in a new layer. */
	public static void popupSite(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Popup(context, cls, params, animType);
	}

	/** Pops cls up in a new layer. */
	public static void openPopupPage(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Popup(context, cls, params, animType);
	}

	/** Pops cls up in a new layer. */
	public static void openDialogPage(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Popup(context, cls, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void back(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void backPage(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void goBack(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void onBack(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void closePage(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void backTo(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void goHome(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void openDefault(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site; the page below gets params. */
	public static void start(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_Back(context, params, animType);
	}

	/** Closes the top site with a custom transition; the page below gets params. */
	public static void onBack(Context context, HashMap<String, Object> params, AnimatorHolder anim)
	{
		MyFramework.SITE_Back(context, params, anim);
	}

	/** Closes the sites above the open site of cls, which gets params. */
	public static void backTo(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_BackTo(context, cls, params, animType);
	}

	/** Closes the sites above the open site of cls, which gets params. */
	public static void backToSite(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_BackTo(context, cls, params, animType);
	}

	/** Closes the top popup layer; the page below gets params. */
	public static void closePopup(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_ClosePopup(context, params, animType);
	}

	/** Closes the top popup layer; the page below gets params. */
	public static void openMain(Context context, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_ClosePopup(context, params, animType);
	}

	/** Closes the top popup layer and opens cls. */
	public static void replaceSite(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_OpenAndClosePopup(context, cls, params, animType);
	}

	/** Closes the top popup layer and opens cls. */
	public static void openAndClear(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_OpenAndClosePopup(context, cls, params, animType);
	}

	/** Goes back to the open site of backCls, then opens openCls above it. */
	public static void backToSiteAndOpen(Context context, Class<? extends BaseSite> backCls, Class<? extends BaseSite> openCls, HashMap<String, Object> params, int animType)
	{
		MyFramework.SITE_BackAndOpen(context, backCls, openCls, params, animType);
	}

	/** The page on top of the context's framework activity, or null. */
	public static IPage getCurrentPage(Context context)
	{
		return MyFramework.GetTopPage(context);
	}

	/** The page on top of the context's framework activity, or null. */
	public static IPage currentPage(Context context)
	{
		return MyFramework.GetTopPage(context);
	}

	/** The page on top of the context's framework activity, or null. */
	public static IPage getTopPage(Context context)
	{
		return MyFramework.GetTopPage(context);
	}

	/** The activity of context (the app's current one for a non-activity context). */
	public static Activity getActivity(Context context)
	{
		return activityOf(context);
	}

	/** The activity of context (the app's current one for a non-activity context). */
	public static Activity getCurrentActivity(Context context)
	{
		return activityOf(context);
	}

	/** The activity of context (the app's current one for a non-activity context). */
	public static Activity getTopActivity(Context context)
	{
		return activityOf(context);
	}

	/** The activity of context (the app's current one for a non-activity context). */
	public static Activity getContentView(Context context)
	{
		return activityOf(context);
	}

	/** The activity of context (the app's current one for a non-activity context). */
	public static Activity getRootView(Context context)
	{
		return activityOf(context);
	}

	/** The activity of context (the app's current one for a non-activity context). */
	public static Activity getCurrentPageView(Context context)
	{
		return activityOf(context);
	}

	/** Closes the activity of context with a result. */
	public static void finishWithResult(Context context, int resultCode, Intent data)
	{
		Activity a = activityOf(context);
		if(a != null)
		{
			a.setResult(resultCode, data);
			a.finish();
		}
	}

	/** Closes the activity of context with a result. */
	public static void closeWithResult(Context context, int resultCode, Intent data)
	{
		Activity a = activityOf(context);
		if(a != null)
		{
			a.setResult(resultCode, data);
			a.finish();
		}
	}

	/** Closes the activity of context with a result. */
	public static void goBack(Context context, int resultCode, Intent data)
	{
		Activity a = activityOf(context);
		if(a != null)
		{
			a.setResult(resultCode, data);
			a.finish();
		}
	}

	/** Closes the activity of context with a result. */
	public static void navigate(Context context, int resultCode, Intent data)
	{
		Activity a = activityOf(context);
		if(a != null)
		{
			a.setResult(resultCode, data);
			a.finish();
		}
	}

	/** Asks for permissions through the context's framework activity. */
	public static void requestPermissions(Context context, String[] permissions, BaseFwActivity.PermissionCallback callback)
	{
		BaseFwActivity<?> host = MyFramework.GetHost(context);
		if(host != null) host.requestPermissions(permissions, callback);
	}

	/** The activity's window as drawn now, or null. */
	public static Bitmap captureScreen(Context context)
	{
		Activity a = activityOf(context);
		if(a == null) return null;
		View v = a.getWindow().getDecorView();
		if(v.getWidth() <= 0 || v.getHeight() <= 0) return null;
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	private static Activity activityOf(Context context)
	{
		Context c = context;
		while(c instanceof ContextWrapper && !(c instanceof Activity))
		{
			c = ((ContextWrapper)c).getBaseContext();
		}
		return c instanceof Activity ? (Activity)c : AppHolder.getInstance().getActivity();
	}
}
