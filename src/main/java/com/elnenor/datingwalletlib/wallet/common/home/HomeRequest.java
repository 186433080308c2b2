/*
 * Loads the wallet home data by posting a signed JSON body and returns the parsed bean, or null,
 * through HomeCallback. fetchHome checks its three arguments, then signs a map of timestamp,
 * userId, appChannel and version. It copies the same values plus the signature into a
 * WalletHomePostBean, which fastjson serializes for postHome. postHome sends that body to
 * ApiUrls.showUrl and passes the outcome to the callback.
 */
package com.elnenor.datingwalletlib.wallet.common.home;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.postBean.WalletHomePostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeRequest {
    public static void fetchHome(String userId, String appChannel, String versionCode, final HomeCallback callback) {
        // Each empty argument aborts silently, with no request and no callback.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(appChannel)) {
            return;
        }

        if (TextUtils.isEmpty(versionCode)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", timestamp);
        map.put("userId", userId);
        map.put("appChannel", appChannel);
        // The version sent is the literal "1.0.0", not the versionCode argument, which only has to
        // be non-empty to pass the check above.
        map.put("versionCode", "1.0.0");
        String sign = UrlSigner.sign(map);
        // The bean repeats the signed values in the same form. A change to any field here must be
        // mirrored in the map above for the signature to cover what is actually sent.
        WalletHomePostBean walletHomePostBean = new WalletHomePostBean(userId, appChannel, "1.0.0",
                timestamp, sign);
        String json = JSON.toJSONString(walletHomePostBean);
        postHome(json, callback);
    }

    private static void postHome(String json, final HomeCallback callback) {
        try {
            HttpManager.getInstance().post(ApiUrls.showUrl, json, new JsonCallback<WalletHomeResultBean>() {
                @Override
                public void onSuccess(WalletHomeResultBean resultBean) {
                    // The log line includes the full request body, which carries userId and the
                    // signature.
                    Logger.log("HomeShowData", "onSuccess: " + json + "  : url  : " + ApiUrls.showUrl);
                    // A null or non-200 response reports null here; the else branch below covers
                    // code 200 without data, so onHome fires once.
                    if (resultBean == null || resultBean.getCode() != 200) {
                        if (callback != null) {
                            callback.onHome(null);
                        }
                    } else if (resultBean != null && resultBean.getData() != null && resultBean.getCode() == 200) {
                        if (callback != null) {
                            callback.onHome(resultBean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onHome(null);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (callback != null) {
                        callback.onHome(null);
                    }
                }
            });
        } catch (IOException e) {
            // If post throws, the error is only printed and onHome is never called.
            e.printStackTrace();
        }
    }

    public interface HomeCallback {
        void onHome(WalletHomeResultBean resultBean);
    }
}
