/*
 * Callback interface handing one country string to its implementer.
 */
package com.welbevo.stsdk.opensdk.impl;

public interface IGooglePayCountryByBillingListener {
    public void onListener(String country);
}
