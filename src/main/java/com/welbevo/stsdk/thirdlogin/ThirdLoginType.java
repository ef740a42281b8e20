/*
 * Lists the four login networks that ThirdLoginHelper and its listener tell apart.
 */
package com.welbevo.stsdk.thirdlogin;

/**
 * The third-party networks a user can log in or bind with. Compared with ==.
 */
public enum ThirdLoginType {
    /**
     * Facebook
     */
    FB,
    /**
     * Google
     */
    GG,
    /**
     * X (Twitter)
     */
    TWITTER,
    LINE
}
