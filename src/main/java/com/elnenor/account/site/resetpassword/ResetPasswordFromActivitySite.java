/*
 * Reset-password variant that reports its origin as ACTIVITY and otherwise behaves like
 * ResetPasswordSite.
 */
package com.elnenor.account.site.resetpassword;

import com.elnenor.account.site.LoginModuleAction;

public class ResetPasswordFromActivitySite extends ResetPasswordSite
{
	@Override
	public LoginModuleAction.FromWhere getFromWhere ()
	{
		return LoginModuleAction.FromWhere.ACTIVITY;
	}


}
