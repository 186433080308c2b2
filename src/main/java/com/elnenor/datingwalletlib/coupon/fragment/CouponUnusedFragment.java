/*
 * Shows the user's unused coupons in a list and offers a bottom area where a code can be typed and
 * redeemed. The fragment is a CouponCallback: coupon results, empty and error notices, and
 * edit-mode changes arrive through its methods, which set the CouponLayoutManager state and fill
 * the adapter from availableCoupons. onViewCreated wires the views and listeners before any of
 * these can work, then signals the toggle callback. A redemption posts a signed request, shows a
 * dialog on success, appends the new coupon to the local list at once, and then refetches the full
 * list and count from the server to replace it.
 */
package com.elnenor.datingwalletlib.coupon.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.CouponLinearLayoutManager;
import com.elnenor.datingwalletlib.coupon.CouponRVItemDecoration;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.RVAdapter.CouponRVAdapterUnused;
import com.elnenor.datingwalletlib.coupon.callback.CouponCallback;
import com.elnenor.datingwalletlib.coupon.callback.CouponManager;
import com.elnenor.datingwalletlib.coupon.dialog.CouponDialogCouponConvert;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponConvertJson;
import com.elnenor.datingwalletlib.coupon.javabean.request.JBCouponsJson;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponConvert;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCoupons;
import com.elnenor.datingwalletlib.coupon.views.CouponRecyclerView;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 描述: 未使用优惠券
 */
public class CouponUnusedFragment extends Fragment implements CouponCallback {
    /**
     * Sent in every signed request; set only through setUserId. showConvertSuccess parses it with
     * Long.valueOf outside any try block, so it must hold decimal digits by the time a redemption
     * succeeds.
     */
    private String userId;
    private View rootView;
    /**
     * Layout view that switches the page between list, header, empty and error states; onEmpty
     * looks it up again from rootView if it is still null.
     */
    private CouponLayoutManager couponLayoutManager;
    private CouponRecyclerView recyclerView;
    /**
     * The list the adapter shows. onCouponsLoaded and the post-redemption refresh replace it
     * wholesale, while a successful redemption appends to it.
     */
    private List<JBCoupons.DataBean.AvailableListBean> availableCoupons;
    /**
     * Built in onViewCreated but attached to recyclerView only after coupons are passed in, always
     * as setCoupons followed by setAdapter.
     */
    private CouponRVAdapterUnused adapter;
    /**
     * 下部兑换区域
     */
    private View convertLayout;
    /**
     * 下部兑换区域： 兑换码输入框
     */
    private EditText codeInput;
    /**
     * 下部兑换区域： 兑换按钮
     */
    private Button convertButton;
    /**
     * 下部兑换区域：清空按钮
     */
    private ImageView clearButton;

    public CouponUnusedFragment() {
    }

