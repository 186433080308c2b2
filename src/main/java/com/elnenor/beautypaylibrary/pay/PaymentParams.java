/*
 * Builds the JSON body for a trade/pay sign request. Fixed client fields, the caller's ids, a
 * millisecond timestamp with its seconds form, and two nested JSON objects written as strings are
 * collected in a map. The map is passed to SignUtil.signParams, and the same fields plus the
 * resulting sign are copied into the returned JSONObject.
 */
package com.elnenor.beautypaylibrary.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.PayUrls;
import com.elnenor.beautypaylibrary.net.SignUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数拼接、公共方法提取
 */
public class PaymentParams {

    /**
     * userId: 用户ID
     * orderId：订单ID
     * accessToken：用户token
     */
    @NonNull
    public static JSONObject buildParams(String userId, String orderId, String accessToken) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(accessToken)) {
            return null;
        }

        final HashMap<String, String> params = new HashMap<>();
        // One clock reading feeds both time fields so they agree: 12345678 ms gives timestamp
        // "12345678" and ctime "12345".
        final long currentTimestamp = System.currentTimeMillis();
        params.put("timestamp", String.valueOf(currentTimestamp));
        params.put("ctime", String.valueOf(currentTimestamp / 1000));

        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("version", "3.0.0");
        params.put("os_type", "android");
        params.put("app_name", "material_platform_android");
        params.put("is_enc", "0");

        // Request details are stored as a JSON string, not a nested object, both in the signed map
        // and in the body.
        JSONObject param = new JSONObject();

        try {
            param.put("access_token", accessToken);
            param.put("order_code", orderId);
            param.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", param.toString());

        JSONObject comeFrom = new JSONObject();
        try {
            comeFrom.put("app_name", "camhomme_android");
            comeFrom.put("project_name", "camhomme");
            // The version entry inside come_from is added only when PayUrls.appKey is non-empty.
            if (!TextUtils.isEmpty(PayUrls.appKey)) {
                comeFrom.put("version", PayUrls.appKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("come_from", comeFrom.toString());

        // The sign covers exactly the map entries, so the body below repeats each one with the
        // same string value; a field changed in one place has to change in the other too.
        String sign = SignUtil.signParams(params);

        JSONObject object = new JSONObject();
        try {
            object.put("timestamp", String.valueOf(currentTimestamp));
            object.put("userId", userId);
            object.put("orderId", orderId);
            object.put("ctime", String.valueOf(currentTimestamp / 1000));
            object.put("version", "3.0.0");
            object.put("os_type", "android");
            object.put("app_name", "material_platform_android");
            object.put("is_enc", "0");
            object.put("param", param.toString());
            object.put("come_from", comeFrom.toString());
            object.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
