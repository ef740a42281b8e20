/*
 * Callback set for one request. It splits failures into those with and without a server or HTTP
 * code, and adds a completion hook.
 */
package com.welbevo.stsdk.http.listener;

/**
 * Result of one request, as HttpSubscriber delivers it.
 */
public interface HttpResponseListener<T> {

    /**
     * @param data   the data of the reply
     * @param method the name of the request; HttpSubscriber passes null
     */
    void onSucceed(T data, String method);

    /**
     * Network, parse and other failures that carry no server code.
     */
    void onError(Throwable e);

    /**
     * A server code other than 200, or an HTTP status other than 2xx.
     */
    void onError(int code, String message);

    void onComplete();
}
