/*
 * Adapts the YFY framework's calls to STSDK through a lazily created single instance.
 * initSDK(Activity, SDKParams) must run first. It stores the activity that every later STSDK call
 * uses, applies the default language and FX area code from the parameters, builds STSDKSetting
 * from YFYSDK values and initializes STSDK. It also registers a listener that turns STSDK outcomes
 * into YFYSDK result codes. pay converts the YFY JSON to a PayInfo and remembers price, product
 * name and order id, which the pay-success callback later reports. submitExtraData copies role
 * data into the held StGameRoleInfo, and the remaining methods forward account-center and
 * floating-view calls.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.utils.Utils;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.utils.StGameRoleInfo;
import com.selvabex.sdk.utils.StPayInfo;
import com.selvabex.sdk.utils.StntsDataUtil;

import java.util.Arrays;

import org.json.JSONObject;

/**
* @ClassName: YGamesSDK
*/
public class YGamesSDK {

    private final String TAG = "YGamesSDK";
    /**
     * Set only by initSDK(Activity, SDKParams); login, logout, switchLogin, pay, exit and the
     * lifecycle forwarding all pass it to STSDK, so they depend on initSDK having run.
     */
    private Activity mContext;
    /**
     * Replaced by each submitExtraData(UserExtraData) call and null until the first one.
     */
    private StGameRoleInfo gameRoleInfo;

    private static YGamesSDK instance;
    /**
     * These three are written only by a getPayInfo call that parses successfully and are read by
     * onPaySuccess, so a success callback reports the values of the most recent successful
     * conversion.
     */
    private String payValue;
    private String payName;
    private String payOrderId;

    private static final String KEY_DEFAULT_LANGUAGE = "SDK_DEFAULT_LANGUAGE";

    private static final String KEY_FX_AREA_CODE = "FX_AREA_CODE";


    /**
     * @return YGamesSDK 单例对象
     * @Title: getInstance
     * @Description: 单例模式,获取对象
     */
    public static YGamesSDK getInstance() {
        // Creates the instance on the first call and returns that same one on every later call.
        if (instance == null) {
            instance = new YGamesSDK();
        }

        return instance;
    }

    public void initSDK(Activity activity, SDKParams params) {
        this.mContext = activity;

        // Debug output is switched on for every init, regardless of the parameters.
        STSDK.setDebug(true);

        // Only a present, non-empty value changes languages; otherwise neither STSDK nor YFYSDK
        // receives a default or supported list from here.
        if (params.contains(KEY_DEFAULT_LANGUAGE)) {
            String defaultLanguage = params.getString(KEY_DEFAULT_LANGUAGE);
            if(!TextUtils.isEmpty(defaultLanguage)) {
                LOG.i("Language_Related", "SDK_DEFAULT_LANGUAGE 默认语言 defaultLanguage " + defaultLanguage);
                STSDK.getInstance().setDefaultLanguage(defaultLanguage);

                try {
                    // Maps the STSDK code to the code given to YFYSDK, for example "JP" becomes
                    // "ja" and "KR" becomes "ko". A value matching none of the five, such as "FR",
                    // leaves "", and that empty string is still passed to setDefaultLanguage.
                    // Comparisons are exact, so "en" does not match "EN".
                    String yfySDKDefaultLanguage = "";
                    if (TextUtils.equals("EN", defaultLanguage)) {
                        yfySDKDefaultLanguage = "en";
                    } else if (TextUtils.equals("JP", defaultLanguage)) {
                        yfySDKDefaultLanguage = "ja";
                    } else if (TextUtils.equals("ZH_CN", defaultLanguage)) {
                        yfySDKDefaultLanguage = "zh_TW";
                    } else if (TextUtils.equals("KR", defaultLanguage)) {
                        yfySDKDefaultLanguage = "ko";
                    }
                    else if (TextUtils.equals("CN", defaultLanguage)) {
                        yfySDKDefaultLanguage = "zh_CN";
                    }
                    LOG.i("Language_Related", "设置给云飞扬的 默认语言 yfySDKDefaultLanguage " + yfySDKDefaultLanguage);
                    YFYSDK.getInstance().setDefaultLanguage(yfySDKDefaultLanguage);

                    // The supported list is set whenever a default language was given, whether or
                    // not it mapped. A throw from the YFY calls is swallowed, but STSDK has
                    // already received its default by then.
                    String[] yfySDKSupportedLanguageList = {"zh_CN", "zh_TW", "zh_HK", "zh_MO", "ja", "ko", "en"};
                    LOG.i("Language_Related", "设置给云飞扬的 支持的语言列表 supportsLanguage " + Arrays.toString(yfySDKSupportedLanguageList));
                    YFYSDK.getInstance().setSupportsLanguage(yfySDKSupportedLanguageList);
                } catch (Throwable throwable) {
                }

            }
        }

        // Same rule as the language: only a present, non-empty FX_AREA_CODE reaches STSDK.
        if (params.contains(KEY_FX_AREA_CODE)) {
            String fxareCode = params.getString(KEY_FX_AREA_CODE);
            if(!TextUtils.isEmpty(fxareCode)) {
                STSDK.getInstance().setFxAreCode(fxareCode);
            }
        }

        // Runs after the language and area settings so that STSDK holds them before init.
        initSDK();
    }

