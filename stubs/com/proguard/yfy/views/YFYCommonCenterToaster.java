// Stand-in for the toast view of the maker's framework library (com.proguard.yfy.views.YFYCommonCenterToaster), which no registry serves.
package com.proguard.yfy.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short toast in the middle of the screen.
 */
public class YFYCommonCenterToaster {

    public static void show(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
