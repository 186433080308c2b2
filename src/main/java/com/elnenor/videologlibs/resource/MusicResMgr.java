/*
 * Manages music resources: a versioned on-disk cache of the music list, and a lookup that resolves
 * a music id and makes sure its file is available. loadMusic picks the music from the theme lists
 * that getThemeMusics flattens. It returns early through the callback for an existing asset, for
 * the no-music id, when offline, or when downloading is not allowed. Otherwise it hands the
 * resource to BackgroundDownloadMgr and relays completion, failure and progress. The cache is
 * written by saveToCache as a version-stamped JSON ResourceResponse, parsed back by readRaw, and
 * converted by reloadResult only when the stamp matches getVersionCode.
 */
package com.elnenor.videologlibs.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;

import com.elnenor.resourcelibs.ResourceLoader;
import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.MusicBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.request.BaseRequest;
import com.elnenor.videologlibs.resource.request.MusicResMapper;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicResMgr extends BaseResourceCache<MusicRes, Object> {

    private static MusicResMgr instance;

    public static MusicResMgr getInstance() {
        if (instance == null) {
            instance = new MusicResMgr();
        }
        return instance;
    }

    @Override
    public int sizeOf(Object value) {
        // Item count of the list, 0 for null.
        return countItems((ArrayList<MusicRes>) value);
    }

    @Override
    protected Object readRaw(Context context, ResourceRequest request) {
        // Parses only a byte[] from the base reader into the music response type; any other value
        // gives null.
        Object obj = super.readRaw(context, request);
        if (obj instanceof byte[]) {
            return BaseRequest.parseBytes((byte[]) obj, new TypeToken<ResourceResponse<ListBean<MusicBean>>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Removes in place each music whose download path is empty, or is neither an asset path nor an
     * existing file, deleting its save folder first, and returns the same list. Null entries stay.
     */
    public static ArrayList<MusicRes> removeMissingMusic(ArrayList<MusicRes> arr) {
        if (arr != null) {
            Iterator<MusicRes> it = arr.iterator();
            while (it.hasNext()) {
                MusicRes res = it.next();
                if (res != null) {
                    String path = res.getDownloadRes();
                    if (!TextUtils.isEmpty(path) &&
                            (ResourceUtils.isAssetPath(path) || new File(path).exists())) {
                        continue;
                    }
                    FileUtils2.deleteFolder(res.GetResSaveFolderPath());
                    it.remove();
                }
            }
        }
        return arr;
    }

    public ArrayList<MusicRes> createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    protected void persistResult(Context context, Object result) {
        // A value that is not an ArrayList throws ClassCastException here.
        saveToCache(context, (ArrayList<MusicRes>) result);
    }

    @Override
    protected void onResultChanged(Object oldResult, Object newResult) {
        // Forwards to the typed overload, which does nothing here and can be overridden.
        onResultChanged((ArrayList<MusicRes>) oldResult, (ArrayList<MusicRes>) newResult);
    }

    protected void onResultChanged(ArrayList<MusicRes> oldResult, ArrayList<MusicRes> newResult) {
    }

    /**
     * Resolves id to a MusicRes and reports it through callback, which may be null. Each early
     * return calls onResult: false with null on failure, or true with the resource. allowDown
     * false limits the result to files already on disk.
     */
    public void loadMusic(final Context context, final int id, boolean allowDown, final LoadCallback<MusicRes> callback) {
        if (callback != null) {
            callback.onPreRequest();
        }
        // The list type is passed on as the themeId for getThemeMusics: 2 when id is -1, 1
        // otherwise.
        int type = id == -1 ? 2 : 1;
        ArrayList<MusicRes> myList = getInstance().getThemeMusics(context, type);
        final MusicRes res;
        if (id == -1 && !myList.isEmpty()) { // 当音乐ID等于-1时需要特殊处理，应该从主题音乐中获取
            res = myList.get(0);
        } else if (id == 0) {
            res = new MusicRes();
            res.setId(0);
            res.setType(1);
        } else {
            res = ResourceUtils.findById(myList, id);
        }
        // An id that resolves to nothing ends here with onResult(false, null).
        if (res == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        // An asset path that exists succeeds with no network check and no download. This check
        // runs before the id 0 case.
        if (ResourceUtils.isAssetPath(res.getDownloadRes()) && ResourceUtils.assetExists(context, res.getDownloadRes())) {
            if (callback != null) {
                callback.onResult(true, res);
            }
            return;
        }
        // 无音乐
        if (res.getId() == 0) {
            if (callback != null) {
                callback.onResult(true, res);
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 无网络
            if (ResourceUtils.fileExists(res.getDownloadRes())) {
                // 本地存在资源，不需要下载
                if (callback != null) {
                    callback.onResult(true, res);
                }
            } else {
                // 也没缓存，无法加载
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                };
                // A Toast must be shown on a thread with a Looper, and this method may run off the
                // main thread. So the Toast is posted through the Activity or through a Handler on
                // the main looper.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(runnable);
                } else {
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
            return;
        }
        if (!allowDown) {
            // 有网络但是不允许下载，只用本地的音乐
            if (ResourceUtils.fileExists(res.getDownloadRes())) {
                if (callback != null) {
                    callback.onResult(true, res);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
            return;
        }
        // Reached only when online with downloads allowed. Success reports the object that the
        // download manager passes back, cast to MusicRes.
        BackgroundDownloadMgr.getInstance().DownloadRes(res, new AbsDownloadMgr.Callback() {
            @Override
            public void OnComplete(int iType, IDownload download) {
                if (callback != null) {
                    callback.onResult(true, (MusicRes) download);
                }
            }

            @Override
            public void OnFail(int i, IDownload download) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void OnProgress(int i, IDownload download, int i1) {
                if (callback != null) {
                    // The third argument of OnProgress is the value passed to onProgress.
                    callback.onProgress(i1);
                }
            }
        });
    }

    @NonNull
    public ArrayList<MusicRes> getThemeMusics(@NonNull Context context, int themeId) {
        ArrayList<MusicRes> result = createEmptyList();
        List<ThemeMusicRes> musicRes = ThemeMusicManager.getInstance().getMusicList(context, themeId);
        for (ThemeMusicRes music : musicRes) {
            if (music != null) {
                result.addAll(music.getResArr());
            }
        }
        return result;
    }

    @Override
    protected ArrayList<MusicRes> fetchResult(Context context, ResourceRequest request) {
        return null;
    }

    @Override
    protected Object fetchRaw(Context context, ResourceRequest request) {
        return null;
    }

    @Override
    protected ArrayList<MusicRes> reloadResult(Context context, ResourceRequest request, Object obj) {
        // Accepts only a ResourceResponse whose stamp equals getVersionCode; anything else gives
        // an empty list.
        if (obj instanceof ResourceResponse
                && ((ResourceResponse<?>) obj).getVersionCode() == getVersionCode()) {
            ResourceResponse<ListBean<MusicBean>> resp = (ResourceResponse<ListBean<MusicBean>>) obj;
            return MusicResMapper.toMusicResList(resp.getData().getList(), 2, null);
        }
        return createEmptyList();
    }

    @Override
    protected ArrayList<MusicRes> buildResult(Context context, ResourceRequest request, Object obj) {
        // Returns null here, unlike reloadResult, which returns an empty list on a mismatch.
        return null;
    }

    @Override
    protected int getLocalVersion() {
        return 1;
    }

    @Override
    protected int getOrderVersion() {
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
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getMusicFolder()) + "music_order.data";
    }

    @Override
    protected String getBackgroundFilePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getMusicFolder()) + "music.data";
    }

    @Override
    protected String getCloudCachePath(Context context) {
        return ResourceUtils.withTrailingSeparator(VlogGlobalConfig.getMusicFolder()) + "music_cloud_cache.data";
    }

    protected void saveToCache(Context context, ArrayList<MusicRes> result) {
        // Builds the file contents as a ResourceResponse stamped with the current time and
        // getVersionCode, the shape that readRaw parses and reloadResult checks.
        ResourceResponse<ListBean<MusicBean>> cache = new ResourceResponse<>();
        ListBean<MusicBean> listBean = new ListBean<>();
        listBean.setList(MusicResMapper.toMusicBeanList(result));
        cache.setData(listBean);
        cache.setCacheTime(getCurrentTime());
        cache.setVersionCode(getVersionCode());
        saveToFile(context, BaseRequest.toJson(cache));
    }

    public int countItems(ArrayList<MusicRes> arr) {
        return arr != null ? arr.size() : 0;
    }

    public void loadMusicAsync(final Context context, final int id, final LoadCallback<MusicRes> callback) {
        // Runs loadMusic through ResourceLoader.execute with downloads allowed, so the callback
        // fires from wherever that call runs.
        ResourceLoader.execute(new Runnable() {
            @Override
            public void run() {
                loadMusic(context, id, true, callback);
            }
        });
    }

    @Override
    public void updateOrder(ArrayList<Integer> ids) {
        Context context = VlogGlobalConfig.getContext();
        ArrayList<Integer> origin = readOrderIds(context);
        if (ids != null) {
            ids.addAll(origin);
        }
        if (ResourceUtils.mergeIds((ArrayList<MusicRes>) loadNow(context, null), (ArrayList<MusicRes>) loadWithCache(context, null), ids)) {
            saveOrderIds(context, ids);
        }
    }

}
