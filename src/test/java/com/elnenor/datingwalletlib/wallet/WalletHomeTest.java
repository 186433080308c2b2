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

    static Intent walletIntent(String userId) {
        Bundle data = new Bundle();
        data.putString("userId", userId);
        data.putString("appName", "camhomme");
        return new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class).putExtra("data", data);
    }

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
        backend.reply("/services/wallet/show", "{\"code\":200,\"success\":true,\"data\":{"
                + "\"wBalanceVO\":{\"amount\":1234.5,\"open\":true},"
                + "\"wVirtualMoneyNumVO\":{\"amount\":30,\"open\":true},"
                + "\"wEarningsVO\":{\"amount\":8,\"open\":false}}}");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, walletIntent("1001")).setup();
        final RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        WalletBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("1,234.50"));
        assertTrue(shown.toString(), shown.contains("30.00"));
        // the earnings card is closed, so not shown
        assertTrue(shown.toString(), !shown.contains("8.00"));

        JSONObject sent = JSON.parseObject(backend.last("/services/wallet/show").body);
        assertEquals("1001", sent.getString("userId"));
        assertEquals("camhomme", sent.getString("appChannel"));
        assertEquals("1.0.0", sent.getString("versionCode"));
        assertNotNull(sent.getString("sign"));
    }
}
