/*
 * Builds request signatures: it sorts and joins the params, appends the secret and hashes the
 * result with MD5.
 */
package com.welbevo.stsdk.base.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Signing of API requests.
 */
public class ApiUtil {

    /**
     * MD5 sign of the params: the keys in ascending order joined as "k1=v1&k2=v2...", the secret
     * appended at the end, and the MD5 of the UTF-8 bytes in 32 lowercase hex characters.
     * Example: {b=2, a=1} with secret "s" signs "a=1&b=2s".
     */
    public static String buildMd5Sign(HashMap<String, Object> params, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order is case-sensitive, so "B" sorts before "a".
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Values go through StringBuilder.append(Object), so a null value signs as "null" and
            // an empty map signs the secret alone.
            builder.append(key).append("=").append(params.get(key));
        }
        builder.append(secret);
        return md5(builder.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // The mask keeps each byte in 0..255, so a negative byte prints as two digits, for
                // example -1 as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure yields "" rather than throwing.
            e.printStackTrace();
            return "";
        }
    }
}
