/*
 * Sends a buds exchange request for a user and reports whether it succeeded. exchangeBuds checks
 * its inputs, signs the request fields with UrlSigner and copies the same fields plus the
 * signature into a JSON body. postExchangeApply posts that body to ApiUrls.deposit4PetalUrl
 * through HttpManager and turns the reply into a boolean for OnBudsExchange.
 */
package com.elnenor.datingwalletlib.buds.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 花蕾兑换
 */
public class BudsLeafExchange {
    public BudsLeafExchange() {
    }

    public interface OnBudsExchange {
        void budsExchange(boolean isSuccess);
    }

    /**
     * 花蕾兑换
     *
     * @param userId 用户ID
     * @param balance 兑换数量
     * @param appChannel 渠道
     */
    public static void exchangeBuds(String userId, String balance, String appChannel, OnBudsExchange onBudsExchange) {
        // If any of the three inputs is null or empty, the method returns at once and the listener
        // is never called, so callers get no result at all.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appChannel) || TextUtils.isEmpty(balance)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // One timestamp string goes into both the signed map and the JSON body, so the signature
        // covers exactly the values that are sent.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", timeStamp);
        map.put("userId", userId);
        map.put("balance", balance);
        map.put("appChannel",  appChannel);
        map.put("appSystem", "2");
        // The signature is computed from the map alone, before sign exists. The JSON below repeats
        // the same five fields, so a field added to one must also be added to the other.
        String signStr = UrlSigner.sign(map);

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("timestamp", timeStamp);
            requestParam.put("userId", userId);
            requestParam.put("balance", balance);
            requestParam.put("appChannel", appChannel);
            requestParam.put("appSystem", "2");
            requestParam.put("sign", signStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log("BudsLeafExchange", requestParam.toString() + "\nurl  :" + ApiUrls.deposit4PetalUrl);

        postExchangeApply(requestParam, onBudsExchange);
    }

    /**
     * 提交兑换申请
     *
     */
    private static void postExchangeApply(JSONObject requestParam, OnBudsExchange onBudsExchange) {
        try {
            HttpManager.getInstance().post(ApiUrls.deposit4PetalUrl, requestParam.toString(), new JsonCallback<BudsExchangeResult>() {
                @Override
                public void onError(Call call, IOException e) {
                    if (onBudsExchange != null) onBudsExchange.budsExchange(false);
                }

                @Override
                public void onSuccess(BudsExchangeResult responseBean) {
                    // The exchange counts as successful only when the response is non-null, its
                    // code is 200 and isSuccess() is true. Any other reply reports false.
                    if (responseBean != null && responseBean.getCode() == 200 && responseBean.isSuccess()) {
                        if (onBudsExchange != null) onBudsExchange.budsExchange(true);
                    } else {
                        if (onBudsExchange != null) onBudsExchange.budsExchange(false);
                    }
                }
            });
        } catch (IOException e) {
            // If post throws IOException, the error is printed and the listener is not called.
            e.printStackTrace();
        }
    }
}
