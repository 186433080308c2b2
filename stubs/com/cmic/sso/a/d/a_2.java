/*
 * Stand-in for the China Mobile one-tap login SDK's auth helper (com.cmic.sso.a.d). Sign-in is not
 * rebuilt: this device has no SIM card and no carrier, so the helper answers as the SDK does then.
 * The network query reports no operator and no mobile data (operatortype and networktype "0"), and
 * pre-login and login answer resultCode 200002 (no SIM card). No token is ever handed out.
 */
package com.cmic.sso.a.d;

import android.content.Context;
import android.util.Log;

import com.cmic.sso.a.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static final String TAG = "AuthnHelper";
    private static a_2 instance;
    private static boolean debug;
    private b_2 pageConfig;

    /** Turns the SDK's debug log on or off. */
    public static void a(boolean enable) {
        debug = enable;
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Sets the one-tap sign-in page's settings. */
    public void a(b_2 config) {
        pageConfig = config;
    }

    /** Asks which operator and network the device is on. */
    public void a(Context context, com.cmic.sso.a.d.b_2 listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("operatortype", "0");
            result.put("networktype", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, result);
    }

    /** Pre-login: fetches the masked phone number within the timeout. */
    public void a(String appId, String appKey, long timeoutMs, com.cmic.sso.a.d.b_2 listener) {
        answer(listener, noSim());
    }

    /** Login: shows the sign-in page and hands on the token. */
    public void a(String appId, String appKey, com.cmic.sso.a.d.b_2 listener) {
        answer(listener, noSim());
    }

    private static JSONObject noSim() {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 200002);
            result.put("resultDesc", "no SIM card");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static void answer(com.cmic.sso.a.d.b_2 listener, JSONObject result) {
        if (debug) {
            Log.d(TAG, "answer " + result);
        }
        if (listener != null) {
            listener.a(result);
        }
    }
}
