/*
 * Makes using a resource from the intro page just go back, forwarding the params to OnBack instead
 * of opening the album.
 */
package com.elnenor.resourceShop.site;

import android.content.Context;

import java.util.HashMap;

public class ThemeIntroPageSite2 extends ThemeIntroPageSite
{
	@Override
	public void OnResourceUse(Context context, HashMap<String, Object> params)
	{
		OnBack(params);
	}
}
