package com.elnenor.beautypaylibrary.result;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The answer of PayTask.payV2: resultStatus ("9000" paid, "8000"/"6004" pending, "6001" cancelled,
 * others failed), result (the signed response, JSON), memo. getData and getSign split result into
 * the response content and its signature, which go to the server's check.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String data;
    private String sign;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject response = json.optJSONObject("alipay_trade_app_pay_response");
                data = response != null ? response.toString() : result;
                sign = json.optString("sign");
            } catch (Exception e) {
                data = result;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }
}
