// Stand-in for the settings of the maker's dynamic-load library (com.stnts.dl.utils.STDLConfigs), which no registry serves.
package com.stnts.dl.utils;

/**
 * Library-wide settings.
 */
public class STDLConfigs {

    /**
     * Whether {@link com.stnts.dl.utils.LOG} writes anything. Off until STSDK.setDebug turns it on.
     */
    public static volatile boolean LOG = false;
}
