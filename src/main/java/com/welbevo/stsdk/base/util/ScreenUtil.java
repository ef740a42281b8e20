/*
 * Reads the default display's metrics through the activity's window manager.
 */
package com.welbevo.stsdk.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class ScreenUtil {

    /**
     * Width in pixels of the display the activity is shown on.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width follows the current orientation, so it changes when the device rotates.
        return dm.widthPixels;
    }
}
