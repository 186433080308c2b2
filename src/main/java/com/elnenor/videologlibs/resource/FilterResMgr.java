/*
 * Keeps a cached list of filter resources on disk and reloads it, and parses a filter folder's
 * filter.json into a FilterRes. The list is saved through persistResult and saveToCache as a JSON
 * ResourceResponse stamped with a version. It comes back through readRaw, which turns the raw
 * bytes into that response type, and through reloadResult, which builds FilterRes objects only
 * when the stamp equals getVersionCode. Callers get filters by id through loadFiltersByIds, which
 * narrows the cached list. fetchResult and fetchRaw return null, and readCache and buildResult
 * return empty lists.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.bean.FilterBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.request.BaseRequest;
import com.elnenor.videologlibs.resource.request.ThemeTemplateApi;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterResMgr extends BaseResourceCache<FilterRes, Object> {

    private static FilterResMgr instance;

    /**
     * Creates the shared instance lazily, the first time it is asked for, and returns that same
     * object afterwards.
     */
    public static FilterResMgr getInstance() {
        if (instance == null) {
            instance = new FilterResMgr();
        }
        return instance;
    }

    @Override
    public int sizeOf(Object value) {
        // The cache size of a value is the number of filters in the list, and 0 for null.
        return countItems((ArrayList<FilterRes>) value);
    }

    @Override
    protected Object readCache(Context context, ResourceRequest request) {
        // Returns an empty list rather than null.
        return createEmptyList();
    }

    @Override
    protected Object readRaw(Context context, ResourceRequest request) {
        // Only a byte[] from the base reader is parsed. The anonymous TypeToken keeps the full
        // generic type, so Gson builds ResourceResponse<ListBean<FilterBean>> instead of untyped
        // maps. Any other value, including null, yields null.
        Object obj = super.readRaw(context, request);
        if (obj instanceof byte[]) {
            return BaseRequest.parseBytes((byte[]) obj, new TypeToken<ResourceResponse<ListBean<FilterBean>>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Removes from the list, in place, each filter whose String resource path is neither an asset
     * path nor an existing file, deleting that filter's save folder first, and returns the same
     * list. Null entries, filters without filter data, and data whose resource is not a String are
     * kept. Example: a filter whose first data entry is an asset path and whose second is a
     * missing file is removed; the scan stops at the missing path.
     */
    public static ArrayList<FilterRes> removeMissingRes(ArrayList<FilterRes> arr) {
        if (arr != null) {
            Iterator<FilterRes> it = arr.iterator();
            while (it.hasNext()) {
                FilterRes res = it.next();
                boolean hasError = false;
                if (res != null && res.getFilterData() != null) {
                    for (IFilterData data : res.getFilterData()) {
                        if (data.getRes() instanceof String) {
                            String resPath = (String) data.getRes();
                            if (!ResourceUtils.isAssetPath(resPath) && !new File(resPath).exists()) {
                                hasError = true;
                                break;
                            }
                        }
                    }
                }
                if (hasError) {
                    FileUtils2.deleteFolder(res.GetResSaveFolderPath());
                    // Removing through the iterator lets the list shrink while it is being walked
                    // without a ConcurrentModificationException.
                    it.remove();
                }
            }
        }
        return arr;
    }

    public ArrayList<FilterRes> createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    protected void persistResult(Context context, Object result) {
        // A value that is not an ArrayList throws ClassCastException here.
        saveToCache(context, (ArrayList<FilterRes>) result);
    }

    @Override
    protected void onResultChanged(Object oldResult, Object newResult) {
        // Forwards to the typed overload, which does nothing here and is the hook a subclass can
        // override.
        onResultChanged((ArrayList<FilterRes>) oldResult, (ArrayList<FilterRes>) newResult);
    }

    protected void onResultChanged(ArrayList<FilterRes> oldResult, ArrayList<FilterRes> newResult) {

    }

    /**
     * The cache is stamped with the current time and getVersionCode(). reloadResult throws away a
     * cache whose version differs, so changing getVersionCode() turns older files into empty
     * results.
     */
    protected void saveToCache(Context context, ArrayList<FilterRes> result) {
        ResourceResponse<ListBean<FilterBean>> cache = new ResourceResponse<>();
        ListBean<FilterBean> listBean = new ListBean<>();
        // Converts the filters back to beans, so the file holds the shape that readRaw parses.
        listBean.setList(ThemeTemplateApi.toFilterBeanList(result));
        cache.setData(listBean);
        cache.setCacheTime(getCurrentTime());
        cache.setVersionCode(getVersionCode());
        saveToFile(context, BaseRequest.toJson(cache));
    }

    @Override
    protected ArrayList<FilterRes> fetchResult(Context context, ResourceRequest request) {
        return null;
    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest request) {
        return null;
    }

    @NonNull
    public ArrayList<FilterRes> loadFilters(Context context, int[] ids) {
        // Delegates unchanged to loadFiltersByIds.
        return loadFiltersByIds(context, ids);
    }

    @NonNull
    public ArrayList<FilterRes> loadFiltersByIds(Context context, int[] ids) {
        ArrayList<FilterRes> result = new ArrayList<>();
        // Null or empty ids return a fresh empty list before the cache is touched.
        if (ids == null || ids.length == 0) {
            return new ArrayList<>();
        }
        // The cached list is narrowed to the requested ids by ResourceUtils.selectByIds; a null
        // cached list leaves the empty result.
        ArrayList<FilterRes> cloudList = (ArrayList<FilterRes>) loadWithCache(context, null);
        if (cloudList != null) {
            result = ResourceUtils.selectByIds(cloudList, ids);
        }
        return result;
    }

    public int countItems(ArrayList<FilterRes> arr) {
        return arr != null ? arr.size() : 0;
    }

    @Override
    public void updateOrder(ArrayList<Integer> ids) {

    }

    @Override
    protected int getOrderVersion() {
        return 1;
    }

    @Override
    protected int getLocalVersion() {
        return 1;
    }

    /**
     * Must match the stamp written by saveToCache, or reloadResult drops existing cache files.
     */
    protected int getVersionCode() {
        return 1;
    }

    @Override
    protected String getOrderFilePath(Context context) {
        // All three data files sit in the filter folder. withTrailingSeparator makes sure a
        // separator comes before the file name, so a folder /a/filters becomes
        // /a/filters/filter_order.data.
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder()) + "filter_order.data";
    }

    @Override
    protected String getBackgroundFilePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder()) + "filter.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getFilterFolder()) + "res_cloud_cache.data";
    }

    @Override
    protected ArrayList<FilterRes> reloadResult(Context context, ResourceRequest request, Object obj) {
        // Accepts only a ResourceResponse whose stamp equals getVersionCode. Anything else,
        // including a stale version or null, becomes an empty list, not null.
        if (obj instanceof ResourceResponse
                && ((ResourceResponse<?>) obj).getVersionCode() == getVersionCode()) {
            ResourceResponse<ListBean<FilterBean>> resp = (ResourceResponse<ListBean<FilterBean>>) obj;
            return ThemeTemplateApi.toFilterResList(resp.getData(), 2);
        }
        return createEmptyList();
    }

    @Override
    protected ArrayList<FilterRes> buildResult(Context context, ResourceRequest request, Object obj) {
        // Returns an empty list, whatever obj holds.
        return createEmptyList();
    }

    /**
     * Fills res from filter.json inside the folder at path and returns the same res. Keys missing
     * from the JSON leave their fields unchanged. File names in the JSON are relative to the
     * folder and are joined to it: path /x/f1 with listThumb a.png gives /x/f1/a.png.
     */
    public static FilterRes parseFilterJson(@NonNull String path, FilterRes res) {
        try {
            // The separator is appended first so that each joined file name lands inside the
            // folder.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            byte[] json = CommonUtils.ReadFile(path + "filter.json");
            // A null read returns res untouched.
            if (json != null) {
                JSONObject obj = new JSONObject(new String(json));
                // Keys are applied in order. The first failing key ends parsing, and the fields
                // set before it stay set.
                try {

                    if (obj.has("id")) {
                        // An id that does not parse as an int is replaced by a random id instead
                        // of failing.
                        res.setId(ResourceUtils.parseIntOr(obj.getString("id"), ResourceUtils.randomId()));
                    }

                    if (obj.has("name")) {
                        res.setName(obj.getString("name"));
                    }

                    if (obj.has("listThumb")) {
                        // Empty names are skipped, so the field is never set to the bare folder
                        // path.
                        if (!TextUtils.isEmpty(obj.getString("listThumb"))) {
                            res.setListThumb(path + obj.getString("listThumb"));
                        }
                    }

                    if (obj.has("alpha")) {
                        res.setAlpha(ResourceUtils.parseInt(obj.getString("alpha")));
                    }

                    if (obj.has("thumb")) {
                        if (!TextUtils.isEmpty(obj.getString("thumb"))) {
                            res.m_thumb = path + obj.getString("thumb");
                        }
                    }

                    if (obj.has("detail")) {
                        res.setDesc(obj.getString("detail"));
                    }

                    if (obj.has("resType")) {
                        res.setFilterResType(ResourceUtils.parseInt(obj.getString("resType")));
                    }

                    if (obj.has("camera")) {
                        res.setCamera(obj.getBoolean("camera"));
                    }

                    if (obj.has("watermark")) {
                        res.setWatermark(obj.getBoolean("watermark"));
                    }

                    if (obj.has("watermark_pic")) {
                        if (!TextUtils.isEmpty(obj.getString("watermark_pic"))) {
                            res.setWatermarkPic(path + obj.getString("watermark_pic"));
                        }
                    }

                    if (obj.has("vignette")) {
                        res.setVignette(obj.getBoolean("vignette"));
                    }

                    if (obj.has("skipFace")) {
                        res.setSkipFace(obj.getBoolean("skipFace"));
                    }

                    if (obj.has("res")) {
                        JSONArray array = obj.getJSONArray("res");
                        if (array != null && array.length() > 0) {
                            // Allocates one FilterData slot per JSON entry. If an entry throws,
                            // the later slots stay null, because the inner catch ends the loop.
                            res.m_datas = new FilterRes.FilterData[array.length()];
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject objData = array.getJSONObject(index);
                                FilterRes.FilterData data = new FilterRes.FilterData();

                                if (objData.has("img")) {
                                    data.setRes(path + objData.get("img"));
                                }
                                // params is read only when it is a JSON array of ints; any other
                                // type leaves the params unset.
                                if (objData.has("params") && objData.get("params") instanceof JSONArray) {
                                    JSONArray param = objData.getJSONArray("params");
                                    int[] paramInt = new int[param.length()];
                                    for (int j = 0; j < paramInt.length; j++) {
                                        paramInt[j] = param.getInt(j);
                                    }
                                    data.setParams(paramInt);
                                }
                                if (objData.has("skipFace")) {
                                    data.setIsSkipFace(objData.getBoolean("skipFace"));
                                }
                                // The first entry's isSkipFace value overwrites the top-level
                                // skipFace read earlier.
                                if (index == 0) {
                                    res.setSkipFace(data.isSkipFace());
                                }
                                res.m_datas[index] = data;
                            }
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            // Errors outside the inner block, such as JSON text that does not parse, are printed,
            // and res is returned unchanged.
            e.printStackTrace();
        }
        return res;
    }


}
