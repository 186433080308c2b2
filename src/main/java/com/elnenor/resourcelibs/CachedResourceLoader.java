/*
 * Adds in-memory results to the loader's read paths. loadNow, loadWithCache and loadFromRaw each
 * keep their own held result under their own lock, and reload only while that result is null or
 * sizeOf reports it empty. loadFresh always fetches, then posts onResultChanged and the swap of
 * latestResult to the main thread, so subclasses see result changes there.
 */
package com.elnenor.resourcelibs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 在内存中保留加载结果的 ResourceLoader
 */
public abstract class CachedResourceLoader<ResType, ResArrType> extends ResourceLoader<ResType, ResArrType> {
    /**
     * Main-thread handler used to deliver result changes.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public final Object syncLock = new Object();
    public final Object cachedLock = new Object();
    public final Object latestLock = new Object();

    protected ResArrType lockedResult;
    protected ResArrType cachedResult;
    protected ResArrType latestResult;

    @Override
    public ResArrType loadNow(Context c, ResourceRequest request) {
        synchronized (syncLock) {
            // An empty result counts as a miss, so a load that returned nothing is retried on the
            // next call instead of being kept.
            if (lockedResult == null || sizeOf(lockedResult) <= 0) {
                lockedResult = super.loadNow(c, request);
            }
            return lockedResult;
        }
    }

    @Override
    public ResArrType loadWithCache(Context c, ResourceRequest request) {
        synchronized (cachedLock) {
            if (cachedResult == null || sizeOf(cachedResult) <= 0) {
                cachedResult = super.loadWithCache(c, request);
            }
            return cachedResult;
        }
    }

    @Override
    public ResArrType loadFromRaw(Context c, ResourceRequest request) {
        synchronized (latestLock) {
            if (latestResult == null || sizeOf(latestResult) <= 0) {
                latestResult = super.loadFromRaw(c, request);
            }
            return latestResult;
        }
    }

    @Override
    public ResArrType loadFresh(Context c, ResourceRequest request, boolean isTmp) {
        // This is the parent's staleLock, the same lock super.loadFresh and loadIfStale take, so
        // the fetch and the onLoaded hook run as one unit.
        synchronized (staleLock) {
            // When isTmp is true the parent writes the cache but builds nothing, so result is null
            // here.
            final ResArrType result = super.loadFresh(c, request, isTmp);
            onLoaded(c, request, isTmp, result);
            synchronized (latestLock) {
                // Temporary loads are returned to the caller but never replace latestResult.
                if (!isTmp) {
                    // The old value is captured now, but latestResult is only swapped later on the
                    // main thread; until that runs, loadFromRaw can still return the previous
                    // result.
                    final ResArrType old = latestResult;
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (latestLock) {
                                onResultChanged(old, result);
                                latestResult = result;
                            }
                        }
                    });
                }
            }
            return result;
        }
    }

    protected abstract void onResultChanged(ResArrType oldResult, ResArrType newResult);

    /**
     * Called on the loading thread after each fresh fetch, including temporary ones and null
     * results; does nothing by default.
     */
    protected void onLoaded(Context c, ResourceRequest request, boolean isTmp, ResArrType result) {}
}
