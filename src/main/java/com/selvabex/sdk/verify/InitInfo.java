/*
 * Thin wrapper that keeps the JSONObject it is given, without copying it, and reads keys from it
 * on each call.
 */
package com.selvabex.sdk.verify;

import org.json.JSONObject;

/**
 * The framework's init info (currency, loop_query, server_list_id). YFYSDK builds it when the SDK
 * init succeeds.
 */
public class InitInfo {

    private final JSONObject jsonData;

    public InitInfo(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * ISO 4217 code such as "HKD". "" when the info has none.
     */
    public String getCurrency() {
        // optString also turns a non-string value into text.
        return jsonData.optString("currency", "");
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
