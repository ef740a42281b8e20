// Stands in for the analytics plug-in's Adjust ad-id check, a service not rebuilt here; it finishes at once.
package com.selvabex.sdk.plugin.analytics.utils;

import android.util.Log;

/**
 * Checks the Adjust plug-in's ad id before analytics starts. The Adjust service is not part of
 * this build, so check() finishes at once.
 */
public class AdjustPluginChecker {

    private static final String TAG = "AdjustPluginChecker";

    private static AdjustPluginChecker instance;

    private OnAdIdCheckCallback callback;

    public interface OnAdIdCheckCallback {
        void onCheckFinish();
    }

    private AdjustPluginChecker() {
    }

    public static AdjustPluginChecker getInstance() {
        if (instance == null) {
            instance = new AdjustPluginChecker();
        }
        return instance;
    }

    public void init(OnAdIdCheckCallback callback) {
        this.callback = callback;
    }

    public void check() {
        Log.i(TAG, "check, ad id check finished");
        callback.onCheckFinish();
    }
}
