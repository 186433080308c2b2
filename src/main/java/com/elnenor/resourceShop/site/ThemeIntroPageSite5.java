/*
 * Changes what using a resource does on the intro page: instead of only opening the album site, it
 * calls SITE_BackAndOpen with the home site and the album site, forwarding the caller's params.
 */
package com.elnenor.resourceShop.site;

import android.content.Context;

import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;

import java.util.HashMap;

public class ThemeIntroPageSite5 extends ThemeIntroPageSite
{

	@Override
	public void OnResourceUse(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_BackAndOpen(context, HomePageSite.class, AlbumPageSite.class, params, 1);
	}
}
