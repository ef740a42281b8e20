/*
 * Hooks that mirror the Application callbacks. YFYApplication calls them on each proxy in a fixed
 * list order: attach during attachBaseContext, and terminate before the Application's own
 * onTerminate.
 */
package com.selvabex.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy. The framework's Application (YFYApplication) creates each proxy and forwards
 * its own attachBaseContext, onCreate, onConfigurationChanged and onTerminate to it.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
