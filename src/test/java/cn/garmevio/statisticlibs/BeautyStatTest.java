/*
 * Checks what BeautyStat and InfoStat record by reading back log lines under the SensorsDataAPI
 * tag. Each line is "track ", the event name and its JSON properties. Init supplies the channel
 * that later events carry. Page timing relies on onPageStart preceding onPageEnd. InfoStat.Run
 * must send device information only on its first call.
 */
package cn.garmevio.statisticlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics events: BeautyStat builds each event with its properties and hands it to the
 * analytics SDK (a stand-in here that keeps them in the log, tag SensorsDataAPI).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautyStatTest {

    /**
     * Returns entries such as "share {...}" in log order; lines not starting with "track " are
     * skipped.
     */
    private static List<String> tracked() {
        ArrayList<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
            if (item.msg.startsWith("track ")) out.add(item.msg.substring("track ".length()));
        }
        return out;
    }

    @Test
    public void aClickIsRecordedWithItsPropertiesAndTheChannel() throws Exception {
        BeautyStat.Config config = new BeautyStat.Config();
        // The server URL is a loopback address; the assertions read only the log.
        config.serverURL = "http://127.0.0.1:1/sa";
        config.channel = "store_main";
        BeautyStat.Init(RuntimeEnvironment.getApplication(), config);

        BeautyStat.onClick("share", new JSONObject().put("page_type", "album"));

        String event = tracked().get(0);
        assertTrue(event, event.startsWith("share {"));
        // Removing "share " leaves the JSON. page_type comes from the call and channel from the
        // Init config.
        JSONObject props = new JSONObject(event.substring("share ".length()));
        assertEquals("album", props.getString("page_type"));
        assertEquals("store_main", props.getString("channel"));
    }

    @Test
    public void aPageIsRecordedWhenItEndsAndAnEmptyEventNever() throws Exception {
        BeautyStat.onPageStart("home");
        // An empty event name must be dropped, which is why only two events appear.
        BeautyStat.onClick("", null);
        BeautyStat.onPageEnd("home");
        BeautyStat.onPageEnd("never_started");

        List<String> events = tracked();
        assertEquals(2, events.size());
        JSONObject home = new JSONObject(events.get(0).substring("page_view ".length()));
        assertEquals("home", home.getString("page"));
        assertTrue(home.getDouble("event_duration") >= 0);
        // onPageEnd for a page that never started still logs page_view, but without
        // event_duration.
        assertTrue(events.get(1), !new JSONObject(events.get(1).substring("page_view ".length())).has("event_duration"));
    }

    @Test
    public void thePhoneInformationGoesOnceForAVersion() {
        InfoStat.Run(RuntimeEnvironment.getApplication());
        // The second Run must add nothing, so exactly one device_info event is logged.
        InfoStat.Run(RuntimeEnvironment.getApplication());

        List<String> events = tracked();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("device_info {") && events.get(0).contains("\"model\""));
    }
}
