/*
 * A guest's first pay of the day shows the bind reminder; the test takes its right button and
 * expects the pay to end with code 4 before any order screen.
 */
package com.welbevo.stsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guest's first pay of the day: the bind reminder's "Bind now" cancels the pay and opens the account centre. */
@RunWith(RobolectricTestRunner.class)
public class PayReminderTest {

    @Test
    public void bindNowCancelsAndOpensAccountCentre() throws Exception {
        AppDriver app = PayFlow.guestLoggedIn();
        PayFlow.pay(6001);
        // The right button is "Bind now"; payPastReminder takes the left one to go on paying.
        app.waitFor("bind reminder", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        // The pay ends with code 4, the account centre opens, and no order activity was ever
        // started.
        assertEquals("{\"order_id\":\"6001\",\"code\":4}", app.unity("OnPayCallback"));
        app.waitFor("account centre", () -> app.find("float_current_account") != null);
        assertFalse(app.events.toString().contains("YOrderAppPayActivity"));
    }
}
