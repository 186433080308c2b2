/*
 * Sends theme and template list requests to the resource service and converts themes and filters
 * between their network, local and in-memory forms. Each request method checks connectivity first,
 * builds a Retrofit API from the config's base URL, and picks the beta or production endpoint from
 * config.isDebug(). It then either enqueues with the callback or, in fetchTemplateListSync, blocks
 * for the result. The conversion methods map ThemeBean lists to ThemeFilterRes, ThemeFilterRes
 * back to ThemeBeanLocal, and FilterBean to and from FilterRes, turning string ids into ints and
 * back. For local themes of type 1, conversion also unzips asset filter packages into the global
 * filter folder and parses their JSON.
 */
package com.elnenor.videologlibs.resource.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.zip.Zip;

import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.FilterResMgr;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.bean.FilterBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBean;
import com.elnenor.videologlibs.resource.bean.ThemeBeanLocal;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every member is static and the class declares no fields of its own.
 */
public class ThemeTemplateApi extends BaseRequest {

    /**
     * Asynchronous article-info request; decodedId and the timestamp pair only reach the server
     * through buildCommonParams, and the result arrives through the callback.
     */
    public static void requestArticleInfo(@NonNull Context context, @NonNull IResourceConfig config, @Nullable String decodedId, Pair<Integer, Integer> timestamp, @Nullable ResourceCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> callback) {
        // When offline, networkInvalid is the only callback made: onPreRequest is skipped and
        // nothing is enqueued.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.networkInvalid();
            }
            return;
        }

        ResourceApi api = RetrofitManager.getInstance().create(getBaseUrl(config), ResourceApi.class, GsonConverterFactory.create());
        Call call;
        // Both branches hit the same path and parameters; only the debug flag picks the beta or
        // production method.
        if (config.isDebug()) {
            call = api.getThemeListBeta("Article/GetArticleInfo", buildCommonParams(config, decodedId, timestamp));
        } else {
            call = api.getThemeListProd("Article/GetArticleInfo", buildCommonParams(config, decodedId, timestamp));
        }

        // onPreRequest runs on the calling thread before enqueue, so the caller sees it before any
        // response callback.
        if (callback != null) {
            callback.onPreRequest();
        }

        // The callback is wrapped even when it is null, so the enqueue happens either way.
        call.enqueue(new WeakCallback<>(callback));
    }

    /**
     * Asynchronous template-list request; groupId, when given, is forwarded to buildPageParams
     * together with the page type and groups found below.
     */
    public static void requestTemplateList(@NonNull Context context, @NonNull IResourceConfig config, @Nullable @Size(value = 2) int[] groupId, ResourceCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.networkInvalid();
            }
            return;
        }

        ResourceApi api = RetrofitManager.getInstance().create(getBaseUrl(config), ResourceApi.class, GsonConverterFactory.create());

        // These defaults are sent unchanged when the config has no key of type "filter": page type
        // -1 and a null group set.
        int pageType = -1;
        EnumSet<ConfigKey.Page.Group> groupSet = null;
        HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> resourcePageTypeMap = config.getResourcePageTypeMap();
        // use the first page type registered for filters
        for (Map.Entry<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> entry : resourcePageTypeMap.entrySet()) {
            ConfigKey.Page.PageType key = entry.getKey();
            // Keys with a null type are skipped instead of failing the equals call.
            if (key != null && key.getType() != null && key.getType().equals("filter")) {
                pageType = key.getValue();
                groupSet = entry.getValue();
                break;
            }
        }

        Call requestCall;
        if (config.isDebug()) {
            requestCall = api.getThemeListBetaAlt("Template/GetTemplateList", buildPageParams(config, pageType, groupSet, groupId));
        } else {
            requestCall = api.getThemeListProdAlt("Template/GetTemplateList", buildPageParams(config, pageType, groupSet, groupId));
        }

        if (callback != null) {
            callback.onPreRequest();
        }

        // onPreRequest has already fired, so the callback sees the pre-request notice before the
        // wrapped response.
        requestCall.enqueue(new WeakCallback<>(callback));
    }

    @Nullable
    @WorkerThread
    public static ResourceResponse<ListBean<ThemeBeanNetwork>> fetchTemplateListSync(@NonNull Context context, @NonNull IResourceConfig config) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }

        ResourceApi api = RetrofitManager.getInstance().create(getBaseUrl(config), ResourceApi.class, GsonConverterFactory.create());

        int pageType = -1;
        EnumSet<ConfigKey.Page.Group> groupSet = null;
        HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> resourcePageTypeMap = config.getResourcePageTypeMap();
        // use the first page type registered for filters
        for (Map.Entry<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> entry : resourcePageTypeMap.entrySet()) {
            ConfigKey.Page.PageType key = entry.getKey();
            if (key != null && key.getType() != null && key.getType().equals("filter")) {
                pageType = key.getValue();
                groupSet = entry.getValue();
                break;
            }
        }

        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> requestCall;
        if (config.isDebug()) {
            requestCall = api.getThemeListBetaAlt("Template/GetTemplateList", buildPageParams(config, pageType, groupSet));
        } else {
            requestCall = api.getThemeListProdAlt("Template/GetTemplateList", buildPageParams(config, pageType, groupSet));
        }

        ResourceResponse<ListBean<ThemeBeanNetwork>> body = null;
        Response<ResourceResponse<ListBean<ThemeBeanNetwork>>> response = null;

        // execute blocks until the response arrives; every Throwable is printed and swallowed,
        // leaving response null so the method returns null.
        try {
            response = requestCall.execute();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // A non-2xx response still produces a Response object, so isSuccessful is checked before
        // the body is read.
        if (response != null && response.isSuccessful()) {
            body = response.body();
        }

        return body;
    }

    @NonNull
    public static <T extends ThemeBean> ArrayList<ThemeFilterRes> fromThemeBeanList(ListBean<T> themeBeanListBean, int type) {
        ArrayList<ThemeFilterRes> themeResList = new ArrayList<>();
        if (themeBeanListBean != null
                && themeBeanListBean.getList() != null
                && themeBeanListBean.getList().size() != 0) {
            themeResList = toThemeFilterResList(themeBeanListBean.getList(), type, null);
        }
        return themeResList;
    }

    @NonNull
    public static ArrayList<ThemeBeanLocal> toThemeBeanLocalList(List<ThemeFilterRes> themeFilterResList) {
        ArrayList<ThemeBeanLocal> themeBeanLocalList = new ArrayList<>();
        if (themeFilterResList == null) {
            return themeBeanLocalList;
        }

        for (ThemeFilterRes templateThemeFilterRes : themeFilterResList) {
            if (templateThemeFilterRes == null) {
                continue;
            }

            // The bean is added to the result before its fields are set, so it stays in the list
            // even when the filter-id check below skips the contents step.
            ThemeBeanLocal themeBeanLocal = new ThemeBeanLocal();
            themeBeanLocalList.add(themeBeanLocal);

            themeBeanLocal.setArtId(Integer.toString(templateThemeFilterRes.getId()));
            themeBeanLocal.setSearchKey(Integer.toString(templateThemeFilterRes.getSearchKey()));
            themeBeanLocal.setName(templateThemeFilterRes.getName());
            Object o = templateThemeFilterRes.getThumb();
            // getThumb returns an Object; anything other than a String, null included, is stored
            // as "".
            themeBeanLocal.setThumb((o instanceof String) ? (String) o : "");
            themeBeanLocal.setStatId(Integer.toString(templateThemeFilterRes.getTjId()));
            themeBeanLocal.setIcon(templateThemeFilterRes.getIcon());
            themeBeanLocal.setGroup(Integer.toString(templateThemeFilterRes.getGroup()));
            themeBeanLocal.setThemeType(templateThemeFilterRes.getThemeType());
            themeBeanLocal.setTagColor(templateThemeFilterRes.getTagColor());
            themeBeanLocal.setDesc(templateThemeFilterRes.getDesc());
            themeBeanLocal.setUnlockTitle(templateThemeFilterRes.getUnlockTitle());
            themeBeanLocal.setUnlockUrl(templateThemeFilterRes.getUnlockUrl());
            themeBeanLocal.setUnlockStr(templateThemeFilterRes.getUnlockStr());
            themeBeanLocal.setUnlockImg(templateThemeFilterRes.getUnlockImg());
            themeBeanLocal.setShareTitle(templateThemeFilterRes.getShareTitle());
            themeBeanLocal.setShareUrl(templateThemeFilterRes.getShareUrl());
            themeBeanLocal.setShareStr(templateThemeFilterRes.getShareStr());
            themeBeanLocal.setShareImg(templateThemeFilterRes.getShareImg());
            themeBeanLocal.setUnlock(templateThemeFilterRes.getUnlock());
            // The id arrays are copied through ResourceUtils.copyArray rather than assigned
            // directly.
            themeBeanLocal.setFilterIds(ResourceUtils.copyArray(templateThemeFilterRes.getFilterIds()));
            themeBeanLocal.setBackgroundIds(ResourceUtils.copyArray(templateThemeFilterRes.getBackgroundIds()));
            themeBeanLocal.setPayMaterialExpireTime(templateThemeFilterRes.getPayMaterialExpireTime());
            themeBeanLocal.setPayMaterialIsFreeUsable(templateThemeFilterRes.getPayMaterialIsFreeUsableCode());

            if (templateThemeFilterRes.getGoodsInfo() != null) {
                ThemeBean.GoodsInfo themeBeanGoodsInfo = toThemeBeanGoodsInfo(templateThemeFilterRes.getGoodsInfo());
                themeBeanLocal.setGoodsInfo(themeBeanGoodsInfo);
            }

            // toThemeBeanTags returns null for an empty list, so an empty tag list leaves the
            // local bean's tags unset rather than empty.
            if (templateThemeFilterRes.getTags() != null) {
                List<ThemeBean.Tag> tags = toThemeBeanTags(templateThemeFilterRes.getTags());
                if (tags != null) {
                    themeBeanLocal.setTags(tags);
                }
            }

            int[] filterIds = templateThemeFilterRes.getFilterIds();
            // A theme without filter ids keeps its contents unset but is still in the result.
            if (filterIds == null || filterIds.length <= 0) {
                continue;
            }

            final List<ThemeBeanLocal.ZipData> contents = new ArrayList<>(filterIds.length);
            themeBeanLocal.setContents(contents);

            // one entry per filter id, with an empty zip path
            for (int j = 0; j < filterIds.length; j++) {
                // Example: filter ids {12, 34} give contents [{id "12", zip ""}, {id "34", zip
                // ""}]. When read back by toThemeFilterResList, these empty zips skip unzipping,
                // so only the ids return and resArr stays empty.
                final ThemeBeanLocal.ZipData data = new ThemeBeanLocal.ZipData();
                contents.add(data);
                data.setId(Integer.toString(filterIds[j]));
                data.setZip("");
            }
        }
        return themeBeanLocalList;
    }

    @NonNull
    public static <T extends ThemeBean> ArrayList<ThemeFilterRes> toThemeFilterResList(List<T> themeBeanList, int resType, @Nullable String baseUrl) {
        ArrayList<ThemeFilterRes> themeFilterResList = new ArrayList<>();
        if (themeBeanList == null) {
            return themeFilterResList;
        }

        // baseUrl is normalized once here and reused for thumb, icon, goods cover and zip paths in
        // every bean.
        baseUrl = ResourceUtils.assetDirPath(baseUrl);

        for (T themeBean : themeBeanList) {
            if (themeBean == null) {
                continue;
            }

            ThemeFilterRes themeFilterRes = new ThemeFilterRes();
            themeFilterRes.setType(resType);
            // Example: artId "abc" does not parse, so the theme gets ResourceUtils.randomId()
            // instead.
            themeFilterRes.setId(ResourceUtils.parseIntOr(themeBean.getArtId(), ResourceUtils.randomId()));
            themeFilterRes.setName(themeBean.getName());

            String thumb = themeBean.getThumb();
            // The prefix is joined by plain concatenation with no separator added here. Any
            // separator must already end the normalized baseUrl; e.g. "themes/" plus "t.png" gives
            // "themes/t.png".
            if (resType == 1 && !TextUtils.isEmpty(baseUrl)) {
                thumb = baseUrl + thumb;
            }
            themeFilterRes.setThumb(thumb);

            themeFilterRes.setTjId(ResourceUtils.parseInt(themeBean.getStatId()));
            String icon = themeBean.getIcon();
            if (resType == 1 && !TextUtils.isEmpty(baseUrl)) {
                icon = baseUrl + icon;
            }
            themeFilterRes.setIcon(icon);
            themeFilterRes.setGroup(ResourceUtils.parseInt(themeBean.getGroup()));
            themeFilterRes.setSearchKey(ResourceUtils.parseInt(themeBean.getSearchKey()));
            themeFilterRes.setThemeType(themeBean.getThemeType());
            themeFilterRes.setTagColor(themeBean.getTagColor());
            themeFilterRes.setDesc(themeBean.getDesc());
            themeFilterRes.setUnlockTitle(themeBean.getUnlockTitle());
            themeFilterRes.setUnlockUrl(themeBean.getUnlockUrl());
            themeFilterRes.setUnlockStr(themeBean.getUnlockStr());
            themeFilterRes.setUnlockImg(themeBean.getUnlockImg());
            themeFilterRes.setShareTitle(themeBean.getShareTitle());
            themeFilterRes.setShareUrl(themeBean.getShareUrl());
            themeFilterRes.setShareStr(themeBean.getShareStr());
            themeFilterRes.setShareImg(themeBean.getShareImg());
            themeFilterRes.setUnlock(themeBean.getUnlock());
            // This copied array is a provisional value; both content branches below may replace it
            // with ids derived from the contents.
            themeFilterRes.setFilterIds(ResourceUtils.copyArray(themeBean.getFilterIds()));
            themeFilterRes.setBackgroundIds(ResourceUtils.copyArray(themeBean.getBackgroundIds()));
            themeFilterRes.setPayMaterialExpireTime(themeBean.getPayMaterialExpireTime());
            themeFilterRes.setPayMaterialIsFreeUsableCode(themeBean.getPayMaterialIsFreeUsable());

            if (themeBean.getGoodsInfo() != null) {
                AbsThemeRes.GoodsInfo goodsInfo = new AbsThemeRes.GoodsInfo();
                themeFilterRes.setGoodsInfo(goodsInfo);
                ThemeBean.GoodsInfo goodsInfo1 = themeBean.getGoodsInfo();
                // Goods id, price and free time arrive as strings and are parsed here;
                // toThemeBeanGoodsInfo turns them back into strings.
                goodsInfo.setGoodsId(ResourceUtils.parseInt(goodsInfo1.getId()));
                goodsInfo.setPrice(ResourceUtils.parseFloat(goodsInfo1.getPrice()));
                goodsInfo.setTitle(goodsInfo1.getTitle());

                String coverImgUrl = goodsInfo1.getCoverImgUrl();
                if (resType == 1 && !TextUtils.isEmpty(baseUrl)) {
                    coverImgUrl = baseUrl + coverImgUrl;
                }
                goodsInfo.setCoverImgUrl(coverImgUrl);
                goodsInfo.setDescription(goodsInfo1.getDescription());
                goodsInfo.setShowPrice(goodsInfo1.getShowPrice());
                goodsInfo.setFreeTimeSEC(ResourceUtils.parseLong(goodsInfo1.getFreeTime()));
            }

            // Unlike toThemeBeanTags, a non-null but empty tag list here still yields an empty
            // list set on the resource.
            if (themeBean.getTags() != null) {
                ArrayList<AbsThemeRes.Tag> tags = new ArrayList<>();
                themeFilterRes.setTags(tags);
                for (ThemeBean.Tag tag : themeBean.getTags()) {
                    if (tag == null) {
                        continue;
                    }

                    AbsThemeRes.Tag tag1 = new AbsThemeRes.Tag();
                    tag1.setContent(tag.getContent());
                    tag1.setId(ResourceUtils.parseInt(tag.getId()));
                    tags.add(tag1);
                }
            }

            // Network beans carry parsed filter beans and are converted in memory. Local beans
            // carry zip references that, for type 1, must be unpacked from assets before their
            // filter JSON can be read.
            if (themeBean instanceof ThemeBeanNetwork) {
                ThemeBeanNetwork themeBeanNetwork = (ThemeBeanNetwork) themeBean;
                if (themeBeanNetwork.getContents() != null) {
                    // If contents exist but have no filters, the copied filterIds from above are
                    // kept.
                    if (themeBeanNetwork.getContents().getFilters() != null) {
                        ArrayList<FilterRes> resArr = new ArrayList<>();
                        themeFilterRes.setResArr(resArr);

                        for (FilterBean filterBean : themeBeanNetwork.getContents().getFilters()) {
                            if (filterBean == null) {
                                continue;
                            }

                            resArr.add(toFilterRes(filterBean, resType));
                        }

                        // filterIds is rebuilt from the converted filters, so it matches resArr
                        // exactly and ignores the ids the bean listed.
                        themeFilterRes.setFilterIds(ResourceUtils.toIdArray(resArr));
                    }
                }
            } else if (themeBean instanceof ThemeBeanLocal) {
                ThemeBeanLocal themeBeanLocal = (ThemeBeanLocal) themeBean;
                if (themeBeanLocal.getContents() != null) {
                    ArrayList<FilterRes> resArr = new ArrayList<>();
                    ArrayList<Integer> filterIdList = new ArrayList<>();

                    // Every non-null entry contributes its id, but only type-1 entries with a
                    // non-empty zip produce a FilterRes. filterIds can therefore be longer than
                    // resArr.
                    for (ThemeBeanLocal.ZipData data : themeBeanLocal.getContents()) {
                        if (data == null) {
                            continue;
                        }

                        int curId = ResourceUtils.parseInt(data.getId());
                        filterIdList.add(curId);
                        String zip = data.getZip();
                        if (resType == 1 && !TextUtils.isEmpty(zip)) {
                            // Each filter unpacks into its own folder named by its parsed id under
                            // the global filter folder.
                            String unzipFolder = ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder()) + curId;
                            CommonUtils.MakeFolder(unzipFolder);
                            // The asset path is built from the prefixed name, while configPath
                            // below uses the bare zip name.
                            zip = ResourceUtils.stripAssetPrefix(baseUrl + zip);
                            try {
                                // A failed unzip is printed and ignored; the config path is still
                                // parsed and the FilterRes is still added.
                                Zip.UnZipAssetsFolder(VlogGlobalConfig.getContext(), zip, unzipFolder, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Example: id "7" and zip "warm.zip" give folder <filterFolder>/7 and
                            // config path <filterFolder>/7/warm, i.e. the zip name without its
                            // extension.
                            final String configPath = unzipFolder + File.separator + data.getZip().substring(0, data.getZip().lastIndexOf("."));
                            FilterRes curRes = new FilterRes();
                            FilterResMgr.parseFilterJson(configPath, curRes);
                            curRes.setType(resType);
                            resArr.add(curRes);
                        }
                    }

                    themeFilterRes.setResArr(resArr);
                    // filterIds here come from the contents' ids, replacing the copied array from
                    // the bean.
                    themeFilterRes.setFilterIds(ResourceUtils.toIntArray(filterIdList));
                }
            }

            themeFilterResList.add(themeFilterRes);
        }

        return themeFilterResList;
    }

    @NonNull
    public static List<FilterBean> toFilterBeanList(ArrayList<FilterRes> filterResList) {
        ArrayList<FilterBean> filterBeanList = new ArrayList<>();

        if (filterResList != null) {
            for (FilterRes filterRes : filterResList) {
                if (filterRes == null) {
                    continue;
                }

                FilterBean filterBean = new FilterBean();
                // The bean is added first and filled afterwards; the list holds the same
                // reference, so the later setters still show up in it.
                filterBeanList.add(filterBean);
                filterBean.setId(Integer.toString(filterRes.getId()));
                filterBean.setStatId(Integer.toString(filterRes.getTjId()));
                filterBean.setStatShareId(Integer.toString(filterRes.getStatShareId()));
                filterBean.setTitle(filterRes.getName());
                filterBean.setDownloadUrl(filterRes.getDownloadUrl());
                filterBean.setUnlockTitle(filterRes.getUnlockTitle());
                filterBean.setUnlockUrl(filterRes.getUnlockUrl());
                filterBean.setUnlockStr(filterRes.getUnlockStr());
                filterBean.setUnlockImg(filterRes.getUnlockImg());
                filterBean.setShareTitle(filterRes.getShareTitle());
                filterBean.setShareUrl(filterRes.getShareUrl());
                filterBean.setShareStr(filterRes.getShareStr());
                filterBean.setShareImg(filterRes.getShareImg());
                filterBean.setUnlock(filterRes.getUnlock());
                filterBean.setVignette(filterRes.hasVignette());
                filterBean.setSkipFace(filterRes.isSkipFace());
                filterBean.setWatermark(filterRes.isWatermark());

                Object watermarkPic = filterRes.getWatermarkPic();
                filterBean.setWatermarkPic((watermarkPic instanceof String) ? (String) watermarkPic : "");

                filterBean.setCamera(filterRes.isCamera());
                filterBean.setResType(filterRes.getFilterResType());
                filterBean.setAlpha(filterRes.getAlpha());

                Object cover = filterRes.getListThumb();
                filterBean.setCover((cover instanceof String) ? (String) cover : "");
                Object thumb = filterRes.getThumb();
                filterBean.setThumb((thumb instanceof String) ? (String) thumb : "");

                // When the resource has no filter data, the bean's res list is left unset rather
                // than set to an empty list.
                if (filterRes.getFilterData() != null) {
                    List<FilterBean.Res> resList = new ArrayList<>();
                    filterBean.setRes(resList);
                    for (IFilterData filterData : filterRes.getFilterData()) {
                        if (filterData == null) {
                            continue;
                        }

                        FilterBean.Res res = new FilterBean.Res();
                        Object data = filterData.getRes();
                        // getRes returns an Object, so non-String resources, such as already
                        // loaded images, are stored as "".
                        res.setImg((data instanceof String) ? (String) data : "");
                        res.setParams(filterData.getParams());
                        res.setSkipFace(filterData.isSkipFace());

                        resList.add(res);
                    }
                }
            }
        }

        return filterBeanList;
    }

    @NonNull
    public static ArrayList<FilterRes> toFilterResList(ListBean<FilterBean> filterBeanListBean, int resType) {
        ArrayList<FilterRes> resList = new ArrayList<>();
        if (filterBeanListBean == null
                || filterBeanListBean.getList() == null
                || filterBeanListBean.getList().isEmpty()) {
            return resList;
        }

        for (FilterBean filterBean : filterBeanListBean.getList()) {
            if (filterBean == null) {
                continue;
            }

            // filterBean is non-null here, so toFilterRes never adds a null to the result.
            resList.add(toFilterRes(filterBean, resType));
        }

        return resList;
    }

    @Nullable
    public static FilterRes toFilterRes(FilterBean filterBean, int type) {
        if (filterBean == null) {
            return null;
        }

        FilterRes res = new FilterRes();
        res.setType(type);
        res.setId(ResourceUtils.parseIntOr(filterBean.getId(), ResourceUtils.randomId()));
        res.setTjId(ResourceUtils.parseInt(filterBean.getStatId()));
        res.setStatShareId(ResourceUtils.parseInt(filterBean.getStatShareId()));
        res.setName(filterBean.getTitle());
        res.setDownloadUrl(filterBean.getDownloadUrl());
        res.setUnlockTitle(filterBean.getUnlockTitle());
        res.setUnlockUrl(filterBean.getUnlockUrl());
        res.setUnlockStr(filterBean.getUnlockStr());
        res.setUnlockImg(filterBean.getUnlockImg());
        res.setShareTitle(filterBean.getShareTitle());
        res.setShareUrl(filterBean.getShareUrl());
        res.setShareStr(filterBean.getShareStr());
        res.setShareImg(filterBean.getShareImg());
        res.setUnlock(filterBean.getUnlock());

        res.setListThumb(filterBean.getCover());
        res.setThumb(filterBean.getThumb());

        res.setVignette(filterBean.isVignette());
        res.setSkipFace(filterBean.isSkipFace());
        res.setWatermark(filterBean.isWatermark());
        res.setWatermarkPic(filterBean.getWatermarkPic());
        res.setCamera(filterBean.isCamera());
        res.setFilterResType(filterBean.getResType());
        res.setAlpha(filterBean.getAlpha());

        if (filterBean.getRes() != null) {
            FilterRes.FilterData[] datas;

            // The array is sized to the full res list, and null entries leave null slots at the
            // same index. Example: res [a, null, b] gives datas [A, null, B].
            datas = new FilterRes.FilterData[filterBean.getRes().size()];
            for (int j = 0; j < filterBean.getRes().size(); j++) {
                FilterBean.Res filterDataBean = filterBean.getRes().get(j);
                if (filterDataBean == null) {
                    continue;
                }

                FilterRes.FilterData filterData = new FilterRes.FilterData();
                filterData.setIsSkipFace(filterDataBean.isSkipFace());
                filterData.setRes(filterDataBean.getImg());
                filterData.setParams(filterDataBean.getParams());
                datas[j] = filterData;
            }

            res.setFilterDatas(datas);
        }

        return res;
    }

    @Nullable
    protected static List<ThemeBean.Tag> toThemeBeanTags(List<AbsThemeRes.Tag> tags) {
        if (tags == null || tags.size() == 0) {
            return null;
        }

        List<ThemeBean.Tag> tagList = new ArrayList<>();
        for (AbsThemeRes.Tag tag : tags) {
            if (tag == null) {
                continue;
            }

            ThemeBean.Tag tagTemp = new ThemeBean.Tag();
            tagTemp.setId(Integer.toString(tag.getId()));
            tagTemp.setContent(tag.getContent());
            tagList.add(tagTemp);
        }

        return tagList;
    }

    @Nullable
    protected static ThemeBean.GoodsInfo toThemeBeanGoodsInfo(AbsThemeRes.GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return null;
        }

        ThemeBean.GoodsInfo goodsInfoBean = new ThemeBean.GoodsInfo();
        goodsInfoBean.setId(Integer.toString(goodsInfo.getGoodsId()));
        goodsInfoBean.setPrice(Float.toString(goodsInfo.getPrice()));
        goodsInfoBean.setTitle(goodsInfo.getTitle());
        goodsInfoBean.setCoverImgUrl(goodsInfo.getCoverImgUrl());
        goodsInfoBean.setDescription(goodsInfo.getDescription());
        goodsInfoBean.setShowPrice(goodsInfo.getShowPrice());
        goodsInfoBean.setFreeTime(Long.toString(goodsInfo.getFreeTimeSEC()));
        return goodsInfoBean;
    }
}
