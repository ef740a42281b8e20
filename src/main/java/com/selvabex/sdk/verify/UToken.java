/*
 * Immutable login result with two constructors. The failure one sets only suc=false and the
 * message, and the success one sets every field. Callers check isSuc before reading the user
 * fields.
 */
package com.selvabex.sdk.verify;

/**
 * Result of a login. A successful token carries the user from the SDK's login JSON; a failed one
 * carries only the message, as its extension.
 */
public class UToken {

    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String token;
    private String extension;

    /**
     * A failed login. extension is the message.
     */
    public UToken(String extension) {
        // userID, sdkUserID, username and token stay null on this path.
        this.suc = false;
        this.extension = extension;
    }

    /**
     * A successful login. extension is the SDK's login JSON.
     */
    public UToken(String userID, String sdkUserID, String username, String token, String extension) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
