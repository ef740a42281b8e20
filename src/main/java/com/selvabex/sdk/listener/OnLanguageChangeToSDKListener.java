/*
 * Declares one callback that receives the language string together with the isApplayService flag.
 */
package com.selvabex.sdk.listener;

/**
 * Told each time the SDK language is set (YFYSDK.setSDKLanguageCode or setSDKLanguageCodeByCP),
 * so the SDK can switch.
 */
public interface OnLanguageChangeToSDKListener {

    void onChange(String language, boolean isApplayService);
}
