/*
 * Keeps one process-wide list of app foreground and background listeners and calls each in
 * registration order when notified. Registration skips listeners already in the list, and
 * unRegister removes by equals.
 */
package com.selvabex.sdk.plugin.event.lifecycle;

import com.selvabex.sdk.plugin.event.listener.YFYPluginAppStatusListener;

import java.util.ArrayList;
import java.util.List;

public class YFYPluginAppStatusManager {
    private static YFYPluginAppStatusManager sInstance;

    public static YFYPluginAppStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new YFYPluginAppStatusManager();
        }
        return sInstance;
    }

    /**
     * 监听app前后台状态
     */
    private List<YFYPluginAppStatusListener> appStatusListeners = new ArrayList<>();


    public void register(YFYPluginAppStatusListener yfyPluginAppStatusListener) {
        try {
            if (yfyPluginAppStatusListener != null && appStatusListeners != null) {
                // contains uses equals, so a listener equal to a registered one is not added twice
                // and is notified once per change.
                if (!appStatusListeners.contains(yfyPluginAppStatusListener)) {
                    appStatusListeners.add(yfyPluginAppStatusListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegister(YFYPluginAppStatusListener yfyPluginAppStatusListener) {
        try {
            if (yfyPluginAppStatusListener != null && appStatusListeners != null) {
                // remove(Object) drops the first equal entry, which is the only one because
                // register skips duplicates.
                if (appStatusListeners.contains(yfyPluginAppStatusListener)) {
                    appStatusListeners.remove(yfyPluginAppStatusListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyAppStatusOnBecameForeground() {
        try {
            if (appStatusListeners != null && appStatusListeners.size() > 0) {
                // A listener that throws ends the loop through the outer catch, so those after it
                // miss this change; registering or unregistering from inside a callback ends it
                // the same way with a ConcurrentModificationException.
                for (YFYPluginAppStatusListener appStatusListener : appStatusListeners) {
                    appStatusListener.onBecameForeground();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyAppStatusOnBecameBackground() {
        try {
            if (appStatusListeners != null && appStatusListeners.size() > 0) {
                // Same order and error handling as the foreground path.
                for (YFYPluginAppStatusListener appStatusListener : appStatusListeners) {
                    appStatusListener.onBecameBackground();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
