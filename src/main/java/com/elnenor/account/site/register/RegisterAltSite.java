/*
 * Register site variant whose account-info step opens the sociality version of the
 * complete-user-info page, passing params unchanged.
 */
package com.elnenor.account.site.register;

import com.elnenor.account.site.completeinfo.CompleteUsrInfoSocialitySite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class RegisterAltSite extends RegisterSite
{
	@Override
	public void openAccountInfo (HashMap<String, Object> params)
	{
		PageNavigator.openPage(this.context, CompleteUsrInfoSocialitySite.class, params, 1);
	}
}
