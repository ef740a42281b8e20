// Stands in for the maker's log-upload plug-in, a service not rebuilt here; it only logs.
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Starts the log SDK. The log service is not part of this build, so the start is written to the
 * Android log.
 */
public class StntsLogPluginSDK {

    private static final String TAG = "ST_Analytics_Plugin";

    private static StntsLogPluginSDK instance;

    private StntsLogPluginSDK() {
    }

    public static StntsLogPluginSDK getInstance() {
        if (instance == null) {
            instance = new StntsLogPluginSDK();
        }
        return instance;
    }

    public void init(Context context) {
        Log.i(TAG, "StntsLogPluginSDK init package = " + context.getPackageName());
    }
}
