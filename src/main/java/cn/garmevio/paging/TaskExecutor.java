/*
 * Provides a lazily created, process-wide holder for a two-thread fixed pool, a cached pool and a
 * main-looper Handler. The static main and IO executors look up the instance on every execute, so
 * after release clears it the next task builds a fresh instance with new pools.
 */
package cn.garmevio.paging;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutor {
    private static volatile TaskExecutor instance;

    @NonNull
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            TaskExecutor.getInstance().postToMainThread(command);
        }
    };
    @NonNull
    private static final Executor ioThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            TaskExecutor.getInstance().executeOnFixedPool(command);
        }
    };

    @NonNull
    private final Object lock = new Object();

    @Nullable
    private volatile Handler mainHandler;
    private ExecutorService fixedThreadPool;
    private ExecutorService cachedThreadPool;

    private TaskExecutor() {
        // Two threads cap concurrent work through the IO executor; executeOnCache uses the
        // unbounded cached pool instead.
        fixedThreadPool = Executors.newFixedThreadPool(2);
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    public static void executeOnCache(@NonNull Runnable command) {
        ExecutorService pool = TaskExecutor.getInstance().cachedThreadPool;
        // A released instance has null pools, so tasks sent to it through a kept reference are
        // dropped silently.
        if (null != pool) {
            pool.execute(command);
        }
    }

    @NonNull
    public static Executor getIOThreadExecutor() {
        return ioThreadExecutor;
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Shuts both pools down, which lets already queued tasks finish, and clears the singleton so
     * getInstance rebuilds it.
     */
    public void release() {
        if (null != fixedThreadPool) {
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }
        if (null != cachedThreadPool) {
            cachedThreadPool.shutdown();
            cachedThreadPool = null;
        }

        instance = null;
    }

    @NonNull
    static TaskExecutor getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    private void postToMainThread(Runnable runnable) {
        // The Handler is created on the first post, under its own lock, and bound to the main
        // looper, so posts from any thread run on the main thread.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    private void executeOnFixedPool(Runnable runnable) {
        if (null != fixedThreadPool) {
            fixedThreadPool.execute(runnable);
        }
    }
}
