// Stand-in for the logger of the maker's dynamic-load library (com.stnts.dl.utils.LOG), which no registry serves.
package com.stnts.dl.utils;

import android.util.Log;

/**
 * Static logger over {@link android.util.Log}. It writes only while {@link STDLConfigs#LOG} is on.
 */
public class LOG {

    public static void i(String tag, String msg) {
        if (STDLConfigs.LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (STDLConfigs.LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (STDLConfigs.LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
