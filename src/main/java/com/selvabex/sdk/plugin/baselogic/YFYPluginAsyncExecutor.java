/*
 * Splits a Worker's job in two: doInBackground runs on the ExecutorService the caller supplies,
 * and its result is handed to onPostExecute through a main-looper Handler. The executor is never
 * shut down here. Subclasses must implement doInBackground and may override onPostExecute, which
 * does nothing by default.
 */
package com.selvabex.sdk.plugin.baselogic;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * Runs a {@link Worker}'s doInBackground on the given executor, then posts its result to
 * onPostExecute on the main thread.
 */
public class YFYPluginAsyncExecutor {

    private final ExecutorService mExecutorService;
    /**
     * Bound to the main looper at construction, so posts reach the main thread wherever execute is
     * called from.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public YFYPluginAsyncExecutor(ExecutorService executorService) {
        this.mExecutorService = executorService;
    }

    public <T> void execute(final Worker<T> worker) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception stays on the executor thread and
                // onPostExecute is never posted.
                final T result = worker.doInBackground();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        worker.onPostExecute(result);
                    }
                });
            }
        });
    }

    public static abstract class Worker<T> {
        /**
         * 在线程池中执行
         */
        protected abstract T doInBackground();

        /**
         * 在主线程中执行
         */
        protected void onPostExecute(T result) {
        }
    }
}
