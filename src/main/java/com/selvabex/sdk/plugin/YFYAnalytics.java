/*
 * A lazily created singleton whose customLog writes one info line per call.
 */
package com.selvabex.sdk.plugin;

import android.util.Log;

/**
 * The framework's custom-log channel. The analytics service it reports to is not part of this
 * build, so each log is written to the Android log.
 */
public class YFYAnalytics {

    private static final String TAG = "YFYAnalytics";

    private static YFYAnalytics instance;

    private YFYAnalytics() {
    }

    public static YFYAnalytics getInstance() {
        if (instance == null) {
            instance = new YFYAnalytics();
        }
        return instance;
    }

    public void customLog(String msg, String type) {
        // Example: customLog("start", "2") logs "customLog type = 2 msg = start".
        Log.i(TAG, "customLog type = " + type + " msg = " + msg);
    }
}
