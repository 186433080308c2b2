package cn.garmevio.materialcenter.api.entity.base;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a material-center request, {"code":200,"message":"...","data":{...}}: ApiReq reads
 * code and message and fills the subclass (the fields of "data") with Gson.
 */
public class BaseRespInfo
{
	@SerializedName("code")
	private int code;
	@SerializedName("message")
	private String message;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
