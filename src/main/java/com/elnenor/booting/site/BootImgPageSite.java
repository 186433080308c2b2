/*
 * Decides where the boot image page leads and, on first install or on the first run after an
 * update, writes default camera settings before opening the guide. MakePage stores the context
 * used by OnHome, so the page must exist before OnHome runs.
 */
package com.elnenor.booting.site;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.BootImgPage;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.system.SysConfig;

import java.util.HashMap;

public class BootImgPageSite extends BaseSite
{
	protected Context mContext;
	public BootImgPageSite()
	{
		super(10);
	}
	@Override
	public IPage MakePage(Context context)
	{
		mContext = context;
		return new BootImgPage(context, this);
	}
	public void OnHome(boolean anim, HashMap<String, Object> params)
	{
		String is_first = SettingTagMgr.GetTagValue(mContext, "app_first_install_open");
		// First install: writes watermark 7 and image quality "1", saves them, then opens the
		// guide with the caller's params passed through unchanged.
		if(TextUtils.isEmpty(is_first))//是第一次安装
		{
			//水印默认值
			SettingTagMgr.SetTagValue(mContext, "cmr_watermark", String.valueOf(7));
			//图片分辨率
			SettingTagMgr.SetTagValue(mContext, "cmr_img_quality", "1");
			SettingTagMgr.Save(mContext);
			MyFramework.SITE_Open(mContext, true, BootGuidePageSite.class, params, 0);
		}
		else
		{
			if(!TextUtils.isEmpty(is_first) && is_first.equals("false"))
			{
				if(SysConfig.IsUpdateFirstRun(mContext))
				{
					//保存到相册
					String str = SettingTagMgr.GetTagValue(mContext, "cmr_save_img_to_sys");
					// Normalises the save-to-album tag to "1" or "0": for example "2" becomes "1",
					// while "0" or an empty value becomes "0".
					if(!TextUtils.isEmpty(str) && !(TextUtils.isEmpty(str) || str.equals("0")))
					{
						SettingTagMgr.SetTagValue(mContext, "cmr_save_img_to_sys", "1");
					}
					else
					{
						SettingTagMgr.SetTagValue(mContext, "cmr_save_img_to_sys", "0");
					}
					SettingTagMgr.SetTagValue(mContext, "cmr_img_quality", "1");
					// Settings are saved before the update flag is cleared and saved, and the
					// guide then opens in view-only mode.
					SettingTagMgr.Save(mContext);
					SysConfig.SetUpdateFirstRun(mContext, false);
					SysConfig.Save(mContext);
					HashMap<String, Object> myParams = new HashMap<String, Object>();
					myParams.put("is_just_to_see_boot_guide_page", "true");
					MyFramework.SITE_Open(mContext, true, BootGuidePageSite.class, myParams, 0);
				}
				else
				{
					// Normal start: a camera-on-enter value of "1" opens the camera and anything
					// else opens the home page; the caller's params are not passed on here.
					String value = SettingTagMgr.GetTagValue(mContext, "cmr_open_camera_when_enter");
					if(!TextUtils.isEmpty(value) && value.equals("1"))
					{
						HashMap<String, Object> outParams = new HashMap<String, Object>();
						outParams.put("cmr_open_camera_when_enter", true);
						MyFramework.SITE_Open(mContext, true, CameraPageSite.class, outParams, 0);
					}
					else
					{
						MyFramework.SITE_Open(mContext, true, HomePageSite.class, null, 0);
					}
				}
			}
		}
	}
	public void OnMyWeb(String url)
	{
	}

	public void OnSystemWeb(Context context, String url)
	{
	}
}
