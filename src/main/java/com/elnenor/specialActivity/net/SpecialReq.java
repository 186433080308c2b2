/*
 * Wraps the topic and article endpoints behind static methods that report back through a
 * ReqListener. The callback methods check connectivity, call onPreRequest, build a JSON parameter
 * object, and queue a task on ThreadPoolUtil's pool. That task calls CommonRequestUtil.get,
 * decodes the reply into a bean and posts onSuccess, onException or onFailure to the caller's
 * Handler. Endpoint paths, API version, app name and app version come from the
 * SpecialActivityConfig singleton. initActivitySetInfo uses the list endpoint with no callback and
 * mirrors the first page into AlbumDBManager storage through SpecialBeenToActivityBeen.
 * getReportParams only builds a parameter string and sends nothing.
 */
package com.elnenor.specialActivity.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.album.tool.AlbumDBManager;
import com.elnenor.specialActivity.bean.ActivityImageInfo;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.ArticleBaseBean;
import com.elnenor.specialActivity.bean.ArticleDetailBean;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.bean.SpecialListInfo;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only fields are constants, so concurrent calls share nothing here
 * except the config singleton and the thread pool they reach.
 */
public class SpecialReq {
    private final static String TAG = "SpecialReq";

    /**
     * Sent as the type field of each createArticle request; that method has no parameter for
     * choosing another type.
     */
    private final static int ARTICLE_TYPE_IMAGE = 1;
    /**
     * Sent unchanged as come_from in createArticle.
     */
    private final static int ARTICLE_COME_FROM = 6;

    /**
     * Copies one list item into the bean that AlbumDBManager stores, field by field. Returns null
     * only for null input, and initActivitySetInfo skips such results. Nested user info and status
     * may be absent; each falls back as shown below rather than failing.
     */
    public static ActivitySetInfoBeen SpecialBeenToActivityBeen(SpecialListInfo.DataBean.SpecialBean specialBean)
    {
        ActivitySetInfoBeen activitySetInfoBeen = null;
        if(specialBean!=null)
        {
            activitySetInfoBeen = new ActivitySetInfoBeen();
            activitySetInfoBeen.setTopic_id(specialBean.getTopicId());
            activitySetInfoBeen.setTitle(specialBean.getTitle());
            activitySetInfoBeen.setCover_img_url(specialBean.getCoverImgUrl());
            // Like and article counts arrive as strings and are parsed here. A null or non-numeric
            // value makes Long.parseLong throw NumberFormatException, which nothing in this method
            // catches. In initActivitySetInfo that ends the pool task before the database is
            // touched.
            activitySetInfoBeen.setLike_num(Long.parseLong(specialBean.getLikeNum()));
            activitySetInfoBeen.setArticle_num(Long.parseLong(specialBean.getArticleNum()));
            activitySetInfoBeen.setUser_id(specialBean.getUserId());

            // When the item has no user info, nickname, sex and avatar are all left null, and the
            // other fields are still filled.
            activitySetInfoBeen.setNickname(specialBean.getUserInfo()!=null ? specialBean.getUserInfo().getNickname() : null);
            activitySetInfoBeen.setSex(specialBean.getUserInfo()!=null ? specialBean.getUserInfo().getSex(): null);
            activitySetInfoBeen.setAvatar(specialBean.getUserInfo()!=null ? specialBean.getUserInfo().getAvatar() : null);


            activitySetInfoBeen.setContent(specialBean.getContent());

            // Without a status the activity is treated as finished
            activitySetInfoBeen.setStatus_code(specialBean.getStatus()!=null ? specialBean.getStatus().getStatusCode() : 4);
            // The fallback text is a fixed literal paired with the code 4 above, so code and text
            // agree whenever the status object is missing.
            activitySetInfoBeen.setStatus_text(specialBean.getStatus()!=null ? specialBean.getStatus().getStatusText() : "\u6d3b\u52a8\u5df2\u7ed3\u675f");

            // Time range, label and read count are copied without checks; a null here stays null
            // in the stored bean.
            activitySetInfoBeen.setTime_range(specialBean.getTimeRange());
            activitySetInfoBeen.setLabel(specialBean.getLabel());
            activitySetInfoBeen.setReadNum(specialBean.getReadNum());
        }


        return activitySetInfoBeen;

    }

