package com.selvabex.sdk.listener;

/**
 * Told when the SDK language is set through YFYSDK.setSDKLanguageCode, so the SDK can switch.
 */
public interface OnLanguageChangeToSDKListener {

    void onChange(String language, boolean isApplayService);
}
