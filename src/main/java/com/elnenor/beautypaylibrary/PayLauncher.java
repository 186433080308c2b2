/*
 * Starts a payment from a parameter string that is already signed, choosing the path by the pay
 * type set in the builder. Alipay goes to AlipayManager, WeChat goes to WeChatPay together with
 * the notify URL, and the third type opens NetPayActivity and waits for its result through
 * PayCallbackHolder. setCallback has to be called before start, because each branch passes on or
 * later calls the stored PayController.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.content.Intent;

import com.elnenor.beautypaylibrary.callback.PayCallbackHolder;
import com.elnenor.beautypaylibrary.callback.PayController;

public class PayLauncher {

    private PayType payType;
    /**
     * The builder does not set this field, so it stays null unless setCallback is called.
     */
    private PayController callback;
    private String signedParam;
    private String notifyUrl;
    private Activity activity;

    private PayLauncher(PayLauncherBuilder builder) {
        this.payType = builder.payType;
        this.signedParam = builder.signedParam;
        this.activity = builder.activity;
        this.notifyUrl = builder.notifyUrl;
    }

    public void setCallback(PayController callback) {
        this.callback = callback;
    }

    public void start() {
        // payType must be set in the builder, because a switch on a null enum throws
        // NullPointerException.
        switch (payType) {
            case ALIPAY:
                AlipayManager alipayManager = AlipayManager.getInstance(signedParam);
                alipayManager.setActivity(activity);
                alipayManager.pay(callback);
                break;
            case WEICAHT:
                WeChatPay wechatPay = WeChatPay.getInstance(signedParam);
                wechatPay.setActivity(activity);
                wechatPay.setNotifyUrl(notifyUrl);
                wechatPay.startPay(callback);
                break;
            case YIWANGTONG:
                // The activity must be non-null here, and the signed string reaches the new
                // activity under the extra key "signedParam".
                Intent intent = new Intent(activity, NetPayActivity.class);
                intent.putExtra("signedParam", signedParam);
                activity.startActivity(intent);
                // The mapping is as coded: a success from the holder calls cancel on the
                // controller, and a failure calls startPay.
                PayCallbackHolder.getInstance().setResultListener(new PayCallbackHolder.PayResultListener() {
                    @Override
                    public void onResultSuccess() {
                        callback.cancel();
                    }

                    @Override
                    public void onResultFailure() {
                        callback.startPay();
                    }
                });
                break;
            default:
                new IllegalArgumentException("cannot find payType");
                break;
        }
    }

    /**
     * The builder does no checks, so any field left unset reaches start as null.
     */
    public static class PayLauncherBuilder {
        private PayType payType;
        private String signedParam;
        private Activity activity;
        private String notifyUrl;

        public PayLauncherBuilder setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public PayLauncherBuilder setSignedParam(String signedParam) {
            this.signedParam = signedParam;
            return this;
        }

        public PayLauncherBuilder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public PayLauncherBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PayLauncher build() {
            return new PayLauncher(this);
        }
    }

}
