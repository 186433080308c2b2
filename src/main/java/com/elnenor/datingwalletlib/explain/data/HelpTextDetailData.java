/*
 * Fetches the text of one help topic by its code. getHelpTextDetailData signs timestamp, name,
 * code and appChannel, then sends the same four values plus the signature as a JSON body in a
 * POST. getData parses the reply and calls back with the bean when the code is 200 and data is
 * present, or with null otherwise, including on network errors.
 */
package com.elnenor.datingwalletlib.explain.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 说明：帮助说明： 数据来源 接口返回的数据处理
 */
public class HelpTextDetailData {

    /**
     * 获取帮助说明的内容数据
     */
    private static void getData(final String jsonObjectString, final OnHelpTextDetailData onHelpTextDetailData) {
        // 发起网络请求
        try {
            HttpManager.getInstance().post(ApiUrls.helpInfoUrl, jsonObjectString, new JsonCallback<HelpTextDetailResultBean>() {

                @Override
                public void onSuccess(HelpTextDetailResultBean helpTextResultBean) {
                    // Logging runs on every successful parse, before the result is checked.
                    Logger.info("getHelpTextDetailData", jsonObjectString);
                    Logger.info("getHelpTextDetailData", ApiUrls.helpInfoUrl);
                    if (helpTextResultBean == null || helpTextResultBean.getCode() != 200 || helpTextResultBean.getData() == null) {
                        if (onHelpTextDetailData != null) {
                            onHelpTextDetailData.onHelpTextDetail(null);
                        }
                    } else {
                        if (onHelpTextDetailData != null) {
                            onHelpTextDetailData.onHelpTextDetail(helpTextResultBean);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (onHelpTextDetailData != null) {
                        onHelpTextDetailData.onHelpTextDetail(null);
                    }
                }
            });
        } catch (IOException e) {
            // If posting throws, only a stack trace is printed and the callback is not reached.
            e.printStackTrace();
        }
    }

    /**
     * 获取帮助说明的内容数据
     */
    public static void getHelpTextDetailData(String code, final OnHelpTextDetailData onHelpTextDetailData) {
        // A null or empty code returns at once without calling the callback.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // 生成签名
        HashMap<String, String> map = new HashMap<>();
        // 设置参数
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 放入map ，获取签名
        map.put("timestamp", timestamp);
        // The JSON body below repeats these exact values, including the same timestamp string, so
        // the signature matches what is sent; sign is left out of its own input.
        map.put("name", "android");
        map.put("code", code);
        map.put("appChannel", WalletConfig.labelText);
        // 获取签名
        String sign = UrlSigner.sign(map);

        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is printed and the fields already set are still sent.
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("name", "android");
            jsonObject.put("code", code);
            jsonObject.put("appChannel", WalletConfig.labelText);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData(jsonObject.toString(), onHelpTextDetailData);
    }

    /**
     * 数据回调
     */
    public interface OnHelpTextDetailData {
        void onHelpTextDetail(HelpTextDetailResultBean helpTextDetailResultBean);
    }


}
