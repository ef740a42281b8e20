/*
 * Defines the integer result codes passed to STSDK.onResult. Positive values 1 to 16 name init,
 * login, pay, exit, logout and account-switch outcomes; the negative values name init and network
 * errors.
 */
package com.welbevo.stsdk.opensdk.platform;

/**
 * onResult routes 4 to 7, 9 to 13, 15 and 16 to the listener; 1, 2, 3, 8, 14 and the negatives
 * reach no callback there.
 */
public class STSDKCode {
    //初始化成功
    public final static int CODE_INIT_SUCCESS = 1;
    //初始化失败
    public final static int CODE_INIT_FAIL = 2;
    //未初始化
    public final static int CODE_UNINIT = 3;
    //登录成功
    public final static int CODE_LOGIN_SUCCESS = 4;
    //登录失败
    public final static int CODE_LOGIN_FAIL = 5;
    //登录超时
    public final static int CODE_LOGIN_TIMEOUT = 6;
    //取消登录
    public final static int CODE_LOGIN_CANCLE = 7;
    //未登录
    public final static int CODE_UNLOGIN = 8;
    //支付成功
    public final static int CODE_PAY_SUCCESS = 9;
    //支付失败
    public final static int CODE_PAY_FAILED = 10;
    //取消支付
    public final static int CODE_PAY_CANCEL = 11;
    //退出
    public final static int CODE_EXIT = 12;
    // 注销成功
    public final static int CODE_LOGOUT_SUCCESS = 13;
    // 注销失败
    public final static int CODE_LOGOUT_FAILED = 14;
    // 开始切换账号
    public final static int CODE_START_SWITCH_ACCOUNT = 15;

    // 扩展支付返回的完成状态code
    public final static int ST_PAY_CODE_EXT_COMPLETION = 16;

    //初始化失败网络异常超时
    public final static int CODE_INIT_FAIL_TIME_OUT = -1001;
    //初始化失败，未知错误
    public final static int CODE_INIT_FAIL_UN_KNOW = -1;
    // 数据解析失败
    public final static int CODE_DATA_PARSING_ERROR = -2;
    // 网络断开
    public final static int CODE_NO_NETWORK = -1009;
}
