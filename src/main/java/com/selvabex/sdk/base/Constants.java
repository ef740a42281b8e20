/*
 * Compile-time constants: YFYSDK.getSDKVersionCode returns VERSION_CODE. Because they are
 * constants, they are copied into the classes that use them at build time, so changing them
 * requires rebuilding those classes.
 */
package com.selvabex.sdk.base;

/**
 * Framework version. Plug-ins check VERSION_CODE before using newer framework members (the
 * customer-service plug-in needs 1600, CrashSight's scene and version reports 1801).
 */
public class Constants {

    public static final int VERSION_CODE = 1801;

    public static final String VERSION_NAME = "1.8.1";
}
