/*
 * Mutable bean with a getter and setter for each field and no checks on any value, so a field the
 * game never sets stays null when it is read. The game fills it and passes it on whole.
 */
package com.welbevo.stsdk.base.bean;

/**
 * Settings the game hands to STSDK.init.
 */
public class STSDKSetting {
    private String gameCode;
    /** Sent as app_key and also used as the secret of the init sign. */
    private String appKey;
    private String channelId;
    private String pId;
    private String tmpId;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The accessors keep the field's lowercase p, so the bean property is named pId.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }
}
