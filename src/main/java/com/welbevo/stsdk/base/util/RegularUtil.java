/*
 * Static checks for the email and password fields. Null or empty text fails at once, and other
 * text must match its Utils pattern in full.
 */
package com.welbevo.stsdk.base.util;

import android.text.TextUtils;

import com.welbevo.stsdk.utils.Utils;

import java.util.regex.Pattern;

/**
 * Input checks of the login and email pages, with the patterns kept in Utils.
 */
public class RegularUtil {

    /**
     * True when the text is an email address by Utils.EMAIL_REGEX. Empty text is not.
     */
    public static boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Pattern.matches needs the whole text to match, not just a part, and compiles the pattern
        // on every call.
        return Pattern.matches(Utils.EMAIL_REGEX, email);
    }

    /**
     * True when the password is strong enough (Utils.PASSWORD_REGEX: 8 to 16 characters, at least
     * one letter and one digit). Empty text is not.
     */
    public static boolean checkWeakPsd(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return Pattern.matches(Utils.PASSWORD_REGEX, password);
    }
}
