/*
 * Fetches the help topic list. getHelpTextData puts a timestamp parameter, signs it with
 * UrlSigner, adds the sign and issues a GET. The parsed result reaches the callback only when its
 * code is 200 and its data is non-null; a network error or any other response delivers null.
 */
package com.elnenor.datingwalletlib.explain.data;

import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 说明：帮助说明： 数据来源 接口返回的数据处理
 */
public class HelpTextData {

    /**
     * 获取帮助说明的数据
     */
    private static void getData(HashMap<String, String> paramsMap, final OnHelpTextData onHelpTextData) {
        try {
            HttpManager.getInstance().get(ApiUrls.agreementListUrl, paramsMap, new JsonCallback<HelpTextResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    if (onHelpTextData != null) {
                        onHelpTextData.OnHelpText(null);
                    }
                }

                @Override
                public void onSuccess(HelpTextResultBean result) {
                    // A 200 code alone is not enough; missing data also counts as failure.
                    if (result == null || result.getData() == null || result.getCode() != 200) {
                        if (onHelpTextData != null) {
                            onHelpTextData.OnHelpText(null);
                        }
                    } else {
                        if (onHelpTextData != null) {
                            onHelpTextData.OnHelpText(result);
                        }
                    }
                }
            });
        } catch (IOException e) {
            // If the request cannot be issued, the exception is only printed and the callback is
            // never invoked, so a caller waiting on it gets no answer.
            e.printStackTrace();
        }
    }

    /**
     * 获取列表数据
     */
    public static void getHelpTextData(final OnHelpTextData onHelpTextData) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // 设置参数
        long time = System.currentTimeMillis();
        paramsMap.put("timestamp", String.valueOf(time));
        // 获取签名
        String sign = UrlSigner.sign(paramsMap);
        paramsMap.put("sign", sign);
        getData(paramsMap, onHelpTextData);
    }

    /**
     * 数据回调
     */
    public interface OnHelpTextData {
        void OnHelpText(HelpTextResultBean helpTextResultBean);
    }


}
