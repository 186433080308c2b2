/*
 * Callbacks a loader reports through, all marked for worker threads: a start signal, progress,
 * then a result that may be null.
 */
package com.elnenor.videologlibs.resource;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public interface LoadCallback<E> {

    @WorkerThread
    void onPreRequest();

    @WorkerThread
    void onResult(boolean success, @Nullable E result);

    @WorkerThread
    void onProgress(int progress);
}
