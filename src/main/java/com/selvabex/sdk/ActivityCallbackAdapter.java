/*
 * Empty hooks that YFYSDK relays the game activity's lifecycle to, calling every registered
 * callback in registration order. A callback registered after YFYSDK.init never receives onCreate,
 * because init fires it only on the callbacks present at that moment.
 */
package com.selvabex.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Game activity lifecycle callback registered with YFYSDK.setActivityCallback. Every method is
 * empty, so a subclass overrides only what it needs and may call super.
 */
public class ActivityCallbackAdapter {

    /**
     * Called once the game activity is there (YFYSDK.init).
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Relayed unchanged from YFYSDK.onRequestPermissionResult, so every callback receives the same
     * array objects.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
