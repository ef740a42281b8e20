/*
 * Callback with a single no-argument method, toPay, for implementers.
 */
package com.welbevo.stsdk.opensdk.impl;

public interface OnVisitorResultToPay {
        public void toPay();
    }
