/*
 * Static helpers that persist one country code in a private preferences file named
 * yfy_google_billing_conf. They reach the file through YFYSDK's application, so they can only be
 * used after setApplication or init has stored an application.
 */
package com.selvabex.sdk.billing_conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvabex.sdk.YFYSDK;

/**
 * Keeps the country that Google billing's currency gave, in the application's SharedPreferences.
 */
public class GoogleBillingConfUt {

    private static final String SP_NAME = "yfy_google_billing_conf";
    private static final String SP_KEY_GOOGLE_COUNTRY_CODE = "google_country_code";

    /**
     * "" when nothing is saved.
     */
    public static String getGoogleCountryCodeFromSp() {
        return getSp().getString(SP_KEY_GOOGLE_COUNTRY_CODE, "");
    }

    public static void saveGoogleCountryCodeToSp(String countryCode) {
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // getGoogleCountryCodeFromSp at once.
        getSp().edit().putString(SP_KEY_GOOGLE_COUNTRY_CODE, countryCode).apply();
    }

    private static SharedPreferences getSp() {
        return YFYSDK.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
