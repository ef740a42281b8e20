/*
 * Holds a null-safe emptiness check that needs no Android classes.
 */
package com.welbevo.stsdk.pay.util;

public class StringUtils {

    /**
     * True for null or "", like TextUtils.isEmpty. A blank string such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
