/*
 * Shows a short toast centred on screen; any Exception thrown while building or showing it is
 * caught and printed, so it does not reach the caller.
 */
package com.selvabex.sdk.plugin.baselogic;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕居中的短提示
 */
public class YFYPluginCenterToaster {

    public static void show(Context context, String text) {
        try {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
