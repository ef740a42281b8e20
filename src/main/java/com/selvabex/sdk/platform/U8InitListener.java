/*
 * Callback set the game implements; YFYPlatform's internal SDK listener calls onInitResult,
 * onLoginResult, onLogout and onPayResult, picking each by the result code.
 */
package com.selvabex.sdk.platform;

import com.selvabex.sdk.verify.UToken;

/**
 * The game's listener, given to YFYPlatform.init.
 */
public interface U8InitListener {

    /**
     * 53 = init success, 54 = init failed.
     */
    void onInitResult(int code, String msg);

    void onQueryAddictionResult(int code, String msg);

    /**
     * 4 = success. Any other code is a failure; the token is never null and carries the message
     * as its extension.
     */
    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    /**
     * Called by YFYPlatform when the SDK reports a logout, with no code or message.
     */
    void onLogout();

    /**
     * 10 = paid, 11 = failed, 33 = cancelled, 40 = completed outside the game, -1009 = no network.
     */
    void onPayResult(int code, String msg);

    void onRealNameResult(int code, String msg);
}
