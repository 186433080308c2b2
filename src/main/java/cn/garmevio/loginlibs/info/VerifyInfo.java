/*
 * Holds a code read from ret_data.code of a response.
 */
package cn.garmevio.loginlibs.info;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

import org.json.JSONObject;

public class VerifyInfo extends AbsBaseInfo
{
	public String mVerifyCode;

	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable
	{
		JSONObject data = ((JSONObject) obj).getJSONObject("ret_data");
		mVerifyCode = data.getString("code");
		return true;
	}

	/**
	 * Parses nothing: returns true for any non-empty string and leaves mVerifyCode unchanged.
	 */
	public boolean DecodeJsonData(String jsonData)
	{
		return jsonData != null && jsonData.length() > 0;
	}
}
