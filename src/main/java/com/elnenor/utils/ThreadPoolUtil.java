/*
 * Keeps four executors for the app, sized from the device's processor count and reached through
 * one lazily created instance. Callers hand Runnables to a pool through its add method, which
 * first checks that the pool exists and has not terminated, and skips the task silently otherwise.
 * Each pool names its threads through its own factory and logs, under the tag "pool", any task its
 * queue and threads cannot take, so such a task is dropped rather than run. shutDownAllThreadPool
 * asks the pools it covers to stop taking work once queued tasks finish.
 */
package com.elnenor.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {

    /**
     * Normal pool: with 8 processors it has 9 core threads, at most 17 threads and room for 10
     * queued tasks.
     */
    private TraceThreadPool mMyThreadPool;
    private TraceThreadPool mMsgThreadPool;
    private TraceThreadPool mFixedThreadPool; // 通用线程池
    private ExecutorService mSingleThreadPool;  //单线程的线程池

    private static class SingletonHolder{
        /**
         * Built on the first getInstance call, when the holder class is initialised; class
         * initialisation runs once, so every caller gets the same instance.
         */
        private static ThreadPoolUtil s_instance = new  ThreadPoolUtil();
    }
    public static ThreadPoolUtil getInstance(){
        return SingletonHolder.s_instance;
    }

    private ThreadPoolUtil(){
        // Every pool size and queue capacity below is derived from this count.
        int cpu_size = Runtime.getRuntime().availableProcessors(); //获取手机的CPU个数
        //线程池参数:
        //1.核心线程数--一直存活的线程,不会有核心线程回收,除非已经设置了丢弃核心线程池.allowCoreThreadTimeOut(true);
        //2.线程池总数--当核心线程数不够用 会开启的新的临时线程来执行线程  最大线程总数=核心线程+临时线程
        //3.临时线程生命周期--临时线程执行完任务后,等待指定时间后(存活时间)不来接收新任务,就要面临被回收的风险
        //4.生命周期时间单位
        //5.存储任务队列  FIFO

        mFixedThreadPool   = new TraceThreadPool(cpu_size, cpu_size + 2, 40L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(cpu_size * 2),
                new ThreadFactory() {
            // Numbering starts at 1 and each new thread takes the next value, so names read
            // thread-1, thread-2 and so on; with 8 processors this pool holds 8 core threads, at
            // most 10 threads and 16 queued tasks.
            private AtomicInteger mThreadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r,"fixed-thread-pool : thread-" + mThreadCount.getAndIncrement());
            }
        },new RejectedExecutionHandler(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // Only logs; the rejected Runnable is neither run nor retried.
                Log.w("pool","FixedThread pool task is discarded");
            }
        });
        // Core threads also exit after 40 s idle, so an unused pool holds no threads; the message
        // pool does not set this and keeps its core threads.
        mFixedThreadPool.allowCoreThreadTimeOut(true);

        //消息线程池
        mMsgThreadPool     = new TraceThreadPool(cpu_size, cpu_size * 2, 60L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(cpu_size*2),
                new ThreadFactory() {
                    // With 8 processors the message pool has 8 core threads, up to 16 threads and
                    // 16 queued tasks, and extra threads stay 60 s when idle.
                    private AtomicInteger mThreadCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "msg-thread-pool: thread-" + mThreadCount.getAndIncrement());
                    }
                },new RejectedExecutionHandler(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool","MsgThread pool task is discarded");
            }
        });

        //SingleThr  pool;
        mSingleThreadPool = new TraceThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(cpu_size * 2),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // One thread and a FIFO queue of cpu_size * 2 make tasks run one at a time
                        // in submission order; all threads from this factory share this name.
                        return new Thread(r,"single thread : thread-1");
                    }
                },new RejectedExecutionHandler(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool","single thread pool task is discarded");
            }
        });

        //普通线程池
        mMyThreadPool = new TraceThreadPool( cpu_size+1, cpu_size * 2 + 1, 40L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(cpu_size + 2),
                new ThreadFactory() {
                    private AtomicInteger mThreadCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r,"normal-thread-pool: thread-" + mThreadCount.getAndIncrement());
                    }
                },new RejectedExecutionHandler(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.w("pool","MyThread pool task is discarded");
            }
        });

        // As in the fixed pool, idle core threads here also time out after 40 s.
        mMyThreadPool.allowCoreThreadTimeOut(true);
    }

    public void addTaskInSingleThPool(Runnable runnable){
        // isTerminated turns true only once shutdown has completed, so a pool that is shut down
        // but still draining passes this check and the task goes to its rejection handler.
        if(mSingleThreadPool != null &&
                !mSingleThreadPool.isTerminated()) {
            mSingleThreadPool.execute(runnable);
        }
    }

    public void addTaskInFixThPool(Runnable runnable){
        if(mFixedThreadPool != null &&
                !mFixedThreadPool.isTerminated()) {
            mFixedThreadPool.execute(runnable);
        }
    }

    public void addTaskInMyThPool(Runnable runnable){
        if(mMyThreadPool != null &&!mMyThreadPool.isTerminated()) {
            mMyThreadPool.execute(runnable);
        }
    }

    public void addTaskInMsgThPool(Runnable runnable){
        if(mMsgThreadPool != null &&!mMsgThreadPool.isTerminated()) {
            mMsgThreadPool.execute(runnable);
        }
    }

    /**
     * Logs the message pool's counters under the "pool" tag.
     */
    public void logMsgThPool(){

        Log.w("pool", "ActiveCount : " + mMsgThreadPool.getActiveCount());
        Log.w("pool", "CorePoolSize : " + mMsgThreadPool.getCorePoolSize());
        Log.w("pool", "CompletedTaskCount() : " + mMsgThreadPool.getCompletedTaskCount());
    }

    public void shutDownAllThreadPool(){
        if(mSingleThreadPool != null && !mSingleThreadPool.isTerminated()){
            // shutdown lets running and queued tasks finish but accepts no new ones, and it
            // returns without waiting for them.
            mSingleThreadPool.shutdown();
        }
        if(mFixedThreadPool != null && !mFixedThreadPool.isTerminated()){
            mFixedThreadPool.shutdown();
        }
        if(mMyThreadPool != null && !mMyThreadPool.isTerminated()){
            mMyThreadPool.shutdown();
        }
    }
}
