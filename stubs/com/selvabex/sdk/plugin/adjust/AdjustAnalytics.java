// Stands in for the Adjust plug-in wrapper, which reports purchases to the Adjust analytics service; it only logs what it is given.
package com.selvabex.sdk.plugin.adjust;

import android.util.Log;

public class AdjustAnalytics {

    private static final String TAG = "AdjustAnalytics";

    public static void purchase(String orderId, String price, String currency) {
        Log.i(TAG, "purchase orderId = " + orderId + " price = " + price + " currency = " + currency);
    }
}
