/*
 * Records where tasks were handed to the pool by creating an Exception on the calling thread. If a
 * wrapped task throws an Exception, it prints that trace and rethrows. Inherited submit hands its
 * FutureTask to execute, so every submission passes through the wrapper. Only execute and the
 * one-argument Runnable submit wrap the caller's task directly. For the Callable and result-taking
 * submits, the FutureTask catches the exception first, so no trace prints.
 */
package com.elnenor.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TraceThreadPool extends ThreadPoolExecutor {
    public TraceThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * The stack trace is filled in where this is called, which is on the submitting thread.
     */
    public Exception createTraceException() {
        return new Exception("client error trace ");
    }

    @Override
    public boolean allowsCoreThreadTimeOut() {
        return super.allowsCoreThreadTimeOut();
    }

    @Override
    public void execute(Runnable command) {
        super.execute(wrapWithTrace(command, createTraceException(), Thread.currentThread().getName()));
    }

    @NonNull
    @Override
    public Future<?> submit(Runnable task) {
        // The trace prints from the inner wrapper. The rethrown exception is then held by the
        // Future and surfaces only through Future.get.
        return super.submit(wrapWithTrace(task, createTraceException(), Thread.currentThread().getName()));
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return super.submit(task, result);
    }

    private Runnable wrapWithTrace(final Runnable task, final Exception trace, final String threadName) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Only Exception is caught, so Errors propagate without the submission trace
                    // being printed.
                    task.run();
                } catch (Exception e) {
                    // print where the task was submitted from before rethrowing
                    trace.printStackTrace();
                    throw e;
                }
            }
        };
    }
}
