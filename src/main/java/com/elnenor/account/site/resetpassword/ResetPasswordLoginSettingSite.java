/*
 * Reset-password variant with origin LOGIN_SETTING. Finishing a reset only notifies the login
 * activity site through resetSuccess and never opens home.
 */
package com.elnenor.account.site.resetpassword;

import com.elnenor.account.site.LoginModuleAction;

import java.util.HashMap;

public class ResetPasswordLoginSettingSite extends ResetPasswordSite
{
	@Override
	public LoginModuleAction.FromWhere getFromWhere ()
	{
		return LoginModuleAction.FromWhere.LOGIN_SETTING;
	}

	@Override
	public void finishReset (HashMap<String, Object> params)
	{
		resetSuccess(params);
	}
}
