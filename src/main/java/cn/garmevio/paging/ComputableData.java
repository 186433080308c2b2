/*
 * Recomputes a value on a background executor whenever it is invalidated, and hands the result to
 * postValue only while active. An invalidation hops to the main thread, flips dirty on and
 * schedules computeTask; computeTask claims the computing flag, computes until no further
 * invalidation has arrived, then posts the last value. Since dirty starts true, the first
 * setActive(true) computes at once; release only marks the instance inactive.
 */
package cn.garmevio.paging;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
abstract class ComputableData<T> {
    @NonNull private final Executor executor;

    @NonNull
    private final AtomicBoolean dirty = new AtomicBoolean(true);
    @NonNull
    private final AtomicBoolean computing = new AtomicBoolean(false);


    // The inner loop reruns compute for invalidations that arrive mid-computation; the outer loop
    // retries when one arrives after the flag is released, since the run it scheduled may have
    // found computing still set and exited. If the instance went inactive, dirty is restored so
    // the next activation recomputes.
    private final Runnable computeTask = new Runnable() {
        @Override
        @WorkerThread
        public void run() {
            boolean dirty = false;

            do {
                dirty = false;
                if (ComputableData.this.computing.compareAndSet(false, true)) {
                    T value = null;
                    try {
                        while (ComputableData.this.active && ComputableData.this.dirty.compareAndSet(true, false)) {
                            if (ComputableData.this.active) value = ComputableData.this.compute();
                            dirty = true;
                        }
                        if (dirty && ComputableData.this.active) ComputableData.this.postValue(value);
                        else if (dirty) ComputableData.this.dirty.set(true);
                    } finally {
                        ComputableData.this.computing.set(false);
                    }
                }
            } while (dirty && ComputableData.this.dirty.get());
        }
    };

    private final Runnable postValueTask = new Runnable() {
        @Override
        @MainThread
        public void run() {
            // Only a clean-to-dirty transition schedules work, so repeated invalidations before a
            // compute starts are merged into one run.
            if (ComputableData.this.dirty.compareAndSet(false, true) && ComputableData.this.active) {
                ComputableData.this.executor.execute(ComputableData.this.computeTask);
            }
        }
    };

    public ComputableData(@NonNull Executor executor) {
        this.executor = executor;
    }

    public ComputableData() {
        this(TaskExecutor.getIOThreadExecutor());
    }

    private volatile boolean active;

    // Only a change to true schedules a compute; turning inactive just stops running loops from
    // computing or posting further.
    void setActive(boolean value) {
        if (this.active != value) {
            this.active = value;
            if (value) executor.execute(computeTask);
        }
    }

    void dispatchInvalidate() {
        TaskExecutor.getMainThreadExecutor().execute(postValueTask);
    }

    /**
     * 是否有效：活跃且未脏
     */
    boolean isValid() {
        return active && !dirty.get();
    }

    @WorkerThread
    protected abstract T compute();
    @WorkerThread
    protected abstract void postValue(@Nullable T value);
    protected void release() {
        active = false;
    }
}
