/*
 * Turns a JSON reply string into a ManBaseResInfo that holds the top-level code and message, plus
 * the ret_code and ret_msg nested under data. Only code 200 or 205 yields an object. Null input,
 * any other code or any thrown parse error yields null.
 */
package com.elnenor.net;

import org.json.JSONObject;

public class ManBaseResInfo {
	public static class ManBaseResEntry {
	    public static final String CODE = "code";
	    public static final String DATA = "data";
	    public static final String MSG = "message";

	    public static final String RET_CODE = "ret_code";
	    public static final String RET_MSG = "ret_msg";
	    public static final String RET_DATA = "ret_data";
	}
	
	public int mCode = -1;
	public String mMsg;
	/**
	 * Left at -1 when data or its ret_code key is absent, so -1 means no nested result code was
	 * sent.
	 */
	public int mRec_Code = -1;
	public String mRec_Msg;
	public static ManBaseResInfo decodeBaseResInfo(String result){
		ManBaseResInfo info = null;
		if(result != null){
			try{
				JSONObject jsonObj = new JSONObject(result);
				// Example: {"code":200,"message":"ok","data":{"ret_code":3}} yields mCode 200,
				// mRec_Code 3 and mRec_Msg null. A 200 reply without "message" throws and returns
				// null.
				if(jsonObj.getInt(ManBaseResEntry.CODE) == 200){
					info = new ManBaseResInfo();
					info.mCode = jsonObj.getInt(ManBaseResEntry.CODE);
					info.mMsg = jsonObj.getString(ManBaseResEntry.MSG);
					
					if(jsonObj.has(ManBaseResEntry.DATA)){
						jsonObj = jsonObj.getJSONObject(ManBaseResEntry.DATA);
						if(jsonObj.has(ManBaseResEntry.RET_CODE)){
							info.mRec_Code = jsonObj.getInt(ManBaseResEntry.RET_CODE);
						}
						
						if(jsonObj.has(ManBaseResEntry.RET_MSG)){
							info.mRec_Msg = jsonObj.getString(ManBaseResEntry.RET_MSG);
						}
					}
				} else if (jsonObj.getInt(ManBaseResEntry.CODE) == 205) {
					info = new ManBaseResInfo();
					info.mCode = jsonObj.getInt(ManBaseResEntry.CODE);
					info.mMsg = jsonObj.getString(ManBaseResEntry.MSG);
				}
			}catch(Throwable e){
				info = null;
				e.printStackTrace();
			}
		}
		
		return info;
	}
}
