/*
 * Connects the app to the CrashReport crash-reporting library and keeps the report metadata up to
 * date. initSDK reads the server URL, app ID and debug flag from SDKParams, then posts a delayed
 * main-thread task that starts the library and calls the setup methods in a fixed order. Those
 * methods push the device ID, channel, pid, country codes, user ID, app version and game scene
 * into CrashReport, and register YFYSDK listeners that update them later. The user ID and game
 * custom version are cached in SharedPreferences through SharePreferenceManager so the next launch
 * can restore them. Cached PackageInfo fields and one shared background executor back these steps.
 */
package com.selvabex.sdk.plugin.crash_sight;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uqm.crashsight.crashreport.CrashReport;
import com.utils.android.library.log.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.utils.android.library.utils.AsyncExecutor;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.selvabex.sdk.listener.IGameCustomVersionReportListener;
import com.selvabex.sdk.listener.IGameSceneReportListener;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.verify.UToken;

import java.util.Locale;
import java.util.concurrent.Executors;

/**
 *  ClassName:CrashSightSDK
 *  Description: 崩溃分析SDK 基于腾讯的CrashSightSDK
 */
public class CrashSightSDK {
    /**
     * Log tag used by every LOG call in this class.
     */
    private final String TAG = "CrashSightSDK";
    private static CrashSightSDK instance;
    /**
     * -1 means the manifest versionCode has not been read yet; getVersionCode replaces it on the
     * first successful read.
     */
    private int sManifestVersionCode = -1;
    private String sManifestVersionName;
    private PackageInfo sPackInfo;
    /**
     * SharedPreferences keys: the last logged-in user ID and the last game custom version, kept so
     * they can be restored on the next launch.
     */
    private static final String SP_KEY_GAME_YFY_USER_ID = "sp_key_yfy_crash_sight_user_id";
    private static final String SP_KEY_GAME_CUSTOM_VERSION = "sp_key_yfy_cp_set_game_custom_version";
    /**
     * Keys looked up in SDKParams. The server URL and app ID are required; the debug flag is
     * optional.
     */
    private static final String PRAMS_KEY_CRASH_SIGHT_SERVER_URL = "CRASH_SIGHT_SERVER_URL";
    private static final String PRAMS_KEY_CRASH_SIGHT_APP_ID = "CRASH_SIGHT_APP_ID";
    private static final String PRAMS_KEY_CRASH_SIGHT_DEBUG = "CRASH_SIGHT_DEBUG";
    /**
     * 异步执行控制器
     */
    private volatile static AsyncExecutor asyncExecutor = null;

    private CrashSightSDK() {
    }

    public static CrashSightSDK getInstance() {
        if (instance == null) {
            instance = new CrashSightSDK();
        }
        return instance;
    }

