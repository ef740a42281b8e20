/*
 * Turns the pay's currency code into a display symbol and passes it to the STSDK singleton.
 */
package com.selvabex.sdk.utils;

import android.text.TextUtils;

import com.selvabex.sdk.PayParams;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.util.Currency;

/**
 * Pay data helpers for the SDK.
 */
public class StntsDataUtil {

    /**
     * Hands the symbol of the pay's currency to STSDK, which shows it beside the price ("HKD" gives
     * "HK$"). An empty currency gives an empty symbol; a code Java does not know is shown as is.
     */
    public static void setCurrencySymbol(PayParams params) {
        String currency = params.getCurrency();
        String symbol = "";
        if (!TextUtils.isEmpty(currency)) {
            try {
                // toUpperCase lets a lower-case code such as "hkd" resolve, and getSymbol depends
                // on the device's default locale, so one code can give different symbols on
                // different devices.
                symbol = Currency.getInstance(currency.toUpperCase()).getSymbol();
            } catch (IllegalArgumentException e) {
                // Currency.getInstance throws for a code outside ISO 4217.
                symbol = currency;
            }
        }
        STSDK.getInstance().setCurrencySymbol(symbol);
    }
}
