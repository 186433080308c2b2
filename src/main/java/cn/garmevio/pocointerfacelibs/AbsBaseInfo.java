package cn.garmevio.pocointerfacelibs;

import org.json.JSONObject;

/**
 * A backend response: {"code":200,"message":"...","data":{"ret_code":0,"ret_msg":"...","ret_data":...}}.
 * mProtocolCode is the outer code (200 when the request was served), mCode the ret_code of the
 * data; subclasses read the data object, ret_data included, in DecodeMyData.
 */
public abstract class AbsBaseInfo
{
	public int mProtocolCode = -1;
	public String mProtocolMsg;
	public int mCode = -1;
	public String mMsg;

	/**
	 * Returns what DecodeMyData returns, or false when the text is not a response or the protocol
	 * code is not 200.
	 */
	public boolean DecodeData(String json)
	{
		try
		{
			JSONObject obj = new JSONObject(json);
			mProtocolCode = obj.getInt("code");
			mProtocolMsg = obj.optString("message");
			if(mProtocolCode == 200)
			{
				JSONObject data = obj.getJSONObject("data");
				mCode = data.optInt("ret_code", -1);
				mMsg = data.optString("ret_msg");
				return DecodeMyData(data);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return false;
	}

	protected abstract boolean DecodeMyData(Object obj) throws Throwable;
}
