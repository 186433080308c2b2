/*
 * Login site variant that replaces the current page with the home page, passing params through,
 * both on success and on back.
 */
package com.elnenor.account.site.login;

import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class LoginToHomeSite extends LoginSite
{
	@Override
	public void goBack (HashMap<String, Object> params)
	{
		loginSuccess(params);
	}

	@Override
	public void loginSuccess (HashMap<String, Object> params)
	{
		PageNavigator.openPageReplace(this.context, true, HomeSite.class, params, 0);
	}
}
