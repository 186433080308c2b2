/*
 * Exercises PayApiCore's access checks against purchase records written straight into the
 * database, and one pay flow against a local WalletBackend. setUp starts the backend, initialises
 * AppHolder and DatabaseManager with the Robolectric application, resets the tables and reads this
 * device's phone id, so each test starts with no records. tearDown stops the backend. The first
 * test writes records through the record helper and then queries PayApiCore. The second gives the
 * pay endpoint a reply and waits for a PayListener callback.
 */
package com.elnenor.pay;

import android.app.Activity;
import android.app.Application;

import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.callback.PayListener;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.framework.AppHolder;
import com.elnenor.pay.db.DatabaseManager;
import com.elnenor.pay.model.UserGoods;
import com.elnenor.utils.BitmapUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Who may use a bought material (PayApiCore over the purchase records), and that buying one
 * through PayApiCore stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseAccessTest {
    /**
     * Answers the pay request locally. It is started in setUp and stopped in tearDown, so each
     * test gets a fresh one.
     */
    private WalletBackend backend;
    private String device;

    @Before
    public void setUp() throws Exception {
        backend = new WalletBackend();
        backend.point();
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().onCreate(app);
        DatabaseManager.getInstance().init(app);
        DatabaseManager.getInstance().resetTables(true);
        // Records written with this id count as this device's purchases when no user is logged in.
        device = BitmapUtils2.getPhoneId(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Writes one record through the manager that PayApiCore reads. A later call for the same user
     * and goods updates that record, which is how g1 moves from NeedConfirm to Ok.
     */
    private static void record(String user, String goods, String payStatus, String payWay, String link) {
        UserGoods g = new UserGoods();
        g.setUserId(user);
        g.setGoodsId(goods);
        g.setPayStatus(payStatus);
        g.setPayWay(payWay);
        g.setUserLinkId(link);
        DatabaseManager.getInstance().getUserGoodsManager().saveOrUpdate(g);
    }

    @Test
    public void onlyAPaidRecordGivesAccess() {
        // on this device, not logged in
        assertFalse(PayApiCore.isPurchasedGoods("g1"));
        // A NeedConfirm record grants no access but still counts as a pending order.
        record(device, "g1", PayApiCore.PayStatus.NeedConfirm, null, null);
        assertFalse(PayApiCore.isPurchasedGoods("g1"));
        assertTrue(PayApiCore.hasPendingOrder());
        // Rewriting g1 as Ok grants access, and canBuyGoods then refuses a second purchase.
        record(device, "g1", PayApiCore.PayStatus.Ok, null, null);
        assertTrue(PayApiCore.isPurchasedGoods("g1"));
        assertFalse(PayApiCore.canBuyGoods("g1"));
        // a device purchase bound to an account is that account's, not the device's
        record(device, "g2", PayApiCore.PayStatus.Ok, null, "u-7");
        // With a user link id set, access follows the link id u-7 only; the device id and any
        // other user get none.
        assertFalse(PayApiCore.hasGoodsAccess(device, "g2"));
        assertTrue(PayApiCore.hasGoodsAccess("u-7", "g2"));
        assertFalse(PayApiCore.hasGoodsAccess("u-8", "g2"));
        // a share goes forward only: shareable -> sharing -> expired
        record(device, "g3", PayApiCore.PayStatus.Shareable, null, null);
        // A Shareable record still allows buying.
        assertTrue(PayApiCore.canBuyGoods("g3"));
        // Jumping straight from Shareable to ShareExpire is ignored; the status moves to
        // ShareExpire only after ShareTimeIng has come between.
        PayApiCore.updateShareStatus("g3", PayApiCore.PayStatus.ShareExpire);
        assertEquals(PayApiCore.PayStatus.Shareable, PayApiCore.getOrder("g3").getPayStatus());
        PayApiCore.updateShareStatus("g3", PayApiCore.PayStatus.ShareTimeIng);
        PayApiCore.updateShareStatus("g3", PayApiCore.PayStatus.ShareExpire);
        assertEquals(PayApiCore.PayStatus.ShareExpire, PayApiCore.getOrder("g3").getPayStatus());
    }

    @Test
    public void aPurchaseThroughPayApiCoreStaysUnpaid() throws Exception {
        // Gives the pay request a code 200 answer that names ALIPAY and carries a signed parameter
        // for ORDER-3.
        backend.reply("/services/materialpay/trade/pay", "{\"code\":200,\"data\":{\"paymentSystem\":\"ALIPAY\",\"signedParam\":\"order=ORDER-3\"}}");
        PayApiCore.showPayDialog("1.0.0", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds whichever callback fires first; await returns as soon as the value is set.
        AtomicReference<String> result = new AtomicReference<>();
        PayApiCore.startPay(activity, "u-7", "TOKEN", "ORDER-3", PayType.ALIPAY, new PayListener() {
            @Override
            public void onPayStart() {
                result.set("paid");
            }

            @Override
            public void onPayResult(int code, PayType payType) {
                result.set("result " + code);
            }

            @Override
            public void cancel() {
                result.set("cancel");
            }
        });
        WalletBackend.await(() -> result.get() != null);
        // The expected outcome is onPayResult with code 4000 rather than onPayStart, and u-7 still
        // has no access to g9 afterwards.
        assertEquals("result 4000", result.get());
        assertFalse(PayApiCore.hasGoodsAccess("u-7", "g9"));
    }
}
