/*
 * Shows the recharge notes page. onCreate puts a FlowerBudsRechargingInstructionsLayout into a
 * plain FrameLayout and registers this activity with WalletListenerManager for page exit events.
 * Both the toolbar back click and a true onPageExit finish the activity and play the back
 * transition.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.buds.layout.FlowerBudsRechargingInstructionsLayout;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

public class FlowerBudsRechargingInstructionsActivity extends BaseWalletAppCompatActivity implements WalletListenerManager.PageExitListener {

    /**
     * Sole container for the layout; initLayout clears it before adding.
     */
    private FrameLayout contentLayout;

    /**
     * 页面传送接口监听
     */
    private void registerPageExitListener() {
        // 页面退出接口注册
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        FlowerBudsRechargingInstructionsLayout layout = new FlowerBudsRechargingInstructionsLayout(this);
        contentLayout.removeAllViews();
        contentLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only the toolbar back id is handled, and other click ids are ignored.
        layout.setIViewOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(int id) {
                if (id == R.id.hall_toolbar_back) {
                    FlowerBudsRechargingInstructionsActivity.this.finish();
                    // The transition runs right after finish so the page leaves with the back
                    // animation.
                    playBackTransition();
                }
            }
        });
    }

    /**
     * 页面传送时的退出监听
     *
     * @param isExit
     */
    @Override
    public void onPageExit(boolean isExit) {
        // A false flag leaves the page open.
        if (isExit) {
            FlowerBudsRechargingInstructionsActivity.this.finish();
            playBackTransition();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
        // This is the same colour int as the -1 the recharge page passes.
        StatusBarUtils.setStatusBarColor(this, 0xffffffff);

        // 初始化布局
        initLayout();

        // 页面传送接口注册
        registerPageExitListener();
    }
}
