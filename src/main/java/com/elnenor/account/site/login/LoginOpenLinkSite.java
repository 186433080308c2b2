/*
 * Login site variant for the open-link flow. login() keeps the base check: a stored mobile number
 * goes straight to loginSuccess, and otherwise a dialog page opens. After the base success
 * handling, it sends event 31 with the activity site's open-link value. Forgot-password and
 * register open the sociality and alt pages.
 */
package com.elnenor.account.site.login;

import cn.garmevio.framework.EventCenter;

import com.elnenor.account.site.forgetpwd.ForgetPwdDialogSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdSocialitySite;
import com.elnenor.account.site.register.RegisterAltSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class LoginOpenLinkSite extends LoginSite
{

	@Override
	public void login ()
	{
		if(AccountHelper.hasMobileNumber(context))
		{
			loginSuccess(null);
		}else {
			launchLogin();
		}
	}

	@Override
	protected void launchLogin ()
	{
		// Unlike the base class, this passes null rather than m_inParams to the dialog page.
		PageNavigator.openDialogPage(context, ForgetPwdDialogSite.class, null, 1);
	}

	@Override
	public void loginSuccess (HashMap<String, Object> params)
	{
		super.loginSuccess(params);
		EventCenter.sendEvent(31, getActivitySite().getOpenLink());
	}




	@Override
	public void openAccountPage (HashMap<String, Object> params)
	{
		PageNavigator.openPage(this.context, ForgetPwdSocialitySite.class, params, 1);
	}

	@Override
	public void openRegister (HashMap<String, Object> params)
	{
		PageNavigator.openPage(this.context, RegisterAltSite.class, params, 1);
	}
}
