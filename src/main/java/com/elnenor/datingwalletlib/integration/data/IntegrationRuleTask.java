/*
 * Fetches the credit rule string for a channel from ApiUrls.creditRuleUrl. getRule signs the
 * channel together with a timestamp, serializes an IntegrationRulePostBean with fastjson, logs it,
 * and hands the body to getData. getData posts the body and reports either the response's data
 * string or an empty string to the IntegrationRule callback.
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
 * 获取积分攻略规则
 */

public class IntegrationRuleTask {
    public static void getRule(String channel, final IntegrationRule integrationRule) {
        // An empty or null channel sends nothing and never calls back.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // One timestamp feeds both the signed map and the body, so the signature covers the values
        // actually sent.
        String timestamps = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("timestamps", timestamps);
        String sign = UrlSigner.sign(map);
        String json = JSON.toJSONString(new IntegrationRulePostBean(channel, timestamps, sign));
        Logger.log("IntegrationRuleTask", "getRule: " + json);
        Logger.log("IntegrationRuleTask", "getRule: " + ApiUrls.creditRuleUrl);
        getData(json, integrationRule);
    }

    private static void getData(String json, final IntegrationRule integrationRule) {
        try {
            HttpManager.getInstance().post(ApiUrls.creditRuleUrl, json, new JsonCallback<IntegrationRuleResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    // An empty string stands for network errors and missing data alike, so the
                    // callback cannot tell them apart from empty rules.
                    if (integrationRule != null) {
                        integrationRule.rule("");
                    }
                }

                @Override
                public void onSuccess(IntegrationRuleResultBean bean) {
                    if (bean == null || bean.getData() == null) {
                        if (integrationRule != null) {
                            integrationRule.rule("");
                        }
                    } else {
                        if (integrationRule != null) {
                            integrationRule.rule(bean.getData());
                        }
                    }
                }
            });
        } catch (IOException e) {
            // If post throws here, integrationRule is never called.
            e.printStackTrace();
        }
    }

    public interface IntegrationRule {
        void rule(String rules);
    }
}
