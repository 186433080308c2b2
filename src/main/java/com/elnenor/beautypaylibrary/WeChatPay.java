/*
 * Launches a WeChat payment from a signed JSON string through the WeChat OpenSDK. getInstance
 * checks the string and stores it on one shared instance, setActivity and setNotifyUrl supply the
 * rest, and startPay builds a PayReq from the JSON, sends it on a new thread and registers a state
 * listener with PayCallbackHolder. When that listener reports a start, PayHttpHelper asks the
 * server to check the notify URL, and only a passed check calls startPay on the controller. A
 * failed request, a failed check, a finish and a parse error each call confirmPay, and a cancel
 * calls cancel.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;

import com.elnenor.beautypaylibrary.callback.HttpCallback;
import com.elnenor.beautypaylibrary.callback.PayCallbackHolder;
import com.elnenor.beautypaylibrary.callback.PayController;
import com.elnenor.beautypaylibrary.net.PayHttpHelper;
import com.elnenor.beautypaylibrary.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WeChatPay {

    private static final String TAG = "g";

    private static volatile WeChatPay instance;

    /**
     * A null string is rejected before the instance is touched. Each call overwrites signParam on
     * the single instance, so startPay always uses the string from the most recent getInstance.
     */
    public static WeChatPay getInstance(String signParam) {
        checkSignParam(signParam);
        if (instance == null) {
            synchronized (WeChatPay.class) {
                if (instance == null) {
                    instance = new WeChatPay();
                }
            }
        }
        instance.signParam = signParam;
        return instance;
    }

    private static void checkSignParam(String signParam) {
        if (signParam == null)
            throw new NullPointerException("signParam of wechat cannot be null: wechat 签名串不能为空");
    }

    private String signParam;
    private String notifyUrl;
    /**
     * setActivity must be called before startPay, since startPay dereferences this reference
     * without a null check.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created once from the first activity seen and reused for every later payment.
     */
    private IWXAPI api;

    private WeChatPay() {
    }

    public WeChatPay setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public WeChatPay setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public void startPay(PayController controller) {
        Activity activity = activityRef.get();
        // If the activity has been collected, the method returns without sending anything and the
        // controller is never called.
        if (activity != null) {
            if (api == null){
                api = WXAPIFactory.createWXAPI(activity, null);
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
            PayReq req = new PayReq();
            try {
                // Keys that are missing become empty strings through optString, and the key
                // "packagestr" fills packageValue. Malformed JSON throws a JSONException, which
                // the catch below turns into confirmPay.
                JSONObject json = new JSONObject(signParam);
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
                Logger.debug(TAG, "start:   >> appId\t" + req.appId);
                Logger.debug(TAG, "start: >> partnerId\t" + req.partnerId);
                Logger.debug(TAG, "start: >> prepayId\t" + req.prepayId);
                Logger.debug(TAG, "start: >> packageValue\t" + req.packageValue);
                Logger.debug(TAG, "start: >> nonceStr\t" + req.nonceStr);
                Logger.debug(TAG, "start: >> sign  \t " + req.sign);
                // The listener reads notifyUrl when onStart fires, so a setNotifyUrl call made
                // later still affects the check.
                PayCallbackHolder.getInstance().setStateListener(new PayCallbackHolder.PayStateListener() {
                    @Override
                    public void onStart() {
                        new PayHttpHelper().postSocialWechatCheck(notifyUrl, new HttpCallback() {
                            @Override
                            public void onRequestFailure(Call call, Exception e) {
                                if (controller != null) controller.confirmPay();
                            }

                            @Override
                            public void onSignCheckSuccess(Call call, Response response) {
                                if (controller != null) controller.startPay();
                            }

                            @Override
                            public void onSignCheckError(Call call, Exception e) {
                                if (controller != null) controller.confirmPay();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        if (controller != null) controller.confirmPay();
                    }

                    @Override
                    public void onCancel() {
                        if (controller != null) controller.cancel();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (controller != null) controller.confirmPay();
                Logger.error(TAG, "start: >>>>>payWeChat>>>>> " + e.getMessage());
            }
        }
    }

}
