/*
 * Callback contract for framework results. YFYSDK calls each method on every listener in
 * registration order, on whatever thread delivered the event.
 */
package com.selvabex.sdk.base;

import com.selvabex.sdk.verify.UToken;

/**
 * Results of the framework, sent to every listener added with YFYSDK.setSDKListener.
 */
public interface IU8SDKListener {

    /**
     * The SDK's login JSON, before onAuthResult.
     */
    void onLoginResult(String result);

    /**
     * The string form; YFYSDK.onSwitchAccount calls only the no-argument form.
     */
    void onSwitchAccount(String result);

    /**
     * A result code with its message (53 init success, 54 init failed, 5 login failed, 10/11/33/40
     * pay, 36 exit, -1009 no network, ...).
     */
    void onResult(int code, String msg);

    void onSwitchAccount();

    void onLogout();

    /**
     * The login token built from the login JSON; isSuc() is false when it could not be read.
     */
    void onAuthResult(UToken authResult);
}
