/*
 * Keeps a stack of layers of sites and shows their pages in one FrameLayout, making each site by
 * its no-argument constructor and adding the page it makes as a full-size child. Open, Popup,
 * BackTo and ClosePopup change the layers; then show or returnTo sets which pages are visible,
 * runs the simple animation and sends onResume to the new top while the activity is resumed. The
 * AnimatorHolder variants keep removed sites aside and take their pages out only when the custom
 * transition ends. Saved state holds just class names and layer sizes: onRestoreSites rebuilds
 * sites without pages, and onCreate makes the missing pages.
 */
package com.elnenor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The open sites of one framework activity, in layers: layer 0 holds the sites opened one after
 * another; a popup starts a new layer above. Only the top site's page gets the keys and the
 * lifecycle; a site that closes hands its params to the page that comes back on top
 * (onPageResult). The static SITE_ methods find the framework activity of a context and act on it.
 *
 * Animation types (bits): 1 slides the page in from the right, 2 from the bottom, 8 fades it in,
 * 16 slides it in from the left; 0 shows it at once.
 */
public class MyFramework
{
	private static final String KEY_SITES = "framework_sites";
	private static final String KEY_LAYERS = "framework_layer_sizes";

	private final Activity m_activity;
	private final FrameLayout m_container;
	/**
	 * Outer list is the layers from bottom to top, each inner list its sites from bottom to top;
	 * the top site is the last site of the last layer.
	 */
	private final ArrayList<ArrayList<BaseSite>> m_layers = new ArrayList<>();
	/**
	 * Set by onResume and cleared by onPause; moves send onResume or onPause to pages only while
	 * it is true, so no page is resumed while the activity is paused.
	 */
	private boolean m_resumed;

	public MyFramework(Activity activity, FrameLayout container)
	{
		m_activity = activity;
		m_container = container;
	}

	// ---------------------------------------------------------------- the stack

	@SuppressWarnings("unchecked")
	public ArrayList<BaseSite>[] GetSiteList()
	{
		return m_layers.toArray(new ArrayList[0]);
	}

	public int GetCurrentIndex()
	{
		// -1 when nothing is open and 0 when only the base layer is, so any value above 0 means at
		// least one popup layer is open.
		return m_layers.size() - 1;
	}

	public ArrayList<BaseSite> GetCurrentSiteList()
	{
		return m_layers.isEmpty() ? null : m_layers.get(m_layers.size() - 1);
	}

