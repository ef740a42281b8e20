/*
 * Serializable bean for a signed-in user, read and written through plain getters and setters, with
 * a nested AllowBean of three strings. toJsString renders only some of the fields as JSON object
 * text; the rest stay in the object alone.
 */
package com.welbevo.stsdk.user.model;

import java.io.Serializable;

public class User implements Serializable {

    private String uid;
    private String passport;
    private String token;
    private String is_adult;
    private String fcm;
    private AllowBean allow;

    private String p;//是否是正式手机号，1：不是，0：是
    /**
     * Kept as an int, so toJsString writes it as a bare number while the string fields are quoted.
     */
    private int last_time;
    private String login_type;
    private int login;
    private int is_first;//1：第一次，0：非第一次
    // 是否展示用户信息用于去重处理 1-玩家 0-/空 游客
    private String is_guest = "0";
    // 用于展示用户信息
    private String show_user;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_adult() {
        return is_adult;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public AllowBean getAllow() {
        return allow;
    }

    public void setAllow(AllowBean allow) {
        this.allow = allow;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public int getLast_time() {
        return last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(String is_guest) {
        this.is_guest = is_guest;
    }

    public String getShow_user() {
        return show_user;
    }

    public void setShow_user(String show_user) {
        this.show_user = show_user;
    }

    /**
     * Holds three strings behind plain getters and setters; toJsString does not include it.
     */
    public static class AllowBean {

        private String egt;
        private String elt;
        private String content;

        public String getEgt() {
            return egt;
        }

        public void setEgt(String egt) {
            this.egt = egt;
        }

        public String getElt() {
            return elt;
        }

        public void setElt(String elt) {
            this.elt = elt;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Builds the text by concatenation, wrapping each string value in double quotes exactly as it
     * is, so a null field comes out as "null" in quotes, while last_time goes in unquoted. allow,
     * p, login, is_first and show_user are left out. Example: uid 42, last_time 0 and the other
     * strings null give {"uid":"42","passport":"null",...,"last_time":0,...,"is_guest":"0"}.
     */
    public String toJsString() {

        return "{\"uid\":\"" + uid
                + "\",\"passport\":\"" + passport
                + "\",\"token\":\"" + token
                + "\",\"is_adult\":\"" + is_adult
                + "\",\"fcm\":\"" + fcm
                + "\",\"last_time\":" + last_time
                + ",\"login_type\":\"" + login_type
                + "\",\"is_guest\":\"" + is_guest
                + "\"}";
    }

}
