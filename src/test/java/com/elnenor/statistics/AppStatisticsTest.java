package com.elnenor.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenor.framework.AppHolder;
import com.elnenor.mancamera2017.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics events: a vlog button's click goes through AppStatistics to the analytics SDK (a
 * stand-in that keeps them in the log, tag SensorsDataAPI) under its event name; a counted event
 * goes to the statistics service, which keeps it in the local offline store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStatisticsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().onCreate(app);
    }

    private static List<String> tracked() {
        ArrayList<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
            if (item.msg.startsWith("track ")) out.add(item.msg.substring("track ".length()));
        }
        return out;
    }

    @Test
    public void aVlogClickIsRecordedUnderItsEventName() {
        VlogCamHommeStatiConfig vlog = new VlogCamHommeStatiConfig();
        vlog.onClick(app, 81);
        vlog.onClick(app, 9999);
        vlog.onPageStart(app, 1);
        vlog.onPageEnd(app, 1);

        List<String> events = tracked();
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith(app.getString(R.string.vlog_stat_vlog_back) + " "));
        assertTrue(events.get(1), events.get(1).startsWith("page_view ") && events.get(1).contains(app.getString(R.string.vlog_stat_page_1)));
    }

    @Test
    public void aShareIsRecordedWithItsChannelAndThePageItCameFrom() throws Exception {
        // as the activity page does after a share to WeChat (2131756356: its numeric page id)
        AppStatistics.trackShareChannel(StatEnumUtils.BlogType.微信好友, 2131756356);
        AppStatistics.trackShareChannel(null, 2131756356);

        List<String> events = tracked();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("share {"));
        org.json.JSONObject props = new org.json.JSONObject(events.get(0).substring("share ".length()));
        assertEquals("微信好友", props.getString("channel"));
        assertEquals("stat_page_activity_detail", props.getString("page_type"));
    }

    @Test
    public void aCountIsKeptInTheOfflineStore() throws Exception {
        TongJi2.AddCountByRes(app, R.integer.首页菜单_推荐给好友);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TongJiService.class.getName(), started.getComponent().getClassName());
        String id = String.valueOf(app.getResources().getInteger(R.integer.首页菜单_推荐给好友));
        assertEquals(id, started.getStringExtra("id"));

        org.robolectric.android.controller.ServiceController<TongJiService> service =
                Robolectric.buildService(TongJiService.class, started).create().startCommand(0, 1);

        String stored = null;
        for (int i = 0; i < 600 && stored == null; i++) {
            Thread.sleep(50);
            // the store opens on its own thread, and a count that comes first is dropped (as written): count again
            if (i == 20) service.startCommand(0, 2);
            SQLiteDatabase db = app.openOrCreateDatabase("poco_count", 0, null);
            try (Cursor c = db.rawQuery("SELECT _id, _l_type FROM dyn_count", null)) {
                if (c.moveToFirst()) stored = c.getString(0) + "/" + c.getInt(1);
            } catch (Exception tableNotYetMade) {
                // the store makes its table on its own thread
            } finally {
                db.close();
            }
        }
        assertEquals(id + "/1", stored);
    }
}
