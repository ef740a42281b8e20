/*
 * Mutable bean with no validation: every setter stores its argument as given, including null, and
 * the numeric fields stay 0 until set. The game fills the product, price, server and role data.
 * Currency and yfyResult are completed later in the pay flow, so both are null until then.
 */
package com.selvabex.sdk;

/**
 * One pay request from the game. YFYPlatform.pay adds the currency and yfyResult, the order JSON
 * that YGamesSDK reads into StPayInfo.
 */
public class PayParams {

    /**
     * Stored as given; no uniqueness or format rule is enforced here.
     */
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A double, so a price such as 0.99 is held as the nearest binary floating-point value, not an
     * exact decimal.
     */
    private double price;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, whereas UserExtraData keeps the role level as text.
     */
    private int roleLevel;
    private String vip;
    private String extension;
    /**
     * Kept as text; no format is checked in this class.
     */
    private String timestamp;
    /**
     * Stored as given; nothing in this class computes or verifies it.
     */
    private String sign;
    /**
     * Stays null until setCurrency is called; an empty code taken from the init info is stored as
     * empty, not null.
     */
    private String currency;
    /**
     * Only a string here; this class never parses its JSON.
     */
    private String yfyResult;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * ISO 4217 code such as "HKD", from the framework's init info. May be empty.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getYfyResult() {
        return yfyResult;
    }

    public void setYfyResult(String yfyResult) {
        this.yfyResult = yfyResult;
    }
}
