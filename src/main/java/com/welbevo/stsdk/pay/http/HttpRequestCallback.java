package com.welbevo.stsdk.pay.http;

/**
 * The outcome of the Google purchase notice (PayHttpManager.doPostPay).
 */
public interface HttpRequestCallback {

    /**
     * The server answered status "success": the purchase is credited.
     */
    void onSuccess(String msg);

    /**
     * The server refused the purchase with a code other than 5000 or 4040.
     */
    void onFail(String msg);

    /**
     * The server refused the purchase with code 4040.
     */
    void onFail4040(String msg);

    /**
     * The purchase is not settled yet and must be sent again later (order repair). isRequestError
     * is true when the notice got no usable reply (network, parse or setup failure) and false when
     * the server asked for the repair with code 5000.
     */
    void onRepair(boolean isRequestError, String msg);
}
