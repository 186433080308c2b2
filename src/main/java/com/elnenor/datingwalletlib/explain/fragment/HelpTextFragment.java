/*
 * Shows the list of help topics and opens a detail page for the topic the user picks. On creation
 * it sets a white status bar, builds the RecyclerView over an empty list, shows a loading view,
 * and after 300 ms fetches every topic through HelpTextData. A response with code 200 and data
 * replaces the adapter's rows; any other response shows a failure view. Tapping an item whose
 * title and code are both non-empty opens HelpTextDetialFragment with those two values. The
 * toolbar back button and a true page-exit signal close the whole activity, while the detail page
 * only pops the back stack.
 */
package com.elnenor.datingwalletlib.explain.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.adapter.WalletHelpTextAdapter;
import com.elnenor.datingwalletlib.explain.customview.LineItemDividerDecoration;
import com.elnenor.datingwalletlib.explain.data.HelpTextData;
import com.elnenor.datingwalletlib.explain.data.HelpTextResultBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助说明
 */

public class HelpTextFragment extends HallBaseFragment implements View.OnClickListener, WalletHelpTextAdapter.OnItemClickListener, WalletListenerManager.PageExitListener {

    private View rootView;
    private WalletToolbar toolbar;
    private RecyclerView recyclerView;
    private WalletHelpTextAdapter adapter;
    private RelativeLayout rootLayout;

    /**
     * Starts as the empty list given to the adapter, then is replaced by the list from a
     * successful response.
     */
    private List<HelpTextResultBean.DataBean> helpTextList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help_text, container, false);
        // Runs on every view creation, so the status bar turns white each time this page is
        // inflated.
        StatusBarUtils.setStatusBarColor(getActivity(), Color.WHITE);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews binds the views and creates the adapter through initRecyclerView.
        // bindListeners calls adapter.setOnItemClickListener, so this order must hold.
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
        adapter.setOnItemClickListener(this);
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
    }

    protected void initViews() {
        toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("帮助说明");
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.wallet_help_text_root);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_helptext);
        showLoadingView(rootLayout);
        initRecyclerView();
    }

    protected void loadData() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // Delays loadHelpText by 300 ms on the current thread's looper, so the loading view is
            // drawn before the request starts.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHelpText();
                }
            }, 300);
        } else {
            showNetOffView(rootLayout);
            // The offline view's click reruns initViews, which rebuilds the adapter, then loads
            // again and rebinds listeners onto the new adapter.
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

    private void loadHelpText() {
        HelpTextData.getHelpTextData(new HelpTextData.OnHelpTextData() {
            @Override
            public void OnHelpText(HelpTextResultBean bean) {
                removeLoadingView(rootLayout);
                // Unlike the detail page, there is no check on the list's contents, so an empty
                // list with code 200 shows no rows and no failure view.
                if (bean != null && bean.getData() != null && bean.getCode() == 200) {
                    helpTextList = bean.getData();
                    // Guards against a callback that arrives before initRecyclerView has created
                    // the adapter.
                    if (adapter != null) {
                        adapter.setData(helpTextList);
                    }
                }else{
                    showLoadFailView(rootLayout);
                }

            }
        });
    }


    private void initRecyclerView() {
        // Gives the adapter an empty list, so the list shows no rows until the response arrives.
        helpTextList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Adds a divider 1 unit thick between vertical items in opaque light gray (0xffEBEBEB).
        recyclerView.addItemDecoration(new LineItemDividerDecoration(getContext(), RecyclerView.VERTICAL, 1, 0xffEBEBEB));
        adapter = new WalletHelpTextAdapter(helpTextList, this.getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hall_toolbar_back) {
            // Closes the activity rather than popping the back stack, so back on this page leaves
            // the help screen entirely.
            exitActivity();
        }
    }

    @Override
    public void onItemClick(String title, String code) {
        // Items that lack a title or a code are ignored, so a tap on such an item opens nothing.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(code)) {
            openDetail(title, code);
        }

    }

    private void openDetail(String title, String code) {
        Bundle bundle = new Bundle();
        // The keys "title" and "code" must match the keys HelpTextDetialFragment.parseArguments
        // reads.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(code)) {
            bundle.putString("code", code);
        }
        HelpTextDetialFragment fragment = new HelpTextDetialFragment();
        fragment.setArguments(bundle);
        // The detail fragment takes the place of this one in R.id.container_help, under the tag
        // "HelpTextDetialFragment", through the base class's replaceFragment.
        replaceFragment(R.id.container_help, fragment, 6661, "HelpTextDetialFragment");
    }



    @Override
    public void onPageExit(boolean isExit) {
        Logger.log("isExit","HelpTextFragment    :    " + isExit);
        // A false signal is only logged, and the activity stays open.
        if (isExit) {
            exitActivity();
        }
    }
}
