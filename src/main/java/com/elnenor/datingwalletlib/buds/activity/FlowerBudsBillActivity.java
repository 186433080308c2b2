/*
 * Hosts FlowerBudsBillLayout in a FrameLayout built in code and tracks the pages shown in a list
 * used as a stack. onCreate creates the stack, reads userId from the "data" bundle and pushes the
 * bill page as the only entry. Back pops a page when there are two or more; with fewer it falls
 * through to the default handling, which finishes the screen. Each time the screen resumes, it
 * registers itself as the page-exit listener, so onPageExit(true) closes it with a slide-out
 * animation.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.layout.flower_buds_bill.FlowerBudsBillLayout;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.util.ArrayList;

public class FlowerBudsBillActivity extends BaseWalletAppCompatActivity implements WalletListenerManager.PageExitListener {
    private FrameLayout container;
    /**
     * The last element is the page on screen. Only showBillLayout pushes in this screen, so the
     * stack normally holds one page.
     */
    private ArrayList<ViewGroup> pageStack;
    private String userId;
    private String appVersion;
    private Intent intent;

    private void showBillLayout() {
        // 首页
        FlowerBudsBillLayout flowerBudsBillLayout = new FlowerBudsBillLayout(this);
        container.removeAllViews();
        container.addView(flowerBudsBillLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flowerBudsBillLayout.setIViewOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(int id) {
                if (id == R.id.hall_toolbar_back) {
                    // The layout's toolbar back button goes through onBackPressed, so it follows
                    // the same stack rules as the hardware back key.
                    onBackPressed();
                }
            }
        });
        pageStack.add(flowerBudsBillLayout);
    }

    // 移除栈顶页面，显示上一页
    private void popLayout() {
        // For example, with a stack of [home, detail], detail is removed and home is shown again.
        // With one page, nothing changes.
        if (pageStack.size() > 1) {
            ViewGroup secondLayout = pageStack.get(pageStack.size() - 1);
            pageStack.remove(secondLayout);
            container.removeAllViews();
            secondLayout = pageStack.get(pageStack.size() - 1);
            if (secondLayout != null) {
                container.addView(secondLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPageExit(boolean isExit) {
        if (isExit) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                userId = bundle.getString("userId");
                // appVersion is always the constant "1.0.0", whatever the incoming bundle holds.
                appVersion = "1.0.0";
            }
        }
        Logger.info("FlowerBudsBillActivity", "initIntent: userid = " + userId + "  ; appversion = " + appVersion);
        // Builds an outgoing intent whose "data" bundle carries userId and appVersion.
        this.intent = new Intent();
        Bundle bundle = new Bundle();
        this.intent.putExtra("data", bundle);
        bundle.putString("userId", userId);
        bundle.putString("appVersion", appVersion);
        // WalletSession.userId is overwritten with this value, null included.
        WalletSession.userId = userId;
    }

    @Override
    public void onBackPressed() {
        if (pageStack.size() < 2) {
            super.onBackPressed();
        } else {
            popLayout();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(container, params);
        StatusBarUtils.setStatusBarColor(FlowerBudsBillActivity.this, Color.WHITE);
        // The stack must exist before showBillLayout pushes the first layout.
        pageStack = new ArrayList<>();
        initIntent();
        showBillLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume makes this screen the listener again whenever it returns to the
        // foreground.
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }
}
