/*
 * Site for the country/area-code chooser popup; MakePage builds the page and keeps its Context,
 * and both exits close the popup through MyFramework with that Context and the caller's params.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.ChooseCountryAreaCodePage;
import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class ChooseCountryAreaCodePageSite extends BaseSite
{
	private Context mContext;

	public ChooseCountryAreaCodePageSite()
	{
		super(113);
	}

	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new ChooseCountryAreaCodePage(context, this);
	}

	/**
	 * 点击返回键
	 * @param params
	 */
	public void onBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup(mContext, params, 1);
	}

	/**
	 * 点击是是地区编号后，返回这里处理数据
	 */
	public void onSelectFinish(HashMap<String, Object> params)
	{
		// Makes the same call as onBack, so only the content of params tells the opener whether a
		// code was chosen.
		MyFramework.SITE_ClosePopup(mContext, params, 1);
	}
}
