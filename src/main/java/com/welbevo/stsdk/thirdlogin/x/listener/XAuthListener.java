/*
 * Callbacks for an X sign-in outcome: success with the authorization code, failure with a message,
 * or cancellation.
 */
package com.welbevo.stsdk.thirdlogin.x.listener;

public interface XAuthListener {
    /**
     * 认证成功
     */
    void onAuthSuccess(String authCode);

    /**
     * 认证失败
     */
    void onAuthFail(String message);

    /**
     * 认证取消
     */
    void onAuthCancel();
}
