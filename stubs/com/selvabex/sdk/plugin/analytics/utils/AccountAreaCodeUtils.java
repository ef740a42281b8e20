// Stands in for the analytics plug-in's account-area lookup (from the Google config), a service not rebuilt here.
package com.selvabex.sdk.plugin.analytics.utils;

import android.util.Log;

import com.selvabex.sdk.YFYSDK;

/**
 * Whether analytics has to wait for the Google account area, and the wait itself. Fetching the
 * account area belongs to the Google services, which are not part of this build, so the wait ends
 * at once.
 */
public class AccountAreaCodeUtils {

    private static final String TAG = "AccountAreaCodeUtils";

    public interface AccountAreaCodeCallback {
        void onGetAreaCodeFinish();
    }

    /**
     * True for a Google channel package, the same test YGamesSDK makes on the channel.
     */
    public static boolean isHasGoogleConfigCode() {
        String currChannel = YFYSDK.getInstance().getCurrChannel();
        return currChannel.contains("google") || currChannel.contains("GOOGLE");
    }

    public static void setAccountAreaCodeCallback(AccountAreaCodeCallback callback) {
        Log.i(TAG, "setAccountAreaCodeCallback, area code finished");
        callback.onGetAreaCodeFinish();
    }
}
