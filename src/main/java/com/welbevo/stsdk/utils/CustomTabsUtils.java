/*
 * Builds ACTION_VIEW intents for a URL, either tagged for Custom Tabs or plain, and starts them
 * through one helper that handles non-Activity contexts and a missing handler.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.stnts.dl.utils.LOG;

/**
 * Opens web pages outside the app with an ACTION_VIEW intent.
 */
public class CustomTabsUtils {

    private static final String TAG = "CustomTabsUtils";

    /**
     * A browser that supports Custom Tabs shows a VIEW intent carrying this extra as a tab over
     * the app; a null session is allowed.
     */
    private static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";

    /**
     * Opens the page in a Custom Tab, or in the plain browser where Custom Tabs are not supported.
     */
    public static void openChromeCustomTab(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle extras = new Bundle();
        // The session key with a null binder is what marks the intent as a Custom Tabs request; no
        // CustomTabsClient is bound.
        extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
        intent.putExtras(extras);
        start(context, intent);
    }

    public static void openSystemBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.i(TAG, "no app opens " + intent.getData());
        }
    }
}
