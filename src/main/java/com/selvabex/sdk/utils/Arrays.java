package com.selvabex.sdk.utils;

/**
 * Array helpers.
 */
public class Arrays {

    /**
     * True when the array holds a string equal to value. A null array holds nothing.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
