// Stand-in for the background runner of the maker's Android utility library (com.utils.android.library.utils.AsyncExecutor), which no registry serves.
package com.utils.android.library.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each worker's {@link Worker#doInBackground()} on the executor given to the constructor and
 * then hands its result to {@link Worker#onPostExecute(Object)} on the main thread.
 */
public class AsyncExecutor {

    private final Executor mExecutor;

    public AsyncExecutor(Executor executor) {
        mExecutor = executor;
    }

    public <T> void execute(final Worker<T> worker) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = worker.doInBackground();
                mainHandler.post(new Runnable() {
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
         * Runs on the executor.
         */
        protected abstract T doInBackground();

        /**
         * Runs on the main thread with the result of {@link #doInBackground()}.
         */
        protected void onPostExecute(T result) {
        }
    }
}
