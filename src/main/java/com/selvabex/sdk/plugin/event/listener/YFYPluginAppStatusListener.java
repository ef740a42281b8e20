/*
 * Declares two no-argument callbacks, one for each direction of the switch.
 */
package com.selvabex.sdk.plugin.event.listener;

/**
 * app 前后台切换回调
 */
public interface YFYPluginAppStatusListener {
    void onBecameForeground();

    void onBecameBackground();
}
