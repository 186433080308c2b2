/*
 * Login site variant for the settings flow. Both forgot-password and register write
 * SettingPage.loginFromSettingKey = true into the caller's params before opening the settings
 * version of each page.
 */
package com.elnenor.account.site.login;

import com.elnenor.account.site.forgetpwd.ForgetPwdSettingSite;
import com.elnenor.account.site.register.RegisterSettingSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingPage;

import java.util.HashMap;

public class LoginSettingSite extends LoginSite
{

	@Override
	public void openAccountPage (HashMap<String, Object> params)
	{
		// params must be non-null, because the flag is written into the caller's own map, which
		// then goes on to the next page.
		params.put(SettingPage.loginFromSettingKey, true);
		PageNavigator.openPage(this.context, ForgetPwdSettingSite.class, params, 1);
	}

	@Override
	public void openRegister (HashMap<String, Object> params)
	{
		params.put(SettingPage.loginFromSettingKey, true);
		PageNavigator.openPage(this.context, RegisterSettingSite.class, params, 1);
	}

}
