/*
 * Extends the login session with nickname, mobile, zone number and an optional new_mobile_create
 * flag. DecodeMyData reads ret_data.user_info, then lets LoginInfo decode the session fields from
 * the same response, so both parts must be present.
 */
package cn.garmevio.loginlibs.info;

import org.json.JSONException;
import org.json.JSONObject;

public class POCOLoginInfo extends LoginInfo
{
	public String mNickname;
	public String mMobile;
	public String mZoneNum;
	
	public boolean mNewMoblieCreate;

	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable {
		JSONObject data = ((JSONObject)obj).getJSONObject("ret_data");
		// user_info is required and carries nickname, mobile and zone_num; new_mobile_create is
		// optional, as in DecodeJsonData.
		JSONObject userInfo = data.getJSONObject("user_info");
		mNickname = userInfo.getString("nickname");
		mMobile = userInfo.getString("mobile");
		mZoneNum = userInfo.getString("zone_num");
		if(userInfo.has("new_mobile_create"))
			mNewMoblieCreate = userInfo.getBoolean("new_mobile_create");
		// The parent reads session fields from ret_data or ret_data.access_info; a missing key
		// there throws out of this method after the user fields are already set.
		return super.DecodeMyData(obj);
	}

	@Override
	public boolean DecodeJsonData(String jsonData)
	{
		boolean result = false;
		if(jsonData != null && jsonData.length() > 0)
		{
			try
			{
				JSONObject jObject = new JSONObject(jsonData);
				mUserId = jObject.getString("userId");
				mAccessToken = jObject.getString("accessToken");
				mExpireTime = jObject.getString("expireTime");
				mRefreshToken = jObject.getString("refreshToken");
				mAppId = jObject.getString("appId");
				mAddTime = jObject.getString("addTime");
				mUpdateTime = jObject.getString("updateTime");
				mMobile = jObject.getString("mobile");
				mZoneNum = jObject.getString("zoneNum");
				mNickname = jObject.getString("nickname");
				// When newMobileCreate is absent the flag keeps its prior value, false on a fresh
				// object.
				if(jObject.has("newMobileCreate"))
				{
					mNewMoblieCreate = jObject.getBoolean("newMobileCreate");
				}
				result = true;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
}
