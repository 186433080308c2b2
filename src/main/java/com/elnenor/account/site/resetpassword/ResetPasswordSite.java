/*
 * Base site for the reset-password page. MakePage stores the Context that the other methods depend
 * on. getFromWhere tells the page which flow opened it. Subclasses change only that value and how
 * a finished reset is handled.
 */
package com.elnenor.account.site.resetpassword;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.ResetPasswordPage;
import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.site.IResetPasswordSite;
import com.elnenor.account.site.LoginModuleAction;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.site.HomeSite;

import java.util.HashMap;

public class ResetPasswordSite extends BaseSite implements IResetPasswordSite
{

	protected Context context;

	public ResetPasswordSite ()
	{
		// page id of the reset password page
		super(112);
	}

	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new ResetPasswordPage(context, this);
	}

	public void returnToPrevious (HashMap<String, Object> params)
	{
		PageNavigator.backTo(this.context, params, 1);
	}

	public LoginModuleAction.FromWhere getFromWhere ()
	{
		return LoginModuleAction.FromWhere.NORMAL;
	}

	/**
	 * Does nothing unless hosted by LoginActivity, and params is not read.
	 */
	public void resetSuccess (HashMap<String, Object> params)
	{
		if(context instanceof LoginActivity)
			((LoginActivity) context).getActivitySite().onResetPwdSuccess((Activity) context);
	}

	/**
	 * Inside LoginActivity, the activity site handles success. Anywhere else, home replaces the
	 * page with key_show_type 1 added to params, so params must be non-null in that branch.
	 */
	public void finishReset (HashMap<String, Object> params)
	{
		if(context instanceof LoginActivity)
			((LoginActivity) context).getActivitySite().onResetPwdSuccess((Activity) context);
		else
		{
			params.put("key_show_type", 1);
			PageNavigator.openPageReplace(context, true, HomeSite.class, params, 0);
		}
	}
}
