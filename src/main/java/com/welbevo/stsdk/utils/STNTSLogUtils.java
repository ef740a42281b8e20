/*
 * Wraps StntsLog logging so that any Throwable, errors included, is printed rather than passed to
 * callers. logGooglePay also writes the message to SDKLog under the Google Pay tag.
 */
package com.welbevo.stsdk.utils;

import com.stnts.xq.log.android.StntsLog;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.SDKLog;

public class STNTSLogUtils {

    public static void logGooglePay(String info) {
        try {
            StntsLog.getInstance().log(info);
            SDKLog.i(GooglePayManager.TAG, info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void log(String info) {
        try {
            StntsLog.getInstance().log(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
