/*
 * Plain value object that a user plug-in returns from getChannel. The id and version start at 0
 * and change only through their setters, and U8UserAdapter's default returns them unset.
 */
package com.selvabex.sdk.channel;

/**
 * Channel data of the user plug-in: channel id and framework version. The plug-in sets no area
 * code, so getFxAreaCode() gives "" (never null) and the game falls back to its default country.
 */
public class ChannelInfo {

    private int id;
    private int version;
    private String fxAreaCode = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFxAreaCode() {
        return fxAreaCode;
    }
}
