/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package com.welbevo.stsdk.widget.popwindow;

import android.content.Context;

import com.welbevo.stsdk.base.util.STTools;

/**
 * Size helpers for popups and dialogs.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dpValue) {
        // Delegates to STTools.dip2px, so its rounding applies here too.
        return STTools.dip2px(context, dpValue);
    }

    /**
     * Screen width in pixels.
     */
    public static int width(Context context) {
        // Follows the context's current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
