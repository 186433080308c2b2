/*
 * Runs an Alipay payment through one shared instance; init must run before pay, because pay and
 * its callbacks read the fields that init sets. pay asks AliPayRequest for a signed order string,
 * and a non-empty one is passed to PayTask.payV2 on a new background thread. The returned status
 * then picks the path: three statuses go to a server check through PayHttpHelper before the
 * PayListener hears onPayStart, one leads to cancel, and any other non-empty status reaches
 * onPayResult as an integer with the stored pay type.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.beautypaylibrary.callback.HttpCallback;
import com.elnenor.beautypaylibrary.callback.PayListener;
import com.elnenor.beautypaylibrary.net.PayHttpHelper;
import com.elnenor.beautypaylibrary.util.Logger;
import com.elnenor.beautypaylibrary.pay.AliPayRequest;
import com.elnenor.beautypaylibrary.result.AlipayResult;
import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AliPayHelper {

    /**
     * Volatile together with the double check under the class lock, so that a thread reading a
     * non-null instance sees it fully built.
     */
    private static volatile AliPayHelper instance;

    public static AliPayHelper getInstance() {
        if (instance == null) {
            synchronized (AliPayHelper.class) {
                if (instance == null) {
                    instance = new AliPayHelper();
                }
            }
        }
        return instance;
    }

    private String appId;
    private String partnerId;
    private String orderNo;
    /**
     * A weak reference keeps the helper from holding the activity alive; once the activity is
     * collected, startAlipayTask quietly does nothing and the listener is never called.
     */
    private WeakReference<Activity> activityRef;
    private PayType payType;

    private AliPayHelper() {
    }

    /**
     * The fields are read when the sign callback arrives, not when pay is called, so a later init
     * changes what a payment already in progress uses.
     */
    public void init(@NonNull String appId, @NonNull String partnerId, Activity activity, @NonNull String orderNo, PayType payType) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.orderNo = orderNo;
        this.payType = payType;
        activityRef = new WeakReference<>(activity);
    }

    private static final String TAG = "BeautyGzAliPayTask";

    public void pay(PayListener listener) {
        AliPayRequest.requestAliPaySign(
                partnerId, appId, orderNo,
                new AliPayRequest.AliPaySignCallback() {
                    @Override
                    public void onSigned(String alipaySign) {
                        // A null or empty signature never reaches PayTask; the listener gets the
                        // fixed code 4000 instead, parsed to the int 4000.
                        if (!TextUtils.isEmpty(alipaySign)) {
                            startAlipayTask(alipaySign, listener);
                        } else {
                            String extra = "4000";
                            if (listener != null && !TextUtils.isEmpty(extra))
                                listener.onPayResult(Integer.valueOf(extra), payType);
                        }
                    }
                }
        );
    }

    private void startAlipayTask(String signedInfo, PayListener listener) {
        // The activity is looked up only now, after signing, so it must still be alive when the
        // signature comes back.
        final Activity activity = activityRef.get();
        if (activity != null) {
            Runnable alipayRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(signedInfo, true);
                    AlipayResult alipayResult = new AlipayResult(result);
                    String resultString = alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    String memo = alipayResult.getMemo();
                    // Statuses 9000, 8000 and 6004 all take the same server check path, 6001
                    // becomes a cancel, and every other status falls through to the last branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        reportPayResult(resultString, resultStatus, memo, "alipay", listener);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (listener != null) listener.cancel();
                    } else if (TextUtils.equals(resultStatus, "8000")
                            || TextUtils.equals(resultStatus, "6004")) {
                        reportPayResult(resultString, resultStatus, memo, "alipay", listener);
                    } else {
                        // An empty status produces no callback at all; any other status must be
                        // numeric, because Integer.valueOf parses it.
                        if (listener != null && !TextUtils.isEmpty(resultStatus))
                            listener.onPayResult(Integer.valueOf(resultStatus), payType);
                    }
                    Logger.debug(TAG, "run: resultStatus = " + resultStatus);
                }
            };
            // A new thread is created for each payment, so every listener call made directly from
            // this runnable happens off the UI thread.
            final Thread alipayThread = new Thread(alipayRunnable);
            alipayThread.start();
        }
    }

    /**
     * Sends memo, status, result and type to the server, then maps its answer: a passed check
     * calls onPayStart, a failed request reports 404, and a failed check reports the original
     * Alipay status as an int, so resultStatus has to be numeric there too.
     */
    private void reportPayResult(
            String resultString, final String resultStatus, String memo,
            String type, final PayListener listener
    ) {
        new PayHttpHelper().postMaterialAlipayCheck(
                memo, resultStatus, resultString, type,
                new HttpCallback() {
                    @Override
                    public void onSignCheckSuccess(Call call, Response response) {
                        if (listener != null) listener.onPayStart();
                    }

                    @Override
                    public void onRequestFailure(Call call, Exception e) {
                        if (listener != null)
                            listener.onPayResult(404, payType);
                    }

                    @Override
                    public void onSignCheckError(Call call, Exception e) {
                        if (listener != null && !TextUtils.isEmpty(resultStatus))
                            listener.onPayResult(Integer.valueOf(resultStatus), payType);
                    }
                }
        );
    }

}
