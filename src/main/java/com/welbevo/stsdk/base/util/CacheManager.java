/*
 * Lazy process-wide singleton with no state. get builds it once under a class lock and ignores the
 * context.
 */
package com.welbevo.stsdk.base.util;

import android.content.Context;

/**
 * Process-wide cache holder handed to the SDK's views through BaseView.getCacheManager.
 */
public class CacheManager {
    /**
     * volatile lets the double-checked lock in get publish a fully built instance to other
     * threads.
     */
    private static volatile CacheManager sInstance;

    private CacheManager() {
    }

    /**
     * The same instance for every context.
     */
    public static CacheManager get(Context context) {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager();
                }
            }
        }
        return sInstance;
    }
}
