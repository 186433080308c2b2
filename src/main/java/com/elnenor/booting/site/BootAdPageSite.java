/*
 * Chooses and opens the page that follows the boot ad, and lets the ad page jump to any site or to
 * the in-app web page. MakePage stores the context that every later navigation call uses, so the
 * ad page must be created before OnHome, toAnyWhere or openInnerWeb run.
 */
package com.elnenor.booting.site;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.booting.BootAdPage;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.system.SysConfig;

import java.util.HashMap;

public class BootAdPageSite extends BaseSite
{
	private Context mContext;
	public BootAdPageSite()
	{
		super(122);
	}
	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new BootAdPage(context, this);
	}

	/**
	 * Routes by stored settings: an empty first-install tag opens the guide. A tag of "false" with
	 * the update-first-run flag set clears and saves that flag, then opens the guide in view-only
	 * mode. Otherwise a camera-on-enter value of "1" opens the camera and any other value opens
	 * the home page. A non-empty tag other than "false" opens nothing, and the anim argument is
	 * not read.
	 */
	public void OnHome(boolean anim)
	{
		String is_first = SettingTagMgr.GetTagValue(mContext, "app_first_install_open");
		if(TextUtils.isEmpty(is_first))//是第一次安装
		{
			MyFramework.SITE_Open(mContext, true, BootGuidePageSite.class, null, 0);
		}
		else
		{
			if(!TextUtils.isEmpty(is_first) && is_first.equals("false"))
			{
				if(SysConfig.IsUpdateFirstRun(mContext))
				{
					SysConfig.SetUpdateFirstRun(mContext, false);
					SysConfig.Save(mContext);
					HashMap<String, Object> myParams = new HashMap<String, Object>();
					myParams.put("is_just_to_see_boot_guide_page", "true");
					MyFramework.SITE_Open(mContext, true, BootGuidePageSite.class, myParams, 0);
				}
				else
				{
					String value = SettingTagMgr.GetTagValue(mContext, "cmr_open_camera_when_enter");
					if(!TextUtils.isEmpty(value) && value.equals("1"))
					{
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("cmr_open_camera_when_enter", true);
						MyFramework.SITE_Open(mContext, true, CameraPageSite.class, params, 0);
					}
					else
					{
						MyFramework.SITE_Open(mContext, true, HomePageSite.class, null, 0);
					}
				}
			}
		}
	}

	public void toAnyWhere(Class<? extends BaseSite> cls ,HashMap<String, Object> params){
		MyFramework.SITE_Open(mContext,cls,params, 0);
	}

	/**
	 * 内部web url
	 * @param params
	 */
	public void openInnerWeb(HashMap<String,Object> params){
		MyFramework.SITE_Open(mContext, WebViewPageSite.class,params, 0);
	}
}
