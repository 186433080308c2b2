/*
 * Tests the buds earnings page (amounts and a withdrawal) and the buds bill pages (income,
 * spending, and refresh failures) against a local WalletBackend. open builds any of these
 * activities with the same userId and appName in the "data" bundle. count tallies recorded
 * requests by path, so a test can wait for an exact number of calls. pullToRefresh drags a list
 * down with synthetic touches and waits for exactly one new request to the given path. It then
 * runs the main looper for a second so the header can settle, and the refresh tests check the
 * header has moved back above its parent's top after a failed answer.
 */
package com.elnenor.datingwalletlib.buds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsBillActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.dialog.BudsWithdrawConfirmDialog;
import com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill.FlowerBudsEarningsBillLayout;
import com.elnenor.datingwalletlib.buds.layout.flower_buds_earnings_bill.FlowerBudsEarningsBillLayoutIncomeOnly;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buds' earnings page (amounts, a withdrawal) and the buds' bills (income list). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BudsEarningsAndBillsTest {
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

    /**
     * Generic in the activity type, so each test gets its own class back without a cast.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", data)).setup().get();
    }

    /**
     * Scans every recorded request; callers compare the count before and after an action to tell
     * that a new call was made.
     */
    private int count(String path) {
        int n = 0;
        for (WalletBackend.Request r : backend.requests) if (r.path.equals(path)) n++;
        return n;
    }

    @Test
    public void earningsShowTheAmountsAndAWithdrawalSendsTheWithdrawableAmount() throws Exception {
        // The field names are spelled as the page reads them (withrawAmount,
        // unWithrawAmountAfterTax); 12.5, 3 and 40 are expected as "12.50", "3.00" and "40.00".
        backend.reply("/services/wallet/earnings", "{\"code\":200,\"success\":true,\"data\":{\"withrawAmount\":12.5,\"totalIncome\":40,\"unWithrawAmountAfterTax\":3}}");
        backend.reply("/services/socialpay/trade/withdraw", "{\"code\":200,\"success\":true,\"data\":\"ok\"}");
        FlowerBudsEarningsActivity activity = open(FlowerBudsEarningsActivity.class);
        WalletBackend.await(() -> activity.findViewById(R.id.tv_withdraw_balance_today_can) != null);
        assertEquals("12.50", ((TextView) activity.findViewById(R.id.tv_withdraw_balance_today_can)).getText().toString());
        assertEquals("3.00", ((TextView) activity.findViewById(R.id.tv_rmb_withdraw_balance_unable_after_tax)).getText().toString());
        assertEquals("40.00", ((TextView) activity.findViewById(R.id.tv_accumulated_income_rmb)).getText().toString());
        assertTrue(backend.last("/services/wallet/earnings").query.contains("userId=1001"));

        // The click shows a confirm dialog; getLatestDialog returns the last one shown.
        activity.findViewById(R.id.ll_withdraw_balance_today_can_operation).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(confirm), confirm instanceof BudsWithdrawConfirmDialog);
        confirm.findViewById(R.id.tv_bus_earnings_withdraw_confirmed).performClick();
        // The first earnings call is made on open, so a second one shows that the withdrawal was
        // answered and the page reloaded.
        WalletBackend.await(() -> count("/services/wallet/earnings") == 2);
        JSONObject sent = JSON.parseObject(backend.last("/services/socialpay/trade/withdraw").body);
        // The amount sent is the withdrawable 12.5 from the earnings reply.
        assertEquals(12.5, sent.getDoubleValue("withdrawMoney"), 0.001);
        assertEquals("1001", sent.getString("userId"));
        assertEquals("camhomme", sent.getString("appChannel"));
        assertEquals(2, sent.getIntValue("appSystem"));
    }

    @Test
    public void budsBillsListTheIncomeTheServerSends() throws Exception {
        // Amounts 60 and 5.5 are expected as "+60" and "+5.5", so these rows show no fixed two
        // decimals, unlike the earnings page.
        backend.reply("/services/wallet/virtualMoney/inCome", "{\"code\":200,\"success\":true,\"data\":{\"total\":2,\"rows\":["
                + "{\"desc\":\"购买花蕾\",\"createTime\":0,\"amount\":60},{\"desc\":\"签到奖励\",\"createTime\":0,\"amount\":5.5}]}}");
        // The spending list also gets an answer, an empty one, so both tabs have a reply.
        backend.reply("/services/wallet/virtualMoney/outPut", "{\"code\":200,\"success\":true,\"data\":{\"total\":0,\"rows\":[]}}");
        FlowerBudsBillActivity activity = open(FlowerBudsBillActivity.class);
        // texts collects the strings shown under the decor view; waiting for "+60" means the
        // income rows have been bound.
        WalletBackend.await(() -> WalletBackend.texts(activity.getWindow().getDecorView()).contains("+60"));
        List<String> shown = WalletBackend.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("购买花蕾"));
        assertTrue(shown.toString(), shown.contains("+5.5"));
        // Unlike the earnings query, the income request sends userId, page and size in a JSON
        // body, with page and size as numbers.
        JSONObject sent = JSON.parseObject(backend.last("/services/wallet/virtualMoney/inCome").body);
        assertEquals("1001", sent.getString("userId"));
        assertEquals(1, sent.getIntValue("page"));
        assertEquals(10, sent.getIntValue("size"));
    }

    @Test
    public void aFailedRefreshOfTheSpentBillsPutsThePullHeaderBackAndKeepsTheRows() throws Exception {
        backend.reply("/services/wallet/virtualMoney/inCome", "{\"code\":200,\"success\":true,\"data\":{\"total\":0,\"rows\":[]}}");
        backend.reply("/services/wallet/virtualMoney/outPut", "{\"code\":200,\"success\":true,\"data\":{\"total\":1,\"rows\":[{\"desc\":\"解锁素材\",\"createTime\":0,\"amount\":6}]}}");
        FlowerBudsBillActivity activity = open(FlowerBudsBillActivity.class);
        // This switches to the spent list, which is the list refreshed below.
        activity.findViewById(R.id.tv_buds_to).performClick();
        WalletBackend.await(() -> WalletBackend.texts(activity.getWindow().getDecorView()).contains("解锁素材"));
        // A later reply for the same path replaces the earlier one, so only the refresh gets the
        // failure.
        backend.reply("/services/wallet/virtualMoney/outPut", "{\"code\":500,\"success\":false}");
        View header = pullToRefresh(activity, "/services/wallet/virtualMoney/outPut");
        List<String> shown = WalletBackend.texts(activity.getWindow().getDecorView());
        // A negative top means the header has been pushed back above the visible area.
        assertTrue("header top " + header.getTop(), header.getTop() < 0);
        assertTrue(shown.toString(), shown.contains("解锁素材"));
    }

    @Test
    public void aFailedRefreshOfTheEarningsDetailPutsThePullHeaderBack() throws Exception {
        // The same failure check runs for both layout classes, 0 for the income-only one and 1 for
        // the full one.
        for (int layout = 0; layout < 2; layout++) {
            backend.reply("/services/wallet/pageTrace", "{\"code\":200,\"success\":true,\"data\":{\"total\":1,\"rows\":[{\"desc\":\"礼物收益\",\"createTime\":0,\"amount\":8}]}}");
            // A bare activity hosts the layout view, so the pageTrace request comes from the
            // layout itself.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.setContentView(layout == 0 ? new FlowerBudsEarningsBillLayoutIncomeOnly(activity) : new FlowerBudsEarningsBillLayout(activity));
            WalletBackend.await(() -> WalletBackend.texts(activity.getWindow().getDecorView()).contains("礼物收益"));
            backend.reply("/services/wallet/pageTrace", "{\"code\":500,\"success\":false}");
            View header = pullToRefresh(activity, "/services/wallet/pageTrace");
            assertTrue("layout " + layout + ", header top " + header.getTop(), header.getTop() < 0);
        }
    }

    /** A finger pulls the list down past its refresh header and lets go; the server answers; the header's view. */
    private View pullToRefresh(Activity activity, String path) throws Exception {
        // The header is found by id, and the list is taken as the second child of the header's
        // parent.
        View header = activity.findViewById(R.id.beauty_loading_bg_bill);
        View list = ((ViewGroup) header.getParent()).getChildAt(1);
        // The count is taken before the gesture, so the wait below needs exactly one more request.
        int asked = count(path);
        long t = SystemClock.uptimeMillis();
        // Down at y=100, then ten moves of 60 px each 16 ms apart up to y=700, then up at 700: a
        // 600 px pull lasting 200 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 300, 100 + i * 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 700, 0));
        WalletBackend.await(() -> count(path) == asked + 1);
        // Advancing the main looper's clock by 1000 ms lets delayed posts such as the header's
        // return run before the caller checks its top.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        WalletBackend.texts(activity.getWindow().getDecorView());
        return header;
    }
}
