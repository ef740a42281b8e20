/*
 * Starts the framework when the process starts. Three proxies are built in attachBaseContext, and
 * each Application callback is relayed to them in list order, so YGamesApplication always runs
 * before the analytics proxy and the plug-in proxy.
 */
package com.selvabex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selvabex.sdk.plugin.AnalyticsApplicationProxy;
import com.selvabex.sdk.plugin.YFYPluginApplication;
import com.selvabex.sdk.plugin.crash_sight.CrashSightSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's Application, named in the manifest. It creates the application proxies and
 * forwards its attachBaseContext, onCreate, onConfigurationChanged and onTerminate to each, in
 * order. YFYSDK gets the application (and loads the SDK params) before any proxy's onProxyCreate,
 * and CrashSight starts last, when its params are set.
 */
public class YFYApplication extends Application {

    private final List<IApplicationListener> proxyApplications = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The list is filled here rather than in onCreate because attachBaseContext runs first,
        // and the proxies must exist before they receive the base context.
        proxyApplications.add(new YGamesApplication());
        proxyApplications.add(new AnalyticsApplicationProxy());
        proxyApplications.add(new YFYPluginApplication());
        for (IApplicationListener proxy : proxyApplications) {
            proxy.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Placed before the loop, so the application and the SDK params are already in YFYSDK when
        // any proxy's onProxyCreate runs.
        YFYSDK.getInstance().setApplication(this);
        for (IApplicationListener proxy : proxyApplications) {
            proxy.onProxyCreate();
        }
        CrashSightSDK.getInstance().initSDK(this, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationListener proxy : proxyApplications) {
            proxy.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        // Proxies are notified before super.onTerminate. This is the reverse of the other
        // callbacks, where super runs first.
        for (IApplicationListener proxy : proxyApplications) {
            proxy.onProxyTerminate();
        }
        super.onTerminate();
    }
}
