/*
 * Full-height dialog that shows the coupon rules text. onCreate wires the toolbar back button to
 * dismiss and then calls loadRule. loadRule checks connectivity and sends a signed GET to the
 * coupon agreement URL. On a successful reply it puts the returned text into the view and calls
 * showHeaderView on the layout manager.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.LayoutManager.CouponLayoutManager;
import com.elnenor.datingwalletlib.coupon.javabean.response.CouponRule;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class CouponDialogRule extends Dialog {

    private CouponLayoutManager couponLayoutManager;
    private TextView ruleText;
    private WalletToolbar toolbar;

    public CouponDialogRule(Context context) {
        this(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_wallet_coupon_dialog_rule_page);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the display width in pixels and height is -1 (MATCH_PARENT), so the rules page
        // covers the screen.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = -1;
        getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        toolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("规则说明");
        couponLayoutManager = (CouponLayoutManager) findViewById(R.id.layout_manager_coupon_rule_page);
        ruleText = (TextView) findViewById(R.id.tv_coupon_rule_page);
        // The text starts empty and stays empty unless the request succeeds.
        ruleText.setText("");

        toolbar.setBackImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loadRule();
    }

    public CouponDialogRule(Context context, int themeResId) {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    private void loadRule() {
        // When offline, the error view is shown and no request is made.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            couponLayoutManager.showErrorView();
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The signature covers a map holding only the timestamp, in milliseconds since the epoch,
        // and is added afterwards, so sign is not part of its own input.
        hashMap.put("sign", UrlSigner.sign(hashMap));
        try {
            HttpManager.getInstance().get(ApiUrls.couponAgreementUrl,
                    hashMap, new JsonCallback<CouponRule>() {
                        @Override
                        public void onSuccess(CouponRule response) {
                            // Only code 200 with non-null data updates the view. Other replies,
                            // like onError, leave the text empty and the layout manager as it was.
                            if (response != null && response.getCode() == 200 && response.getData() != null) {
                                ruleText.setText(response.getData());
                                couponLayoutManager.showHeaderView(null);
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {

                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
