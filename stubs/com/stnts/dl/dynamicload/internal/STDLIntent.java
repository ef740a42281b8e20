// Stand-in for the activity intent of the maker's dynamic-load library (com.stnts.dl.dynamicload.internal.STDLIntent), which no registry serves.
package com.stnts.dl.dynamicload.internal;

import android.content.Context;
import android.content.Intent;

/**
 * An intent that names the activity to start.
 */
public class STDLIntent extends Intent {

    public STDLIntent(Context packageContext, Class<?> activityClass) {
        super(packageContext, activityClass);
    }
}
