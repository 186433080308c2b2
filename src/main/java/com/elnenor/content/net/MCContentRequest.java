/*
 * Offers three static server calls that all follow the same path. Each checks connectivity, builds
 * JSON parameters, and runs the HTTP call on a ThreadPoolUtil pool thread. It then hands the raw
 * response string to the callback, posting it to the given Handler when one is supplied. The list
 * and new-message calls use ServerJsonUtil.getJson, while the detail call uses postJson. The only
 * shared state is the ManBizConfig instance, which supplies the URLs, API version and app name.
 */
package com.elnenor.content.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.content.RequestCallback;
import com.elnenor.utils.ManBizConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MCContentRequest {

    private static final String TAG = "MCContentRequest";


    /**
     * 获取内容中心列表
     *
     * @param mContext
     */

    public static void getContentCenterInfo(final Context mContext, int page, int page_size, final Handler handler, final RequestCallback<String> callback) {
        // When offline, the callback runs at once on the caller's thread with null and no task is
        // queued, so callbacks must accept null.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            callback.callback(null);
        } else {

            // A failed put is only logged, and the request is still sent with whatever parameters
            // were added.
            final JSONObject params = new JSONObject();
            try {
                params.put("page", page);
                params.put("page_size", page_size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The config is fetched on the caller's thread and captured by the task, along with
            // params, handler and callback.
            final ManBizConfig manBizConfig = ManBizConfig.getInstance(mContext);


            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // This blocking request runs on a pool thread, never on the caller's thread.
                    final String result = ServerJsonUtil.getJson(manBizConfig.getContentCenterList(), manBizConfig.getApiVer(), manBizConfig.getAppName(), params);
                    // With a handler, the callback runs on that handler's looper thread. With a
                    // null handler, it runs on the pool thread, where views must not be touched.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(result);
                            }
                        });
                    } else {
                        callback.callback(result);
                    }
                    // Logged after the callback was posted or run, so the log line may come before
                    // or after the callback's own work.
                    Log.d(TAG, "run: " + result);
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }


    public static void getIsUpdate(final Context mContext, final Handler handler, final RequestCallback<String> callback) {
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            callback.callback(null);
        } else {

            // No parameters are sent here, so the request carries an empty JSON object.
            final JSONObject params = new JSONObject();
            final ManBizConfig manBizConfig = ManBizConfig.getInstance(mContext);


            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Same flow as the list call, but against the new-message URL from
                    // getIsHasNewMessage.
                    final String result = ServerJsonUtil.getJson(manBizConfig.getIsHasNewMessage(), manBizConfig.getApiVer(), manBizConfig.getAppName(), params);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(result);
                            }
                        });
                    } else {
                        callback.callback(result);
                    }
                    Log.d(TAG, "run: " + result);
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }

    /**
     * 获取内容中详情
     *
     * @param mContext
     * @param id
     */
    public static void getContentCenterDetail(final Context mContext, final int id, final Handler handler, final RequestCallback<String> callback) {
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            callback.callback(null);
        } else {

            final JSONObject params = new JSONObject();
            try {
                // The item id is sent as a JSON number under "id".
                params.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ManBizConfig manBizConfig = ManBizConfig.getInstance(mContext);


            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Unlike the other two calls, this one uses postJson.
                    final String result = ServerJsonUtil.postJson(manBizConfig.getContentCenterDetail(), manBizConfig.getApiVer(), manBizConfig.getAppName(), params);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(result);
                            }
                        });
                    } else {
                        callback.callback(result);
                    }
                    // The log adds the detail URL below the result, which helps match a response
                    // to its endpoint.
                    Log.d(TAG, "run: " + result + "\n" + manBizConfig.getContentCenterDetail());
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }


}
