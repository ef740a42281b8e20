/*
 * Keeps one floating ball and the activity it belongs to, and moves every call onto the main
 * thread before touching them, so those two fields are read and written only there. showFloat
 * either refreshes the existing ball or replaces it. Each public method catches any Throwable
 * inside its work and prints it instead of throwing.
 */
package com.selvabex.sdk.plugin.customerservice.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selvabex.sdk.plugin.customerservice.utils.YFYPluginLogger;

/**
 * 客服悬浮球管理。Holds at most one {@link YFYPluginFloatView}: every poll calls showFloat, so a ball
 * already shown in the same activity only has its count refreshed. All work runs on the main
 * thread; calls from other threads are posted there.
 */
public class YFYPluginFloatManager {

    private static final YFYPluginFloatManager sInstance = new YFYPluginFloatManager();

    private YFYPluginFloatView mFloatView;
    /**
     * Compared by reference with the activity passed to showFloat; a different instance, even of
     * the same class, gets a new ball.
     */
    private Activity mActivity;

    private YFYPluginFloatManager() {
    }

    public static YFYPluginFloatManager getInstance() {
        return sInstance;
    }

    /**
     * 显示悬浮球。A ball shown in another activity is removed and a new one is created in this one.
     */
    public void showFloat(final Activity activity, final long unreadCount) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity == null) {
                        YFYPluginLogger.log("YFYPluginFloatManager showFloat activity is null");
                        return;
                    }
                    // Example: two polls from one activity with counts 3 and then 5 create one
                    // view, then refresh it to 5.
                    if (mFloatView != null && mActivity == activity) {
                        mFloatView.refreshUnReadCount(unreadCount);
                        return;
                    }
                    removeFloat();
                    // If the view constructor throws, mActivity stays set while mFloatView is
                    // null; the next showFloat then takes the replace path, and removeFloat clears
                    // both fields.
                    mActivity = activity;
                    mFloatView = new YFYPluginFloatView(activity, unreadCount);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭悬浮球
     */
    public void destroyFloat() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeFloat();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新未读消息数；没有悬浮球时不做任何事
     */
    public void refreshFloatRedPointCount(final long count) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mFloatView != null) {
                        mFloatView.refreshUnReadCount(count);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private void removeFloat() {
        if (mFloatView != null) {
            mFloatView.removeFloatView();
        }
        mFloatView = null;
        mActivity = null;
    }

    /**
     * On the main thread the work runs inline and finishes before the call returns; from any other
     * thread it is posted and runs later.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
