/*
 * Logs a guest in, then removes the device's network and pays.
 */
package com.welbevo.stsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity's Pay while the device has no network: no order, and the game hears of it. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkPayTest {

    @Test
    public void payWithoutNetworkAnswersAtOnce() throws Exception {
        AppDriver app = PayFlow.guestLoggedIn();
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set after login so that the login itself still reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        PayFlow.pay(4001);
        app.waitFor("pay result", () -> AppDriver.lastUnity("OnPayCallback") != null);
        // The callback carries only the order id with no code, and the pay-way screen never opens.
        assertEquals("{\"order_id\":\"4001\"}", AppDriver.lastUnity("OnPayCallback"));
        app.idleFor(300);
        assertEquals(null, app.find("order_pay_btn"));
    }
}
