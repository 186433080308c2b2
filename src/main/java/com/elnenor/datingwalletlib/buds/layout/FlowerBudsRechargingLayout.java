/*
 * Loads a signed list of recharge products, lets the user pick one item, and turns that pick into
 * a paid order. The list arrives through reqDataFromNet and fills both the adapter and
 * rechargingList. Each selection change or balance-switch change reruns updateTotalSpending, which
 * splits the price into totalSpending and the third-party share in thirdSpending. Paying runs
 * createOrder, then reqPay, then handlePayResult: channel 0 finishes on the balance alone, and any
 * other channel is handed to the host's WakeUpThirdPayListener. Failed or cancelled third-party
 * payments are reported through onBudsRechargingFailed, and successful payments reload the list.
 */
package com.elnenor.datingwalletlib.buds.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.common.listener.ViewClickListener;
import com.elnenor.datingwalletlib.common.listener.callback.BalanceConsumeListener;
import com.elnenor.datingwalletlib.common.listener.view.ClickHandler;
import com.elnenor.datingwalletlib.common.listener.callback.FlowerSelectListener;
import com.elnenor.datingwalletlib.common.listener.callback.PayCallbackListener;
import com.elnenor.datingwalletlib.common.listener.callback.PayListener;
import com.elnenor.datingwalletlib.common.listener.callback.PayStateListener;
import com.elnenor.datingwalletlib.common.listener.callback.WakeUpThirdPayListener;
import com.elnenor.datingwalletlib.buds.adapter.BudsRechargingAdapter;
import com.elnenor.datingwalletlib.buds.customview.BudsRechargingItemDecoration;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingFailed;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingFailedReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingList;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingListReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingOrderCreate;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingOrderCreateReq;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPay;
import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPayReq;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.decimal.DecimalUtil;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 花蕾充值（购买页面）
 */
public class FlowerBudsRechargingLayout extends LinearLayout implements View.OnClickListener, PayCallbackListener, ClickHandler {
    /**
     * Host-supplied launcher for third-party payment; if it is unset, a non-zero channel stops
     * once the deposit request succeeds.
     */
    private WakeUpThirdPayListener wakeUpThirdPayListener;
    /**
     * Only told that order creation has begun, through onPayStart.
     */
    private PayListener payListener;
    /**
     * Host listener told of order and deposit failures and of balance-only success; it is also
     * handed on to the third-party launcher.
     */
    private PayStateListener payStateListener;
    /**
     * Inflated without attaching; it is placed inside pageStatesLayout only when the first list
     * response has code 200.
     */
    private View rechargingView;
    private WalletToolbar toolbar;
    private TextView recordsView;
    private RecyclerView recyclerView;
    private BudsRechargingAdapter adapter;
    private TextView totalSpendingView;
    private TextView payButton;
    /**
     * Switches between the loading, net-off and content views below the toolbar.
     */
    private PageStatesSwitchLayout pageStatesLayout;
    /**
     * Receives back and records clicks, adapter item clicks, and pay clicks that still need a
     * third-party amount; the adapter forwarder calls it without a null check, so it must be set
     * before list items are clicked.
     */
    private ViewClickListener viewClickListener;
    /**
     * Holds at most one item, since onSelected clears the list before adding; it is created only
     * on the connected path of initData and stays null offline.
     */
    private ArrayList<BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean> selectedItems;
    private double totalSpending;  // 已选商品的总价
    private double thirdSpending;  // 扣除余额后需第三方支付的金额
    /**
     * Channel passed to reqPay: set by onPayTypeSelected, and forced to 0 in createOrder when the
     * balance covers the whole price.
     */
    private int selectedPayType;
    /**
     * Latest list response kept here; its data supplies firstFlag and the balance used for totals
     * and order amounts.
     */
    private BudsRechargingList rechargingList;
    private boolean balanceConsume;  // 是否使用余额支付

