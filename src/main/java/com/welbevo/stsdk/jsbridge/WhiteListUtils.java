/*
 * Holds the process-wide white-list switch and one shared, lazily created list of allowed entries.
 */
package com.welbevo.stsdk.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts and URL prefixes the SDK's web pages may load while the white list is on (see
 * WJBridgeWebViewClient.handleRequest). The switch is off, so every http(s) request is allowed.
 */
public class WhiteListUtils {

    /**
     * Public, static and writable, so any code may turn the white list on at runtime.
     */
    public static boolean WHITE_LIST_SWITCH = false;

    private static volatile WhiteListUtils sInstance;

    /**
     * Empty: an empty list also lets every request through.
     */
    private final List<String> whiteList = new ArrayList<>();

    private WhiteListUtils() {
    }

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static WhiteListUtils getInstance() {
        if (sInstance == null) {
            synchronized (WhiteListUtils.class) {
                if (sInstance == null) {
                    sInstance = new WhiteListUtils();
                }
            }
        }
        return sInstance;
    }

    public List<String> getWhiteList() {
        // Returns the live list, not a copy, so entries a caller adds are what every reader sees.
        return whiteList;
    }
}
