/*
 * Plain serializable holder for the identifiers an account is linked to, with one public string
 * field per sign-in kind and no checks, so any field may be null.
 */
package com.welbevo.stsdk.user.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    public String passport;
    public String faceBookId;
    public String googleId;
    public String twitterId;
    public String email;
    public String appleId;
    public String phone;
    public String lineId;

    @Override
    public String toString() {
        // Prints every field in declaration order, each in single quotes; a null field shows as
        // the text null.
        return "AccountInfo{" +
                "passport='" + passport + '\'' +
                ", faceBookId='" + faceBookId + '\'' +
                ", googleId='" + googleId + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", email='" + email + '\'' +
                ", appleId='" + appleId + '\'' +
                ", phone='" + phone + '\'' +
                ", lineId='" + lineId + '\'' +
                '}';
    }
}
