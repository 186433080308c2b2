/*
 * Static client for the content service. Each call checks connectivity, builds a JSON body and
 * queues a Runnable on ThreadPoolManager's normal pool. The Runnable sends the body through
 * ServerRequestHelper.buildRequest to an ApiConfig URL and decodes the reply into a NetData
 * subtype. Results are posted through the given Handler: onSuccess when isSuccess holds,
 * onException with the server's ret_code and ret_msg when the reply parses but fails, and
 * onFailure when it does not parse. When offline, most methods call networkInvalid at once on the
 * calling thread.
 */
package com.elnenor.strategy.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.new_strategy.bean.Collect;
import com.elnenor.new_strategy.bean.ManStrategyColumn;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.NetData;
import com.elnenor.specialActivity.net.RequestCallback;
import com.elnenor.specialActivity.net.ServerRequestHelper;
import com.elnenor.strategy.ResultCallback;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRequest {


    /**
     * 请求内容，结果以原始字符串回调
     */
    public static void requestRawContent(Context context, Handler handler, ResultCallback<String> callback) {
        // Offline, the callback receives null immediately on the caller's thread, so callers must
        // treat null as "no result".
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.onResult(null);
            return;
        }
        // The body is an empty JSON object; only the URL, version and app id from ApiConfig
        // identify the request.
        JSONObject json = new JSONObject();
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            final String result = ServerRequestHelper.buildRequest(context, apiConfig.getNewsUrl(), apiConfig.getVersion(),
                    apiConfig.getAppId(), json);
            // With a handler the result is delivered on the handler's thread; without one, the
            // callback runs on the pool thread.
            if (handler != null) {
                handler.post(() -> callback.onResult(result));
            } else {
                callback.onResult(result);
            }
            Log.d("MCContentRequest", "run: " + result);
        };

        // 使用线程池进行请求
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 请求内容详情
     */
    public static void requestContentDetail(Context context, int postId, Handler handler, RequestCallback<NetData> callback) {
        // callback is used here without a null check, so it must be non-null; handler is
        // dereferenced without a check later, so it must be non-null too.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("id", postId);

            // Credentials are added only when AccountHelper returns a pair: index 0 is sent as
            // user_id and index 1 as access_token. Without them, the request goes out with only
            // the id.
            String[] tokenPairs = AccountHelper.getUserCredentials(context);
            if (tokenPairs != null) {
                json.put("user_id", tokenPairs[0]);
                json.put("access_token", tokenPairs[1]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            String json2 = ServerRequestHelper.buildRequest(context, apiConfig.getContentDetailUrl(), apiConfig.getVersion(), apiConfig.getAppId
                    (), json);
            ManStrategyListData listData = ManStrategyListData.decodeManStrategyData(json2, "");

            // A reply that cannot be decoded ends in onFailure.
            if (listData != null) {
                if (!isSuccess(listData)) {
                    handler.post(() -> {
                        // If the reply decodes but getData() is null, isSuccess returns false and
                        // this guard skips onException, so the callback receives no call at all.
                        if (callback != null && listData.getData() != null) {
                            callback.onException(listData.getData().getRet_code(), listData.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {

                            callback.onSuccess(listData);
                        }
                    });
                }
            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }
            Log.d("MCContentRequest", "run: " + json2 + "\n" + apiConfig.getContentDetailUrl());
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 向服务器上报内容 id，不处理返回结果
     */
    public static void removeContent(Context context, String id) {
        // Unlike the other requests, there is no connectivity check, so the call is queued even
        // when offline.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> ServerRequestHelper.buildRequest(context, apiConfig.getContentIncrUrl(),
                apiConfig.getVersion(), apiConfig.getAppId(), json);
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 获取栏目
     */

    public static void requestColumns(Context context, RequestCallback<NetData> callback, Handler handler) {
        // The callback is needed here when offline; the posted callbacks below run without
        // checking callback for null.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            // Column lookup sends a null body.
            String json = ServerRequestHelper.buildRequest(context, apiConfig.getContentColumnUrl(),
                    apiConfig.getVersion(), apiConfig.getAppId(), null);
            // The reply is decoded as an array of ColumBean elements wrapped in ManStrategyColumn,
            // and the result is cast to that type.
            ManStrategyColumn columns = (ManStrategyColumn) NetData.fromJsonArray(json, ManStrategyColumn.ColumBean.class, ManStrategyColumn.class);

            // Both the wrapper and its data must be present. Otherwise the callback gets
            // onFailure, including when the reply parsed but carried no data.
            if (columns != null && columns.getData() != null) {
                if (!isSuccess(columns)) {
                    handler.post(() -> {
                        if (columns != null) {
                            callback.onException(columns.getData().getRet_code(), columns.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (columns != null) {

                            callback.onSuccess(columns);
                        }
                    });
                }
            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }


    /**
     * 查询分类
     */

    public static void requestContentList(Context context, int page, int size, String columnId, RequestCallback<NetData> callback, Handler handler) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("page", page);
            json.put("page_size", size);
            // The column id sent here is copied onto every returned bean on success.
            json.put("column_id", columnId);

            String[] tokenPairs = AccountHelper.getUserCredentials(context);
            if (tokenPairs != null) {
                json.put("user_id", tokenPairs[0]);
                json.put("access_token", tokenPairs[1]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            String json2 = ServerRequestHelper.buildRequest(context, apiConfig.getContentListUrl(), apiConfig.getVersion(), apiConfig.getAppId
                    (), json);
            ManStrategyListData manStrategyListData = ManStrategyListData.fromJsonArray(json2, ManStrategyListData.DataBean.RetDataBean.ListBean.class);
            if (manStrategyListData != null && manStrategyListData.getData() != null) {
                if (!isSuccess(manStrategyListData)) {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onException(manStrategyListData.getData().getRet_code(), manStrategyListData.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {
                            // ret_data is cast to RetDataBean and its list to ArrayList. Each bean
                            // then gets the column_id that was sent, so SocialContentDao can store
                            // which column it came from. For example, columnId "7" gives every
                            // bean getColumnId() == "7". If columnId is null, org.json's put
                            // stores no key, so optString returns "" and each bean gets "".
                            List<ManStrategyListData.DataBean.RetDataBean.ListBean> retDataList = (ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) manStrategyListData.getData().getRet_data()).getList();
                            for (int i = 0; i < retDataList.size(); i++)
                                retDataList.get(i).setColumnId(json.optString("column_id"));
                            callback.onSuccess(manStrategyListData);
                        }
                    });
                }

            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }

            // Logs the raw reply together with the detail URL.
            Log.d("MCContentRequest", "run: " + json2 + "\n" + apiConfig.getContentDetailUrl());
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }


    /**
     * 按类型查询内容列表
     */
    public static void requestContentListByType(Context context, int page, int size, int type,  RequestCallback<NetData> callback, Handler handler) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("page", page);
            json.put("page_size", size);
            // Uses the same list URL as requestContentList but sends type instead of column_id,
            // and the returned beans are left without a column id.
            json.put("type", type);

            String[] tokenPairs = AccountHelper.getUserCredentials(context);
            if (tokenPairs != null) {
                json.put("user_id", tokenPairs[0]);
                json.put("access_token", tokenPairs[1]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            String json2 = ServerRequestHelper.buildRequest(context, apiConfig.getContentListUrl(), apiConfig.getVersion(), apiConfig.getAppId
                    (), json);
            ManStrategyListData manStrategyListData = ManStrategyListData.fromJsonArray(json2, ManStrategyListData.DataBean.RetDataBean.ListBean.class);
            if (manStrategyListData != null && manStrategyListData.getData() != null) {
                if (!isSuccess(manStrategyListData)) {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onException(manStrategyListData.getData().getRet_code(), manStrategyListData.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(manStrategyListData);
                        }
                    });
                }

            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }

            Log.d("MCContentRequest", "run: " + json2 + "\n" + apiConfig.getContentDetailUrl());
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * The user id and token come in as arguments instead of from AccountHelper, and both are
     * always sent.
     */
    public static void requestCollectList(Context context, int page, int size, String userId, String token, RequestCallback<NetData> callback, Handler handler) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("page", page);
            json.put("page_size", size);
            json.put("user_id", userId);
            json.put("access_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            String json2 = ServerRequestHelper.buildRequest(context, apiConfig.getUserCollectListUrl(), apiConfig.getVersion(),
                    apiConfig.getAppId(), json);
            ManStrategyListData manStrategyListData = ManStrategyListData.fromJsonArray(json2, ManStrategyListData.DataBean.RetDataBean.ListBean.class);

            if (manStrategyListData != null && manStrategyListData.getData() != null) {
                if (!isSuccess(manStrategyListData)) {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onException(manStrategyListData.getData().getRet_code(), manStrategyListData.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {
                            List<ManStrategyListData.DataBean.RetDataBean.ListBean> retDataList = (ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean>) ((ManStrategyListData.DataBean.RetDataBean) manStrategyListData.getData().getRet_data()).getList();

                            // Every bean in the collected list gets the same fixed column id
                            // rather than a server column.
                            for (int i = 0; i < retDataList.size(); i++)
                                retDataList.get(i).setColumnId("收藏");
                            callback.onSuccess(manStrategyListData);
                        }
                    });
                }

            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }
            Log.d("MCContentRequest", "run: " + json2 + "\n" + apiConfig.getContentDetailUrl());
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }


    /**
     * pos is not sent to the server; it goes to Collect.fromJsonObject together with the flag 0.
     */
    public static void cancelCollect(Context context, int pos, String userId, String token, String postId, RequestCallback<NetData> callback, Handler handler) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("user_id", userId);
            json.put("access_token", token);
            json.put("content_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            String json2 = ServerRequestHelper.buildRequest(context, apiConfig.getCollectUrl(), apiConfig.getVersion(), apiConfig.getAppId
                    (), json);
            // collectContent makes the same call with flag 1, so the two requests differ in this
            // flag and in the URL they use.
            Collect collect = Collect.fromJsonObject(json2, Collect.RetDataBean.class, 0, pos);


            // Besides a parsed reply with data, this method also requires a non-null handler
            // before it reports success or an exception.
            if (handler != null && collect != null && collect.getData() != null) {

                if (!isSuccess(collect)) {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onException(collect.getData().getRet_code(), collect.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(collect);
                        }
                    });
                }

            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }
            Log.d("MCContentRequest", "run: " + json2 + "\n" + apiConfig.getContentDetailUrl());
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    public static void collectContent(Context context, int pos, String userId, String token, String postId, RequestCallback<NetData> callback, Handler handler) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("user_id", userId);
            json.put("access_token", token);
            json.put("content_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiConfig apiConfig = ApiConfig.getInstance(context);
        Runnable runnable = () -> {
            String json2 = ServerRequestHelper.buildRequest(context, apiConfig.getUnCollectUrl(), apiConfig.getVersion(), apiConfig.getAppId
                    (), json);
            // Flag 1 here, against 0 in cancelCollect; pos is passed through unchanged.
            Collect collect = Collect.fromJsonObject(json2, Collect.RetDataBean.class, 1, pos);
            if (collect != null && collect.getData() != null) {
                if (!isSuccess(collect)) {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onException(collect.getData().getRet_code(), collect.getData().getRet_msg());
                        }
                    });
                } else {
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(collect);
                        }
                    });
                }

            } else {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onFailure();
                    }
                });
            }
            Log.d("MCContentRequest", "run: " + json2 + "\n" + apiConfig.getContentDetailUrl());
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }


    /**
     * 判断请求回来的值是否成功
     */
    public static boolean isSuccess(NetData instance) {
        // Returns true only when data exists, the code is 200, ret_data is non-null and ret_code
        // is 0. For example, a reply with code 200 and ret_code 0 but no ret_data is false, so
        // callers take the onException path. instance itself must be non-null.
        return !(instance.getData() == null || instance.getCode() != 200 || instance.getData().getRet_data() == null || instance.getData()
                .getRet_code() != 0);
    }
}
