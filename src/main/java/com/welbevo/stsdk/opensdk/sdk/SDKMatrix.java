/*
 * Keeps the SDK's runtime configuration from an init request in static fields and routes the
 * game's calls (login, logout, pay, exit, float ball, web pages) to activities and managers. init
 * records the device type and launch time, then requestSDKInitApi sends a signed request; on
 * success it copies the reply into the static fields that other code reads (showDiscord reads
 * configUrl) and reports through the STSDKListener. doPay waits for STSDK.checkPay before
 * createOrder, whose reply either starts Google billing or opens the order pay screen, while
 * server error codes become dialogs or STSDK.onResult failures. Logout clears the uid, float ball,
 * stored user and token, and the lifecycle hooks show the float ball only while a uid is set.
 */
package com.welbevo.stsdk.opensdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.stnts.dl.utils.LOG;
import com.stnts.xq.log.android.StntsLog;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.ApiUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.exit.activity.ExitActivity;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.login.dialog.DragWebDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.impl.OnVisitorResultToPay;
import com.welbevo.stsdk.opensdk.modle.AgeLimit;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.LoginConfig;
import com.welbevo.stsdk.opensdk.modle.PayConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.opensdk.view.FloatManagerV2;
import com.welbevo.stsdk.pay.activity.YOrderAppPayActivity;
import com.welbevo.stsdk.pay.dialog.PayYearConfirmDialog;
import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.thirdlogin.ThirdLoginHelper;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InitCheckController;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.STNTSLogUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.InformationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * SDK功能类(核心基础类：初始化，玩家登录，帐号支付，帐号登出，退出游戏，切换账号)
 * <p/>
 * 核心就做了2件事：1.初始化数据的获取，为其它地方的调用保存；2.处理接口，操作界面相关的
 */
public class SDKMatrix {

    private static final String TAG = "SDKMatrix";
    /**
     * Set once by the constructor; toAccountCenterDialog, doFloat and showDiscord use it instead
     * of a parameter.
     */
    private Context context;
    /**
     * Null until a successful init reply fills it.
     */
    public static List<AgeLimit> ageLimits;//年龄限制区间
    private DragWebDialog dragWebDialog;
    /**
     * Copied from InitInfo.getIs_gray() on init success and 0 before that.
     */
    public static int is_gary;
    /**
     * When non-empty, doLogin forwards it to the login screen as the "passport" extra.
     */
    public static String passport;
    public static int agreement;
    /**
     * Starts as an empty list so reads before init do not hit null; init success replaces it with
     * the reply's list.
     */
    public static List<CountryArea> area = new ArrayList<>();
    public static LoginConfig login;
    public static PayConfig payConfig;
    /**
     * Starts as an empty ConfigUrl so showDiscord can call getDiscard before init; init success
     * replaces it.
     */
    public static ConfigUrl configUrl = new ConfigUrl();
    public static final String BACK_FLAG = "canback=1";
    private STSDKListener mCallBack = null;

    public SDKMatrix(Context context) {
        LOG.i(TAG, "SDKMatrix()");
        this.context = context;
    }

