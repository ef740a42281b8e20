/*
 * Holds the endpoint paths used by Api as string constants, each under a Chinese comment that
 * names the operation.
 */
package com.welbevo.stsdk.http.interfac;

/**
 * Interface fields are implicitly public static final compile-time constants, so they can be used
 * in annotations. Api's annotations repeat these paths as literals, so changing a path here does
 * not change a request; the change must be made in both places.
 */
public interface ServerUrl {
    //初始化
    String Init = "/account/init/config";
    //游客登陆
    String PassLongin = "/account/login/passport";
    //游客注册
    String Regis_With_Passport_Password = "/account/register/passport";
    //FB登陆
    String AccessTokenFB = "/account/login/accessToken/Facebook";
    //Google登陆
    String AccessTokenGoogle = "/account/login/accessToken/Google";
    //Line登陆
    String AccessTokenLine = "/account/login/accessToken/Line";
    //Twitter登陆
    String AccessTokenTwitter = "/account/login/accessToken/Twitter";
    //静默登陆
    String TokenLongin = "/account/token/check";
    //邮箱注册
    String EmailRegis = "/account/login/email/register";
    //邮箱绑定
    String EmailBind = "/account/login/email/bind";
    //Line绑定
    String LineBind = "/account/login/accessToken/blind/Line";
    //Twitter绑定
    String TwitterBind = "/account/login/accessToken/blind/Twitter";
    //发送验证码 邮箱
    String SendCodeEmail = "/account/login/email/sendCode";
    //绑定新邮箱
    String ReBindNewEmail = "/account/login/email/reblind";
    //验证旧邮箱
    String VerifyOldEmail = "/account/login/email/verify";
    //邮箱修改密码
    String modifyPasswordByEmail ="/account/login/email/password";
    //facebook绑定
    String FaceBookBind = "/account/login/accessToken/blind/Facebook";
    //google绑定
    String GoogleBind = "/account/login/accessToken/blind/Google";
    //facebook 解绑
    String unBindFacebook = "/account/login/accessToken/unblind/Facebook";
    //Google 解绑
    String unBindGoogle = "/account/login/accessToken/unblind/Google";
    //Line 解绑
    String unBindLine = "/account/login/accessToken/unblind/Line";
    //Twitter 解绑
    String unBindTwitter = "/account/login/accessToken/unblind/Twitter";
    //获取登录后的手机号
    String UserLoginInfoGet = "/account/login/phone/get";
    //注销
    String AccountWriteOff = "/account/login/email/writeOff";
    //账号出生日期提交
    String AccountBirth = "/account/birth";
    //创建订单
    String CreateOrder = "/pay/order/create";
    //支付网关
    String PayGateway = "/pay/gateway/index/v3";
    //订单完成检测
    String CheckOrder = "/pay/order/check-game";
    //Google 支付后通知服务器
    String GooglePayNotify = "/pay/notify/google";
}
