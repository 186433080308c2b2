package com.elnenor.beautyaccount;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of one account request sent through HttpRequest: success gets the reply's "data"
 * (or the whole reply, see HttpRequest), failure the reply's code and message (-2: no answer).
 * The second argument is the key the request was sent with.
 */
public interface CallbackListener {
    void success(JSONObject jsonObject, String key);

    void failure(int code, String msg, String key);
}
