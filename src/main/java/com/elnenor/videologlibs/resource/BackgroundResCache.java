/*
 * Supplies background resources to the base cache loader and combines its results into one list
 * for display. The overridden hooks read bundled JSON from the assets named in the resource
 * config, fetch the list from the server, and parse the stored cloud-cache and saved-list bytes
 * into responses. They also turn those responses into BackgroundRes lists and write lists back to
 * disk as versioned JSON. loadAll joins the results of loadNow, loadForced and loadWithCache,
 * dropping entries whose files are gone and server entries that the bundled list already holds.
 * Order ids live in a separate file and are rebuilt by updateOrder from the stored order and the
 * current lists.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.bean.BackgroundBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.request.BackgroundRequest;
import com.elnenor.videologlibs.resource.request.BaseRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackgroundResCache extends BaseResourceCache {

    private static BackgroundResCache instance;

    /**
     * The constructor is private, so this lazily created instance is the only one in use.
     */
    public static BackgroundResCache getInstance() {
        if (instance == null) {
            instance = new BackgroundResCache();
        }
        return instance;
    }

    private BackgroundResCache() {
    }

    @Override
    protected int getLocalVersion() {
        // A server response must carry this version for buildResult to accept it; the base
        // writeCache also stamps it on every cloud response it saves.
        return 1;
    }

    @Override
    protected int getOrderVersion() {
        // saveOrderIds stamps this version on the order file, and readOrderIds ignores a file that
        // carries any other value.
        return 2;
    }

    protected int getDataVersion() {
        // saveBackgrounds writes this version and reloadResult requires it, so a saved list with
        // another version loads as an empty list.
        return 1;
    }

    @Override
    public int sizeOf(Object object) {
        // The loader's results are BackgroundRes lists; a null result counts as size 0.
        return size((ArrayList<BackgroundRes>) object);
    }

    /**
     * 合并内置、网络与缓存资源
     *
     * @param context 上下文
     * @return 资源列表
     */
    @NonNull
    public ArrayList<BackgroundRes> loadAll(Context context) {
        // Bundled items go in first, so they keep their positions and the other sources are
        // matched against them.
        ArrayList<BackgroundRes> list = createEmptyList();
        // loadForced, loadNow and loadWithCache return the shared memoized lists, so the removals
        // below also change what later calls receive.
        ArrayList<BackgroundRes> net = (ArrayList<BackgroundRes>) loadForced(context, null);
        ArrayList netIds = ResourceUtils.extractIds(net);
        ArrayList<BackgroundRes> builtin = (ArrayList<BackgroundRes>) loadNow(context, null);
        if (builtin != null && !builtin.isEmpty()) {
            list.addAll(builtin);
            // 去掉网络列表中与内置资源重复的项
            netIds.retainAll(ResourceUtils.extractIds(builtin));
            if (!netIds.isEmpty()) {
                // Example: server ids [5,6,7] and bundled ids [6,9] leave netIds as [6], so id 6
                // is dropped from the server list and appears only as the bundled item.
                ResourceUtils.removeByIds(net, netIds);
            }
        }
        // Drops entries whose resource is null or a non-asset path with no file, and deletes their
        // save folders.
        removeInvalid(net);
        ArrayList<BackgroundRes> cached = (ArrayList<BackgroundRes>) loadWithCache(context, null);
        removeInvalid(cached);
        if (list.isEmpty()) {
            // With no bundled items, the result is built from the server and saved lists using the
            // stored order; the first getOrderIds call may load and save that order.
            list.addAll(ResourceUtils.gatherByIds(net, cached, getOrderIds()));
        } else {
            // idEquals is false, so only items whose id is already in the bundled list are
            // replaced or removed; server and saved items with new ids are not added.
            mergeList(list, net, false);
            mergeList(list, cached, false);
        }
        return list;
    }

    @Override
    protected Object readCache(Context cx, ResourceRequest request) {
        final Object rlt = super.readCache(cx, request);
        // The base returns raw bytes from the cloud cache file; anything other than bytes,
        // including a failed read, gives null.
        if (rlt instanceof byte[]) {
            return BaseRequest.parseBytes((byte[]) rlt, new TypeToken<ResourceResponse<ListBean<BackgroundBean>>>() {
            }.getType());
        }
        return null;
    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest request) {
        IResourceConfig resourceConfig = VlogGlobalConfig.getResourceConfig();
        // Without a resource config no server request is made and null is returned.
        if (resourceConfig == null) return null;

        return BackgroundRequest.fetchBackgroundList(context, resourceConfig);
    }

    @Override
    protected Object readRaw(Context cx, ResourceRequest request) {
        final Object rlt = super.readRaw(cx, request);
        if (rlt instanceof byte[]) {
            return BaseRequest.parseBytes((byte[]) rlt, new TypeToken<ResourceResponse<ListBean<BackgroundBean>>>() {
            }.getType());
        }

        return null;
    }

    public ArrayList<BackgroundRes> createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    protected void persistResult(Context context, Object object) {
        saveBackgrounds(context, (ArrayList<BackgroundRes>) object);
    }

    @Override
    protected ArrayList<BackgroundRes> fetchResult(Context context, ResourceRequest request) {
        ArrayList<BackgroundRes> backgroundResArrayList = createEmptyList();

        IResourceConfig resourceConfig = VlogGlobalConfig.getResourceConfig();
        if (resourceConfig == null) return backgroundResArrayList;

        // Only the entry under the key "background" is used; its pair needs a non-empty asset path
        // in first and a non-empty value in second, which is passed to toBackgroundResWithUrl.
        HashMap<String, Pair<String, String>> local = resourceConfig.getResourceLocalData();
        if (local == null) return backgroundResArrayList;

        for (Map.Entry<String, Pair<String, String>> entry : local.entrySet()) {
            if (entry == null) continue;
            String key = entry.getKey();
            if (!key.equals("background")) continue;
            Pair<String, String> value = entry.getValue();
            if (value == null || TextUtils.isEmpty(value.first) || TextUtils.isEmpty(value.second))
                continue;
            // Paths that are not asset paths are skipped rather than read from disk.
            if (!ResourceUtils.isAssetPath(value.first)) continue;
            final String json = ResourceUtils.readAssetText(context, value.first);
            if (json == null) continue;
            List<BackgroundBean> beans = BaseRequest.parseJson(json, new TypeToken<List<BackgroundBean>>() {
            }.getType());
            // The first entry that yields a non-empty bean list is converted and returned; if none
            // does, the empty list is returned.
            if (beans != null && beans.size() > 0)
                return BackgroundRequest.toBackgroundResWithUrl(beans, 1, value.second);
        }

        return backgroundResArrayList;
    }

    @Override
    protected void onResultChanged(Object oldObj, Object newObj) {
        // Forwards to onMergeLists, which does nothing in this class.
        onMergeLists((ArrayList<BackgroundRes>) oldObj, (ArrayList<BackgroundRes>) newObj);
    }


    public int size(ArrayList<BackgroundRes> list) {
        return list != null ? list.size() : 0;
    }

    /**
     * 移除无效资源
     *
     * @param list 资源列表
     * @return result
     */
    public static ArrayList<BackgroundRes> removeInvalid(ArrayList<BackgroundRes> list) {
        // Changes the given list in place and returns it; a null list is returned as it is.
        if (list == null) return list;
        Iterator<BackgroundRes> iterator = list.iterator();
        while (iterator.hasNext()) {
            BackgroundRes next = iterator.next();
            // Null entries are left in the list, not removed.
            if (next == null) continue;
            final Object res = next.getRes();
            boolean invalid;
            if (res == null) {
                invalid = true;
            } else if (res instanceof String) {
                // A String resource stays only if it is an asset path or an existing file;
                // resources of any other type always stay.
                invalid = !ResourceUtils.isAssetPath((String) res) && !new File((String) res).exists();
            } else {
                invalid = false;
            }
            // 资源文件不存在
            if (invalid) {
                //noinspection ResultOfMethodCallIgnored
                FileUtils2.deleteFolder(next.GetResSaveFolderPath());
                iterator.remove();
            }
        }

        return list;
    }


    private static void mergeList(ArrayList<BackgroundRes> oldList, ArrayList<BackgroundRes> newList, boolean idEquals) {
        if (oldList == null || newList == null) return;
        if (oldList.isEmpty() || newList.isEmpty()) return;
        for (BackgroundRes nwRes : newList) {
            if (nwRes == null) continue;
            // The pair's first value is used as the index in oldList and its second as the
            // matching item; a missing item or a negative index means no match.
            Pair<Integer, BackgroundRes> p = ResourceUtils.findWithIndex(oldList, nwRes.getId());
            BackgroundRes oldRes = p.second;
            Integer index = p.first;
            if (oldRes == null || index < 0) {
                // Unmatched new items are appended only when idEquals is true, and loadAll always
                // passes false.
                if (idEquals) {
                    oldList.add(nwRes);
                }
                continue;
            }

            // When the old item's URL file name equals the new item's saved file name, the new
            // item takes the old one's place at the same index.
            if (oldRes.getDownloadUrlFileName().equals(nwRes.getDownloadResFileName())) {
                oldList.set(index, nwRes);
            } else if (!ResourceUtils.isAssetPath(oldRes.getDownloadUrl())
                    && TextUtils.isEmpty(oldRes.getDownloadUrl())) {
                // intValue makes this a removal by position; passing the Integer itself would call
                // remove(Object) instead.
                oldList.remove(index.intValue());
            }
        }

    }

    /**
     * Does nothing here; onResultChanged is its only caller.
     */
    protected void onMergeLists(ArrayList<BackgroundRes> oldList, ArrayList<BackgroundRes> newList) {

    }

    protected void saveBackgrounds(Context context, ArrayList<BackgroundRes> list) {
        // Wraps the list in the same response shape that readRaw parses, stamped with the current
        // time and data version, and writes it to background.data; empty JSON writes nothing.
        ResourceResponse<ListBean<BackgroundBean>> rsp = new ResourceResponse<>();
        ListBean<BackgroundBean> listBean = new ListBean<>();
        listBean.setList(BackgroundRequest.toBackgroundBeans(list));
        rsp.setData(listBean);
        rsp.setCacheTime(getCurrentTime());
        rsp.setVersionCode(getDataVersion());
        final String json = BaseRequest.toJson(rsp);

        saveToFile(context, json);
    }

    @Override
    protected String getBackgroundFilePath(Context context) {
        // getBackgroundFilePath, getOrderFilePath and getCloudCachePath name three files in the
        // same background folder.
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getBackgroundFolder())
                + "background.data";
    }

    @Override
    protected ArrayList<BackgroundRes> reloadResult(Context context, ResourceRequest request, Object object) {
        if (object instanceof ResourceResponse) {
            ResourceResponse<ListBean<BackgroundBean>> rsp = (ResourceResponse<ListBean<BackgroundBean>>) object;
            // Only a saved list with the current data version is used; any other response or
            // version gives an empty list, not null.
            if (rsp.getVersionCode() == getDataVersion()) {
                return BackgroundRequest.toBackgroundRes(rsp.getData(), 2);
            }
        }
        return createEmptyList();
    }

    @Override
    protected ArrayList<BackgroundRes> buildResult(Context context, ResourceRequest request, Object object) {
        ResourceResponse<ListBean<BackgroundBean>> rsp = null;
        if (object instanceof ResourceResponse) rsp = (ResourceResponse<ListBean<BackgroundBean>>) object;
        // On a failed response or a version mismatch this returns null, unlike reloadResult, which
        // returns an empty list.
        if (BaseRequest.isSuccess(rsp) && rsp.getVersionCode() == getLocalVersion()) {
            return BackgroundRequest.toBackgroundRes(rsp.getData(), 4);
        }
        return null;
    }

    @Override
    protected String getOrderFilePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getBackgroundFolder())
                + "order.data";
    }


    @Override
    public void updateOrder(ArrayList list) {
        final Context cx = VlogGlobalConfig.getContext();
        // The stored ids are appended after the ids already in list, so the given ids come first;
        // list itself is changed.
        ArrayList<Integer> old = readOrderIds(cx);
        if (list != null) {
            list.addAll(old);
        }

        final ArrayList<BackgroundRes> net;
        final ArrayList<BackgroundRes> local;
        net = (ArrayList<BackgroundRes>) loadNow(cx, null);
        local = (ArrayList<BackgroundRes>) loadWithCache(cx, null);
        // mergeIds works on the bundled list, the saved list and the ids; when it returns false
        // nothing is written.
        if (!ResourceUtils.mergeIds(net, local, list)) {
            return;
        }

        saveOrderIds(cx, list);
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getBackgroundFolder())
                + "cloud_cache.data";
    }
}
