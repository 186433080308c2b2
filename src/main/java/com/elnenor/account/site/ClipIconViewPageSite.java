/*
 * Site for the icon clip page; MakePage builds the page and stores the Context that both
 * popup-closing handlers later pass to MyFramework.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.ClipIconViewPage;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class ClipIconViewPageSite extends BaseSite
{
	private Context mContext;

	public ClipIconViewPageSite()
	{
		super(117);
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new ClipIconViewPage(context, this);
	}

	public void onSelectFinish(HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup(mContext, params, 1);
	}

	public void onBack(HashMap<String, Object> params)
	{
		// Differs from onSelectFinish only in the last argument, 4 instead of 1.
		MyFramework.SITE_ClosePopup(mContext, params, 4);
	}
}
