/*
 * Serves as the navigation site for the selfie share page, which it creates bound to itself. It
 * offers a step back through PageNavigator, or opens either SelfieGuideSite or CameraBitmapSite
 * with no parameters.
 */
package com.elnenor.selfie.d;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.site.CameraBitmapSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.selfie.SelfieSharePage;

public class SelfieShareSite extends BaseSite
{

	public SelfieShareSite()
	{
		super(146);
	}

	@Override
	public IPage MakePage(Context context)
	{
		return new SelfieSharePage(context, this);
	}

	public void open(Context context)
	{
		// Unlike the guide and selfie sites, this back call passes 0 as its last argument.
		PageNavigator.back(context, null, 0);
	}

	public void openGuide(Context context)
	{
		PageNavigator.open(context, SelfieGuideSite.class, null, 1);
	}

	public void openCamera(Context context)
	{
		PageNavigator.open(context, CameraBitmapSite.class, null, 1);
	}
}
