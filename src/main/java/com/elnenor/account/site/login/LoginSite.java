/*
 * Base site for the login page. MakePage builds a LoginPage and stores the Context that every
 * other method uses, so it must run before any navigation call. login() either finishes at once or
 * opens a dialog page. loginSuccess reports to the hosting activity's site and shows a toast. The
 * remaining methods open the forgot-password, register and country-code pages, and subclasses
 * override these targets to vary the flow.
 */
package com.elnenor.account.site.login;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.LoginPage;
import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account.activity.LoginV2Activity;
import com.elnenor.account.site.ILoginSite;
import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.site.forgetpwd.ForgetPwdDialogSite;
import com.elnenor.account.site.forgetpwd.ForgetPwdSite;
import com.elnenor.account.site.ChooseCountryAreaCodePageSite;
import com.elnenor.account.site.register.RegisterSite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ToastUtil;

import java.util.HashMap;

public class LoginSite extends BaseSite implements ILoginSite
{

	/**
	 * Set only by MakePage and null before it runs; subclasses read it for their navigation calls.
	 */
	protected Context context;

	public LoginSite ()
	{
		// page id of the login page
		super(107);
	}

	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new LoginPage(context, this);
	}

	/**
	 * Acts only when hosted by a login activity; under any other Context the call does nothing.
	 */
	public void goBack (HashMap<String, Object> params)
	{
		if(context instanceof LoginActivity || context instanceof LoginV2Activity)
		{
			((LoginActivity) context).getActivitySite().onBack((Activity) this.context);
		}

	}

	/**
	 * Returns null unless the host is LoginActivity, so callers need to check the result.
	 */
	public LoginActivitySite getActivitySite ()
	{
		if(context instanceof LoginActivity)
			return ((LoginActivity) context).getActivitySite();
		else
			return null;
	}

	/**
	 * A stored mobile number is taken as enough to finish at once, and loginSuccess then gets null
	 * params; otherwise the dialog from launchLogin opens.
	 */
	public void login ()
	{
		if(AccountHelper.hasMobileNumber(context))
		{
			loginSuccess(null);
		}
		else
		{
			launchLogin();
		}
	}

	protected void launchLogin ()
	{
		PageNavigator.openDialogPage(context, ForgetPwdDialogSite.class, m_inParams, 1);
	}

	/**
	 * Under any other Context nothing happens, not even the toast.
	 */
	public void loginSuccess (HashMap<String, Object> params)
	{
		if(context instanceof LoginActivity || context instanceof LoginV2Activity)
		{
			((LoginActivity) context).getActivitySite().onLoginSuccess((Activity) context);
			ToastUtil.showToast(context, context.getString(R.string.login_success));
		}

	}

	public void openAccountPage (HashMap<String, Object> params)
	{
		PageNavigator.openPage(context, ForgetPwdSite.class, params, 1);
	}

	public void openRegister (HashMap<String, Object> params)
	{

		PageNavigator.openPage(context, RegisterSite.class, params, 1);
	}

	public void openSitePage (HashMap<String, Object> params)
	{
		PageNavigator.openPage(context, ChooseCountryAreaCodePageSite.class, params, 1);
	}

}
