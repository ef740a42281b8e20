/*
 * Acts as the single entry point a game uses to drive the SDK. init copies the STSDKSetting values
 * into the static Constants, starts Google billing, reconciles the account area with the locally
 * cached one, and then creates an SDKMatrix. Login, pay, logout, float and lifecycle calls are
 * forwarded to that SDKMatrix, so init must run before them. Results come back through onResult,
 * which maps STSDKCode values onto the STSDKListener given to init. init, setAccountAreaCode and
 * the lifecycle methods share state through Constants, the static init flag and the resumed
 * activity.
 */
package com.welbevo.stsdk.opensdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.stnts.dl.utils.LOG;
import com.stnts.dl.utils.STDLConfigs;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.extra.LDM3FloatViewClickListener;
import com.welbevo.stsdk.login.utils.VisitorTools;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.impl.IGooglePayCountryByBillingListener;
import com.welbevo.stsdk.opensdk.impl.OnVisitorResultToPay;
import com.welbevo.stsdk.opensdk.language.LanguageManager;
import com.welbevo.stsdk.opensdk.language.listener.OnActivityLifeByLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnChangeLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnGetSDKCurrentLanguageListener;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.pay.util.CurrencyCodeToCountry;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InitCheckController;

public class STSDK {


    /**
     * Assigned only in init. The lifecycle methods and the one-argument doLogout check it for
     * null, but the other forwarding methods call it directly, so they require init to have run.
     */
    private SDKMatrix sSDKMatrix;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static STSDK sInstance;
    private String appSecret;
    private String gameId;
    /**
     * The activity passed to init; setAccountAreaCode reads it through getContext to reach the
     * shared preferences.
     */
    private Activity context;
    /**
     * Receives the results routed by onResult; while it is null, onResult only logs and returns.
     */
    private STSDKListener callBackListener = null;
    private static final String TAG = STSDK.class.getName();
    /**
     * Raised by onResume and lowered by onPause. onResult acts on it only when it is above zero.
     */
    private int floatCount = 0;
    private LDM3FloatViewClickListener ldm3FloatViewClickListener;
    private String defaultLanguage;//外部设置的默认语言
    /**
     * Set by onResume and cleared by onPause and onDestroy; onResult uses it to replay onResume
     * after a successful login.
     */
    private Activity resumedActivity = null;//当前显示页面的activity

    private String fxAreCode;//配置提供的默认地域

    /**
     * Static and never reset in this class. It turns true only after init has synced the area
     * cache, and from then on setAccountAreaCode re-requests the init API instead of only storing
     * the code.
     */
    private static boolean initHasBeginInitWithApi = false;//是否已开始初始化
    //google支付，匹配出国家后的回调监听
    private IGooglePayCountryByBillingListener googlePayCountryByBillingCurrencyListener;


    /**
     * Order matters: Constants are filled before SDKMatrix is built, and the area cache is
     * reconciled before the init flag is raised and sSDKMatrix.init runs. Calling init again
     * overwrites every field and builds a new SDKMatrix.
     */
    public void init(STSDKSetting sdkSetting, Activity activity, STSDKListener callBackListener) {

        LOG.i("STSDK", "STSDK init()");
        this.callBackListener = callBackListener;
        this.context = activity;
        this.appSecret = sdkSetting.getAppKey();
        this.gameId = sdkSetting.getGameCode();
        Constants.YFY_APP_KEY = this.appSecret;
        Constants.setGameId(this.gameId);
        Constants.setChanelId(sdkSetting.getChannelId());
        Constants.setPid(sdkSetting.getpId());
        Constants.setTmpId(sdkSetting.getTmpId());
        Constants.setAppVersionCode(DeviceUtil.getVersionCode(activity) + "");
        Constants.setAppVersionName(DeviceUtil.getVersionName(activity));

        // 初始化GP
        try {
            // A billing setup failure is only logged; init carries on without it.
            GooglePayManager.getInstance().initGoogleBilling();
        } catch (Exception e) {
            SDKLog.d(TAG, "Google Init Fail Exception = " + e.getMessage());
        }

        //读取额外SDK参数
        try {
            // Any failure here is swallowed, so the extra parameters are optional.
            ExtSDKTools.readYFYSDKParams(activity);
        } catch (Exception e) {
        }

        sSDKMatrix = new SDKMatrix(activity);

        // 初始时同步账号地域到本地缓存：谷歌地域非空且与本地不同则更新；谷歌地域为空且本地也为空则用配置地域
        try {
            // Holds the code from setAccountAreaCode if the game called it before init. Example:
            // account JP with local KR rewrites the cache to JP; account empty and local empty
            // stores the configured area, which is null unless setFxAreCode ran first.
            String accountAreaCode = Constants.accountAreaCode;
            String localAreaCode = SharePreferenceManager.getInstance(activity).getAreaFromLocal();
            if (!TextUtils.isEmpty(accountAreaCode)) {//谷歌地域非空
                if (!TextUtils.equals(accountAreaCode, localAreaCode)) {
                    Log.i("Area_Related", "初始化SDK前，本地与谷歌返回的不一致，更新本地缓存 account_Area = " + accountAreaCode);
                    SharePreferenceManager.getInstance(activity).setAreaToLocal(accountAreaCode);
                }
            } else {//谷歌地域为空
                // 本地也没有时，使用配置的地域
                if (TextUtils.isEmpty(localAreaCode)) {
                    String fxAreCode = getFxAreCode();
                    Log.i("Area_Related", "初始化SDK前，本地为空，设置配置地域到本地 account_Area = " + fxAreCode);
                    SharePreferenceManager.getInstance(activity).setAreaToLocal(fxAreCode);
                }
            }
        } catch (Exception e) {
            Log.i("Area_Related", "初始化SDK前， Exception = " + e.getMessage());
        }
        // Raised only after the cache sync above, so a later setAccountAreaCode compares against
        // an already reconciled cache.
        initHasBeginInitWithApi = true;
        sSDKMatrix.init(callBackListener);
    }


    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    /**
     * Falls back to ZH_CN when no language was set or when an empty string was set.
     */
    public String getDefaultLanguage() {
        if (!TextUtils.isEmpty(defaultLanguage)) {
            return defaultLanguage;
        }
        return "ZH_CN";
    }

