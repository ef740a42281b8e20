/*
 * Fixed pairs of a message prefix and a log type. Each prefix ends in a space, so text appended to
 * it stays separated.
 */
package com.selvabex.sdk.analytics;

/**
 * Kinds of custom log sent through YFYAnalytics.customLog: a message prefix and a log type.
 */
public enum CustomLog {

    SDK_APP("[SDK_APP] ", "sdk_app"),
    PLUGIN_INIT_START("[PLUGIN_INIT_START] ", "yfy_plugin_init");

    private final String log;
    private final String type;

    CustomLog(String log, String type) {
        this.log = log;
        this.type = type;
    }

    public String getLog() {
        return log;
    }

    public String getType() {
        return type;
    }
}
