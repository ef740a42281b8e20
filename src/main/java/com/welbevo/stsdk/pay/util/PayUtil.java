/*
 * Packs a PayInfo into a Bundle for the pay screens and unpacks it there. It also starts a Google
 * Play purchase for an order the server has already created. payToGoogle first records the order
 * with OrderExtManager, then hands the Google product id and the SDK order id to GooglePayManager.
 */
package com.welbevo.stsdk.pay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.PayInfo;


public class PayUtil {

    /**
     * The one extra that carries the PayInfo. The pay screens add "order_id", "html_url" and
     * "scheme_url" next to it.
     */
    private static final String EXTRA_PAY_INFO = "pay_info";

    /**
     * Each call returns a new Bundle that holds only this one entry.
     */
    public static Bundle getBundleByPayInfo(PayInfo payInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PAY_INFO, payInfo);
        return bundle;
    }

    /**
     * The PayInfo that getBundleByPayInfo put in, or null when there is none.
     */
    public static PayInfo getPayInfoByBundle(Bundle bundle) {
        // A bundle without the key yields null from getSerializable; a value of another type under
        // the key would throw ClassCastException.
        return bundle == null ? null : (PayInfo) bundle.getSerializable(EXTRA_PAY_INFO);
    }

    /**
     * Pays a created order through Google Play. The order is saved first, keyed by the SDK order
     * id, so the purchase can be reported to the ad and analytics plug-ins once it is settled. The
     * purchase flow needs an Activity: the caller's context when it is one, else the SDK's.
     * The result reaches the game through STSDK.onResult. sign is not used on this path.
     */
    public static void payToGoogle(Context context, String sign, String googleProductId, String orderId, String gameOrderId, String productPrices, String productName) {
        try {
            OrderExtManager.getInstance(context).saveOrderInfo(googleProductId, productPrices, productName, gameOrderId, orderId);
        } catch (Throwable e) {
            // Only the later report depends on the saved order; the payment goes on without it.
            e.printStackTrace();
        }
        // A Service or Application context is not an Activity, so the SDK's Activity is used
        // instead.
        Activity activity = context instanceof Activity ? (Activity) context : STSDK.getInstance().getContext();
        GooglePayManager.getInstance().pay(activity, googleProductId, orderId);
    }
}
