/*
 * Handles network callbacks for two request tags and chains them together. A get_user_info failure
 * with code 55953 or 55954 requests a token refresh. A refresh_token success saves the tokens and
 * syncs user info again. Any refresh_token failure logs the user out and shows an expiry dialog. A
 * success is saved only while AccountHelper still reports a logged-in user.
 */
package com.elnenor.account.util;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.IPage;

import com.elnenor.account.been.GetUsrInfoBeen;
import com.elnenor.account.been.RefreshTokenBeen;
import com.elnenor.album.AppStartupHelper;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.HomePageMain;
import com.elnenor.home.site.HomeSite;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.mancamera2017.R;

import java.util.HashMap;

public class LoginCallbackHandler extends CommonConstant implements CallbackListener
{
	public  LoginCallbackHandler (Context context)
	{
		this.context = context;
	}
	/**
	 * Used by every helper call and cast to Activity on the dialog's cancel path, so it needs to
	 * be an Activity for that path.
	 */
	public Context context;
	@Override
	public void failure (int i, String error, String requestTag)
	{
		// requestTag must be non-null because equals is called on it; any other tag is ignored.
		if(requestTag.equals("get_user_info"))
		{
			switch (i){
				case 55953:
					AccountHelper.requestTokenRefresh(context);
					break;
				// Any other code for get_user_info does nothing.
				case 55954:
					AccountHelper.requestTokenRefresh(context);
			}

		}else if(requestTag.equals("refresh_token"))
		{
			// Both branches show the prompt, so every refresh_token failure ends in logout.
			switch (i){
				case 55955:
					showLoginPrompt();
					break;
				default:
					showLoginPrompt();
			}
		}
	}
	/**
	 * Logout runs before the dialog is shown, so the stored login is cleared whichever button is
	 * pressed; only cancel navigates, and confirm does nothing.
	 */
	public void showLoginPrompt()
	{
		MessageDialog dialog = MessageDialog.create(context, 9);
		dialog.setDialogTitle(context.getString(R.string.login_expired_tip));
		dialog.setListener(new MessageDialog.DialogListener() {
			@Override
			public void onConfirm(MessageDialog dialog) {

			}
			@Override
			public void onCancel(MessageDialog dialog) {

				if (context != null)
				{
					Activity activity = (Activity) context;
					if (activity == null || activity.isDestroyed())
					{
						return;
					}
					// If the current page is already home, its pages are reset. Otherwise home
					// replaces the current page with key_show_type 1.
					IPage page = PageNavigator.currentPage(activity);
					if (page != null)
					{
						if (page instanceof HomePageMain)
						{
							((HomePageMain) page).resetPages();
						} else
						{
							HashMap<String, Object> hashMap = new HashMap<>();
							hashMap.put("key_show_type", 1);
							PageNavigator.openPageReplace(activity, true, HomeSite.class, hashMap, 0);
						}


					}

				}
			}
		});

		AppStartupHelper.logoutUser(context);
		dialog.show();

	}

	@Override
	public void success (JSONObject result, String requestTag)
	{
		if(requestTag.equals("get_user_info"))
		{
			GetUsrInfoBeen mGetUsrInfoBeen = SchemeRouter.parseObject(result.toString(), GetUsrInfoBeen.class);
			// Skipping the save when logged out keeps a reply that arrives after logout from
			// restoring user data.
			if (AccountHelper.isLoggedIn(context))
			{
				AccountHelper.saveUserInfo(context, mGetUsrInfoBeen);
			}
		}else if(requestTag.equals("refresh_token"))
		{
			RefreshTokenBeen refreshToken = SchemeRouter.parseObject(result.toString(), RefreshTokenBeen.class);
			// The same guard applies to tokens, and syncUserInfo starts another get_user_info
			// request that comes back through this handler.
			if(AccountHelper.isLoggedIn(context))
			{
				AccountHelper.saveTokens(context, refreshToken);
				AccountHelper.syncUserInfo(context);
			}
		}
	}
}