    /**
     * Packs the two values into the arguments Bundle under the same keys that onCreate reads back.
     */
    public static CouponUnusedFragment newInstance(int someInt, String someTitle) {
        CouponUnusedFragment fragment = new CouponUnusedFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("someInt", 0);
        getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the view itself; rootView is kept
        // for later findViewById calls, including the one in onEmpty.
        rootView = inflater.inflate(
                R.layout.mh_wallet_coupon_fragment_unused, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponLayoutManager = rootView.findViewById(R.id.coupon_layout_unused);
        recyclerView = rootView.findViewById(R.id.recycler_view_coupon_slide_mh);
        CouponLinearLayoutManager layoutManager = new CouponLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CouponRVItemDecoration());
        // The adapter receives this fragment as its callback and the layout manager view, so it
        // can drive the state changes handled below.
        adapter = new CouponRVAdapterUnused(this, couponLayoutManager);
        convertLayout = rootView.findViewById(R.id.ll_coupon_convert);
        codeInput = rootView.findViewById(R.id.et_coupon_convert);
        ThemeStyler.setCursorDrawable(codeInput);
        convertButton = rootView.findViewById(R.id.btn_coupon_convert);
        ThemeStyler.setCouponConvertButton(convertButton);
        clearButton = rootView.findViewById(R.id.iv_coupon_code_delete);
        /**
         * 下部兑换区域： 初始化  监听事件
         */
        initListeners();
        // Starts empty so a redemption that succeeds before any load still has a list to append
        // to.
        availableCoupons = new ArrayList<>();
        /**
         * 此时可以   出现  转圈圈
         */
        if (CouponManager.getInstance() != null && CouponManager.getInstance().getToggleCallback() != null) {
            CouponManager.getInstance().getToggleCallback().onFirstToggled(true);
        }
    }



    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Edit mode is forced on in both branches; the flag only picks whether every coupon is
        // selected or deselected.
        adapter.editMode = true;
        if (isLoading) {
            adapter.selectAll(true);
        } else {
            adapter.selectAll(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (recyclerView != null) {
            // Turns off swipe on the list and enters edit mode, then moves each visible row so the
            // left selection column is shown.
            recyclerView.slideEnabled = false;
            adapter.editMode = true;
            // The cast relies on the manager set in onViewCreated being a LinearLayoutManager.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 获取可视的第一个view
            int firstItemPosition = llm.findFirstVisibleItemPosition();
            int lastItemPosition = llm.findLastVisibleItemPosition();
            // With no rows both positions are NO_POSITION (-1); the holder lookup for -1 returns
            // null and the null check skips it. Rows outside the visible range are not moved here.
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemView != null) {
                    View leftLayout = holder.itemView.findViewById(R.id.item_select_left);
                    View contentLayout = holder.itemView.findViewById(R.id.item_content_coupon);
                    View rightLayout = holder.itemView.findViewById(R.id.item_delete_coupon);
                    // Example: left column 60 px wide, content 300 px: left spans 0 to 60, content
                    // starts at 60 and the delete area at 360.
                    leftLayout.setLeft(0);
                    leftLayout.setRight(leftLayout.getMeasuredWidth());
                    contentLayout.setLeft(leftLayout.getMeasuredWidth());
                    rightLayout.setLeft(leftLayout.getMeasuredWidth() + contentLayout.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void onCancelled() {
        if (recyclerView != null) {
            // Reverses onLoadMore: swipe back on, edit mode off, and the visible rows shifted
            // back.
            recyclerView.slideEnabled = true;
            adapter.editMode = false;
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 获取可视的第一个view
            int firstItemPosition = llm.findFirstVisibleItemPosition();
            int lastItemPosition = llm.findLastVisibleItemPosition();
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemView != null) {
                    View leftLayout = holder.itemView.findViewById(R.id.item_select_left);
                    View contentLayout = holder.itemView.findViewById(R.id.item_content_coupon);
                    View rightLayout = holder.itemView.findViewById(R.id.item_delete_coupon);
                    // With the same 60 px and 300 px widths, the left column sits off screen at
                    // -60 to 0, content starts at 0 and the delete area at 300.
                    leftLayout.setLeft(-leftLayout.getMeasuredWidth());
                    leftLayout.setRight(0);
                    contentLayout.setLeft(0);
                    rightLayout.setLeft(contentLayout.getMeasuredWidth());
                }
            }
        }
    }

    @Override
    public void onRetry() {
        // Leaves edit mode through the adapter only; slideEnabled and the row offsets are not
        // changed here.
        adapter.exitEditMode();
    }

    @Override
    public void onComplete() {
        couponLayoutManager.showList();
    }

    /**
     * 描述: 下部兑换区域： 初始化  监听事件
     */
    private void initListeners() {
        // Sets the starting state by hand because the watcher only fires on later changes.
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            convertButton.setEnabled(false);
            clearButton.setVisibility(View.GONE);
        } else {
            convertButton.setEnabled(true);
            clearButton.setVisibility(View.VISIBLE);
        }
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the raw text without trimming, so spaces alone enable the button, while
                // convertCoupon trims before sending.
                if (TextUtils.isEmpty(s.toString())) {
                    convertButton.setEnabled(false);
                    clearButton.setVisibility(View.GONE);
                } else {
                    convertButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click event before the request is built.
                EventReporter.reportClick(TrackingEvents.TRACK_L9_F01); // 兑换优惠券
                convertCoupon();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codeInput != null) {
                    // Setting empty text fires onTextChanged, which disables the button and hides
                    // this clear button again.
                    codeInput.setText("");
                }
            }
        });
    }

    /**
     * 描述: 兑换优惠券
     */
    private void convertCoupon() {
        String code = codeInput.getText().toString().trim();

        // The signature covers timestamp, userId, appChannel and couponCode; the same timestamp
        // string goes into the JSON body, so body and signature carry equal values.
        HashMap<String, String> paramsMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("userId", userId);

        paramsMap.put("appChannel", WalletConfig.labelText);
        paramsMap.put("couponCode", code);
        String signature = UrlSigner.sign(paramsMap);
        JBCouponConvertJson convertJson = new JBCouponConvertJson(timestamp, userId, WalletConfig.labelText, code, signature);
        // The body object carries the signature alongside the four signed values and is sent as
        // Gson JSON.
        String json = new Gson().toJson(convertJson);


        Logger.log("CouponUnusedFragment","onClick: convertJson = " + json);
        // If no HttpManager instance exists, nothing is sent and the user gets no message.
        if (HttpManager.getInstance() != null) {
            try {
                HttpManager.getInstance().post(ApiUrls.receiveCouponUrl, json,
                        new JsonCallback<JBCouponConvert>() {
                            @Override
                            public void onSuccess(JBCouponConvert result) {
                                if (result != null) {
                                    // Only 200 leads to the success path; the listed codes each
                                    // show a fixed toast, and any other code falls to the empty
                                    // default with no feedback.
                                    switch (result.getCode()) {
                                        case 200:
                                            // Code 是 200 时 Data 仍可能为 null
                                            if (result.getData() != null) {
                                                JBCouponConvert.DataBean.CouponVOBean couponVO =  result.getData().getCouponVO();
                                                showConvertSuccess(couponVO);
                                                // Clearing the input only after the success dialog
                                                // keeps the code on screen for every failure case,
                                                // and the watcher then disables the button.
                                                codeInput.setText("");
                                            }
                                            break;
                                        case 149021:
                                            ToastHelper.showToast(getContext(), "您已兑换此优惠券");
                                            break;
                                        case 149022:
                                        case 149023:
                                            ToastHelper.showToast(getContext(), "该优惠码已失效");
                                            break;
                                        case 149024:
                                            ToastHelper.showToast(getContext(), "您已到达本优惠券最大可兑换次数\n试试其他优惠券吧");
                                            break;
                                        case 149017:
                                            ToastHelper.showToast(getContext(), "输入的优惠码错误");
                                            break;
                                        case 149018:
                                            ToastHelper.showToast(getContext(), "该优惠码已被使用");
                                            break;
                                        default:
                                    }
                                } else {
                                    // A null parsed result is treated as a failed redemption.
                                    ToastHelper.showToast(getContext(), "抱歉，优惠券兑换失败");
                                    Logger.log("CouponUnusedFragment","onSuccess: 优惠码兑换失败 因为 result 未被 实例化");
                                }
                            }

                            @Override
                            public void onError(Call call, IOException e) {
                                // Network or parse failure shows the same generic failure toast as
                                // a null result.
                                ToastHelper.showToast(getContext(), "抱歉，优惠券兑换失败");
                                Log.d("CouponUnusedFragment", "onError: 优惠码兑换失败 是 因为 走了 onerror ， 可能是  json 解析异常导致的");
                            }
                        });
            } catch (Exception e) {
                // An exception thrown by post itself is only printed; no toast is shown.
                e.printStackTrace();
            }
        }
    }


    /**
     * 描述: 兑换优惠券  成功后
     */
    private void showConvertSuccess(JBCouponConvert.DataBean.CouponVOBean couponVOBean) {
        // A 200 reply without a coupon object ends in the else branch with the generic failure
        // toast.
        if (couponVOBean != null) {
            // The dialog is shown only while attached to an activity; the list update below runs
            // either way.
            if (getActivity() != null) {
                CouponDialogCouponConvert convertDialog = new CouponDialogCouponConvert(getActivity());
                convertDialog.setConvertType(CouponDialogCouponConvert.ECouponConvertType.success);
                convertDialog.setCouponVo(couponVOBean);
                convertDialog.show();
                // Blur is applied after show, using the activity window's decor view.
                convertDialog.blurBackground(getActivity().getWindow().getDecorView(), getActivity());
            }

            //把CouponVOBean 转成 AvailableListBean
            Gson gson = new Gson();
            // The round trip through JSON converts between the two bean types by matching field
            // names; Gson ignores fields AvailableListBean lacks and leaves its other fields at
            // defaults.
            String json = gson.toJson(couponVOBean);
            Logger.log("CouponUnusedFragment","onSuccess: json = " + json);
            JBCoupons.DataBean.AvailableListBean listBean = gson.fromJson(json, JBCoupons.DataBean.AvailableListBean.class);
            //兑换成功后 优惠券列表添加该优惠券
            if (availableCoupons != null) {
                // Appending makes the new coupon visible before the refresh returns; e.g. 3 loaded
                // coupons plus this one reports 4 to pageCallback.
                availableCoupons.add(listBean);
                couponLayoutManager.showHeaderView(CouponLayoutManager.CouponType.unused);
                if (adapter != null && recyclerView != null) {
                    adapter.setCoupons(availableCoupons, userId);
                    recyclerView.setAdapter(adapter);
                    if (CouponManager.getInstance() != null && CouponManager.getInstance().pageCallback != null) {
                        CouponManager.getInstance().pageCallback.onPageSelected(availableCoupons.size());
                    }
                }
            }
            // 重新请求优惠券列表，刷新页面中的数量和列表
            HashMap<String, String> paramsMap = new HashMap<>();
            // The refresh is signed over timestamp, userId and appChannel only, with no coupon
            // code.
            long timestamp = System.currentTimeMillis();
            paramsMap.put("timestamp", String.valueOf(timestamp));
            paramsMap.put("userId", userId);
            paramsMap.put("appChannel", WalletConfig.labelText);
            String signature = UrlSigner.sign(paramsMap);
            // Long.valueOf(userId) runs outside the try below, so userId must already be numeric
            // text at this point.
            JBCouponsJson couponsJson = new JBCouponsJson(signature, String.valueOf(timestamp), WalletConfig.labelText, Long.valueOf(userId));
            String jsonString = JSON.toJSONString(couponsJson);
            Logger.log("CouponUnusedFragment","initMyData: jsonString = " + jsonString);
            Logger.log("CouponUnusedFragment","initMyData: url = " +
                    ApiUrls.couponNumListUrl);
            if (HttpManager.getInstance() != null) {
                try {
                    HttpManager.getInstance().post(ApiUrls.couponNumListUrl, jsonString,
                            new JsonCallback<JBCoupons>() {
                                @Override
                                public void onSuccess(JBCoupons result) {
                                    // On success the server's availableNum overrides the local
                                    // count reported above, and the list is replaced only when the
                                    // reply carries one.
                                    if (result != null && result.isSuccess()) {
                                        JBCoupons.DataBean data = result.getData();
                                        if (data != null) {
                                            int availableNum = data.getAvailableNum();
                                            if (CouponManager.getInstance() != null && CouponManager.getInstance().pageCallback != null) {
                                                CouponManager.getInstance().pageCallback.onPageSelected(availableNum);
                                            }
                                            List<JBCoupons.DataBean.AvailableListBean> availableList = data.getAvailableList();
                                            if (availableList != null) {
                                                availableCoupons = availableList;
                                                adapter.setCoupons(availableCoupons, userId);
                                                recyclerView.setAdapter(adapter);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, IOException e) {
                                    // On failure only a log line is written; the locally appended
                                    // list stays on screen.
                                    Logger.log("CouponUnusedFragment","onError: 兑换优惠券  " +
                                            "刷新整个页面的数据失败啦 ");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastHelper.showToast(getContext(), "抱歉，优惠券兑换失败");
            Logger.log("CouponUnusedFragment","onCouponConvertSuccess: 优惠券兑换失败 是 因为 " +
                    "后台没返回 对应的 优惠券实例");
        }
    }


    @Override
    public void onEmpty() {
        if (couponLayoutManager == null) {
            couponLayoutManager = rootView.findViewById(R.id.coupon_layout_unused);
        }
        if (couponLayoutManager != null) {
            // Shows the error view, not the empty view; onCouponsLoaded handles the empty case.
            couponLayoutManager.showErrorView();
        } else {
            Logger.log("CouponUnusedFragment","networkStatusBad: couponLayoutManager 是 null");
        }
    }


    @Override
    public void onCouponsLoaded(JBCoupons coupons) {
        if (coupons != null && coupons.getData()!= null && coupons.getData().getAvailableList() != null) {
            availableCoupons = coupons.getData().getAvailableList();
            // The redemption area is made visible in every branch, so a code can be redeemed even
            // with no coupons.
            if (availableCoupons.size() == 0) {
                couponLayoutManager.showEmptyView(CouponLayoutManager.CouponType.unused);
                convertLayout.setVisibility(View.VISIBLE);
            } else {
                couponLayoutManager.showHeaderView(CouponLayoutManager.CouponType.unused);
                convertLayout.setVisibility(View.VISIBLE);
                Log.i("CouponUnusedFragment","initListData: " + availableCoupons.size() + availableCoupons.toString());
                if (adapter != null && recyclerView != null) {
                    adapter.setCoupons(availableCoupons, userId);
                    recyclerView.setAdapter(adapter);
                }
            }
        } else {
            // A null response, data or list is shown the same way as an empty list.
            couponLayoutManager.showEmptyView(CouponLayoutManager.CouponType.unused);
            convertLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must be called before any request is built, since every request reads userId.
     */
    public void setUserId(String id) {
        userId = id;
    }

}
