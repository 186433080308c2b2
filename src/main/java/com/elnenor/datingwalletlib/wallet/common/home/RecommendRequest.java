/*
 * Requests a recommendation list for an app channel and device model by posting a signed JSON
 * body. It delivers the parsed bean, or null, through RecommendCallback. fetchRecommendList signs
 * timestamp, channel and model, then builds a fastjson JSONObject with those same values plus the
 * sign. It passes the string form to postRecommend, which posts it to ApiUrls.creditRecommendUrl.
 */
package com.elnenor.datingwalletlib.wallet.common.home;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.RecommendResultBean;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class RecommendRequest {

    public static void fetchRecommendList(String channel, String model,
                                          final RecommendCallback callback) {
        // An empty channel or model returns silently, without a request or a callback.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        if (TextUtils.isEmpty(model)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        params.put("channel", channel);
        params.put("model", model);
        // The same timestamp string goes into both the signed map and the body, so the signature
        // covers the values sent; sign itself is excluded from its input.
        String sign = UrlSigner.sign(params);

        JSONObject bodyJsonParams = new JSONObject();
        // The puts are wrapped so that a failure is only printed, and the body is still sent with
        // whatever fields were added.
        try {
            bodyJsonParams.put("timestamp", timestamp);
            bodyJsonParams.put("channel", channel);
            bodyJsonParams.put("model", model);
            bodyJsonParams.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = bodyJsonParams.toString();
        postRecommend(json, callback);
    }

    private static void postRecommend(String json, final RecommendCallback callback) {
        try {
            HttpManager.getInstance().post(ApiUrls.creditRecommendUrl, json, new JsonCallback<RecommendResultBean>() {
                @Override
                public void onSuccess(RecommendResultBean resultBean) {
                    Logger.log("getRecommendList", "onSuccess: " + ApiUrls.creditRecommendUrl + "   :JSON   " + json);
                    // A response with no data counts as a failure and is reported as null, the
                    // same as a network error.
                    if (resultBean == null || resultBean.getData() == null) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        Logger.log("getRecommendList ", "onSuccess: " + resultBean.getData().toString());
                        if (callback != null) {
                            callback.onResult(resultBean);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        } catch (IOException e) {
            // If post throws, the error is only printed and onResult is never called.
            e.printStackTrace();
        }
    }

    public interface RecommendCallback{
        void onResult(RecommendResultBean resultBean);
    }
}
