/*
 * Runs the wallet home screen: a toolbar with back and more buttons above a pull-to-refresh list
 * that WalletHomeController fills. Each resume looks up the views, shows a loading view,
 * re-enables clicks on two home binders and, when online, starts a chained load 400 ms later. The
 * recommend list is fetched first, and only after it arrives is the home data fetched and handed
 * to the controller together with that list. A pull to refresh reuses the stored ids and recommend
 * list to refetch only the home data, and it reports the outcome through the refresh layout. The
 * more button opens a bottom sheet that leads to settings, the bill record and help.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.accountbill.customview.refresh.JanefreshLayout;
import com.elnenor.datingwalletlib.explain.HelpTextActivity;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.common.home.RecommendRequest;
import com.elnenor.datingwalletlib.wallet.common.home.HomeRequest;
import com.elnenor.datingwalletlib.wallet.dialog.WalletHomeBottomSheet;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterBindView;
import com.elnenor.datingwalletlib.wallet.data.home.WalletHomeController;
import com.elnenor.datingwalletlib.wallet.data.home.PictureBinder;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.RecommendResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import java.util.List;

/**
 * appName, userId, appVersion and recommendList are stored during the first load so onRefresh can
 * reuse them; until loadData has run they are null.
 */
public class WalletHomepageFragment extends HallBaseFragment implements View.OnClickListener, JanefreshLayout.OnRefreshListener2 {
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout moreButton;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private JanefreshLayout refreshLayout;
    private String appName;
    private String userId;
    private String appVersion;
    private FrameLayout toolbarLayout;
    /**
     * Set only from a recommend response with non-null data. When it is null, neither load path
     * initializes the controller.
     */
    private List<RecommendResultBean.DataBean> recommendList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only while the inherited rootView is still null; otherwise it returns the view
        // inflated earlier.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        // The status bar colour is applied again each time the view is created, not only on first
        // inflation.
        applyStatusBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller singleton was given this fragment's RecyclerView, its activity and the
        // fragment itself in init, so it is released here together with the views.
        WalletHomeController.getInstance().release();
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventReporter.reportExpose(TrackingEvents.TRACK_L1);
        // initViews must come first because bindListeners uses the fields it sets; resetBindState
        // only touches class-level binder settings, so its position between them does not matter.
        initViews();
        resetBindState();
        bindListeners();
    }

    /**
     * Both calls are made through the class names, so on every resume the setting is applied to
     * those binder classes as a whole, not to a particular view.
     */
    private void resetBindState() {
        WalletEnterBindView.setClickable(true);
        PictureBinder.setClickable(true);
    }

    private void applyStatusBar() {
        // The Jane theme takes priority and always gets a white bar. Otherwise a non-empty
        // WalletConfig.tagText is parsed as a colour, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot read. An empty or null tagText leaves the
        // bar unchanged.
        if (ThemeStyler.isJaneTheme()) {
            StatusBarUtils.setStatusBarColor(getActivity(), 0xFFFFFFFF);
        } else if (!TextUtils.isEmpty(WalletConfig.tagText)) {
            StatusBarUtils.setStatusBarColor(getActivity(), Color.parseColor(WalletConfig.tagText));
        }
    }

    protected void bindListeners() {
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The fragment is its own refresh listener; the callbacks are onRefresh and onLoadMore
        // below.
        refreshLayout.setOnRefreshListener(this);
    }

    protected void initViews() {
        toolbarLayout = rootView.findViewById(R.id.fl_toolbar);
        ThemeStyler.setFrameBackground(toolbarLayout);
        titleText = rootView.findViewById(R.id.tv_home_title);
        applyTitleSize(titleText);
        moreButton = rootView.findViewById(R.id.ib_more);
        backButton = rootView.findViewById(R.id.ib_back);
        rootLayout = rootView.findViewById(R.id.wallet_home_root);
        refreshLayout = rootView.findViewById(R.id.fresh_layout_home);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Every call, including the offline retry, shows the loading view and restarts the whole
        // load chain, so loadData can run more than once on one instance.
        showLoadingView(rootLayout);
        loadOrWaitNetwork();
    }

    private void loadOrWaitNetwork() {
        if (NetworkUtil.isNetworkConnected(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 400);
        } else {
            showNetOffView(rootLayout);
            // Offline, tapping the offline view repeats the view setup, listener binding and
            // network check.
            setOnNetOffClickListener(new NetOffClickListener() {
                @Override
                public void onNetOffClick() {
                    initViews();
                    bindListeners();
                }
            });
        }
    }

    protected void loadData() {
        // A failure in this block, such as a ClassCastException from a host that is not
        // WalletActivity, is only logged. The fields that were not yet assigned keep their
        // previous values, and the recommend request is still sent with them.
        try {
            appName = ((WalletActivity) getActivity()).getAppName();
            userId = ((WalletActivity) getActivity()).getWalletUserId();
            appVersion = ((WalletActivity) getActivity()).getAppVersion();
        } catch (Exception e) {
            Logger.error("appName userId appVersion 为空");
        }
        // The recommend list has to arrive before the home request because loadHomeData passes it
        // to the controller; the call sends appName and the fixed string "1".
        RecommendRequest.fetchRecommendList(appName, "1", new RecommendRequest.RecommendCallback() {
            @Override
            public void onResult(RecommendResultBean bean) {
                // A null response or null data removes the loading view, shows the failure view
                // and stops the chain, so the home request is never sent.
                if (bean == null || bean.getData() == null) {
                    removeLoadingView((ViewGroup) rootLayout);
                    showLoadFailView((ViewGroup) rootLayout);
                    return;
                }
                // Kept in the field so a later refresh can pass the same list without fetching it
                // again.
                recommendList = bean.getData();
                loadHomeData(userId, appName, appVersion, recommendList);
            }
        });
    }

    private void loadHomeData(final String userId, final String appName, final String version,
                              final List<RecommendResultBean.DataBean> recommendList) {
        HomeRequest.fetchHome(userId, appName, version, new HomeRequest.HomeCallback() {
            @Override
            public void onHome(WalletHomeResultBean bean) {
                // Unlike the recommend failure path, a failed home response only removes the
                // loading view; no failure view appears and the list is left as it was.
                if (bean == null || bean.getData() == null) {
                    removeLoadingView((ViewGroup) rootLayout);
                    return;
                }
                removeLoadingView((ViewGroup) rootLayout);
                // The controller is initialized only when the recommend list is non-null; the
                // fragment itself is passed as the last argument.
                if (recommendList != null) {
                    WalletHomeController.getInstance().init(recyclerView, getActivity(),
                            userId, appName, version, bean, recommendList, WalletHomepageFragment.this);
                }
            }
        });
    }

    /**
     * Sends the same request as loadHomeData but ends a pull to refresh instead of removing the
     * loading view. It passes 1 to setState on a null response or null data and 0 otherwise. Its
     * arguments come from onRefresh, which supplies the fields stored by the last loadData.
     */
    private void loadHomeDataWithState(final String userId, final String appName, final String version,
                                       final List<RecommendResultBean.DataBean> recommendList) {
        HomeRequest.fetchHome(userId, appName, version, new HomeRequest.HomeCallback() {
            @Override
            public void onHome(WalletHomeResultBean bean) {
                if (bean == null || bean.getData() == null) {
                    refreshLayout.setState(1);
                    return;
                }
                refreshLayout.setState(0);
                // If no recommend response has succeeded yet, the list is null: the refresh still
                // reports 0, but the controller is left untouched.
                if (recommendList != null) {
                    WalletHomeController.getInstance().init(recyclerView, getActivity(),
                            userId, appName, version, bean, recommendList, WalletHomepageFragment.this);
                }
            }
        });
    }

    private void showMoreSheet() {
        // The sheet is shown before its listener is attached, and each of the four callbacks
        // dismisses it after acting.
        final WalletHomeBottomSheet bottomSheet = new WalletHomeBottomSheet(getActivity(), R.layout.layout_bottom_sheet_wallet_home);
        bottomSheet.show();
        bottomSheet.setOnBottomSheetListener(new WalletHomeBottomSheet.BottomSheetListener() {
            @Override
            public void onSetting() {
                WalletSettingFragment walletSettingFragment = new WalletSettingFragment();
                replaceFragment(R.id.fl_fragment_container, walletSettingFragment,
                        6661, "WalletSettingFragment");
                bottomSheet.dismiss();
            }

            @Override
            public void onBillList() {
                Bundle bundle = new Bundle();
                // The key is added only for a non-empty userId, so BillRecordActivity gets no
                // userId entry when loadData has not stored one.
                if (!TextUtils.isEmpty(userId)) {
                    bundle.putString("userId", userId);
                }
                startActivityWithBundle(BillRecordActivity.class, bundle);
                bottomSheet.dismiss();
            }

            @Override
            public void onHelp() {
                startActivityByClass(HelpTextActivity.class);
                bottomSheet.dismiss();
            }

            @Override
            public void onCancel() {
                bottomSheet.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            // Back leaves the whole activity here, while the back buttons of the balance and
            // settings screens switch to a new homepage instance.
            exitActivity();
        } else if (id == R.id.ib_more) {
            showMoreSheet();
        }
    }

    @Override
    public void onLoadMore(JanefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(JanefreshLayout refreshLayout) {
        // Offline, the refresh is ended at once with finishRefresh(0) and no request is sent.
        if (NetworkUtil.isNetworkConnected(getContext())) {
            loadHomeDataWithState(userId, appName, appVersion, recommendList);
        } else {
            this.refreshLayout.finishRefresh(0);
        }
    }

    private void applyTitleSize(TextView titleView) {
        // The JANE wallet type gets a 16sp title; every other type gets 18sp.
        if (WalletConfig.currentType == WalletType.JANE) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }
}
