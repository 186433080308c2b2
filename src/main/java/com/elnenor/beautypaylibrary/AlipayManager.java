/*
 * Runs an Alipay payment for a signed order string and reports the outcome through a
 * PayController. A single shared instance holds the sign string, which each getInstance call
 * replaces, and a weak reference to an Activity. setActivity must be called before pay, since
 * activityRef is assigned nowhere else. pay runs the blocking PayTask.payV2 on a new thread. Some
 * result codes are then sent to the server for a sign check through PayHttpHelper, and the others
 * map straight to cancel or confirmPay.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.callback.HttpCallback;
import com.elnenor.beautypaylibrary.callback.PayController;
import com.elnenor.beautypaylibrary.net.PayHttpHelper;
import com.elnenor.beautypaylibrary.result.AlipayResult;
import com.elnenor.beautypaylibrary.util.Logger;
import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AlipayManager {

    private String signParam;
    private WeakReference<Activity> activityRef;

    private static volatile AlipayManager instance;

    private AlipayManager() {
    }

    public static AlipayManager getInstance(@NonNull String signString) {
        // @NonNull is not enforced at runtime, so a null sign string is rejected here by hand
        // before the shared instance is touched.
        if (signString == null) {
            throw new NullPointerException("signParam of alipay cannot be null: alipay 签名串不能为空");
        }
        // Double-checked locking on a volatile field creates only one instance, while the sign
        // string is set outside the lock on every call.
        if (instance == null) {
            synchronized (AlipayManager.class) {
                if (instance == null) {
                    instance = new AlipayManager();
                }
            }
        }
        instance.signParam = signString;
        return instance;
    }

    public AlipayManager setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return this;
    }

    public void pay(final PayController payController) {
        // If the Activity has been garbage collected, pay returns with no PayController callback
        // at all.
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Thread beautyAliPayTask = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Every PayController call in this method happens on this worker thread, not on
                // the main thread.
                Map<String, String> result = alipay.payV2(signParam, true);
                AlipayResult alipayResult = new AlipayResult(result);
                String resultStatus = alipayResult.getResultStatus();
                String parseData = alipayResult.getData();
                String parseSign = alipayResult.getSign();
                // Status 9000, and also 8000 or 6004, goes on to the server sign check. Only 6001
                // calls cancel, and any other status calls confirmPay.
                if (TextUtils.equals(resultStatus, "9000")) {
                    notifyServer(parseData, resultStatus, parseSign, "alipay", payController);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    if (payController != null) {
                        payController.cancel();
                    }
                } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                    notifyServer(parseData, resultStatus, parseSign, "alipay", payController);
                } else {
                    if (payController != null) {
                        payController.confirmPay();
                    }
                }
                Logger.log("BeautyAliPayTask", "run: resultStatus = " + resultStatus);
            }
        });
        beautyAliPayTask.start();
    }

    private void notifyServer(String resultStr, String resultStatus, String signMessage, String payType, final PayController payController) {
        // The HTTP helper takes its arguments in the order sign, status, data, type, which differs
        // from this method's parameter order. A passed sign check calls startPay, while a request
        // failure or a sign-check error calls confirmPay.
        new PayHttpHelper().postSocialAlipayCheck(signMessage, resultStatus, resultStr, payType, new HttpCallback() {
            @Override
            public void onSignCheckSuccess(Call call, Response response) {
                if (payController != null) {
                    payController.startPay();
                }
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                if (payController != null) {
                    payController.confirmPay();
                }
            }

            @Override
            public void onSignCheckError(Call call, Exception e) {
                if (payController != null) {
                    payController.confirmPay();
                }
            }
        });
    }

}