	public BaseSite GetTopSite()
	{
		ArrayList<BaseSite> list = GetCurrentSiteList();
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public IPage GetTopPageView()
	{
		BaseSite site = GetTopSite();
		return site == null ? null : site.m_page;
	}

	/** The open sites, one line per layer, for crash reports. */
	public String GetLog(Context context)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < m_layers.size(); i++)
		{
			sb.append("layer ").append(i).append(':');
			for(BaseSite s : m_layers.get(i))
			{
				sb.append(' ').append(s.getClass().getName());
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- state

	/** Keeps the open sites' classes so that a recreated activity can rebuild them. */
	public void onSaveInstanceState(Bundle out)
	{
		ArrayList<String> names = new ArrayList<>();
		// Example: layers [A, B] and [C] save the names [A, B, C] and the sizes [2, 1]; on restore
		// the sizes split the flat name list again.
		int[] sizes = new int[m_layers.size()];
		for(int i = 0; i < m_layers.size(); i++)
		{
			sizes[i] = m_layers.get(i).size();
			for(BaseSite s : m_layers.get(i)) names.add(s.getClass().getName());
		}
		out.putStringArrayList(KEY_SITES, names);
		out.putIntArray(KEY_LAYERS, sizes);
	}

	/** Rebuilds the sites saved by onSaveInstanceState, without their pages. */
	public void onRestoreSites(Bundle state)
	{
		// Runs only on an empty stack, so restored sites never mix with sites already open.
		if(state == null || !m_layers.isEmpty()) return;
		ArrayList<String> names = state.getStringArrayList(KEY_SITES);
		int[] sizes = state.getIntArray(KEY_LAYERS);
		if(names == null || sizes == null) return;
		int n = 0;
		for(int size : sizes)
		{
			ArrayList<BaseSite> layer = new ArrayList<>();
			// n walks the flat name list across layers and advances even when a class fails to
			// load, so a failed site is skipped without shifting later sites into the wrong layer.
			for(int i = 0; i < size && n < names.size(); i++, n++)
			{
				try
				{
					// Needs a no-argument constructor; each rebuilt site gets an empty param map,
					// since params are not saved.
					BaseSite site = (BaseSite)Class.forName(names.get(n)).getDeclaredConstructor().newInstance();
					site.m_inParams = new HashMap<>();
					layer.add(site);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// A layer whose sites all failed is left out, so fewer layers can come back than were
			// saved.
			if(!layer.isEmpty()) m_layers.add(layer);
		}
	}

	/** Makes the pages of the sites that are held without one and shows the top. */
	public void onCreate(Context context, Bundle savedInstanceState)
	{
		// Only sites held without a page get one, so pages already shown are not made twice.
		for(ArrayList<BaseSite> layer : m_layers)
		{
			for(BaseSite site : layer)
			{
				if(site.m_page == null) attach(context, site);
			}
		}
		refreshVisibility();
		IPage top = GetTopPageView();
		// When the activity is already resumed, the top page would otherwise never get its
		// onResume.
		if(top != null && m_resumed) top.onResume();
	}

	// ---------------------------------------------------------------- lifecycle

	public void onResume()
	{
		m_resumed = true;
		IPage top = GetTopPageView();
		if(top != null) top.onResume();
	}

	public void onPause()
	{
		m_resumed = false;
		IPage top = GetTopPageView();
		if(top != null) top.onPause();
	}

	public void onStart()
	{
		IPage top = GetTopPageView();
		if(top != null) top.onStart();
	}

	public void onStop()
	{
		IPage top = GetTopPageView();
		if(top != null) top.onStop();
	}

	public void onRestart()
	{
		IPage top = GetTopPageView();
		if(top != null) top.onRestart();
	}

	/** Closes every page, top first. */
	public void onDestroy()
	{
		// Pages are gathered from the container first because close clears each site's m_page and
		// removes its view; every page still in the container then gets onDestroy.
		ArrayList<IPage> pages = allPages();
		for(int i = m_layers.size() - 1; i >= 0; i--)
		{
			ArrayList<BaseSite> layer = m_layers.get(i);
			for(int j = layer.size() - 1; j >= 0; j--)
			{
				close(layer.get(j));
			}
		}
		m_layers.clear();
		for(IPage p : pages) p.onDestroy();
	}

	// ---------------------------------------------------------------- moves

	/** Opens a site above the current one; clear closes every open site first. */
	public BaseSite Open(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseSite site = create(cls, params);
		if(site == null) return null;
		// The old top is paused before clear closes it, so it gets onPause before onClose.
		pauseTop();
		if(clear)
		{
			closeAll();
		}
		// After clear, or on the first open, the base layer is made here.
		if(m_layers.isEmpty()) m_layers.add(new ArrayList<BaseSite>());
		GetCurrentSiteList().add(site);
		attach(context, site);
		show(site, animType);
		return site;
	}

	public BaseSite Open(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, AnimatorHolder anim)
	{
		// The old top page is read before the move so the transition can start from it.
		IPage old = GetTopPageView();
		BaseSite site = create(cls, params);
		if(site == null) return null;
		pauseTop();
		ArrayList<BaseSite> closed = new ArrayList<>();
		if(clear)
		{
			// Cleared sites are not closed here; runCustom closes them when the transition ends,
			// so their pages can still take part in it.
			for(ArrayList<BaseSite> layer : m_layers) closed.addAll(layer);
			m_layers.clear();
		}
		if(m_layers.isEmpty()) m_layers.add(new ArrayList<BaseSite>());
		GetCurrentSiteList().add(site);
		attach(context, site);
		runCustom(anim, old, site.m_page, closed);
		return site;
	}

	/** Opens a site in a new layer above the current ones. */
	public BaseSite Popup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseSite site = create(cls, params);
		if(site == null) return null;
		pauseTop();
		ArrayList<BaseSite> layer = new ArrayList<>();
		layer.add(site);
		m_layers.add(layer);
		attach(context, site);
		show(site, animType);
		return site;
	}

	/**
	 * Closes sites from the top down to the nearest open site of class cls (or one extending it),
	 * which gets params. With cls null, or when no such site is open, only the top site closes.
	 * Returns false when nothing is open below the top.
	 */
	public boolean BackTo(Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseSite closing = GetTopSite();
		// Nothing is open, and the caller treats this as the last back.
		if(closing == null) return false;
		int[] target = cls == null ? null : find(cls);
		if(target == null)
		{
			// Without a target only the top site closes, and only when another site stays to come
			// back to.
			if(countSites() < 2) return false;
			removeTop();
		}
		else
		{
			// find never returns the top site, so this loop stops at the target; it crosses layer
			// edges because takeTop drops emptied layers.
			while(true)
			{
				BaseSite top = GetTopSite();
				if(top == null || top == m_layers.get(target[0]).get(target[1])) break;
				removeTop();
			}
		}
		// closing was read before removal, so the page now on top gets the id of the site that was
		// on top, not of every site closed.
		returnTo(closing.m_id, params, animType);
		return true;
	}

	public boolean BackTo(Class<? extends BaseSite> cls, HashMap<String, Object> params, AnimatorHolder anim)
	{
		BaseSite closing = GetTopSite();
		if(closing == null) return false;
		int[] target = cls == null ? null : find(cls);
		// Without a target the one-site case is refused before anything is removed.
		if(target == null && countSites() < 2) return false;
		ArrayList<BaseSite> closed = new ArrayList<>();
		while(true)
		{
			BaseSite top = GetTopSite();
			if(top == null) break;
			if(target != null && top == m_layers.get(target[0]).get(target[1])) break;
			// Sites are taken off without being closed, so their pages stay for the transition;
			// with no target only one site is taken.
			closed.add(takeTop());
			if(target == null) break;
		}
		IPage old = closing.m_page;
		IPage now = GetTopPageView();
		if(now != null)
		{
			// Results reach the new top before the transition starts, not when it ends.
			now.onBackResult(closing.m_id, params);
			now.onPageResult(closing.m_id, params);
		}
		runCustom(anim, old, now, closed);
		return true;
	}

	/** Closes the top layer; on layer 0 this is a plain back. */
	public boolean ClosePopup(HashMap<String, Object> params, int animType)
	{
		// With one layer, or none, there is no popup to close.
		if(m_layers.size() < 2) return BackTo(null, params, animType);
		BaseSite closing = GetTopSite();
		// The whole top layer goes, its sites closed top first, however many were opened in it.
		ArrayList<BaseSite> layer = m_layers.remove(m_layers.size() - 1);
		for(int i = layer.size() - 1; i >= 0; i--) close(layer.get(i));
		returnTo(closing.m_id, params, animType);
		return true;
	}

	// ---------------------------------------------------------------- inner work

	private BaseSite create(Class<? extends BaseSite> cls, HashMap<String, Object> params)
	{
		try
		{
			BaseSite site = cls.getDeclaredConstructor().newInstance();
			site.m_inParams = params != null ? params : new HashMap<String, Object>();
			return site;
		}
		catch(Exception e)
		{
			// Any failure to construct the class becomes this exception, so a site class that
			// cannot be made fails the move at once.
			throw new IllegalArgumentException("cannot open " + cls.getName(), e);
		}
	}

	private void attach(Context context, BaseSite site)
	{
		IPage page = site.MakePage(context);
		site.m_page = page;
		if(page == null) return;
		// Each page fills the container, later pages above earlier ones in view order;
		// refreshVisibility decides which of them shows.
		m_container.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		page.SetData(site.m_inParams);
	}

	private void pauseTop()
	{
		IPage top = GetTopPageView();
		// The m_resumed check keeps a page from being paused twice.
		if(top != null && m_resumed) top.onPause();
	}

	private void show(BaseSite site, int animType)
	{
		refreshVisibility();
		IPage page = site.m_page;
		if(page == null) return;
		Animation a = null;
		// Only the first set bit in the order 1, 2, 16, 8 counts: animType 9 (bits 1 and 8) slides
		// in from the right without fading.
		if((animType & 1) != 0) a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		else if((animType & 2) != 0) a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
		else if((animType & 16) != 0) a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		else if((animType & 8) != 0) a = new AlphaAnimation(0f, 1f);
		if(a != null)
		{
			a.setDuration(300);
			page.startAnimation(a);
		}
		// A site is resumed only if it is the top site and the activity is resumed.
		if(m_resumed && GetTopSite() == site) page.onResume();
	}

	private void returnTo(int closedId, HashMap<String, Object> params, int animType)
	{
		refreshVisibility();
		IPage now = GetTopPageView();
		if(now == null) return;
		// onBackResult comes before onPageResult, both with the id of the site that was on top;
		// only bit 8 of animType is used on the way back.
		now.onBackResult(closedId, params);
		now.onPageResult(closedId, params);
		if((animType & 8) != 0)
		{
			Animation a = new AlphaAnimation(0f, 1f);
			a.setDuration(300);
			now.startAnimation(a);
		}
		if(m_resumed) now.onResume();
	}

	/** Runs a custom transition; the pages of closed sites are taken out when it ends. */
	private void runCustom(AnimatorHolder anim, IPage old, final IPage now, final ArrayList<BaseSite> closed)
	{
		if(old != null) old.setVisibility(View.VISIBLE);
		if(now != null) now.setVisibility(View.VISIBLE);
		final Runnable end = new Runnable()
		{
			// Makes the end work run at most once, whichever call comes first.
			private boolean done;

			@Override
			public void run()
			{
				if(done) return;
				done = true;
				for(BaseSite s : closed) close(s);
				refreshVisibility();
				if(now != null)
				{
					// Resets the alpha and horizontal shift the transition may have changed on the
					// new top page.
					now.setAlpha(1f);
					now.setTranslationX(0f);
					if(m_resumed) now.onResume();
				}
			}
		};
		// Without a transition, or without one of its two pages, the end work runs at once.
		if(anim == null || old == null || now == null)
		{
			end.run();
			return;
		}
		anim.doAnimation(old, now, new AnimatorHolder.AnimatorListener()
		{
			@Override
			public void OnAnimationStart()
			{
			}

			@Override
			public void OnAnimationEnd()
			{
				end.run();
			}
		});
	}

	private int[] find(Class<? extends BaseSite> cls)
	{
		for(int i = m_layers.size() - 1; i >= 0; i--)
		{
			ArrayList<BaseSite> layer = m_layers.get(i);
			for(int j = layer.size() - 1; j >= 0; j--)
			{
				// The top site itself is skipped, so backing to the top site's own class goes to
				// an earlier site of that class, or counts as no target.
				if(cls.isInstance(layer.get(j)) && !(i == m_layers.size() - 1 && j == layer.size() - 1))
				{
					return new int[]{i, j};
				}
			}
		}
		return null;
	}

	private int countSites()
	{
		int n = 0;
		for(ArrayList<BaseSite> layer : m_layers) n += layer.size();
		return n;
	}

	private BaseSite takeTop()
	{
		ArrayList<BaseSite> layer = GetCurrentSiteList();
		BaseSite site = layer.remove(layer.size() - 1);
		// An emptied layer is dropped, so the stack never keeps an empty layer on top.
		if(layer.isEmpty()) m_layers.remove(m_layers.size() - 1);
		return site;
	}

	private void removeTop()
	{
		close(takeTop());
	}

	private void closeAll()
	{
		for(int i = m_layers.size() - 1; i >= 0; i--)
		{
			ArrayList<BaseSite> layer = m_layers.get(i);
			for(int j = layer.size() - 1; j >= 0; j--) close(layer.get(j));
		}
		m_layers.clear();
	}

	private void close(BaseSite site)
	{
		IPage page = site.m_page;
		// m_page is cleared first, so the site counts as having no page and onCreate would make a
		// new one.
		site.m_page = null;
		if(page != null)
		{
			page.clearAnimation();
			page.onClose();
			m_container.removeView(page);
		}
	}

	private ArrayList<IPage> allPages()
	{
		ArrayList<IPage> out = new ArrayList<>();
		for(int i = 0; i < m_container.getChildCount(); i++)
		{
			if(m_container.getChildAt(i) instanceof IPage) out.add((IPage)m_container.getChildAt(i));
		}
		return out;
	}

	/**
	 * In each layer only the top page shows. A layer below shows while every layer above it was
	 * popped up with PopupType.visible.
	 */
	private void refreshVisibility()
	{
		// Layers are walked from the top down; below turns false once a layer hides everything
		// under it.
		boolean below = true;
		for(int i = m_layers.size() - 1; i >= 0; i--)
		{
			ArrayList<BaseSite> layer = m_layers.get(i);
			for(int j = 0; j < layer.size(); j++)
			{
				IPage p = layer.get(j).m_page;
				if(p != null) p.setVisibility(below && j == layer.size() - 1 ? View.VISIBLE : View.GONE);
			}
			// Layer 0 is never checked since nothing lies below it; a layer's popup type is read
			// from its first site, the one Popup put there.
			if(i > 0 && !layer.isEmpty() && layer.get(0).GetPopupType() == BaseSite.PopupType.gone) below = false;
		}
	}

	// ---------------------------------------------------------------- static access

	/** The framework activity that context belongs to, else the app's current one. */
	public static BaseFwActivity<?> GetHost(Context context)
	{
		Context c = context;
		// Unwraps wrapper contexts such as themed ones until an Activity or a plain context is
		// reached.
		while(c instanceof ContextWrapper && !(c instanceof Activity))
		{
			c = ((ContextWrapper)c).getBaseContext();
		}
		if(c instanceof BaseFwActivity) return (BaseFwActivity<?>)c;
		// A context not tied to a framework activity, such as the application context, falls back
		// to the holder's current activity.
		Activity a = AppHolder.getInstance().getActivity();
		return a instanceof BaseFwActivity ? (BaseFwActivity<?>)a : null;
	}

	public static void SITE_Open(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_Open(host, cls, params, animType);
	}

	public static void SITE_Open(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_Open(host, clear, cls, params, animType);
	}

	public static void SITE_Open(Context context, boolean clear, Class<? extends BaseSite> cls, HashMap<String, Object> params, AnimatorHolder anim)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_Open(host, clear, cls, params, anim);
	}

	public static void SITE_Popup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_Popup(host, cls, params, animType);
	}

	public static void SITE_Back(Context context, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_Back(host, params, animType);
	}

	public static void SITE_Back(Context context, HashMap<String, Object> params, AnimatorHolder anim)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_BackTo(host, null, params, anim);
	}

