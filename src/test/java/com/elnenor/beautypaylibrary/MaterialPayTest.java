/*
 * Runs PayManager against a WalletBackend that answers chosen paths with canned JSON and records
 * each request body by path. Each test sets the sign reply, calls init with the order code, user
 * id, activity, token and pay type, then calls pay with one shared listener. The listener writes
 * into atomics that the test thread reads after WalletBackend.await returns. The checks cover the
 * result code, whether onPayStart ran, which notify paths were never hit, and for Alipay the body
 * that was signed.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautypaylibrary.callback.PayListener;
import com.elnenor.datingwalletlib.WalletBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A material purchase through the pay library: the order is signed by the server, and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialPayTest {
    /**
     * point() runs before every test and stop() after it, so each test has a backend of its own.
     */
    private WalletBackend backend;
    private final AtomicReference<String> result = new AtomicReference<>();
    private final AtomicInteger paid = new AtomicInteger();
    /**
     * onPayResult stores the code and pay type joined by one space, for example "4000 ALIPAY";
     * cancel stores "cancel"; onPayStart only counts.
     */
    private final PayListener listener = new PayListener() {
        @Override
        public void onPayStart() {
            paid.incrementAndGet();
        }

        @Override
        public void onPayResult(int code, PayType payType) {
            result.set(code + " " + payType);
        }

        @Override
        public void cancel() {
            result.set("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = new WalletBackend();
        backend.point();
        // PayUrls.debug is a static flag, so it is set again before every test.
        PayUrls.debug = false;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anAlipayPurchaseIsSignedAndAnswersUnpaid() throws Exception {
        // The sign succeeds with code 200, yet the test expects 4000, no onPayStart, and no Alipay
        // notify request.
        backend.reply("/services/materialpay/trade/pay", "{\"code\":200,\"data\":{\"paymentSystem\":\"ALIPAY\",\"signedParam\":\"app_id=1&biz_content=ORDER-7\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as PayApiCore.startPay passes them: the order code, the user id, the access token
        PayManager.getInstance().init("ORDER-7", "1001", activity, "TOKEN-1", PayType.ALIPAY);
        PayManager.getInstance().pay(listener);
        WalletBackend.await(() -> result.get() != null);
        assertEquals("4000 ALIPAY", result.get());
        assertEquals(0, paid.get());
        assertNull(backend.last("/services/materialpay/trade/payNotify4Alipay"));

        // The body carries userId and orderId at the top level, plus "param" as a JSON string that
        // is parsed again for access_token and order_code.
        JSONObject sent = JSON.parseObject(backend.last("/services/materialpay/trade/pay").body);
        assertEquals("1001", sent.getString("userId"));
        assertEquals("ORDER-7", sent.getString("orderId"));
        JSONObject param = JSON.parseObject(sent.getString("param"));
        assertEquals("TOKEN-1", param.getString("access_token"));
        assertEquals("ORDER-7", param.getString("order_code"));
    }

    @Test
    public void aRefusedSignatureIsAFailedPayment() throws Exception {
        // A 500 from the sign endpoint is expected to give the same "4000 ALIPAY" as the signed
        // case.
        backend.reply("/services/materialpay/trade/pay", "{\"code\":500,\"error\":\"order closed\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.getInstance().init("ORDER-8", "1001", activity, "TOKEN-1", PayType.ALIPAY);
        PayManager.getInstance().pay(listener);
        WalletBackend.await(() -> result.get() != null);
        assertEquals("4000 ALIPAY", result.get());
    }

    @Test
    public void aWeChatPurchaseNeverReportsPaidWithoutWeChat() throws Exception {
        backend.reply("/services/materialpay/trade/pay", "{\"code\":200,\"data\":{\"paymentSystem\":\"WEICHATPAY\","
                + "\"weichatpaySignedParamObj\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"prepayid\\\":\\\"P1\\\"}\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PayType.WEICAHT is the enum constant exactly as it is spelled.
        PayManager.getInstance().init("ORDER-9", "1001", activity, "TOKEN-1", PayType.WEICAHT);
        PayManager.getInstance().pay(listener);
        // The test waits until the sign request has arrived, then sleeps 300 ms so any later
        // callback could land before the checks that onPayStart never ran and no WeChat notify was
        // sent.
        WalletBackend.await(() -> backend.last("/services/materialpay/trade/pay") != null);
        Thread.sleep(300);
        WalletBackend.await(() -> true);
        assertEquals(0, paid.get());
        assertNull(backend.last("/services/materialpay/trade/payNotify4Weichatpay"));
    }
}
