/*
 * Pairs a public distinct_id string and a JSONObject of properties with BaseEvent's request code;
 * the constructor leaves both null, and the getters and setters wrap the same fields.
 */
package com.elnenor.hzbeautycommonlib.Statistics;

import org.json.JSONObject;

public class HZSensorToji extends BaseEvent {
    public String distinct_id;
    public JSONObject properties;

    public HZSensorToji(int requestCode) {
        super(requestCode);
    }

    public String getDistinct_id() {
        return distinct_id;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }
}
