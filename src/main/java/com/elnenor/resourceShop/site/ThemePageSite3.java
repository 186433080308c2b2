/*
 * Overrides OpenIntroPage so that this theme page pops up ThemeIntroPageSite4, using the inherited
 * mContext and the caller's params.
 */
package com.elnenor.resourceShop.site;

import com.elnenor.framework.MyFramework;

import java.util.HashMap;

public class ThemePageSite3 extends ThemePageSite
{

	@Override
	public void OpenIntroPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, ThemeIntroPageSite4.class, params, 0);
	}
}
