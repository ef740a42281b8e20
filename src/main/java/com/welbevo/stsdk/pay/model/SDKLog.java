/*
 * Thin static wrappers that write debug and info lines under the caller's tag.
 */
package com.welbevo.stsdk.pay.model;

import android.util.Log;

/**
 * Log helper over android.util.Log. A null message is logged as "null", since callers pass
 * e.getMessage() and android.util.Log throws on null.
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        // A String argument selects String.valueOf(Object), which returns "null" for null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
