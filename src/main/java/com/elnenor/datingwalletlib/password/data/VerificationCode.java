/*
 * Asks the server to send a verification code for a user and hands back the parsed reply.
 * getVerificationCode signs the user id, app channel and a timestamp with UrlSigner, puts the same
 * values and the signature in a VerificationPostBean, serializes it with fastjson and posts it to
 * sendVerifyCodeUrl. The reply arrives through OnVerificationCode.
 */
package com.elnenor.datingwalletlib.password.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.VerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class VerificationCode {
    public static void getVerificationCode( String userId, String appChannel,
                                           final OnVerificationCode onVerificationCode){
        // An empty user id or channel returns at once and the callback is never called.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appChannel)){
            return;
        }
        // The same timestamp string is used in the signed map and in the posted bean so the
        // signature matches the body.
        String timestamp = String.valueOf(System.currentTimeMillis());

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appChannel", appChannel);
        map.put("timestamp", timestamp);
        // Signs only userId, appChannel and timestamp; the signature is then carried in the bean
        // alongside them.
        String sign = UrlSigner.sign(map);
        Logger.debug("AccountEditCreateFragment", "sign = "+ sign);
        VerificationPostBean verificationPostBean = new VerificationPostBean( userId,
                appChannel,
                sign,
                timestamp
        );
        String s = JSON.toJSONString(verificationPostBean);

        getCode(s, onVerificationCode);
    }

    private static void getCode(String string, final OnVerificationCode onVerificationCode) {
        try {
            HttpManager.getInstance().post(ApiUrls.sendVerifyCodeUrl, string, new JsonCallback<VerificationCodeResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    // A network error is passed on as null, so callers treat a null bean as
                    // failure.
                    if (onVerificationCode!=null){
                        onVerificationCode.OnVeriCode(null);
                    }
                }

                @Override
                public void onSuccess(VerificationCodeResultBean verificationCodeResultBean) {
                    // A null parsed reply produces no callback at all, unlike onError.
                    if (verificationCodeResultBean == null){
                        return;
                    }
                    if (onVerificationCode!=null){
                        onVerificationCode.OnVeriCode(verificationCodeResultBean);
                    }
                }
            });
        } catch (IOException e) {
            // If post throws, the error is only printed and no callback follows.
            e.printStackTrace();
        }
    }

    /**
     * Gets the parsed reply, or null after a network error.
     */
    public interface OnVerificationCode{
        void OnVeriCode(VerificationCodeResultBean bean);
    }
}
