/*
 * Sets or changes a user's wallet password on the server. setOrAlterPassWord signs us, pa, ve, app
 * and a timestamp with UrlSigner under the keys userId, password, verifyCode and appChannel, puts
 * them and the signature in a PassWordPostBean, serializes it with fastjson and posts it to
 * changePasswordUrl. The parsed reply comes back through OnSetWalletPassWord.
 */
package com.elnenor.datingwalletlib.password.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletPassWord {
    public static void setOrAlterPassWord(String us, String pa, String ve, String app,
                                          OnSetWalletPassWord onSetWalletPassWord){
        // Any empty argument returns at once with no callback, so the caller gets no reply at all.
        if (TextUtils.isEmpty(us)||TextUtils.isEmpty(pa)||TextUtils.isEmpty(ve)||TextUtils.isEmpty(app)){
            return;
        }
        // One timestamp string goes into both the signed map and the body.
        String timestamp = String.valueOf(System.currentTimeMillis());

        Map<String, String> map = new HashMap<>();
        map.put("userId", us);
        map.put("password", pa);
        map.put("verifyCode", ve);
        map.put("appChannel", app);
        map.put("timestamp", timestamp);
        String sign = UrlSigner.sign(map);
        Logger.debug("WalletPassWord", "sign = "+ sign);
        // The constructor takes timestamp before sign, the reverse of the verification-code beans.
        PassWordPostBean passWordPostBean = new PassWordPostBean(us, pa, ve, app, timestamp, sign);
        String s = JSON.toJSONString(passWordPostBean);
        setPassWord(s, onSetWalletPassWord);
    }
    private static void setPassWord(String string, final OnSetWalletPassWord onSetWalletPassWord){
        try {
            HttpManager.getInstance().post(ApiUrls.changePasswordUrl, string, new JsonCallback<PassWordResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    // A network error is reported as null.
                    if (onSetWalletPassWord!=null){
                        onSetWalletPassWord.OnSetPassWord(null);
                    }
                }

                @Override
                public void onSuccess(PassWordResultBean passWordResultBean) {
                    // A null parsed reply ends here with no callback, unlike onError, which calls
                    // back with null.
                    if (passWordResultBean == null){
                        return;
                    }
                    if (onSetWalletPassWord!=null){
                        onSetWalletPassWord.OnSetPassWord(passWordResultBean);
                    }
                }
            });
        } catch (IOException e) {
            // If post throws, the error is only printed and the callback is never called.
            e.printStackTrace();
        }
    }
    /**
     * Gets the parsed reply, or null after a network error.
     */
    public interface OnSetWalletPassWord{
        void OnSetPassWord(PassWordResultBean bean);
    }
}
