/*
 * Runs the settings-page server requests: feedback upload, share info, home config, update check
 * and picture-upload settings. Each request reads its endpoint, API version and app name from
 * ManBizConfig, calls ServerJsonUtil and passes the reply string to a decoder. The asynchronous
 * overloads run the blocking version on ThreadPoolUtil's pool and post the result back through the
 * given Handler, so callbacks run on that Handler's thread. PROOF_APPUPDATE is shared static
 * state, set once an update reply decodes.
 */
package com.elnenor.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.content.RequestCallback;
import com.elnenor.home.been.UploadUserPicSetting;
import com.elnenor.home.info.AppConfigInfo;
import com.elnenor.utils.ManBizConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManSettingBiz {
	/**
	 * Set to true by the update-check worker thread after an update reply decodes; nothing in this
	 * class resets it.
	 */
	public static boolean PROOF_APPUPDATE = false;
	//意见反馈
	public static void commitSuggest(final Context context,final String contact,final String content,final Handler handler,final RequestCallback<ManBaseResInfo> callback){
		// A null context or handler drops the request with no callback at all. A null callback is
		// allowed and only skips delivery.
		if(context == null || handler == null) return;
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				final ManBaseResInfo info = commitSuggest(context, contact, content);
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(callback != null){
							// info is null when the reply was missing, carried a code other than
							// 200 or 205, or failed to parse.
							callback.callback(info);
						}
					}
				});
			}
		};
		
		ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
	}
	
	public static ManBaseResInfo commitSuggest(Context context,String contact,String content){
		ManBaseResInfo info = null;
		
		JSONObject map = new JSONObject();
		
		try {
			// contact is optional and is left out of the body when null or empty; content is put
			// without any check.
			if (!TextUtils.isEmpty(contact)) {
				map.put("contact", contact);
			}
			map.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ManBizConfig manBizConfig = ManBizConfig.getInstance(context);
		// Blocks the calling thread until the POST returns its reply string.
		String jsonString = ServerJsonUtil.postJson(manBizConfig.getComplainApi(), manBizConfig.getApiVer(),
				manBizConfig.getAppName(), map);
		
		info = ManBaseResInfo.decodeBaseResInfo(jsonString);
		
		return info;
	}
	
	/**
	 * 功能 (获取设置页面分享功能信息) <br>
	 * @param context
	 * @param mHandler
	 * @param callback
	 */
	public static void getSettingShareInfo(final Context context,final Handler mHandler,final RequestCallback<SettingShareInfo> callback){
		// Unlike commitSuggest, a null callback also cancels the request, so the posted runnable
		// can invoke callback without a check.
		if(context == null || mHandler == null || callback == null){
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				final SettingShareInfo info = getSettingShareInfo(context);
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						callback.callback(info);
					}
				});
			}
		};
		
		ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
	}
	
	/**
	 * 功能 (获取设置页面分享功能信息) <br>
	 * 
	 * @param context
	 */
	public static SettingShareInfo getSettingShareInfo(Context context){
		SettingShareInfo info = null;
		
		ManBizConfig manBizConfig = ManBizConfig.getInstance(context);
		
		String jsonString = ServerJsonUtil.getJson(manBizConfig.getSettingShareUri(), manBizConfig.getApiVer(), manBizConfig.getAppName(), null);
		
		info = SettingShareInfo.decodeSettingShareInfo(jsonString);
		
		return info;
	}

	//首页高级设置信息获取
	public static AppConfigInfo getAppConfigInfo(Context context){
		AppConfigInfo mAppConfigInfo = null;
		ManBizConfig manBizConfig = ManBizConfig.getInstance(context);

		String jsonString = ServerJsonUtil.getJson(manBizConfig.getHomePageSetting(), manBizConfig.getApiVer(),
				manBizConfig.getAppName(), null);

		mAppConfigInfo = AppConfigInfo.decodeAppConfigInfo(context, jsonString);

		return mAppConfigInfo;
	}

	/**
	 * 获取更新信息
	 * @param context
	 * @param handler
	 * @param callback
	 */
	public static void getUpdateInfo(final Context context, final Handler handler, final RequestCallback<UpdateAppInfo> callback){
		// context is not checked here. The callback fires only when the reply is non-empty and
		// decodes, so a failed check produces no callback at all.
		if(handler == null || callback == null ){
			return;
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ManBizConfig manBizConfig = ManBizConfig.getInstance(context);
				String apiUpdateApp = manBizConfig.getUpdateAppApi();
				String jsonString = ServerJsonUtil.getJson(apiUpdateApp, manBizConfig.getApiVer(),
						manBizConfig.getAppName(), null);
				// decodeUpdateAppInfo returns an object for any parseable JSON object whatever its
				// code, so PROOF_APPUPDATE turns true even for a reply with a non-200 code.
				if (!TextUtils.isEmpty(jsonString)) {
					final UpdateAppInfo updateAppInfo = UpdateAppInfo.decodeUpdateAppInfo(jsonString);
					if (updateAppInfo != null) {
						ManSettingBiz.PROOF_APPUPDATE = true;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.callback(updateAppInfo);
							}
						});
					}
				}
			}
		};
		ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
	}

	public static UploadUserPicSetting getUploadUsrPicSetting(Context context){
		UploadUserPicSetting setting = null;
		ManBizConfig manBizConfig = ManBizConfig.getInstance(context);

		String apiPicUploadGetSetting = manBizConfig.getUploadUserPicSetting();
		String jsonString = ServerJsonUtil.getJson(apiPicUploadGetSetting, manBizConfig.getApiVer(),
				manBizConfig.getAppName(), null);
		// An empty or null reply gives null without calling AccountRegUtil.getObject; otherwise
		// that call produces the UploadUserPicSetting from the string.
		if (!TextUtils.isEmpty(jsonString)) {
			setting = AccountRegUtil.getObject(jsonString, UploadUserPicSetting.class);
		}
		return setting;
	}
}
