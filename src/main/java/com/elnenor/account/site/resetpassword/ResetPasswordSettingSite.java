/*
 * Reset-password variant that reports its origin as RESET_PWD_SETTING and otherwise behaves like
 * ResetPasswordSite.
 */
package com.elnenor.account.site.resetpassword;

import com.elnenor.account.site.LoginModuleAction;

public class ResetPasswordSettingSite extends ResetPasswordSite
{
	@Override
	public LoginModuleAction.FromWhere getFromWhere ()
	{
		return LoginModuleAction.FromWhere.RESET_PWD_SETTING;
	}

}
