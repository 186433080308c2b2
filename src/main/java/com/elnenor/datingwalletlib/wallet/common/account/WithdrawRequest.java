/*
 * Asks the server whether a user has a withdrawal account bound for a given withdrawal type.
 * requestWithdraw builds timestamped query parameters, signs them with UrlSigner and hands them to
 * sendWithdraw. sendWithdraw issues a GET and forwards the parsed bean, or null on failure, to the
 * WithdrawCallback.
 */
package com.elnenor.datingwalletlib.wallet.common.account;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class WithdrawRequest {

    /**
     * 判断是否绑定提现账户
     *
     * @param userId       用户ID
     * @param withdrawType 提现类型
     */
    public static void requestWithdraw(String userId, String withdrawType, final WithdrawCallback callback) {
        // Either empty argument ends the call silently: no request is made and the callback is
        // never invoked.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(withdrawType)) {
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("withdrawType", withdrawType);
        params.put("timestamp", timestamp);

        // The signature covers only userId, withdrawType and timestamp; sign is added afterwards,
        // so it is not part of its own input.
        String sign = UrlSigner.sign(params);
        params.put("sign", sign);
        sendWithdraw(params, callback);
    }

    private static void sendWithdraw(HashMap<String, String> params, final WithdrawCallback callback) {
        try {
            HttpManager.getInstance().get(ApiUrls.findWithdrawAccountUrl, params, new JsonCallback<WalletAccountResultBean>() {
                @Override
                public void onSuccess(WalletAccountResultBean resultBean) {
                    // Both branches end in onResult, so a null bean from the parser reaches the
                    // caller as null, the same value used for network errors.
                    if (resultBean != null) {
                        if (callback != null) {
                            callback.onResult(resultBean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }


            });
        } catch (IOException e) {
            // If get itself throws, the exception is only printed and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否绑定提现账户回调
     */
    public interface WithdrawCallback {
        void onResult(WalletAccountResultBean resultBean);
    }

}
