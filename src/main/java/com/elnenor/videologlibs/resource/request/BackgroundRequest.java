/*
 * Fetches the background list from the resource server and converts between BackgroundBean records
 * and BackgroundRes objects. fetchBackgroundList reads the page type and groups registered under
 * the "background" type in the config. It builds the signed query with
 * BaseRequest.buildPageParams, then runs the beta or prod endpoint synchronously depending on
 * config.isDebug(). The two toBackgroundRes methods turn a bean list into BackgroundRes items
 * stamped with a caller-supplied camera type; the second also prefixes paths with a directory
 * derived from a URL. toBackgroundBeans maps BackgroundRes back to beans.
 */
package com.elnenor.videologlibs.resource.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.resource.BackgroundRes;
import com.elnenor.videologlibs.resource.bean.BackgroundBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class BackgroundRequest extends BaseRequest {

    /**
     * @param pageInfo pageInfo[0] 表示拉取页码，pageInfo[1] 表示返回页面数据个数
     */
    @Nullable
    @WorkerThread
    public static ResourceResponse<ListBean<BackgroundBean>> fetchBackgroundList(@NonNull Context context, @NonNull IResourceConfig config, @Nullable @Size(2) int[] pageInfo) {
        // Returns null without touching the network when no connection is reported, so callers
        // cannot tell this apart from a failed request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        // ResourceApi is obtained from RetrofitManager on each call, with the base URL chosen by
        // config.isDebug() and a Gson converter for the JSON body.
        ResourceApi api = RetrofitManager.getInstance().create(getBaseUrl(config), ResourceApi.class, GsonConverterFactory.create());
        //获取模板分页基本类型配置信息
        HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> pageInfoMap = config.getResourcePageTypeMap();
        // -1 means no "background" page type was found; buildPageParams then throws
        // IllegalStateException, which is not caught here and so escapes this method.
        int pageType = -1;
        EnumSet<ConfigKey.Page.Group> groups = null;
        // Takes the value and groups of the first entry, in map iteration order, whose type string
        // is exactly "background"; a null key or null type string is skipped.
        for (Map.Entry<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> entry : pageInfoMap.entrySet()) {
            ConfigKey.Page.PageType type = entry.getKey();
            if (type != null && type.getType() != null && type.getType().equals("background")) {
                pageType = type.getValue();
                groups = entry.getValue();
                break;
            }
        }
        // Debug configs hit the beta path and others the prod path; both send route
        // Template/GetTemplateList as the r query plus the single signed req parameter.
        Call<ResourceResponse<ListBean<BackgroundBean>>> call = config.isDebug() ? api.getBackgroundListBeta("Template/GetTemplateList", buildPageParams(config, pageType, groups, pageInfo)) : api.getBackgroundListProd("Template/GetTemplateList", buildPageParams(config, pageType, groups, pageInfo));
        Response<ResourceResponse<ListBean<BackgroundBean>>> response = null;
        try {
            // execute() blocks the calling thread, hence @WorkerThread; an IOException is printed
            // and leaves response null.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the HTTP status is checked here, not the body's own code, so callers should still
        // test it, for example with BaseRequest.isSuccess.
        return response != null && response.isSuccessful() ? response.body() : null;
    }

    /**
     * Fetches the list without paging, since a null pageInfo adds no page or page_size parameters.
     */
    @Nullable
    @WorkerThread
    public static ResourceResponse<ListBean<BackgroundBean>> fetchBackgroundList(@NonNull Context context, @NonNull IResourceConfig config) {
        return fetchBackgroundList(context, config, null);
    }

    /**
     * Converts a fetched list into BackgroundRes items; a null list or null getList() yields an
     * empty list, and null beans are skipped.
     */
    @NonNull
    public static ArrayList<BackgroundRes> toBackgroundRes(ListBean<BackgroundBean> data, int cameraType) {
        ArrayList<BackgroundRes> datas = new ArrayList<>();
        int tmpVal;
        if (data != null && data.getList() != null) {
            for (BackgroundBean bean : data.getList()) {
                if (bean != null) {
                    BackgroundRes brd = new BackgroundRes();
                    brd.setStrokeColor(bean.getStrokeColor());
                    brd.setStrokeWidth(ResourceUtils.parseFloat(bean.getStrokeValue()));
                    brd.setCover(bean.getCover());
                    brd.setDownloadUrl(bean.getDownloadUrl());
                    brd.setResource(bean.getDownloadRes());
                    // The id comes from parsing getBackgroundId(), with ResourceUtils.randomId()
                    // passed to parseIntOr as the fallback.
                    tmpVal = ResourceUtils.parseIntOr(bean.getBackgroundId(), ResourceUtils.randomId());
                    brd.setId(tmpVal);
                    brd.setName(bean.getName());
                    brd.setSearchKey(ResourceUtils.parseLong(bean.getSearchKey()));
                    brd.setTjId(ResourceUtils.parseInt(bean.getStatId()));
                    // Every item gets the same caller-supplied camera type.
                    brd.setType(cameraType);
                    datas.add(brd);
                }
            }
        }
        return datas;
    }

    /**
     * Works like toBackgroundRes, but cover and download URL are prefixed with
     * ResourceUtils.assetDirPath(downloadUrl); a null or empty list yields an empty list.
     */
    @NonNull
    public static ArrayList<BackgroundRes> toBackgroundResWithUrl(List<BackgroundBean> data, int cameraType, @Nullable String downloadUrl) {
        ArrayList<BackgroundRes> datas = new ArrayList<>();
        int tmpVal;
        if (data != null && data.size() > 0) {
            // The prefix is computed once and reused for every bean.
            String prefix = ResourceUtils.assetDirPath(downloadUrl);
            for (BackgroundBean bean : data) {
                if (bean != null) {
                    BackgroundRes brd = new BackgroundRes();
                    brd.setStrokeColor(bean.getStrokeColor());
                    brd.setStrokeWidth(ResourceUtils.parseFloat(bean.getStrokeValue()));
                    brd.setCover(prefix + bean.getCover());
                    brd.setDownloadUrl(prefix + bean.getDownloadUrl());
                    // For an asset prefix the resource is the prefixed download URL, left unset
                    // when the bean's URL is empty; otherwise it is the bean's getDownloadRes()
                    // unchanged.
                    if (ResourceUtils.isAssetPath(prefix)) {
                        if (!TextUtils.isEmpty(bean.getDownloadUrl())) {
                            brd.setResource(prefix + bean.getDownloadUrl());
                        }
                    } else {
                        brd.setResource(bean.getDownloadRes());
                    }
                    tmpVal = ResourceUtils.parseIntOr(bean.getBackgroundId(), ResourceUtils.randomId());
                    brd.setId(tmpVal);
                    brd.setName(bean.getName());
                    brd.setSearchKey(ResourceUtils.parseLong(bean.getSearchKey()));
                    brd.setTjId(ResourceUtils.parseInt(bean.getStatId()));
                    brd.setType(cameraType);
                    datas.add(brd);
                }
            }
        }
        return datas;
    }

    /**
     * Reverse mapping to beans: numbers become strings, e.g. id 42 gives "42" and stroke width
     * 2.0f gives "2.0"; the camera type is not carried over.
     */
    @NonNull
    public static ArrayList<BackgroundBean> toBackgroundBeans(List<BackgroundRes> data) {
        ArrayList<BackgroundBean> datas = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (BackgroundRes res : data) {
                if (res != null) {
                    BackgroundBean brd = new BackgroundBean();
                    brd.setStrokeColor(res.getStrokeColor_Str());
                    brd.setStrokeValue(Float.toString(res.getStrokeValue()));
                    brd.setCover(res.getCover());
                    brd.setDownloadUrl(res.getDownloadUrl());
                    // Only a String resource is kept; any other type returned by getRes() is
                    // written as an empty string.
                    brd.setDownloadRes(res.getRes() instanceof String ? (String) res.getRes() : "");
                    brd.setBackgroundId(Integer.toString(res.getId()));
                    brd.setName(res.getName());
                    brd.setSearchKey(Long.toString(res.getSearchKey()));
                    brd.setStatId(Integer.toString(res.getTjId()));
                    datas.add(brd);
                }
            }
        }
        return datas;
    }
}
