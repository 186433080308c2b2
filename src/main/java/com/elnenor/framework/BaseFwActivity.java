/*
 * Hosts a MyFramework inside a framework activity and passes the activity's events to it. InitData
 * builds the framework over the page container, restores its saved site list, then reads the
 * activity's own site from the intent. The SITE_ methods forward to the framework's moves, and a
 * back that finds nothing left below the top falls to onLastSiteBack, which asks mSite or finishes
 * the activity. Keys, back presses and activity results go to the top page first, and lifecycle
 * calls go to the framework, which passes them on to the top page only.
 */
package com.elnenor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.permission.IPermission;

import java.util.HashMap;

/**
 * A framework activity that shows sites (see MyFramework). Its own BaseActivitySite comes from the
 * starting intent (BaseActivitySite.setClass). Keys, results and the lifecycle go to the top page.
 */
public abstract class BaseFwActivity<T extends BaseActivitySite> extends BaseFrameworkActivity
{
	/** The answer to requestPermissions. */
	public interface PermissionCallback
	{
		/**
		 * Called with the activity and the arrays that the permission factory hands back through
		 * IPermission.OnResult.
		 */
		void OnResult(Activity activity, String[] permissions, int[] grantResults);
	}

	/**
	 * The activity's own site, or null when none could be read; onLastSiteBack uses it to decide
	 * what the last back does.
	 */
	protected T mSite;
	/**
	 * Made in InitData; the lifecycle overrides check it for null, but the SITE_ methods use it
	 * without a check and so need InitData to have run first.
	 */
	protected MyFramework mFramework;

	@SuppressWarnings("unchecked")
	@Override
	protected void InitData(Bundle savedInstanceState)
	{
		super.InitData(savedInstanceState);
		// The framework must exist before onRestoreSites, which rebuilds the saved sites without
		// pages and does nothing when sites are already held.
		mFramework = new MyFramework(this, mPageFr);
		mFramework.onRestoreSites(savedInstanceState);
		try
		{
			// The cast to T is unchecked; if reading the site raises ClassCastException, mSite
			// stays null and the last back finishes the activity instead.
			mSite = (T)BaseActivitySite.fromIntent(getIntent());
		}
		catch(ClassCastException e)
		{
			mSite = null;
		}
	}

	public T getActivitySite()
	{
		return mSite;
	}

	public MyFramework getFramework()
	{
		return mFramework;
	}

	public IPage GetTopPage()
	{
		return mFramework == null ? null : mFramework.GetTopPageView();
	}

	public void AddTopView(View view, FrameLayout.LayoutParams lp)
	{
		// mTopFr is a different container from mPageFr, which the framework was given, so views
		// added here are never counted or removed as pages.
		mTopFr.addView(view, lp);
	}

	public void RemoveTopView(View view)
	{
		mTopFr.removeView(view);
	}

	// ---------------------------------------------------------------- site moves

	public void SITE_Open(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type)
	{
		SITE_Open(context, false, site_class, params, anim_type);
	}

	public void SITE_Open(Context context, boolean clear, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type)
	{
		mFramework.Open(context, clear, site_class, params, anim_type);
	}

	public void SITE_Open(Context context, boolean clear, Class<? extends BaseSite> site_class, HashMap<String, Object> params, AnimatorHolder anim_data)
	{
		mFramework.Open(context, clear, site_class, params, anim_data);
	}

	public void SITE_Popup(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type)
	{
		mFramework.Popup(context, site_class, params, anim_type);
	}

	public void SITE_Back(Context context, HashMap<String, Object> params, int anim_type)
	{
		SITE_BackTo(context, null, params, anim_type);
	}

	/** Back to the open site of site_class (null: the one below the top); with none left, the activity's own back. */
	public void SITE_BackTo(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type)
	{
		// BackTo returns false when the top site is the only one open, or nothing is open, so that
		// case goes to onLastSiteBack instead.
		if(!mFramework.BackTo(site_class, params, anim_type))
		{
			onLastSiteBack();
		}
	}

