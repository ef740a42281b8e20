// Stand-in for the maker's Android utility library logger (com.utils.android.library.log.LOG), which no registry serves.
package com.utils.android.library.log;

import android.util.Log;

/**
 * Static logger over {@link android.util.Log}. It has no switch: every call is written.
 */
public class LOG {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
