/*
 * Payment-method switches stored as ints. Each getter reports true only when its value is exactly
 * 1, so 0, 2 or an unassigned field all mean not allowed.
 */
package com.welbevo.stsdk.opensdk.modle;

public class PayConfig {
    private int allow_mycard_pay;
    private int allow_paypay_pay;
    private int allow_palpay_pay;
    private int allow_airwallex_pay;
    private int allow_alipay_h5_hk;

    /**
     * Example: allow_mycard_pay = 1 gives true; 2 gives false.
     */
    public boolean getAllowMyCardPay() {
        return allow_mycard_pay == 1;
    }

    public boolean getAllowAirWallExPay() {
        return allow_airwallex_pay == 1;
    }

    public boolean getAllowPayPal() {
        return allow_palpay_pay == 1;
    }

    public boolean getAllow_alipay_h5_hk() {
        return allow_alipay_h5_hk == 1;
    }

    public boolean getAllowPayPay() {
        return allow_paypay_pay == 1;
    }
}
