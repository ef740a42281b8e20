/*
 * Public-field item pairing a pay way number with an icon resource name; isSelect starts false.
 */
package com.welbevo.stsdk.pay.model;

public class PayWayModel {
    public int payWay;
    public String payIconResName;
    public boolean isSelect;

    public PayWayModel(int payWay, String payIconResName) {
        this.payWay = payWay;
        this.payIconResName = payIconResName;
    }
}