	public void SITE_BackTo(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, AnimatorHolder anim_data)
	{
		if(!mFramework.BackTo(site_class, params, anim_data))
		{
			onLastSiteBack();
		}
	}

	public void SITE_ClosePopup(Context context, HashMap<String, Object> params, int anim_type)
	{
		// An index below 1 means only layer 0 is open, or nothing is, so closing a popup becomes a
		// plain back, which may end in onLastSiteBack.
		if(mFramework.GetCurrentIndex() < 1)
		{
			SITE_Back(context, params, anim_type);
		}
		else
		{
			mFramework.ClosePopup(params, anim_type);
		}
	}

	public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type)
	{
		SITE_OpenAndClosePopup(context, false, site_class, params, anim_type);
	}

	/** Closes the top popup layer without results, then opens site_class. */
	public void SITE_OpenAndClosePopup(Context context, boolean clear, Class<? extends BaseSite> site_class, HashMap<String, Object> params, int anim_type)
	{
		// The popup layer closes with null params and no animation, so the page beneath gets an
		// empty result before site_class opens on the layer now on top.
		if(mFramework.GetCurrentIndex() > 0)
		{
			mFramework.ClosePopup(null, 0);
		}
		mFramework.Open(context, clear, site_class, params, anim_type);
	}

	/** Nothing is open below the top: the activity's site decides, else the activity closes. */
	protected void onLastSiteBack()
	{
		if(mSite != null)
		{
			mSite.onBack(this);
		}
		else
		{
			finish();
		}
	}

	// ---------------------------------------------------------------- permissions

	public void requestPermissions(String[] permissions, final PermissionCallback callback)
	{
		// Both tip dialogs are answered at once: the permission tip goes on with the request and
		// the settings tip is cancelled, so no extra dialog shows from here.
		mPermissionFactory.RequestPermissions(this, permissions, new IPermission()
		{
			@Override
			public void OnResult(Activity activity, String[] permissions, int[] grantResults)
			{
				// With a null callback the result is dropped.
				if(callback != null) callback.OnResult(activity, permissions, grantResults);
			}

			@Override
			public void ShowPermissionTipDialog(Activity activity, String[] permissions, IOk ok)
			{
				ok.Ok();
			}

			@Override
			public void ShowSettingTipDialog(Activity activity, String[] permissions, ICancelOk ok)
			{
				ok.Cancel();
			}
		});
	}

	// ---------------------------------------------------------------- to the top page

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The top page sees the key first and can consume it.
		IPage top = GetTopPage();
		if(top != null && top.onActivityKeyDown(keyCode, event)) return true;
		// Back is only tracked on key-down; the page's onBack runs on the matching key-up, and
		// only if the press was tracked and not cancelled.
		if(keyCode == KeyEvent.KEYCODE_BACK && top != null)
		{
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		IPage top = GetTopPage();
		if(top != null && top.onActivityKeyUp(keyCode, event)) return true;
		if(keyCode == KeyEvent.KEYCODE_BACK && top != null && event.isTracking() && !event.isCanceled())
		{
			top.onBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		// With no page at all, back goes straight to onLastSiteBack; otherwise the top page alone
		// decides.
		IPage top = GetTopPage();
		if(top != null)
		{
			top.onBack();
		}
		else
		{
			onLastSiteBack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		IPage top = GetTopPage();
		// The top page gets the result after the activity's own handling in super.
		if(top != null) top.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resume, start and restart reach the framework after super, while pause, stop and destroy
		// reach it before super, so pages start after the activity and stop before it.
		if(mFramework != null) mFramework.onResume();
	}

	@Override
	protected void onPause()
	{
		if(mFramework != null) mFramework.onPause();
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(mFramework != null) mFramework.onStart();
	}

	@Override
	protected void onStop()
	{
		if(mFramework != null) mFramework.onStop();
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if(mFramework != null) mFramework.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(mFramework != null) mFramework.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		if(mFramework != null) mFramework.onDestroy();
		super.onDestroy();
	}
}
