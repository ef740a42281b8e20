/*
 * Read-only view of one pay order. Gson fills the private fields straight from the JSON by
 * reflection, so there are no setters, and callers read the values through the getters. Every
 * value is held as a String, so a price such as "6.99" is kept exactly as sent, and a key missing
 * from the JSON leaves its field null.
 */
package com.selvabex.sdk.utils;

/**
 * The order JSON (PayParams.getYfyResult) as Gson reads it. Field names are the JSON keys.
 */
public class StPayInfo {

    private String appId;
    private String timestamp;
    /**
     * Gson matches these snake_case names to the JSON keys by field name, so renaming one leaves
     * that field null.
     */
    private String game_order_id;
    private String passport;
    private String uid;
    private String game_code;
    private String game_name;
    private String game_platform;
    private String server_code;
    private String server_name;
    private String product_id;
    private String product_name;
    private String price;
    private String role_id;
    private String role_name;
    private String role_level;
    private String sign;
    private String channel_code;
    private String extension;

    public String getAppId() {
        return appId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGame_order_id() {
        return game_order_id;
    }

    public String getPassport() {
        return passport;
    }

    public String getUid() {
        return uid;
    }

    public String getGame_code() {
        return game_code;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_platform() {
        return game_platform;
    }

    public String getServer_code() {
        return server_code;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getSign() {
        return sign;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public String getExtension() {
        return extension;
    }
}
