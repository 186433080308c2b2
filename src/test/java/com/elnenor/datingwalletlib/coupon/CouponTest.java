/*
 * Tests the coupon pages reached from the wallet home. setUp serves a home with a balance and a
 * coupon card and an empty banner list. It also serves a coupon list with two available coupons
 * and one used one, and a refusal for coupon codes. Each test opens WalletActivity with
 * walletIntent and waits for the two home rows. It finds the coupon card by its text with
 * rowWithText and clicks it with clickRoot, then waits for the coupon page's text to appear under
 * the decor view.
 */
package com.elnenor.datingwalletlib.coupon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.wallet.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons, reached from the wallet home's coupon card: the counts and list, and a wrong code refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponTest {
    private WalletBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new WalletBackend();
        backend.point();
        // An empty banner list keeps the home at two items, the balance and the coupon card.
        backend.reply("/services/topic/creditRecommendList", "{\"code\":200,\"success\":true,\"data\":[]}");
        backend.reply("/services/wallet/show", "{\"code\":200,\"success\":true,\"data\":{"
                + "\"wBalanceVO\":{\"amount\":10,\"open\":true},\"wcouponNumVO\":{\"amount\":3,\"open\":true}}}");
        // A template filled by String.format with id, name and denomination; denomination uses %s
        // so the number goes in unquoted.
        String coupon = "{\"couponInstanceId\":%d,\"couponName\":\"%s\",\"denomination\":%s,\"amountLimit\":50,\"beginTime\":\"2024.01.01\",\"endTime\":\"2030.01.01\",\"leftDay\":3,\"status\":1,\"canuse\":1,\"couponType\":1,\"summary\":\"\"}";
        // The counts 2, 1 and 0 are expected to show as "(2)", "(1)" and "(0)".
        backend.reply("/services/coupon/cash/findCouponListInCash", "{\"code\":200,\"success\":true,\"data\":{\"availableNum\":2,\"usedNum\":1,\"invalidNum\":0,"
                + "\"availableList\":[" + String.format(coupon, 1, "满50减5", "5") + "," + String.format(coupon, 2, "满50减10", "10") + "],"
                + "\"usedList\":[" + String.format(coupon, 3, "满30减3", "3") + "],\"invalidList\":[]}}");
        // A failed answer with a code; the first test expects the wrong-code toast after it.
        backend.reply("/services/coupon/receiveCoupon", "{\"code\":149017,\"success\":false}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Package-private and static, so the same userId and appName bundle can serve both tests.
     */
    static android.content.Intent walletIntent(String userId) {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("userId", userId);
        data.putString("appName", "camhomme");
        return new android.content.Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("data", data);
    }

    /**
     * Searches only the attached children, so the list must be laid out first; returns null when
     * no row shows the text.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (WalletBackend.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Clicks the view with a click listener: the row itself or the first such view in it. */
    static boolean clickRoot(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickRoot(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void theCouponCardOpensTheCouponsWithTheirCountsAndAWrongCodeIsRefused() throws Exception {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class,
                walletIntent("1001")).setup().get();
        final RecyclerView home = activity.findViewById(R.id.recyclerView);
        WalletBackend.await(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 2);
        WalletBackend.texts(home);
        View card = rowWithText(home, "优惠券(张)");
        assertTrue(WalletBackend.texts(home).toString(), card != null);
        // the card's clickable root is the row or a view in it
        clickRoot(card);

        // Both conditions are needed: the request alone does not mean the counts are bound yet.
        backend.awaitShown(() -> backend.last("/services/coupon/cash/findCouponListInCash") != null
                && WalletBackend.texts(activity.getWindow().getDecorView()).contains("(2)"), activity.getWindow().getDecorView());
        List<String> shown = WalletBackend.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("(1)"));
        assertTrue(shown.toString(), shown.contains("(0)"));
        JSONObject sent = JSON.parseObject(backend.last("/services/coupon/cash/findCouponListInCash").body);
        // Here userId is sent as a number, while receiveCoupon below sends it as a string.
        assertEquals(1001L, sent.getLongValue("userId"));
        // The second available coupon's name shows that the list rows, not only the counts, have
        // been bound.
        WalletBackend.await(() -> WalletBackend.texts(activity.getWindow().getDecorView()).contains("满50减10"));

        EditText code = activity.findViewById(R.id.et_coupon_convert);
        code.setText("WRONG1");
        activity.findViewById(R.id.btn_coupon_convert).performClick();
        // The toast follows the answer, so the wait covers both the request and the toast.
        WalletBackend.await(() -> backend.last("/services/coupon/receiveCoupon") != null && WalletBackend.latestToast() != null);
        assertEquals("输入的优惠码错误", WalletBackend.latestToast());
        JSONObject convert = JSON.parseObject(backend.last("/services/coupon/receiveCoupon").body);
        assertEquals("WRONG1", convert.getString("couponCode"));
        assertEquals("1001", convert.getString("userId"));
    }

    @Test
    public void deletingAnUnusedCouponLeavesTheOtherInTheList() throws Exception {
        backend.reply("/services/coupon/cash/deleteCouponListInCash", "{\"code\":200,\"success\":true}");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, walletIntent("1001")).setup().get();
        final RecyclerView home = activity.findViewById(R.id.recyclerView);
        WalletBackend.await(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 2);
        WalletBackend.texts(home);
        clickRoot(rowWithText(home, "优惠券(张)"));
        View decor = activity.getWindow().getDecorView();
        WalletBackend.await(() -> WalletBackend.texts(decor).contains("满50减5"));
        // The list of available coupons, where the delete button lives.
        RecyclerView unused = activity.findViewById(R.id.recycler_view_coupon_slide_mh);
        rowWithText(unused, "满50减5").findViewById(R.id.item_delete_coupon).performClick();
        // Deleting asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_dialog_delete_confirmed).performClick();
        // The adapter drops from two available coupons to one.
        WalletBackend.await(() -> unused.getAdapter().getItemCount() == 1);
        List<String> shown = WalletBackend.texts(decor);
        assertTrue(shown.toString(), shown.contains("满50减10") && !shown.contains("满50减5"));
        // The deleted coupon's couponInstanceId 1 is sent as the first entry of ids.
        assertEquals(1, JSON.parseObject(backend.last("/services/coupon/cash/deleteCouponListInCash").body).getJSONArray("ids").getIntValue(0));
    }
}