    /**
     * The device type is turned into a String by concatenation before the request is sent. Only
     * exceptions thrown synchronously here reach the catch; failures of the request itself come
     * back through requestSDKInitApi's subscriber.
     */
    public void init(final STSDKListener callBack) {
        try {
            mCallBack = callBack;
            Constants.setDeviceType("" + DeviceUtil.getDeviceType(context));
            initParameter(context);
            requestSDKInitApi(context, mCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            // Posts to the main looper so the game's onInitFailed runs on the UI thread whatever
            // thread called init.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onInitFailed(STSDKCode.CODE_INIT_FAIL, "Init Fail Exception = " + e.getMessage());
                }
            });
        }
    }

    /**
     * Only records the launch time and logs; its own catch swallows errors, so init goes on to the
     * request either way.
     */
    private void initParameter(Context context) {
        try {
            LOG.i(TAG, "Init Params Start");
            Constants.setLaunchTime(System.currentTimeMillis());
            LOG.i(TAG, "sdk version：1.1.0");
            LOG.i(TAG, "Init Params End");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doLogin(Context context) {

        Log.i(TAG, "doLogin");
        Intent intent = new Intent(context, YLoginActivity.class);
        if (!TextUtils.isEmpty(passport)) {
            Bundle bundle = new Bundle();
            bundle.putString("passport", passport);
            intent.putExtras(bundle);
        }
        // This flag lets the login screen start from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*用户登出*/
    public void doLogout(Context context) {
        // The drag web dialog is closed first, so a following showDiscord builds a new one.
        dismissDiscord();
        doLogout(context,true);
    }

    /*用户登出*/
    public void doLogout(Context context,boolean isNotify) {
        try {
            logoutThirdLogin(context);
            Constants.setUid("");
            FloatManagerV2.getInstance().destroyFloat();
            UserManager.getInstance().deleteUser();
            SharePreferenceManager.getInstance(context).deleteToken();
            if (isNotify) {
                STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_SUCCESS, "退出成功");
                StntsLog.getInstance().log("退出成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_FAILED, "退出失敗");
        }
    }

    /**
     * Type "1" does nothing, "2" signs out of Facebook and then Google, and "3" signs out of
     * Google only. Any other value clears all WebView cookies. Types 2 and 3 cast the context to
     * Activity, so they need an Activity.
     */
    private void logoutThirdLogin(Context context) {
        String loginType = SharePreferenceManager.getInstance(context).getLoginType();
        switch (loginType) {
            case "1":
                break;
            case "2":
            case "3":
                if (loginType.equals("2")) {//facebook
                    ThirdLoginHelper.getInstance().getFbLogin().logout();
                }
                ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) context);
                break;
            default:
                try {
                    // createInstance must come before CookieSyncManager.getInstance, which Android
                    // rejects if no instance was created.
                    CookieSyncManager.createInstance(context);
                    CookieManager.getInstance().removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /*支付*/
    public void doPay(final Context context, final PayInfo payInfo) {
        // No order is created unless checkPay calls toPay. checkPay gets STSDK's own context,
        // while createOrder uses the caller's.
        STSDK.getInstance().checkPay(STSDK.getInstance().getContext(), new OnVisitorResultToPay() {
                    @Override
                    public void toPay() {
                        createOrder(context, payInfo);
                    }
                });
    }

    /**
     * Server code and name are stored globally before the request. The extension is added only
     * when non-empty, so no empty key is sent. GlobalUtil then adds the common and area-code
     * parameters.
     */
    private void createOrder(final Context context, final PayInfo payInfo) {
        Constants.setServerCode(payInfo.getServerCode());
        Constants.setServerName(payInfo.getServerName());

        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", payInfo.getAppId());
        params.put("channel_code", payInfo.getChannel_code());
        params.put("uid", payInfo.getUid());
        params.put("passport", payInfo.getPassPort());
        params.put("game_order_id", payInfo.getGameOrderId());
        params.put("game_code", payInfo.getGameCode());
        params.put("game_name", payInfo.getGameName());
        params.put("server_name", payInfo.getServerName());
        params.put("server_code", payInfo.getServerCode());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("price", String.valueOf(payInfo.getProductPrices()));
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", payInfo.getRoleLevel());
        params.put("game_platform", payInfo.getGame_platform());
        params.put("timestamp", payInfo.getTimeStamp());
        params.put("gm", Constants.getGameId());
        params.put("ch", Constants.getChanelId());
        params.put("sign", payInfo.getSign());
        if (!TextUtils.isEmpty(payInfo.getExtension())) {
            params.put("extension", payInfo.getExtension());
        }
        params = GlobalUtil.buildApiPackageAreaCodeParams(GlobalUtil.API_SCENE_CREATE_ORDER, GlobalUtil.buildApiCommonParams(params));

        HttpService.getInstance().CreateOrder(params).compose(new InitConvertSchedulers<PayHtml>())
                .subscribe(new HttpSubscriber(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<PayHtml>() {
                    @Override
                    public void onSucceed(PayHtml data, String method) {
                        // The Google channel passes the reply's sign, Google product id and order
                        // id to PayUtil.payToGoogle. Other channels open the order pay screen with
                        // the payInfo bundle plus the server "order_id".
                        if (Constants.isGoogleChannel) {
                            String gameOrderId = payInfo.getGameOrderId();
                            String productPrices = payInfo.getProductPrices();
                            String productName = payInfo.getProductName();
                            PayUtil.payToGoogle(context, data.getSign(), data.getGoogle_product_id(), data.getOrder_id(), gameOrderId, productPrices, productName);
                        } else {
                            Bundle bundle = PayUtil.getBundleByPayInfo(payInfo);
                            Intent intent = new Intent(context, YOrderAppPayActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("order_id", data.getOrder_id());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Transport failure: the text gets the channel code, code 0 and type H,
                        // e.g. "...(c1:0,type: H)" for channel c1.
                        String message = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(" + ExtSDKTools.getChannelCode() + ":0,type: H)";
                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, message);
                    }

                    @Override
                    public void onError(final int code, final String msg) {
                        try {
                            // Codes 5010 and 4004 show an InformationDialog, and CODE_PAY_FAILED
                            // is reported only when the user confirms it. For 4004 an empty server
                            // message is replaced by the sdk_pay_money_limit_over resource text.
                            if (code == 5010 || code == 4004) {
                                InformationDialog dialog = new InformationDialog(context);
                                String payMsg = msg;
                                if (code == 4004 && TextUtils.isEmpty(msg)){
                                    payMsg = ResourceUtil.getString(STSDK.getInstance().getContext(),"sdk_pay_money_limit_over");
                                }
                                dialog.setText(payMsg);
                                dialog.setOnConfirmListener(new InformationDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        try {
                                            // Only 5010 also opens the account page; the catch
                                            // keeps a failure there from blocking the failure
                                            // result below.
                                            if (code == 5010) {
                                                toAccountCenterDialog();
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, "");
                                    }
                                });
                                dialog.show();
                                // Only the 4004 dialog is logged.
                                if (code == 4004) {
                                    STNTSLogUtils.log("【Age】充值超過限額頁面彈出 code = " + code + " msg = " + payMsg);
                                }
                            } else if (code == 4003) {
                                // On 4003, a successful confirmation calls doPay again with the
                                // same payInfo, which re-runs checkPay and sends a new order
                                // request. Closing the dialog reports CODE_PAY_CANCEL.
                                PayYearConfirmDialog.showDialog(STSDK.getInstance().getContext(), new PayYearConfirmDialog.OnPayYearConfirmListener() {
                                    @Override
                                    public void onSetSuccess() {
                                        doPay(context, payInfo);
                                    }

                                    @Override
                                    public void onCloseDialog() {
                                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "");
                                    }
                                });
                            } else {
                                // Any other code: text recognised as a non-200 HTTP message is
                                // replaced by code-based text tagged H, otherwise the server text
                                // is kept and tagged S. Example: code 1001, message "bad sign",
                                // channel c1 gives "bad sign(c1:1001,type: S)".
                                String message = msg;
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    message = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                } else {
                                    message = message + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: S)";
                                }
                                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, message);
                            }
                        }catch (Throwable e){
                            // Anything thrown while building the dialogs is reported as a pay
                            // failure tagged N with the exception message.
                            String message = e.getMessage() + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: N)";
                            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, message);
                        }
                    }
                }));
    }

    /*退出游戏*/
    public void doExit(Context context) {
        // Stamps the exit time and starts ExitActivity with an empty bundle. Unlike doLogin it
        // sets no FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity
        // context.
        Constants.setExitTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ExitActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /*切换用户*/
    public void doSwitchAccount(Context context) {
        // Same as the one-argument logout, so the game receives CODE_LOGOUT_SUCCESS.
        doLogout(context);
    }

    /*打开账号中心页面*/
    public void toAccountCenterDialog() {
        // Uses the constructor's context and sets no NEW_TASK flag.
        Intent intent = new Intent(context, YUserAccountActivity.class);
        context.startActivity(intent);
    }

    /*登录用户Id*/
    public String doGetUserId(Context context) {
        // Ignores its argument and returns the uid held in Constants.
        return Constants.getUid();
    }

    /*用户信息*/
    public User getUser(Context context) {
        // Ignores its argument.
        return UserManager.getInstance().getUser();
    }

    /*生命周期函数*/

    public void onResume(Activity activity) {
        // onPause destroys the float ball, so each resume creates it again, but only while a uid
        // is set.
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        destroyDragWebDialog();
    }

    public void onPause(Activity activity) {
        FloatManagerV2.getInstance().destroyFloat();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Destroying and then re-showing rebuilds the float ball for the new configuration; with
        // no uid it stays removed.
        FloatManagerV2.getInstance().destroyFloat();
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    /*悬浮球点击*/
    public void doFloat(String url) {
        // Each call gets a fresh bundle.
        openWebActivity(context, new Bundle(), url);
    }

    /*设置是否开启悬浮球*/
    public void setOpenFloat(boolean isOpen) {
        FloatManagerV2.getInstance().setOpenFloat(isOpen);
    }

    /*显示悬浮球*/
    public void showFloatBall(Activity activity) {
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    /*移除悬浮球*/
    public void dismissFloatBall() {
        FloatManagerV2.getInstance().destroyFloat();
    }

    public static void openWebActivity(Context context, Bundle bundle, String url) {
        LOG.i(TAG, "url = " + url);
        Intent intent = new Intent(context, HtmlActivity.class);
        // Writes "html_url" into the caller's bundle, so a reused bundle keeps the last url.
        bundle.putString("html_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void showDiscord() {
        try {
            // Nothing happens while the URL is empty, which includes before init because of
            // configUrl's default.
            String discard = configUrl.getDiscard();
            if (StringUtils.isEmpty(discard)) {
                return;
            }
            // The dialog is built once with the first URL and reused, so a changed URL reaches it
            // only after dismissDiscord or onDestroy clears the field.
            if (dragWebDialog == null) {
                dragWebDialog = new DragWebDialog(context, discard);
            }
            // An already visible dialog is hidden and shown again.
            if (dragWebDialog.isShowing()) {
                dragWebDialog.hide();
            }
            dragWebDialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismissDiscord() {
        try {
            // Clearing the field makes the next showDiscord build a new dialog.
            if (dragWebDialog != null) {
                dragWebDialog.dismiss();
                dragWebDialog = null;
            }
        } catch (Throwable ignored) {
        }
    }

    private void destroyDragWebDialog() {
        try {
            // Same steps as dismissDiscord, reached from onDestroy.
            if (dragWebDialog != null) {
                dragWebDialog.dismiss();
                dragWebDialog = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static, so it can be called again without an instance. An offline device gets
     * CODE_NO_NETWORK and no request; if the network check throws, the request is still sent.
     */
    public static void requestSDKInitApi(final Context context, final STSDKListener callBack) {
        try {
            if (!Utils.isNetworkAvailable(context)) {
                if (callBack != null) {
                    callBack.onInitFailed(STSDKCode.CODE_NO_NETWORK, ResourceUtil.getString(context, "sdk_net_work_error"));
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", Constants.YFY_APP_KEY);
        params.put("channel", Constants.getChanelId());
        params.put("game_code", Constants.getGameId());
        params.put("timestamp", System.currentTimeMillis());
        params.put("ch", Constants.getChanelId());
        params.put("gm", Constants.getGameId());
        params.put("tmp_id", Constants.getTmpId());
        // The MD5 sign covers only the seven entries put above, because the common, area-code and
        // package_area_code parameters are added after it.
        params.put("sign", ApiUtil.buildMd5Sign(params, STSDK.getInstance().getAppSecret()));
        params = GlobalUtil.buildApiPackageAreaCodeParams(GlobalUtil.API_SCENE_INIT, GlobalUtil.buildApiCommonParams(params));
        if (ExtSDKTools.isChannelSDKInitAddPackageAreaCode(context)) {
            params.put("package_area_code", Utils.getApiPackageAreaCode());
        }
        HttpService.getInstance().Init(params).compose(new InitConvertSchedulers<InitInfo>())
                .subscribe(new HttpSubscriber(context, IDialog.UN_LOADING, new SimpleNetResponseListener<InitInfo>() {
                    @Override
                    public void onSucceed(InitInfo initInfo, String method) {
                        try {
                            // Every static field is filled before onInitSuccess, so the game's
                            // callback already sees the new config. InitCheckController is
                            // notified only when a callback exists.
                            is_gary = initInfo.getIs_gray();
                            area = initInfo.getCountryArea();
                            configUrl = initInfo.getConfigUrl();
                            login = initInfo.getLogin();
                            payConfig = initInfo.getPay_config();
                            ageLimits = initInfo.getAge_limit();
                            FloatDataManager.getInstance(context).setFloatData(initInfo.getBall());
                            if (callBack != null) {
                                callBack.onInitSuccess();
                                InitCheckController.getInstance().callbackListener();
                            }
                            StntsLog.getInstance().log("Init Success");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be copied (e.g. no data) fails the init as a
                            // parse error, so the game is not left waiting.
                            if (callBack != null) {
                                callBack.onInitFailed(STSDKCode.CODE_DATA_PARSING_ERROR, "type:S," + ResourceUtil.getString(context, "sdk_api_data_parse_error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (callBack != null) {
                                // The exception message is compared with the localized resource
                                // strings to choose the code: network error gives CODE_NO_NETWORK,
                                // timeout gives CODE_INIT_FAIL_TIME_OUT, parse error gives
                                // CODE_DATA_PARSING_ERROR. Anything else, including a null
                                // message, gives CODE_INIT_FAIL with the service-exception text.
                                if (Objects.equals(e.getMessage(), ResourceUtil.getString(context, "sdk_net_work_error"))) {
                                    callBack.onInitFailed(STSDKCode.CODE_NO_NETWORK, "type:N," + ResourceUtil.getString(context, "sdk_net_work_error"));
                                } else if (Objects.equals(e.getMessage(), ResourceUtil.getString(context, "sdk_net_connect_timeout"))) {
                                    callBack.onInitFailed(STSDKCode.CODE_INIT_FAIL_TIME_OUT, "type:N," + ResourceUtil.getString(context, "sdk_net_connect_timeout"));
                                } else if (Objects.equals(e.getMessage(), ResourceUtil.getString(context, "sdk_api_data_parse_error"))) {
                                    callBack.onInitFailed(STSDKCode.CODE_DATA_PARSING_ERROR, "type:S," + ResourceUtil.getString(context, "sdk_api_data_parse_error"));
                                } else {
                                    callBack.onInitFailed(STSDKCode.CODE_INIT_FAIL, "type:N," + ResourceUtil.getString(context, "sdk_api_service_exception"));
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final int code, final String msg) {
                        try {
                            LOG.d(TAG, msg);
                            if (callBack != null) {
                                String message = msg;
                                // For non-200 HTTP text, 405 and 429 get their own messages and
                                // other codes keep msg, tagged H; server messages are tagged S.
                                // Unlike the other branches, the raw code itself is passed to
                                // onInitFailed instead of an STSDKCode constant.
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    if (code == 405) {
                                        message = InnerResourceUtils.string_405();
                                    } else if (code == 429) {
                                        message = InnerResourceUtils.string_429();
                                    }
                                    message = "type:H," + message;
                                } else {
                                    message = "type:S," + message;
                                }
                                callBack.onInitFailed(code, message);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }));
    }
}
