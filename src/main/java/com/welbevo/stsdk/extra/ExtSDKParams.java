/*
 * Read-only accessors over a string map. The map is kept as given, so later changes to the
 * caller's map show through.
 */
package com.welbevo.stsdk.extra;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value params read from the asset properties file. A null map reads as an empty one.
 */
public class ExtSDKParams {

    private final Map<String, String> configs;

    public ExtSDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Throws NumberFormatException when the value is not a whole number.
     */
    public int getInt(String key) {
        // A missing key gives parseInt(null), which also throws NumberFormatException.
        return Integer.parseInt(configs.get(key));
    }

    /**
     * True only for "true", in any case.
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return Boolean.parseBoolean(configs.get(key));
    }
}
