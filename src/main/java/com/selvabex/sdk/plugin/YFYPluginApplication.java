/*
 * Starts YFYPluginManager once, in the main process only, after the user has agreed to data
 * reporting. Init is tried in onProxyCreate and again from every activity onCreate through an SDK
 * activity callback, and isFirstInit keeps it to a single successful run. The activity lifecycle
 * callbacks are registered in every process.
 */
package com.selvabex.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.event.lifecycle.YFYPluginActivityLifecycleCallbacks;

import java.util.List;

/**
 * 插件的应用生命周期代理，只在主进程中初始化插件
 */
public class YFYPluginApplication implements IApplicationListener {

    private Context mContext;
    /**
     * Cleared only after YFYPluginManager.init returns, so an init that throws leaves it true for
     * the next attempt.
     */
    private boolean isFirstInit = true;

    @Override
    public void onProxyCreate() {
        //避免其他的进程进入而导致sdk需要初始化多次
        if (isMainProcess(mContext)) {
            // mContext comes from onProxyAttachBaseContext, which must run before onProxyCreate.
            initPlugin(mContext);
            onListener(mContext);
        }

        // 注册页面状态监听
        YFYSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new YFYPluginActivityLifecycleCallbacks());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        mContext = base;
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    private void onListener(Context context) {
        try {
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onCreate() {
                    super.onCreate();
                    // Prefers the SDK's current context and falls back to the base context
                    // captured when the callback was registered.
                    Context onResumeContext = YFYSDK.getInstance().getContext();
                    if (onResumeContext == null) {
                        onResumeContext = context;
                    }
                    initPlugin(onResumeContext);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initPlugin(Context context) {
        try {
            // Example: agreeReport 0 at create does nothing. A later onCreate with 1 runs init.
            // Further calls find isFirstInit false and skip.
            if (YFYSDK.getInstance().getAgreeReport() == 1 && isFirstInit) {
                YFYPluginManager.getInstance().init(context);
                isFirstInit = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断当前是否为主进程
     */
    private boolean isMainProcess(Context context) {
        // An empty name from a failed lookup never matches the package name, so the plugin stays
        // uninitialised.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    /**
     * 获取进程号对应的进程名
     *
     */
    private static String getProcessName(Context context) {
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