    /** 配置提供的默认地域 */
    public String getFxAreCode() {
        return fxAreCode;
    }

    public void setFxAreCode(String fxAreCode) {
        this.fxAreCode = fxAreCode;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check stops two threads that both saw null from creating two instances.
     */
    public static STSDK getInstance() {
        if (sInstance == null) {
            synchronized (STSDK.class) {
                if (sInstance == null) {
                    sInstance = new STSDK();
                }
            }
        }
        return sInstance;
    }

    /** 设置货币符号  */
    public void setCurrencySymbol(String currencySymbol) {
        GlobalUtil.setCurrencySymbol(currencySymbol);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public static void setDebug(boolean isDebug) {
        // Writes a static flag, so it can be called before getInstance or init.
        STDLConfigs.LOG = isDebug;
    }

    public static void setChannel(String channel) {
        // A null or empty channel is ignored. A channel set before init is overwritten by the
        // channel from STSDKSetting in init; one set after init replaces it.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        Constants.setChanelId(channel);
    }

    public void setOaid(String oaid) {
        Constants.oaid = oaid;
    }

    public String getOaid() {
        return Constants.oaid;
    }

    public void setAaid(String aaid) {
        Constants.aaid = aaid;
    }


    public void setVaid(String vaid) {
        Constants.vaid = vaid;
    }


    public String getGameId() {
        return gameId;
    }


    public void doLogin(Context context) {
        Log.i("STSDK", "stsdk doLogin");
        sSDKMatrix.doLogin(context);
    }


    public void doLogout(Context context) {
        if (sSDKMatrix != null) {
            sSDKMatrix.doLogout(context);
        } else {
            // 处理错误情况
            Log.e("STSDK", "SDKMatrix is null. doLogout failed.");
        }
    }

    public void doLogout(Context context, boolean value) {
        sSDKMatrix.doLogout(context, value);
    }


    public void showDiscord() {
        sSDKMatrix.showDiscord();
    }

    public void dismissDiscord() {
        sSDKMatrix.dismissDiscord();
    }


    public void doPay(Context context, PayInfo payInfo) {
        sSDKMatrix.doPay(context, payInfo);
    }

    public void doExit(Context context) {
        sSDKMatrix.doExit(context);
    }

    public void doSwitchAccount(Context activity) {
        sSDKMatrix.doSwitchAccount(activity);
    }


    public void showAccountCenter() {
        sSDKMatrix.toAccountCenterDialog();
    }


    /**
     * Returns an empty string rather than null when SDKMatrix knows no user; otherwise returns
     * that user's uid.
     */
    public String doGetUserId(Context activity) {
        User user = sSDKMatrix.getUser(activity);
        if (user == null) {
            return "";
        }
        return user.getUid();
    }

    public User getUser(Context context) {
        return sSDKMatrix.getUser(context);
    }


    public void onResume(Activity activity) {
        if (null == sSDKMatrix) {
            return;
        }
        floatCount += 1;
        resumedActivity = activity;
        sSDKMatrix.onResume(activity);

    }

    public void onStop(Activity activity) {
        if (null == sSDKMatrix) {
            return;
        }
        sSDKMatrix.onStop(activity);
    }

    public void onPause(Activity activity) {
        if (null == sSDKMatrix) {
            return;
        }
        floatCount -= 1;
        resumedActivity = null;
        sSDKMatrix.onPause(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (null == sSDKMatrix) {
            return;
        }
        sSDKMatrix.onConfigurationChanged(activity, newConfig);

    }


    public void onDestroy(Activity activity) {

        if (null == sSDKMatrix) {
            return;
        }
        // Not lowered here: onPause, which always comes first, has done it.
        resumedActivity = null;
        sSDKMatrix.onDestroy(activity);
    }

    /** 设置是否是Google渠道包 */
    public static void setIsGoogleChannel(boolean value) {
        Constants.isGoogleChannel = value;
    }

    /**
     * 供游戏给SDK设置来自于Google的账号地域；SDK已开始初始化且与本地缓存不一致时，更新缓存并重新请求初始化接口
     */
    public static void setAccountAreaCode(String googleAreaCode) {
        LOG.i("AccountAreaCodeUtils", "海外渠道SDK 收到设置的账号地域 = " + googleAreaCode);
        Log.i("Area_Related", "setAccountAreaCode 收到设置的账号地域收到谷歌 账号地域  google account_account = " + googleAreaCode);
        // A null or empty code is ignored entirely, leaving Constants.accountAreaCode unchanged.
        if (!TextUtils.isEmpty(googleAreaCode)) {
            // Stored even before init, so init can pick it up when it syncs the area cache.
            Constants.accountAreaCode = googleAreaCode;

            if (initHasBeginInitWithApi) {
                // 需要按地域再次调用初始化接口的渠道
                if (GlobalUtil.isChannel_Api_addPackageCode(GlobalUtil.API_SCENE_INIT)) {

                    try {

                        Context context = STSDK.getInstance().getContext();
                        String areaFromLocal = SharePreferenceManager.getInstance(context).getAreaFromLocal();

                        // 谷歌给的地域与本地地域不一样，才重新调初始化接口
                        if (!TextUtils.equals(areaFromLocal, googleAreaCode)) {

                            Log.i("Area_Related", "setAccountAreaCode 本地与谷歌返回的不一致 google_account_account = " + googleAreaCode + " 本地 local = " + areaFromLocal);

                            // 修改本地
                            SharePreferenceManager.getInstance(context).setAreaToLocal(googleAreaCode);
                            // If the first init has not succeeded yet, the request is deferred to
                            // a listener so the re-request runs after that success rather than
                            // before it.
                            if (InitCheckController.getInstance().isFirstInitSuccess()) {
                                LOG.i("Area_Related", "海外渠道SDK 首次初始化已经结束，直接再请求");
                                SDKMatrix.requestSDKInitApi(context, null);
                            } else {
                                LOG.i("Area_Related", "海外渠道SDK 首次初始化未结束，设置监听等待");
                                InitCheckController.getInstance().setOnFirstInitSuccessListener(new InitCheckController.OnFirstInitSuccessListener() {
                                    // Guards onFinish so this listener requests the init API at
                                    // most once, even if it is notified repeatedly.
                                    private boolean isRequested = false;

                                    @Override
                                    public void onFinish() {
                                        if (!isRequested) {
                                            isRequested = true;
                                            LOG.i("Area_Related", "海外渠道SDK 首次初始化监听等待结束，直接再请求");
                                            SDKMatrix.requestSDKInitApi(context, null);
                                        }
                                    }
                                });
                            }

                        } else {
                            Log.i("Area_Related", "setAccountAreaCode 本地与谷歌返回的地域一致，不用做处理，google account_account = " + googleAreaCode);

                        }

                    } catch (Exception e) {
                        // Any failure is only printed; the cache update or re-request steps after
                        // the failing call are skipped.
                        e.printStackTrace();
                    }

                } else {
                    Log.i("Area_Related", "api package_area_code 不是日韩渠道，不需要额外多次请求初始化接口 channel = " + Constants.getChanelId() + " accountAreaCode = " + googleAreaCode);
                }

            } else {
                Log.i("Area_Related", "setAccountAreaCode Century Game SDK还未开始初始化,不用做处理，等待SDK初始化 google account_account = " + googleAreaCode);
            }
        }
    }

    public Activity getContext() {
        return context;
    }

    public String getAppSecret() {
        return appSecret;
    }

    //公共结果回调处理
    public void onResult(int code, String msg) {
        LOG.i("STSDK", "onResult:code=" + code + ";msg=" + msg);
        if (callBackListener == null) {
            return;
        }
        // Codes not listed here, such as the init codes, CODE_UNLOGIN, CODE_LOGOUT_FAILED and the
        // negative error codes, reach no callback.
        switch (code) {
            case STSDKCode.CODE_LOGIN_SUCCESS:
                callBackListener.onLoginSuccess(msg);
                // A positive count means a resume has no matching pause yet. Example: resume,
                // pause, resume leaves 1, so the matrix's onResume runs again for the visible
                // activity now that a user is logged in.
                if (floatCount > 0) {
                    if (resumedActivity != null) {
                        sSDKMatrix.onResume(resumedActivity);
                    }
                }
                break;
            case STSDKCode.CODE_LOGIN_FAIL:
            case STSDKCode.CODE_LOGIN_TIMEOUT:
            case STSDKCode.CODE_LOGIN_CANCLE:
                callBackListener.onLoginFailed(code, msg);
                break;
            case STSDKCode.CODE_PAY_SUCCESS:
                callBackListener.onPaySuccess(msg);
                break;

            // Cancellation and the extension completion code are reported through onPayFailed with
            // their own code, which is how the game tells them apart.
            case STSDKCode.CODE_PAY_CANCEL:
            case STSDKCode.ST_PAY_CODE_EXT_COMPLETION:
            case STSDKCode.CODE_PAY_FAILED:
                callBackListener.onPayFailed(code, msg);
                break;
            case STSDKCode.CODE_EXIT:
                // The stored uid is cleared before the game's onExit runs.
                Constants.setUid("");
                callBackListener.onExit();
                break;
            case STSDKCode.CODE_LOGOUT_SUCCESS:
                callBackListener.onLogoutSuccess();
                break;
            case STSDKCode.CODE_START_SWITCH_ACCOUNT:
                // No break follows, so execution falls into default, which does nothing more.
                callBackListener.onStartSwitchAccount();
            default:
                break;
        }

    }

    public LDM3FloatViewClickListener getLdm3FloatViewClickListener() {
        return ldm3FloatViewClickListener;
    }

    public void setLdm3FloatViewClickListener(LDM3FloatViewClickListener listener) {
        this.ldm3FloatViewClickListener = listener;
    }


    public void checkPay(Activity context, OnVisitorResultToPay onVisitorResultToPay) {
        VisitorTools.checkPay(context, onVisitorResultToPay);
    }

    /**
     * 浮点开关 true代表打开浮点 false代表关闭浮点
     */
    public void isOpenFloat(boolean isOpen) {
        sSDKMatrix.setOpenFloat(isOpen);
    }

    /**
     * 显示浮点
     */
    public void showFloat(Activity activity) {
        sSDKMatrix.showFloatBall(activity);
    }

    /**
     * 关闭浮点
     */
    public void dismissFloat() {
        sSDKMatrix.dismissFloatBall();
    }

    /**
     * 根据Google支付的币种码匹配国家，匹配成功后通知监听
     */
    public void notifyGooglePayCountryCode(String currencyCode) {
        try {
            // Maps a billing currency code to a country. The listener fires only for a non-empty
            // match and only if one was set; any exception is printed rather than thrown.
            String country = CurrencyCodeToCountry.swap(currencyCode);
            LOG.i("Currency_Related", "CurrencyCodeToCountry.swap countryCode = " + country);
            if (!TextUtils.isEmpty(country)) {
                if (googlePayCountryByBillingCurrencyListener != null) {
                    googlePayCountryByBillingCurrencyListener.onListener(country);
                }
            } else {
                LOG.i("Currency_Related", "ST SDK 未匹配到国家地区 googleCurrencyCode = " + currencyCode);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Google支付匹配出国家后的回调监听
     */
    public void setGooglePayCountryByBillingCurrencyListener(IGooglePayCountryByBillingListener listener) {
        this.googlePayCountryByBillingCurrencyListener = listener;
    }

    /**
     * 手动通知SDK更换语言
     */
    public void notifyOnLanguageChangeListener(String languageCode, boolean needSDKRestartActivity) {
        LanguageManager.getInstance().notifyOnLanguageChangeListener(languageCode, needSDKRestartActivity);
    }

    public void changeGameActivityLocale() {
    }

    /**
     * 设置语言切换相关的Activity生命周期监听
     */
    public void setOnActivityLifeByLanguageListener(OnActivityLifeByLanguageListener listener) {
        LanguageManager.getInstance().setOnActivityLifeByLanguageListener(listener);
    }

    /**
     * 设置获取SDK当前语言的监听
     */
    public void setOnGetSDKCurrentLanguageListener(OnGetSDKCurrentLanguageListener listener) {
        LanguageManager.getInstance().setOnGetSDKCurrentLanguageListener(listener);
    }

    /**
     * 设置语言更换监听
     */
    public void setOnChangeLanguageListener(OnChangeLanguageListener listener) {
        LanguageManager.getInstance().setOnChangeLanguageListener(listener);
    }
}
