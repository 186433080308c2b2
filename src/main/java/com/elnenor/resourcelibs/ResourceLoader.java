/*
 * Base for loaders that fetch raw data, cache it, and build typed results from it. Subclasses
 * supply the fetch, cache, raw read, build and persist steps. This class sets the order of those
 * steps, judges cache freshness from lastLoadTime, and runs the async paths on a shared
 * five-thread pool. Each async task posts its result to a ResultHolder and, once the holder
 * reports done, sends a framework event.
 */
package com.elnenor.resourcelibs;

import android.content.Context;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.holder.MsgHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ResourceLoader<ResType, ResArrType> implements ResourceSizer<ResType, ResArrType> {
    // Lock && Executor
    protected static final Object EXECUTOR_LOCK = new Object();
    /**
     * A single pool shared by every loader instance, so at most five tasks run at once across all
     * of them.
     */
    protected static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
    // 锁
    public final Object fetchLock = new Object();
    /**
     * Separate locks keep raw reads, cache access and fetches independent of each other; staleLock
     * also serializes fetches made through loadFresh and loadIfStale.
     */
    public final Object rawLock = new Object();
    public final Object cacheLock = new Object();
    public final Object staleLock = new Object();

    /**
     * Submissions go through EXECUTOR_LOCK, so they are serialized across threads.
     */
    public static void execute(Runnable run) {
        synchronized (EXECUTOR_LOCK) {
            EXECUTOR.execute(run);
        }
    }

    // cache
    protected long lastLoadTime = 0;

    /**
     * 加锁获取结果
     */
    public ResArrType loadNow(Context c, ResourceRequest request) {
        synchronized (fetchLock) {
            return fetchResult(c, request);
        }
    }

    /**
     * 由读取的原始数据构建结果
     */
    public ResArrType loadWithCache(Context c, ResourceRequest request) {
        // Reads the raw data under rawLock, then lets the subclass rebuild a result from it; this
        // path does no freshness check and no fetch.
        return reloadResult(c, request, readRawLocked(c, request));
    }

    protected Object readCachedLocked(Context context, ResourceRequest request) {
        synchronized (cacheLock) {
            return readCache(context, request);
        }
    }

    protected Object readRawLocked(Context context, ResourceRequest request) {
        synchronized (rawLock) {
            return readRaw(context, request);
        }
    }

    /**
     * @brief 重置上次阅读时间，强制刷新数据
     */
    public void resetTimestamp() {
        // With zero stored, the time elapsed since the last load is far larger than the timeout,
        // so the next isStale check reports stale.
        lastLoadTime = 0;
    }

    /**
     * 读取数据，数据过期时不做异步刷新回调
     */
    public ResArrType loadForced(Context c, ResourceRequest request) {
        // With no callback, a stale cache still triggers the background refresh, but the refreshed
        // result is neither posted nor sent as an event.
        return loadAndRefresh(c, request, null);
    }

    /**
     * @brief 更新缓存结果，并记录当前时间
     *
     */
    protected void cacheResult(Context c, ResourceRequest request, Object result) {
        synchronized (cacheLock) {
            writeCache(c, request, result);
            // The timestamp is updated together with the cache under cacheLock, the same lock
            // isStale holds while it reads the time.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public void loadAsync(Context c, ResourceRequest request, ResultHolder<ResArrType> callback) {
        execute(new LoadTask(c, request, callback));
    }

    /**
     * @brief 在工作线程中加载结果
     *
     */
    public void loadCachedAsync(Context c, ResourceRequest request, ResultHolder<ResArrType> callback) {
        execute(new CachedLoadTask(c, request, callback));
    }

    public void saveResult(Context c, ResArrType result) {
        synchronized (rawLock) {
            persistResult(c, result);
        }
    }

    public ResArrType loadIfStale(Context c, ResourceRequest request, boolean needSave) {
        // Under staleLock there are three cases: stale data is fetched fresh, which returns null
        // when needSave is true; fresh data with needSave false is built from the cache; fresh
        // data with needSave true returns null without doing any work.
        synchronized (staleLock) {
            if (isStale()) {
                return loadFresh(c, request, needSave);
            } else if (!needSave) {
                return loadFromRaw(c, request);
            }
        }
        return null;
    }

    /**
     * @brief 拉取数据并写入缓存；save 为 true 时不构建结果
     *
     */
    public ResArrType loadFresh(Context c, ResourceRequest request, boolean save) {
        synchronized (staleLock) {
            Object result = fetchRaw(c, request);
            // A failed fetch leaves the cache and lastLoadTime untouched, so the data stays stale
            // and the next check tries again.
            if (result == null) {
                return null;
            }
            cacheResult(c, request, result);
            if (save) {
                return null;
            } else {
                return buildResult(c, request, result);
            }
        }
    }

    public ResArrType loadAndRefresh(Context c, ResourceRequest request, ResultHolder<ResArrType> asyncUpdate) {
        // Staleness is checked before the cache read, and the cached result is returned even when
        // a refresh is then queued; the new data reaches the caller only through asyncUpdate.
        boolean isStale = isStale();
        ResArrType result = loadFromRaw(c, request);
        // 刷新
        if (isStale) {
            loadAsyncFresh(c, request, false, asyncUpdate);
        }
        return result;
    }

    public ResArrType loadFromRaw(Context c, ResourceRequest request) {
        Object obj = readCachedLocked(c, request);
        return buildResult(c, request, obj);
    }

    protected boolean isStale() {
        synchronized (cacheLock) {
            long time = System.currentTimeMillis() - lastLoadTime;
            // Example: a load 31 minutes ago gives 1,860,000 ms, which is over the 1,800,000 ms
            // timeout, so the data is stale. A negative gap, from a clock moved backwards, also
            // counts as stale.
            return (time < 0 || time > getCacheTimeout());
        }
    }

    public void loadAsyncFresh(Context c, ResourceRequest request, boolean needSave, ResultHolder<ResArrType> result) {
        execute(new RefreshTask(c, request, needSave, result));
    }

    /**
     * @brief 构建ResArrType
     *
     */
    protected abstract ResArrType buildResult(Context c, ResourceRequest request, Object result);

    /**
     * @brief 由读取的数据构建ResArrType
     *
     */
    protected abstract ResArrType reloadResult(Context c, ResourceRequest request, Object result);

    /**
     * @brief 保存结果
     *
     */
    protected abstract void persistResult(Context c, ResArrType result);

    protected abstract void writeCache(Context c, ResourceRequest request, Object result);

    // 事件
    protected abstract int getLoadEventId();

    protected abstract int getNoCacheEventId();

    protected abstract int getCachedEventId();

    protected long getCacheTimeout() {
        // Thirty minutes in milliseconds, 30 × 60 × 1000 = 1,800,000; subclasses may override it.
        return 30 * 60 * 1000;
    }

    /**
     * Called only by loadNow, under fetchLock.
     */
    protected abstract ResArrType fetchResult(Context c, ResourceRequest request);

    // 拉取缓存
    protected abstract Object readCache(Context c, ResourceRequest request);

    // 拉取原始数据
    protected abstract Object fetchRaw(Context c, ResourceRequest request);

    // 读取原始数据
    protected abstract Object readRaw(Context c, ResourceRequest request);

    /**
     * Runs loadIfStale off the caller's thread; a null result, for example when the data is fresh
     * and needSaved is true, posts nothing.
     */
    protected class RefreshTask implements Runnable {
        private Context context;
        private ResourceRequest request;
        private boolean needSaved;
        private ResultHolder<ResArrType> callback;

        public RefreshTask(Context c, ResourceRequest request, boolean needSaved, ResultHolder<ResArrType> callback) {
            this.context = c;
            this.request = request;
            this.needSaved = needSaved;
            this.callback = callback;
        }

        @Override
        public void run() {
            ResArrType result = loadIfStale(context, request, needSaved);
            MsgHolder holder = callback;
            if (holder != null && result != null) {
                holder.PostMsg(result);
                // The event goes out only when the holder reports done after the post, and only
                // when the event id is not zero.
                if (callback.isDone()) {
                    int eventId = getLoadEventId();
                    if (eventId != 0) {
                        EventCenter.sendEvent(eventId, result);
                    }
                }
            }
        }
    }

    protected class CachedLoadTask implements Runnable {
        private Context context;
        private ResourceRequest request;
        private ResultHolder<ResArrType> callback;

        public CachedLoadTask(Context c, ResourceRequest request, ResultHolder<ResArrType> callback) {
            this.context = c;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Unlike RefreshTask, this task posts to the holder even when the result is null, and
            // it uses the cached event id.
            ResArrType result = loadWithCache(context, request);
            MsgHolder holder = callback;
            if (holder != null) {
                holder.PostMsg(result);
                if (callback.isDone()) {
                    int eventId = getCachedEventId();
                    if (eventId != 0) {
                        EventCenter.sendEvent(eventId, result);
                    }
                }
            }
        }
    }

    protected class LoadTask implements Runnable {
        private Context context;
        private ResourceRequest request;
        private ResultHolder<ResArrType> callback;

        public LoadTask(Context c, ResourceRequest request, ResultHolder<ResArrType> callback) {
            this.context = c;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Loads through loadNow under fetchLock, then reports with the no-cache event id.
            ResArrType result = loadNow(context, request);
            MsgHolder holder = callback;
            if (holder != null) {
                holder.PostMsg(result);
                if (callback.isDone()) {
                    int eventId = getNoCacheEventId();
                    if (eventId != 0) {
                        EventCenter.sendEvent(eventId, result);
                    }
                }
            }
        }
    }
}
