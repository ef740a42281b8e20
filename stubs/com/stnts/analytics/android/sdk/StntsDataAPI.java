// Stand-in for the maker's analytics SDK (com.stnts.analytics.android.sdk.StntsDataAPI), a service that is not rebuilt: it only logs what it is given.
package com.stnts.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

/**
 * Analytics entry point. Nothing is sent anywhere; each report is written to the log.
 */
public class StntsDataAPI {

    private static final String TAG = "StntsDataAPI";

    private static volatile StntsDataAPI sInstance;

    public static StntsDataAPI sharedInstance() {
        if (sInstance == null) {
            synchronized (StntsDataAPI.class) {
                if (sInstance == null) {
                    sInstance = new StntsDataAPI();
                }
            }
        }
        return sInstance;
    }

    private StntsDataAPI() {
    }

    /**
     * Reports an app start.
     */
    public void sendAppStartManual() {
        Log.i(TAG, "sendAppStartManual");
    }

    /**
     * Reports an event on a view.
     */
    public void onEvent(Context context, View view, String category, String action, String label, String value) {
        Log.i(TAG, "onEvent category = " + category + " action = " + action + " label = " + label + " value = " + value
                + " view = " + (view == null ? null : view.getClass().getSimpleName()));
    }

    /**
     * Reports a custom event with its properties.
     */
    public void customizeReport(String eventName, JSONObject properties) {
        Log.i(TAG, "customizeReport eventName = " + eventName + " properties = " + properties);
    }
}
