/*
 * Carries the order-create reply's values for starting a payment.
 */
package com.welbevo.stsdk.pay.model;

/**
 * The data of a created order (/pay/order/create). order_id is the SDK's own order id; sign and
 * google_product_id are used by the Google Play channel only. Gson fills the fields; each getter
 * returns null when the reply lacks its key.
 */
public class PayHtml {

    /**
     * Gson sets these by reflection from keys of the same names, so renaming a field breaks the
     * mapping.
     */
    private String sign;
    private String google_product_id;
    private String order_id;

    public String getSign() {
        return sign;
    }

    public String getGoogle_product_id() {
        return google_product_id;
    }

    public String getOrder_id() {
        return order_id;
    }
}
