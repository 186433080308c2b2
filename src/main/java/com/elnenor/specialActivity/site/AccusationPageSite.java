/*
 * Creates the accusation page and lets it go back; MakePage keeps the context because onBack
 * receives only params.
 */
package com.elnenor.specialActivity.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.MyFramework;
import com.elnenor.specialActivity.page.AccusationPage;

import java.util.HashMap;

/**
 * 举报页site
 */
public class AccusationPageSite extends BaseSite
{
	private Context mContext;
	public AccusationPageSite()
	{
		super(125);
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new AccusationPage(context,this);
	}
	/**
	 * 返回
	 * @param params
	 */
	public void onBack(HashMap<String,Object> params)
	{
		// Uses the context saved by MakePage, so MakePage must have run first.
		MyFramework.SITE_Back(mContext, params, 0);
	}
}
