package com.welbevo.stsdk.thirdlogin;

/**
 * Outcome of a third-party login, always delivered on the main thread.
 */
public interface ThirdLoginListener {

    /**
     * @param code        200
     * @param accessToken the network's token: the Facebook and LINE access token, the Google ID
     *                    token, or the X authorization code
     */
    void onLoginSuccess(int code, String accessToken, ThirdLoginType type);

    /**
     * @param code -1
     * @param msg  text for the user, e.g. third_login_auth_fail or third_login_auth_cancel
     */
    void onLoginFalied(int code, String msg, ThirdLoginType type);
}
