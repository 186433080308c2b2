/*
 * Base site for the register page. MakePage stores the Context that every navigation method uses
 * and returns a RegisterPage, so it must run first. The other methods go back with params, show
 * the user agreement in a web page, or open the complete-info and country-code pages. Subclasses
 * override openAccountInfo to choose a different complete-info page.
 */
package com.elnenor.account.site.register;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.RegisterPage;
import com.elnenor.account.site.IRegisterSite;
import com.elnenor.account.site.ChooseCountryAreaCodePageSite;
import com.elnenor.account.site.completeinfo.CompleteUsrInfoSite;
import com.elnenor.album.site.WebPage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.info.HomeConfig;

import java.util.HashMap;

public class RegisterSite extends BaseSite implements IRegisterSite
{
	protected Context context;

	public RegisterSite ()
	{
		// page id of the register page
		super(108);
	}

	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new RegisterPage(context, this);
	}

	public void openWithParams (HashMap<String, Object> params)
	{
		// Goes back instead of opening a new page, carrying params with it.
		PageNavigator.backTo(this.context, params, 1);
	}

	public void openAgreement ()
	{
		// A fresh map holds only the agreement URL under key_show_url, so no incoming parameters
		// reach the web page.
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("key_show_url", HomeConfig.userAgreementUrl);
		PageNavigator.openPage(this.context, WebPage.class, hashMap, 1);
	}

	public void openAccountInfo (HashMap<String, Object> params)
	{
		PageNavigator.openPage(this.context, CompleteUsrInfoSite.class, params, 1);
	}

	public void openLoginPage (HashMap<String , Object> params)
	{
		PageNavigator.openPage(context, ChooseCountryAreaCodePageSite.class, params, 1);
	}
}
