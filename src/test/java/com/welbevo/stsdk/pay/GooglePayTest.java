/*
 * Sets the channel in the SDK's read config to a Google one, logs a guest in and pays. The order
 * then goes to Play billing, which is unavailable under Robolectric, so the pay must end with a
 * single failure callback and no order screen. The saved order info shows how far the order got
 * before billing failed.
 */
package com.welbevo.stsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.YFYSDK;
import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Unity's Pay on a Google channel package: the order goes to Play billing, which this device lacks. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    @Test
    public void billingUnavailableEndsInPayFailure() throws Exception {
        // A Google channel package's u8_developer_config.properties, as the framework read it.
        Map<String, String> params = ReflectionHelpers.getField(YFYSDK.getInstance().getSDKParams(), "configs");
        // Set before the game starts, so the login and pay that follow see a Google channel.
        params.put("U8_CHANNEL", "hkshengtiangamesgoogle");
        AppDriver app = PayFlow.guestLoggedIn();
        PayFlow.payPastReminder(app, 2001);
        app.waitFor("pay result", () -> AppDriver.lastUnity("OnPayCallback") != null);
        assertEquals("{\"order_id\":\"2001\",\"code\":1}", AppDriver.lastUnity("OnPayCallback"));
        app.idleFor(300);
        // After the idle time, the count shows that the failure was reported once and not again.
        assertEquals(1, AppDriver.countUnity("OnPayCallback"));
        assertFalse(app.events.toString().contains("YOrderAppPayActivity"));
        // the order got as far as billing: it was kept for the purchase report, under its SDK order id
        assertTrue(AppDriver.app().getSharedPreferences("Sp_Game_Order_Info", 0).getAll().toString()
                .contains("\"gameOrderId\":\"2001\""));
    }
}
