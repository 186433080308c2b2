/*
 * Keeps one process-wide download manager for background resources and passes each download event
 * on to registered listeners. getInstance builds the single instance from the global config's
 * context and temp folder, and createInstance lets a caller supply its own context and folder
 * instead; whichever runs first wins, and later arguments are ignored. Each DownloadCallback sends
 * its progress, complete and fail events through getInstance to notifyProgress, notifyComplete or
 * notifyFail, tagged with the callback's resId. Those methods loop over a copy of the listener
 * list, so a listener can remove itself during a callback without breaking the loop.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.videologlibs.config.VlogGlobalConfig;

import java.util.ArrayList;

public class BackgroundDownloadMgr extends AbsDownloadMgr {
    private static BackgroundDownloadMgr instance;

    /**
     * getListeners rebuilds this list whenever it is found null, so callers go through it rather
     * than the field.
     */
    private volatile ArrayList<DownloadListener2> listeners = new ArrayList<>();

    public static synchronized BackgroundDownloadMgr getInstance() {
        if (instance == null) {
            // Going through createInstance means both factories share one null check on the same
            // lock.
            instance = createInstance(VlogGlobalConfig.getContext(), VlogGlobalConfig.getTempFolder());
        }
        return instance;
    }

    public static synchronized BackgroundDownloadMgr createInstance(Context cx, String fl) {
        if (instance == null) {
            instance = new BackgroundDownloadMgr(cx, fl);
        }
        return instance;
    }

    public BackgroundDownloadMgr(Context context, String dir) {
        super(context, dir);
    }

    @Override
    protected void InitData(Context context) {
        // Only makes sure the global temp folder exists; the context passed in is not used.
        CommonUtils.MakeFolder(VlogGlobalConfig.getTempFolder());
    }

    public synchronized void addListener(DownloadListener2 listener) {
        getListeners().add(listener);
    }

    public synchronized void removeListener(DownloadListener2 listener) {
        getListeners().remove(listener);
    }

    @NonNull
    private synchronized ArrayList<DownloadListener2> getListeners() {
        if (listeners == null) listeners = new ArrayList<>();
        return listeners;
    }

    private synchronized ArrayList<DownloadListener2> copyListeners() {
        // The copy is taken under the manager's lock, so notifications see a fixed snapshot while
        // other threads add or remove listeners.
        return new ArrayList<>(getListeners());
    }

    private void notifyComplete(int resId, DownloadCallback callback, IDownload download) {
        // Returns early so that no notification pass runs, and getListeners does not create a
        // list, while the field is null.
        if (listeners == null) return;
        for (DownloadListener2 l : copyListeners()) {
            // addListener accepts null, so null entries can sit in the list and are skipped here.
            if (l == null) continue;
            l.onComplete(resId, callback, download);
        }
    }

    private void notifyFail(int resId, DownloadCallback callback, IDownload download) {
        if (listeners == null) return;
        for (DownloadListener2 l : copyListeners()) {
            if (l == null) continue;
            l.onFail(resId, callback, download);
        }
    }

    private void notifyProgress(int resId, DownloadCallback callback, IDownload download, int total) {
        if (listeners == null) return;
        for (DownloadListener2 l : copyListeners()) {
            if (l == null) continue;
            l.onProgress(resId, callback, download, total);
        }
    }

    public abstract static class DownloadListener2 {
        public abstract void onProgress(int resId, DownloadCallback callback, IDownload download, int total);

        public abstract void onComplete(int resId, DownloadCallback callback, IDownload download);

        public abstract void onFail(int resId, DownloadCallback callback, IDownload download);
    }

    public abstract static class DownloadCallback implements Callback {
        public static DownloadCallback create(int resId, int index, int progress, int total) {
            // The class is abstract, so an empty anonymous subclass is needed to create an
            // instance.
            DownloadCallback callback = new DownloadCallback() {
            };
            // withIndex stores nothing, so the index argument has no effect on the callback.
            callback.withIndex(index);
            callback.setResId(resId);
            callback.setProgress(progress, total);
            return callback;
        }

        private int resId;
        private Pair<Integer, Integer> progress;

        @Override
        public void OnProgress(int progress, IDownload download, int total) {
            // Goes through getInstance, so an event that arrives before any manager exists creates
            // the singleton from the global config.
            getInstance().notifyProgress(resId, this, download, total);
        }

        @Override
        public void OnComplete(int index, IDownload download) {
            getInstance().notifyComplete(resId, this, download);
        }

        @Override
        public void OnFail(int index, IDownload download) {
            getInstance().notifyFail(resId, this, download);
        }

        public int getProgress() {
            // Returns the current value given to create or setProgress, or -1 if none was set;
            // OnProgress does not update this pair.
            return progress != null ? progress.first : -1;
        }

        DownloadCallback setProgress(int current, int total) {
            progress = new Pair<>(current, total);
            return this;
        }

        DownloadCallback setResId(int resId) {
            this.resId = resId;
            return this;
        }

        // 不保存 index
        DownloadCallback withIndex(int i) {
            return this;
        }
    }
}
