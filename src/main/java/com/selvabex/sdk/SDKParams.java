/*
 * Read-only view over the map that YFYSDK builds from the properties asset, with keys and values
 * already trimmed. The map reference is kept as passed in, so later changes to that map show
 * through here.
 */
package com.selvabex.sdk;

import java.util.Map;

/**
 * Key/value params of the framework, read from the asset u8_developer_config.properties.
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * True only for "true", in any case.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }
}
