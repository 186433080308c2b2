/*
 * Holds a server reply's result code, message and notice. decodeBaseResponseInfo reads an outer
 * "code" first. Only when that code is 200 does it take ret_code, ret_msg and ret_notice from the
 * nested "data" object.
 */
package com.elnenor.content.module;

import org.json.JSONObject;

/**
 * 网络请求返回结果
 */
public class BaseResponseInfo
{
	public static int RETURN_SUCCESS = 0;
	public static int RESPONSE_SUCCESS = 200;

	/** 授权令牌过期 */
	public static int AUTHORIZATION_EXPIRES = 205;

	/** 刷新令牌无效 */
	public static int REFRESH_TOKEN_INVALID = 216;

	public int mCode;
	public String mMsg;
	public String mNotice;

	public BaseResponseInfo()
	{
		// -1 marks an object whose code was never filled from a reply.
		mCode = -1;
	}

	@Override
	public String toString()
	{
		return "BaseResponseInfo{" +
				"mCode=" + mCode +
				", mMsg='" + mMsg + '\'' +
				", mNotice='" + mNotice + '\'' +
				'}';
	}

	/**
	 * 静态内部类，定义所有Json数据结构的常量
	 */
	public static final class BaseResponseEntry
	{
		public static final String CODE = "ret_code";
		public static final String MSG = "ret_msg";
		public static final String NOTICE = "ret_notice";
	}

	/**
	 * Returns null if parsing throws, for example on malformed JSON or when "data" lacks one of
	 * the three keys. {"code":500} gives mCode 500 with null message and notice.
	 * {"code":200,"data":{"ret_code":0,"ret_msg":"ok","ret_notice":""}} gives mCode 0.
	 */
	public static BaseResponseInfo decodeBaseResponseInfo(String jsonStr)
	{
		BaseResponseInfo info = null;
		try
		{
			JSONObject jsonObj = new JSONObject(jsonStr);
			int _code = jsonObj.getInt("code");
			if(_code == 200)
			{
				jsonObj = jsonObj.getJSONObject("data");
				int code = jsonObj.getInt(BaseResponseEntry.CODE);
				String msg = jsonObj.getString(BaseResponseEntry.MSG);
				String notice = jsonObj.getString(BaseResponseEntry.NOTICE);
				info = new BaseResponseInfo();
				info.mCode = code;
				info.mMsg = msg;
				info.mNotice = notice;
			}
			else
			{
				info = new BaseResponseInfo();
				// On a non-200 reply, the outer code itself becomes mCode.
				info.mCode = jsonObj.getInt("code");
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return info;
	}
}
