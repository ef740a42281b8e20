/*
 * Starts the data analytics SDK and its log plugin in the app's main process, once the user has
 * agreed to data reporting. onProxyCreate calls initSDK right away and also registers an activity
 * onCreate callback that calls initSDK again, because consent may arrive only later. The
 * isFirstInit and isReissue fields carry state between those calls: the first call that sees
 * consent does all the work, and a missed app-start event is sent manually when needed. The method
 * chosen depends on the channel id and on Google area-code configuration, and some branches defer
 * init to callbacks or the main looper.
 */
package com.selvabex.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.stnts.analytics.android.sdk.StntsDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.StntsAnalyticsSdk;
import com.selvabex.sdk.plugin.analytics.StntsLogPluginSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.AdjustPluginChecker;
import com.selvabex.sdk.plugin.analytics.utils.DouYinCloudCheckHelper;

import java.util.List;

public class AnalyticsApplicationProxy implements IApplicationListener {

    private final String TAG="ST_Analytics_Plugin";
    /**
     * Cleared by the first initSDK call that sees consent, before any asynchronous branch starts.
     * Later activity onCreate retries therefore return without work, even while the Google/Adjust
     * chain is still pending.
     */
    private boolean isFirstInit=true;
    /**
     * Set only when the first initSDK call sees agreeReport == -1. Paths that check it then send
     * app start manually once consent arrives.
     */
    private boolean isReissue=false;
    private Context mContext;
    @Override
    public void onProxyCreate() {
        // mContext must already be set by onProxyAttachBaseContext. In a secondary process the
        // process name differs from the package name, so nothing is initialised there. Channel ids
        // 61 and 76 skip both init and the activity callback.
        if(isMainProcess(mContext)){
            if(YFYSDK.getInstance().getChannelId()!=61&&YFYSDK.getInstance().getChannelId()!= 76) {
                Log.i(TAG, "onProxyCreate  数据部SDK初始化");
                initSDK();
                activityCallback();
            }
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        mContext=base;
    }

    @Override
    public void onProxyTerminate() {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 在Activity创建回调中再次尝试初始化数据部SDK
     */
    private void activityCallback(){
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onCreate() {
                Log.i(TAG,"activityCallback onCreate 数据部SDK初始化");
                // Runs on every activity creation, but isFirstInit makes every call after a
                // successful start return early.
                initSDK();
            }
        });
    }

