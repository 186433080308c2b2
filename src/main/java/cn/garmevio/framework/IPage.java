package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * The view of one site. The host activity calls SetData once after making it, onBack for the back
 * key, onPageResult when a site above it closes, and the lifecycle methods while it is open.
 */
public abstract class IPage extends FrameLayout
{
	protected BaseSite m_site;

	public IPage(Context context, BaseSite site)
	{
		super(context);
		m_site = site;
	}

	public IPage(Context context)
	{
		this(context, null);
	}

	public BaseSite GetSite()
	{
		return m_site;
	}

	/** Called once after the page is made, with the params the site was opened with. */
	public abstract void SetData(HashMap<String, Object> params);

	/** The back key while this page is on top. */
	public abstract void onBack();

	/** The page comes back on top: the site with id siteID above it closed with params (before onPageResult). */
	public void onBackResult(int siteID, HashMap<String, Object> params)
	{
	}

	/** The site with id siteID above this page closed and handed back params. */
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
	}

	/** A key the activity received while this page is on top; true when handled. */
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	/** An activity result while this page is on top; true when handled. */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	public void onRestart()
	{
	}

	/** The page is taken out of the framework for good. */
	public void onClose()
	{
	}

	public void onDestroy()
	{
	}
}
