/*
 * Default user plug-in: isSupportMethod answers false for every name, so with this base class
 * alone YFYPlatform skips all of these calls. showAccountCenter returns false, and getChannel
 * returns a new ChannelInfo with id and version 0 and an empty area code.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.channel.ChannelInfo;

/**
 * Base of a user plug-in. Every method is empty, so a plug-in overrides only what it supports and
 * names those methods in isSupportMethod. YFYPlatform calls each of them only when the plug-in
 * declares it there; getChannel is called without that check.
 */
public class U8UserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void exit() {
    }

    public void switchLogin() {
    }

    public boolean showAccountCenter() {
        return false;
    }

    public void isOpenFloat(boolean isOpenFloat) {
    }

    public void showFloat(Activity activity) {
    }

    public void dismissFloat() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public ChannelInfo getChannel() {
        return new ChannelInfo();
    }
}
