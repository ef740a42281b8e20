/*
 * Callbacks the game passes to STSDK.init, which keeps them for onResult and also hands them to
 * SDKMatrix.init.
 */
package com.welbevo.stsdk.opensdk.platform;

public interface STSDKListener {
    /**
     * 初始化成功
     */
    void onInitSuccess();


    /**
     * 初始化失败
     */
    void onInitFailed(int code, String msg);


    /**
     * 登录成功
     */
    void onLoginSuccess(String result);


    /**
     * 登录失败
     */
    void onLoginFailed(int code, String message);


    /**
     * 登出状态回调
     */
    void onLogoutSuccess();


    /**
     * 支付成功
     */
    void onPaySuccess(String result);

    /**
     * 支付失败
     */
    void onPayFailed(int code, String message);


    /**
     * Called after STSDK clears the stored uid.
     */
    void onExit();

    /**
     * 开始切换账号
     */
    void onStartSwitchAccount();

}
