/*
 * Maps a currency code to a two-letter country code by checking it against a fixed chain of exact,
 * case-sensitive comparisons.
 */
package com.welbevo.stsdk.pay.util;

import android.text.TextUtils;

public class CurrencyCodeToCountry {

    /**
     * TextUtils.equals accepts null, so null or any code not listed, including lowercase "usd",
     * reaches the final empty string. For example, "HKD" gives "HK" and "EUR" gives "".
     */
    public static String swap(String currencyCode) {

        if (TextUtils.equals("CNY", currencyCode)) {
            return "CN";
        } else if (TextUtils.equals("HKD", currencyCode)) {
            return "HK";
        } else if (TextUtils.equals("MOP", currencyCode)) {
            return "MO";
        } else if (TextUtils.equals("TWD", currencyCode)) {
            return "TW";
        } else if (TextUtils.equals("VND", currencyCode)) {
            return "VN";
        } else if (TextUtils.equals("LAK", currencyCode)) {
            return "LA";
        } else if (TextUtils.equals("KHR", currencyCode)) {
            return "KH";
        } else if (TextUtils.equals("THB", currencyCode)) {
            return "TH";
        } else if (TextUtils.equals("MMK", currencyCode)) {
            return "MM";
        } else if (TextUtils.equals("MYR", currencyCode)) {
            return "MY";
        } else if (TextUtils.equals("SGD", currencyCode)) {
            return "SG";
        } else if (TextUtils.equals("IDR", currencyCode)) {
            return "ID";
        } else if (TextUtils.equals("PHP", currencyCode)) {
            return "PH";
        } else if (TextUtils.equals("BND", currencyCode)) {
            return "BN";
        } else if (TextUtils.equals("KRW", currencyCode)) {
            return "KR";
        } else if (TextUtils.equals("USD", currencyCode)) {
            return "US";
        } else if (TextUtils.equals("CAD", currencyCode)) {
            return "CA";
        } else {
            // An empty result means no match, so callers should treat it as an unknown country.
            return "";
        }
    }

}
