/*
 * Fetches a WeChat Pay signed parameter from the same trade/pay endpoint the Alipay request uses.
 * requestWeChatSign checks its inputs, builds the signed body through PaymentParams, chooses the
 * base URL from PayUrls.debug and passes everything to postSignRequest, which posts it
 * asynchronously with the shared OkHttp client. The callback gets the signed parameter text on
 * success and null on transport failure, a non-200 status, a server error code, a payment system
 * other than WEICHATPAY or unreadable JSON.
 */
package com.elnenor.beautypaylibrary.pay;

import android.text.TextUtils;

import com.elnenor.beautypaylibrary.PayUrls;
import com.elnenor.beautypaylibrary.net.HttpClientHolder;
import com.elnenor.beautypaylibrary.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求微信签名
 */
public class WeChatPayRequest {

    /**
     * Content type used for every post; the body is the built parameters as JSON text.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * userId: 用户ID
     * orderId：订单ID
     * accessToken：用户token
     * callback：支付回调 onSigned返回signedParam:  微信签名
     */
    public static void requestWeChatSign(String userId, String orderId, String accessToken, WeChatSignCallback callback) {
        // Empty or null input stops here, without building a body or contacting the server.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(accessToken)) {
            return;
        }

        JSONObject object = PaymentParams.buildParams(userId, orderId, accessToken);

        // only the parameter names are logged, the values contain the access token
        Logger.debug("GetWeChatSignParams", "createPayReq: 微信请求参数 " + object.names());
        // With PayUrls.debug true the base is payServerUrl, otherwise accountUrl; a base "B"
        // yields "B/services/materialpay/trade/pay".
        String url = String.format("%s/services/materialpay/trade/pay",
                PayUrls.debug ? PayUrls.payServerUrl : PayUrls.accountUrl);
        Logger.debug("GetWeChatSignParams", "createPayReq: url " + url);
        postSignRequest(object, url, callback);
    }

    private static void postSignRequest(JSONObject params, String url, WeChatSignCallback callback) {
        if (params == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The call is queued and this method returns at once; onFailure and onResponse later run
        // on an OkHttp worker thread, so UI work in the callback needs its own hop to the main
        // thread.
        HttpClientHolder.getClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(jsonMediaType, params.toString()))
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onSigned(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status but 200 reports null; the envelope's own code field is checked
                // after parsing.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    // The body can be read only once, since string() consumes it.
                    String str = body.string();
                    Logger.debug("GetWeChatSignParams", "onResponse: 微信获取数据 " + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        // A missing or non-numeric code counts as 0 under optInt and takes the
                        // error branch.
                        if (object.optInt("code") == 200) {
                            JSONObject data = object.getJSONObject("data");
                            // The reply must name WEICHATPAY; the signed data is then read from
                            // weichatpaySignedParamObj as a string.
                            if (TextUtils.equals(data.getString("paymentSystem"), "WEICHATPAY")) {
                                if (data.getString("weichatpaySignedParamObj") != null) {
                                    String signParam = data.getString("weichatpaySignedParamObj");
                                    if (callback != null && !TextUtils.isEmpty(signParam)) {
                                        callback.onSigned(signParam);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSigned(null);
                                }
                            }
                        } else {
                            // A missing error key makes getString throw, and the catch below still
                            // sends null.
                            Logger.error("GetWeChatSignParams", "onResponse: 获取微信支付数据失败   >>>  error:" +
                                    object.getString("error"));
                            if (callback != null) {
                                callback.onSigned(null);
                            }
                        }
                    } catch (JSONException e) {
                        // Covers malformed JSON and any of data, paymentSystem,
                        // weichatpaySignedParamObj or error that cannot be read.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onSigned(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onSigned(null);
                    }
                }
            }
        });
    }

    /**
     * Receives the signed parameter text or null, always on the network thread.
     */
    public interface WeChatSignCallback {
        /**
         * 返回微信签名
         */
        void onSigned(String signedParam);
    }
}
