/*
 * Handles results of the account requests tagged get_user_info and refresh_token, saving parsed
 * data through AccountConstant. A get_user_info failure with code 55953 or 55954 triggers a token
 * refresh, a successful refresh saves the new data and requests user info again, and any refresh
 * failure shows a dialog that logs the user out. Other tags are ignored by both callbacks.
 */
package com.elnenor.account.util;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.IPage;

import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.RefreshTokenBeen;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.site.HomePageSite;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class AccountCallbackListener extends CommonConstant implements CallbackListener
{
	/**
	 * showLoginExpireDlg casts this to Activity, so it must be an Activity when that dialog is
	 * confirmed.
	 */
	public Context mContext;

	public AccountCallbackListener(Context mContext)
	{
		this.mContext = mContext;
	}

	@Override
	public void success(JSONObject backData, String requestTypeTag)
	{
		// requestTypeTag must not be null, since equals is called on it; backData is turned back
		// into a string and parsed into the bean class for its tag.
		if (requestTypeTag.equals("get_user_info"))
		{
			GetUsrInfoBeen userInfo = AccountRegUtil.getObject(backData.toString(), GetUsrInfoBeen.class);
			AccountConstant.saveGetUserInfo(mContext, userInfo);
		} else if (requestTypeTag.equals("refresh_token"))
		{
			RefreshTokenBeen bean = AccountRegUtil.getObject(backData.toString(), RefreshTokenBeen.class);
			AccountConstant.saveRefreshUserInfo(mContext, bean);
			//刷新Token之后继续获取用户信息
			AccountConstant.getLoginUserInfo(mContext);
		}
	}

	@Override
	public void failure(int errorType, String errorMsg, String requestTypeTag)
	{
		if (requestTypeTag.equals("get_user_info"))
		{
			// Only codes 55953 and 55954 lead to a refresh; any other get_user_info error takes no
			// action.
			switch (errorType)
			{
				case 55953:
					AccountConstant.refreshLoginUserToken(mContext);   //刷新
					break;
				case 55954:
					AccountConstant.refreshLoginUserToken(mContext);   //刷新
					break;
			}
		} else if (requestTypeTag.equals("refresh_token"))
		{
			// The default branch and 55955 both show the dialog, so every refresh_token error ends
			// in the login-expired prompt.
			switch (errorType)
			{
				default:
					showLoginExpireDlg();
					break;
				case 55955:
					showLoginExpireDlg();
					break;
			}
		}
	}

	/**
	 * 显示登录过期的信息和退出登录的框
	 */
	public void showLoginExpireDlg()
	{
		ManDialog dlg = ManDialog.getInstance(mContext, 9);
		dlg.setTitleTip("您的账号已在其他设备进行登录，如非本人操作，请重新登录并修改密码");
		dlg.setDialogItemClickListener(new ManDialog.OnDialogItemClick()
		{
			@Override
			public void onConfirm(ManDialog dialog)
			{
				//退出登录
				UserTagMgr.clearAll(mContext);
				// mContext must be an Activity here; the check below only skips a null Context.
				Activity act = (Activity) mContext;
				if (act != null)
				{
					IPage page = MyFramework.GetTopPage(act);
					// If the home page is already on top it is reset in place; otherwise the home
					// site is opened with key_show_type set to 1.
					if (page instanceof HomePageMain)
					{    //首页：刷新首页界面
						HomePageMain main = (HomePageMain) page;
						main.resetPages();
					} else      //不是首页：打开首页
					{
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("key_show_type", 1);
						MyFramework.SITE_Open(act, true, HomePageSite.class, params, 0);
					}
				}
			}

			@Override
			public void onCancel(ManDialog dialog)
			{
			}
		});
		dlg.show();
	}
}
