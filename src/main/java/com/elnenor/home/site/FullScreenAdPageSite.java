/*
 * Serves the full-screen ad page. MakePage keeps its context and builds the page around this site.
 * The page then calls back to close itself, to open an ad link in a browser, or to open a URL in
 * the in-app web view.
 */
package com.elnenor.home.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.FullScreenAdPage;

import java.util.HashMap;

public class FullScreenAdPageSite extends BaseSite
{
	public FullScreenAdPageSite()
	{
		super(123);
	}
	private Context mContext;
	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new FullScreenAdPage(context, this);
	}

	public void onBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup(mContext, params, 0);
	}

	public void onClickAd(Context context, String url)
	{
		CommonUtils.OpenBrowser(context, url);
	}

	public void openInnerWeb(String webUrl, HashMap<String, Object> params)
	{
		// This writes into the caller's map, so params must not be null. mContext must already
		// have been set by MakePage.
		params.put("key_show_url", webUrl);
		MyFramework.SITE_Open(mContext, WebViewPageSite.class, params, 0);
	}
}
