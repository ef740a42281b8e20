/*
 * Reads the server list id from YFYSDK's init info on each call, with no caching.
 */
package com.selvabex.sdk.plugin;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.verify.InitInfo;

/**
 * The server list id, from the framework's init info ("server_list_id").
 */
public class ServerIdUtils {

    /**
     * "" before init succeeds or when the init info has no server list id.
     */
    public static String getServerId() {
        InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
        if (initInfo == null) {
            return "";
        }
        // optString turns a numeric value into its text, e.g. 12 gives "12"; a missing key gives
        // "".
        return initInfo.getJsonData().optString("server_list_id", "");
    }
}
