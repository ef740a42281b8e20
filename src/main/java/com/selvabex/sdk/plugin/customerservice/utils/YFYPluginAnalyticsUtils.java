/*
 * Reports two analytics events for the customer-service floating ball through StntsDataAPI: a
 * click tied to the tapped view, and an exposure sent as a custom event named exposure. Both send
 * the same category, label and value texts and differ only in the action text.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.view.View;

import com.stnts.analytics.android.sdk.StntsDataAPI;
import com.selvabex.sdk.YFYSDK;

import org.json.JSONObject;

public class YFYPluginAnalyticsUtils {

    /**
     * The context comes from the YFYSDK singleton; any error is printed and not thrown, in both
     * methods.
     */
    public static void reportFloatGMClick(View view) {
        try {
            StntsDataAPI.sharedInstance().onEvent(YFYSDK.getInstance().getContext(),
                    view,
                    "悬浮球",
                    "点击",
                    "GM客服",
                    "GM客服悬浮球");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportFloatGMExposure() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", "悬浮球");
            jsonObject.put("action", "曝光");
            jsonObject.put("label", "GM客服");
            jsonObject.put("value", "GM客服悬浮球");
            StntsDataAPI.sharedInstance().customizeReport("exposure", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
