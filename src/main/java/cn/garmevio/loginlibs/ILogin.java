package cn.garmevio.loginlibs;

import android.content.Context;

/**
 * What the login library asks of the app: the addresses of the account APIs (log in, register,
 * verify codes, passwords, user info, tokens, head icon upload).
 */
public interface ILogin
{
	String GetTPLoginUrl();

	String GetCheckVerifyUrl();

	String GetVerifyUrl();

	String GetMobileRegisterUrl();

	String GetBindMobileUrl();

	String GetForgetPassWordUrl();

	String GetUserInfoUrl();

	String GetUserLoginUrl();

	String GetUpdateUserInfoUrl();

	String GetChangePasswordUrl();

	String GetFillRegisterInfoUrl();

	String GetUploadHeadThumbUrl(Context context);

	String GetRefreshTokenUrl();

	String GetUploadHeadThumbTokenUrl();
}
