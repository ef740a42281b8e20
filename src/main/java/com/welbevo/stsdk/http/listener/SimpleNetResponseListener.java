/*
 * Leaves only onSucceed to implement; the other hooks default to doing nothing.
 */
package com.welbevo.stsdk.http.listener;

/**
 * Listener for callers that only need onSucceed. A coded error is handed on to onError(Throwable)
 * with its message, so a caller overriding only that one hook sees every failure.
 */
public abstract class SimpleNetResponseListener<T> implements HttpResponseListener<T> {

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onError(int code, String message) {
        // The code is dropped: (500, "busy") reaches onError(Throwable) as a Throwable whose
        // message is "busy".
        onError(new Throwable(message));
    }

    @Override
    public void onComplete() {

    }
}
