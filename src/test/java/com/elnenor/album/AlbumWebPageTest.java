/*
 * Each test opens the page through the page navigator on its own freshly built host activity, then
 * reads back what Robolectric recorded: the WebView shadow's last loaded address, the connectivity
 * shadow's active network, and the application shadow's next started activity. open() idles the
 * main looper so the posted opening work has run before the top page is read, and webView() digs
 * the WebView out of the page's view tree.
 */
package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.framework.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The in-app web pages: a page opens at the address it is given, an offline phone gets the
 * error view with a retry that loads the page once the network is back, and a link the page
 * marks for the phone's browser goes there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumWebPageTest
{
	/**
	 * The same string is handed to the page and expected back as the last loaded address, so both
	 * checks depend on it being one value.
	 */
	private static final String URL = "http://127.0.0.1:8080/help/index.html";
	private AlbumHost host;

	/**
	 * Runs before every test, so no test reuses a host that an earlier test already navigated.
	 */
	@Before
	public void setUp()
	{
		host = Robolectric.buildActivity(AlbumHost.class).setup().get();
	}

	/**
	 * The address goes in under the site's show-url key; the cast throws ClassCastException if the
	 * top page is some other type.
	 */
	private CommonWebViewPage open()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put(WebViewPageSite.KEY_SHOW_URL, URL);
		PageNavigator.openPage(host, WebViewPageSite.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (CommonWebViewPage)PageNavigator.getTopPage(host);
	}

	/**
	 * Depth-first, in child order: returns the first WebView found, or null when the subtree holds
	 * none.
	 */
	private static WebView webView(View v)
	{
		if(v instanceof WebView)
		{
			return (WebView)v;
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				WebView w = webView(((ViewGroup)v).getChildAt(i));
				if(w != null)
				{
					return w;
				}
			}
		}
		return null;
	}

	/**
	 * The view is given bounds first so the touch at (10, 10) falls inside it. Down and up at one
	 * point 50 ms apart make a tap, and the idle then runs whatever the release posted.
	 */
	private static void tap(View v)
	{
		v.layout(0, 0, 120, 60);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensAtTheGivenAddress()
	{
		CommonWebViewPage page = open();
		assertEquals(URL, shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void offlineShowsTheErrorViewAndRetryLoads()
	{
		// The starting network info is kept so it can be put back before the retry, and null makes
		// the phone look offline.
		ConnectivityManager cm = (ConnectivityManager)host.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);

		CommonWebViewPage page = open();
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_page).getVisibility());
		assertNull(shadowOf(webView(page)).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(online);
		// The network is restored before the tap, so the retry finds it online.
		tap(page.findViewById(R.id.retry_text));
		assertEquals(View.GONE, page.findViewById(R.id.error_page).getVisibility());
		assertEquals(URL, shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void browserLinkGoesToThePhonesBrowser()
	{
		WebView web = webView(open());
		// The client is called directly. True means the WebView does not load the link itself, and
		// the started view intent must carry the address found after "url=".
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "userOtherBrowser://url=http://127.0.0.1:8080/store"));

		Intent browser = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:8080/store"), browser.getData());
	}
}
