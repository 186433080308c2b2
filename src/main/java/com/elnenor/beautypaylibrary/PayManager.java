/*
 * Sends one payment to the Alipay or WeChat helper singleton. init remembers the pay type and
 * forwards the ids, activity and signature string to the helper that type selects, and pay later
 * calls that same helper's pay. init must come first, because pay switches on the stored type, and
 * a null type makes that switch throw NullPointerException.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.callback.PayListener;

public class PayManager {

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayType payType;

    private PayManager() {
    }

    /**
     * The arguments mean different things per type: for Alipay, id becomes the app id and sign the
     * order number; for WeChat, id becomes the order id and sign the sign key. Any other type is
     * stored, but nothing is forwarded, and pay then does nothing.
     */
    public void init(@NonNull String id, @NonNull String partnerId, Activity activity, @NonNull String sign, PayType payType) {
        this.payType = payType;
        switch (payType) {
            case ALIPAY:
                AliPayHelper.getInstance().init(id, partnerId, activity, sign, payType);
                break;
            case WEICAHT:
                WeChatPayHelper.getInstance().init(id, partnerId, activity, sign, payType);
                break;
        }
    }

    public void pay(PayListener listener) {
        switch (payType) {
            case ALIPAY:
                AliPayHelper.getInstance().pay(listener);
                break;
            case WEICAHT:
                WeChatPayHelper.getInstance().pay(listener);
                break;
        }
    }

}