    /**
     * Fetches one page of topics. The callback order is fixed. When offline, only networkInvalid
     * runs, on the caller's thread. Otherwise onPreRequest runs synchronously, and one result
     * callback is later posted to handler: onSuccess with the decoded SpecialListInfo,
     * onException, or onFailure. Nothing is posted when handler is null. The envelope-code rule
     * below also leaves some failures unanswered.
     */
    public static void getSpecialListInfo(final Context context,String user_id, String access_token,
                                          int page, int page_size,
                                          final Handler handler, final ReqListener<SpecialListInfo> callback) {
        // Connectivity is checked before onPreRequest, so any progress UI started in onPreRequest
        // is never shown for an offline call.
        if(!NetWorkUtils.isNetworkConnected(context))
        {
            callback.networkInvalid();
        }else
        {
            callback.onPreRequest();
            final JSONObject params = new JSONObject();
            final SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);
            try {
                // Credentials are sent only as a pair. If either one is empty, both are left out
                // and the request goes without a user.
                if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(access_token)) {
                    params.put("user_id", user_id);
                    params.put("access_token", access_token);
                }
                // quan_id is not a parameter of this method; it always comes from the config, so
                // each caller lists the same topic group.
                params.put("quan_id", specialActivityConfig.getSpecial_list_req_id());
                params.put("page", page);
                params.put("page_size", page_size);

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }
            // The blocking network call and the decoding happen on a pool thread. Only the posted
            // runnables touch the callback, and they run on the handler's thread.
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getSpecialListApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    // A null from the decoder is the only case that leads to onFailure further
                    // down.
                    final SpecialListInfo specialListInfo = SpecialListInfo.decodeSpecialListInfo(stringRet);

