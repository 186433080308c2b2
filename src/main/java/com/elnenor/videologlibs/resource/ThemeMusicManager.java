/*
 * Builds theme music lists on top of BaseResourceCache. A bundled asset JSON gives the built-in
 * list, fetched ResourceResponse objects become ThemeMusicRes lists, and cached bytes are parsed
 * back into responses. getMusicList is the main read path: it takes the forced-load list when that
 * list has entries, or else the immediate list, and filters it by the requested type. It then
 * copies per-track download data from the immediate list and from the MusicResMgr cache into the
 * chosen entries through mergeMusicRes. updateOrder combines the caller's order ids with the
 * stored ones and saves them in the music folder.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeMusicBean;
import com.elnenor.videologlibs.resource.request.BaseRequest;
import com.elnenor.videologlibs.resource.request.MusicResMapper;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeMusicManager extends BaseResourceCache<ThemeMusicRes, Object> {
    private static ThemeMusicManager instance;

    public static ThemeMusicManager getInstance() {
        // Created on the first call only; every later call returns the same object.
        if (instance == null) {
            instance = new ThemeMusicManager();
        }
        return instance;
    }

    public ArrayList<ThemeMusicRes> newMusicList() {
        return new ArrayList<>();
    }

    protected void mergeMusicLists(ArrayList<ThemeMusicRes> local, ArrayList<ThemeMusicRes> bg) {

    }

    /**
     * A null list counts as 0, which sizeOf relies on.
     */
    public int countMusic(ArrayList<ThemeMusicRes> list) {
        return list != null ? list.size() : 0;
    }

    @Override
    protected int getLocalVersion() {
        // buildResult accepts a fetched response only when its versionCode equals this value.
        return 1;
    }

    @Override
    protected int getOrderVersion() {
        return 1;
    }

    @Override
    public int sizeOf(Object result) {
        return countMusic((ArrayList<ThemeMusicRes>) result);
    }

    @Override
    protected String getBackgroundFilePath(Context context) {
        // The list, cloud cache and order files all live in the music folder;
        // withTrailingSeparator keeps each file name from fusing with the folder path.
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getMusicFolder())
                + "theme_music.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getMusicFolder())
                + "theme_cloud_cache.data";
    }

    @Override
    protected ArrayList<ThemeMusicRes> fetchResult(Context context, ResourceRequest request) {
        // Returned as it is when the config, its local data or a usable asset is missing, so
        // callers get an empty list, not null.
        ArrayList<ThemeMusicRes> result = newMusicList();
        IResourceConfig config = VlogGlobalConfig.getResourceConfig();
        if (config == null) {
            return result;
        }
        HashMap<String, Pair<String, String>> config_data = config.getResourceLocalData();
        if (config_data == null) {
            return result;
        }
        // HashMap keys are unique, so at most one entry can match "music".
        for (Map.Entry<String, Pair<String, String>> item : config_data.entrySet()) {
            if (item == null || !item.getKey().equals("music")) {
                continue;
            }
            Pair<String, String> value = item.getValue();
            if (value == null || TextUtils.isEmpty(value.first)
                    || TextUtils.isEmpty(value.second)
                    || !ResourceUtils.isAssetPath(value.first)) {
                continue;
            }
            String json = ResourceUtils.readAssetText(context, value.first);
            if (json == null) {
                continue;
            }
            Type type = new TypeToken<List<ThemeMusicBean>>() {
            }.getType();
            List<ThemeMusicBean> theme_bean_local_list = (List<ThemeMusicBean>) BaseRequest.parseJson(json, type);
            // An empty or unparsable asset falls through to the empty result; otherwise the beans
            // are mapped with the value 1 and the asset's second string.
            if (theme_bean_local_list != null && !theme_bean_local_list.isEmpty()) {
                return MusicResMapper.toThemeMusicResList(theme_bean_local_list, 1, value.second);
            }
        }
        return result;
    }

    @Override
    protected ArrayList<ThemeMusicRes> reloadResult(Context context, ResourceRequest request, Object data) {
        // Cached data is ignored here: reloading always gives an empty list.
        return newMusicList();
    }

    @Override
    protected ArrayList<ThemeMusicRes> buildResult(Context context, ResourceRequest request, Object data) {
        ResourceResponse<ListBean<ThemeMusicBean>> response = null;
        if (data instanceof ResourceResponse) {
            response = (ResourceResponse<ListBean<ThemeMusicBean>>) data;
        }
        // A rejected response, including one with a different versionCode, gives null rather than
        // an empty list.
        if (BaseRequest.isSuccess(response) && response.getVersionCode() == getLocalVersion()) {
            return MusicResMapper.toThemeMusicResListFromPage(response.getData(), 4);
        }
        return null;
    }

    @Override
    protected void onResultChanged(Object cached, Object result) {
        mergeMusicLists((ArrayList<ThemeMusicRes>) cached, (ArrayList<ThemeMusicRes>) result);
    }

    @Override
    protected void persistResult(Context context, Object result) {
        saveToCache(context, (ArrayList<ThemeMusicRes>) result);
    }

    protected void saveToCache(Context context, ArrayList<ThemeMusicRes> result) {

    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest request) {
        IResourceConfig config = VlogGlobalConfig.getResourceConfig();
        // With no resource config nothing can be fetched, so null is returned.
        if (config == null) {
            return null;
        }
        return MusicResMapper.fetchThemeMusicResponse(context, config);
    }

    @Override
    protected Object readCache(Context context, ResourceRequest request) {
        Object cache = super.readCache(context, request);
        // Only a byte array from the base is parsed, as a response of ThemeMusicBean entries;
        // anything else gives null.
        if (cache instanceof byte[]) {
            Type type = new TypeToken<ResourceResponse<ListBean<ThemeMusicBean>>>() {
            }.getType();
            return BaseRequest.parseBytes((byte[]) cache, type);
        }
        return null;
    }

    @Override
    protected String getOrderFilePath(Context context) {
        // Order ids are kept in their own file beside the list files.
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getMusicFolder())
                + "theme_music_order.data";
    }

    @NonNull
    public ArrayList<ThemeMusicRes> getMusicList(Context ctx, int type) {
        ArrayList<ThemeMusicRes> result = new ArrayList<ThemeMusicRes>();
        ArrayList<ThemeMusicRes> loadNow = (ArrayList<ThemeMusicRes>) loadNow(ctx, null);
        ArrayList<ThemeMusicRes> loadForced = (ArrayList<ThemeMusicRes>) loadForced(ctx, null);
        // type 1 takes every entry, type 2 keeps only suit entries, and any other value keeps only
        // non-suit entries.
        boolean onlyUseLocal = type == 1;
        boolean onlySuit = type == 2;
        if (loadForced == null || loadForced.isEmpty()) {
            if (onlyUseLocal) {
                //本地类型全部加入，不按分类筛选
                result.addAll(loadNow);
            } else {
                // && binds tighter than ||, so the test reads as (onlySuit and suit) or (not
                // onlySuit and not suit); for example, type 3 with a non-suit entry gives true and
                // the entry is added.
                for (ThemeMusicRes res : loadNow) {
                    if (res == null) {
                        continue;
                    }
                    //当前设置的数据显示对应的分类
                    boolean needAdd = onlySuit && res.isSuit() || !onlySuit && !res.isSuit();
                    if (!needAdd) {
                        continue;
                    }
                    result.add(res);
                }
            }
        } else {
            //处理过期数据
            ArrayList<Integer> loadForcedIds = ResourceUtils.extractIds(loadForced);
            // After subtractIds, loadNowIds is used as the expired ids, and those entries are
            // removed from loadNow before it feeds the merge below.
            ArrayList<Integer> loadNowIds = ResourceUtils.extractIds(loadNow);
            ResourceUtils.subtractIds(loadForcedIds,loadNowIds);
            ArrayList<Integer> expiredIds = loadNowIds;
            if (!expiredIds.isEmpty()) {
                ResourceUtils.removeByIds(loadNow, expiredIds);
            }
            //本地类型全部加入，不按分类筛选
            if (onlyUseLocal) {
                result.addAll(loadForced);
            } else {
                // The same type filter as above is applied to the forced list.
                for (ThemeMusicRes res : loadForced) {
                    if (res == null) {
                        continue;
                    }
                    //当前设置的数据显示对应的分类
                    boolean needAdd = onlySuit && res.isSuit() || !onlySuit && !res.isSuit();
                    if(!needAdd){
                        continue;
                    }
                    result.add(res);
                }
            }
        }
        //合并数据，以免使用中被清掉了
        if (loadNow != null && !loadNow.isEmpty()) {
            // For each loadNow entry whose id is in the result, tracks of the result entry are
            // updated from the loadNow entry's tracks; loadNow keeps all its items because
            // destroyTarget is false.
            for (ThemeMusicRes res : loadNow) {
                if (res == null) {
                    continue;
                }
                int index = ResourceUtils.indexOfId(result, res.getId());
                if (index < 0) {
                    continue;
                }
                ThemeMusicRes clone = result.get(index);
                if (clone == null) {
                    continue;
                }
                ArrayList<MusicRes> sourceList = clone.getResArr();
                ArrayList<MusicRes> targetList = res.getResArr();
                mergeMusicRes(sourceList,targetList,false);
            }
        }

        //用音乐资源缓存里的下载数据更新列表中的音乐
        ArrayList<MusicRes> merGeData = new ArrayList<>((Collection<MusicRes>) MusicResMgr.getInstance().loadWithCache(ctx, null));
        if (!merGeData.isEmpty() && !result.isEmpty()) {
            Iterator<ThemeMusicRes> resIterator = result.iterator();
            while (resIterator.hasNext()) {
                ThemeMusicRes mgrTheme = resIterator.next();
                if (mgrTheme == null) {
                    continue;
                }
                ArrayList<MusicRes> cloneList = mgrTheme.getResArr();
                mergeMusicRes(cloneList,merGeData,true);
            }
        }
        return result;
    }

    private static void mergeMusicRes(ArrayList<MusicRes> sourceList,ArrayList<MusicRes> targetList, boolean destroyTarget) {
        // A null or empty list on either side leaves everything unchanged.
        if (sourceList == null || targetList == null || sourceList.isEmpty() || targetList.isEmpty()) {
            return;
        }
        Iterator<MusicRes> mergeIterator = targetList.iterator();
        while (mergeIterator.hasNext()) {
            MusicRes resMerge = mergeIterator.next();
            if (resMerge == null) {
                continue;
            }
            // The lookup by id in sourceList gives the index and the entry; a target with no match
            // (null entry or negative index) is skipped.
            Pair<Integer, MusicRes> integerMusicResPair = ResourceUtils.findWithIndex(sourceList, resMerge.getId());
            MusicRes musicRes = integerMusicResPair.second;
            Integer indexOfRes = integerMusicResPair.first;
            if (musicRes == null || indexOfRes < 0) {
                continue;
            }
            // Matching download and music file names mean both sides point to the same stored
            // files, so the source entry takes the target's downloaded resources, URLs and type.
            // Otherwise UpdateFrom is called on the target entry with the source entry, and
            // nothing is removed.
            if (musicRes.getDownloadUrlFileName().equals(resMerge.getDownloadResFileName())
                    && musicRes.getMusicUrlFileName().equals(resMerge.getMusicResFileName())) {
                //存储路径相同，直接赋值
                musicRes.setDownloadRes(resMerge.getDownloadRes());
                musicRes.setMusicRes(resMerge.getMusicRes());

                //顺便更新下载地址
                musicRes.setDownload_url(resMerge.getDownload_url());
                musicRes.setMusic_url(resMerge.getMusic_url());

                //更新类型
                musicRes.setType(resMerge.getType());
                // With destroyTarget set, the target entry that was used is removed, so it cannot
                // be applied to another source list later.
                if (destroyTarget) {
                    //直接从目标列表删除
                    mergeIterator.remove();
                }
            } else {
                //存储路径不相同
                resMerge.UpdateFrom(musicRes);
            }
        }
    }

    @Override
    public void updateOrder(ArrayList<Integer> userOrderList) {
        Context ctx = VlogGlobalConfig.getContext();
        // Stored ids are appended after the caller's ids, which changes the caller's list; a null
        // list skips this and goes to mergeIds as it is.
        ArrayList<Integer> diskCache = readOrderIds(ctx);
        if (userOrderList != null) {
            userOrderList.addAll(diskCache);
        }
        ArrayList<ThemeMusicRes> loadNow = (ArrayList<ThemeMusicRes>) loadNow(ctx, null);
        ArrayList<ThemeMusicRes> loadCache = (ArrayList<ThemeMusicRes>) loadWithCache(ctx, null);
        // The order file is rewritten only when mergeIds returns true.
        if (ResourceUtils.mergeIds(loadNow, loadCache, userOrderList)) {
            saveOrderIds(ctx, userOrderList);
        }
    }
}
