// Stands in for the Firebase plug-in wrapper, which reports purchases to Firebase Analytics; it only logs what it is given.
package com.selvabex.sdk.plugin.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class FirebaseCenter {

    private static final String TAG = "FirebaseCenter";

    /**
     * The "items" array is logged apart, since a Bundle's own text shows an array only by
     * reference.
     */
    public static void postPurchaseEvent(Context context, Bundle params) {
        String items = params == null ? null : Arrays.toString(params.getParcelableArray("items"));
        Log.i(TAG, "postPurchaseEvent params = " + params + " items = " + items);
    }
}
