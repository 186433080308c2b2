package com.elnenor.datingwalletlib.coupon.utils;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;

import okhttp3.Call;

/**
 * Deletes coupons on the server (ApiUrls.deleteCouponUrl) with a signed JSON body. The callback
 * gets onStart, then onSuccess with the parsed answer (null when the request failed), then onFinish.
 */
public class CouponsDeleteUtil {

    public enum CouponType {
        unused, used, expired
    }

    public interface DeleteCallback {
        void onStart(JBCouponsDelete result, String message);

        void onSuccess(JBCouponsDelete result, String message);

        void onFinish(JBCouponsDelete result, String message);
    }

    private static volatile CouponsDeleteUtil instance;

    public static CouponsDeleteUtil getInstance() {
        if (instance == null) {
            synchronized (CouponsDeleteUtil.class) {
                if (instance == null) {
                    instance = new CouponsDeleteUtil();
                }
            }
        }
        return instance;
    }

    public void deleteCoupons(final CouponType type, String json, final DeleteCallback callback) {
        callback.onStart(null, type.name());
        try {
            HttpManager.getInstance().post(ApiUrls.deleteCouponUrl, json, new JsonCallback<JBCouponsDelete>() {
                @Override
                public void onSuccess(JBCouponsDelete response) {
                    callback.onSuccess(response, type.name());
                    callback.onFinish(response, type.name());
                }

                @Override
                public void onError(Call call, IOException e) {
                    callback.onSuccess(null, String.valueOf(e.getMessage()));
                    callback.onFinish(null, String.valueOf(e.getMessage()));
                }
            });
        } catch (IOException e) {
            callback.onSuccess(null, String.valueOf(e.getMessage()));
            callback.onFinish(null, String.valueOf(e.getMessage()));
        }
    }
}
