/*
 * Logs one info line per call under the tag "YFYPlugin".
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.util.Log;

/**
 * 插件日志。Writes one line to logcat under one tag.
 */
public class YFYPluginLogger {
    private static final String TAG = "YFYPlugin";

    public static void log(String msg) {
        // String.valueOf lets a null message log as "null".
        Log.i(TAG, String.valueOf(msg));
    }
}
