/*
 * Adds a status string to the login session. DecodeMyData reads status from ret_data before
 * delegating to LoginInfo. DecodeJsonData reads status at top level, with the session fields under
 * accessInfo.
 */
package cn.garmevio.loginlibs.info;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginInfo extends LoginInfo
{
	public String mUserStatus;
	
	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable {
		
		JSONObject data = ((JSONObject)obj).getJSONObject("ret_data");
		mUserStatus = data.getString("status");
		return super.DecodeMyData(obj);
	}


	@Override
	public boolean DecodeJsonData(String jsonData)
	{
		boolean result = false;
		if(jsonData != null && jsonData.length() > 0)
		{
			try {
				JSONObject jObject = new JSONObject(jsonData);
				mUserStatus = jObject.getString("status");
				
				// Unlike LoginInfo.DecodeJsonData, the session keys are nested under accessInfo
				// here; a flat string without that object fails and returns false.
				JSONObject accessInfo = jObject.getJSONObject("accessInfo");
				mAccessToken = accessInfo.getString("accessToken");
				mExpireTime = accessInfo.getString("expireTime");
				mRefreshToken = accessInfo.getString("refreshToken");
				mUserId = accessInfo.getString("userId");
				mUpdateTime = accessInfo.getString("updateTime");
				mAddTime = accessInfo.getString("addTime");
				mAppId = accessInfo.getString("appId");
				
				result = true;
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
