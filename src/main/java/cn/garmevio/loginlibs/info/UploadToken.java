/*
 * Reads upload credentials and the target file name and URL from a response's ret_data; all six
 * keys are required, and a missing one throws.
 */
package cn.garmevio.loginlibs.info;

import org.json.JSONObject;

public class UploadToken extends BaseInfo
{
	public String mAccessToken;
	public String mAccessKey;
	public String mIdentify;
	public String mFileName;
	public String mFileUrl;
	public String mExpireTime;
	
	@Override
	protected boolean DecodeMyData(Object obj) throws Throwable {
		JSONObject data = ((JSONObject)obj).getJSONObject("ret_data");
		
		mAccessToken = data.getString("access_token");
		mAccessKey = data.getString("access_key");
		// The server key is expire_in, stored in mExpireTime as a string.
		mExpireTime = data.getString("expire_in");
		mIdentify = data.getString("identify");
		mFileName = data.getString("file_name");
		mFileUrl = data.getString("file_url");
		return true;
	}
}