    /**
     * 初始化
     */
    private void initSDK() {
        // The Google flag is a substring test on this channel in exactly "google" or "GOOGLE"
        // casing, for example "google_hk" gives true and "huawei" gives false.
        String currChannel = YFYSDK.getInstance().getCurrChannel();
        //判断是否是非国内渠道包
        STSDK.getInstance().setIsGoogleChannel(currChannel.contains("google")||currChannel.contains("GOOGLE"));

        STSDKSetting stsdkSetting = new STSDKSetting();
        stsdkSetting.setGameCode(YFYSDK.getInstance().getGameCode());
        stsdkSetting.setAppKey(YFYSDK.getInstance().getAppKey());
        stsdkSetting.setChannelId(currChannel);
        stsdkSetting.setpId(YFYSDK.getInstance().getYFYPid());
        // ST_TMP_ID is read from YFYSDK's own params, not from the params passed to initSDK.
        stsdkSetting.setTmpId(YFYSDK.getInstance().getSDKParams().getString("ST_TMP_ID"));
        STSDK.getInstance().init(stsdkSetting, mContext , new STSDKListener() {
            @Override
            public void onPaySuccess(String transactionId) {
                // The transactionId argument is only logged; the result sent to YFYSDK uses the
                // stored game order id and price.
                LOG.i(TAG, "stSDK onPaySuccess start" + "payName:" + payName + ";payValue:" + payValue);
                //云飞扬通知Cp充值成功
                JSONObject resultJsonObject = new JSONObject();
                try {
                    // Example: after a pay with game_order_id "A1" and price "30", YFYSDK receives
                    // code 10 with {"transactionId":"A1","currencyAmount":"30"}. A put failure is
                    // printed, and the possibly partial JSON is still sent.
                    resultJsonObject.put("transactionId", payOrderId);
                    resultJsonObject.put("currencyAmount", payValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YFYSDK.getInstance().onResult(10, resultJsonObject.toString());
                LOG.i(TAG, "stSDK onPaySuccess end" + transactionId);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                // STSDK code 11 becomes YFY 33, 16 becomes 40 (a throw from that call is
                // swallowed), and any other code becomes 11, each sent with STSDK's message.
                if (code == 11){
                    YFYSDK.getInstance().onResult(33, msg);
                } else if (code == 16) {
                    try {
                        YFYSDK.getInstance().onResult(40, msg);
                    } catch (Throwable e) {
                    }
                } else {
                    YFYSDK.getInstance().onResult(11, msg);
                }
                LOG.i(TAG, "onPayFailed  end " + "code = "+code +" msg = "+msg);
            }

            @Override
            public void onLoginSuccess(String loginResultJson) {
                // Login success passes STSDK's JSON through unchanged; login failure drops STSDK's
                // code and reports 5 with its message.
                YFYSDK.getInstance().onLoginResult(loginResultJson);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                YFYSDK.getInstance().onResult(5, msg);
            }

            @Override
            public void onInitSuccess() {
                LOG.i(TAG, "初始化成功");
                YFYSDK.getInstance().onResult(53, "init success");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                LOG.i(TAG, "初始化失败");
                // Unlike the other failure callbacks, init failure forwards STSDK's code as well
                // as its message.
                YFYSDK.getInstance().onResult(54, code, msg);
            }

            @Override
            public void onExit() {
                YFYSDK.getInstance().onResult(36, "退出成功");
            }

            @Override
            public void onLogoutSuccess() {
				LOG.i(TAG,"STSDKListener onLogoutSuccess");
                YFYSDK.getInstance().onLogout();
            }

            @Override
            public void onStartSwitchAccount() {
                YFYSDK.getInstance().onSwitchAccount();
            }
        });

        try {
            // Lifecycle events that YFYSDK reports are forwarded to STSDK with the stored
            // activity. onCreate and onRequestPermissionResult only call the adapter defaults. An
            // exception while registering is swallowed.
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onCreate() {
                    super.onCreate();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    LOG.i(TAG,"ActivityCallbackAdapter onPause");
                    STSDK.getInstance().onPause(mContext);
                }

                @Override
                public void onResume() {
                    super.onResume();
                    LOG.i(TAG,"ActivityCallbackAdapter onResume");
                    STSDK.getInstance().onResume(mContext);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    STSDK.getInstance().onStop(mContext);
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    STSDK.getInstance().onDestroy(mContext);
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                    STSDK.getInstance().onConfigurationChanged(mContext, newConfig);
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] granstResult) {
                    LOG.i(TAG,"权限返回:" + requestCode + "," + permissions + "," + granstResult);
                    super.onRequestPermissionResult(requestCode, permissions, granstResult);
                }

            });

        } catch (Exception e) {
        }
    }

    /**
     * 登陆方法
     */
    public void login() {
        try {

            // Device identifiers go to STSDK before login when YFYSDK has a Miit; without one,
            // login proceeds without them.
            Miit miit = YFYSDK.getInstance().getMiit();
            if (miit != null) {
                STSDK.getInstance().setAaid(miit.getAaid());
                STSDK.getInstance().setOaid(miit.getOaid());
                STSDK.getInstance().setVaid(miit.getVaid());
            }

            // 1、判断当前网络
            boolean networkAvailable = Utils.isNetworkAvailable(mContext);
            // With no network, code -1009 is reported and doLogin is not called.
            if (!networkAvailable){
                YFYSDK.getInstance().onResult(-1009, "The network now is unavailable");
                return;
            }

            STSDK.getInstance().doLogin(mContext);


        } catch (Exception e) {
            // Any exception, including one from the identifier calls, reports login failure as
            // code 5.
            e.printStackTrace();
            YFYSDK.getInstance().onResult(5, "login fail");
        }
    }

    /**
     * 登出方法
     */
    public void logout() {
        try {
            STSDK.getInstance().doLogout(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception thrown by doLogout itself becomes code 9; success arrives through
            // the listener's onLogoutSuccess.
            YFYSDK.getInstance().onResult(9, "logout fail");
        }
    }


    /**
     * 切换账号
     */
    public void switchLogin() {
        // There is no try here, so an exception from STSDK propagates to the caller.
        STSDK.getInstance().doSwitchAccount(mContext);
    }

    /**
     * 支付方法
     */
    public void pay(PayParams params) {
        try {
            // The currency symbol is set from the params before the network check, so it happens
            // even when pay stops early.
            StntsDataUtil.setCurrencySymbol(params);

            //1、判断当前网络
            boolean networkAvailable = Utils.isNetworkAvailable(YFYSDK.getInstance().getContext());
            // The network is checked with YFYSDK's context, not the stored activity; with no
            // network, -1009 is reported and doPay is not reached.
            if (!networkAvailable) {
                YFYSDK.getInstance().onResult(-1009, "网络不可用");
                return;
            }

            // A conversion failure does not stop the call; doPay then receives whatever PayInfo
            // getPayInfo managed to fill.
            PayInfo payInfo = getPayInfo(params.getYfyResult());
            STSDK.getInstance().doPay(mContext, payInfo);

        } catch (Exception e) {
        	// Any exception, including one from the currency step or doPay, reports code 11.
        	YFYSDK.getInstance().onResult(11,"pay fail");
        }
        
    }



    /**
     * 提交角色信息
     */
    public void submitExtraData(UserExtraData data) {

        // Overwrites the held role info before passing it on, so getStGameRoleInfo reflects the
        // latest report.
        setGameinfo(data);

        submitExtraData(gameRoleInfo);
    }



    /**
     * 提交角色信息
     */
    public void submitExtraData(StGameRoleInfo data) {
        try {
            if (data.getDataType() != 2 && data.getDataType() != 4) {
                data.getDataType();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Title : getPayInfo
     * Description : 转化支付参数，把yfy返回的json串PayInfo(SDK标准结构)
     * @param yfyResult yfy标准的json 字符串
     * @return
     */
    private PayInfo getPayInfo(String yfyResult){

        // Created before parsing so that a PayInfo is always returned, even when the JSON cannot
        // be parsed.
        PayInfo payInfo = new PayInfo();

        try {
            // If Gson throws, or returns null so that the next getter throws, the exception is
            // caught. The PayInfo then stays empty, and the three stored pay fields keep their
            // previous values.
            StPayInfo stPayInfo = new Gson().fromJson(yfyResult, StPayInfo.class);

            payInfo.setAppId(stPayInfo.getAppId());
            payInfo.setTimeStamp(stPayInfo.getTimestamp());
            payInfo.setGameOrderId(stPayInfo.getGame_order_id());
            payInfo.setPassPort(stPayInfo.getPassport());
            payInfo.setUid(stPayInfo.getUid());

            payInfo.setGameCode(stPayInfo.getGame_code());
            payInfo.setGameName(stPayInfo.getGame_name());
            payInfo.setGame_platform(stPayInfo.getGame_platform());

            payInfo.setServerCode(stPayInfo.getServer_code());
            payInfo.setServerName(stPayInfo.getServer_name());
            payInfo.setProductId(stPayInfo.getProduct_id());
            payInfo.setProductName(stPayInfo.getProduct_name());
            payInfo.setProductPrices(stPayInfo.getPrice());

            payInfo.setRoleId(stPayInfo.getRole_id());
            payInfo.setRoleName(stPayInfo.getRole_name());
            payInfo.setRoleLevel(stPayInfo.getRole_level());
            payInfo.setSign(stPayInfo.getSign());

            payInfo.setChannel_code(stPayInfo.getChannel_code());

            // Extension is copied only when non-empty, otherwise PayInfo keeps its default.
            if (!TextUtils.isEmpty(stPayInfo.getExtension())){
                payInfo.setExtension(stPayInfo.getExtension());
            }

            // Stored only after every field was copied, for onPaySuccess to report.
            payValue = stPayInfo.getPrice();
            payName = stPayInfo.getProduct_name();
            payOrderId = stPayInfo.getGame_order_id();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return payInfo;
    }

    /**
     * 退出sdk
     */
    public void exit() {
        // The exit result arrives later through the listener's onExit as code 36.
        STSDK.getInstance().doExit(mContext);
    }

    /********************************************************************************************************/

    private void setGameinfo(UserExtraData info) {

        // A fresh object each time, so fields absent from the latest data are not carried over
        // from earlier reports.
        gameRoleInfo = new StGameRoleInfo();

        gameRoleInfo.setDataType(info.getDataType());
        gameRoleInfo.setRoleID(info.getRoleID());
        gameRoleInfo.setRoleName(info.getRoleName());
        gameRoleInfo.setRoleLevel(info.getRoleLevel());
        // The server id is converted to its string form with String.valueOf.
        gameRoleInfo.setServerID(String.valueOf(info.getServerID()));
        gameRoleInfo.setServerName(info.getServerName());
        gameRoleInfo.setMoneyNum(info.getMoneyNum());
        gameRoleInfo.setRoleCreateTime(info.getRoleCreateTime());
        gameRoleInfo.setRoleLevelUpTime(info.getRoleLevelUpTime());
        gameRoleInfo.setVip(info.getVip());
        gameRoleInfo.setRoleGender(info.getRoleGender());
        gameRoleInfo.setProfessionID(info.getProfessionID());
        gameRoleInfo.setProfessionName(info.getProfessionName());
        gameRoleInfo.setPower(info.getPower());
        gameRoleInfo.setPartyID(info.getPartyID());
        gameRoleInfo.setPartyName(info.getPartyName());
        gameRoleInfo.setPartyMasterID(info.getPartyMasterID());
        gameRoleInfo.setPartyMasterName(info.getPartyMasterName());
    }

    public StGameRoleInfo getStGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean showAccountCenter() {
        STSDK.getInstance().showAccountCenter();
        // Always returns true; STSDK's outcome is not checked.
        return true;
    }

    public void isOpenFloat(boolean isOpenFloat) {
        STSDK.getInstance().isOpenFloat(isOpenFloat);
    }

    public void showFloat(Activity activity) {
        STSDK.getInstance().showFloat(activity);
    }

    public void dismissFloat() {
        STSDK.getInstance().dismissFloat();
    }

}
