/*
 * Sends a second signature check for an Alipay or WeChat payment to the payment server, for social
 * or material purchases. Each of the four public methods stamps the current time and signs the
 * request fields with SignUtil. It then builds a JSON body from the same fields plus the sign,
 * picks the base URL from PayUrls.debug and hands off to post2. post2 posts asynchronously through
 * the HttpClientHolder client and reports the outcome through the given HttpCallback, which may be
 * null.
 */
package com.elnenor.beautypaylibrary.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.PayUrls;
import com.elnenor.beautypaylibrary.callback.HttpCallback;
import com.elnenor.beautypaylibrary.util.Logger;
import com.elnenor.beautypaylibrary.util.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付账单校验二次验签
 */
public class PayHttpHelper {
    /**
     * Content type of every request body that post2 builds.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read only in post2's failure handler to decide which callback reports a transport error.
     */
    private Context context;

    /**
     * 社交支付校验
     *
     * @param resultMemo 支付宝支付结果
     * @param resultStatus 支付宝支付状态码
     * @param resultInfo 支付宝的结果信息
     * @param outTradeNo 渠道订单号
     * @param httpCallback 校验结果回调
     */
    public void postSocialAlipayCheck(String resultMemo, String resultStatus, String resultInfo, String outTradeNo, HttpCallback httpCallback) {
        // One timeStamp value feeds both the signed map and the JSON body, so the signed timestamp
        // string matches the one that is sent.
        long timeStamp = System.currentTimeMillis();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", String.valueOf(timeStamp));
        paramsMap.put("resultMemo", resultMemo);
        paramsMap.put("resultStatus", resultStatus);
        // The outTradeNo argument travels under the key paymentSystem, in the signed map and in
        // the body alike.
        paramsMap.put("paymentSystem", outTradeNo);
        paramsMap.put("resultInfo", resultInfo);
        paramsMap.put("appChannel", PayUrls.appId);
        // The sign covers every body field except sign itself, ordered by key as appChannel,
        // paymentSystem, resultInfo, resultMemo, resultStatus, timestamp, and is built through
        // buildEncodedQuery.
        String sign = SignUtil.signEncodedQuery(paramsMap);

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("timestamp", String.valueOf(timeStamp));
            requestParams.put("sign", sign);
            requestParams.put("resultMemo", resultMemo);
            requestParams.put("resultStatus", resultStatus);
            requestParams.put("paymentSystem", outTradeNo);
            requestParams.put("appChannel", PayUrls.appId);
            requestParams.put("resultInfo", resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("BeautyPayHttpHelper", "postAsycSignCheck: req json 二次验签  " + requestParams.toString());

        // In debug mode requests go to payServerUrl, otherwise to accountUrl, and the social
        // Alipay path is appended in both cases.
        String requestUrl = (PayUrls.debug ? PayUrls.payServerUrl : PayUrls.accountUrl) +
                "/services/socialpay/trade/payNotify4Alipay";
        Logger.debug("BeautyPayHttpHelper", "postAsycSignCheck: url = " + requestUrl);
        post2(requestParams, requestUrl, httpCallback);
    }

    /**
     * 素材支付校验
     *
     */
    public void postMaterialAlipayCheck(String resultMemo, String resultStatus, String resultInfo, String outTradeNo, HttpCallback httpCallback) {
        // Same fields, signing and body as the social Alipay check; only the endpoint path
        // differs.
        long timeStamp = System.currentTimeMillis();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", String.valueOf(timeStamp));
        paramsMap.put("resultMemo", resultMemo);
        paramsMap.put("resultStatus", resultStatus);
        paramsMap.put("paymentSystem", outTradeNo);
        paramsMap.put("resultInfo", resultInfo);
        paramsMap.put("appChannel", PayUrls.appId);
        String sign = SignUtil.signEncodedQuery(paramsMap);

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("timestamp", String.valueOf(timeStamp));
            requestParams.put("sign", sign);
            requestParams.put("resultMemo", resultMemo);
            requestParams.put("resultStatus", resultStatus);
            requestParams.put("paymentSystem", outTradeNo);
            requestParams.put("appChannel", PayUrls.appId);
            requestParams.put("resultInfo", resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("BeautyPayHttpHelper", "postAsycSignCheck: req json 二次验签  " + requestParams.toString());

        // Material counterpart of the social Alipay endpoint.
        String requestUrl = (PayUrls.debug ? PayUrls.payServerUrl : PayUrls.accountUrl) +
                "/services/materialpay/trade/payNotify4Alipay";
        Logger.debug("BeautyPayHttpHelper", "postAsycSignCheck: url = " + requestUrl);
        post2(requestParams, requestUrl, httpCallback);
    }

    /**
     * 社交微信支付校验
     */
    public void postSocialWechatCheck(String outTradeNo, HttpCallback httpCallback) {
        // The WeChat check signs only two fields, and does so through signParams. Sorted, they
        // read timestamp=<ms>&tradeNo=<no>, because "timestamp" sorts before "tradeNo" ('i' <
        // 'r').
        long timeStamp = System.currentTimeMillis();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", String.valueOf(timeStamp));
        paramsMap.put("tradeNo", outTradeNo);
        String sign = SignUtil.signParams(paramsMap);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("tradeNo", outTradeNo);
            requestParams.put("timestamp", String.valueOf(timeStamp));
            requestParams.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("BeautyPayHttpHelper", "postAsycWechatCheck: 微信支付二次验签 请求参数 " + requestParams.toString());

        String requestUrl = (PayUrls.debug ? PayUrls.payServerUrl : PayUrls.accountUrl) +
                "/services/socialpay/trade/payNotify4Weichatpay";
        Logger.debug("BeautyPayHttpHelper", "postAsycWechatCheck: url " + requestUrl);

        post2(requestParams, requestUrl, httpCallback);
    }

    /**
     * 素材微信支付校验
     *
     */
    public void postMaterialWechatCheck(String outTradeNo, HttpCallback httpCallback) {
        // Identical to postSocialWechatCheck except for the materialpay endpoint path.
        long timeStamp = System.currentTimeMillis();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("timestamp", String.valueOf(timeStamp));
        paramsMap.put("tradeNo", outTradeNo);
        String sign = SignUtil.signParams(paramsMap);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("tradeNo", outTradeNo);
            requestParams.put("timestamp", String.valueOf(timeStamp));
            requestParams.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("BeautyPayHttpHelper", "postAsycWechatCheck: 微信支付二次验签 请求参数 " + requestParams.toString());

        String requestUrl = (PayUrls.debug ? PayUrls.payServerUrl : PayUrls.accountUrl) +
                "/services/materialpay/trade/payNotify4Weichatpay";
        Logger.debug("BeautyPayHttpHelper", "postAsycWechatCheck: url " + requestUrl);

        post2(requestParams, requestUrl, httpCallback);
    }

    /**
     * Posts params as JSON to url on the shared client and turns the transport, HTTP and body
     * results into exactly one HttpCallback call per request. The method returns at once and does
     * not block.
     */
    private void post2(JSONObject params, String url, HttpCallback httpCallback) {
        OkHttpClient client = HttpClientHolder.getClient();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON_TYPE, params.toString()))
                .build();

        Call call = client.newCall(request);
        // enqueue runs the request on OkHttp's dispatcher, so both handlers below and every
        // HttpCallback method run on a background thread, not the caller's.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A transport failure while the network is available is reported as a sign-check
                // error. Without a network it is reported as onRequestFailure.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (httpCallback != null) {
                        httpCallback.onSignCheckError(call, e);
                    }
                } else {
                    if (httpCallback != null) {
                        httpCallback.onRequestFailure(call, e);
                    }
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Only HTTP 200 moves on to parsing; any other status ends in the final else
                // branch.
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body and closes it. The Response later passed
                        // to onSignCheckSuccess therefore has a body that can no longer be read.
                        String result = response.body().string();
                        Logger.debug("BeautyPayHttpHelper", "onResponse: 二次验签结果 " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when "code" is missing or not numeric, so such replies
                        // take the error branch just as a non-200 code does.
                        int code = jsonObject.optInt("code");
                        if (code == 200 ) {
                            if (httpCallback != null) {
                                httpCallback.onSignCheckSuccess(call, response);
                            }
                        } else {
                            Logger.error("check", "onResponse: 同步验签失败   >>>  error:" + jsonObject.optString("error"));
                            Logger.error("check", "onResponse: 同步验签失败   >>>  code" + code);
                            if (httpCallback != null) {
                                // A null exception tells the callback that the server answered but
                                // rejected the check, unlike the read or parse failures below.
                                httpCallback.onSignCheckError(call, null);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("check", "onResponse: IOException" + e);
                        if (httpCallback != null) {
                            httpCallback.onSignCheckError(call, e);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.error("check", "onResponse: JSONException" + e);
                        if (httpCallback != null) {
                            httpCallback.onSignCheckError(call, e);
                        }
                    }
                } else {
                    // Non-200 HTTP status: reported as a sign-check error with no exception
                    // attached.
                    if (httpCallback != null) {
                        httpCallback.onSignCheckError(call, null);
                    }
                }
            }
        });
    }

}
