/*
 * Statistics helpers that all funnel into postEvent. reportClick and reportExpose each wrap a page
 * id in a one-entry map under a tracking key and pass it along with a fixed event name. postEvent
 * copies the map into a JSON object and then posts a new statistics stub object on the default
 * EventBus.
 */
package com.elnenor.datingwalletlib.frame.statistics;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHStatisticsStub;

public class EventReporter {

    /**
     * 上传点击事件
     */
    public static void reportClick(String pageId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(TrackingEvents.ELEMENT_ID_KEY, pageId);
        postEvent(TrackingEvents.CLICK_EVENT, param);
    }

    /**
     * 上传浏览事件
     */
    public static void reportExpose(String pageId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(TrackingEvents.SCREEN_NAME_KEY, pageId);
        postEvent(TrackingEvents.VIEW_SCREEN_EVENT, param);
    }

    public static void postEvent(String event, @Nullable Map<String, Object> param) {
        // A null map skips the copy; a key whose value JSONObject rejects is logged and the loop
        // moves on to the next key.
        if (param != null) {
            JSONObject paramJSON = new JSONObject();
            for (String key : param.keySet()) {
                try {
                    paramJSON.put(key, param.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        MHStatisticsStub mhStatisticsStub = new MHStatisticsStub();
        EventBus.getDefault().post(mhStatisticsStub);
    }

    /**
     * 外部接口
     * @param param    参数信息,传Null时代表无参
     */
    public static void reportEvent(String event, @Nullable final Map<String, Object> param) {
        postEvent(event, param);
    }
}
