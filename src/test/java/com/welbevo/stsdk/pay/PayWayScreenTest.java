/*
 * Drives a guest through Unity's Pay up to the pay-way screen of order 5001 and makes the server
 * refuse the next gateway call with code 4040. The refusal's message must show as a toast while
 * the pay screen stays on top, with its pay button enabled and still labelled with the amount.
 * Pressing back must then send Unity OnPayCallback with code 4 for that order.
 */
package com.welbevo.stsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.pay.activity.YOrderAppPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay-way screen: a gateway refusal leaves the user there to try again, and back cancels the pay. */
@RunWith(RobolectricTestRunner.class)
public class PayWayScreenTest {

    @Test
    public void gatewayRefusalShowsTheReasonAndBackCancels() throws Exception {
        AppDriver app = PayFlow.guestLoggedIn();
        PayFlow.payToPayWays(app, 5001);
        AppDriver.server().failNext("/pay/gateway/index/v3", 4040, "Order not found");
        app.click("order_pay_btn");
        app.waitFor("refusal", () -> AppDriver.toastTexts().contains("Order not found"));
        assertTrue(app.top() instanceof YOrderAppPayActivity);
        assertTrue(app.view("order_pay_btn").isEnabled());
        // The label must come through the refusal unchanged, so the user can tap the same button
        // again.
        assertEquals("Pay HK$ 6.5", app.text("order_pay_btn"));
        app.click("order_pay_back");
        assertEquals("{\"order_id\":\"5001\",\"code\":4}", app.unity("OnPayCallback"));
    }
}
