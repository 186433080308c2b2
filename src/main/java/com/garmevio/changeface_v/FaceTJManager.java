/*
 * Builds analytics events as JSON objects and passes each one, with its event name, to a listener
 * that the host supplies. Every event is also logged, so with no listener set, events are only
 * logged. Page time is measured in two steps: trackPageStart stores a start time in milliseconds
 * under the page name, and trackPageEnd removes it and reports the elapsed whole seconds.
 */
package com.garmevio.changeface_v;

import com.garmevio.changeface_mp.frame.util.PLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件
 */
public class FaceTJManager {
    private static volatile FaceTJManager instance;
    private OnSensorTjListener sensorTjListener;//神策统计
    /**
     * Holds at most one start time per page name, so a second trackPageStart for the same name
     * before its end overwrites the first time.
     */
    private HashMap<String, Long> pageTrackHashMap;//页面时间统计HashMap

    public static FaceTJManager getInstance() {
        if (instance == null) {
            synchronized (FaceTJManager.class) {
                if (instance == null) {
                    instance = new FaceTJManager();
                }
            }
        }
        return instance;
    }

    private FaceTJManager() {
        pageTrackHashMap = new HashMap<>();
    }

    /**
     * 页面开始统计
     *
     * @param screenName 页面名称 name
     */
    public void trackPageStart(String screenName) {
        // Uses wall-clock time, so a change to the device clock between start and end changes the
        // measured time.
        pageTrackHashMap.put(screenName, System.currentTimeMillis());
    }

    /**
     * 页面结束统计
     *
     * @param screenName 页面名称 name
     */
    public void trackPageEnd(String screenName) {
        // Removing the entry means a second trackPageEnd with no new start finds nothing and
        // reports 0.
        Long start = pageTrackHashMap.remove(screenName);
        //未记录开始时间时按0处理
        long startTime = start == null ? 0 : start;
        // Integer division truncates: a start at 10000 ms and an end at 12500 ms gives 2500 / 1000
        // = 2 seconds.
        long time = (System.currentTimeMillis() - startTime) / 1000;
        // A missing start, or a clock set back so the difference is negative, reports 0 seconds
        // instead of a meaningless value.
        if (startTime == 0 || time < 0) {
            time = 0;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            //页面名称
            jsonObject.put("$screen_name", screenName);
            jsonObject.put("event_duration", time);
            track("$AppViewScreen", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮点击 id
     *
     * @param elementId 名称 name
     */
    public void trackClick(String elementId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("$element_id", elementId);
            track("$AppClick", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 换脸 素材id
     */
    public void trackMaterial(String materialId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("material_id", materialId);//素材id
            track("choose", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackShare(String channel, String materialId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", channel);//渠道
            jsonObject.put("front_material_id", materialId);
            track("share", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every public track method ends here: the event is always logged, then passed to the listener
     * only when one is set.
     */
    private void track(String eventName, JSONObject properties) {
        PLog.d("FaceTJManager", "track: eventName = " + eventName + " properties = " + properties);
        if (sensorTjListener != null) {
            sensorTjListener.onSensorListener(eventName, properties);
        }
    }

    public interface OnSensorTjListener {
        /**
         * 神策统计回调
         */
        void onSensorListener(String eventName, JSONObject properties);
    }

    public void setSensorTjListener(OnSensorTjListener sensorTjListener) {
        // Only one listener is kept; a later call replaces the earlier one, and null stops
        // forwarding.
        this.sensorTjListener = sensorTjListener;
    }
}