	public static void SITE_BackTo(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_BackTo(host, cls, params, animType);
	}

	public static void SITE_ClosePopup(Context context, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_ClosePopup(host, params, animType);
	}

	/** Closes count popup layers at once; the page that comes back on top gets params. */
	public static void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int count, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host == null) return;
		// Closes count-1 layers without results but keeps at least one popup, then SITE_ClosePopup
		// closes one more with params. Example: four layers and count 3 close layers 3 and 2 here,
		// then layer 1 with params, leaving layer 0.
		for(int i = 1; i < count && host.getFramework().GetCurrentIndex() > 1; i++)
		{
			host.getFramework().ClosePopup(null, 0);
		}
		host.SITE_ClosePopup(host, params, animType);
	}

	public static void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null) host.SITE_OpenAndClosePopup(host, cls, params, animType);
	}

	/** Goes back to the open site of class backCls, then opens openCls above it. */
	public static void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backCls, Class<? extends BaseSite> openCls, HashMap<String, Object> params, int animType)
	{
		BaseFwActivity<?> host = GetHost(context);
		if(host != null)
		{
			// The back carries no params and no animation; if backCls is not open it is a plain
			// back of the top site, and openCls then opens on whatever layer is on top.
			host.SITE_BackTo(host, backCls, null, 0);
			host.SITE_Open(host, openCls, params, animType);
		}
	}

	public static IPage GetTopPage(Context context)
	{
		BaseFwActivity<?> host = GetHost(context);
		return host == null ? null : host.GetTopPage();
	}
}
