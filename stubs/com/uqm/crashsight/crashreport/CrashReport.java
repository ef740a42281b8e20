// Stand-in for the CrashSight crash-reporting SDK (com.uqm.crashsight.crashreport.CrashReport), a service that is not rebuilt: it only logs what it is given.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting. No crash handler is installed and nothing is sent; each setting is written to
 * the log.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void setServerUrl(String serverUrl) {
        Log.i(TAG, "setServerUrl " + serverUrl);
    }

    /**
     * CrashSight's initCrashReport starts crash capture and upload; this one only logs, so the
     * later setters configure nothing.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "initCrashReport appId = " + appId + " debug = " + debug);
    }

    public static void setDeviceId(Context context, String deviceId) {
        Log.i(TAG, "setDeviceId " + deviceId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "putUserData " + key + " = " + value);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void setAppVersion(Context context, String appVersion) {
        Log.i(TAG, "setAppVersion " + appVersion);
    }

    public static void setUserSceneTagStr(Context context, String sceneTag, boolean flag) {
        Log.i(TAG, "setUserSceneTagStr " + sceneTag + " flag = " + flag);
    }
}
