/*
 * Holds the lock objects shared by the resource stores and chains the refresh steps. refreshAll
 * runs the four refreshCaches calls under updateLock, then the five releaseResources calls under
 * reloadLock, and then wakes every thread waiting on notifyLock. TaskFactory hands out three
 * ResourceInitTask variants that start loading in the theme filter, theme music and background
 * managers. The clean variant also prunes entries from the cached lists of three managers.
 */
package com.elnenor.resource;

import android.content.Context;

import com.elnenor.resourcelibs.ResultHolder;
import com.elnenor.videologlibs.config.ResourceInitTask;
import com.elnenor.videologlibs.resource.BackgroundResCache;
import com.elnenor.videologlibs.resource.FilterResMgr;
import com.elnenor.videologlibs.resource.MusicResMgr;
import com.elnenor.videologlibs.resource.ThemeFilterManager;
import com.elnenor.videologlibs.resource.ThemeMusicManager;

import java.util.ArrayList;

public class ResourceManager {
    /**
     * Guards the resource database; MusicDao's Context-based methods synchronize on it.
     */
    public static final Object dbLock = new Object();
    /**
     * Held for the whole of refreshCaches, so two cache refreshes never overlap.
     */
    public static final Object updateLock = new Object();

    /**
     * Runs the caches step first and then the reload. The two locks are taken one after the other,
     * never together.
     */
    public static void refreshAll(Context context) {
        refreshCaches(context);
        reloadAll(context);
    }

    /**
     * Makes its five calls in order and calls notifyAll only after they all return, so a thread
     * waiting on notifyLock wakes after that. It is called from reloadAll with reloadLock held, so
     * notifyLock is always taken inside reloadLock.
     */
    protected static void releaseResources(Context context) {
        TeachLineDao.syncThemesFromServer(context);
        ThemeResDao.requestFilterThemes(context);
        ThemeResDao.requestLightEffectThemes(context);
        ThemeResDao.requestTextThemes(context);
        PayOrderSync.syncUniqueOrders(context);
        synchronized (notifyLock) {
            notifyLock.notifyAll();
        }
    }

    /**
     * Static, so it is set at class initialization, before any method here can use it.
     */
    public static final Object notifyLock = new Object();

    public static void refreshCaches(Context context) {
        synchronized (updateLock) {
            TeachLineDao.loadDefaults(context);
            FilterResDao.loadDefaults(context);
            LightEffectDao.importAssets(context);
            TextResStore.importFromJson(context);
        }
    }

    public static void reloadAll(Context context) {
        synchronized (reloadLock) {
            releaseResources(context);
        }
    }

    public static final Object reloadLock = new Object();

    /** Factory for resource tasks. */
    public static class TaskFactory {
        /**
         * The three fresh-load calls pass null, false and empty callbacks, so their results are
         * not used here.
         */
        public static ResourceInitTask createInitTask() {
            return new ResourceInitTask() {
                @Override
                public void initialize(Context context) {
                    ThemeFilterManager.getInstance().loadAsyncFresh(context, null, false, new ResultHolder(data -> {
                    }));
                    ThemeMusicManager.getInstance().loadAsyncFresh(context, null, false, new ResultHolder(data -> {
                    }));
                    BackgroundResCache.getInstance().loadAsyncFresh(context, null, false, new ResultHolder(data -> {
                    }));
                }
            };
        }

        public static ResourceInitTask createLoadTask() {
            return new ResourceInitTask() {
                @Override
                public void initialize(Context context) {
                    BackgroundResCache.getInstance().loadAsync(context, null, new ResultHolder(data -> {
                    }));
                    ThemeFilterManager.getInstance().loadAsync(context, null, new ResultHolder(data -> {
                    }));
                    ThemeMusicManager.getInstance().loadAsync(context, null, new ResultHolder(data -> {
                    }));
                }
            };
        }

        /**
         * Loads cached lists from five managers. For the last three, a non-null result is passed
         * as a raw ArrayList to a static removal method, and a null result is ignored.
         */
        public static ResourceInitTask createCleanTask() {
            return new ResourceInitTask() {
                @Override
                public void initialize(Context context) {
                    ThemeFilterManager.getInstance().loadCachedAsync(context, null, new ResultHolder(data -> {
                    }));
                    ThemeMusicManager.getInstance().loadCachedAsync(context, null, new ResultHolder(data -> {
                    }));
                    BackgroundResCache.getInstance().loadCachedAsync(context, null, new ResultHolder(data -> {
                        if (data != null) {
                            BackgroundResCache.removeInvalid((ArrayList) data);
                        }
                    }));
                    FilterResMgr.getInstance().loadCachedAsync(context, null, new ResultHolder(data -> {
                        if (data != null) {
                            FilterResMgr.removeMissingRes((ArrayList) data);
                        }
                    }));
                    MusicResMgr.getInstance().loadCachedAsync(context, null, new ResultHolder(data -> {
                        if (data != null) {
                            MusicResMgr.removeMissingMusic((ArrayList) data);
                        }
                    }));
                }
            };
        }
    }
}
