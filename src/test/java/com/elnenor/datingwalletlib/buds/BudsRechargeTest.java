/*
 * Tests buying flower buds on the recharge page, with canned replies for the product list, order
 * creation, deposit and abandoning a deposit. openAndPayWithAlipay drives the shared path: it
 * waits for the list, picks the first product, opens the pay options and chooses Alipay. It then
 * checks the order and deposit requests. The tests differ in what happens after Alipay answers.
 * The default result leads to abandonDeposit and a failure dialog. A result preset with
 * PayTask.setNextResultForTest leads to a payNotify4Alipay check and one buds-count callback.
 * budsChanged counts calls to the listener set in setUp.
 */
package com.elnenor.datingwalletlib.buds;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.buds.dialog.BudsPayFailDialog;
import com.elnenor.datingwalletlib.buds.dialog.PayOptionsDialog;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buying flower buds: the order the page sends, and that the purchase stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BudsRechargeTest {
    private WalletBackend backend;
    /**
     * Counts buds-count callbacks; a purchase that stays unpaid must leave it at 0.
     */
    private final AtomicInteger budsChanged = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        backend = new WalletBackend();
        backend.point();
        // Two products; the first costs 6 with a discountPrice of 3 and gives 60 buds.
        backend.reply("/services/socialpay/trade/socialRecharge", "{\"code\":200,\"success\":true,\"data\":{\"balance\":0,\"firstFlag\":false,"
                + "\"socialRechargeDefineEntityList\":[{\"id\":11,\"price\":6,\"discountPrice\":3,\"rewardNumber\":60},"
                + "{\"id\":12,\"price\":30,\"discountPrice\":25,\"rewardNumber\":300}]}}");
        // The order id 501 is echoed by the deposit reply and expected back in later requests.
        backend.reply("/services/socialpay/trade/order", "{\"code\":200,\"success\":true,\"data\":{\"id\":501}}");
        backend.reply("/services/socialpay/trade/deposit", "{\"code\":200,\"success\":true,\"data\":{\"orderId\":501,"
                + "\"signedParam\":\"app_id=1&biz_content=order501\",\"costRealMoney\":6,\"firstFlag\":false}}");
        // Registered even for the tests that pay, so the assertNull on abandonDeposit there shows
        // the page never sent it rather than a missing reply.
        backend.reply("/services/socialpay/trade/abandonDeposit", "{\"code\":200,\"success\":true,\"data\":true}");
        // The listener goes on the shared WalletListenerManager instance, so tearDown clears it.
        WalletListenerManager.getInstance().setOnWalletBudsCountChangeClickListener(() -> budsChanged.incrementAndGet());
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clearing it keeps this test's counter from being called by later tests that use the same
        // singleton.
        WalletListenerManager.getInstance().setOnWalletBudsCountChangeClickListener(null);
    }

    private FlowerBudsRechargingActivity openAndPayWithAlipay() throws Exception {
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        FlowerBudsRechargingActivity activity = Robolectric.buildActivity(FlowerBudsRechargingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowerBudsRechargingActivity.class).putExtra("data", data)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view_recharging_options);
        // Three items: the two products plus one more adapter item.
        WalletBackend.await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        // The first item shows the full price 6 as "¥6.00", not the discountPrice 3.
        assertEquals("60 buds", ((TextView) list.getChildAt(0).findViewById(R.id.tv_flower_buds_funds_item)).getText().toString());
        assertEquals("¥6.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_flower_price_item)).getText().toString());

        // choose the 60 buds for 6.00: with no balance all of it is paid by a third party
        list.getChildAt(0).performClick();
        // The total reaches 6.00 only after the click selects the first product.
        WalletBackend.await(() -> "¥6.00元".equals(((TextView) activity.findViewById(R.id.tv_buds_recharging_total_spending)).getText().toString()));

        activity.findViewById(R.id.tv_buds_money_pay).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(options), options instanceof PayOptionsDialog);
        options.findViewById(R.id.ll_ali_pay_item).performClick();
        // The deposit is sent after the order, so once it is recorded both bodies can be read.
        WalletBackend.await(() -> backend.last("/services/socialpay/trade/deposit") != null);

        JSONObject order = JSON.parseObject(backend.last("/services/socialpay/trade/order").body);
        assertEquals("1001", order.getString("userId"));
        assertEquals("camhomme", order.getString("appChannel"));
        assertEquals(1, order.getIntValue("paymentSystem"));
        // Balance 0 plus thirdAmount 6 equals the 6.00 price, so all of it goes to the third
        // party.
        assertEquals(0.0, order.getDoubleValue("balance"), 0.001);
        assertEquals(6.0, order.getDoubleValue("thirdAmount"), 0.001);
        assertEquals(11L, order.getJSONArray("productList").getJSONObject(0).getLongValue("productId"));
        assertEquals(60, order.getJSONArray("productList").getJSONObject(0).getIntValue("rewardNumber"));
        // The order id from the order reply, 501, is sent on to the deposit as a string.
        assertEquals("501", JSON.parseObject(backend.last("/services/socialpay/trade/deposit").body).getString("orderId"));
        return activity;
    }

    @Test
    public void aRechargeStaysUnpaid() throws Exception {
        openAndPayWithAlipay();
        // the Alipay stand-in answers 4000 (not paid): the order is abandoned and the failure shown
        WalletBackend.await(() -> backend.last("/services/socialpay/trade/abandonDeposit") != null);
        // The abandon request names the same order 501 and the user 1001, both as numbers.
        JSONObject abandon = JSON.parseObject(backend.last("/services/socialpay/trade/abandonDeposit").body);
        assertEquals(501L, abandon.getLongValue("orderId"));
        assertEquals(1001L, abandon.getLongValue("userId"));
        // The failure dialog may appear after the abandon request, so this waits for it
        // separately.
        WalletBackend.await(() -> ShadowDialog.getLatestDialog() instanceof BudsPayFailDialog);
        // Neither a payment check nor a buds-count change may follow an unpaid result.
        assertNull(backend.last("/services/socialpay/trade/payNotify4Alipay"));
        assertEquals(0, budsChanged.get());
    }

    @Test
    public void onlyATestsOwnAlipaySuccessIsCheckedWithTheServer() throws Exception {
        Map<String, String> paid = new HashMap<>();
        // A paid status, with a result whose out_trade_no is 501 and whose sign is "S".
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"501\"},\"sign\":\"S\"}");
        paid.put("memo", "");
        // Set before the page opens, so the pay call made inside openAndPayWithAlipay gets this
        // result.
        PayTask.setNextResultForTest(paid);
        backend.reply("/services/socialpay/trade/payNotify4Alipay", "{\"code\":200,\"success\":true}");
        openAndPayWithAlipay();
        // The callback is expected exactly once, after the server check succeeds.
        WalletBackend.await(() -> budsChanged.get() == 1);
        JSONObject check = JSON.parseObject(backend.last("/services/socialpay/trade/payNotify4Alipay").body);
        assertEquals("9000", check.getString("resultStatus"));
        assertEquals("alipay", check.getString("paymentSystem"));
        // resultMemo carries the sign "S" taken from the result, not the empty memo field.
        assertEquals("S", check.getString("resultMemo"));
        assertEquals("camhomme", check.getString("appChannel"));
        assertNull(backend.last("/services/socialpay/trade/abandonDeposit"));
    }

    @Test
    public void aDepositAnsweredWithoutDataAbandonsTheOrder() throws Exception {
        // Overrides setUp's deposit reply with one lacking data; the order 501 was already
        // created, so it is expected to be abandoned.
        backend.reply("/services/socialpay/trade/deposit", "{\"code\":200,\"success\":true}");
        openAndPayWithAlipay();
        WalletBackend.await(() -> backend.last("/services/socialpay/trade/abandonDeposit") != null);
        assertEquals(501L, JSON.parseObject(backend.last("/services/socialpay/trade/abandonDeposit").body).getLongValue("orderId"));
    }
}
