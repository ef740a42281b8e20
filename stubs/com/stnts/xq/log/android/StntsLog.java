// Stand-in for the maker's log-upload SDK (com.stnts.xq.log.android.StntsLog), a service that is not rebuilt: it only logs what it is given.
package com.stnts.xq.log.android;

import android.util.Log;

/**
 * Log upload. Nothing is uploaded; each line is written to the log.
 */
public class StntsLog {

    private static final String TAG = "StntsLog";

    private static volatile StntsLog sInstance;

    public static StntsLog getInstance() {
        if (sInstance == null) {
            synchronized (StntsLog.class) {
                if (sInstance == null) {
                    sInstance = new StntsLog();
                }
            }
        }
        return sInstance;
    }

    private StntsLog() {
    }

    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
