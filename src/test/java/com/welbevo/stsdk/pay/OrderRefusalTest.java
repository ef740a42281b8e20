/*
 * Makes the server refuse the order create request and follows what comes after. For 4003 the age
 * dialog is tested two ways: filled in and saved, which leads to the order being asked again, and
 * left with back, which fails the pay with code 4. For 5010 the notice must be dismissed before
 * the failure callback, and the account centre then opens. ageDialog shares the setup up to the
 * age dialog.
 */
package com.welbevo.stsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telravel.wings.yfyhk.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server refuses Unity's order: 4003 asks for the birth date first, 5010 explains, reports a failure and opens the account centre. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefusalTest {

    @Test
    public void ageUnsetAsksBirthDateThenOrdersAgain() throws Exception {
        AppDriver app = ageDialog(3001);
        app.click("dialog_button");
        // Saving with no year chosen only shows a toast and keeps the dialog up.
        assertTrue("no year yet: asked for one", AppDriver.toastTexts().contains("Please select your year and month of birth"));
        app.click("year_select_spinner_ll_layout");
        // Picks the row labelled 1901 from the year list, then month 3.
        app.click("item_year_or_month_ll", "1901");
        app.click("month_select_spinner_ll_layout");
        app.click("item_year_or_month_ll", "3");
        assertEquals("1901/3", app.text("sdk_year_tv") + "/" + app.text("sdk_month_tv"));
        // saved as the server answers an action: code 200 without data
        AppDriver.server().failNext("/account/birth", 200, "success");
        app.click("dialog_button");
        // Once the birth date is saved, the order is asked for again, reaches the pay-way screen,
        // and no pay callback has been sent.
        app.waitFor("the order again", () -> app.find("order_pay_btn") != null);
        assertTrue(AppDriver.toastTexts().contains("Date of birth saved"));
        assertNull(AppDriver.lastUnity("OnPayCallback"));
    }

    @Test
    public void ageDialogLeftWithBackEndsThePay() throws Exception {
        AppDriver app = ageDialog(3003);
        app.back();
        assertNull(app.find("dialog_button"));
        // Back closes the age dialog and ends the pay with code 4.
        assertEquals("{\"order_id\":\"3003\",\"code\":4}", app.unity("OnPayCallback"));
    }

    /** A guest's order that the server answers with 4003: the age dialog is up. */
    private static AppDriver ageDialog(long orderId) throws Exception {
        AppDriver app = PayFlow.guestLoggedIn();
        AppDriver.server().failNext("/pay/order/create", 4003, "Set your birth date");
        PayFlow.payPastReminder(app, orderId);
        app.waitFor("age dialog", () -> app.find("dialog_button") != null);
        return app;
    }

    @Test
    public void restrictedAccountExplainsAndFails() throws Exception {
        AppDriver app = PayFlow.guestLoggedIn();
        AppDriver.server().failNext("/pay/order/create", 5010, "This account cannot pay");
        PayFlow.payPastReminder(app, 3002);
        app.waitFor("notice", () -> app.find("dialog_information_tv") != null);
        assertEquals("This account cannot pay", app.text("dialog_information_tv"));
        assertNull(AppDriver.lastUnity("OnPayCallback"));
        app.click("dialog_information_btn");
        // The failure callback, code 1, comes only once the notice is dismissed, and the account
        // centre follows.
        assertEquals("{\"order_id\":\"3002\",\"code\":1}", app.unity("OnPayCallback"));
        app.waitFor("account centre", () -> app.find("float_current_account") != null);
    }
}
