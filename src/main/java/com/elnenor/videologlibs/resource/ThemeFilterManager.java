/*
 * Builds and keeps the theme filter list on top of BaseResourceCache. A bundled asset JSON
 * supplies a built-in list, and fetched or cached ResourceResponse objects are turned into
 * ThemeFilterRes lists, which saveToCache writes back as JSON. mergeFilterResources is the main
 * read path: it prefers the forced-load list when it has entries, drops expired items from the
 * immediate list, and regroups entries by the stored order ids. addFilter, updateFilterAsync,
 * syncFilterState and updateFilter patch single entries by id in the cached or raw lists, while
 * order ids live in their own file in the filter folder.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.elnenor.resourcelibs.ResourceLoader;
import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanLocal;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.request.BaseRequest;
import com.elnenor.videologlibs.resource.request.ThemeTemplateApi;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeFilterManager extends BaseResourceCache<ThemeFilterRes, Object> {
    private static ThemeFilterManager instance;

    public static ThemeFilterManager getInstance() {
        // Created on the first call only; every later call returns the same object, so all callers
        // share its cached lists.
        if (instance == null) {
            instance = new ThemeFilterManager();
        }
        return instance;
    }

    public ArrayList<ThemeFilterRes> newFilterList() {
        return new ArrayList<>();
    }

    /**
     * A null list counts as 0, which sizeOf relies on when there is no result.
     */
    public int countFilters(ArrayList<ThemeFilterRes> list) {
        return list != null ? list.size() : 0;
    }

    @Override
    protected int getLocalVersion() {
        // buildResult accepts a fetched response only when its versionCode equals this value; any
        // other value makes buildResult return null.
        return 1;
    }

    @Override
    protected int getOrderVersion() {
        return 1;
    }

    /**
     * saveToCache stamps this value into every response it writes, and reloadResult checks it, so
     * a cache file written under another value loads as an empty list.
     */
    protected int getCacheVersion() {
        return 1;
    }

    @Override
    public int sizeOf(Object result) {
        // Unchecked cast: the result is expected to be the ArrayList produced by the build
        // methods.
        return countFilters((ArrayList<ThemeFilterRes>) result);
    }

    @Override
    protected String getBackgroundFilePath(Context context) {
        // The list, cloud cache and order files all sit in the filter folder;
        // withTrailingSeparator keeps each file name from fusing with the folder path.
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder())
                + "theme_filter.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder())
                + "theme_cloud_cache.data";
    }

    @Override
    protected ArrayList<ThemeFilterRes> fetchResult(Context context, ResourceRequest request) {
        // Returned unchanged when the config, its local data or a usable asset is missing, so
        // callers get an empty list rather than null.
        ArrayList<ThemeFilterRes> result = newFilterList();
        IResourceConfig config = VlogGlobalConfig.getResourceConfig();
        if (config == null) {
            return result;
        }
        HashMap<String, Pair<String, String>> config_data = config.getResourceLocalData();
        if (config_data == null) {
            return result;
        }
        // HashMap keys are unique, so at most one entry can match "filter"; the loop only has to
        // find it.
        for (Map.Entry<String, Pair<String, String>> item : config_data.entrySet()) {
            if (item == null || !item.getKey().equals("filter")) {
                continue;
            }
            Pair<String, String> value = item.getValue();
            // The first string must be a non-empty asset path to read from; the second must be
            // non-empty because it is handed to the mapper with the list.
            if (value == null || TextUtils.isEmpty(value.first)
                    || TextUtils.isEmpty(value.second)
                    || !ResourceUtils.isAssetPath(value.first)) {
                continue;
            }
            String json = ResourceUtils.readAssetText(context, value.first);
            if (json == null) {
                continue;
            }
            Type type = new TypeToken<List<ThemeBeanLocal>>() {
            }.getType();
            List<ThemeBeanLocal> theme_bean_local_list = BaseRequest.parseJson(json, type);
            // An empty or unparsable asset falls through to the empty result; a non-empty list is
            // mapped with the value 1 and the asset's second string.
            if (theme_bean_local_list != null && theme_bean_local_list.size() > 0) {
                return ThemeTemplateApi.toThemeFilterResList(theme_bean_local_list, 1, value.second);
            }
        }
        return result;
    }

    @Override
    protected ArrayList<ThemeFilterRes> reloadResult(Context context, ResourceRequest request, Object data) {
        ResourceResponse<ListBean<ThemeBeanLocal>> response = null;
        // Any data that is not a ResourceResponse, including null, leaves response null and gives
        // an empty list.
        if (data instanceof ResourceResponse) {
            response = (ResourceResponse<ListBean<ThemeBeanLocal>>) data;
        }
        // Only a cache written with the current cache version is reused; for example, a file
        // stamped 1 is read while getCacheVersion returns 1.
        if (response != null && response.getVersionCode() == getCacheVersion()) {
            return ThemeTemplateApi.fromThemeBeanList(response.getData(), 2);
        }
        return newFilterList();
    }

    @Override
    protected ArrayList<ThemeFilterRes> buildResult(Context context, ResourceRequest request, Object data) {
        ResourceResponse<ListBean<ThemeBeanLocal>> response = null;
        if (data instanceof ResourceResponse) {
            response = (ResourceResponse<ListBean<ThemeBeanLocal>>) data;
        }
        // Unlike reloadResult, a rejected response gives null here, not an empty list.
        if (BaseRequest.isSuccess(response) && response.getVersionCode() == getLocalVersion()) {
            return ThemeTemplateApi.fromThemeBeanList(response.getData(), 4);
        }
        return null;
    }

    protected void mergeFilterLists(ArrayList<ThemeFilterRes> local, ArrayList<ThemeFilterRes> bg) {

    }

    @Override
    protected void onResultChanged(Object cached, Object result) {
        mergeFilterLists((ArrayList<ThemeFilterRes>) cached, (ArrayList<ThemeFilterRes>) result);
    }

    @Override
    protected void onLoaded(Context context, ResourceRequest request, boolean immediate, Object result) {
        onLoaded(context, request, immediate, (ArrayList<ThemeFilterRes>) result);
    }

    /**
     * Typed overload reached from the Object version above. Overriding it gives access to the list
     * without a cast before it goes on to the base implementation.
     */
    protected void onLoaded(Context context, ResourceRequest request, boolean immediate, ArrayList<ThemeFilterRes> result) {
        super.onLoaded(context, request, immediate, result);
    }

    @Override
    protected void persistResult(Context context, Object result) {
        saveToCache(context, (ArrayList<ThemeFilterRes>) result);
    }

    protected void saveToCache(Context context, ArrayList<ThemeFilterRes> result) {
        // Wraps the list in the same ResourceResponse<ListBean<ThemeBeanLocal>> shape that
        // reloadResult reads back, converting each entry to a ThemeBeanLocal bean.
        ResourceResponse<ListBean<ThemeBeanLocal>> response = new ResourceResponse<>();
        ListBean<ThemeBeanLocal> listBean = new ListBean<>();
        listBean.setList(ThemeTemplateApi.toThemeBeanLocalList(result));
        response.setData(listBean);
        // The cache time comes from getCurrentTime and the version from getCacheVersion, which is
        // the value reloadResult later compares against.
        response.setCacheTime(getCurrentTime());
        response.setVersionCode(getCacheVersion());
        String savedata = BaseRequest.toJson(response);
        saveToFile(context, savedata);
    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest request) {
        IResourceConfig config = VlogGlobalConfig.getResourceConfig();
        // Without a resource config there is nothing to fetch, so null is returned.
        if (config == null) {
            return null;
        }
        return ThemeTemplateApi.fetchTemplateListSync(context, config);
    }

    @Override
    protected Object readCache(Context context, ResourceRequest request) {
        Object cache = super.readCache(context, request);
        // Only a byte array from the base is parsed, as a response of ThemeBeanNetwork entries;
        // anything else, including null, gives null.
        if (cache instanceof byte[]) {
            Type type = new TypeToken<ResourceResponse<ListBean<ThemeBeanNetwork>>>() {
            }.getType();
            return BaseRequest.parseBytes((byte[]) cache, type);
        }
        return null;
    }

    @Override
    protected Object readRaw(Context context, ResourceRequest request) {
        Object obj = super.readRaw(context, request);
        // Raw bytes are parsed as ThemeBeanLocal entries, the shape saveToCache writes; any input
        // that is not a byte array gives null.
        if (obj instanceof byte[]) {
            Type type = new TypeToken<ResourceResponse<ListBean<ThemeBeanLocal>>>() {
            }.getType();
            return BaseRequest.parseBytes((byte[]) obj, type);
        }
        return null;
    }

    @Override
    protected String getOrderFilePath(Context context) {
        // Order ids are kept in their own file beside the list files.
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder())
                + "theme_filter_order.data";
    }

    @NonNull
    public ArrayList<ThemeFilterRes> mergeFilterResources(Context context) {
        ArrayList<ThemeFilterRes> result = new ArrayList<>();
        // loadForced decides which branch runs, and loadNow supplies the entries that are
        // regrouped by order in either branch.
        ArrayList<ThemeFilterRes> loadNow = (ArrayList<ThemeFilterRes>) loadNow(context, null);
        ArrayList<ThemeFilterRes> loadForced = (ArrayList<ThemeFilterRes>) loadForced(context, null);
        if (loadForced == null || loadForced.isEmpty()) {
            //如果服务器还没有返回，只能用缓存数据处理
            ArrayList<ThemeFilterRes> cacheLoadNow = (ArrayList<ThemeFilterRes>) loadWithCache(context, null);
            ArrayList<Integer> orderIds = getOrderIds();
            ArrayList<ThemeFilterRes> gatherByIds = ResourceUtils.gatherByIds(loadNow, cacheLoadNow, orderIds);
            result.addAll(gatherByIds);
            return result;
        }
        //处理过期数据
        ArrayList<Integer> loadNowIds = ResourceUtils.extractIds(loadNow);
        ArrayList<Integer> loadForcedIds = ResourceUtils.extractIds(loadForced);
        ResourceUtils.subtractIds(loadForcedIds,loadNowIds);
        ArrayList<Integer> expiredIds = loadNowIds;
        if (!expiredIds.isEmpty()) {
            ResourceUtils.removeByIds(loadNow, expiredIds);
        }
        // The forced list forms the front of the result; entries kept by the regrouping below are
        // appended after it.
        result.addAll(loadForced);

        //强制后处理排序
        ArrayList<Integer> orderIds = getOrderIds();
        // Ids of forced entries in the Local group are collected, reduced by subtractIds against
        // the order ids, and appended to the order ids, so those entries take part in the
        // regrouping below.
        if (orderIds != null) {
            ArrayList<Integer> forceIds = new ArrayList<>();
            for (ThemeFilterRes res : loadForced) {
                if(res == null){
                    continue;
                }
                // Only Local-group entries are added to the order; entries of other groups are
                // skipped.
                if(res.getGroup() != ConfigKey.Page.Group.Local.getValue()){
                    continue;
                }
                int id = res.getId();
                forceIds.add(id);
            }
            if(!forceIds.isEmpty()){
                ResourceUtils.subtractIds(forceIds,orderIds);
                orderIds.addAll(forceIds);
            }
        }
        //按排序的顺序重新排列
        ArrayList<ThemeFilterRes> cacheLoadNow = (ArrayList<ThemeFilterRes>) loadWithCache(context, null);
        ArrayList<ThemeFilterRes> filterList = ResourceUtils.gatherByIds(loadNow, cacheLoadNow, orderIds);
        // With nothing to regroup, the forced list alone is the answer.
        if (filterList == null || filterList.isEmpty()) {
            return result;
        }
        Iterator<ThemeFilterRes> iterator = filterList.iterator();
        while (iterator.hasNext()){
            ThemeFilterRes filterRes = iterator.next();
            if(filterRes == null){
                continue;
            }
            // Example: result holds forced entry id 5. If filterList's id 5 has non-empty
            // filterIds, the forced copy is removed and the filterList copy is appended at the
            // end. If its filterIds are null or empty, the filterList copy is dropped and the
            // forced copy stays. A filterList entry whose id is not in result is always dropped.
            int index = ResourceUtils.indexOfId(result, filterRes.getId());
            if (index >= 0) {
                //如果两边都有，则优先本地的数据filterIds，解锁那些信息
                if (filterRes.getFilterIds() != null && filterRes.getFilterIds().length > 0) {
                    ResourceUtils.removeAt(result,index);
                } else {
                    //过滤掉没有滤镜数据的元素
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        // Final order: the remaining forced entries first, then the kept filterList entries in
        // their gathered order.
        result.addAll(filterList);
        return result;
    }


    @Override
    public void updateOrder(ArrayList<Integer> userOrderList) {
        Context ctx = VlogGlobalConfig.getContext();
        // Ids from disk are appended after the caller's ids, so the caller's own list is changed.
        ArrayList<Integer> diskCache = readOrderIds(ctx);
        if (userOrderList != null) {
            userOrderList.addAll(diskCache);
        }
        ArrayList<ThemeFilterRes> loadNow = (ArrayList<ThemeFilterRes>) loadNow(ctx, null);
        ArrayList<ThemeFilterRes> loadCache = (ArrayList<ThemeFilterRes>) loadWithCache(ctx, null);
        // The merged order is saved only when mergeIds returns true. A null userOrderList skips
        // the append and is passed to mergeIds as it is.
        if (ResourceUtils.mergeIds(loadNow, loadCache, userOrderList)) {
            saveOrderIds(ctx, userOrderList);
        }
    }

    public void addFilter(ThemeFilterRes resource) {
        if (resource == null) {
            return;
        }
        Context ctx = VlogGlobalConfig.getContext();
        // The id goes into the order file before the cache list is touched, so it is recorded even
        // when no cache list exists.
        addOrderId(ctx, resource.getId());
        resource.setType(2);
        ArrayList<ThemeFilterRes> loadCache = (ArrayList<ThemeFilterRes>) ThemeFilterManager.getInstance().loadWithCache(ctx, null);
        if (loadCache != null) {
            ResourceUtils.removeById(loadCache, resource.getId());
            // The previous entry with this id is removed first, then the new one is put at index
            // 0, so the newest entry sits at the front; the whole list is then rewritten through
            // saveToCache.
            loadCache.add(0, resource);
            ThemeFilterManager.getInstance().saveToCache(ctx, loadCache);
        }
    }

    public void updateFilterAsync(ThemeFilterRes resource, boolean isUse) {
        if (resource == null) {
            return;
        }
        // The lookup and the save run inside the task passed to ResourceLoader.execute, not in the
        // calling method.
        ResourceLoader.execute(() -> {
            Context ctx = VlogGlobalConfig.getContext();
            ArrayList<ThemeFilterRes> loadCache = (ArrayList<ThemeFilterRes>) getInstance().loadWithCache(ctx, null);
            ThemeFilterRes cacheRes = ResourceUtils.findById(loadCache, resource.getId());
            if (cacheRes != null) {
                // Filter ids are copied through copyArray, while the thumb, share and unlock
                // fields are set straight from the given resource; the whole cache list is then
                // saved.
                cacheRes.setFilterIds(ResourceUtils.copyArray(resource.getFilterIds()));
                cacheRes.setThumb(resource.getThumb());
                cacheRes.setShareImg(resource.getShareImg());
                cacheRes.setShareStr(resource.getShareStr());
                cacheRes.setShareUrl(resource.getShareUrl());
                cacheRes.setShareTitle(resource.getShareTitle());
                cacheRes.setUnlockStr(resource.getUnlockStr());
                cacheRes.setUnlock(resource.getUnlock());
                cacheRes.setUnlockImg(resource.getUnlockImg());
                cacheRes.setUnlockUrl(resource.getUnlockUrl());
                cacheRes.setUnlockTitle(resource.getUnlockTitle());
                getInstance().saveToCache(ctx, loadCache);
            } else if (isUse) {
                addFilter(resource);
            }
        });
    }

    public void addFilterAsync(ThemeFilterRes resource) {
        if (resource == null) {
            return;
        }
        ResourceLoader.execute(() -> {
            addFilter(resource);
        });
    }

    /**
     * 同步解锁状态的时候，调用这个函数，更好地一致性处理
     */
    public void syncFilterState(Context context, ArrayList<ThemeFilterRes> newlist){
        if(newlist == null || newlist.isEmpty()){
            return;
        }
        // rawList is updated in place by id. cacheList is a new list built from the cached
        // collection, so the removals below leave the cache itself untouched.
        ArrayList<ThemeFilterRes> rawList = (ArrayList<ThemeFilterRes>) loadFromRaw(context, null);
        Object cached = loadWithCache(context, null);
        ArrayList<ThemeFilterRes>  cacheList = cached != null ? new ArrayList<>((Collection<ThemeFilterRes>) cached) : newFilterList();

        Iterator<ThemeFilterRes> iterator = newlist.iterator();
        while (iterator.hasNext()){
            ThemeFilterRes res = iterator.next();
            ResourceUtils.replaceById(rawList, res);

            // Removing the match means each cached entry is used once: if newlist holds two
            // entries with id 7, only the first gets the cached filterIds and unlock value.
            ThemeFilterRes remove = ResourceUtils.removeById(cacheList, res.getId());
            if(remove != null){
                //同步列表中的跟后台无数据的滤镜代码和图片数据给普通状态的更新
                res.setFilterIds(remove.getFilterIds());
                res.setUnlock(remove.getUnlock());
            }
        }
    }

    public void updateFilter(Context context, ThemeFilterRes res) {
        if(res == null){
            return;
        }
        ArrayList<ThemeFilterRes> rawList = (ArrayList<ThemeFilterRes>) loadFromRaw(context, null);
        ArrayList<ThemeFilterRes> cacheList = (ArrayList<ThemeFilterRes>) loadWithCache(context, null);
        // Same merge as syncFilterState for a single entry, but findById leaves the cache list
        // unchanged.
        ResourceUtils.replaceById(rawList, res);
        ThemeFilterRes themeFilterRes = ResourceUtils.findById(cacheList, res.getId());
        if(themeFilterRes != null){
            //同步列表中的跟后台无数据的滤镜代码和图片数据给普通状态的更新
            res.setFilterIds(themeFilterRes.getFilterIds());
            res.setUnlock(themeFilterRes.getUnlock());
        }
    }
}
