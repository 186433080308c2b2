/*
 * Tests the help pages and the ad page. One test serves a list of help titles, clicks the first,
 * and checks that the detail WebView gets the HTML from helpInfo. It also checks the request that
 * fetched it. The other serves a wallet home with one banner, clicks it, checks the started
 * intent, then builds AdvertiseActivity from that same intent and waits for its WebView to load
 * the URL. clickFirst clicks the first view in a row that has a click listener.
 */
package com.elnenor.datingwalletlib.explain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.WalletBackend;
import com.elnenor.datingwalletlib.advertise.AdvertiseActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;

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

/** The help texts (list, then a text's HTML), and the ad page opened from a wallet home banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpAndAdTest {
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
    public void helpListsTheTitlesAndShowsTheChosenText() throws Exception {
        // Each entry's value is the title shown, and its key is sent back when the entry is
        // opened.
        backend.reply("/services/wallet/agreementList", "{\"code\":200,\"success\":true,\"data\":["
                + "{\"key\":\"withdraw_rule\",\"value\":\"提现说明\"},{\"key\":\"buds_rule\",\"value\":\"花蕾说明\"}]}");
        backend.reply("/services/wallet/helpInfo", "{\"code\":200,\"success\":true,\"data\":{\"entity\":\"<p>每天可提现一次</p>\"}}");
        HelpTextActivity activity = Robolectric.buildActivity(HelpTextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpTextActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView_helptext);
        backend.awaitShown(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, activity.getWindow().getDecorView());
        assertTrue(WalletBackend.texts(list).contains("提现说明"));
        // Only the presence of a sign parameter in the query is checked, not its value.
        assertTrue(backend.last("/services/wallet/agreementList").query.contains("sign="));

        list.getChildAt(0).findViewById(R.id.rl_item_help).performClick();
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the HTML can
        // be read without rendering.
        WalletBackend.await(() -> activity.findViewById(R.id.help_text_detail_webView) != null
                && shadowOf((WebView) activity.findViewById(R.id.help_text_detail_webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>每天可提现一次</p>", shadowOf((WebView) activity.findViewById(R.id.help_text_detail_webView)).getLastLoadDataWithBaseURL().data);
        JSONObject sent = JSON.parseObject(backend.last("/services/wallet/helpInfo").body);
        // The clicked entry's key goes out as code, with name "android".
        assertEquals("withdraw_rule", sent.getString("code"));
        assertEquals("android", sent.getString("name"));
    }

    @Test
    public void anAdBannerOnTheWalletHomeOpensTheAdPage() throws Exception {
        // The home gets only a balance, so the items are the balance, the banners' header and one
        // banner.
        backend.reply("/services/wallet/show", "{\"code\":200,\"success\":true,\"data\":{\"wBalanceVO\":{\"amount\":1,\"open\":true}}}");
        // The image URL points at the local backend, so loading the banner image does not leave
        // the test.
        backend.reply("/services/topic/creditRecommendList", "{\"code\":200,\"success\":true,\"data\":["
                + "{\"type\":\"5\",\"url\":\"https://ads.example/spring\",\"imgUrl\":\"" + backend.base() + "/banner.png\",\"topicId\":0}]}");
        Bundle data = new Bundle();
        data.putString("userId", "1001");
        data.putString("appName", "camhomme");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("data", data)).setup().get();
        final RecyclerView home = wallet.findViewById(R.id.recyclerView);
        // the balance, the banners' header and the banner
        backend.awaitShown(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 3, wallet.getWindow().getDecorView());
        WalletBackend.texts(home);
        // Index 2 is the banner, after the balance and the header.
        View banner = home.getChildAt(2);
        assertTrue(clickFirst(banner));
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://ads.example/spring", next.getStringExtra("AdvertiseUrl"));

        // Building from the started intent gives the ad page the same AdvertiseUrl extra.
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, next).setup().get();
        WebView web = ad.findViewById(R.id.webView_advertise);
        WalletBackend.await(() -> "https://ads.example/spring".equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Depth-first: it returns what performClick returns on the first view with a listener, or
     * false when the whole subtree has none.
     */
    private static boolean clickFirst(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickFirst(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
