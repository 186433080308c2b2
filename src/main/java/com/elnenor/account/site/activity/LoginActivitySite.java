/*
 * Opens the login screens and decides what result the login activity hands back to its caller. The
 * two static openers put "type", "open_link" and "login_v2_where" extras on an Intent, bind it to
 * a site class through BaseActivitySite.setClass, and start it for RequestCode.LOGIN with no
 * transition animation. The context-only openLoginActivity goes through the V2 opener with owner
 * "login_v2". Once the activity runs, onBack, onLoginSuccess and onResetPwdSuccess each end it
 * through PageNavigator.finishWithResult, and the fields carry per-launch values behind plain
 * accessors.
 */
package com.elnenor.account.site.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.account.activity.LoginActivity;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.exception.MyApplication;
import com.elnenor.framework.PageNavigator;
import com.elnenor.framework.RequestCode;
import com.elnenor.utils.BitmapUtils2;

/**
 * 登录Site
 */

public class LoginActivitySite extends AbsLoginActivitySite
{
	protected String mOpenLink;
	protected int mType;
	protected String mLoginV2Type;
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return LoginActivity.class;
	}

	public static void openLoginActivity(Context context){
		openLoginV2Activity(context, "login_v2", null, "login_v2_normal");
	}
	public static void openLoginActivity(Context context,String owner, String openLink,
										 String loginV2Where){
		// A null context returns without launching anything; any other context is cast to Activity
		// further down, so it must be one.
		if(context == null){
			return;
		}
		Intent intent = new Intent();
		// A null or empty owner becomes "login_normal", so the "type" extra is never null.
		if(owner == null || owner.length() <= 0){
			owner = "login_normal";
		}
		if(owner.equals("login_v2")){

		}
		intent.putExtra("type", owner);
		intent.putExtra("open_link", openLink);
		intent.putExtra("login_v2_where", loginV2Where);
		BaseActivitySite.setClass(intent, context, LoginActivitySite.class);
		((Activity)context).startActivityForResult(intent, RequestCode.LOGIN);
		((Activity)context).overridePendingTransition(0, 0);
	}
	public static void openLoginV2Activity(Context context,String owner, String openLink,
										   String loginV2Where){
		if(context == null){return;}
		Intent intent = new Intent();
		if(owner == null || owner.length() <= 0){
			owner = "login_normal";
		}
		// Only the "login_v2" owner captures the current screen, scales it with a size argument of
		// 500 and passes it to UserAccount.setAvatar before the new screen starts.
		if(owner.equals("login_v2")){
			Bitmap bmp = BitmapUtils2.captureScreenWithGlass(context, 0x7F000000);
			bmp = BitmapUtils2.scaleBitmap(bmp, 500);
			UserAccount.obtain(context).setAvatar(bmp);
		}
		intent.putExtra("type", owner);
		intent.putExtra("open_link", openLink);
		intent.putExtra("login_v2_where", loginV2Where);
		// The intent is bound to LoginV2ActivitySite, whose activity class is LoginV2Activity,
		// while the other opener binds LoginActivitySite and LoginActivity.
		BaseActivitySite.setClass(intent, context, LoginV2ActivitySite.class);
		((Activity)context).startActivityForResult(intent, RequestCode.LOGIN);
		((Activity)context).overridePendingTransition(0, 0);
	}

	@Override
	public void onBack(Activity activity){
		// Result code 0 is Activity.RESULT_CANCELED, so the caller sees a back press as a cancel
		// with no data.
		PageNavigator.finishWithResult(activity, 0, null);
	}
	@Override
	public void onLoginSuccess(Activity activity){
		Intent intent = new Intent();
		// A login success sets both flags, while onResetPwdSuccess sets only the second one and
		// does not initialise analytics.
		intent.putExtra("key_login_for_activity_success", true);
		intent.putExtra("key_result_from_login_activty", true);
		// Event 30 and the analytics setup run before the activity finishes, so listeners are told
		// while the activity still exists.
		EventCenter.sendEvent(30);
		MyApplication.initAnalytics();
		PageNavigator.finishWithResult(activity, Activity.RESULT_OK, intent);
	}
	@Override
	public void onResetPwdSuccess(Activity activity){
		Intent intent = new Intent();
		intent.putExtra("key_result_from_login_activty", true);
		EventCenter.sendEvent(30);
		PageNavigator.finishWithResult(activity, Activity.RESULT_OK, intent);
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getOpenLink() {
		return mOpenLink;
	}

	public void setOpenLink(String mOpenLink) {
		this.mOpenLink = mOpenLink;
	}

	public String getmLoginV2Type() {
		return mLoginV2Type;
	}

	public void setmLoginV2Type(String mLoginV2Type) {
		this.mLoginV2Type = mLoginV2Type;
	}
}
