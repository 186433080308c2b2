/*
 * Requests credit-log entries from ApiUrls.creditLogUrl and hands the parsed DetailIntegrationBean
 * to a listener the caller supplies. Both public entry points build the same signed JSON body
 * through getDetailJson and post it through the shared HttpManager. They differ only in which
 * listener interface gets the result. Any listener call delivers either a bean with a non-null
 * data list or null, so null covers both network errors and empty responses.
 */
package com.elnenor.datingwalletlib.integration.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的积分明细数据
 */

public class IntegrationDetailTask {
    /**
     * An empty userId returns without calling the listener. After that, a network error, a null
     * body and a null data list all reach onGetDetailSuccess as null. If post throws IOException,
     * the listener is never called.
     */
    public static void getDetailIntegration(String userId, int page, final int length, String changeType, final OnGetDetailIntegrationListener onGetDetailIntegrationListener) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            String json = getDetailJson(userId, page, length, changeType);
            HttpManager.getInstance().post(ApiUrls.creditLogUrl, json, new JsonCallback<DetailIntegrationBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    if (onGetDetailIntegrationListener != null) {
                        onGetDetailIntegrationListener.onGetDetailSuccess(null);
                    }
                }

                @Override
                public void onSuccess(DetailIntegrationBean bean) {
                    if (bean == null || bean.getData() == null) {
                        if (onGetDetailIntegrationListener != null) {
                            onGetDetailIntegrationListener.onGetDetailSuccess(null);
                        }
                    } else {
                        if (onGetDetailIntegrationListener != null) {
                            onGetDetailIntegrationListener.onGetDetailSuccess(bean);
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the signature and the body from the same values. The map given to UrlSigner holds
     * every body field except sign, all as Strings, while the body stores page and length as JSON
     * numbers. For example, userId "7", start 2, length 20 and changeType "-1" sign and send only
     * userId, page, length and timestamps. changeType must not be null, because equals is called
     * on it.
     */
    private static String getDetailJson(String userId, int start, int length, String changeType) {
        // Read once so the signed timestamp and the sent timestamp are identical.
        String timestamps = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", String.valueOf(start));
        map.put("length", String.valueOf(length));
        map.put("timestamps", timestamps);
        // "-1" leaves the type filter out of the signature, and the matching check below leaves it
        // out of the body; the two checks must stay in step, or the signature would not match the
        // body. changeType "3" adds changeCreditType "3" to both.
        if (!changeType.equals("-1")) {
            map.put("changeCreditType", changeType);
        }
        String sign = UrlSigner.sign(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("page", start);
            jsonObject.put("length", length);
            jsonObject.put("timestamps", timestamps);
            jsonObject.put("sign", sign);
            if (!changeType.equals("-1")) {
                jsonObject.put("changeCreditType", changeType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both the body and the target URL are written to the log on every request.
        Logger.log("Detail", "getDetailJson: " + jsonObject.toString());
        Logger.log("Detail", "getDetailJson: " + ApiUrls.creditLogUrl);
        return jsonObject.toString();
    }

    /**
     * Gets null on any reported failure, and never a bean whose getData() is null.
     */
    public interface OnGetDetailIntegrationListener {
        void onGetDetailSuccess(DetailIntegrationBean integrationBean);
    }

    /**
     * Sends the same request as getDetailIntegration, with start used as the page value, and
     * follows the same rules. An empty userId sends nothing, errors and null data give null, and
     * an IOException from post reaches no listener.
     */
    public static void loadMoreIntegration(String userId, int start, final int length, String changeType, final OnLoadMoreDetailListener onLoadMoreDetailListener) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            String json = getDetailJson(userId, start, length, changeType);
            HttpManager.getInstance().post(ApiUrls.creditLogUrl, json, new JsonCallback<DetailIntegrationBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    if (onLoadMoreDetailListener != null) {
                        onLoadMoreDetailListener.onLoadMoreSuccess(null);
                    }
                }

                @Override
                public void onSuccess(DetailIntegrationBean bean) {
                    if (bean == null || bean.getData() == null) {
                        if (onLoadMoreDetailListener != null) {
                            onLoadMoreDetailListener.onLoadMoreSuccess(null);
                        }
                    } else {
                        if (onLoadMoreDetailListener != null) {
                            onLoadMoreDetailListener.onLoadMoreSuccess(bean);
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the same results as OnGetDetailIntegrationListener: null or a bean with a data list.
     */
    public interface OnLoadMoreDetailListener {
        void onLoadMoreSuccess(DetailIntegrationBean integrationBean);
    }
}
