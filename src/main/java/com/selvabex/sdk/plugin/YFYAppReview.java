/*
 * Front door for an in-app review feature that is provided, when present, by a plugin class loaded
 * by reflection. The singleton's constructor tries to create that plugin once and keeps it only if
 * it implements IAppReview. isSupportReview and openReview delegate to the plugin when it exists.
 * Otherwise they fall back to the YFY_REVIEW_DEBUG SDK parameter, which can simulate support and a
 * completed review. Each call first records an analytics custom log, in its own try block.
 */
package com.selvabex.sdk.plugin;

import android.util.Log;

import com.proguard.yfy.views.YFYCommonCenterToaster;
import com.selvabex.sdk.IAppReview;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.analytics.CustomLog;
import com.selvabex.sdk.extra.SDKLog;
import com.selvabex.sdk.listener.OnReviewCompleteListener;

import java.lang.reflect.Constructor;

public class YFYAppReview {

    private static final String YFY_REVIEW_DEBUG = "YFY_REVIEW_DEBUG";

    /**
     * If this class cannot be loaded, appReview stays null and the debug-parameter fallback
     * applies.
     */
    private static final String PLUGIN_CLASS_NAME = "com.selvabex.sdk.plugin.review.YFYAppReviewPluginImpl";

    /**
     * Null when the plugin class is absent, fails to construct, or does not implement IAppReview.
     */
    private IAppReview appReview;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs that construction once.
     */
    private static class YFYAppReviewHolder {
        private static final YFYAppReview sInstance = new YFYAppReview();
    }

    public static YFYAppReview getInstance() {
        return YFYAppReviewHolder.sInstance;
    }

    /**
     * Any exception here is only logged, leaving appReview null so both public methods use the
     * fallback.
     */
    public YFYAppReview() {
        try {
            Object obj = initYFYAppReviewPlugin();
            if (obj == null) {
                Log.d("YFY_APP_REVIEW", "AppReview No Impl");
            } else if (obj instanceof IAppReview) {
                appReview = (IAppReview) obj;
                Log.d("YFY_APP_REVIEW", "AppReview Have Impl,Trans Success");
            } else {
                Log.d("YFY_APP_REVIEW", "AppReview No Impl");
            }
        } catch (Exception e) {
            Log.e("YFY_APP_REVIEW", "AppReview Find Impl With Exception = " + e.getMessage());
        }
    }

    /**
     * 是否支持评论
     *
     * @return {@code false}=调用无效
     */
    public boolean isSupportReview() {
        try {
            // Kept in a separate try so a logging failure cannot change the returned answer.
            YFYAnalytics.getInstance().customLog(CustomLog.SDK_APP.getLog() + "AppReview isSupportReview",
                    CustomLog.SDK_APP.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The plugin's answer always wins over the debug parameter.
            if (appReview != null) {
                boolean isSupport = appReview.isSupportReview();
                if (isSupport) {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Have Impl,isSupportReview=true,Return TRUE");
                } else {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Have Impl,isSupportReview=false,Return FALSE");
                }
                return isSupport;
            }
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            // With no params or no key, the answer is false; otherwise it is the parameter's
            // boolean value.
            if (params == null || !params.contains(YFY_REVIEW_DEBUG)) {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,And Not Config Params " + YFY_REVIEW_DEBUG + ",Default Return FALSE");
                return false;
            }
            boolean isDebugModeOpenReview = params.getBoolean(YFY_REVIEW_DEBUG);
            if (isDebugModeOpenReview) {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,But Config Params " + YFY_REVIEW_DEBUG + "=true,Return TRUE");
            } else {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,And Config Params " + YFY_REVIEW_DEBUG + "=false,Return FALSE");
            }
            return isDebugModeOpenReview;
        } catch (Exception e) {
            Log.e("YFY_APP_REVIEW", "AppReview isSupportReview Exception = " + e.getMessage() + " Default Return FALSE");
            // Any exception during the lookup also yields false.
            return false;
        }
    }

    /**
     * 开启评论功能
     * 需要同时调用 isSupportReview 来判断是否支持该功能
     */
    public void openReview(OnReviewCompleteListener listener) {
        try {
            YFYAnalytics.getInstance().customLog(CustomLog.SDK_APP.getLog() + "AppReview openReview",
                    CustomLog.SDK_APP.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The listener is passed through unchanged, and calling it back is left to the plugin.
            if (appReview != null) {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Have Impl,To OpenReview");
                appReview.openReview(listener);
                return;
            }
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            if (params == null || !params.contains(YFY_REVIEW_DEBUG)) {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,And Not Config Params " + YFY_REVIEW_DEBUG + ",Do Nothing");
                return;
            }
            boolean isDebugModeOpenReview = params.getBoolean(YFY_REVIEW_DEBUG);
            // Debug mode shows a toast and reports completion at once. A null listener is allowed
            // and simply gets no callback.
            if (isDebugModeOpenReview) {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,But Config Params " + YFY_REVIEW_DEBUG + "=true,Mock Listener Complete");
                YFYCommonCenterToaster.show(YFYSDK.getInstance().getApplication(), "DebugMode OpenReview Success");
                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,But Config Params " + YFY_REVIEW_DEBUG + "=false,Do Nothing");
            }
        } catch (Exception e) {
            Log.e("YFY_APP_REVIEW", "AppReview openReview Exception = " + e.getMessage());
        }
    }


    private Object initYFYAppReviewPlugin() {
        try {
            // ClassNotFoundException returns null without logging the init-start event, which is
            // recorded only once the class is found.
            Class<?> clazz = Class.forName(PLUGIN_CLASS_NAME);
            YFYAnalytics.getInstance().customLog(CustomLog.PLUGIN_INIT_START.getLog() + PLUGIN_CLASS_NAME,
                    CustomLog.PLUGIN_INIT_START.getType());
            try {
                // Requires a declared no-argument constructor. A missing constructor or a failure
                // while instantiating returns null and is logged to SDKLog and analytics.
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                return constructor.newInstance();
            } catch (Exception e) {
                String exceptionMsg = "AppReview Exception = " + e.getMessage();
                SDKLog.i(exceptionMsg);
                YFYAnalytics.getInstance().customLog(exceptionMsg, "yfy_plugin_init");
                return null;
            }
        } catch (ClassNotFoundException e) {
            String exceptionMsg = "AppReview Exception = " + e.getMessage();
            YFYAnalytics.getInstance().customLog(exceptionMsg, "yfy_plugin_init");
            return null;
        }
    }

}