    private void initSDK() {
        try {
            // Example: the first call sees -1, so isReissue becomes true and the method returns at
            // the next check. A later onCreate sees 1 with isFirstInit still true, so it
            // initialises and sends app start. If the first call already sees 1, isReissue stays
            // false and the plain path only initialises.
            if (YFYSDK.getInstance().getAgreeReport() == -1 && isFirstInit) {
                isReissue=true;
            }
            // Any value other than 1, such as -1 or 0, returns here without touching isFirstInit,
            // so a later call can still initialise.
            if (YFYSDK.getInstance().getAgreeReport() != 1) {
                return;
            }
            if (isFirstInit) {
                LOG.i(TAG, "同意隐私协议，初始化StntsAnalytics");
                isFirstInit = false;
                if (isDouYinCloudChannel()) {
                    try {
                        // On this path both the init and the manual app start run inside the
                        // checker callback, and app start is sent whether or not isReissue is set.
                        DouYinCloudCheckHelper.getInstance().check(new DouYinCloudCheckHelper.Checker() {
                            @Override
                            public void call() {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                StntsDataAPI.sharedInstance().sendAppStartManual();
                            }
                        });
                    } catch (Throwable t) {
                        // If the check throws, init falls back to running synchronously, and app
                        // start is sent only when isReissue is set.
                        LOG.i(TAG, "检测抖音插件异常，继续初始化数据部，Throwable>> " + t.getMessage());
                        initSimpleAnalyticsSDK();
                        if (isReissue) {
                            LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                            StntsDataAPI.sharedInstance().sendAppStartManual();
                        }
                    }
                } else {
                    // With Google config the log SDK starts at once. The analytics SDK waits until
                    // the area-code callback and then the Adjust check both finish.
                    if (AccountAreaCodeUtils.isHasGoogleConfigCode()) {
                        initLogSDK();
                        LOG.i("GoogleBillingConfig_Tag", " 日志SDK库初始化完成");
                        long beginTime = System.currentTimeMillis();
                        Log.i(TAG, "开始获取谷歌账号地区");
                        AccountAreaCodeUtils.setAccountAreaCodeCallback(new AccountAreaCodeUtils.AccountAreaCodeCallback() {
                            // Per-callback flag, so a repeated onGetAreaCodeFinish starts the
                            // Adjust step only once.
                            boolean isGetAreaCodeFinished;

                            @Override
                            public void onGetAreaCodeFinish() {
                                Log.i(TAG, "获取到谷歌账号地区结束 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
                                if (!isGetAreaCodeFinished) {
                                    // The callback is handed to init before check() is called
                                    // below, and its own flag limits it to one analytics init.
                                    AdjustPluginChecker.getInstance().init(new AdjustPluginChecker.OnAdIdCheckCallback() {
                                        boolean isGetAdjustInfoFinished;

                                        @Override
                                        public void onCheckFinish() {
                                            if (!isGetAdjustInfoFinished) {
                                                Log.i(TAG, ">>AdJust检测结束 开始初始化数据部" + "  整个过程耗时  = " + (System.currentTimeMillis() - beginTime) + "ms");
                                                // Posted to the main looper because the callback's
                                                // thread is not fixed. Only the analytics SDK is
                                                // started here, since initLogSDK already ran. App
                                                // start is always sent on this path.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initAnalyticsSDK();
                                                        LOG.i(TAG, "补发appstart");
                                                        StntsDataAPI.sharedInstance().sendAppStartManual();
                                                    }
                                                });
                                                isGetAdjustInfoFinished = true;
                                            }
                                        }
                                    });
                                    Log.i(TAG, "开始启用检测AdJust设备信息监听");
                                    AdjustPluginChecker.getInstance().check();
                                    isGetAreaCodeFinished = true;
                                }
                            }
                        });
                    } else {
                        if (isReissue) {
                            // Channels 24 and 343 wait 5000 ms on the main looper before init and
                            // the manual app start.
                            if (isOppoChannel() || isRrmChannel()) {//OPPO、RRM渠道延迟5秒初始化数据部
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initSimpleAnalyticsSDK();
                                        LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                        StntsDataAPI.sharedInstance().sendAppStartManual();
                                    }
                                }, 5000);
                            } else {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                StntsDataAPI.sharedInstance().sendAppStartManual();
                            }
                        } else {
                            // Consent was already present on the first call, so no manual app
                            // start is sent.
                            LOG.i(TAG, "非首次启动，数据部SDK初始化");
                            initSimpleAnalyticsSDK();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both inits share one try, so if the analytics init throws, the log plugin init is skipped.
     */
    private void initSimpleAnalyticsSDK(){
        try {
            Log.i(TAG, "数据部SDK初始化");
            StntsAnalyticsSdk.getInstance().initStntsAnalytics(mContext);
            StntsLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the Google path, where the log SDK has already been started separately.
     */
    private void initAnalyticsSDK(){
        try {
            StntsAnalyticsSdk.getInstance().initStntsAnalytics(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLogSDK(){
        try {
            StntsLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOppoChannel(){
        return 24==YFYSDK.getInstance().getChannelId();
    }
    private boolean isRrmChannel(){
        return 343==YFYSDK.getInstance().getChannelId();
    }
    private boolean isDouYinCloudChannel(){
        return 356==YFYSDK.getInstance().getChannelId();
    }

    /**
     * 判断当前是否为主进程
     */
    private boolean isMainProcess(Context context) {
        // A failed lookup yields an empty string, which never equals a package name, so failure
        // counts as not the main process.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    /**
     * 获取进程号对应的进程名
     *
     */
    public static String getProcessName(Context context) {
        // Finds the running-process entry whose pid matches this process. Returns an empty string
        // when the list is null, when no entry with a non-empty name matches, or on any exception.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList == null){
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == android.os.Process.myPid() && !TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }
}
