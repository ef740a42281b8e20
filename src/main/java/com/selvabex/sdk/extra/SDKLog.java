/*
 * Writes info-level messages to the Android log, always under the single tag "YFYSDK".
 */
package com.selvabex.sdk.extra;

import android.util.Log;

/**
 * The framework's log.
 */
public class SDKLog {

    private static final String TAG = "YFYSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
