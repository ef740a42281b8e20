/*
 * Plain bean that carries one saved account, with each value held as a string the way it is
 * stored.
 */
package com.welbevo.stsdk.db;

/**
 * One saved account of the quick-login list, a row of the table "User".
 * loginType: "1" email, "2" Facebook, "3" Google, "4" Twitter, "5" visitor, "6" LINE.
 */
public class DBUserBean {
    /**
     * Matches the table's primary key, so two beans with the same uid describe one row.
     */
    private String uid;
    private String showUser;
    private String token;
    private String loginType;
    private String passport;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
