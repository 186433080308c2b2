/*
 * Holds a login session's user id, tokens, expiry and timestamps as strings. DecodeMyData reads
 * snake_case keys from a response JSONObject, and DecodeJsonData reads camelCase keys from a flat
 * JSON string. Subclasses decode their own fields, then call DecodeMyData here for these.
 */
package cn.garmevio.loginlibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo extends AbsBaseInfo
{
	public String mUserId;
	public String mAccessToken;
	public String mExpireTime;
	public String mRefreshToken;
	public String mAppId;
	public String mAddTime;
	public String mUpdateTime;
	
	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable {
		JSONObject data = ((JSONObject)obj).getJSONObject("ret_data");
		// Some responses nest these fields under access_info and others put them straight in
		// ret_data; both shapes decode the same way.
		if(data.has("access_info"))
			data = data.getJSONObject("access_info");
		mUserId = data.getString("user_id");
		mAccessToken = data.getString("access_token");
		mExpireTime = data.getString("expire_time");
		mRefreshToken = data.getString("refresh_token");
		mAppId = data.getString("app_id");
		mAddTime = data.getString("add_time");
		mUpdateTime = data.getString("update_time");
		return true;
	}

	public boolean DecodeJsonData(String jsonData)
	{
		boolean result = false;
		if(jsonData != null && jsonData.length() > 0)
		{
			try {
				JSONObject jObject = new JSONObject(jsonData);
				mUserId = jObject.getString("userId");
				mAccessToken = jObject.getString("accessToken");
				mExpireTime = jObject.getString("expireTime");
				mRefreshToken = jObject.getString("refreshToken");
				mAppId = jObject.getString("appId");
				mAddTime = jObject.getString("addTime");
				mUpdateTime = jObject.getString("updateTime");
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
