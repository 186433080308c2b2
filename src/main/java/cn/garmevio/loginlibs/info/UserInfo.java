/*
 * Holds a user's profile fields and can be copied with clone. They are decoded either from the
 * snake_case ret_data object of a response or from a flat camelCase JSON string. DecodeMyData
 * requires every key; DecodeJsonData treats several as optional.
 */
package cn.garmevio.loginlibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends AbsBaseInfo implements Cloneable
{
	public String mUserId;
	public String mNickname;
	public String mUserIcon;
	public String mUniqueCode;
	public String mSex;
	public String mMobile;
	public String mZoneNum;
	public String mSignature;
	public String mIsRubbish;
	public String mIsDel;
	public String mBirthdayYear;
	public String mBirthdayMonth;
	public String mBirthdayDay;
	public String mLocationId;
	public String mUserSpace;
	/**
	 * The only numeric field; both decoders read it with getInt, so a value not convertible to int
	 * makes decoding fail.
	 */
	public int mFreeCredit;
	public String mLocationIdTree;
	public String mUserRegisterTime;

	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable
	{
		JSONObject data = ((JSONObject) obj).getJSONObject("ret_data");
		mUserId = data.getString("user_id");
		mNickname = data.getString("nickname");
		mUserIcon = data.getString("user_icon");
		mSex = data.getString("sex");
		mMobile = data.getString("mobile");
		mZoneNum = data.getString("zone_num");
		mSignature = data.getString("signature");
		mIsRubbish = data.getString("is_rubbish");
		mIsDel = data.getString("is_del");
		mBirthdayYear = data.getString("birthday_year");
		mBirthdayMonth = data.getString("birthday_month");
		mBirthdayDay = data.getString("birthday_day");
		mLocationId = data.getString("location_id");
		mUserSpace = data.getString("user_space");
		mFreeCredit = data.getInt("free_credit");
		mLocationIdTree = data.getString("location_id_tree");
		// unique_code is read only here; DecodeJsonData never sets mUniqueCode.
		mUniqueCode = data.getString("unique_code");
		mUserRegisterTime = data.getString("reg_time");
		return true;
	}

	public boolean DecodeJsonData(String jsonData)
	{
		boolean result = false;
		// Null or empty input returns false without touching any field.
		if(jsonData != null && jsonData.length() > 0)
		{
			try
			{
				JSONObject jObject = new JSONObject(jsonData);
				mUserId = jObject.getString("userId");
				mNickname = jObject.getString("nickname");
				if(jObject.has("userIcon")){
					mUserIcon = jObject.getString("userIcon");
				}
				// A missing sex becomes an empty string, whereas the other optional keys leave
				// their field as it was, null on a fresh object.
				if(jObject.has("sex")){
					mSex = jObject.getString("sex");
				}else
				{
					mSex = "";
				}
				if(jObject.has("mobile")){
					mMobile = jObject.getString("mobile");
				}
				// zoneNum, signature, the birthday parts, locationId, freeCredit and regTime are
				// required; if one is missing, fields set before it stay changed and false is
				// returned.
				mZoneNum = jObject.getString("zoneNum");
				mSignature = jObject.getString("signature");
				if(jObject.has("isRubbish")){
					mIsRubbish = jObject.getString("isRubbish");
				}
				if(jObject.has("isDel")){
					mIsDel = jObject.getString("isDel");
				}
				mBirthdayYear = jObject.getString("birthdayYear");
				mBirthdayMonth = jObject.getString("birthdayMonth");
				mBirthdayDay = jObject.getString("birthdayDay");
				mLocationId = jObject.getString("locationId");
				if(jObject.has("userSpace")){
					mUserSpace = jObject.getString("userSpace");
				}
				mFreeCredit = jObject.getInt("freeCredit");
				if(jObject.has("locationIdTree")){
					mLocationIdTree = jObject.getString("locationIdTree");
				}
				mUserRegisterTime = jObject.getString("regTime");
				result = true;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public Object clone() {
		UserInfo myInfo = null;
		try {
			myInfo = (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return myInfo;
	}
}
