/*
 * Converts dp to pixels using the display density of the given context.
 */
package com.welbevo.stsdk.base.util;

import android.content.Context;

/**
 * Size helpers.
 */
public class STTools {

    /**
     * dp to px for the screen of the context, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result. For example, at density 1.5, 5dp gives 7.5
        // + 0.5 = 8 pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}
