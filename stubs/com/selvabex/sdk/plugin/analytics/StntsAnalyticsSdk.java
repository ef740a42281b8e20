// Stands in for the maker's analytics plug-in (STNTS analytics start-up), a service not rebuilt here; it only logs.
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Starts the analytics SDK. The analytics service is not part of this build, so the start is
 * written to the Android log.
 */
public class StntsAnalyticsSdk {

    private static final String TAG = "ST_Analytics_Plugin";

    private static StntsAnalyticsSdk instance;

    private StntsAnalyticsSdk() {
    }

    public static StntsAnalyticsSdk getInstance() {
        if (instance == null) {
            instance = new StntsAnalyticsSdk();
        }
        return instance;
    }

    public void initStntsAnalytics(Context context) {
        Log.i(TAG, "initStntsAnalytics package = " + context.getPackageName());
    }
}
