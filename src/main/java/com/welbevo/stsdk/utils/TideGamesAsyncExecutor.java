/*
 * Runs background work and delivers its result on the main thread. execute queues the worker on
 * one static single-thread executor and, on success, posts onPostExecute through a Handler bound
 * to the main Looper. The shared instance from getTideGamesAsyncExecutor and any instance made
 * with the public constructor all use that same executor.
 */
package com.welbevo.stsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a Worker's doInBackground on a background thread and then hands its result to
 * onPostExecute on the main thread. All instances share one background thread, so workers run
 * one at a time in the order they were given. The thread is a daemon, so it never keeps a JVM
 * alive on its own.
 */
public class TideGamesAsyncExecutor {

    private static final Executor sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TideGamesAsyncExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * volatile makes the double-checked locking publish a fully built instance to other threads.
     */
    private static volatile TideGamesAsyncExecutor sInstance;

    /**
     * Each instance makes its own main-thread Handler, but all of them post to the same main
     * queue.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TideGamesAsyncExecutor() {
    }

    public static TideGamesAsyncExecutor getTideGamesAsyncExecutor() {
        if (sInstance == null) {
            synchronized (TideGamesAsyncExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TideGamesAsyncExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * An exception thrown by doInBackground is printed and onPostExecute is not called.
     */
    public <T> void execute(final Worker<T> worker) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A long doInBackground delays every worker queued after it, since there is
                    // only one thread.
                    final T result = worker.doInBackground();
                    // An exception from onPostExecute is thrown outside this try and reaches the
                    // main thread.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            worker.onPostExecute(result);
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static abstract class Worker<T> {

        /** Runs on the background thread. */
        protected abstract T doInBackground();

        /** Runs on the main thread with the result of doInBackground. Does nothing by default. */
        protected void onPostExecute(T result) {
        }
    }
}
