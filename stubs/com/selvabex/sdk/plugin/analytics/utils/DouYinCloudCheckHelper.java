// Stands in for the analytics plug-in's DouYin cloud check, a service not rebuilt here; it calls back at once.
package com.selvabex.sdk.plugin.analytics.utils;

import android.util.Log;

/**
 * Checks the DouYin cloud-game plug-in before analytics starts on that channel. The plug-in is not
 * part of this build, so the check finishes at once.
 */
public class DouYinCloudCheckHelper {

    private static final String TAG = "DouYinCloudCheckHelper";

    private static DouYinCloudCheckHelper instance;

    public interface Checker {
        void call();
    }

    private DouYinCloudCheckHelper() {
    }

    public static DouYinCloudCheckHelper getInstance() {
        if (instance == null) {
            instance = new DouYinCloudCheckHelper();
        }
        return instance;
    }

    public void check(Checker checker) {
        Log.i(TAG, "check, DouYin cloud check finished");
        checker.call();
    }
}
