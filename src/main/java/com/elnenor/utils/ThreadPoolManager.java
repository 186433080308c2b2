/*
 * Keeps one process-wide set of three bounded thread pools sized from the device's CPU core count,
 * created once when the singleton is first requested. Callers reach the normal pool through
 * executeNormal and the message pool through executeMsg. Each pool names its threads with its own
 * counter and, when saturated, only logs a warning, so overflowing work is dropped without any
 * exception reaching the caller.
 */
package com.elnenor.utils;

import android.util.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池类
 */

public class ThreadPoolManager {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that single construction thread-safe without locking.
     */
    private static class SingletonHolder {
        static ThreadPoolManager instance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManager.SingletonHolder.instance;
    }

    private TraceThreadPool fixedPool = null;
    private TraceThreadPool normalPool = null;
    private TraceThreadPool msgPool = null;

    private ThreadPoolManager() {
        // Every pool size below derives from this count, so a 4-core device and an 8-core device
        // get differently sized pools.
        int cpuNumbers = Runtime.getRuntime().availableProcessors();
        //先创建一个按手机核数设定大小的线程池
        {
            // With 4 cores this gives 4 core threads, up to 6 threads and a queue of 8, so about
            // 14 tasks can be held at once before the rejection handler runs.
            fixedPool = new TraceThreadPool(
                    cpuNumbers, //corePoolSize
                    cpuNumbers + 2, //maximumPoolSize
                    40, //keepAliveTime
                    TimeUnit.SECONDS, //TimeUnit
                    new LinkedBlockingDeque<Runnable>(cpuNumbers * 2), //BlockingQueue
                    new ThreadFactory() {        //ThreadFactory
                        // Each factory owns its own counter starting at 1, so thread names are
                        // numbered independently per pool.
                        private AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "fixed-thread-pool : thread-" + threadCounter.getAndIncrement());
                        }
                    },
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            // The handler only logs, so a rejected runnable is dropped silently
                            // and the submitter cannot tell it was lost.
                            Log.w("pool", "FixedThread pool task is discarded");
                        }
                    }
            );
            //allowCoreThreadTimeOut(boolean value)    The default is false.
            //value为true则空闲线程（核心线程和非核心线程）在等待keepAliveTime时间后没有工作会被GC，即线程消失；
            //value为false则空闲核心线程在等待keepAliveTime时间后没有工作不会被GC，即线程依然存在。
            fixedPool.allowCoreThreadTimeOut(true);

            new TraceThreadPool(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(cpuNumbers * 2), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "single thread : thread-1");
                }
            }, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    Log.w("pool", "single thread pool task is discarded");
                }
            });
        }



        //初始化普通的线程池
        {
            // With 4 cores: 5 core threads, up to 9 threads and a queue of 6, so roughly 15 tasks
            // fit before tasks start being discarded.
            normalPool = new TraceThreadPool(
                    cpuNumbers + 1, //corePoolSize
                    cpuNumbers * 2 + 1, //maximumPoolSize
                    40, //keepAliveTime
                    TimeUnit.SECONDS, //TimeUnit
                    new LinkedBlockingDeque<Runnable>(cpuNumbers + 2), //BlockingQueue
                    new ThreadFactory() {        //ThreadFactory
                        private AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "normal-thread-pool: thread-" + threadCounter.getAndIncrement());
                        }
                    },
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            Log.w("pool", "MyThread pool task is discarded");
                        }
                    }
            );
            // With core time-out enabled, every thread, core or extra, exits after 40 idle
            // seconds, so an idle pool holds no threads.
            normalPool.allowCoreThreadTimeOut(true);
        }

        //初始化消息线程池
        {
            // With 4 cores: 4 core threads, up to 8 threads and a queue of 8. Core time-out is not
            // enabled here, so the 4 core threads stay alive when idle and only the extra threads
            // exit after 60 seconds.
            msgPool = new TraceThreadPool(
                    cpuNumbers, //corePoolSize
                    cpuNumbers * 2, //maximumPoolSize
                    60, //keepAliveTime
                    TimeUnit.SECONDS, //TimeUnit
                    new LinkedBlockingDeque<Runnable>(cpuNumbers * 2), //BlockingQueue
                    new ThreadFactory() {        //ThreadFactory
                        private AtomicInteger threadCounter = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "msg-thread-pool: thread-" + threadCounter.getAndIncrement());
                        }
                    },
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            Log.w("pool", "MsgThread pool task is discarded");
                        }
                    }
            );
        }
    }

    /**
     * If the pool is missing or terminated, the runnable is ignored without any error, so callers
     * get no signal that it did not run.
     */
    public void executeNormal(Runnable runnable) {
        if (normalPool != null && !normalPool.isTerminated()) {
            normalPool.execute(runnable);
        }
    }

    /**
     * Same guard as executeNormal, applied to the message pool.
     */
    public void executeMsg(Runnable runnable) {
        if (msgPool != null && !msgPool.isTerminated()) {
            msgPool.execute(runnable);
        }
    }

}
