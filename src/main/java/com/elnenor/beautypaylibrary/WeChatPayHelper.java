/*
 * Runs a WeChat payment through one shared instance that first fetches the signed parameters
 * itself. init stores the order id, partner id, sign key and a weak reference to the activity, and
 * pay asks WeChatPayRequest for a signed JSON string. A non-empty string becomes a PayReq, sent
 * through the WeChat OpenSDK on a new thread, and a state listener registered with
 * PayCallbackHolder then waits for start, finish or cancel. A start triggers a server check of the
 * order id: a passed check calls onPayStart, a failed request reports 404, and a failed check, an
 * empty signature, a parse error or a finish report -1.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.callback.HttpCallback;
import com.elnenor.beautypaylibrary.callback.PayCallbackHolder;
import com.elnenor.beautypaylibrary.callback.PayListener;
import com.elnenor.beautypaylibrary.net.PayHttpHelper;
import com.elnenor.beautypaylibrary.pay.WeChatPayRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WeChatPayHelper {
    private static volatile WeChatPayHelper instance;

    public static WeChatPayHelper getInstance() {
        if (instance == null) {
            synchronized (WeChatPayHelper.class) {
                if (instance == null) {
                    instance = new WeChatPayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The same order id is used for the sign request and, later, for the server check.
     */
    private String orderId;
    private String partnerId;
    private String signKey;
    private WeakReference<Activity> activityRef;

    private WeChatPayHelper() {
    }

    /**
     * All of this is overwritten on the shared instance, and the values are read only when signing
     * completes or a state event fires.
     */
    public void init(@NonNull String orderId, @NonNull String partnerId, Activity activity, @NonNull String signKey, PayType payType) {
        this.orderId = orderId;
        this.partnerId = partnerId;
        this.signKey = signKey;
        activityRef = new WeakReference<>(activity);
    }

    public void pay(PayListener listener) {
        // The argument order here is partner id, order id, then sign key.
        WeChatPayRequest.requestWeChatSign(
                partnerId, orderId, signKey,
                new WeChatPayRequest.WeChatSignCallback() {
                    @Override
                    public void onSigned(String param) {
                        if (!TextUtils.isEmpty(param)) {
                            startWeChatPay(param, listener);
                        } else {
                            // An empty signature skips WeChat entirely and reports -1.
                            if (listener != null) listener.onPayResult(-1, PayType.WEICAHT);
                        }
                    }
                }
        );
    }

    /**
     * Created once from the first activity seen and shared by every later payment.
     */
    private IWXAPI api;
    /**
     * This can also be called directly with a ready JSON string, but init must have run first,
     * because this method dereferences activityRef and the server check uses the orderId set
     * there.
     */
    public void startWeChatPay(String s, PayListener listener) {
        Activity activity = activityRef.get();
        // If the activity is gone, the listener is never told anything.
        if (activity != null) {
            if (api == null){
                api = WXAPIFactory.createWXAPI(activity, null);
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
            PayReq req = new PayReq();
            try {
                // The same key mapping as the other WeChat path applies, and missing keys become
                // empty strings.
                JSONObject json = new JSONObject(s);
                req.appId = json.optString("appid");
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.packageValue = json.optString("packagestr");
                req.nonceStr = json.optString("noncestr");
                req.timeStamp = json.optString("timestamp");
                req.sign = json.optString("sign");
                final PayReq finalReq = req;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        api.sendReq(finalReq);
                    }
                }).start();
                // The listener captures the PayListener now, but it reads orderId only when
                // onStart fires.
                PayCallbackHolder.getInstance().setStateListener(new PayCallbackHolder.PayStateListener() {
                    @Override
                    public void onStart() {
                        new PayHttpHelper().postMaterialWechatCheck(orderId, new HttpCallback() {
                            @Override
                            public void onRequestFailure(Call call, Exception e) {
                                if (listener != null) listener.onPayResult(404, PayType.WEICAHT);
                            }

                            @Override
                            public void onSignCheckSuccess(Call call, Response response) {
                                if (listener != null) listener.onPayStart();
                            }

                            @Override
                            public void onSignCheckError(Call call, Exception e) {
                                if (listener != null) listener.onPayResult(-1, PayType.WEICAHT);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        if (listener != null) listener.onPayResult(-1, PayType.WEICAHT);
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) listener.cancel();
                    }
                });
            } catch (Exception e) {
                // A parse failure means no request is sent and no state listener is registered;
                // the result is reported as -1.
                e.printStackTrace();
                if (listener != null) listener.onPayResult(-1, PayType.WEICAHT);
            }
        }
    }
}
