/*
 * Splits a URI's raw query into a sorted name-to-value map, optionally URL-decoding each part.
 */
package com.welbevo.stsdk.thirdlogin.x.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.TreeMap;

public class UrlUtils {

    /**
     * Reads the query of a URI into a map sorted by name. A name without "=" gets "", and a later
     * repeat of a name replaces the earlier value.
     *
     * @param decode whether names and values are URL-decoded; false keeps them as sent
     * @return null when the URI has no query
     */
    public static TreeMap<String, String> getQueryParams(URI uri, boolean decode) {
        // The raw query keeps its percent-escapes, so the split on & and = happens before
        // decoding, and an encoded %26 or %3D stays inside its value.
        String query = uri.getRawQuery();
        if (query == null || query.isEmpty()) {
            return null;
        }
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first = splits, so a=b=c gives name a and value b=c.
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            if (decode) {
                name = decode(name);
                value = decode(value);
            }
            params.put(name, value);
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns + into a space; a malformed escape such as %G1 throws
            // IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
