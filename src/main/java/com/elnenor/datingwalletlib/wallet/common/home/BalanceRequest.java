/*
 * Fetches a user's wallet balance with a signed GET request and delivers it as a double through
 * BalanceCallback. fetchBalance assembles userId and timestamp, signs them and calls
 * sendBalanceRequest. Any unusable response or network error is reported as the default of zero
 * rather than as an error.
 */
package com.elnenor.datingwalletlib.wallet.common.home;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletInfoBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class BalanceRequest {
    private static final String TAG = "a";

    /**
     * Never reassigned in this class, so it stays 0. It serves both as the fallback balance and as
     * the return value of sendBalanceRequest.
     */
    private static double mBalanceDefault = 0;

    public static void fetchBalance(String userId, final BalanceCallback callback) {
        // An empty userId returns without a request or a callback.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Logger.log(TAG, "getRemainBalance: " + userId);
        String timestamp = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));


        params.put("timestamp", timestamp);
        String sign = UrlSigner.sign(params);
        params.put("sign", sign);
        sendBalanceRequest(params, callback);

    }


    public static double sendBalanceRequest(HashMap<String, String> params, final BalanceCallback callback) {
        try {
            HttpManager.getInstance().get(ApiUrls.balanceUrl, params, new JsonCallback<WalletInfoBean>() {
                @Override
                public void onSuccess(WalletInfoBean resultBean) {
                    // A balance is taken only when the bean and its data exist, code is 200 and
                    // isSuccess is true. Failing any one check, for example code 200 with
                    // isSuccess false, yields 0.
                    if (resultBean != null && resultBean.getData() != null && resultBean.getCode() == 200 && resultBean.isSuccess()) {
                        double balance1 = resultBean.getData().getBalance();
                        Logger.log(TAG, "onSuccess: " + balance1);
                        if (callback != null) {
                            callback.onBalance(balance1);
                        }
                    } else {
                        if (callback != null) {
                            callback.onBalance(mBalanceDefault);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (callback != null) {
                        callback.onBalance(mBalanceDefault);
                    }
                }
            });
        } catch (IOException e) {
            // If get throws, the error is only printed and onBalance is not called.
            e.printStackTrace();
        }
        // Returns the default 0 whatever the response is, so callers must read the real balance
        // from onBalance.
        return mBalanceDefault;
    }

    public interface BalanceCallback{
        void onBalance(double balance);
    }
}
