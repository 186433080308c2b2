/*
 * Shows rule text fetched by IntegrationRuleTask for an id taken from the host activity, with a
 * PageStatusView over the text area until the fetch resolves. onCreateContent inflates the layout,
 * reads the id, builds the views and then registers listeners. Building the views also starts the
 * delayed fetch through checkNetworkAndLoad. The toolbar back click and an outside touch reported
 * to onPageExit both leave through popBackStackFragment.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.IntegrationRuleTask;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

/**
 * <p> 文件描述：积分规则 </p>
 */
public class WalletIntegrationRuleFragment extends WalletIntegrationBaseFragment implements View.OnClickListener, WalletListenerManager.PageExitListener {
    private View rootView;
    private WalletToolbar toolbar;
    private TextView ruleText;
    private String ruleId;
    private FrameLayout container;
    private PageStatusView statusView;

    /**
     * <p> 加载数据 </p>
     */
    private void loadRule() {
        // Any non-empty text counts as success: the status view is removed and the text shown.
        // Null or empty text shows the load-fail state.
        IntegrationRuleTask.getRule(ruleId, new IntegrationRuleTask.IntegrationRule() {
            @Override
            public void rule(String rule) {
                if (!TextUtils.isEmpty(rule)) {
                    container.removeView(statusView);
                    ruleText.setText(rule);
                } else {
                    statusView.showLoadFail();
                }

            }
        });
    }

    /***
     * <p> 检查网络，如果存在就刷新数据 </p>
     */
    private void checkNetworkAndLoad() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // loadRule runs 400 ms later on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRule();
                }
            }, 400);
        } else {
            // Offline, no request is made and the network-off state with argument 0 is shown.
            statusView.setNetOffView(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * <p> 添加监听 </p>
     */
    private void registerListeners() {
        //添加屏幕点击监听
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
        // This fragment is also the toolbar's back click listener. onClick reacts only to a view
        // whose id is hall_toolbar_back.
        toolbar.setBackImageClick(this);
    }

    /***
     * <p> 视图 </p>
     */
    private void initViews() {
        statusView = new PageStatusView(getContext());
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("\u79ef\u5206\u89c4\u5219");
        ruleText = (TextView) rootView.findViewById(R.id.tv_Rule_integration);
        container = (FrameLayout) rootView.findViewById(R.id.fl_rule);
        container.addView(statusView);
        // The fetch starts here, after statusView and container are set, because loadRule's
        // callback uses both.
        checkNetworkAndLoad();
    }


    @Override
    protected void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallet_fragment_integration_rule, container, false);
        setRootView(rootView);
        // The value returned by getAppName is the rule id later passed to
        // IntegrationRuleTask.
        ruleId = ((WalletIntegrationActivity) getActivity()).getAppName();
        // initViews must run before registerListeners, because the toolbar field is assigned only
        // inside initViews.
        initViews();
        registerListeners();
    }

    /**
     * <p> 触屏回调 </p>
     */
    @Override
    public void onPageExit(boolean isOutside) {
        // Only an outside touch leaves the page. A false isOutside is ignored.
        if (isOutside) {
            popBackStackFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hall_toolbar_back) {//返回按钮
            popBackStackFragment();
        }
    }
}
