/*
 * No-op listener base: every callback, including both forms of onSwitchAccount, does nothing. A
 * subclass registered through YFYSDK.setSDKListener therefore ignores every event it does not
 * override.
 */
package com.selvabex.sdk.base;

import com.selvabex.sdk.verify.UToken;

/**
 * IU8SDKListener with empty methods, so a listener overrides only what it needs.
 */
public class DefaultU8SDKListener implements IU8SDKListener {

    @Override
    public void onLoginResult(String result) {
    }

    @Override
    public void onSwitchAccount(String result) {
    }

    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onAuthResult(UToken authResult) {
    }
}
