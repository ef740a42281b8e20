/*
 * Logs a non-empty message at info level under the LineLogin_Related tag; null or empty messages
 * are dropped.
 */
package com.welbevo.stsdk.thirdlogin.line;

import android.text.TextUtils;

import com.stnts.dl.utils.LOG;

public class LineLoginUtils {
    private static final String TAG = "LineLogin_Related";

    public static void log(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            LOG.i(TAG, msg + "");
        }

    }
}
