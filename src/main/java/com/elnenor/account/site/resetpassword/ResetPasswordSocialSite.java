/*
 * Reset-password variant with origin SOCIALITY. It runs the base finishReset first and then sends
 * event 31 with no payload.
 */
package com.elnenor.account.site.resetpassword;

import cn.garmevio.framework.EventCenter;

import com.elnenor.account.site.LoginModuleAction;

import java.util.HashMap;

public class ResetPasswordSocialSite extends ResetPasswordSite
{

	@Override
	public LoginModuleAction.FromWhere getFromWhere ()
	{
		return LoginModuleAction.FromWhere.SOCIALITY;
	}

	@Override
	public void finishReset (HashMap<String, Object> params)
	{
		super.finishReset(params);
		EventCenter.sendEvent(31);
	}

}
