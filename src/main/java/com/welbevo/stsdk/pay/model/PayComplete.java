/*
 * Carries a checked order's id and renders it as JSON text.
 */
package com.welbevo.stsdk.pay.model;

import com.google.gson.Gson;

/**
 * The data of a paid order check (/pay/order/check-game). Only its text reaches the game, as the
 * message of the pay success callback.
 */
public class PayComplete {

    /**
     * Filled by Gson from the reply's order_id key; there is no getter, so it is read only through
     * toString.
     */
    private String order_id;

    /**
     * The fields as JSON, e.g. {"order_id":"123"}; a field missing from the reply is left out.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
