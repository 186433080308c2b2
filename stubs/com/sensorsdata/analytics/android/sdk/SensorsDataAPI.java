/*
 * Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk). Analytics: it
 * records nothing remote. Each event and profile is written to the debug log (tag SensorsDataAPI),
 * events with the super properties merged in.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    private static SensorsDataAPI instance;
    private final JSONObject superProperties = new JSONObject();
    private String loginId;

    /** The first call makes the instance; later calls answer it. */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverURL, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI();
            Log.d(TAG, "init " + serverURL + " " + debugMode);
        }
        return instance;
    }

    /** The instance made by sharedInstance(Context, String, DebugMode); before that, one that logs alike. */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public synchronized void track(String event, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            merge(all, superProperties);
            if (properties != null) {
                merge(all, properties);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Log.d(TAG, "track " + event + " " + all + (loginId != null ? " user " + loginId : ""));
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        try {
            merge(superProperties, properties);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void login(String userId) {
        loginId = userId;
        Log.d(TAG, "login " + userId);
    }

    public synchronized void logout() {
        loginId = null;
        Log.d(TAG, "logout");
    }

    public void profileSet(JSONObject properties) {
        Log.d(TAG, "profileSet " + properties);
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }
}
