/*
 * Declares one callback whose only argument is the custom version string.
 */
package com.selvabex.sdk.listener;

/**
 * Told each time the game sets its custom version.
 */
public interface IGameCustomVersionReportListener {

    void onReport(String version);
}
