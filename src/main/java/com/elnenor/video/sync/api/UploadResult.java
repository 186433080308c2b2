package com.elnenor.video.sync.api;

import org.json.JSONObject;

import cn.garmevio.pocointerfacelibs.AbsBaseInfo;

/** The upload answer: success when ret_code is 0; ret_data carries the new object id and url. */
public class UploadResult extends AbsBaseInfo {
    public boolean success;
    public int objectId;
    public String url;

    @Override
    protected boolean DecodeMyData(Object obj) throws Throwable {
        JSONObject data = (JSONObject) obj;
        success = mCode == 0;
        JSONObject ret = data.optJSONObject("ret_data");
        if (ret != null) {
            objectId = ret.optInt("id", ret.optInt("objectId"));
            url = ret.optString("url", null);
        }
        return success;
    }
}
