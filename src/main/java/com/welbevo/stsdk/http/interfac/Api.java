/*
 * Retrofit declaration of the account and payment endpoints. GET calls send their map as query
 * parameters. Most POST calls send their map as the request body. Calls tied to a logged-in
 * session pass the token in the "wztoken" header. Most methods return
 * Observable<Response<BaseBean<X>>>, the input type of InitConvertSchedulers. Those returning
 * Observable<String> get the raw body text and cannot go through that transformer.
 */
package com.welbevo.stsdk.http.interfac;

import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface Api {
    //初始化
    @GET("/account/init/config")
    Observable<Response<BaseBean<InitInfo>>> Init(@QueryMap HashMap<String,Object> params);

    //游客登陆
    @POST("/account/login/passport")
    Observable<Response<BaseBean<User>>> PassLogin(@Body HashMap<String,Object> params);

    //游客注册
    @POST("/account/register/passport")
    Observable<Response<BaseBean<User>>> Regis_With_Passport_Password(@Body HashMap<String,Object> params);

    //FB登陆
    @POST("/account/login/accessToken/Facebook")
    Observable<Response<BaseBean<User>>> AccessTokenFB(@Body HashMap<String,Object> params);

    //Google登陆
    @POST("/account/login/accessToken/Google")
    Observable<Response<BaseBean<User>>> AccessTokenGoogle(@Body HashMap<String,Object> params);

    //Line登陆
    @POST("/account/login/accessToken/Line")
    Observable<Response<BaseBean<User>>> AccessTokenLine(@Body HashMap<String,Object> params);

    //Twitter登陆
    @POST("/account/login/accessToken/Twitter")
    Observable<Response<BaseBean<User>>> AccessTokenTwitter(@Body HashMap<String,Object> params);

    //静默登陆
    @GET("/account/token/check")
    Observable<Response<BaseBean<User>>> TokenLongin(@Header("wztoken")String tokenStr,@QueryMap HashMap<String, Object> param);

    //邮箱注册
    @POST("/account/login/email/register")
    Observable<String> EmailRegis(@Body HashMap<String,Object> params);

    //邮箱绑定
    @POST("/account/login/email/bind")
    Observable<Response<BaseBean<Object>>> EmailBind(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //Line绑定
    @POST("/account/login/accessToken/blind/Line")
    Observable<Response<BaseBean<Object>>> LineBind(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //绑定Twitter
    @POST("/account/login/accessToken/blind/Twitter")
    Observable<Response<BaseBean<Object>>>  TwitterBind(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //发送邮箱验证码
    @POST("/account/login/email/sendCode")
    Observable<String> SendCodeEmail(@Header("wztoken")String tokenStr, @Body HashMap<String,Object> params);

    //修改绑定邮箱
    @POST("/account/login/email/reblind")
    Observable<Response<BaseBean<Object>>>  ReBindNewEmail (@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //修改邮箱验证
    @POST("/account/login/email/verify")
    Observable<Response<BaseBean<Object>>>  VerifyOldEmail(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //邮箱密码修改
    @POST("/account/login/email/password")
    Observable<String> ModifyPasswordByEmail(@Body HashMap<String,Object> params);

    //facebook绑定
    @POST("/account/login/accessToken/blind/Facebook")
    Observable<Response<BaseBean<Object>>> bindFaceBook(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //google绑定
    @POST("/account/login/accessToken/blind/Google")
    Observable<Response<BaseBean<Object>>> bindGoogle(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //facebook 解绑
    @POST("/account/login/accessToken/unblind/Facebook")
    Observable<Response<BaseBean<Object>>>  unBindFacebook(@Header("wztoken")String tokenStr, @Body HashMap<String,Object> params);

    //Google 解绑
    @POST("/account/login/accessToken/unblind/Google")
    Observable<Response<BaseBean<Object>>>  unBindGoogle(@Header("wztoken")String tokenStr, @Body HashMap<String,Object> params);

    //Line 解绑
    @POST("/account/login/accessToken/unblind/Line")
    Observable<Response<BaseBean<Object>>>  unBindLine(@Header("wztoken")String tokenStr, @Body HashMap<String,Object> params);

    //Twitter 解绑
    @POST("/account/login/accessToken/unblind/Twitter")
    Observable<Response<BaseBean<Object>>>  unBindTwitter(@Header("wztoken")String tokenStr,@Body HashMap<String,Object> params);

    //获取登录后的手机号
    @POST("/account/login/phone/get")
    Observable<Response<BaseBean<AccountInfo>>> UserLoginInfoGet(@Body HashMap<String,Object> params);

    //注销
    @POST("/account/login/email/writeOff")
    Observable<Response<BaseBean<Object>>> AccountWriteOff(@Header("wztoken") String tokenStr, @Body HashMap<String,Object> params);

    //账号出生日期提交
    @POST("/account/birth")
    Observable<Response<BaseBean<Object>>> AccountBirth(@Header("wztoken") String tokenStr, @Body HashMap<String,String> params);

    //创建订单
    @POST("/pay/order/create")
    Observable<Response<BaseBean<PayHtml>>> CreateOrder(@Body HashMap<String,Object> params);

    //支付网关
    @POST("/pay/gateway/index/v3")
    Observable<String> PayGateway(@Body HashMap<String,Object> params);

    //订单完成检测
    @POST("/pay/order/check-game")
    Observable<Response<BaseBean<PayComplete>>> CheckOrder(@QueryMap HashMap<String,Object> params);

    //Google 支付后通知服务器
    @POST("/pay/notify/google")
    Observable<String> GooglePayNotify(@Body HashMap<String,Object> params);

}
