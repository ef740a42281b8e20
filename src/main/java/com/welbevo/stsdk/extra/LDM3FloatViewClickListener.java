/*
 * Declares a single no-argument click callback for implementers to supply.
 */
package com.welbevo.stsdk.extra;

public interface LDM3FloatViewClickListener {

    void onClick();
}
