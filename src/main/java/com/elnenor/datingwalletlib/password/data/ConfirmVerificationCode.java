/*
 * Sends a user's verification code to the server for checking and hands back the parsed reply.
 * ConfirmIsCorrect puts the code, user id, app channel and a timestamp in a map, signs it with
 * UrlSigner, wraps the same values and the signature in a ConfirmVerificationPostBean, turns that
 * into JSON with fastjson and posts it to validateVerifyCodeUrl. The reply comes back through
 * OnConfirmCode.
 */
package com.elnenor.datingwalletlib.password.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.ConfirmVerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ConfirmVerificationCode {
    private static final String TAG = "ConfirmVerificationCode";
    public static void ConfirmIsCorrect(String code, final String userId, String AppChannel, OnConfirmCode onConfirmCode){
        // Any empty argument returns at once and the callback is never called, so the caller gets
        // no reply at all.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(AppChannel)){
            return;
        }
        // One timestamp string goes into both the signed map and the posted bean, so the signature
        // covers exactly the values that are sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("appChannel", AppChannel);
        map.put("verifyCode",code);
        map.put("userId", userId);
        map.put("timestamp", timestamp );

        // Only the four map entries are signed; the sign value itself is added to the body
        // afterwards.
        String sign = UrlSigner.sign(map);
        ConfirmVerificationPostBean confirmVerificationPostBean = new ConfirmVerificationPostBean(
                userId,
                code,
                AppChannel,
                sign,
                timestamp);
        String confirmVerificationBodyPostBean = JSON.toJSONString(confirmVerificationPostBean);
        // Logs the full JSON body, code and user id included, at info level.
        Logger.info(TAG, "confirmIsCorrect: "+confirmVerificationBodyPostBean);
        getConfirmVerification(confirmVerificationBodyPostBean, onConfirmCode);
    }

    private static void getConfirmVerification(String confirmVerificationBodyPostBean, final OnConfirmCode onConfirmCode) {
        try {
            HttpManager.getInstance().post(ApiUrls.validateVerifyCodeUrl, confirmVerificationBodyPostBean, new JsonCallback<VerificationConfirmResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    // A network error is reported as null, so a null argument means the request
                    // failed.
                    if (onConfirmCode!=null){
                        onConfirmCode.ConfirmCode(null);
                    }
                }

                @Override
                public void onSuccess(VerificationConfirmResultBean verificationConfirmResultBean) {
                    // A null parsed reply ends here without calling back, unlike onError, which
                    // calls back with null.
                    if (verificationConfirmResultBean == null){
                        return;
                    }
                    if (onConfirmCode!=null){
                        onConfirmCode.ConfirmCode(verificationConfirmResultBean);
                    }
                }

            });
        } catch (IOException e) {
            // If post throws, the error is only printed and the callback is never called.
            e.printStackTrace();
        }
    }
    /**
     * Receives the parsed reply, or null after a network error.
     */
    public interface OnConfirmCode{
        void ConfirmCode(VerificationConfirmResultBean verificationConfirmResultBean);
    }
}
