/*
 * Runs the coupon wallet screen: a three-page ViewPager for unused, used and expired coupons under
 * a tab strip showing counts, and a toolbar that can switch into a batch-delete mode with a
 * select-all bar. The child pages report readiness through the CouponManager toggle callbacks.
 * Once all three have reported true and the enter animation has ended, loadCouponData sends a
 * single signed request for the counts and passes the response to every page. Later count changes
 * come through CouponManager page callbacks, and the selection count in batch mode comes through a
 * progress callback registered when that mode starts.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.CouponPagerAdapter;
import com.elnenor.datingwalletlib.coupon.callback.CouponCallback;
import com.elnenor.datingwalletlib.coupon.callback.CouponManager;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogBatchSheet;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogDeleteBatchConfirm;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogRule;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import okhttp3.Call;

/**
 * description: 优惠劵入口页
 */
public class CouponBasicFragment extends HallBaseFragment {
    /**
     * Inflated root; initViews finds the tab area and the batch bar by child position inside it,
     * so the layout's child order must stay as expected.
     */
    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private CouponPagerAdapter pagerAdapter;

    private WalletToolbar toolbar;
    /**
     * Select-all state for the current page's batch mode; toggled by selectLayout and cleared when
     * the progress callback reports 0 or batch mode exits.
     */
    private boolean selectAllChecked;
    /**
     * Number of coupons selected on the current page, set by the CouponManager progress callback;
     * showBatchDeleteDialog chooses the dialog type from it.
     */
    private int selectedCount;
    private View moreView;
    private TextView cancelText;

