/*
 * Robolectric tests for the bill-record list and the bill-detail page, run against a local
 * WalletBackend that serves canned JSON for each path and records every request it gets. Each test
 * first registers its replies and then launches the activity with a Bundle under the "data" extra.
 * It waits until the views reflect the reply, then checks the shown text and the request the page
 * sent. setUp creates a new backend for every test and calls point before any activity is built,
 * and tearDown stops it.
 */
package com.elnenor.datingwalletlib.accountbill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillRecordTest {
    /**
     * A new instance per test, so no test sees replies or recorded requests left by another.
     */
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
    public void recordsListTheTracesAndOpenTheirDetail() throws Exception {
        // Two rows with the same subject but different trace types; the assertions below expect
        // the consume row as "+20.00" and the transfer row as "-5.50".
        backend.reply("/services/wallet/pageTrace", "{\"code\":200,\"success\":true,\"data\":{\"total\":2,\"rows\":["
                + "{\"id\":7,\"amount\":\"20\",\"appChannel\":\"camhomme\",\"createTime\":0,\"desc\":\"提现\",\"traceType\":\"SOCIAL_CONSUME\",\"subject\":\"VIRTUAL_MONEY\"},"
                + "{\"id\":8,\"amount\":\"5.5\",\"appChannel\":\"camhomme\",\"createTime\":0,\"desc\":\"转出\",\"traceType\":\"SOCIAL_TRANSFER_BALANCE\",\"subject\":\"VIRTUAL_MONEY\"}]}}");
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        // setup() takes the activity through create, start and resume, so the page's first request
        // is sent before the wait below.
        BillRecordActivity activity = Robolectric.buildActivity(BillRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillRecordActivity.class).putExtra("data", data)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_fragment_bill);
        // Four items are the header, the two rows and the footer; await polls the condition until
        // it holds.
        WalletBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // An explicit measure and layout make the RecyclerView create its child views; without
        // them getChildAt would return null below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // header, two rows, footer
        assertEquals("收支记录：2笔", ((TextView) list.getChildAt(0).findViewById(R.id.billlist_header)).getText().toString());
        assertEquals("+20.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_money_billList)).getText().toString());
        assertEquals("-5.50", ((TextView) list.getChildAt(2).findViewById(R.id.tv_money_billList)).getText().toString());

        // The page request travels as a JSON body, with page and size sent as strings: the first
        // page of 10.
        JSONObject sent = JSON.parseObject(backend.last("/services/wallet/pageTrace").body);
        assertEquals("1001", sent.getString("userId"));
        assertEquals("1", sent.getString("page"));
        assertEquals("10", sent.getString("size"));

        // a row opens its detail with the trace id
        list.getChildAt(1).findViewById(R.id.item_bill_detail).performClick();
        // Robolectric records the intent passed to startActivity, so the click can be checked
        // without launching the detail page.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        // 7 is the id of the first row, the one clicked.
        assertEquals("7", next.getBundleExtra("data").getString("walletTraceId"));
    }

    @Test
    public void detailShowsTheTraceTheServerSends() throws Exception {
        // The detail reply carries 3.5, which the page is expected to show as "+3.50" with the
        // trade number T-9.
        backend.reply("/services/wallet/traceDetail", "{\"code\":200,\"success\":true,\"data\":{\"amount\":\"3.5\",\"createTime\":0,"
                + "\"desc\":\"奖励\",\"subject\":\"AWARD\",\"traceType\":\"AWARD_MONEY\",\"tradeNo\":\"T-9\",\"bizNo\":\"B-1\"}}");
        Bundle data = new Bundle();
        data.putString("walletTraceId", "9");
        data.putString("appChannel", "camhomme");
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("data", data)).setup().get();
        // This only waits until the money view exists in the hierarchy.
        WalletBackend.await(() -> activity.findViewById(R.id.m_withdraw_money) != null);
        assertEquals("+3.50", ((TextView) activity.findViewById(R.id.m_withdraw_money)).getText().toString());
        assertEquals("T-9", ((TextView) activity.findViewById(R.id.m_withdraw_traceId)).getText().toString());
        // The detail call carries the trace id in the query string, not in a JSON body.
        assertTrue(backend.last("/services/wallet/traceDetail").query.contains("id=9"));
    }

    @Test
    public void aDetailWithNoSubjectOpensWithoutCrashing() throws Exception {
        // This reply has no subject, desc or bizNo, which is the case being checked.
        backend.reply("/services/wallet/traceDetail", "{\"code\":200,\"success\":true,\"data\":{\"amount\":\"3.5\",\"createTime\":0,"
                + "\"traceType\":\"AWARD_MONEY\",\"tradeNo\":\"T-9\"}}");
        Bundle data = new Bundle();
        data.putString("walletTraceId", "9");
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("data", data)).setup().get();
        // the loading view goes when the answer is handled
        WalletBackend.await(() -> activity.findViewById(R.id.beauty_loading_bg) == null);
        // The detail views are expected to stay out of the hierarchy when the subject is missing.
        assertEquals(null, activity.findViewById(R.id.m_withdraw_money));
    }
}
