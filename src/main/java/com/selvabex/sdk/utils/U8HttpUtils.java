/*
 * Blocking HTTP GET helper that opens a connection, checks for status 200, reads the whole body
 * into memory and decodes it. Every failure becomes an empty string plus a log line, so callers
 * cannot tell an error from an empty body. On Android's main thread the platform refuses the
 * network call, and this method reports that as "" too.
 */
package com.selvabex.sdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 简单的 HTTP 请求工具
 */
public class U8HttpUtils {
    private static final String TAG = "U8HttpUtils";
    private static final int TIMEOUT = 10000;

    /**
     * GET 请求。The URL is requested as given: params is not sent (the one caller passes null).
     * Returns the response body, or "" when the request fails or the server answers with a status
     * other than 200.
     */
    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each get 10 seconds, and a timeout throws into the catch, which
            // returns "".
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "httpGet " + url + " response code = " + code);
                return "";
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "httpGet " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
