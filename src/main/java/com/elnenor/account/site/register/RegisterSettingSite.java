/*
 * Register site variant for the settings flow. Before opening the settings complete-info page, it
 * writes loginFromSettingKey = true into the caller's params, so they must be non-null.
 */
package com.elnenor.account.site.register;

import com.elnenor.account.site.completeinfo.CompleteUsrInfoSettingSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingPage;

import java.util.HashMap;

public class RegisterSettingSite extends RegisterSite
{
	@Override
	public void openAccountInfo (HashMap<String, Object> params)
	{
		params.put(SettingPage.loginFromSettingKey, true);
		PageNavigator.openPage(this.context, CompleteUsrInfoSettingSite.class, params, 1);
	}

}
