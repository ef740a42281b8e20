/*
 * Holds one game order as plain strings, from the game's app and timestamp through the server,
 * product and role to the sign and extension. Setters store values unchecked and getters return
 * them unchanged, so null or empty text passes through to whoever reads it. Being Serializable,
 * the object goes into the Bundle built by PayUtil.getBundleByPayInfo and is read back by
 * getPayInfoByBundle on the next screen.
 */
package com.welbevo.stsdk.pay.model;

import java.io.Serializable;

/**
 * The game's order as the SDK's pay screens carry it. Every value is kept as the text the game
 * sent; the whole object travels between the pay activities as one Serializable extra
 * (see PayUtil).
 */
public class PayInfo implements Serializable {

    /**
     * Every field is a String, including the timestamp, level and price ones; nothing here parses
     * or checks their format. No serialVersionUID is declared, so Java derives one from the class
     * shape; adding or removing a field changes it, and a copy serialized before such a change no
     * longer reads back.
     */
    private String appId;
    private String timeStamp;
    private String gameOrderId;
    private String passPort;
    private String uid;
    private String gameCode;
    private String gameName;
    /**
     * game_platform and channel_code keep underscore names, and their accessors follow them as
     * getGame_platform and getChannel_code.
     */
    private String game_platform;
    private String serverCode;
    private String serverName;
    private String productId;
    private String productName;
    private String productPrices;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * sign is stored as given; this class neither builds nor verifies it.
     */
    private String sign;
    private String channel_code;
    private String extension;

    /**
     * Each accessor is a plain get or set with no side effects.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getPassPort() {
        return passPort;
    }

    public void setPassPort(String passPort) {
        this.passPort = passPort;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGame_platform() {
        return game_platform;
    }

    public void setGame_platform(String game_platform) {
        this.game_platform = game_platform;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(String productPrices) {
        this.productPrices = productPrices;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