    /**
     * Returns early without scheduling anything if SDKParams is null, lacks either required key,
     * or either value is empty. Otherwise the work runs on the main looper after the delay.
     */
    public void initSDK(final Context context, boolean isFromApplication) {

        SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
        // Delay before the library starts: 1000 ms by default, 300 ms when called from the
        // Application.
        long delayDuration = 1000;//默认1秒的延迟初始化
        if (isFromApplication) {
            delayDuration = 300;//如果是从Application中调用 就缩短至0.3秒
        }
        if (sdkParams == null) {
            LOG.w(TAG,"initSDK sdkParams Empty!");
            return;
        }
        if (!sdkParams.contains(PRAMS_KEY_CRASH_SIGHT_SERVER_URL) || !sdkParams.contains(PRAMS_KEY_CRASH_SIGHT_APP_ID)) {
            LOG.w(TAG,"initSDK sdkParams Not Contains CRASH_SIGHT_SERVER_URL、CRASH_SIGHT_APP_ID");
            return;
        }
        final String serverURL = sdkParams.getString(PRAMS_KEY_CRASH_SIGHT_SERVER_URL);
        final String appID = sdkParams.getString(PRAMS_KEY_CRASH_SIGHT_APP_ID);
        LOG.w(TAG,"initSDK sdkParams serverURL = "+serverURL+" appID = "+appID);
        if (TextUtils.isEmpty(serverURL)||TextUtils.isEmpty(appID)){
            LOG.w(TAG,"initSDK sdkParams CRASH_SIGHT_SERVER_URL、CRASH_SIGHT_APP_ID Params Error");
            return;
        }
        // The lambda-free anonymous Runnable needs a final copy, because delayDuration is
        // reassigned above and so is not effectively final.
        final long finalDelayDuration = delayDuration;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Debug defaults to false and stays false if the key is missing or reading it
                // throws.
                boolean debug = false;
                try {
                    if (sdkParams.contains(PRAMS_KEY_CRASH_SIGHT_DEBUG)){
                        debug = sdkParams.getBoolean(PRAMS_KEY_CRASH_SIGHT_DEBUG);
                    }
                } catch (Exception e) {
                }
                LOG.w(TAG,"initSDK sdkParams debug = "+debug);
                // The library is started before the other calls so their CrashReport calls reach
                // an initialized client. setUserStrategy waits the same delay again, so its data
                // lands about 600 ms (Application) or 2000 ms (default) after initSDK.
                initCrashSightSDK(context,serverURL,appID,debug);
                setUserStrategy(context, finalDelayDuration);
                listenerYFYSDKToSetUserID(context);
                listenerYFYSDKToSetAccountAreaCode(context);
                listenerYFYSDKToSetAppVersion(context);
                listenerYFYSDKToSetGameScene(context);
            }
        }, delayDuration);
    }

    /**
     * Exceptions are swallowed, so a failed start only leaves the later CrashReport calls without
     * an initialized client.
     */
    private void initCrashSightSDK(Context context,String serverURL,String appID,boolean debug) {
        try {
            //代码初始化
            CrashReport.setServerUrl(serverURL);//设置服务器的URL或者IP
            CrashReport.initCrashReport(context, appID, debug);
            LOG.w(TAG, "initCrashSightSDK 完成");
        } catch (Exception e) {
        }
    }

    /**
     * 设置CrashSight的用户策略
     */
    private void setUserStrategy(final Context context, long delayDuration) {
        LOG.i(TAG, "To Set UserStrategy In CrashSight Sdk ");
        //延迟设置
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // One device ID is used twice: as CrashReport's device ID and as the "dev_id"
                    // user-data field.
                    String deviceID = DeviceUtil.getUniquePsuedoID(context);
                    String channel = YFYSDK.getInstance().getCurrChannel();
                    String pid = YFYSDK.getInstance().getYFYPid();
                    CrashReport.setDeviceId(context, deviceID);
                    CrashReport.putUserData(context, "channel", channel);
                    CrashReport.putUserData(context, "pid", pid);
                    CrashReport.putUserData(context, "dev_id", deviceID);

                    LOG.i(TAG, "UserStrategySet Finish " + "unique = " + deviceID + " channel = " + channel + " pid = " + pid);
                } catch (Throwable e) {
                }
            }
        }, delayDuration);
    }

    /**
     * 将沙盒中缓存的用户ID设置给CrashSight,并监听登录结果更新用户ID
     */
    private void listenerYFYSDKToSetUserID(final Context context){
        // Restores the user ID stored by the previous session on a background thread, then
        // registers the login listener on the calling thread whether or not the executor exists.
        try {
            if (getAsyncExecutor()!=null){
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            String yfyUserIDFromSandbox = getYFYUserIDFromSandbox(context);
                            // An empty or missing stored ID, for example after a logout, leaves
                            // CrashReport's user ID unset.
                            if (!TextUtils.isEmpty(yfyUserIDFromSandbox)){
                                CrashReport.setUserId(yfyUserIDFromSandbox);
                                LOG.i(TAG,"listenerYFYSDKToSetUserID 沙盒中有记录，设置星河SDK的用户ID给CrashSight "
                                        +"yfyUserIDFromSandbox = " + yfyUserIDFromSandbox);
                            }else {
                                LOG.i(TAG,"listenerYFYSDKToSetUserID 沙盒中未记录，不设置星河SDK的用户ID给CrashSight" );
                            }
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }

        YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
            @Override
            public void onAuthResult(UToken authResult) {
                try {
                    // A null token or empty user ID keeps whatever ID was set before and stores
                    // nothing.
                    if (authResult == null|| TextUtils.isEmpty(authResult.getUserID())){
                        LOG.i(TAG,"listenerYFYSDKToSetUserID 星河登录失败，不设置星河SDK的用户ID给CrashSight" );
                        return;
                    }
                    String yfyUserID = authResult.getUserID();
                    CrashReport.setUserId(yfyUserID);
                    // The ID is persisted so that listenerYFYSDKToSetUserID can set it again at
                    // the next launch, before any login happens.
                    saveYFYUserIDToSandBox(context,yfyUserID);
                    LOG.i(TAG,"listenerYFYSDKToSetUserID 星河登录成功，设置星河SDK的用户ID给CrashSight "+ "yfyUserID = "+yfyUserID);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onLogout() {
                // Only the stored copy is cleared to an empty string. The ID already given to
                // CrashReport is not reset in this process.
                saveYFYUserIDToSandBox(context,"");
                LOG.i(TAG,"listenerYFYSDKToSetUserID 退出登录,清除沙盒缓存YFYUserID" );
            }
        });
    }

    private void listenerYFYSDKToSetAccountAreaCode(final Context context){
        //拿手机的区号 设置给CrashSight
        try {
            // Country comes from the device's default Locale, for example "US" for en_US. A locale
            // without a region gives an empty string and nothing is sent.
            String country = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(country)){
                CrashReport.putUserData(context, "country_code", country);
                LOG.i(TAG,"listenerYFYSDKToSetAccountAreaCode 设置country_code给CrashSight country_code = " + country);
            }
        } catch (Throwable e) {
        }
        //设置googleCountryCode给CrashSight
        try {
            // The current value is pushed once, and the listener then overwrites the same
            // "account_area_code" field whenever a new value arrives.
            String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
            try {
                if (!TextUtils.isEmpty(googleCountryCode)){
                    CrashReport.putUserData(context, "account_area_code", googleCountryCode);
                    LOG.i(TAG,"listenerYFYSDKToSetAccountAreaCode 设置account_area_code给CrashSight googleCountryCode = " + googleCountryCode);
                }
            } catch (Throwable e) {
            }
            //设置账号区域码的监听器
            YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                @Override
                public void onListener(String googleCountryCode) {
                    try {
                        if (!TextUtils.isEmpty(googleCountryCode)){
                            CrashReport.putUserData(context, "account_area_code", googleCountryCode);
                            LOG.i(TAG,"listenerYFYSDKToSetAccountAreaCode 设置account_area_code给CrashSight googleCountryCode = " + googleCountryCode);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 1、获取缓存的gameCustomVersion,并设置给CrashSight
     * 2、监听游戏设置的gameCustomVersion,与缓存不一致时重新设置给CrashSight
     */
    private void listenerYFYSDKToSetAppVersion(final Context context){
        // On a background thread, first applies the stored custom version, then registers for
        // later version reports. The listener is only added when Constants.VERSION_CODE is at
        // least 1801.
        try {
            if (getAsyncExecutor()!=null){
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            String gameCustomVersion = getGameCustomVersion(context);
                            setAppVersionToCrashSight(context,gameCustomVersion);
                        } catch (Throwable e) {
                        }
                        try {
                            if (Constants.VERSION_CODE >= 1801){
                                //监听游戏自定义版本号
                                YFYSDK.getInstance().addGameCustomVersionReportListener(new IGameCustomVersionReportListener() {
                                    @Override
                                    public void onReport(final String version) {
                                        try {
                                            String gameCustomVersion = getGameCustomVersion(context);
                                            // Compares with the stored value.
                                            // setAppVersionToCrashSight stores every non-empty
                                            // version it applies, so an unchanged report is
                                            // skipped. Because that store runs asynchronously, two
                                            // quick reports can both compare against the older
                                            // value.
                                            if (!TextUtils.equals(gameCustomVersion,version)){
                                                LOG.i(TAG,"listenerYFYSDKToSetAppVersion 监听到游戏设置版本号,与沙盒中的值不一致,重新设置 " +
                                                        "gameCustomVersion = "+gameCustomVersion+" version = " + version);
                                                setAppVersionToCrashSight(context,version);
                                            }else {
                                                LOG.i(TAG,"listenerYFYSDKToSetAppVersion 监听到游戏设置版本号,但与沙盒中的值一致,无须重复设置 " +
                                                        "gameCustomVersion = "+gameCustomVersion);
                                            }
                                        } catch (Throwable e) {
                                        }
                                    }
                                });
                            }
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }
    private void listenerYFYSDKToSetGameScene(final Context context){
        //监听游戏场景并设置给CrashSight
        try {
            // Scene reporting uses the same 1801 threshold as version reporting. Below it no scene
            // listener is registered.
            if (Constants.VERSION_CODE >= 1801){
                YFYSDK.getInstance().addGameSceneReportListener(new IGameSceneReportListener() {
                    @Override
                    public void onReport(final String scene) {
                        try {
                            if (!TextUtils.isEmpty(scene)){
                                // Empty scenes are ignored, so the last non-empty scene stays
                                // attached to reports.
                                CrashReport.setUserSceneTagStr(context,scene,false);
                                LOG.i(TAG,"listenerYFYSDKToSetGameScene 设置App场景给CrashSight scene = " + scene);
                            }else {
                                LOG.i(TAG,"setAppVersionToCrashSight scene 为Empty，不需要设置");
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        } catch (Throwable e) {
        }
    }
    /**
     * 设置应用版本号传递给CrashSight
     * @param context 上下文
     * @param gameCustomVersion 游戏自定义版本号
     */
    private void setAppVersionToCrashSight(Context context,String gameCustomVersion){
        // Builds "versionName_versionCode" and appends "-custom" when a custom version is given.
        // For example, "1.2.0", 15 and "b7" give "1.2.0_15-b7", and an empty custom version gives
        // "1.2.0_15". If PackageInfo could not be read, the parts print as "null" and -1.
        try {
            String versionName = getVersionName(context);
            int versionCode = getVersionCode(context);
            String appVersionName;
            if (!TextUtils.isEmpty(gameCustomVersion)){
                // Only non-empty versions are stored, so an empty argument never erases a
                // previously stored version.
                saveGameCustomVersionToSandBox(context,gameCustomVersion);
                appVersionName = versionName+"_"+versionCode+"-"+gameCustomVersion;
            }else {
                appVersionName = versionName+"_"+versionCode;
            }
            CrashReport.setAppVersion(context,appVersionName);
            LOG.i(TAG,"setAppVersionToCrashSight 设置App版本号给CrashSight appVersionName = " +appVersionName);
        } catch (Throwable e) {
        }
    }

    /**
     * Reads the manifest once and caches it in sManifestVersionCode. It returns -1 while the
     * package info is unavailable and retries on the next call.
     */
    private int getVersionCode(Context context){
        try {
            if (sManifestVersionCode == -1 && getPackageInfo(context)!=null){
                sManifestVersionCode = getPackageInfo(context).versionCode;
            }
        } catch (Throwable e) {
        }
        return sManifestVersionCode;
    }

    private String getVersionName(Context context){
        try {
            // The name is re-read on every call while the cached value is empty. It may return
            // null if no package info was obtained.
            if (TextUtils.isEmpty(sManifestVersionName) && getPackageInfo(context)!=null){
                sManifestVersionName = getPackageInfo(context).versionName;
            }
        } catch (Throwable e) {
        }
        return sManifestVersionName;
    }

    private PackageInfo getPackageInfo(Context context){
        try {
            if (null == sPackInfo){
                // Flags 0 requests only the basic package fields, which include versionCode and
                // versionName. The result is cached for the getters above.
                sPackInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            }
        } catch (Throwable e) {
        }
        return sPackInfo;
    }

    /**
     * 保存value到沙盒
     * @param context 上下文
     * @param gameCustomVersion 游戏自定义版本号
     */
    private void saveGameCustomVersionToSandBox(final Context context, final String gameCustomVersion){
        // The write happens on the background executor, so a caller that reads right away may
        // still see the previous value.
        try {
            if (getAsyncExecutor()!=null){
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            SharePreferenceManager.getInstance(context).addString(SP_KEY_GAME_CUSTOM_VERSION,gameCustomVersion);
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取游戏自定义的版本号,获取顺序 沙盒,框架设置的
     * @param context 上下文
     * @return 游戏自定义版本号
     */
    private String getGameCustomVersion(Context context){
        // The YFYSDK value is used only if reading the stored value throws. An empty or null
        // stored value is returned as it is.
        try {
            return SharePreferenceManager.getInstance(context).getString(SP_KEY_GAME_CUSTOM_VERSION);
        } catch (Throwable e) {
        }
        try {
            return YFYSDK.getInstance().getGameCustomVersion();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 保存YFYUserID到沙盒
     * @param context 上下文
     * @param yfyUserID 用户的ID
     */
    private void saveYFYUserIDToSandBox(final Context context, final String yfyUserID){
        try {
            if (getAsyncExecutor()!=null){
                getAsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                    @Override
                    protected Object doInBackground() {
                        try {
                            // Also called with an empty string on logout, which overwrites the
                            // stored ID.
                            SharePreferenceManager.getInstance(context).addString(SP_KEY_GAME_YFY_USER_ID,yfyUserID);
                        } catch (Throwable e) {
                        }
                        return null;
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 从沙盒中拿出YFYUserID
     * @param context 上下文
     * @return UserID
     */
    private String getYFYUserIDFromSandbox(Context context){
        try {
            // Any failure reading the preference yields an empty string, which the caller treats
            // as "no stored ID".
            return SharePreferenceManager.getInstance(context).getString(SP_KEY_GAME_YFY_USER_ID);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取控制器执行线程池
     * @return 控制器
     */
    private static AsyncExecutor getAsyncExecutor(){
        // Double-checked locking: the outer null check skips the lock once the executor exists,
        // and the inner check stops two racing threads from each creating one. The cached thread
        // pool starts threads on demand and reuses idle ones.
        if (null == asyncExecutor){
            synchronized (CrashSightSDK.class){
                if (null == asyncExecutor){
                    asyncExecutor = new AsyncExecutor(Executors.newCachedThreadPool());
                }
            }
        }
        return asyncExecutor;
    }
}
