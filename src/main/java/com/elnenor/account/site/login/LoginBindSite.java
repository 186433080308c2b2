/*
 * Login site variant whose forgot-password and register links open the activity-specific pages.
 * Both forward the site's own incoming parameters (m_inParams) and ignore the params argument
 * handed in by the page.
 */
package com.elnenor.account.site.login;

import com.elnenor.account.site.forgetpwd.ForgetPwdActivitySite;
import com.elnenor.account.site.register.RegisterWithParamsSite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class LoginBindSite extends LoginSite
{

	@Override
	public void openAccountPage (HashMap<String, Object> params)
	{
		PageNavigator.openPage(this.context, ForgetPwdActivitySite.class, m_inParams, 1);
	}

	@Override
	public void openRegister (HashMap<String, Object> params)
	{
		PageNavigator.openPage(this.context, RegisterWithParamsSite.class, m_inParams, 1);

	}
}
