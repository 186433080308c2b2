/*
 * Fetches a user's free credit balance from ApiUrls.creditRankingUrl and passes it as a String to
 * a MyIntegrationCount callback. getIntegration signs userId with a timestamp, serializes both
 * plus sign through MyIntegrationPostBean, and logs the body and URL. getTotalIntegration then
 * posts the body and picks freeCredit from the response, or reports an empty string.
 */
package com.elnenor.datingwalletlib.integration.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 获取我的总积分
 */

public class MyIntegrationTask {

    public static void getIntegration(String userId, final MyIntegrationCount myIntegrationCount) {
        // An empty or null userId sends nothing and never calls back.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Shared by the signed map and the body so the signature matches what is sent.
        String timestamps = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("timestamps", timestamps);
        String sign = UrlSigner.sign(map);
        String json = JSON.toJSONString(new MyIntegrationPostBean(userId, timestamps, sign));
        Logger.log("MyIntegrationTask", "getIntegration: " + json);
        Logger.log("MyIntegrationTask", "getIntegration: " + ApiUrls.creditRankingUrl);
        getTotalIntegration(json, myIntegrationCount);
    }

    private static void getTotalIntegration(String json, final MyIntegrationCount myIntegrationCount) {
        try {
            HttpManager.getInstance().post(ApiUrls.creditRankingUrl, json, new JsonCallback<MyIntegrationResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    if (myIntegrationCount != null) {
                        // count("") is the only failure signal. Network errors, a null bean or
                        // data, and an empty free credit value all produce it, so callers must
                        // read "" as no value rather than zero.
                        myIntegrationCount.count("");
                    }
                }

                @Override
                public void onSuccess(MyIntegrationResultBean bean) {
                    if (bean == null || bean.getData() == null) {
                        if (myIntegrationCount != null) {
                            myIntegrationCount.count("");
                        }
                    } else {
                        // Only a non-empty value is forwarded; both null and "" fall through to
                        // the empty-string branch below.
                        if (!TextUtils.isEmpty(bean.getData().getFreeCredit())) {
                            if (myIntegrationCount != null) {
                                //接口中获取到的是免费积分
                                myIntegrationCount.count(bean.getData().getFreeCredit());
                            }
                        } else {
                            if (myIntegrationCount != null) {
                                myIntegrationCount.count("");
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            // If post throws, the callback is never called, unlike the error paths above.
            e.printStackTrace();
        }
    }

    public interface MyIntegrationCount {
        /**
         * Always receives a non-null String, which may be empty.
         */
        void count(String integration);
    }

}
