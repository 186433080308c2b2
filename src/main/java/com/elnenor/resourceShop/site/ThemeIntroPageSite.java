/*
 * Handles navigation for the theme intro page. MakePage builds a ThemeIntroPage bound to this site
 * and records its context. OnBack leaves the page through MyFramework using that stored context,
 * and OnResourceUse opens the album site with the caller's params.
 */
package com.elnenor.resourceShop.site;

import android.content.Context;

import cn.garmevio.framework.IPage;

import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.resourceShop.ThemeIntroPage;
import com.elnenor.resourceShop.sites.ThemeIntroSite;

import java.util.HashMap;

public class ThemeIntroPageSite extends ThemeIntroSite
{
	public static final String ID = "material_id";
	public static final String TYPE = "material_type";

	public Context mContext;

	public ThemeIntroPageSite()
	{
		super();
	}

	public ThemeIntroPageSite(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	public IPage MakePage(Context context)
	{
		// OnBack takes no context, so it relies on this field, which the no-argument constructor
		// never sets; MakePage fills it in.
		mContext = context;
		return new ThemeIntroPage(context, this);
	}

	public void OnBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(mContext, params, 1);
	}

	public void OnResourceUse(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(context, AlbumPageSite.class, params, 1);
	}
}