                    // With a null handler the request still goes out and is decoded, but its
                    // result is dropped without any callback.
                    if (handler != null) {
                        if (specialListInfo != null) {
                            // Success needs all three conditions: data present, status present and
                            // status code 0. For example, an envelope code of 200 with
                            // data.status.code 3 fails this test and is routed to the switch
                            // below.
                            if (specialListInfo.getData() != null && specialListInfo.getData().getStatus() != null
                                    && specialListInfo.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(specialListInfo);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(specialListInfo!=null) {
                                            // For envelope code 200 the inner status code and
                                            // message go to onException, or the envelope's own
                                            // when the inner status is missing. For 205 the envelope's
                                            // own code and message go to onException. Any other
                                            // code posts nothing, so the caller gets neither
                                            // onSuccess nor onFailure and must not wait on one.
                                            switch (specialListInfo.getCode()) {
                                                case 200:
                                                    if (specialListInfo.getData() != null && specialListInfo.getData().getStatus() != null) {
                                                        callback.onException(specialListInfo.getData().getStatus().getCode(), specialListInfo.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(specialListInfo.getCode(), specialListInfo.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(specialListInfo.getCode(), specialListInfo.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }


                        } else {
                            // Reached only when decoding produced no bean at all, so the caller
                            // gets onFailure without a code or message.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            // The task is only queued. The method returns at once, usually before the request has
            // been sent.
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }

    /**
     * Refreshes the locally stored activity sets from the list endpoint, with no callback and no
     * credentials. When the device is offline it does nothing and schedules no retry, so callers
     * that need fresh data must call it again later.
     */
    public static void initActivitySetInfo(final Context context)
    {
        if(NetWorkUtils.isNetworkConnected(context)) {
            final JSONObject params = new JSONObject();
            final SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);
            try {
                // Only page 1 with 10 items is requested. Topics beyond the first ten on the
                // server are never written to the database by this method.
                params.put("quan_id", specialActivityConfig.getSpecial_list_req_id());
                params.put("page", 1);
                params.put("page_size", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getSpecialListApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    final SpecialListInfo specialListInfo = SpecialListInfo.decodeSpecialListInfo(stringRet);
                    // Only a reply whose inner status code is 0 changes the database. A failed,
                    // undecodable or error reply leaves the stored rows as they were.
                    if(specialListInfo!=null && specialListInfo.getData()!=null && specialListInfo.getData().getStatus()!=null && specialListInfo.getData().getStatus().getCode() == 0)
                    {
                        SpecialListInfo.DataBean dataBean = specialListInfo.getData();
                        if(dataBean!=null)
                        {
                            List<SpecialListInfo.DataBean.SpecialBean> specialBeenList = dataBean.getResult();
                            if(specialBeenList!=null && specialBeenList.size()>0)
                            {
                                List<ActivitySetInfoBeen> activitySetInfoBeens = new ArrayList<ActivitySetInfoBeen>();
                                for (SpecialListInfo.DataBean.SpecialBean specialBean:specialBeenList) {
                                    // A null entry in the server list converts to null and is
                                    // skipped rather than stored.
                                    ActivitySetInfoBeen setInfoBeen = SpecialBeenToActivityBeen(specialBean);
                                    if(setInfoBeen!=null)
                                    {
                                        activitySetInfoBeens.add(setInfoBeen);
                                    }
                                }
                                // If no item converted, the stored rows are kept instead of being
                                // replaced by nothing.
                                if(activitySetInfoBeens.size()>0)
                                {
                                    // Clearing first means topics that left the first page do not
                                    // linger. updateOrInsert then writes the freshly converted
                                    // list in its place.
                                    AlbumDBManager.deleteAllActivitySetInfo(context);
                                    AlbumDBManager.updateOrInsert(context, activitySetInfoBeens);
                                }
                            }else
                            {
                                // Empty result: clear the locally stored activity sets
                                SpecialListInfo.DataBean.StatusBean statusBean = specialListInfo.getData().getStatus();
                                // This status was already checked to be 0 above, so a successful
                                // reply with an empty or missing result clears the table.
                                if(statusBean!=null && statusBean.getCode() == 0)
                                {
                                    AlbumDBManager.deleteAllActivitySetInfo(context);
                                }
                            }
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }

    /**
     * Fetches one page of a topic's detail. type is forwarded to the server unchanged. Credentials
     * are optional and sent only as a pair, as in getSpecialListInfo. The callback is typed Object
     * but receives a SpecialDetailBean on success. Callback order and threading are the same as
     * for the list request.
     */
    public static void getSpecialDetailInfo(final Context context, String user_id, String access_token,
                                            int topic_id, int type,
                                            int page, int page_size,
                                            final Handler handler, final ReqListener<Object> callback){
        if(!NetWorkUtils.isNetworkConnected(context))
        {
            callback.networkInvalid();
        }else
        {
            callback.onPreRequest();
            JSONObject params = new JSONObject();
            try {
                if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(access_token)) {
                    params.put("user_id", user_id);
                    params.put("access_token", access_token);
                }
                params.put("topic_id", topic_id);
                params.put("type", type);
                params.put("page", page);
                params.put("page_size", page_size);
            } catch (JSONException e) {
                e.printStackTrace();
                // As in the list request, the method continues after onFailure, and the task is
                // still queued with the keys added so far.
                callback.onFailure();
            }

            SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getSpecialDetailApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    // Logs the full raw response string at debug level before decoding it.
                    Log.d(TAG, "run: "+stringRet);
                    final SpecialDetailBean specialDetailBean = SpecialDetailBean.decodeSpecialDetailInfo(stringRet);
                    if (handler != null) {
                        if (specialDetailBean != null) {

                            // Uses the same success rule as the list request: data present, status
                            // present, and status code 0.
                            if (specialDetailBean.getData() != null && specialDetailBean.getData().getStatus() != null
                                    && specialDetailBean.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(specialDetailBean);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(specialDetailBean!=null)
                                        {
                                            // Error routing matches the list request. Envelope 200
                                            // reports the inner status, falling back to the
                                            // envelope's own code and message when the inner
                                            // status is missing. 205 reports the envelope's own
                                            // code and message. Any other code posts nothing.
                                            switch (specialDetailBean.getCode()) {
                                                case 200:
                                                    if (specialDetailBean.getData() != null && specialDetailBean.getData().getStatus() != null) {
                                                        callback.onException(specialDetailBean.getData().getStatus().getCode(), specialDetailBean.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(specialDetailBean.getCode(), specialDetailBean.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(specialDetailBean.getCode(), specialDetailBean.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }


                                    }
                                });
                            }


                        } else {
                            // Reached only when the decoder returned null.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }

    /**
     * Fetches one article's detail, paged. Unlike the list and topic calls, credentials are always
     * sent, with no emptiness check. user_id and art_id must be decimal int strings.
     */
    public static void getArticleDetaile(final Context context, String user_id, String access_token,
                                         String art_id,
                                         int page, int page_size,
                                         final Handler handler, final ReqListener<ArticleDetailBean> callback){
        if(!NetWorkUtils.isNetworkConnected(context))
        {
            callback.networkInvalid();
        }else
        {
            callback.onPreRequest();
            JSONObject params = new JSONObject();
            try {
                // Integer.parseInt turns "42" into the JSON number 42, not a string. A null, empty
                // or non-numeric id throws NumberFormatException on the caller's thread after
                // onPreRequest has already run, and the JSONException catch below does not handle
                // it.
                params.put("user_id", Integer.parseInt(user_id));
                params.put("access_token", access_token);
                params.put("art_id", Integer.parseInt(art_id));
                params.put("page", page);
                params.put("page_size", page_size);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }

            SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);

            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    // Same request path as the other calls; only the endpoint from
                    // getArticleDetailApi differs.
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getArticleDetailApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    final ArticleDetailBean articleDetailBean = ArticleDetailBean.decodeArticleDetailBeanInfo(stringRet);
                    if (handler != null) {
                        if (articleDetailBean != null) {

                            // The decoded ArticleDetailBean is passed to onSuccess only when its
                            // inner status code is 0.
                            if (articleDetailBean.getData() != null && articleDetailBean.getData().getStatus() != null
                                    && articleDetailBean.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(articleDetailBean);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Error routing follows the same 200 / 205 rule as the
                                        // other requests. Any other envelope code posts nothing.
                                        if(articleDetailBean!=null) {
                                            switch (articleDetailBean.getCode()) {
                                                case 200:
                                                    if (articleDetailBean.getData() != null && articleDetailBean.getData().getStatus() != null) {
                                                        callback.onException(articleDetailBean.getData().getStatus().getCode(), articleDetailBean.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(articleDetailBean.getCode(), articleDetailBean.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(articleDetailBean.getCode(), articleDetailBean.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                    }
                                });
                            }


                        } else {
                            // Reached only when decoding returned null.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);

        }
    }

    /**
     * Sends a like for one article. user_id and art_id must parse as ints, as in
     * getArticleDetaile. On success the callback receives the decoded ArticleBaseBean through its
     * Object type.
     */
    public static void ArticleLike(final Context context, String user_id, String access_token,
                                   String art_id, final Handler handler, final ReqListener<Object> callback)
    {
        if(!NetWorkUtils.isNetworkConnected(context))
        {
            callback.networkInvalid();
        }else
        {
            callback.onPreRequest();
            JSONObject params = new JSONObject();
            try {
                // Both ids become JSON numbers; a non-numeric id throws NumberFormatException
                // here, which is not caught.
                params.put("user_id", Integer.parseInt(user_id));
                params.put("art_id", Integer.parseInt(art_id));
                params.put("access_token", access_token);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }


            SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);

            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    // Only the endpoint, from getArticleLikeApi, separates this from
                    // ArticleDislike and deleteArticle.
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getArticleLikeApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    final ArticleBaseBean articleBaseBean = ArticleBaseBean.decodeArticleBaseBeanInfo(stringRet);
                    if (handler != null) {
                        if (articleBaseBean != null) {

                            // Success means data present, status present and inner status code 0;
                            // every other decoded reply goes to the envelope-code switch.
                            if (articleBaseBean.getData()!=null && articleBaseBean.getData().getStatus()!=null
                                    && articleBaseBean.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(articleBaseBean);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(articleBaseBean!=null) {
                                            switch (articleBaseBean.getCode()) {
                                                case 200:
                                                    if (articleBaseBean.getData() != null && articleBaseBean.getData().getStatus() != null) {
                                                        callback.onException(articleBaseBean.getData().getStatus().getCode(), articleBaseBean.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                    }
                                });
                            }


                        } else {
                            // Reached only when decoding returned null.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);

        }
    }

    /**
     * Same parameters, threading and callbacks as ArticleLike; the request differs only in the
     * getArticleDislikeApi endpoint.
     */
    public static void ArticleDislike(final Context context, String user_id, String access_token,
                                   String art_id, final Handler handler, final ReqListener<Object> callback)
    {
        if(!NetWorkUtils.isNetworkConnected(context))
        {
            callback.networkInvalid();
        }else
        {
            callback.onPreRequest();
            JSONObject params = new JSONObject();
            try {
                // Both ids must be decimal int strings; otherwise NumberFormatException is thrown
                // before any task is queued.
                params.put("user_id", Integer.parseInt(user_id));
                params.put("art_id", Integer.parseInt(art_id));
                params.put("access_token", access_token);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }

            SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);

            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    // The decoded reply is an ArticleBaseBean, the same type as for likes and
                    // deletions.
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getArticleDislikeApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    final ArticleBaseBean articleBaseBean = ArticleBaseBean.decodeArticleBaseBeanInfo(stringRet);
                    if (handler != null) {
                        if (articleBaseBean != null) {

                            if (articleBaseBean.getData()!=null && articleBaseBean.getData().getStatus()!=null
                                    && articleBaseBean.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(articleBaseBean);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(articleBaseBean!=null) {
                                            // Same routing as the other requests: 200 and 205
                                            // report an exception, and any other envelope code
                                            // posts nothing.
                                            switch (articleBaseBean.getCode()) {
                                                case 200:
                                                    if (articleBaseBean.getData() != null && articleBaseBean.getData().getStatus() != null) {
                                                        callback.onException(articleBaseBean.getData().getStatus().getCode(), articleBaseBean.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                    }
                                });
                            }


                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);

        }
    }

    /**
     * Publishes an image article. The request carries fixed fields, an optional cover, an optional
     * image list, an optional activity tag and an optional composition line, each added only under
     * its own condition below. user_id must parse as an int. Threading and callbacks match the
     * other requests.
     */
    public static void createArticle(final Context context, String user_id, String access_token,
                                             ActivityImageInfo coreImage, ArrayList<ActivityImageInfo> multi_imgs,
                                             String label, String topic_id,
                                             CompositionLine compositionLine, String pkArt_id,
                                      final Handler handler, final ReqListener<ArticleBaseBean> callback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            callback.networkInvalid();
        } else {
            callback.onPreRequest();
            JSONObject params = new JSONObject();
            try {
                params.put("user_id", Integer.parseInt(user_id));
                params.put("access_token", access_token);
                // type and is_camhomme are fixed values sent with each article, whatever the
                // inputs.
                params.put("type", ARTICLE_TYPE_IMAGE);
                params.put("is_camhomme",1);
                // A null coreImage leaves out all three cover fields, not just the URL.
                if (coreImage != null) {
                    params.put("cover_img_url", coreImage.getImageUrl());
                    params.put("cover_width", coreImage.getImageW());
                    params.put("cover_height",coreImage.getImageH());
                }
                // Null entries are skipped, so the array can be shorter than the list. For
                // example, three images with the middle one null give a two-element multi_img. If
                // every entry is null, an empty array is still sent. A null or empty list leaves
                // out the key.
                if (multi_imgs != null && multi_imgs.size() > 0) {
                    JSONArray multi_imgsJSONArr = new JSONArray();
                    for(int i =0;i<multi_imgs.size();i++) {
                        ActivityImageInfo imageInfo = multi_imgs.get(i);
                        if (imageInfo != null) {
                            JSONObject multiJSON = new JSONObject();
                            multiJSON.put("url", imageInfo.getImageUrl());
                            multiJSON.put("width", imageInfo.getImageW());
                            multiJSON.put("height", imageInfo.getImageH());
                            multi_imgsJSONArr.put(multiJSON);
                        }
                    }

                    params.put("multi_img",multi_imgsJSONArr);

                }
                params.put("come_from",ARTICLE_COME_FROM);

                // The tag is sent only when topic_id and label are both non-empty; supplying one
                // of them alone sends neither. topic_id goes out as a string here, unlike the int
                // sent by getSpecialDetailInfo.
                if(!TextUtils.isEmpty(topic_id) && !TextUtils.isEmpty(label))
                {
                    JSONObject activity_tagJson = new JSONObject();
                    activity_tagJson.put("label", label);
                    activity_tagJson.put("topic_id", topic_id);
                    params.put("activity_tag",activity_tagJson);
                }

                // The composition block is sent only when the object exists and reports having a
                // line.
                if(compositionLine!=null && compositionLine.isHasCompositionLine())
                {
                    JSONObject compositionLineJSON = new JSONObject();
                    compositionLineJSON.put("material_img",compositionLine.getMaterial_img());
                    compositionLineJSON.put("face_img",compositionLine.getFace_img());
                    compositionLineJSON.put("compose_img",compositionLine.getCompose_img());
                    compositionLineJSON.put("scale",compositionLine.getScale());
                    // pk_art_id can only travel inside composition_line, so a pkArt_id passed
                    // without a composition line is dropped.
                    if(!TextUtils.isEmpty(pkArt_id))
                    {
                        compositionLineJSON.put("pk_art_id",pkArt_id);
                    }

                    params.put("composition_line",compositionLineJSON);
                }

            } catch (JSONException e) {
                // As in the other requests, the task is still queued after this onFailure, with
                // the keys added before the exception.
                e.printStackTrace();
                callback.onFailure();
            }

            SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);

            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    // The endpoint comes from getCreateArticlelApi; the whole params object built
                    // above goes out as the request's parameters.
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getCreateArticlelApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    final ArticleBaseBean articleBaseBean = ArticleBaseBean.decodeArticleBaseBeanInfo(stringRet);
                    if (handler != null) {
                        if (articleBaseBean != null) {

                            // On success the callback gets the decoded ArticleBaseBean, the same
                            // bean type the like and delete calls return.
                            if (articleBaseBean.getData()!=null && articleBaseBean.getData().getStatus()!=null
                                    && articleBaseBean.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(articleBaseBean);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(articleBaseBean!=null) {
                                            switch (articleBaseBean.getCode()) {
                                                case 200:
                                                    if (articleBaseBean.getData() != null && articleBaseBean.getData().getStatus() != null) {
                                                        callback.onException(articleBaseBean.getData().getStatus().getCode(), articleBaseBean.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                    }
                                });
                            }


                        } else {
                            // Reached only when decoding returned null.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }


    /**
     * Deletes one article. Parameters, threading and callbacks match ArticleLike; only the
     * endpoint differs.
     */
    public static void deleteArticle(final Context context, String user_id, String access_token,
                                     String art_id, final Handler handler, final ReqListener<Object> callback)
    {
        if(!NetWorkUtils.isNetworkConnected(context))
        {
            callback.networkInvalid();
        }else
        {
            callback.onPreRequest();
            JSONObject params = new JSONObject();
            try {
                // Both ids must be decimal int strings; otherwise NumberFormatException escapes
                // before the task is queued.
                params.put("user_id", Integer.parseInt(user_id));
                params.put("art_id", Integer.parseInt(art_id));
                params.put("access_token", access_token);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }

            SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);

            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    // The endpoint comes from getDeleteArticlelApi; the reply is decoded like the
                    // like and dislike replies.
                    String stringRet = CommonRequestUtil.get(context, specialActivityConfig.getDeleteArticlelApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), specialActivityConfig.getAppVersion(), params);
                    final ArticleBaseBean articleBaseBean = ArticleBaseBean.decodeArticleBaseBeanInfo(stringRet);
                    if (handler != null) {
                        if (articleBaseBean != null) {

                            if (articleBaseBean.getData()!=null && articleBaseBean.getData().getStatus()!=null
                                    && articleBaseBean.getData().getStatus().getCode() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(articleBaseBean);
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Uses the same envelope routing as the other requests; an
                                        // envelope code other than 200 or 205 posts no callback.
                                        if(articleBaseBean!=null)
                                        {
                                            switch (articleBaseBean.getCode()) {
                                                case 200:
                                                    if (articleBaseBean.getData() != null && articleBaseBean.getData().getStatus() != null) {
                                                        callback.onException(articleBaseBean.getData().getStatus().getCode(), articleBaseBean.getData().getStatus().getMsg());
                                                    } else {
                                                        callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    }
                                                    break;
                                                case 205:
                                                    callback.onException(articleBaseBean.getCode(), articleBaseBean.getMessage());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }


                        } else {
                            // Reached only when decoding returned null.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
        }
    }

    /**
     * Builds the parameter string for a report on some content and returns it; it sends nothing,
     * checks no connectivity and calls no listener. user_id must parse as an int, while cmp_type
     * and cmp_content_id go out as given. Unlike the request methods, the app version is not
     * passed to the builder.
     */
    public static String getReportParams(Context context,  String user_id, String access_token,
                                         String cmp_type,String cmp_content_id)
    {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", Integer.parseInt(user_id));
            params.put("access_token", access_token);
            params.put("cmp_type", cmp_type);
            params.put("cmp_content_id", cmp_content_id);


        } catch (JSONException e) {
            // The error is only printed; the keys added before it are still used to build the
            // returned string.
            e.printStackTrace();
        }

        SpecialActivityConfig specialActivityConfig = SpecialActivityConfig.getInstance(context);
        // ServerJsonUtil.buildParams receives HttpMethod.GET, the report endpoint, the API version
        // and the app name, and its result is returned unchanged.
        return   ServerJsonUtil.buildParams(ServerJsonUtil.HttpMethod.GET, specialActivityConfig.getReportArticlelApi(), specialActivityConfig.getApiVersion(), specialActivityConfig.getAppName(), params);
    }
}
