/*
 * Stand-in for the Alipay SDK's payment task (com.alipay.sdk.app.PayTask). Billing: no payment is
 * made and every order answers unpaid (result status 4000, payment failed). Only a test's own call
 * to setNextResultForTest may make the next answer another one.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** Answers the order string with a result map (resultStatus, result, memo). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "payV2 " + orderInfo);
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "no payment service");
        return result;
    }

    /** For tests only: the answer of the next payV2 call, once. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResult = result;
    }
}
