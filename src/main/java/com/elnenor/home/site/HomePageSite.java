/*
 * Handles navigation out of the home page. HomePageMain is built around this site and calls its
 * methods to reach settings, camera, album, editing, account, content, theme, ad, activity and web
 * pages through MyFramework, either as a popup or as a full open. MakePage stores the context that
 * the other methods reuse, so it must run first. Most routes reset the system UI flags before
 * leaving. The album and the left page go through the HomePage4Controller singleton instead.
 */
package com.elnenor.home.site;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.account.site.UserInfoCenterPageSite;
import com.elnenor.album.site.AlbumViewBigPageSite;
import com.elnenor.album.site.IBaseSiteMethod;
import com.elnenor.album.site.WebViewPageSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.content.site.ContentCenterSite;
import com.elnenor.edit.site.EditPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.HomePageMain;
import com.elnenor.resourceShop.site.ThemePageSite;
import com.elnenor.setting.HomePage4Controller;
import com.elnenor.setting.site.SettingPageSite;
import com.elnenor.specialActivity.site.ActivitySetPageSite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class HomePageSite extends BaseSite implements IBaseSiteMethod
{
	private Context mContext;
	/**
	 * This field is public, so other code can also change it. openLeftPage and closeLeftPage trust
	 * it and skip the controller call when it already matches the request.
	 */
	public boolean mIsLeftPageOpen = false;

	public HomePageSite()
	{
		super(1);
	}

	@Override
	public IPage MakePage(Context context)
	{
		// showSystemUi and layoutHideNavigation cast this context to Activity, so the page must be
		// made with an Activity, and before any navigation method runs.
		mContext = context;
		return new HomePageMain(context, this);
	}
	
	public void toSettingPage(Context context)
	{
		// Restores the visible system UI before leaving home, undoing layoutHideNavigation; every
		// navigation method here does this first.
		showSystemUi();
		MyFramework.SITE_Popup(context, SettingPageSite.class, null, 1);
	}

	public void onBack()
	{
		// Uses the context stored by MakePage and passes no parameters back.
		MyFramework.SITE_Back(mContext, null, 0);
	}
	
	/**
	 * 跳到相机页
	 *
	 * @param ctx
	 */
	public void toCameraPage(Context ctx, HashMap<String, Object> param)
	{
		showSystemUi();
		// Unlike most routes here, this one uses the caller's ctx rather than the stored mContext.
		MyFramework.SITE_Open(ctx, CameraPageSite.class, param, 0);
	}
	
	public void toContentCenterPage(Context context)
	{
		showSystemUi();
		MyFramework.SITE_Popup(context, ContentCenterSite.class, null, 1);
	}
	
	//改变状态栏 显示
	public void showSystemUi()
	{
		((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
	
	/**
	 * Lets the layout extend under the navigation bar; showSystemUi switches it back to the plain
	 * visible state.
	 */
	public void layoutHideNavigation()
	{
		((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

	}
	
	/**
	 * 跳到相册页
	 *
	 * @param ctx
	 */
	public void toAlbumPage(Context ctx, HashMap<String, Object> param)
	{
		// The album opens through the home controller rather than the framework, and showSystemUi is not
		// called on this path.
		HomePage4Controller.getInstance(ctx).openPage(8, param, 300);
	}
	
	@Override
	public boolean isFromCamera()
	{
		return false;
	}

	@Override
	public void onPickPhotoFinish(String filePath)
	{

	}

	@Override
	public void album_goToViewBigPhoto(HashMap<String, Object> params)
	{
		showSystemUi();
		MyFramework.SITE_Open(mContext, AlbumViewBigPageSite.class, params, 0);
	}

	@Override
	public void album_goToCamera(HashMap<String, Object> params)
	{
		showSystemUi();
		MyFramework.SITE_Open(mContext, CameraPageSite.class, params, 0);
	}

	@Override
	public void album_goToEditPage(HashMap<String, Object> params)
	{
		showSystemUi();
		MyFramework.SITE_Open(mContext, EditPageSite.class, params, 0);
	}

	@Override
	public void openEditPage(HashMap<String, Object> params)
	{

	}

	@Override
	public void album_goToPermissionHelper()
	{
		showSystemUi();
		HashMap<String, Object> params = new HashMap<>();
		// The query carries the device build fingerprint and the fixed type album. Each is
		// URL-encoded so that characters such as '/' and ':' in the fingerprint cannot break the
		// query.
		String url = "http://guide.example/app/wap/public/index.php?r=Softtext/Guidance&key=";
		try
		{
			url += URLEncoder.encode(android.os.Build.FINGERPRINT, "UTF-8");
			url+="&type=" + URLEncoder.encode("album", "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run. If it did, the URL would keep only what was appended before the failure.
			e.printStackTrace();
		}
		// This is the same key that openInnerWeb and FullScreenAdPageSite use for the address.
		params.put("key_show_url", url);
		MyFramework.SITE_Popup(mContext, WebViewPageSite.class,params,0);
	}

	@Override
	public void album_goToClipHeadIcon(HashMap<String, Object> params)
	{

	}

	@Override
	public void album_FirstClosePopupToViewBigPhoto(HashMap<String, Object> params)
	{
		
	}

	/**
	 * 关闭左边页面
	 */
	public void closeLeftPage()
	{
		if(mIsLeftPageOpen)
		{
			// The flag guards this call, so a second close does not reach the controller. The flag
			// is cleared only after the controller call returns.
			HomePage4Controller.getInstance(mContext).closePage(1,null);
			mIsLeftPageOpen = false;
		}
	}
	/**
	 * 开启左边页面
	 */
	public void openLeftPage()
	{
		if(!mIsLeftPageOpen)
		{
			// For example, two taps in a row open the page once: the first sets the flag to true,
			// and the second sees it and skips.
			HomePage4Controller.getInstance(mContext).openPage(1,null,200);
			mIsLeftPageOpen = true;
		}
	}

	/**
	 * 素材中心
	 */
	public void goToSucaiCenter()
	{
		showSystemUi();
		MyFramework.SITE_Popup(mContext, ThemePageSite.class, null, 1);
	}

	/**
	 * 跳到用户个人中心页面
	 */
	public void goToUsrInfoCenter(HashMap<String,Object> param)
	{
		showSystemUi();
		MyFramework.SITE_Popup(mContext, UserInfoCenterPageSite.class, param, 0);
	}

	/**
	 * 去登陆页面
	 * @param param
     */
	public void gotoLoginPage(HashMap<String,Object>param)
	{
		showSystemUi();
		MyFramework.SITE_Popup(mContext,LoginPageSite.class,param,0);
	}

	/**
	 * 内嵌网页
	 * @param webUrl 内嵌网页对应的url
	 * @param param
	 */
	public void openInnerWeb(String webUrl,HashMap<String,Object> param)
	{
		showSystemUi();
		// Adds the URL to the caller's map in place, so param must not be null, and the caller
		// sees the extra key afterwards.
		param.put("key_show_url",webUrl);
		MyFramework.SITE_Open(mContext,WebViewPageSite.class,param,0);
	}


	/**
	 * 跳到入口对应的页面
	 * @param site
	 * @param param
	 */
	public void gotoAnyWhere(Class<? extends BaseSite>site,HashMap<String,Object>param)
	{
		showSystemUi();
		// ContentCenterSite is the only entry shown as a popup, as in toContentCenterPage, but
		// here the last argument is 0 where that method passes 1. Every other site is opened.
		if(site == ContentCenterSite.class)
		{
			MyFramework.SITE_Popup(mContext,site,param,0);
		}
		else
		{
			MyFramework.SITE_Open(mContext,site,param,0);
		}
	}

	/**
	 * 去全屏广告页
	 * @param param
	 */
	public void gotoFullScreenPage(HashMap<String,Object> param)
	{
		showSystemUi();
		MyFramework.SITE_Popup(mContext,FullScreenAdPageSite.class,param,0);
	}
	/**
	 * 去活动合集页面
	 * @param param
	 */
	public void gotoActivitySetPage(HashMap<String,Object>param)
	{
		showSystemUi();
		MyFramework.SITE_Popup(mContext, ActivitySetPageSite.class, param, 1);
	}
}
