/*
 * Maps HTTP failures to user-facing texts, preferring the SDK's localized string resources and
 * falling back to built-in English. Every lookup goes through getString, so each call reads the
 * resource again rather than caching it.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

/**
 * Localized texts for failed HTTP requests, looked up by name with the SDK's Activity. When there
 * is no Activity yet or the string is missing, the English default is used.
 */
public class InnerResourceUtils {

    /**
     * Text of a reply whose HTTP status is not 2xx. InitConvertSchedulers puts it in as the
     * message of such replies, and isHttpNot200 recognises it by this exact text.
     */
    public static String string_http_not_200() {
        return getString("sdk_http_not_200", "Server Busy, Try Again Later");
    }

    /**
     * True when the message is the text of string_http_not_200, i.e. the error came from the HTTP
     * status and not from the server's own code.
     */
    public static boolean isHttpNot200(String message) {
        // Compares against the text for the current locale, so a message built under another
        // locale, or one with text appended by string_http_not_200_with_Exception, does not match.
        return TextUtils.equals(message, string_http_not_200());
    }

    /**
     * Text for an HTTP status: 405 and 429 have their own text, every other status the general one.
     */
    public static String string_http_not_200_with_code(int httpCode) {
        if (httpCode == 405) {
            return string_405();
        } else if (httpCode == 429) {
            return string_429();
        }
        return string_http_not_200();
    }

    /**
     * Text for a failed request: the status text of an HttpException, otherwise the general text
     * followed by the failure's own message (RetryWhenNetwork has already made network failures
     * readable).
     */
    public static String string_http_not_200_with_Exception(Throwable throwable) {
        if (throwable instanceof HttpException) {
            // For example, a 429 HttpException gives the 429 text with nothing appended, while an
            // IOException with message "timeout" gives the general text plus ": timeout".
            return string_http_not_200_with_code(((HttpException) throwable).code());
        }
        // A null throwable or an empty message yields the general text alone.
        String message = throwable == null ? null : throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            return string_http_not_200();
        }
        return string_http_not_200() + ": " + message;
    }

    public static String string_405() {
        return getString("sdk_http_405", "Request Not Allowed");
    }

    public static String string_429() {
        return getString("sdk_http_429", "Too Many Requests, Try Again Later");
    }

    /**
     * string_429 with the channel and code tag the other error texts carry, in the form handed to
     * the game as a login failure, e.g. "Too Many Requests, Try Again Later(1001:429,type: H)".
     */
    public static String string_429_Fixed() {
        // The channel code is read on each call, so it reflects the channel at that moment.
        return string_429() + "(" + ExtSDKTools.getChannelCode() + ":429,type: H)";
    }

    private static String getString(String resName, String defaultS) {
        try {
            // With no Activity yet, or on any lookup exception, the default is returned; the empty
            // catch keeps a missing resource from failing the error path itself.
            Activity context = STSDK.getInstance().getContext();
            if (context != null) {
                return ResourceUtil.getString(context, resName);
            }
        } catch (Exception e) {

        }
        return defaultS;
    }
}
