/*
 * Register variant that merges the page's params into m_inParams before opening the activity
 * complete-info page. Both sets of values travel on, and on duplicate keys the page's values win.
 */
package com.elnenor.account.site.register;

import com.elnenor.account.site.completeinfo.CompleteUsrInfoActivitySite;
import com.elnenor.framework.PageNavigator;

import java.util.HashMap;

public class RegisterWithParamsSite extends RegisterSite
{

	@Override
	public void openAccountInfo (HashMap<String, Object> params)
	{
		m_inParams.putAll(params);
		PageNavigator.openPage(this.context, CompleteUsrInfoActivitySite.class, m_inParams, 1);
	}
}
