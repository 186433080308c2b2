/*
 * Shows the HTML body of one help entry in a WebView. onActivityCreated reads title and code from
 * the fragment arguments and shows a loading view. If the network is up, it waits 300 ms and asks
 * HelpTextDetailData for the entry by code; the callback loads the returned HTML or shows a
 * failure view. With no network it shows an offline view, and clicking it reruns the init, load
 * and bind steps. The toolbar back button and a true page-exit signal both pop this fragment off
 * the back stack.
 */
package com.elnenor.datingwalletlib.explain.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.data.HelpTextDetailData;
import com.elnenor.datingwalletlib.explain.data.HelpTextDetailResultBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

/**
 * 帮助说明
 */

public class HelpTextDetialFragment extends HallBaseFragment implements View.OnClickListener, WalletListenerManager.PageExitListener {
    private View rootView;
    private WalletToolbar toolbar;
    private WebView webView;
    private RelativeLayout rootLayout;

    private String title;
    private String code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help_text_detial, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseArguments(getArguments());
        // Binds the views and shows the loading view. It must run before
        // loadData and bindListeners, which use rootLayout and toolbar.
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseViews();
    }


    protected void bindListeners() {
        toolbar.setBackImageClick(this);
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    protected void initViews() {
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.wallet_help_text_detail_root);
        webView = rootView.findViewById(R.id.help_text_detail_webView);
        showLoadingView(rootLayout);
    }

    protected void loadData() {
        // The Handler is created on the thread running loadData, so loadDetail runs on that
        // thread's looper 300 ms later, after the loading view has been shown.
        if (NetworkUtil.isNetworkConnected(getContext())) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDetail();
                }
            }, 300);
        } else {
            showNetOffView(rootLayout);
            // Retrying reruns all three setup steps, so the loading view is shown again and the
            // listeners are registered again before the next request.
            setOnNetOffClickListener(new NetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initViews();
                    loadData();
                    bindListeners();
                }
            });
        }
    }

    /**
     * getArguments() must not be null here because the bundle is used without a check; a missing
     * key leaves title or code null.
     */
    private void parseArguments(Bundle bundle) {
        title = bundle.getString("title");
        code = bundle.getString("code");
    }

    private void loadDetail() {
        // If either value is empty, no request is made, the toolbar title is not set and the
        // loading view stays on screen.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(code)) {
            toolbar.setTitle(title);
            HelpTextDetailData.getHelpTextDetailData(code, new HelpTextDetailData.OnHelpTextDetailData() {
                @Override
                public void onHelpTextDetail(HelpTextDetailResultBean bean) {
                    // The loading view is removed before either branch, so the content or the
                    // failure view is not covered by it.
                    removeLoadingView(rootLayout);
                    if (bean != null && bean.getData() != null && bean.getCode() == 200
                            && bean.getData().getEntity() != null) {
                        // A null base URL and the utf-8 encoding make the WebView render the
                        // entity string directly as an HTML page.
                        webView.loadDataWithBaseURL(null,bean.getData().getEntity(),"text/html", "utf-8",null);
                    }else{
                        showLoadFailView(rootLayout);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's back image reacts; any other view id passed here is ignored.
        if(v.getId() == R.id.hall_toolbar_back) {
            popBackStack();
        }
    }

    @Override
    public void onPageExit(boolean isExit) {
        Logger.log("isExit","HelpTextDetialFragment    :    " + isExit);
        // A false signal is only logged, and the page stays open.
        if (isExit) {
            popBackStack();
        }
    }
}
