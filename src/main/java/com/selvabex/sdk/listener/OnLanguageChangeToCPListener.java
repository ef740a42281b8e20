/*
 * Declares one callback that receives the chosen language code string.
 */
package com.selvabex.sdk.listener;

/**
 * The game's listener for a language chosen inside the SDK (YFYPlatform.setOnLanguageChangeToCPListener).
 */
public interface OnLanguageChangeToCPListener {

    void onChange(String languageCode);
}
