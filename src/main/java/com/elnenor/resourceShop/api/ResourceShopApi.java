/*
 * Static helpers that call material-center endpoints for the resource shop. Each one first
 * rebuilds the shared MaterialCenterApiConfiguration from the stored app mode, then fills a map of
 * query parameters and passes the endpoint path, the map, the listener and the response class to
 * ApiReq.get. The article and template queries read is_beta from
 * MaterialCenterApiConfiguration.getInstance() just after that rebuild, so the configure-then-read
 * order matters. Callers supply the ReqListener and the BaseRespInfo subclass the reply is parsed
 * into, and nothing here waits for or inspects the result.
 */
package com.elnenor.resourceShop.api;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.materialcenter.api.ApiReq;
import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;
import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ApiConfig;

import java.util.HashMap;

public class ResourceShopApi {
    /**
     * 初始化api环境
     */
    public static void initApiConfig(Context ctx) {
        // Debug is on only when the stored app_mode is exactly "dev" or "beta". A null, empty or
        // any other value, including a different letter case, leaves it false.
        String appMode = SettingCache.getValue(ctx,
                "app_mode");
        boolean isDebug = false;
        if (!TextUtils.isEmpty(appMode)) {
            if (appMode.equals("dev")
                    || appMode.equals("beta")) {
                isDebug = true;
            }
        }

        // The same flag drives both setDebug and setDebugData. The object returned by build() is
        // not kept, so the call is made only for its effect on the shared configuration, which
        // later code reads through getInstance().
        new MaterialCenterApiConfiguration.Builder()
                .setDebug(isDebug)
                .setDebugData(isDebug)
                .setMaterialCenterAppVer("3.0.0")
                .setAppName4ComeFrom("camhomme_android")
                .setAppVer4ComeFrom(ApiConfig.getVersionName(ctx))
                .setPrjName4ComeFrom("camhomme")
                .build();
    }

    /**
     * Builds the same configuration as initApiConfig from the same app_mode rule. The order,
     * payment and unique-code requests call this one.
     */
    private static void initDebugApiConfig(Context ctx) {
        String appMode = SettingCache.getValue(ctx,
                "app_mode");
        boolean isDebug = false;
        if (!TextUtils.isEmpty(appMode)) {
            if (appMode.equals("dev")
                    || appMode.equals("beta")) {
                isDebug = true;
            }
        }

        new MaterialCenterApiConfiguration.Builder()
                .setDebug(isDebug)
                .setDebugData(isDebug)
                .setMaterialCenterAppVer("3.0.0")
                .setAppName4ComeFrom("camhomme_android")
                .setAppVer4ComeFrom(ApiConfig.getVersionName(ctx))
                .setPrjName4ComeFrom("camhomme")
                .build();
    }


    /**
     * Queries the paid goods for a user. When goods_id is null it asks for all of them instead:
     * for example, a null goods_id gives the parameters user_id, access_token and get_all=1.
     */
    public static void getUserPaidGoods(Context ctx, String userId, String accessToken, String goods_id,
                                        ReqListener<? extends BaseRespInfo> reqListener,
                                        Class<? extends BaseRespInfo> respInfoClass) {

        initDebugApiConfig(ctx);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",userId);
        params.put("access_token",accessToken);
        // Only null selects get_all. An empty string is still sent as goods_id.
        if (null != goods_id) {
            params.put("goods_id",goods_id);
        } else {
            params.put("get_all","1");
        }

        ApiReq.get(ctx,"User/GetUserPaidGoods",params,reqListener,respInfoClass);
    }

    public static void getArticleInfo(Context ctx,
                                      String art_id,
                                      String search_key,
                                      String unique_code,
                                      ReqListener<? extends BaseRespInfo> reqListener,
                                      Class<? extends BaseRespInfo> respInfoClass) {

        // The configuration must be rebuilt before is_beta is read below, because that flag comes
        // from the freshly built instance.
        initApiConfig(ctx);

        HashMap<String, String> params = new HashMap<>();
        // is_beta is sent only together with a unique_code, as "1" when debug data is on and "2"
        // otherwise. Null or empty ids and keys are left out of the map rather than sent blank.
        if (!TextUtils.isEmpty(unique_code)) {
            params.put("is_beta",
                    MaterialCenterApiConfiguration.getInstance().isDebugData() ? "1" :
                            "2");
            params.put("unique_code", unique_code);
        }
        if (!TextUtils.isEmpty(art_id)) {
            params.put("art_id", art_id);
        }
        if (!TextUtils.isEmpty(search_key)) {
            params.put("search_key", search_key);
        }
        ApiReq.get(ctx, "Article/GetArticleInfo", params, reqListener, respInfoClass);
    }

