/*
 * Asks the wallet settings endpoint about a user's withdrawal type and hands the outcome to a
 * callback. requestSetting builds a timestamped parameter map, signs it with UrlSigner and wraps
 * the values and signature in a SettingPostBean. It serializes the bean with fastjson and passes
 * the JSON to postSetting, which posts it and turns the response into either a bean or null.
 */
package com.elnenor.datingwalletlib.wallet.judgesetting;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.walletsetting.SettingPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletsetting.SettingResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SettingJudger {

    public static void requestSetting(String userId, String withdrawType, SettingCallback callback) {
        // Null or empty arguments end the call silently, and the callback is never invoked in that
        // case.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(withdrawType)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Millisecond timestamp; the same string goes into both the signed map and the posted
        // bean.
        String timestamp = String.valueOf(System.currentTimeMillis());

        params.put("timestamp", timestamp);
        params.put("userId", userId);
        params.put("withdrawType", withdrawType);
        // Only these three entries are signed; the resulting sign value is added to the bean
        // afterwards.
        String sign = UrlSigner.sign(params);
        SettingPostBean bean = new SettingPostBean(userId, withdrawType, timestamp, sign);
        String json = JSON.toJSONString(bean);
        postSetting(json, callback);
    }


    private static void postSetting(final String json, final SettingCallback callback) {
        try {
            HttpManager.getInstance().post(ApiUrls.walletSettingsUrl, json, new JsonCallback<SettingResultBean>() {
                @Override
                public void onSuccess(SettingResultBean bean) {
                    Logger.log("JudgeSetting", "onSuccess: " + json + "    : url   :" + ApiUrls.walletSettingsUrl);
                    // A null bean, any code other than 200, or null data reports null to the callback.
                    if (bean == null || bean.getCode() != 200 || bean.getData() == null) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        // Otherwise the bean, with code 200 and non-null data, is handed to the callback.
                        if (callback != null) {
                            callback.onResult(bean);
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
            // If post itself throws, the error is only printed and the callback is not called.
            e.printStackTrace();
        }
    }

    public interface SettingCallback {
        void onResult(SettingResultBean bean);
    }
}
