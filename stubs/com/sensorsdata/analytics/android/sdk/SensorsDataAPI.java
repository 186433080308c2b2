/*
 * Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk). Analytics: it
 * records nothing remote; profile properties are only written to the debug log.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {
    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    private static final SensorsDataAPI instance = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void profileSet(JSONObject properties) {
        Log.d("SensorsDataAPI", "profileSet " + properties);
    }
}
