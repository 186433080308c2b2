/*
 * Calls the special-activity endpoints: liking and unliking an article, loading the topic list,
 * topic details and article info, publishing an article, and building a report request string.
 * Each method that takes a RequestCallback first checks connectivity and fires onPreRequest. It
 * then builds a JSONObject body on the caller's thread. ServerRequestHelper.buildRequestWithParam
 * and the matching decode run on a ThreadPoolManager worker, and the outcome is posted through the
 * caller's Handler. ApiConfig supplies the endpoint URL and the version and app values.
 * cacheSpecialList runs the list request with no callback and stores the first page in
 * StrategyCacheHelper through convertSpecialBean.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.album.tool.StrategyCacheHelper;
import com.elnenor.specialActivity.bean.ActivityImageInfo;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.ArticleBaseBean;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.bean.SpecialListInfo;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the class has no fields, so concurrent calls share only what
 * ApiConfig.getInstance and ThreadPoolManager.getInstance return.
 */
public class SpecialActivityApi {
    /**
     * 点赞文章
     */
    public static void likeArticle(final Context context, String user_id,
                                   String access_token, String id,
                                   final Handler handler, final RequestCallback<Object> callback) {
        //判断网络连接
        if (!NetWorkUtils.isNetworkConnected(context)) {
            //网络不可用
            callback.networkInvalid();
            // When there is no connection, only networkInvalid fires. onPreRequest is skipped and
            // no work is queued, so no later callback follows.
            return;
        }
        //请求开始
        callback.onPreRequest();

        //封装数据
        JSONObject params = new JSONObject();
        try {
            // user_id and id must be decimal int strings. Integer.parseInt throws
            // NumberFormatException, which the JSONException catch does not handle, so the
            // exception leaves this method after onPreRequest has already fired.
            params.put("user_id", Integer.parseInt(user_id));
            params.put("art_id", Integer.parseInt(id));
            params.put("access_token", access_token);
        } catch (JSONException e) {
            e.printStackTrace();
            //请求失败
            callback.onFailure();
        }

        // The config is read on the caller's thread and captured by the Runnable. It supplies the
        // like URL plus the api version, app id and app version passed along with the body.
        final ApiConfig config = ApiConfig.getInstance(context);
        // Only the request and the decode run on the worker. Every callback after onPreRequest is
        // posted through handler, so it runs on that handler's thread and not on the worker.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getLikeUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);

                //解析数据
                final ArticleBaseBean bean = ArticleBaseBean.decodeArticleBaseBeanInfo(resultStr);
                // With a null handler the response is decoded and then dropped, and no success,
                // exception or failure callback fires after onPreRequest.
                if (handler != null) {
                    if (bean != null) {
                        // Success means the nested data.status.code is 0. The top-level code from
                        // getCode is not consulted on this path.
                        if (bean.getData() != null && bean.getData().getStatus() != null && bean.getData().getStatus().getCode() == 0) {
                            //数据请求成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(bean);
                                }
                            });
                        } else {
                            //数据请求失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null) {
                                        // On failure the top-level code picks the callback: 200
                                        // reports the nested status and 205 reports the top-level
                                        // fields. Any other value, e.g. 500, matches no case, so
                                        // no callback is invoked.
                                        switch (bean.getCode()) {
                                            //具体异常
                                            case 200:
                                                // A 200 whose data or status is missing has no code
                                                // to report, so it becomes a plain onFailure.
                                                // Otherwise code 200 with status code 1003 and
                                                // message m gives onException(1003, m).
                                                if (bean.getData() == null || bean.getData().getStatus() == null) {
                                                    callback.onFailure();
                                                    break;
                                                }
                                                callback.onException(bean.getData().getStatus().getCode(), bean.getData().getStatus().getMsg());
                                                break;
                                            //错误码
                                            case 205:
                                                // Here onException receives 205 itself as the code,
                                                // together with the top-level message.
                                                callback.onException(bean.getCode(), bean.getMessage());
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        //请求失败
                        handler.post(new Runnable() {
                            // decodeArticleBaseBeanInfo returned null for the response string, and
                            // that case is reported as onFailure.
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        };
        // The method returns once the Runnable is handed to ThreadPoolManager. Results arrive
        // later through handler.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 取消点赞
     */
    public static void unlikeArticle(final Context context, String user_id,
                                     String access_token, String id,
                                     final Handler handler, final RequestCallback<Object> callback) {
        //判断网络连接
        if (!NetWorkUtils.isNetworkConnected(context)) {
            //网络不可用
            callback.networkInvalid();
            // Offline calls get networkInvalid only, exactly as in likeArticle.
            return;
        }
        //请求开始
        callback.onPreRequest();

        //封装数据
        JSONObject params = new JSONObject();
        try {
            // The body matches likeArticle: integer user_id and art_id plus the token. The two
            // calls differ only in the endpoint, which comes from getDestroyUrl, and the same
            // parseInt precondition applies.
            params.put("user_id", Integer.parseInt(user_id));
            params.put("art_id", Integer.parseInt(id));
            params.put("access_token", access_token);
        } catch (JSONException e) {
            e.printStackTrace();
            //请求失败
            callback.onFailure();
        }

        final ApiConfig config = ApiConfig.getInstance(context);
        // The worker decodes the reply as ArticleBaseBean and delivers it through handler with the
        // same routing as likeArticle.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getDestroyUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);

                //解析数据
                final ArticleBaseBean bean = ArticleBaseBean.decodeArticleBaseBeanInfo(resultStr);
                // With no handler the result is discarded after decoding.
                if (handler != null) {
                    if (bean != null) {
                        // The nested status code must be exactly 0 for onSuccess. A non-zero
                        // status is handled by the switch below.
                        if (bean.getData() != null && bean.getData().getStatus() != null && bean.getData().getStatus().getCode() == 0) {
                            //数据请求成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(bean);
                                }
                            });
                        } else {
                            //数据请求失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null) {
                                        // Only top-level codes 200 and 205 produce a callback.
                                        // Other codes end silently.
                                        switch (bean.getCode()) {
                                            //具体异常
                                            case 200:
                                                // A 200 without nested data or status falls back to
                                                // onFailure.
                                                if (bean.getData() == null || bean.getData().getStatus() == null) {
                                                    callback.onFailure();
                                                    break;
                                                }
                                                callback.onException(bean.getData().getStatus().getCode(), bean.getData().getStatus().getMsg());
                                                break;
                                            //错误码
                                            case 205:
                                                // For 205 the top-level code and message are passed
                                                // on unchanged.
                                                callback.onException(bean.getCode(), bean.getMessage());
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        //请求失败
                        handler.post(new Runnable() {
                            // A null decode becomes onFailure.
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        };
        // The work is queued on the normal pool and the method returns immediately after.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 请求专题列表
     *
     * @param page         页码
     * @param page_size    每页条数
     */
    public static void requestSpecialList(final Context context, String user_id,
                                          String access_token, int page,
                                          int page_size, final Handler handler, final RequestCallback<SpecialListInfo> callback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            //网络不可用
            callback.networkInvalid();
            // Returning here means onPreRequest never fires for an offline call.
            return;
        }
        // onPreRequest runs on the caller's thread before the body is built.
        callback.onPreRequest();

        JSONObject params = new JSONObject();

        // The config is fetched before the try because quan_id comes from config.getAppKey().
        final ApiConfig config = ApiConfig.getInstance(context);

        //封装数据
        try {
            // Credentials are sent only as a pair and as strings. If either is empty, both are
            // left out and the list is requested without user fields.
            if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(access_token)) {
                params.put("user_id", user_id);
                params.put("access_token", access_token);
            }
            params.put("quan_id", config.getAppKey());
            // page and page_size are passed through unchecked. cacheSpecialList sends 1 and 10 to
            // the same endpoint.
            params.put("page", page);
            params.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
            //请求失败
            callback.onFailure();
        }

        // The Runnable posts to getActivityListUrl and decodes the reply with
        // SpecialListInfo.decodeSpecialListInfo.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getActivityListUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);

                //解析数据
                final SpecialListInfo info = SpecialListInfo.decodeSpecialListInfo(resultStr);
                // A null handler means the decoded list is never delivered.
                if (handler != null) {
                    if (info != null) {
                        // The callback is typed to SpecialListInfo, so onSuccess hands over the
                        // whole decoded envelope and the caller reads the list from getData().
                        if (info.getData() != null && info.getData().getStatus() != null && info.getData().getStatus().getCode() == 0) {
                            //数据请求成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(info);
                                }
                            });
                        } else {
                            //数据请求失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (info != null) {
                                        // The same 200/205 routing as the article calls applies.
                                        // Any other top-level code produces no callback.
                                        switch (info.getCode()) {
                                            //具体异常
                                            case 200:
                                                // A 200 with no nested data or status is reported as
                                                // onFailure.
                                                if (info.getData() == null || info.getData().getStatus() == null) {
                                                    callback.onFailure();
                                                    break;
                                                }
                                                callback.onException(info.getData().getStatus().getCode(), info.getData().getStatus().getMsg());
                                                break;
                                            //错误码
                                            case 205:
                                                // For 205 the envelope's own code and message go to
                                                // onException.
                                                callback.onException(info.getCode(), info.getMessage());
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        //请求失败
                        handler.post(new Runnable() {
                            // A null from decodeSpecialListInfo becomes onFailure.
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        };
        // The caller's thread returns here, and all further results come through handler.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 预加载专题列表
     */
    public static void cacheSpecialList(final Context context) {
        // This is a silent prefetch with no callback or handler. It does nothing when offline or
        // when FileUtils2 reports no storage, and the existing cache stays as it was.
        if (!NetWorkUtils.isNetworkConnected(context) || !FileUtils2.isStorageAvailable())
            return;

        // No user_id or access_token is added, so the cached first page is the request made
        // without user fields.
        JSONObject params = new JSONObject();

        final ApiConfig config = ApiConfig.getInstance(context);

        //封装数据
        try {
            // quan_id is the same app key that requestSpecialList sends.
            params.put("quan_id", config.getAppKey());
            // The request is fixed to the first 10 entries. It is the body requestSpecialList
            // sends for page 1 and page_size 10 when credentials are empty.
            params.put("page", 1);
            params.put("page_size", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parsing and every cache write happen on the worker thread, so StrategyCacheHelper is
        // touched off the caller's thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getActivityListUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);
                //解析数据
                final SpecialListInfo info = SpecialListInfo.decodeSpecialListInfo(resultStr);
                // 缓存数据
                if (info != null
                        && info.getData() != null
                        && info.getData().getStatus() != null
                        && info.getData().getStatus().getCode() == 0) {
                    // This is reached only when the nested status code is 0. Failures and null
                    // decodes leave the previous cache in place.
                    SpecialListInfo.DataBean dataBean = info.getData();
                    if (dataBean != null) {
                        // The list of specials inside the data drives whether the cache is
                        // replaced or cleared.
                        List<SpecialListInfo.DataBean.SpecialBean> result = dataBean.getResult();
                        if (result != null && result.size() > 0) {
                            List<ActivitySetInfoBeen> result_card = new ArrayList<>();
                            // The loop keeps server order, so the cache holds the entries in the
                            // order the response lists them.
                            for (SpecialListInfo.DataBean.SpecialBean resultBean : result) {
                                // convertSpecialBean returns null only for a null entry, which is
                                // skipped. It can also throw NumberFormatException on a
                                // non-numeric count, and that ends this run before clear or save,
                                // leaving the old cache.
                                ActivitySetInfoBeen convert_card = convertSpecialBean(resultBean);
                                if (convert_card != null) {
                                    result_card.add(convert_card);
                                }
                            }
                            // The cache is cleared and then saved, so the stored list is replaced,
                            // not merged. For example, 10 entries with one null store 9.
                            if (result_card.size() > 0) {
                                // Clearing first keeps entries from an older response from
                                // remaining beside the new ones.
                                StrategyCacheHelper.clearActivities(context);
                                StrategyCacheHelper.saveActivities(context, result_card);
                            }
                        } else {
                            // A successful response with a null or empty result list means there
                            // are no specials, so the cache is cleared to match.
                            SpecialListInfo.DataBean.StatusBean status = info.getData().getStatus();
                            if (status != null && status.getCode() == 0) {
                                StrategyCacheHelper.clearActivities(context);
                            }
                        }
                    }
                }
            }
        };
        // Nothing waits for this task, and its outcome is visible only through
        // StrategyCacheHelper.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 专题列表数据转换
     */
    public static ActivitySetInfoBeen convertSpecialBean(SpecialListInfo.DataBean.SpecialBean resultBean) {
        // Maps one list entry to the ActivitySetInfoBeen form that StrategyCacheHelper stores.
        // Null input gives null, which cacheSpecialList skips.
        if (resultBean != null) {
            ActivitySetInfoBeen convert_Bean = new ActivitySetInfoBeen();
            // Topic id, title and cover URL are copied as they are.
            convert_Bean.setTopic_id(resultBean.getTopicId());
            convert_Bean.setTitle(resultBean.getTitle());
            convert_Bean.setCover_img_url(resultBean.getCoverImgUrl());
            // Counts arrive as strings and are parsed to long, so "12" becomes 12L. A null or
            // non-numeric value throws NumberFormatException out of this method.
            convert_Bean.setLike_num(Long.parseLong(resultBean.getLikeNum()));
            convert_Bean.setArticle_num(Long.parseLong(resultBean.getArticleNum()));
            convert_Bean.setUser_id(resultBean.getUserId());
            // Nickname, sex and avatar come from the nested user info. Without it, all three are
            // set to null.
            convert_Bean.setNickname(resultBean.getUserInfo() != null ? resultBean.getUserInfo().getNickname() : null);
            convert_Bean.setSex(resultBean.getUserInfo() != null ? resultBean.getUserInfo().getSex() : null);
            convert_Bean.setAvatar(resultBean.getUserInfo() != null ? resultBean.getUserInfo().getAvatar() : null);
            convert_Bean.setContent(resultBean.getContent());
            // A missing status object defaults to code 4.
            convert_Bean.setStatus_code(resultBean.getStatus() != null ? resultBean.getStatus().getStatusCode() : 4);
            // The default text 活动已结束 means "activity has ended". Together with code 4, an entry
            // without a status is stored as a finished activity.
            convert_Bean.setStatus_text(resultBean.getStatus() != null ? resultBean.getStatus().getStatusText() : "活动已结束");
            convert_Bean.setTime_range(resultBean.getTimeRange());
            convert_Bean.setLabel(resultBean.getLabel());
            // The read count is copied without conversion.
            convert_Bean.setReadNum(resultBean.getReadNum());
            return convert_Bean;
        }
        return null;
    }

    /**
     * 请求专题详情
     *
     * @param topic_id     专题id
     * @param req_type     请求类型
     * @param page         页码
     * @param page_size    每页条数
     */
    public static void requestSpecialDetail(final Context context, String user_id,
                                            String access_token, int topic_id,
                                            final int req_type, int page, int page_size,
                                            final Handler handler, final RequestCallback<Object> callback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            //网络不可用
            callback.networkInvalid();
            // When offline, only networkInvalid fires and nothing is sent.
            return;
        }
        // onPreRequest fires once the connection check passes.
        callback.onPreRequest();


        // The body carries the topic, request type and paging, plus credentials when both are
        // present.
        JSONObject params = new JSONObject();

        //封装数据
        try {
            // Unlike likeArticle, user_id goes as a string and only when both credentials are
            // non-empty, so a call without them still requests the detail.
            if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(access_token)) {
                params.put("user_id", user_id);
                params.put("access_token", access_token);
            }
            params.put("topic_id", topic_id);
            // req_type is sent as "type". It is also kept final so the worker can stamp it on the
            // decoded bean.
            params.put("type", req_type);
            params.put("page", page);
            params.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
            //请求失败
            callback.onFailure();
        }

        // The detail request goes to getDetailUrl with the same api version, app id and app
        // version values as the other calls.
        final ApiConfig config = ApiConfig.getInstance(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getDetailUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);

                //解析数据
                final SpecialDetailBean bean = SpecialDetailBean.decodeSpecialDetailInfo(resultStr);
                // With a null handler, no callback fires after onPreRequest.
                if (handler != null) {
                    if (bean != null) {
                        // The type is stamped before the status check, so the bean passed to
                        // onSuccess carries the req_type this request was made with.
                        bean.setReq_type(req_type);
                        // Success again means nested status code 0 in the decoded
                        // SpecialDetailBean.
                        if (bean.getData() != null && bean.getData().getStatus() != null && bean.getData().getStatus().getCode() == 0) {
                            //数据请求成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(bean);
                                }
                            });
                        } else {
                            //数据请求失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null) {
                                        // Codes other than 200 and 205 reach no callback.
                                        switch (bean.getCode()) {
                                            //具体异常
                                            case 200:
                                                // A 200 whose data or status is null is reported as
                                                // onFailure.
                                                if (bean.getData() == null || bean.getData().getStatus() == null) {
                                                    callback.onFailure();
                                                    break;
                                                }
                                                callback.onException(bean.getData().getStatus().getCode(), bean.getData().getStatus().getMsg());
                                                break;
                                            //错误码
                                            case 205:
                                                // 205 reports the top-level code and message.
                                                callback.onException(bean.getCode(), bean.getMessage());
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        //请求失败
                        handler.post(new Runnable() {
                            // A null from decodeSpecialDetailInfo is reported as onFailure.
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        };
        // The caller returns here, and results follow on the handler's thread.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 获取弹窗文章信息
     */
    public static void requestArticleInfo(final Context context, String user_id,
                                          String access_token, String id,
                                          final Handler handler, final RequestCallback<Object> callback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            //网络不可用
            callback.networkInvalid();
            // Offline calls end here with networkInvalid.
            return;
        }
        //请求开始
        callback.onPreRequest();


        //封装数据
        JSONObject params = new JSONObject();
        try {
            // The body is the same integer user_id and art_id as in likeArticle, and the parseInt
            // precondition applies here too.
            params.put("user_id", Integer.parseInt(user_id));
            params.put("art_id", Integer.parseInt(id));
            params.put("access_token", access_token);
        } catch (JSONException e) {
            e.printStackTrace();
            //请求失败
            callback.onFailure();
        }

        // This call posts to the URL from config.getDislikeUrl and decodes the reply as
        // ArticleBaseBean.
        final ApiConfig config = ApiConfig.getInstance(context);

        // The request and the decode run on the worker. Callbacks are posted through handler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getDislikeUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);

                //解析数据
                final ArticleBaseBean bean = ArticleBaseBean.decodeArticleBaseBeanInfo(resultStr);
                // A null handler leaves the decoded bean undelivered.
                if (handler != null) {
                    if (bean != null) {
                        // The nested status code 0 selects onSuccess with the decoded bean.
                        if (bean.getData() != null && bean.getData().getStatus() != null && bean.getData().getStatus().getCode() == 0) {
                            //数据请求成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(bean);
                                }
                            });
                        } else {
                            //数据请求失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null) {
                                        // Failure routing follows the top-level code, with only
                                        // 200 and 205 handled.
                                        switch (bean.getCode()) {
                                            //具体异常
                                            case 200:
                                                // A 200 missing data or status gives onFailure.
                                                if (bean.getData() == null || bean.getData().getStatus() == null) {
                                                    callback.onFailure();
                                                    break;
                                                }
                                                callback.onException(bean.getData().getStatus().getCode(), bean.getData().getStatus().getMsg());
                                                break;
                                            //错误码
                                            case 205:
                                                // For 205, onException gets the top-level code and
                                                // message.
                                                callback.onException(bean.getCode(), bean.getMessage());
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        //请求失败
                        handler.post(new Runnable() {
                            // A null decode gives onFailure.
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        };
        // The task is handed to the normal pool, and the method returns.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 发布文章
     */
    public static void publishArticle(final Context context, String user_id,
                                      String access_token, final ActivityImageInfo cover_url,
                                      final ArrayList<ActivityImageInfo> img_urls,
                                      String label, String topic_id,
                                      final CompositionLine composition_line,
                                      String art_id, final Handler handler, final RequestCallback<ArticleBaseBean> callback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            //网络不可用
            callback.networkInvalid();
            // When offline, only networkInvalid is reported.
            return;
        }
        //请求开始
        callback.onPreRequest();

        //封装数据
        JSONObject params = new JSONObject();
        // The whole publish body is assembled in one try, so a JSONException from any nested
        // object lands in the same catch.
        try {
            // Only user_id is parsed as int, with the same NumberFormatException precondition.
            // topic_id and art_id are sent as strings.
            params.put("user_id", Integer.parseInt(user_id));
            params.put("access_token", access_token);
            // The publish body always carries type 1.
            params.put("type", 1);
            // is_camhomme is always sent as 1.
            params.put("is_camhomme", 1);
            // The cover fields are omitted when cover_url is null. Width and height come straight
            // from ActivityImageInfo.
            if (cover_url != null) {
                params.put("cover_img_url", cover_url.getImageUrl());
                params.put("cover_width", cover_url.getImageW());
                params.put("cover_height", cover_url.getImageH());
            }
            //多张图片
            if (img_urls != null && img_urls.size() > 0) {
                // multi_img is built only for a non-empty list, and null entries are skipped.
                // Three images with one null produce a two-element array in list order.
                JSONArray imgs_array = new JSONArray();
                for (int i = 0; i < img_urls.size(); i++) {
                    ActivityImageInfo info = img_urls.get(i);
                    if (info != null) {
                        JSONObject imgs_obj = new JSONObject();
                        imgs_obj.put("url", info.getImageUrl());
                        imgs_obj.put("width", info.getImageW());
                        imgs_obj.put("height", info.getImageH());
                        imgs_array.put(imgs_obj);
                    }
                }
                // The array is attached after the loop, so even a list of only nulls adds an empty
                // multi_img.
                params.put("multi_img", imgs_array);
            }
            //文章来源
            params.put("come_from", 6);
            // activity_tag needs both topic_id and label. If either is empty, the article is
            // published with no topic tag.
            if (!TextUtils.isEmpty(topic_id) && !TextUtils.isEmpty(label)) {
                JSONObject topic_obj = new JSONObject();
                topic_obj.put("label", label);
                topic_obj.put("topic_id", topic_id);
                params.put("activity_tag", topic_obj);
            }
            // os joins the literal and the release string with no separator, so release 11 gives
            // "android11".
            params.put("os", "android" + Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
            //PK合成图部分信息
            if (composition_line != null && composition_line.isHasCompositionLine()) {
                // composition_line is sent only when the CompositionLine reports
                // isHasCompositionLine. A non-null object without it adds nothing.
                JSONObject pk_obj = new JSONObject();
                pk_obj.put("material_img", composition_line.getMaterial_img());
                pk_obj.put("face_img", composition_line.getFace_img());
                pk_obj.put("compose_img", composition_line.getCompose_img());
                // The material, face and composed image values and the scale are taken from
                // CompositionLine as they are.
                pk_obj.put("scale", composition_line.getScale());
                //PK原文art_id
                if (!TextUtils.isEmpty(art_id)) {
                    // pk_art_id is nested inside composition_line, so art_id is ignored whenever
                    // no composition line is sent.
                    pk_obj.put("pk_art_id", art_id);
                }
                params.put("composition_line", pk_obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            //请求失败
            callback.onFailure();
        }

        // The article is created through getCreateUrl with the config's api version, app id and
        // app version.
        final ApiConfig config = ApiConfig.getInstance(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 请求数据
                String resultStr = ServerRequestHelper.buildRequestWithParam(context,
                        config.getCreateUrl(),
                        config.getApiVersion(),
                        config.getAppId(),
                        config.getAppVersion(),
                        params);

                //解析数据
                final ArticleBaseBean bean = ArticleBaseBean.decodeArticleBaseBeanInfo(resultStr);
                // When the handler is null, the decoded result never reaches the callback.
                if (handler != null) {
                    if (bean != null) {
                        // On success the callback receives the ArticleBaseBean directly, matching
                        // its type parameter.
                        if (bean.getData() != null && bean.getData().getStatus() != null && bean.getData().getStatus().getCode() == 0) {
                            //数据请求成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(bean);
                                }
                            });
                        } else {
                            //数据请求失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean != null) {
                                        // Only codes 200 and 205 lead to a callback on failure.
                                        switch (bean.getCode()) {
                                            //具体异常
                                            case 200:
                                                // A 200 without nested data or status is reported as
                                                // onFailure.
                                                if (bean.getData() == null || bean.getData().getStatus() == null) {
                                                    callback.onFailure();
                                                    break;
                                                }
                                                callback.onException(bean.getData().getStatus().getCode(), bean.getData().getStatus().getMsg());
                                                break;
                                            //错误码
                                            case 205:
                                                // 205 passes the top-level code and message to
                                                // onException.
                                                callback.onException(bean.getCode(), bean.getMessage());
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        //请求失败
                        handler.post(new Runnable() {
                            // A null decode is reported as onFailure.
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        };
        // Publishing runs on the pool, so the caller returns before the server replies.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 举报请求
     */
    public static String buildCmpRequest(Context context, String user_id, String access_token, String cmp_type, String cmp_content_id) {
        // This method runs synchronously with no network check, no callback and no worker thread.
        // It returns whatever ServerJsonUtil.buildParams produces for a GET to the report URL.
        JSONObject params = new JSONObject();
        try {
            // user_id must parse as int. cmp_type and cmp_content_id are passed through as the
            // given strings.
            params.put("user_id", Integer.parseInt(user_id));
            params.put("access_token", access_token);
            params.put("cmp_type", cmp_type);
            params.put("cmp_content_id", cmp_content_id);
        } catch (JSONException e) {
            // A JSONException is only logged, so the string is still built from the fields added
            // before it.
            e.printStackTrace();
        }
        ApiConfig config = ApiConfig.getInstance(context);
        // Unlike the buildRequestWithParam calls, no app version is passed here: only the method,
        // the report URL, the api version, the app id and the body.
        return ServerJsonUtil.buildParams(ServerJsonUtil.HttpMethod.GET,
                config.getReportUrl(),
                config.getApiVersion(),
                config.getAppId(),
                params);
    }
}
