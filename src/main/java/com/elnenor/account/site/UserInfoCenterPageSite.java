/*
 * Site for the user info center page, which opens editing popups for nickname, sex and location,
 * and the album for the avatar. MakePage keeps the Context that every handler passes to
 * MyFramework, and each handler forwards the page's params unchanged with 1 as the last argument.
 */
package com.elnenor.account.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.UserInfoCenterPage;
import com.elnenor.album.site.AlbumPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.setting.site.SettingLocationPageSite;
import com.elnenor.setting.site.SettingNickNamePageSite;
import com.elnenor.setting.site.SettingSexPageSite;

import java.util.HashMap;

public class UserInfoCenterPageSite extends BaseSite
{
	private Context mContext;

	public UserInfoCenterPageSite()
	{
		super(121);
	}

	@Override
	public IPage MakePage(Context context)
	{
		// Handlers depend on MakePage having stored this Context before they are called.
		mContext = context;
		return new UserInfoCenterPage(context, this);
	}

	/**
	 * 页面返回
	 *
	 * @param params
	 */
	public void onBack(HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(mContext, params, 1);
	}

	/**
	 * 设置昵称页面
	 *
	 * @param params
	 */
	public void toResetNickname(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, SettingNickNamePageSite.class, params, 1);
	}

	/**
	 * 设置性别页面
	 *
	 * @param params
	 */
	public void toResetSex(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, SettingSexPageSite.class, params, 1);
	}

	/**
	 * 进入选择城市页面
	 *
	 * @param params
	 */
	public void toSelectLocation(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(mContext, SettingLocationPageSite.class, params, 1);
	}

	/**
	 * 打开相册
	 *
	 * @param params
	 */
	public void toAlbumPage(HashMap<String, Object> params)
	{
		// Same AlbumPageSite popup call as CompleteUsrInfoPageSite.toAlbumPage.
		MyFramework.SITE_Popup(mContext, AlbumPageSite.class, params, 1);
	}
}
