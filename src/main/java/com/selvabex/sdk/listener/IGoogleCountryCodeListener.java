/*
 * Declares one callback that receives the country code string.
 */
package com.selvabex.sdk.listener;

/**
 * Told each time YFYSDK.setGoogleCountryCode sets the Google account country code.
 */
public interface IGoogleCountryCodeListener {

    void onListener(String googleCountryCode);
}
