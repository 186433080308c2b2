package com.elnenor.setting.site;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.site.WebActivity;
import com.elnenor.album.site.WebPage;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.camera.site.BareCameraSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.SettingPage;
import com.elnenor.utils.ActionThrottle;
import com.elnenor.utils.ApiConfig;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsSite extends BaseSite
{
	public SettingsSite()
	{
		super(5);
	}

	/**
	 * Stores the context used by openPrevious, openFeedback, openAccount, openCamera and
	 * openLogin, so this must run before them.
	 */
	@Override
	public IPage MakePage(Context context)
	{
		this.context = context;
		return new SettingPage(context, this );
	}
	
	public void openWebPage(Context context, HashMap<String,Object> map){
		PageNavigator.popup(context,WebPage.class,map,1);
	}
	
	/**
	 * Builds "&key=value" pairs to append after the feedback URL, e.g. {"a":1} gives "&a=1". An
	 * empty object yields "", and the order follows json.keys().
	 */
	private String buildQueryString(JSONObject json)
	{
		StringBuilder builder = new StringBuilder();
		Iterator it = json.keys();
		while (it.hasNext())
		{
			// "&" is written first, so a key whose value fails to read still leaves "&key="
			// behind.
			builder.append("&");
			String key =(String)it.next();
			try
			{				
				builder.append(key);
				builder.append("=");
				builder.append(json.getString(key));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		
		}
		
		return builder.toString();
	}
	
	/**
	 * The map is not forwarded, and the watermark page opens with null params.
	 */
	public void openWaterMark(Context context, HashMap<String,Object> map)
	{
		PageNavigator.popup(context,SettingSite.class,null, 1);
	}
	

	public void openPrevious()
	{
		PageNavigator.back(context, null, 1);
	}

	public void openFeedback()
	{
        ApiConfig apiConfig = ApiConfig.getInstance( context );
        String osVersion = Build.VERSION.RELEASE;
        // "0" is sent when no user is logged in.
        String userId = "0";
        if (AccountHelper.isLoggedIn(context)) {
            userId = UserInfoStorage.getValue(context, "user_id");
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1204 / 1024;
        
        JSONObject json = new JSONObject();
		// On a JSONException the remaining fields are skipped, but the page still opens.
		try {
			json.put("client_ver", apiConfig.getAppVersion(context));
			json.put("os_ver",osVersion);
			json.put("os_type","android");
			json.put("phone_type",Build.FINGERPRINT);
			json.put("memory",availableMegs);
			json.put("appname", "camhomme_android");
			json.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
        String url = apiConfig.getSuggestUrl();
		url += buildQueryString(json);
		
		HashMap<String , Object> params = new HashMap<String , Object>();
		params.put("key_show_url", url);
		PageNavigator.popup(context,WebActivity.class,params, 0);
	}

	public void openAccount(HashMap<String, Object> params)
	{
        String loginType = AccountHelper.getLoginType( context ) ;
        
        // Only "login_type_app" leads to BeautyAccountSite. Any other type, empty or null, goes to
        // ThirdAccountSite.
        if (!TextUtils.isEmpty(loginType) && loginType.equals("login_type_app"))
        {
        	
        	PageNavigator.open(context, BeautyAccountSite.class, params, 1);
        }
        else
        {
        	PageNavigator.open(context, ThirdAccountSite.class, params, 1);
        }
		
	}
	
	public void openCamera(HashMap<String, Object> params)
	{
		PageNavigator.popup(context, BareCameraSite.class, params, 0);
	}

	public void openLogin(HashMap<String, Object> params)
	{
		// When the throttle refuses, the tap is dropped without feedback.
		if( ActionThrottle.allowAction( ActionThrottle.KIND_2 , 0 ) )
		{
			LoginActivitySite.openLoginV2Activity( context , "login_v2" , null , "login_v2_normal" );
		}

	}
	
	/**
	 * The beauty (user) mode page; it closes back here with the chosen mode.
	 */
	public void openCameraMode(Context context, HashMap<String,Object> map)
	{
		PageNavigator.popup(context, UserModeCallback.class, map, 1);
	}

	public void openWebPageDirect(Context context, HashMap<String,Object> map)
	{
		PageNavigator.popup(context,WebPage.class,map, 1);
	}
	
	private Context context;
}