    /**
     * Uses the same endpoint as getArticleInfo but never sends unique_code or is_beta. If art_id
     * and search_key are both empty, the request goes out with no parameters.
     */
    public static void getArticleInfoByKey(Context ctx,
                                      String art_id,
                                      String search_key,
                                      ReqListener<? extends BaseRespInfo> reqListener,
                                      Class<? extends BaseRespInfo> respInfoClass) {
        initApiConfig(ctx);
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(art_id)) {
            params.put("art_id", art_id);
        }
        if (!TextUtils.isEmpty(search_key)) {
            params.put("search_key", search_key);
        }
        ApiReq.get(ctx, "Article/GetArticleInfo", params, reqListener, respInfoClass);
    }

    /**
     * Sends user_id, access_token and order_code unchanged. None of them is checked, so null
     * values go into the map as they are.
     */
    public static void updateOrderPayConfirmStatus(Context ctx,
                                                   String userId,
                                                   String accessToken,
                                                   String orderCode,
                                                   ReqListener<? extends BaseRespInfo> reqListener,
                                                   Class<? extends BaseRespInfo> respInfoClass) {
        initDebugApiConfig(ctx);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("access_token", accessToken);
        params.put("order_code", orderCode);

        ApiReq.get(ctx, "Order/UpdateOrderPayConfirmStatus", params, reqListener, respInfoClass);
    }

    public static void getTemplateList(final Context ctx,
                                       int pageType,
                                       String group,
                                       int page,
                                       int pageSize,
                                       final ReqListener<? extends BaseRespInfo> reqListener,
                                       final Class<? extends BaseRespInfo> respInfoClass) {
        initApiConfig(ctx);
        // The raw map lets the int page values be stored as Integer objects rather than text,
        // unlike the String maps used by the other requests.
        HashMap params = new HashMap<>();
        // is_beta is always sent here, "1" under debug data and "2" otherwise, whereas
        // getArticleInfo sends it only with a unique_code.
        params.put("is_beta",  MaterialCenterApiConfiguration.getInstance().isDebugData() ? "1" : "2");
        params.put("page_type", pageType);
        // group is omitted when null or empty, so the query then carries only is_beta and the
        // paging values.
        if (!TextUtils.isEmpty(group)) {
            params.put("group", group);
        }
        params.put("page", page);
        params.put("page_size", pageSize);

        ApiReq.get(ctx, "Template/GetTemplateList", params, reqListener, respInfoClass);
    }


    //生成付费订单
    public static void createOrder(Context context,
                                   String user_id,
                                   String accessToken,
                                   String payWay,
                                   String goode_id,
                                   String art_id,
                                   ReqListener<? extends BaseRespInfo> reqListener,
                                   Class<? extends BaseRespInfo> respInfoClass) {
        initDebugApiConfig(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("access_token",accessToken);
        params.put("pay_way",payWay);
        // Appending "" turns each id into text, so a null goods id or article id is sent as the
        // string null rather than being omitted.
        params.put("goods_id",goode_id + "");
        params.put("article_id",art_id + "");

        ApiReq.get(context,"Order/CreateOrder",params,reqListener,respInfoClass);
    }

    /**
     * Looks up orders by unique_code alone. The code is put in the map even when it is null or
     * empty.
     */
    public static void getOrderFromUnique(Context ctx, String unique_code, ReqListener<? extends BaseRespInfo> reqListener, Class<? extends BaseRespInfo> respInfoClass){
        initDebugApiConfig(ctx);
        HashMap<String, String> params = new HashMap<>();
        params.put("unique_code", unique_code);
        ApiReq.get(ctx, "Unique/GetOrderFromUnique", params, reqListener, respInfoClass);
    }

    /**
     * All four values are sent as given with no emptiness checks, unlike getArticleInfoByKey,
     * which drops a blank art_id or search_key.
     */
    public static void authGoods(Context ctx, String art_id, String search_key, String inviter, String invitee, ReqListener<? extends BaseRespInfo> reqListener, Class<? extends BaseRespInfo> respInfoClass){
        initDebugApiConfig(ctx);
        HashMap<String, String> params = new HashMap<>();
        params.put("art_id", art_id);
        params.put("search_key", search_key);
        params.put("inviter", inviter);
        params.put("invitee", invitee);
        ApiReq.get(ctx, "Unique/AuthGoods", params, reqListener, respInfoClass);
    }

    public static void authAccount(Context ctx,String user_id, String unique_code, ReqListener<? extends BaseRespInfo> reqListener, Class <? extends BaseRespInfo> respInfoClass){
        initDebugApiConfig(ctx);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("unique_code", unique_code);
        ApiReq.get(ctx, "Unique/AuthAccount", params, reqListener, respInfoClass);
    }

    /**
     * Sends a map built by the caller without changes. The caller owns its keys and contents; only
     * the configuration step happens here.
     */
    public static void importOrder(Context ctx,
                                   HashMap<String, String> params,
                                   ReqListener<? extends BaseRespInfo> reqListener,
                                   Class<? extends BaseRespInfo> respInfoClass) {
        initDebugApiConfig(ctx);
        ApiReq.get(ctx, "Unique/ImportOrder", params, reqListener, respInfoClass);
    }
}
