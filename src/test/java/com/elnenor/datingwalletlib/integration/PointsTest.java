/*
 * Drives the points screen of WalletIntegrationActivity under Robolectric, with canned
 * WalletBackend replies for the credit total, the credit log and the rule endpoints. The activity
 * is launched with a data bundle carrying userId and appName, and the test waits until the total
 * and a record title appear. It then checks the formatted record texts and the JSON bodies the
 * screen sent, and taps iv_next to reach the rules text. Each test gets a fresh backend in setUp,
 * which is stopped in tearDown.
 */
package com.elnenor.datingwalletlib.integration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Points: the total and the records the server sends, and the rules page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointsTest {
    private WalletBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new WalletBackend();
        backend.point();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pointsShowTheTotalTheRecordsAndTheRules() throws Exception {
        backend.reply("/services/credit/inner/getUserCreditWithRanking", "{\"code\":200,\"success\":true,\"data\":{\"freeCredit\":\"120\"}}");
        // The two records have types 1 and 2 and positive values 20 and 5, yet the assertions
        // below expect "+20" and "-5", so the sign shown comes from changeCreditType and not from
        // the value.
        backend.reply("/services/credit/inner/getUserCreditLogByDays", "{\"code\":200,\"success\":true,\"data\":["
                + "{\"logId\":1,\"changeCreditType\":1,\"changeCreditValue\":20,\"showCommon\":\"每日签到\",\"formatAddTime\":\"2024-05-01 10:00:00\"},"
                + "{\"logId\":2,\"changeCreditType\":2,\"changeCreditValue\":5,\"showCommon\":\"兑换优惠券\",\"formatAddTime\":\"2024-05-02 11:00:00\"}]}");
        backend.reply("/services/credit/inner/creditRule", "{\"code\":200,\"success\":true,\"data\":\"签到一次得20积分\"}");
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        WalletIntegrationActivity activity = Robolectric.buildActivity(WalletIntegrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletIntegrationActivity.class).putExtra("data", data)).setup().get();
        View root = activity.getWindow().getDecorView();
        // texts is read twice in one condition, so the total and a record title must both be
        // present in the same poll; waiting on only one could run the assertions before the record
        // list has been bound.
        backend.awaitShown(() -> WalletBackend.texts(root).contains("120") && WalletBackend.texts(root).contains("每日签到"), root);
        List<String> shown = WalletBackend.texts(root);
        assertTrue(shown.toString(), shown.contains("+20"));
        assertTrue(shown.toString(), shown.contains("-5"));
        // Only the day part of the first record's formatAddTime is expected as a text of its own,
        // so the time of day is cut off for display.
        assertTrue(shown.toString(), shown.contains("2024-05-01"));
        assertEquals("1001", JSON.parseObject(backend.last("/services/credit/inner/getUserCreditWithRanking").body).getString("userId"));
        JSONObject log = JSON.parseObject(backend.last("/services/credit/inner/getUserCreditLogByDays").body);
        assertEquals("1001", log.getString("userId"));

        activity.findViewById(R.id.iv_next).performClick();
        backend.awaitShown(() -> WalletBackend.texts(root).contains("签到一次得20积分"), root);
        // The rule request carries the launch bundle's appName under the key channel, while the
        // earlier requests are checked only for userId.
        assertEquals("camhomme", JSON.parseObject(backend.last("/services/credit/inner/creditRule").body).getString("channel"));
    }
}