    private RelativeLayout titleLayout, batchLayout;
    private RelativeLayout unusedTab, usedTab, expiredTab;
    private LinearLayout tabLayout, selectLayout;
    private ArrayList<RelativeLayout> tabs;
    /**
     * Per-tab totals, first set from the server response and then overwritten by the CouponManager
     * page callbacks; isTabEmpty reads them to decide whether the more sheet offers delete.
     */
    private int unusedCount, usedCount, expiredCount;
    /**
     * Readiness flags set by onFirstToggled, onSecondToggled and onThirdToggled respectively; all
     * three must be true before the first data load runs, and they are reset to false right after
     * it.
     */
    private boolean pageLoaded;
    private boolean listLoaded;
    private boolean statusLoaded;
    //列表数据是否加载完成，防止多次刷新列表
    private boolean dataLoaded;
    /**
     * True once the enter or exit slide animation has finished; the toggle callbacks wait on it so
     * the request does not start mid-animation.
     */
    private boolean animationEnded;
    private ImageView selectIcon;
    private Button deleteButton;
    private String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so a new instance loads its data again even if the toggle flags
        // arrive late.
        dataLoaded = false;
        animationEnded = false;
    }


    private Animation slideAnimation;

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        if (enter) {
            // The slide direction depends on whether the fragment is entering or leaving; both use
            // the same listener below.
            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right);
        } else {
            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right);
        }
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("CouponBasicFragment", "onAnimationStart: fragment 动画 开始");
                // Cleared on start so that a toggle callback arriving during the slide cannot
                // trigger the load.
                animationEnded = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("CouponBasicFragment", "onAnimationEnd: fragment 动画 结束");
                animationEnded = true;
                // The animation check is left out here because animationEnded was just set; this
                // covers the case where all three pages were ready before the slide finished.
                // Example: the pages report ready at 200 ms and the slide ends at 300 ms, so this
                // branch runs the load.
                if (statusLoaded && pageLoaded && listLoaded && !dataLoaded) {
                    loadCouponData();
                    // The flags are reset and dataLoaded is set so that none of the three toggle
                    // callbacks can start a second load.
                    listLoaded = false;
                    pageLoaded = false;
                    statusLoaded = false;
                    dataLoaded = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return slideAnimation;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.mh_wallet_coupon_fragemt_basic, container, false);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(getActivity(), Color.WHITE);
        return rootLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tab references are dropped on detach; updateTabCount catches the NullPointerException
        // that a later count update would then raise.
        unusedTab = null;
        usedTab = null;
        expiredTab = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) rootLayout.findViewById(R.id.vppager_coupon_wallet_fragment_mh);
        pagerAdapter = new CouponPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so
        // getCachedFragment(0..2) can return all three pages for the broadcasts below.
        viewPager.setOffscreenPageLimit(2);
        //初始化占位
        initViews();

        //========================================== 曝光 ==========
        EventReporter.reportExpose(TrackingEvents.TRACK_L9);

        //======================================= 获取 uid ============
        userId = ((WalletActivity) getActivity()).getWalletUserId();
        // The casts assume the adapter's page order is unused, used, expired; any cast or null
        // failure is caught and only printed, so the screen still opens.
        try {
            Logger.log("CouponBasicFragment", "deleteCoupons: jsonString = : userid " + userId);
            ((CouponUnusedFragment) pagerAdapter.getCachedFragment(0)).setUserId(userId);
            ((CouponUsedFragment) pagerAdapter.getCachedFragment(1)).setUserId(userId);
            ((CouponExpiredFragment) pagerAdapter.getCachedFragment(2)).setTitle(userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化监听回调
        registerCouponListeners();
    }


    //显示删除对话框
    private void showBatchDeleteDialog() {
        // With a selection, a confirm dialog with callbacks is shown; with none, a dialog of type
        // none is shown with no listener, so the delete button stays enabled.
        if (selectedCount > 0) {
            //已选择有数量时
            final CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(getActivity());
            dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.multiple);
            dialog.show();
            // Blur is applied after show, using the activity's decor view as the background
            // source.
            dialog.blurBackground(getActivity().getWindow().getDecorView(), getActivity());
            dialog.setListener(new CouponDialogDeleteBatchConfirm.DeleteConfirmCallback() {

                @Override
                public void onDismiss() {
                    deleteButton.setEnabled(true);
                }

                @Override
                public void onConfirm() {
                    // Only the page currently on screen gets onLoadMore, because batch mode
                    // applies to one tab at a time.
                    int currentItem = viewPager.getCurrentItem();
                    CouponCallback couponCallback = (CouponCallback) pagerAdapter.getCachedFragment(currentItem);
                    if (couponCallback != null) {
                        couponCallback.onLoadMore();
                    }
                    // The toolbar and batch bar return to normal after confirming, just as they do
                    // on cancel.
                    exitBatchMode();
                    deleteButton.setEnabled(true);
                }

                @Override
                public void onCancel() {
                    exitBatchMode();
                    deleteButton.setEnabled(true);
                }
            });
            // Disabled while the dialog is open to stop a second dialog; each of onDismiss,
            // onConfirm and onCancel enables it again.
            deleteButton.setEnabled(false);
        } else {
            final CouponDialogDeleteBatchConfirm dialog = new CouponDialogDeleteBatchConfirm(getActivity());
            dialog.setDeleteType(CouponDialogDeleteBatchConfirm.CouponDeleteType.none);
            dialog.show();
            dialog.blurBackground(getActivity().getWindow().getDecorView(), getActivity());
        }
    }

    /**
     * Maps the pager position to its count: 0 gives unusedCount, 1 usedCount, 2 expiredCount. A
     * count of 0 or less counts as empty, and any other position is treated as not empty.
     */
    private boolean isTabEmpty() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            if (unusedCount <= 0) {
                return true;
            }
        } else if (currentItem == 1) {
            if (usedCount <= 0) {
                return true;
            }
        } else if (currentItem == 2) {
            if (expiredCount <= 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Batch mode starts hidden with select-all cleared; the listeners below only act on the page
     * currently shown in the pager.
     */
    private void initBatchControls() {
        batchLayout.setVisibility(View.GONE);
        selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
        selectAllChecked = false;
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectAllChecked) {
                    selectAllChecked = true;
                    ThemeStyler.setCircleImage(selectIcon);
                } else {
                    selectAllChecked = false;
                    selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                }
                int currentItem = viewPager.getCurrentItem();
                CouponCallback couponCallback = (CouponCallback) pagerAdapter.getCachedFragment(currentItem);
                if (couponCallback != null) {
                    // The page receives the new select-all state through onLoadingChanged, and the
                    // progress callback later reports back how many coupons are selected.
                    couponCallback.onLoadingChanged(selectAllChecked);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBatchDeleteDialog();
            }
        });
    }


    /**
     * The tabs list keeps the same order as the pager pages (unused, used, expired); highlightTab
     * walks it to style every tab.
     */
    private void initTabs() {
        tabs = new ArrayList<>();
        unusedTab = (RelativeLayout) tabLayout.getChildAt(0);
        usedTab = (RelativeLayout) tabLayout.getChildAt(1);
        expiredTab = (RelativeLayout) tabLayout.getChildAt(2);
        tabs.add(unusedTab);
        tabs.add(usedTab);
        tabs.add(expiredTab);
        viewPager.setCurrentItem(0, true);
        highlightTab(unusedTab);

        unusedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exitBatchMode runs before setCurrentItem so that it cancels batch mode on the
                // page being left, not on the new one.
                exitBatchMode();
                viewPager.setCurrentItem(0, true);
                highlightTab(unusedTab);
            }
        });

        usedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitBatchMode();
                viewPager.setCurrentItem(1, true);
                highlightTab(usedTab);
            }
        });

        expiredTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitBatchMode();
                viewPager.setCurrentItem(2, true);
                highlightTab(expiredTab);
            }
        });
    }

    private void loadCouponData() {
        //显示优惠券总数
        updateTabCount(CouponType.unused, 0);
        updateTabCount(CouponType.used, 0);
        updateTabCount(CouponType.expired, 0);
        // When offline, no request is sent; each page is asked to show its retry state, and a
        // missing page only logs the NullPointerException.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            try {
                ((CouponCallback) pagerAdapter.getCachedFragment(0)).onRetry();
                ((CouponCallback) pagerAdapter.getCachedFragment(1)).onRetry();
                ((CouponCallback) pagerAdapter.getCachedFragment(2)).onRetry();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Logger.log("CouponBasicFragment", "initMyData: 网络状况不好 " + e.getMessage());
            }
            return;
        }
        // The signature covers timestamp, userId and appChannel; the same timestamp and channel go
        // into the JSON body so the server can check the signature against them.
        HashMap<String, String> paramMap = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        paramMap.put("timestamp", String.valueOf(timestamp));
        paramMap.put("userId", userId);
        paramMap.put("appChannel", WalletConfig.labelText);
        String sign = UrlSigner.sign(paramMap);
        String jsonString = JSON.toJSONString(new JBCouponsJson(sign, String.valueOf(timestamp), WalletConfig.labelText,
                Long.valueOf(userId)));
        Logger.log("CouponBasicFragment", "initMyData: jsonString = " + jsonString);
        Logger.log("CouponBasicFragment", "initMyData: url = " + ApiUrls.couponNumListUrl);
        // If HttpManager has no instance, nothing is sent and the labels keep the (0) set above.
        if (HttpManager.getInstance() != null) {
            try {
                HttpManager.getInstance().post(ApiUrls.couponNumListUrl, jsonString, new JsonCallback<JBCoupons>() {
                    @Override
                    public void onSuccess(JBCoupons jbCoupons) {
                        // A null response or one whose success flag is false is handled like a
                        // network error: a toast is shown and every page is put into its empty
                        // state.
                        if (jbCoupons == null || !jbCoupons.isSuccess()) {
                            showLoadError();
                            return;
                        }

                        JBCoupons.DataBean dataBean = jbCoupons.getData();
                        // The server fields map as available to unused, used to used and invalid
                        // to expired, matching the tab order.
                        unusedCount = dataBean.getAvailableNum();
                        usedCount = dataBean.getUsedNum();
                        expiredCount = dataBean.getInvalidNum();
                        //显示优惠券总数
                        updateTabCount(CouponType.unused, unusedCount);
                        updateTabCount(CouponType.used, usedCount);
                        updateTabCount(CouponType.expired, expiredCount);
                        // Every page gets the same full response and takes what it needs; a
                        // missing page is skipped through the caught exception.
                        try {
                            ((CouponCallback) pagerAdapter.getCachedFragment(0)).onCouponsLoaded(jbCoupons);
                            ((CouponCallback) pagerAdapter.getCachedFragment(1)).onCouponsLoaded(jbCoupons);
                            ((CouponCallback) pagerAdapter.getCachedFragment(2)).onCouponsLoaded(jbCoupons);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        // Transport failures fall back to the same error toast and empty pages as
                        // a failed response.
                        showLoadError();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Two CouponManager callbacks are installed: the page callback keeps the tab counts current
     * after changes on a page, and the toggle callback gates the first data load.
     */
    private void registerCouponListeners() {
        if (CouponManager.getInstance() != null) {
            CouponManager.getInstance().setPageCallback(new CouponManager.PageCallback() {
                @Override
                public void onPageSelected(int total) {
                    //未使用
                    updateTabCount(CouponType.unused, total);
                    unusedCount = total;
                }

                @Override
                public void onPageScrolled(int total) {
                    //已使用
                    updateTabCount(CouponType.used, total);
                    usedCount = total;
                }

                @Override
                public void onPageReset(int total) {
                    updateTabCount(CouponType.expired, total);
                    expiredCount = total;
                }
            });
        }

        if (CouponManager.getInstance() != null) {
            CouponManager.getInstance().setToggleCallback(new CouponManager.ToggleCallback() {
                @Override
                public void onFirstToggled(boolean loadFinished) {
                    pageLoaded = loadFinished;
                    // dataLoaded stops further loads after the first, even if a page toggles to
                    // true again.
                    if (statusLoaded && pageLoaded && listLoaded && animationEnded && !dataLoaded) {
                        loadCouponData();
                        listLoaded = false;
                        pageLoaded = false;
                        statusLoaded = false;
                        dataLoaded = true;
                    }
                }

                @Override
                public void onSecondToggled(boolean loadFinished) {
                    listLoaded = loadFinished;
                    if (statusLoaded && pageLoaded && listLoaded && animationEnded && !dataLoaded) {
                        loadCouponData();
                        listLoaded = false;
                        pageLoaded = false;
                        statusLoaded = false;
                        dataLoaded = true;
                    }
                }

                @Override
                public void onThirdToggled(boolean loadFinished) {
                    statusLoaded = loadFinished;
                    if (statusLoaded && pageLoaded && listLoaded && animationEnded && !dataLoaded) {
                        loadCouponData();
                        listLoaded = false;
                        pageLoaded = false;
                        statusLoaded = false;
                        dataLoaded = true;
                    }
                }
            });
        }
    }

    private void initViews() {
        // Child positions are fixed: the root's child 0 holds the title and tabs, child 1 holds
        // the batch bar at its own child 1, whose children are the select area and the delete
        // button.
        LinearLayout tabContainerView = (LinearLayout) rootLayout.getChildAt(0);
        LinearLayout batchContainerView = (LinearLayout) rootLayout.getChildAt(1);
        titleLayout = (RelativeLayout) tabContainerView.getChildAt(0);
        tabLayout = (LinearLayout) tabContainerView.getChildAt(1);
        ThemeStyler.setLinearLayoutBackground(tabLayout);
        toolbar = (WalletToolbar) titleLayout.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("优惠券");
        batchLayout = (RelativeLayout) batchContainerView.getChildAt(1);
        selectLayout = (LinearLayout) batchLayout.getChildAt(0);
        selectIcon = (ImageView) selectLayout.getChildAt(0);
        deleteButton = (Button) batchLayout.getChildAt(1);
        // The order matters: the toolbar and tab helpers use the fields assigned above.
        initToolbar();
        initTabs();
        initBatchControls();
    }

    /**
     * In normal mode the more icon is visible and cancel is hidden; batch mode swaps the two, and
     * exitBatchMode swaps them back.
     */
    private void initToolbar() {
        moreView = titleLayout.findViewById(R.id.toolbar_iv_more_wallet);
        ThemeStyler.setMoreBackground(moreView);
        cancelText = titleLayout.findViewById(R.id.toolbar_tv_cancel_coupon);
        // WalletConfig.themeId is used directly as a color int here and in highlightTab.
        cancelText.setTextColor(WalletConfig.themeId);
        moreView.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        toolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is left first, then the click is reported.
                popBackStack();
                EventReporter.reportClick(TrackingEvents.TRACK_L9_F00);
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //底部弹窗
                showMoreDialog();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitBatchMode();
            }
        });
    }


    /**
     * The delete entry is offered only when the current tab has at least one coupon, according to
     * isTabEmpty.
     */
    private void showMoreDialog() {
        CouponDialogBatchSheet batchSheet = new CouponDialogBatchSheet(getActivity());
        boolean isEmpty = isTabEmpty();
        if (isEmpty) {
            batchSheet.setShowDelete(false);
        } else {
            batchSheet.setShowDelete(true);
        }
        batchSheet.show();
        batchSheet.setSheetListener(new CouponDialogBatchSheet.BatchSheetListener() {
            @Override
            public void onDelete() {
                int currentItem = viewPager.getCurrentItem();
                CouponCallback couponCallback = (CouponCallback) pagerAdapter.getCachedFragment(currentItem);
                // Batch mode is entered only if the current page exists; otherwise selecting
                // delete changes nothing.
                if (couponCallback != null) {
                    couponCallback.onComplete();
                    Logger.log("CouponBasicFragment", "onDeleteBatchClicked: 批量删除分发 - 中转站");
                    moreView.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                    batchLayout.setVisibility(View.VISIBLE);
                    selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                    selectAllChecked = false;
                    toolbar.setTitle("管理");
                    // The progress callback is registered each time batch mode starts, replacing
                    // any earlier one, and it reports the running selection count.
                    CouponManager.getInstance().setProgressCallback(new CouponManager.ProgressCallback() {
                        @Override
                        public void onProgress(int progress) {
                            selectedCount = progress;
                            // Once the selection drops to 0, select-all is cleared, so the icon
                            // below shows unchecked.
                            if (progress == 0) {
                                selectAllChecked = false;
                            }
                            if (selectAllChecked) {
                                ThemeStyler.setCircleImage(selectIcon);
                            } else {
                                selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
                            }
                        }
                    });
                }

            }

            @Override
            public void onRule() {
                //优惠券使用规则
                new CouponDialogRule(getContext()).show();
            }
        });
    }

    /**
     * All three pages are switched to empty together, because one request feeds every tab.
     */
    private void showLoadError() {
        ToastHelper.showToast(getContext(), "抱歉，数据请求失败");
        try {
            ((CouponCallback) pagerAdapter.getCachedFragment(0)).onEmpty();
            ((CouponCallback) pagerAdapter.getCachedFragment(1)).onEmpty();
            ((CouponCallback) pagerAdapter.getCachedFragment(2)).onEmpty();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the selection state, the toolbar and the batch bar. The page on screen is then told
     * select-all is off and that batch mode ended, so its own checkboxes clear.
     */
    private void exitBatchMode() {
        selectedCount = 0;
        selectAllChecked = false;
        batchLayout.setVisibility(View.GONE);
        selectIcon.setImageResource(R.drawable.bm_icon_circle_no);
        moreView.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        toolbar.setTitle("优惠券");
        int currentItem = viewPager.getCurrentItem();
        Logger.log("CouponBasicFragment", "onDeleteBatchCancel: current Item = " + currentItem);
        CouponCallback couponCallback = (CouponCallback) pagerAdapter.getCachedFragment(currentItem);
        if (couponCallback != null) {
            couponCallback.onLoadingChanged(false);
            couponCallback.onCancelled();
        }
    }

    /**
     * Each tab holds a text container at child 0 (title at 0, count at 1) and the indicator at
     * child 1. The selected tab gets theme-colored text and a visible indicator; the others get
     * muted text and an INVISIBLE indicator, which keeps its space so the tab does not shift.
     */
    private void highlightTab(RelativeLayout target) {
        ListIterator<RelativeLayout> listIterator = tabs.listIterator();

        while (listIterator.hasNext()) {
            RelativeLayout item = listIterator.next();

            LinearLayout textContainer = (LinearLayout) item.getChildAt(0);
            View indicator = item.getChildAt(1);
            // Every indicator gets the theme color, so whichever tab is shown next already has it.
            indicator.setBackgroundColor(WalletConfig.themeId);
            TextView titleText = (TextView) textContainer.getChildAt(0);
            TextView countText = (TextView) textContainer.getChildAt(1);
            if (item == target) {
                //设置选中Tab
                titleText.setTextColor(WalletConfig.themeId);
                countText.setTextColor(WalletConfig.themeId);
                indicator.setVisibility(View.VISIBLE);
            } else {
                //重置其它Tab
                ThemeStyler.setTextColorMuted(titleText);
                ThemeStyler.setTextColorMuted(countText);
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Writes a count in parentheses, capped for display. Examples: 7 gives "(7)", 150 gives
     * "(99+)", and a negative total gives "(0)".
     */
    public void updateTabCount(CouponType couponType, int total) {
        TextView textView = null;
        try {
            if (couponType == CouponType.unused) {
                LinearLayout tab = (LinearLayout) unusedTab.getChildAt(0);
                textView = (TextView) tab.getChildAt(1);
            } else if (couponType == CouponType.used) {
                LinearLayout tab = (LinearLayout) usedTab.getChildAt(0);
                textView = (TextView) tab.getChildAt(1);
            } else if (couponType == CouponType.expired) {
                LinearLayout tab = (LinearLayout) expiredTab.getChildAt(0);
                textView = (TextView) tab.getChildAt(1);
            }
            if (textView != null && total >= 0) {
                if (total > 99) {
                    textView.setText("(99+)");
                } else {
                    textView.setText("(" + total + ")");
                }
            } else {
                textView.setText("(0)");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * The enum order matches the tab and pager order: unused, used, expired.
     */
    public enum CouponType {
        unused,
        used,
        expired,
    }
}
