/*
 * Adds memoized results, file storage and a persisted id order on top of CachedResourceLoader.
 * loadNow, loadWithCache and loadFromRaw each compute their result once under their own lock, then
 * return that same object until clearAll resets it. Cloud responses with code 0 are stamped with
 * the local version and time and written as JSON to the cloud cache path. The saved list and the
 * order ids have their own files, and each is read back as raw bytes for subclasses to parse. The
 * order list is filled on the first getOrderIds call through the subclass's updateOrder, and
 * addOrderId moves an id to the front and saves the list.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.resourcelibs.CachedResourceLoader;
import com.elnenor.resourcelibs.ResourceRequest;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.request.BaseRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseResourceCache<ResType extends BaseRes, ResArrType>
        extends CachedResourceLoader<ResType, ResArrType> {
    /**
     * getOrderIds hands out this list itself, and updateOrder fills it in place.
     */
    protected ArrayList<Integer> orderIds;
    /**
     * Set once the order has been loaded; clearAll resets it so that the next getOrderIds loads
     * the order again.
     */
    protected volatile AtomicBoolean loaded;

    {
        loaded = new AtomicBoolean(false);
        orderIds = new ArrayList<>();
    }

    protected abstract String getOrderFilePath(Context context);

    @Override
    protected int getLoadEventId() {
        return 0;
    }

    @Override
    protected int getCachedEventId() {
        return 0;
    }

    @Override
    protected int getNoCacheEventId() {
        return 0;
    }

    /**
     * 返回本地版本
     *
     * @return 版本号
     */
    protected abstract int getLocalVersion();

    /**
     * 返回排序版本
     *
     * @return 排序版本号
     */
    protected abstract int getOrderVersion();

    protected abstract String getBackgroundFilePath(Context context);

    protected abstract String getCloudCachePath(Context context);

    @Override
    public ResArrType loadNow(Context context, ResourceRequest request) {
        synchronized (syncLock) {
            // Holding syncLock makes concurrent first callers wait so that only one of them runs
            // the base load; a null result is not kept and is loaded again on the next call.
            if (lockedResult == null) {
                lockedResult = super.loadNow(context, request);
            }
            return lockedResult;
        }
    }

    @Override
    public ResArrType loadWithCache(Context context, ResourceRequest request) {
        synchronized (cachedLock) {
            if (cachedResult == null) {
                cachedResult = super.loadWithCache(context, request);
            }
            return cachedResult;
        }
    }

    @Override
    protected void writeCache(Context cx, ResourceRequest request, Object object) {
        if (!(object instanceof ResourceResponse)) return;

        final ResourceResponse response = (ResourceResponse) object;
        // Only responses with code 0 are cached; other responses and empty JSON leave the old file
        // as it was.
        if (response.getCode() != 0) return;

        // The response object passed in is changed: its version and cache time are overwritten
        // before it is serialized.
        response.setVersionCode(getLocalVersion());
        response.setCacheTime(getCurrentTime());
        final String json = BaseRequest.toJson(response);
        if (json == null || json.isEmpty()) return;

        try {
            CommonUtils.SaveFile(getCloudCachePath(cx), json.getBytes());
        } catch (Throwable e) {
            // Write errors are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected Object readCache(Context cx, ResourceRequest request) {
        byte[] bytes = null;
        try {
            bytes = CommonUtils.ReadFile(getCloudCachePath(cx));
        } catch (Throwable e) {
            // Any exception during the read is printed and null is returned, which the subclasses'
            // byte[] check turns into no result.
            e.printStackTrace();
        }

        return bytes;
    }

    @Override
    protected Object readRaw(Context cx, ResourceRequest request) {
        byte[] bytes = null;
        try {
            bytes = CommonUtils.ReadFile(getBackgroundFilePath(cx));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bytes;
    }

    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 排序
     *
     * @param list 用于接收排序 id 的列表
     */
    public abstract void updateOrder(ArrayList<Integer> list);

    protected boolean saveToFile(Context cx, String json) {
        boolean success = false;
        // Returns false for null or empty JSON without touching the file, and true only when the
        // write and flush both succeed.
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the existing file before the new JSON is written.
            fos = new FileOutputStream(getBackgroundFilePath(cx));
            fos.write(json.getBytes());
            fos.flush();
            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // The stream is closed in finally whether or not the write failed.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    public synchronized ArrayList<Integer> getOrderIds() {
        // compareAndSet lets only the first call run updateOrder, inside this synchronized method,
        // so addOrderId and clearAll cannot run in between.
        if (loaded.compareAndSet(false, true)) {
            updateOrder(orderIds);
        }
        return orderIds;
    }

    @NonNull
    protected ArrayList<Integer> readOrderIds(Context cx) {
        ArrayList<Integer> list = new ArrayList<>();
        final String path = getOrderFilePath(cx);
        if (TextUtils.isEmpty(path)) return list;
        final byte[] bytes = CommonUtils.ReadFile(path);
        ResourceResponse<ArrayList<Integer>> rsp = BaseRequest.parseBytes(
                bytes,
                new TypeToken<ResourceResponse<ArrayList<Integer>>>() {
                }.getType()
        );

        // A null response, null data or a different order version gives an empty list.
        if (rsp != null
                && rsp.getData() != null
                && rsp.getVersionCode() == getOrderVersion()) {
            list.addAll(rsp.getData());
        }
        return list;
    }

    public synchronized void addOrderId(Context cx, int id) {
        // After removeValue drops the id, it is put at index 0; for example, [3,7,5] with id 5
        // becomes [5,3,7], which is then saved.
        ArrayList<Integer> list = getOrderIds();
        ResourceUtils.removeValue(list, id);
        if (list != null) {
            list.add(0, id);
        }

        saveOrderIds(cx, list);
    }

    protected void saveOrderIds(Context cx, ArrayList<Integer> list) {
        final String path = getOrderFilePath(cx);
        // An empty path or null list skips the save; the list is stamped with the order version so
        // that readOrderIds accepts it later.
        if (TextUtils.isEmpty(path) || list == null) return;

        ResourceResponse<ArrayList<Integer>> rsp = new ResourceResponse<>();
        rsp.setCacheTime(getCurrentTime());
        rsp.setVersionCode(getOrderVersion());
        rsp.setData(list);

        final String json = BaseRequest.toJson(rsp);
        if (json == null) return;
        try {
            CommonUtils.SaveFile(path, json.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets every loaded list and the order, and deletes the cloud cache, the saved list and the
     * order file, so the next loads start from the bundled and server data alone.
     */
    public void clearAll() {
        final Context cx = VlogGlobalConfig.getContext();
        // Each stored result is cleared under the lock its loader uses, so a load that is running
        // finishes before the reset.
        synchronized (syncLock) {
            lockedResult = null;
        }
        synchronized (cachedLock) {
            cachedResult = null;
        }
        synchronized (latestLock) {
            latestResult = null;
        }
        // Uses the same monitor as getOrderIds and addOrderId.
        synchronized (this) {
            orderIds.clear();
            loaded.set(false);
        }
        resetTimestamp();
        for (String path : new String[]{getCloudCachePath(cx), getBackgroundFilePath(cx), getOrderFilePath(cx)}) {
            if (!TextUtils.isEmpty(path)) {
                // The result of delete is ignored, so a missing file is simply passed over.
                new File(path).delete();
            }
        }
    }

    @Override
    public ResArrType loadFromRaw(Context context, ResourceRequest request) {
        // Follows the same load-once pattern as loadNow, using latestLock.
        synchronized (latestLock) {
            if (latestResult == null) {
                latestResult = super.loadFromRaw(context, request);
            }
            return latestResult;
        }
    }
}
