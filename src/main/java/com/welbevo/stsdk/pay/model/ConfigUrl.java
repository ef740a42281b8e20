/*
 * Read-only holder of ten string fields, with getters but no setters or constructor arguments, so
 * in this class every field stays null unless something writes the private fields directly.
 */
package com.welbevo.stsdk.pay.model;

public class ConfigUrl {

    private String agreement;
    private String privacy;
    private String community;
    private String service;
    private String facebook;
    private String x;
    private String youtube;
    private String email;
    private String qa;
    private String discard;

    public String getDiscard() {
        return discard;
    }

    public String getQa() {
        return qa;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getCommunity() {
        return community;
    }

    public String getService() {
        return service;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getX() {
        return x;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getEmail() {
        return email;
    }

}
