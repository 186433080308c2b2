/*
 * Adds nickname, a first-time flag and a pwd_hash value to the login session, read from
 * ret_data.user_info before LoginInfo decodes the session fields.
 */
package cn.garmevio.loginlibs.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录时用户信息
 */
public class TPLoginInfo extends LoginInfo {
	public String mNickname;
	/**
	 * Boxed, so it stays null until a decoder sets it.
	 */
	public Boolean mIsFrist;
	public String mPwdHash;

	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable {
		JSONObject data = ((JSONObject) obj).getJSONObject("ret_data");
		JSONObject userInfo = data.getJSONObject("user_info");
		mNickname = userInfo.getString("nickname");
		mIsFrist = userInfo.getBoolean("is_first");
		mPwdHash = userInfo.getString("pwd_hash");
		return super.DecodeMyData(obj);
	}

	@Override
	public boolean DecodeJsonData(String jsonData) {
		boolean result = false;
		if (jsonData != null && jsonData.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(jsonData);

				// The JSON string form fills fewer fields: user id comes from userInfo and only
				// the three token fields from accessInfo; app id, times and mPwdHash are left
				// untouched.
				JSONObject userInfo = jObject.getJSONObject("userInfo");
				mNickname = userInfo.getString("nickname");
				mIsFrist = userInfo.getBoolean("first");
				mUserId = userInfo.getString("userId");
				JSONObject accessInfo = jObject.getJSONObject("accessInfo");
				mAccessToken = accessInfo.getString("accessToken");
				mExpireTime = accessInfo.getString("expireTime");
				mRefreshToken = accessInfo.getString("refreshToken");
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
