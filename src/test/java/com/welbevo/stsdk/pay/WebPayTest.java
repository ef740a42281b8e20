/*
 * Plays Unity's web pay from the order screen through to OnPayCallback. openPayPage logs in a
 * guest, brings a new order to the pay ways, picks a row, pays, and waits until the gateway's pay
 * page has loaded in HtmlActivity. From there, one test comes back through the app's scheme and
 * gets code 0 only once the server marks the order paid. Another closes the page, sees the order
 * checks go on from the order panel, and gets code 4 when the user closes that panel. The third
 * checks that a certificate error ends in cancel.
 */
package com.welbevo.stsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.pay.activity.CreateOrderActivity;
import com.welbevo.stsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity's Pay on the web channel: pay way → gateway → the pay page → the order check → OnPayCallback. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    /** Opens the pay page of a new order as a guest would, with this row of the pay ways, up to the loaded page. */
    private static AppDriver openPayPage(long orderId, int payWayRow) throws Exception {
        AppDriver app = PayFlow.guestLoggedIn();
        PayFlow.payToPayWays(app, orderId);
        // The order screen must show the role name Hero before a pay way is picked.
        assertEquals("Hero", app.text("order_role_name_tv"));
        ((ListView) app.view("pay_way_list_view")).getChildAt(payWayRow).findViewById(AppDriver.id("ll_pay_way_parent")).performClick();
        app.click("order_pay_btn");
        app.waitFor("pay page", () -> app.top() instanceof HtmlActivity);
        app.pageLoaded();
        return app;
    }

    @Test
    public void paidOrderReachesUnityAsPaid() throws Exception {
        AppDriver app = openPayPage(1001, 0);
        // the pay page, once paid, sends the user back to the app's return scheme, before the
        // payment has reached the server: the first check finds it unpaid and the checks go on
        app.pageGoesTo(Utils.getSDKScheme(app.top()) + "?order_id=1001");
        // Lets the first order check run: the order is still unpaid, so nothing may have reached
        // Unity yet.
        app.idleFor(1000);
        assertEquals(0, AppDriver.countUnity("OnPayCallback"));
        // Only after the server has the order as paid can a later check succeed. later(2000) moves
        // the clock on to that next check.
        AppDriver.server().markPaid("1001");
        app.later(2000);
        app.waitFor("paid", () -> AppDriver.lastUnity("OnPayCallback") != null);
        // The first callback Unity got must be the paid one (code 0), so no cancel or other result
        // went out before it.
        assertEquals("{\"order_id\":\"1001\",\"code\":0}", PayFlow.firstPayCallback());
    }

    @Test
    public void unpaidOrderKeepsCheckingUntilTheUserCloses() throws Exception {
        AppDriver app = openPayPage(1002, 1);
        // the second way, PayPal, is the one the gateway was asked for
        assertTrue(shadowOf((WebView) app.view("html_web_view")).getLastLoadedUrl().endsWith("source=paypal"));
        // Closing the pay page does not end the pay: the order panel comes back with its check
        // dialog (pay_check_close_iv).
        app.click("html_close_iv");
        app.waitFor("order panel", () -> app.top() instanceof CreateOrderActivity && app.find("pay_check_close_iv") != null);
        // Idling and moving the clock on run further checks. The order stays unpaid, so Unity must
        // still have no callback.
        app.idleFor(1000);
        app.later(2000);
        app.idleFor(1000);
        assertEquals(0, AppDriver.countUnity("OnPayCallback"));
        app.click("pay_check_close_iv");
        app.waitFor("cancel", () -> AppDriver.countUnity("OnPayCallback") > 0);
        app.idleFor(300);
        // After the close, no paid result for 1002 may turn up in the next 300 ms, and the first
        // callback must be the cancel, code 4.
        assertFalse(UnityPlayer.messages.toString().contains("{\"order_id\":\"1002\",\"code\":0}"));
        assertEquals("{\"order_id\":\"1002\",\"code\":4}", PayFlow.firstPayCallback());
    }

    @Test
    public void pageWithAnUntrustedCertificateIsNotLoadedWhenTheUserTapsContinue() throws Exception {
        AppDriver app = openPayPage(1003, 0);
        WebView web = (WebView) app.view("html_web_view");
        // The returned value names the choice made on the certificate error. Even the dialog's
        // positive button must end in cancel, so the page is not loaded.
        assertEquals("cancel", app.certificateErrorThenPositiveButton(web));
    }
}
