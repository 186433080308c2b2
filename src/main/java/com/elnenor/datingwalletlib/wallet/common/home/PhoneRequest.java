/*
 * Checks whether a user has a phone number bound, using a signed GET request, and reports a flag
 * plus the number through PhoneCallback. fetchPhone signs timestamp and userId and sends the
 * request. It hands any non-null response to dispatchPhoneResult, which maps server codes to
 * callback calls.
 */
package com.elnenor.datingwalletlib.wallet.common.home;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.PhoneResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class PhoneRequest {
    public static final String TAG = "c";

    public static void fetchPhone(String userId, final PhoneCallback callback) {
        // An empty userId ends the call with no request and no callback.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("userId", userId);
        String sign = UrlSigner.sign(params);
        params.put("sign", sign);

        try {
            HttpManager.getInstance().get(ApiUrls.checkBindPhoneUrl, params, new JsonCallback<PhoneResultBean>() {
                @Override
                public void onSuccess(PhoneResultBean resultBean) {
                    // A null bean produces no callback at all, so callers cannot rely on onPhone
                    // always firing.
                    if (resultBean != null) {
                        dispatchPhoneResult(resultBean, callback);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Network errors reach the caller with the same arguments as code 50126, so
                    // the two cases cannot be told apart.
                    if (callback != null) {
                        callback.onPhone(false, "");
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void dispatchPhoneResult(PhoneResultBean resultBean, PhoneCallback callback) {
        if (resultBean != null) {
            // Only two outcomes call back: code 200 with data gives true and the phone, and code
            // 50126 gives false. Code 200 without data, and any other code, leave the callback
            // uncalled.
            switch (resultBean.getCode()) {
                case 200:
                    if (resultBean.getData() != null) {
                        if (callback != null) {
                            callback.onPhone(true, resultBean.getData().getPhone());
                            Logger.log(TAG, "onSuccess: " + resultBean.getData().getPhone());
                        }
                    }
                    break;
                // phone not bound
                case 50126:
                    if (callback != null) {
                        callback.onPhone(false, "");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface PhoneCallback {
        void onPhone(boolean result, String phone);
    }

}
