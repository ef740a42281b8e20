/*
 * Counts started activities to tell when the whole app moves between foreground and background,
 * and forwards each change to the app status manager.
 */
package com.selvabex.sdk.plugin.event.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;

/**
 * Must be registered before any activity starts; a stop seen without its start would push the
 * count below zero and shift when the changes fire.
 */
public class YFYPluginActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    //已启动的Activity数，由0变1为切到前台，由1变0为切到后台
    private int activityStartCount = 0;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving between activities keeps the count above zero, because the new activity starts
        // before the old one stops: A started gives 1, B started 2, A stopped 1, so no background
        // event fires.
        activityStartCount++;

        if (activityStartCount == 1) {
            YFYPluginLogger.log("YFYPluginActivityLifecycleCallbacks Method onActivityStarted() 从后台切换到前台 分发");
            YFYPluginAppStatusManager.getInstance().notifyAppStatusOnBecameForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        if (activityStartCount == 0) {
            YFYPluginLogger.log("YFYPluginActivityLifecycleCallbacks Method onActivityStopped() 从前台切换到后台 分发");
            YFYPluginAppStatusManager.getInstance().notifyAppStatusOnBecameBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
