// Stands in for the AppsFlyer plug-in wrapper, which reports purchases to the AppsFlyer ad service; it only logs what it is given.
package com.selvabex.sdk.plugin.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerCenter {

    private static final String TAG = "AppsFlyerCenter";

    public static void purchaseEvent(Context context, String currency, String productId, String orderId, String price) {
        Log.i(TAG, "purchaseEvent currency = " + currency + " productId = " + productId + " orderId = " + orderId + " price = " + price);
    }
}
