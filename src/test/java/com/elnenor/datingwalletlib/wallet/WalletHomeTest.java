/*
 * Tests the wallet home screen, WalletActivity, under Robolectric with canned WalletBackend
 * replies. It covers the balance cards built from /services/wallet/show, the pages that each card
 * and the more sheet open, and the settings flow through real-name certification. Each test
 * launches the activity through walletIntent and waits for the RecyclerView adapter to reach an
 * expected count, then reads texts, started intents or the fragment in fl_fragment_container.
 * opened takes the next started intent off the shadow's queue, so each click is checked before the
 * next one is made.
 */
package com.elnenor.datingwalletlib.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletHomeTest {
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
     * Builds the launch intent with the data bundle every wallet test uses; appName is always
     * camhomme, and the request checks expect it back as appChannel.
     */
    static Intent walletIntent(String userId) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("appName", "camhomme");
        return new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("data", data);
    }

    /**
     * Collects texts depth first, in child order; buttons and edit fields count too, since they
     * extend TextView. Only views that exist are visited, so a RecyclerView must have laid out its
     * rows first.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void homeShowsTheBalancesTheServerSends() throws Exception {
        backend.reply("/services/topic/creditRecommendList", "{\"code\":200,\"success\":true,\"data\":[]}");
        // Three cards are sent with earnings closed, and the wait below expects two items, so a
        // card with open false is left out of the adapter.
        backend.reply("/services/wallet/show", "{\"code\":200,\"success\":true,\"data\":{"
                + "\"wBalanceVO\":{\"amount\":1234.5,\"open\":true},"
                + "\"wVirtualMoneyNumVO\":{\"amount\":30,\"open\":true},"
                + "\"wEarningsVO\":{\"amount\":8,\"open\":false}}}");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, walletIntent("1001")).setup();
        final RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        WalletBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand at 1080x1920 so the RecyclerView creates and
        // binds its row views; without that, texts would find no row texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = texts(list);
        // Amounts are shown with a thousands separator and two decimals: 1234.5 becomes 1,234.50
        // and 30 becomes 30.00.
        assertTrue(shown.toString(), shown.contains("1,234.50"));
        assertTrue(shown.toString(), shown.contains("30.00"));
        // the earnings card is closed, so not shown
        assertTrue(shown.toString(), !shown.contains("8.00"));

        JSONObject sent = JSON.parseObject(backend.last("/services/wallet/show").body);
        assertEquals("1001", sent.getString("userId"));
        assertEquals("camhomme", sent.getString("appChannel"));
        // versionCode and sign are added to the request on top of the launch bundle; sign is
        // checked only for being present.
        assertEquals("1.0.0", sent.getString("versionCode"));
        assertNotNull(sent.getString("sign"));
    }

    /**
     * Searches depth first for the first view with a click listener and returns what its click
     * returns. A row with its own listener is clicked itself, and false means no view in the
     * subtree had a listener.
     */
    private static boolean clickFirst(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickFirst(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what was
     * started since the previous call; it returns null when nothing was started.
     */
    private static String opened(android.app.Activity activity) {
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theWalletHomeLeadsToEveryWalletPage() throws Exception {
        backend.reply("/services/topic/creditRecommendList", "{\"code\":200,\"success\":true,\"data\":[]}");
        backend.reply("/services/wallet/show", "{\"code\":200,\"success\":true,\"data\":{"
                + "\"wBalanceVO\":{\"amount\":5,\"open\":true},\"wVirtualMoneyNumVO\":{\"amount\":30,\"open\":true},"
                + "\"wEarningsVO\":{\"amount\":8,\"open\":true},\"wIntegralVO\":{\"amount\":120,\"open\":true},"
                + "\"wcouponNumVO\":{\"amount\":2,\"open\":true}}}");
        backend.reply("/services/wallet/walletSettings", "{\"code\":200,\"success\":true,\"data\":{\"pwdCheck\":false,\"withDrawCheck\":false}}");
        backend.reply("/services/account/transactionPassword/checkBindPhone", "{\"code\":200,\"success\":true,\"data\":{\"phone\":\"13800000000\"}}");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, walletIntent("1001")).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // All five cards are sent as open, so five items are expected.
        WalletBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        WalletBackend.texts(list);
        // Each pair is a card title and the activity class its click must start; titles are
        // matched against whole TextView texts.
        String[][] cards = {{"花蕾", "com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity"},
                {"收益(花瓣)", "com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity"},
                {"积分", "com.elnenor.datingwalletlib.integration.WalletIntegrationActivity"}};
        for (String[] card : cards) {
            View row = null;
            // When several children hold the title, the last one wins; only rows attached to the
            // RecyclerView are searched, so the card must be among the rows laid out.
            for (int i = 0; i < list.getChildCount(); i++) if (WalletBackend.texts(list.getChildAt(i)).contains(card[0])) row = list.getChildAt(i);
            assertNotNull(card[0], row);
            assertTrue(clickFirst(row));
            // card[0] is the assertion message, so a failure names the card.
            assertEquals(card[0], card[1], opened(activity));
        }

        // the "more" sheet: bills and help
        activity.findViewById(R.id.ib_more).performClick();
        // Each pick needs the sheet opened again, and getLatestDialog returns the sheet just
        // shown.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_billList).performClick();
        assertEquals("com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity", opened(activity));
        activity.findViewById(R.id.ib_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_help).performClick();
        assertEquals("com.elnenor.datingwalletlib.explain.HelpTextActivity", opened(activity));

        // settings -> payment password -> the confirm code page
        activity.findViewById(R.id.ib_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        // Settings opens as a fragment inside the same activity, so the wait is for its password
        // row and the settings request rather than for a new activity.
        WalletBackend.await(() -> activity.findViewById(R.id.rl_passWord) != null && backend.last("/services/wallet/walletSettings") != null);
        activity.findViewById(R.id.rl_passWord).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line can still take it.
        WalletBackend.await(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent confirm = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elnenor.datingwalletlib.password.ConfirmCodeActivity", confirm.getComponent().getClassName());
        // The confirm page receives the same userId in its data bundle that WalletActivity was
        // launched with.
        assertEquals("1001", confirm.getBundleExtra("data").getString("userId"));
    }

    /**
     * Returns whichever fragment currently occupies fl_fragment_container, or null if there is
     * none.
     */
    private static androidx.fragment.app.Fragment shown(WalletActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void aUserWhoPassedRealNameCertificationSeesItInTheSettings() throws Exception {
        backend.reply("/services/topic/creditRecommendList", "{\"code\":200,\"success\":true,\"data\":[]}");
        // Only the balance card is sent, so the wait needs just one item.
        backend.reply("/services/wallet/show", "{\"code\":200,\"success\":true,\"data\":{\"wBalanceVO\":{\"amount\":5,\"open\":true}}}");
        backend.reply("/services/wallet/walletSettings", "{\"code\":200,\"success\":true,\"data\":{\"pwdCheck\":false,\"withDrawCheck\":false}}");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, walletIntent("1001")).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        WalletBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.ib_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting).performClick();
        WalletBackend.await(() -> activity.findViewById(R.id.rl_Name) != null && backend.last("/services/wallet/walletSettings") != null);
        // Before certification the name row shows the not-certified text.
        assertEquals("未认证", ((TextView) activity.findViewById(R.id.tv_Name)).getText().toString());

        // the name row leads to the certification; a right name and ID pass it
        activity.findViewById(R.id.rl_Name).performClick();
        WalletBackend.await(() -> activity.findViewById(R.id.et_idCard) != null);
        ((TextView) activity.findViewById(R.id.et_realName)).setText("张三");
        ((TextView) activity.findViewById(R.id.et_idCard)).setText("110105199003071239");
        activity.findViewById(R.id.bt_submit_certification).performClick();
        WalletBackend.await(() -> shown(activity) instanceof CertificationSuccessFragment);

        // back on the settings, the row reads certified and leads to the success page
        activity.onBackPressed();
        WalletBackend.await(() -> activity.findViewById(R.id.tv_Name) != null
                && "已认证".equals(((TextView) activity.findViewById(R.id.tv_Name)).getText().toString()));
        activity.findViewById(R.id.rl_Name).performClick();
        // Waits until the settings fragment has been replaced, then requires the replacement to be
        // the success page rather than the certification form.
        WalletBackend.await(() -> !(shown(activity) instanceof WalletSettingFragment));
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof CertificationSuccessFragment);
    }
}
