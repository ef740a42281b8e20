/*
 * Linear scan with equals that returns false on an empty array; the array and its items must be
 * non-null, while a null value returns false.
 */
package com.selvabex.sdk.utils;

/**
 * Array helpers.
 */
public class Arrays {

    /**
     * True when the array holds a string equal to value.
     */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
