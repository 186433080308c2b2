/*
 * Serves as the navigation site for the selfie guide page. It builds a SelfieGuidePage bound to
 * this site, steps back through PageNavigator, or opens a new CameraBitmapSite with
 * CAMERA_FORM_KEY set to true in the parameters.
 */
package com.elnenor.selfie.d;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.site.CameraBitmapSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.selfie.SelfieGuidePage;

import java.util.HashMap;

public class SelfieGuideSite extends BaseSite
{
	/**
	 * Key stored with the value true in the map passed to CameraBitmapSite; it is a non-final
	 * static, so other code could reassign it.
	 */
	public static String CAMERA_FORM_KEY = "key_to_camera_form_selfie";

	public SelfieGuideSite()
	{
		super(144);
	}

	@Override
	public IPage MakePage(Context context)
	{
		return new SelfieGuidePage(context, this);
	}

	public void open(Context context)
	{
		PageNavigator.back(context, null, 1);
	}

	/**
	 * 打开拍照
	 *
	 * @param context context
	 */
	public void openWithCameraForm(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		// The camera site receives only this one entry.
		params.put(CAMERA_FORM_KEY, true);
		PageNavigator.openNew(context, CameraBitmapSite.class, params, 1);
	}
}