    public FlowerBudsRechargingLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsRechargingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The toolbar layout is inflated straight into this vertical layout, then pageStatesLayout
     * goes under it showing loading until the list request settles; initView comes last because
     * findViews looks up the toolbar inflated here.
     */
    public FlowerBudsRechargingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.dwl_layout_flowers_buds_recharging_toolbar, this);
        pageStatesLayout = new PageStatesSwitchLayout(getContext());
        addView(pageStatesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageStatesLayout.showLoading();
        initView();
    }

    private void initView() {
        // attachToRoot is false, so the content only exists as a detached tree; its children must
        // be found through rechargingView rather than through this layout.
        rechargingView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_layout_flowers_buds_recharging, this, false);
        // Order matters: views must be found before listeners are bound, and initData uses both
        // toolbar and recyclerView.
        findViews();
        bindListeners();
        initData();
    }

    // 设置额外的数据
    public void setIntent(Intent data) {
        // Only the Bundle under the "data" key is read; userId and appVersion are logged and not
        // stored anywhere.
        if (data == null) {
            return;
        }

        if (data != null) {
            Bundle bundle = data.getBundleExtra("data");
            if (bundle == null) {
                return;
            }

            String userId = bundle.getString("userId");
            String appVersion = bundle.getString("appVersion");
            Logger.debug("FlowerBudsRechargingLay", "setIntent: userId = " + userId + " ; appVersion = " + appVersion);
        }
    }

    private void initData() {
        toolbar.setTitle("购买花蕾");
        // 设置 recycler view
        setupRecycler();
        // 请求数据（充值列表）
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // updateTotalSpending below runs while balanceConsume is still false, so it skips the
            // balance branch that reads rechargingList.getData() while rechargingList may still be
            // null; the shown total starts at 0 with nothing selected.
            reqDataFromNet();
            // 初始化被选中的 item 集合引用
            selectedItems = new ArrayList<>();
            // 更新应消费总额
            updateTotalSpending();
            // 默认开启余额消费
            balanceConsume = true;
        } else {
            // Offline, no request is made and selectedItems stays null; the content view is never
            // shown on this path.
            pageStatesLayout.showNetOff(0);
        }
    }

    private void bindListeners() {
        // Back and records have no local action in onClick and only reach the host listener; the
        // pay button gets its own checks first.
        toolbar.setBackImageClick(this);
        recordsView.setOnClickListener(this);
        payButton.setOnClickListener(this); // 支付按钮
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BudsRechargingItemDecoration());
        adapter = new BudsRechargingAdapter();
        recyclerView.setAdapter(adapter);
        // 列表 item 被点击的监听
        adapter.setIViewOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(int viewId) {
                // Clicks on views inside list items reach the host listener unchanged.
                viewClickListener.onViewClick(viewId);
            }
        });

        // Each pick replaces the previous one, so an order built from selectedItems carries at
        // most one product.
        adapter.setFlowerSelectListener(new FlowerSelectListener() {
            @Override
            public void onSelected(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item) {
                // 单选
                selectedItems.clear();
                selectedItems.add(item);  // 添加到已选中集合中

                // 更新应消费总额
                updateTotalSpending();
            }

            @Override
            public void onDeselected(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item) {
                // Deselecting an item that is not the current pick changes nothing and skips the
                // recount.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                    // 更新应消费总额
                    updateTotalSpending();
                }
            }
        });

        // 余额付款开关
        adapter.setPaySwitchListener(new BalanceConsumeListener() {
            @Override
            public void onBalanceConsumeChanged(boolean isBalanceConsume) {
                // Switching off makes thirdSpending the full total; switching on subtracts the
                // balance held in rechargingList.
                FlowerBudsRechargingLayout.this.balanceConsume = isBalanceConsume;
                Logger.debug("FlowerBudsRechargingLay", "isBalanceConsume: isBalanceConsume = " + isBalanceConsume);
                updateTotalSpending();
            }
        });
    }

    private void findViews() {
        // toolbar and recordsView come from the toolbar layout already inflated into this; the
        // remaining views live in the detached rechargingView.
        toolbar = findViewById(R.id.wallet_tool_bar);
        recordsView = findViewById(R.id.tv_flower_buds_records);
        ThemeStyler.setTextColorPrimary(recordsView);

        recyclerView = rechargingView.findViewById(R.id.recycler_view_recharging_options);
        totalSpendingView = rechargingView.findViewById(R.id.tv_buds_recharging_total_spending);
        // setTextColor takes a colour int, so WalletConfig.themeId is used directly as that
        // colour.
        totalSpendingView.setTextColor(WalletConfig.themeId);
        payButton = rechargingView.findViewById(R.id.tv_buds_money_pay);
        ThemeStyler.setTextSelectorBackground(payButton);
    }

    /**
     * 重新请求支付列表
     */
    private void reloadRechargingList() {
        // Used after payments. It leaves the visible page in place: a failed reload only shows a
        // toast, and success swaps the adapter data and recomputes totals for the selection still
        // held.
        HashMap<String, String> signParams = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParams.put("timestamp", timestamp);
        String appSystem = "2";  // android 系统端
        signParams.put("appSystem", appSystem);
        signParams.put("userId", WalletSession.userId);
        // The sign covers timestamp, appSystem and userId, and the body carries the same three
        // values, so both must be built from the same strings.
        String sign = UrlSigner.sign(signParams);
        BudsRechargingListReq budsRechargingListReq = new BudsRechargingListReq(timestamp, appSystem, WalletSession.userId, sign);
        String json = JSON.toJSONString(budsRechargingListReq);
        Logger.debug("FlowerBudsRechargingLay", "onThirdPaySuccessful: req json = " + json);
        Logger.debug("FlowerBudsRechargingLay", "onThirdPaySuccessful: api = " + ApiUrls.socialRechargeUrl);
        try {
            HttpManager.getInstance().post(ApiUrls.socialRechargeUrl, json, new JsonCallback<BudsRechargingList>() {
                @Override
                public void onSuccess(BudsRechargingList budsRechargingList) {
                    // Requires isSuccess and non-null data, because updateTotalSpending will read
                    // the balance from this response.
                    if (budsRechargingList != null && budsRechargingList.isSuccess() && budsRechargingList.getData() != null) {
                        Logger.debug("FlowerBudsRechargingLay", "onSuccess: A 支付成功， 刷新商品列表啦");
                        adapter.setRechargingList(budsRechargingList);
                        rechargingList = budsRechargingList;
                        // selectedItems is left untouched, so totals are summed from the item
                        // objects picked from the earlier response.
                        updateTotalSpending();
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Toast.makeText(getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void reqDataFromNet() {
        HashMap<String, String> signParams = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParams.put("timestamp", timestamp);
        String appSystem = "2";  // android 系统端
        signParams.put("appSystem", appSystem);
        signParams.put("userId", WalletSession.userId);
        // Same signed fields as reloadRechargingList; the sign must be computed after all three
        // values are in the map.
        String sign = UrlSigner.sign(signParams);
        BudsRechargingListReq budsRechargingListReq = new BudsRechargingListReq(timestamp, appSystem, WalletSession.userId, sign);
        String json = JSON.toJSONString(budsRechargingListReq);
        Logger.debug("FlowerBudsRechargingLay", "reqDataFromNet: req json = " + json);
        Logger.debug("FlowerBudsRechargingLay", "reqDataFromNet: api = " + ApiUrls.socialRechargeUrl);
        try {
            HttpManager.getInstance().post(ApiUrls.socialRechargeUrl, json, new JsonCallback<BudsRechargingList>() {
                @Override
                public void onSuccess(BudsRechargingList budsRechargingList) {
                    // This checks code 200 rather than isSuccess. On any other code, or on a
                    // network error, the net-off view replaces the loading view from the
                    // constructor.
                    if (budsRechargingList != null && budsRechargingList.getCode() == 200) {
                        showRechargingList(budsRechargingList);
                    } else {
                        pageStatesLayout.showNetOff(0);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    ToastHelper.showToast(getContext(), "数据加载失败");
                    pageStatesLayout.showNetOff(0);
                }
            });
        } catch (IOException e) {
            // If post itself throws, only the trace is printed and the loading view stays up.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // No local action for back or records; both fall through to the host listener at the end.
        if (resId == R.id.hall_toolbar_back) {
        } else if (resId == R.id.tv_flower_buds_records) {
        } else if (resId == R.id.tv_buds_money_pay) {
            EventReporter.reportClick(TrackingEvents.TRACK_L6_F02);
            // totalSpending is 0 when nothing is selected, so this blocks paying for nothing.
            if (totalSpending <= 0) {
                ToastHelper.showToast(getContext(), "请选择要购买的花蕾");
                return;
            }

            // thirdSpending is 0 only when balance use is on and the balance covers the total; for
            // example, total 30 with balance 50 gives 0, and the order goes out on channel 0 at
            // once.
            if (thirdSpending <= 0) {
                // 可直接购买
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    createOrder(0);
                } else {
                    ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
                }
                // Returning here skips the host listener, so it is never asked for a channel when
                // the balance pays everything.
                return;
            }
        }
        // Also reached by a pay click that still leaves a third-party amount; createOrder with a
        // non-zero channel is called only from onPayTypeSelected.
        if (viewClickListener != null) {
            viewClickListener.onViewClick(resId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIPayListener(PayListener iPayListener) {
        this.payListener = iPayListener;
    }

    public void setIPayStateListener(PayStateListener iPayStateListener) {
        this.payStateListener = iPayStateListener;
    }

    public void setIViewOnClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void setIWakeUpThirdPayListener(WakeUpThirdPayListener wakeUpThirdPayListener) {
        this.wakeUpThirdPayListener = wakeUpThirdPayListener;
    }

    private void showRechargingList(BudsRechargingList budsRechargingList) {
        // Stored before the success check, so even a response that is not isSuccess feeds
        // firstFlag and the balance into later totals.
        rechargingList = budsRechargingList;
        // Content replaces the loading view before isSuccess is checked, so a code-200 response
        // that fails isSuccess shows a list with no data.
        pageStatesLayout.showContent(rechargingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (rechargingList != null) {
            if (!rechargingList.isSuccess()) {
                rechargingList.getCode();
            } else {
                // 正常获得数据
                adapter.setRechargingList(budsRechargingList);
            }
        }
    }

    /**
     * 创建订单
     * @param paymentChannel 支付通道， 0 余额支付
     */
    private void createOrder(int paymentChannel) {
        // The start signal fires before any request is built, so it is sent even when the order
        // later fails.
        if (payListener != null) {
            payListener.onPayStart();
        }

        BudsRechargingOrderCreateReq budsRechargingOrderCreateReq = new BudsRechargingOrderCreateReq();
        HashMap<String, String> signParams = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParams.put("timestamp", timestamp);
        String appSystem = "2";  // android 系统端
        signParams.put("appSystem", appSystem);
        String appChannel = WalletSession.appName;  // 应用渠道
        signParams.put("appChannel", appChannel);
        signParams.put("userId", WalletSession.userId);
        boolean firstFlag;
        // firstFlag is signed and sent only when list data exists; in updateTotalSpending the same
        // flag chooses discountPrice over price.
        if (rechargingList != null && rechargingList.getData() != null) {
            firstFlag = rechargingList.getData().isFirstFlag();
            signParams.put("firstFlag", firstFlag + "");
            budsRechargingOrderCreateReq.setFirstFlag(rechargingList.getData().isFirstFlag());
        }

        ArrayList<BudsRechargingOrderCreateReq.ProductListBean> alProductList = new ArrayList<>();
        BudsRechargingOrderCreateReq.ProductListBean productListBean;
        // Each selected item becomes one product entry with quantity 1 and its reward number; null
        // entries are skipped.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) != null) {
                productListBean = new BudsRechargingOrderCreateReq.ProductListBean();
                BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean socialRechargeDefineEntityListBean =
                        selectedItems.get(i);
                productListBean.setNumber(1);
                productListBean.setProductId(socialRechargeDefineEntityListBean.getId());
                productListBean.setRewardNumber(socialRechargeDefineEntityListBean.getRewardNumber());
                alProductList.add(productListBean);
            }
        }

        // The product list is signed as its JSON text, while the body carries the list objects
        // themselves.
        String productListJson = JSON.toJSONString(alProductList);
        Logger.debug("FlowerBudsRechargingLay", "createOrder: productListJson = " + productListJson);
        signParams.put("productList", productListJson);

        budsRechargingOrderCreateReq.setTimestamp(timestamp);
        budsRechargingOrderCreateReq.setAppChannel(appChannel);
        budsRechargingOrderCreateReq.setAppSystem(Integer.valueOf(appSystem));
        budsRechargingOrderCreateReq.setUserId(WalletSession.userId);
        budsRechargingOrderCreateReq.setProductList(alProductList);

        // The balance split is recomputed from the current totalSpending and list balance rather
        // than reusing thirdSpending.
        if (balanceConsume) {
            double thirdAmount = 0.00d;  // 第三方付款金额
            // 消耗余额
            if (rechargingList != null) {
                if (rechargingList.getData() != null) {
                    double balance = rechargingList.getData().getBalance();
                    // Strictly greater: with total 30 and balance 30 the else branch runs, giving
                    // thirdAmount 30 - 30 = 0, so both branches charge the balance alone; total 30
                    // with balance 12 sends balance 12 and thirdAmount 18.
                    if (balance > totalSpending) {
                        // 余额足够支付
                        signParams.put("balance", String.valueOf(totalSpending));
                        signParams.put("thirdAmount", String.valueOf(0.00d));
                        budsRechargingOrderCreateReq.setBalance(totalSpending);
                        budsRechargingOrderCreateReq.setThirdAmount(0.00d);
                        thirdAmount = 0.00d;
                    } else {
                        // 余额不足，需要混合支付
                        thirdAmount = DecimalUtil.subtract2(totalSpending, balance);
                        signParams.put("balance", String.valueOf(balance));
                        signParams.put("thirdAmount", String.valueOf(thirdAmount));
                        budsRechargingOrderCreateReq.setBalance(balance);
                        budsRechargingOrderCreateReq.setThirdAmount(thirdAmount);
                    }

                    // A zero third-party amount forces channel 0 and sets selectedPayType, so
                    // reqPay treats the order as balance-only whatever channel was passed in.
                    if (thirdAmount <= 0) {
                        // 签名 仅余额
                        signParams.put("paymentSystem", String.valueOf(0));
                        budsRechargingOrderCreateReq.setPaymentSystem(0);
                        selectedPayType = 0;
                    } else {
                        signParams.put("paymentSystem", String.valueOf(paymentChannel));
                        budsRechargingOrderCreateReq.setPaymentSystem(paymentChannel);
                    }

                    // The sign is taken only once every field, paymentSystem included, is in the
                    // map.
                    String createOrderSign = UrlSigner.sign(signParams);
                    budsRechargingOrderCreateReq.setSign(createOrderSign);
                }
            }
        } else {
            // 不消耗余额
            signParams.put("paymentSystem", String.valueOf(paymentChannel));
            // With the balance switch off, the whole total goes to the passed channel and the
            // balance sent is 0.
            signParams.put("balance", String.valueOf(0.00d));
            signParams.put("thirdAmount", String.valueOf(totalSpending));

            String createOrderSign = UrlSigner.sign(signParams);
            budsRechargingOrderCreateReq.setBalance(0.00d);
            budsRechargingOrderCreateReq.setThirdAmount(totalSpending);
            budsRechargingOrderCreateReq.setPaymentSystem(paymentChannel);
            budsRechargingOrderCreateReq.setSign(createOrderSign);
        }
        String reqJson = JSON.toJSONString(budsRechargingOrderCreateReq);
        Logger.debug("FlowerBudsRechargingLay", "createOrder: reqJson = " + reqJson);
        Logger.debug("FlowerBudsRechargingLay", "createOrder: api = " + ApiUrls.socialOrderUrl);
        try {
            HttpManager.getInstance().post(ApiUrls.socialOrderUrl, reqJson, new JsonCallback<BudsRechargingOrderCreate>() {
                @Override
                public void onSuccess(BudsRechargingOrderCreate budsRechargingOrderCreate) {
                    // A null response triggers no callback; a refused order reports
                    // paymentChannel, while an accepted one continues to reqPay with
                    // selectedPayType.
                    if (budsRechargingOrderCreate != null) {
                        if (!budsRechargingOrderCreate.isSuccess()) {
                            budsRechargingOrderCreate.getCode();

                            if (payStateListener != null) {
                                payStateListener.onFailure(paymentChannel);
                            }
                        } else {
                            // 拉起支付
                            reqPay(budsRechargingOrderCreate, selectedPayType);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (payStateListener != null) {
                        payStateListener.onFailure(paymentChannel);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方付款回调
     * @param paymentChannel 支付通道， -1 表示取消支付
     */
    @Override
    public void onPayTypeSelected(int paymentChannel) {
        // Stored before the cancel check, so the field holds -1 after a cancel until the next
        // choice or a balance-only order resets it.
        selectedPayType = paymentChannel;
        // -1 means the user cancelled; only a toast follows and no order is created.
        if (paymentChannel == -1) {
            ToastHelper.showToast(getContext(), "支付取消");
        } else {
            // 创建订单
            createOrder(paymentChannel);
        }
    }

    /**
     * 支付
     * @param budsRechargingOrderCreate 创建订单的返回结果
     * @param payType 支付通道， 0 余额支付
     */
    private void reqPay(BudsRechargingOrderCreate budsRechargingOrderCreate, int payType) {
        // Without order data nothing is requested and no listener is told.
        if (budsRechargingOrderCreate != null && budsRechargingOrderCreate.getData() != null) {
            long orderId = budsRechargingOrderCreate.getData().getId();
            HashMap<String, String> signParams = new HashMap<>();
            String timestamp = String.valueOf(System.currentTimeMillis());
            signParams.put("timestamp", timestamp);
            signParams.put("userId", WalletSession.userId);
            // The order id is signed as decimal text and sent as the same text in the body.
            signParams.put("orderId", "" + orderId);
            String reqSecretSignPaySign = UrlSigner.sign(signParams);
            BudsRechargingReqSecretSignPayReq btt = new BudsRechargingReqSecretSignPayReq();
            btt.setOrderId("" + orderId);
            btt.setSign(reqSecretSignPaySign);
            btt.setTimestamp(timestamp);
            btt.setUserId(WalletSession.userId);
            String reqJson = JSON.toJSONString(btt);
            Logger.debug("FlowerBudsRechargingLay", "reqPay: reqJson = " + reqJson);
            Logger.debug("FlowerBudsRechargingLay", "reqPay: api = " + ApiUrls.socialDepositUrl);
            try {
                HttpManager.getInstance().post(ApiUrls.socialDepositUrl, reqJson, new JsonCallback<BudsRechargingReqSecretSignPay>() {
                    @Override
                    public void onSuccess(BudsRechargingReqSecretSignPay budsRechargingReqSecretSignPay) {
                        if (budsRechargingReqSecretSignPay != null) {
                            // A refused deposit reports payType, the channel chosen before
                            // ordering.
                            if (!budsRechargingReqSecretSignPay.isSuccess()) {
                                budsRechargingReqSecretSignPay.getCode();

                                if (payStateListener != null) {
                                    payStateListener.onFailure(payType);
                                }
                            } else if (budsRechargingReqSecretSignPay != null && budsRechargingReqSecretSignPay.isSuccess()) {
                                if (budsRechargingReqSecretSignPay.getData() != null) {
                                    // 拉起支付
                                    long orderId = budsRechargingReqSecretSignPay.getData().getOrderId();
                                    // The orderId passed here is the one from the deposit
                                    // response, which shadows the order-creation id for
                                    // handlePayResult and its failure reports.
                                    handlePayResult(budsRechargingReqSecretSignPay, payType, orderId);
                                } else {
                                    // A successful response without data is reported as failed,
                                    // using the id from order creation.
                                    onBudsRechargingFailed("" + payType, "" + orderId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        if (payStateListener != null) {
                            payStateListener.onFailure(payType);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void handlePayResult(BudsRechargingReqSecretSignPay budsRechargingReqSecretSignPay, int payType, long orderId) {
        // Acts only on a successful deposit response; anything else leaves the listeners untold.
        if (budsRechargingReqSecretSignPay != null && budsRechargingReqSecretSignPay.isSuccess()) {
            // Channel 0 means the balance has already paid: the buds count listener and the host
            // are notified, and the list reloads to refresh balance and prices.
            if (payType == 0) {
                // 零花付款(余额付款)
                // 通知花蕾数量改变
                notifyBudsCountChanged();
                if (payStateListener != null) {
                    payStateListener.onSuccess();
                }
                reloadRechargingList();
            } else {
                // 拉起三方支付
                if (wakeUpThirdPayListener != null) {
                    // Passes the response, channel and host listener to the launcher, plus an
                    // inner listener that reloads on success and reports the order as failed on
                    // WeChat-missing, failure or cancel.
                    wakeUpThirdPayListener.onWakeUpThirdPay(budsRechargingReqSecretSignPay, payType, payStateListener, new PayStateListener() {

                        @Override
                        public void onSuccess() {
                            // 充值成功，重新加载充值数据
                            reloadRechargingList();
                        }

                        @Override
                        public void onWxNotInstalled() {
                            onBudsRechargingFailed("" + payType, "" + orderId);
                        }

                        @Override
                        public void onFailure(int payType) {
                            // This payType parameter shadows the outer one, so the channel
                            // reported is the one the launcher passes back.
                            onBudsRechargingFailed("" + payType, "" + orderId);
                        }

                        @Override
                        public void onCancel() {
                            onBudsRechargingFailed("" + payType, "" + orderId);
                        }
                    });
                }
            }
        }
    }

    /**
     * 更新应消费总额
     */
    private void updateTotalSpending() {
        // Rebuilt from scratch on every call from selectedItems and rechargingList, with nothing
        // carried over from the previous run.
        totalSpending = 0d;
        boolean firstFlag = false;
        // firstFlag picks discountPrice over price; with no list data it stays false and the plain
        // price is used.
        if (rechargingList != null && rechargingList.getData() != null) {
            firstFlag = rechargingList.getData().isFirstFlag();
        }

        for (int i = 0; i < selectedItems.size(); i++){
            if (selectedItems.get(i) != null) {
                if (firstFlag) {
                    // For example, an item with price 30 and discountPrice 18 adds 18 when
                    // firstFlag is true and 30 otherwise.
                    totalSpending = DecimalUtil.add2(totalSpending, selectedItems.get(i).getDiscountPrice());
                } else {
                    totalSpending = DecimalUtil.add2(totalSpending, selectedItems.get(i).getPrice());
                }
            }
        }

        Logger.debug("FlowerBudsRechargingLay", "updateTotalSpending: mTotalSpending A = " + totalSpending);
        // With balance use off, the whole total is left for a third party.
        thirdSpending = totalSpending;
        // 扣除余额消费后
        if (balanceConsume) {
            // 消耗余额
            double balance = rechargingList.getData().getBalance();
            // With balance use on, rechargingList and its data must already be set, since the
            // balance is read without a null check; total 30 with balance 12 leaves 18, and
            // balance 40 leaves 0.
            if (totalSpending > balance) {
                // 余额不足，需要混合支付
                thirdSpending = DecimalUtil.subtract2(totalSpending, balance);
                Logger.debug("FlowerBudsRechargingLay", "updateTotalSpending: sub B = " + thirdSpending);
                Logger.debug("FlowerBudsRechargingLay", "updateTotalSpending: mThirdSpending C = " + thirdSpending);
            } else {
                // 余额足够支付
                thirdSpending = 0.00d;
            }
        }

        // The label shows the third-party amount, not the full total.
        final String money = '\u00a5' + "" + DecimalUtil.formatMoney(thirdSpending) + "元";
        // Posting to the main looper lets this method be called off the main thread; the text is
        // fixed in a final String first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                totalSpendingView.setText(money);
            }
        });
    }

    /**
     * 通知花蕾数量改变
     */
    public void notifyBudsCountChanged() {
        // The listener is a shared field on the WalletListenerManager singleton and may be unset;
        // any exception is printed, so the balance-paid flow in handlePayResult carries on.
        try {
            WalletListenerManager.BudsCountChangeListener budsCountChangeListener =
                    WalletListenerManager.getInstance().budsCountChangeListener;
            if (budsCountChangeListener != null) {
                budsCountChangeListener.onBudsCountChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知后台三方充值失败
     * @param payChannel 支付通道
     * @param orderId 订单 id
     */
    private void onBudsRechargingFailed(String payChannel, String orderId) {
        // orderId and WalletSession.userId must be numeric text; Long.valueOf throws
        // NumberFormatException otherwise, and the call sits outside the try.
        HashMap<String, String> signParams = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        signParams.put("timestamp", timestamp);
        signParams.put("userId", WalletSession.userId);
        signParams.put("orderId", orderId);
        // The sign uses the string forms, while the body carries userId and orderId as Long
        // values, so each signed string must be the plain decimal form of its number.
        String signUpdateDepositStatus = UrlSigner.sign(signParams);
        BudsRechargingFailedReq budsRechargingFailedReq = new BudsRechargingFailedReq();
        budsRechargingFailedReq.setTimestamp(timestamp);
        budsRechargingFailedReq.setUserId(Long.valueOf(WalletSession.userId));
        budsRechargingFailedReq.setOrderId(Long.valueOf(orderId));
        budsRechargingFailedReq.setSign(signUpdateDepositStatus);
        String reqJson2 = JSON.toJSONString(budsRechargingFailedReq);
        Logger.debug("FlowerBudsRechargingLay", "onBudsRechargingFailed: req json = " + reqJson2);
        Logger.debug("FlowerBudsRechargingLay", "onBudsRechargingFailed: api " + ApiUrls.abandonDepositUrl);
        try {
            HttpManager.getInstance().post(ApiUrls.abandonDepositUrl, reqJson2, new JsonCallback<BudsRechargingFailed>() {
                @Override
                public void onSuccess(BudsRechargingFailed budsRechargingFailed) {
                    // Only an accepted report reloads the list; a network error is just logged and
                    // the page is left as it is.
                    if (budsRechargingFailed != null) {
                        // 重新加载充值数据
                        if (budsRechargingFailed.isSuccess()) {
                            reloadRechargingList();
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("FlowerBudsRechargingLay", "onError: 解冻余额失败");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
