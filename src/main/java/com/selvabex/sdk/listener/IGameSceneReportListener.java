/*
 * Declares one callback whose only argument is the scene string.
 */
package com.selvabex.sdk.listener;

/**
 * Told each time the game reports its scene.
 */
public interface IGameSceneReportListener {

    void onReport(String scene);
}
