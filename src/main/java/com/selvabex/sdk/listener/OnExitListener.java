/*
 * Declares a single no-argument callback; YFYPlatform calls it on result 36.
 */
package com.selvabex.sdk.listener;

/**
 * The game's listener for a confirmed exit (YFYPlatform.setExitLisener).
 */
public interface OnExitListener {

    void onExit();
}
