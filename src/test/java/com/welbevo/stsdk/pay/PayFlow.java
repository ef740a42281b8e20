/*
 * Shared steps for the pay tests: start and log a guest in, then send Unity's Pay event,
 * optionally past the guest bind reminder or on to the pay-way screen. guestLoggedIn clears
 * UnityPlayer.messages first, so every later lookup sees only the messages of the current test.
 * payPastReminder reads the reminder flag before paying, because the flow it starts decides
 * whether a dialog has to be answered.
 */
package com.welbevo.stsdk.pay;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;

/** The steps every pay test starts with: the game started, Unity's Init, a guest login, Unity's Pay. */
final class PayFlow {
    /**
     * Only static helpers; not meant to be instantiated.
     */
    private PayFlow() {
    }

    /**
     * The game started, initialised and logged in as a guest: a new one through the login screen,
     * or, when an earlier test of the class left one logged in (the SDK keeps it), that one again.
     */
    static AppDriver guestLoggedIn() throws Exception {
        // Clearing first keeps messages left by an earlier test in the same JVM from being read as
        // this test's.
        UnityPlayer.messages.clear();
        AppDriver app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        // Either a callback arrives because a login was kept, or the choose-way page shows; the
        // check after the wait tells which.
        app.waitFor("login", () -> AppDriver.lastUnity("OnLoginCallback") != null || app.find("choose_way_guest_login") != null);
        if (AppDriver.lastUnity("OnLoginCallback") == null) {
            app.click("choose_way_guest_login");
            app.waitFor("guest notice", () -> app.find("dialog_right_tv") != null);
            app.click("dialog_right_tv");
            app.unity("OnLoginCallback");
        }
        return app;
    }

    /** Unity's first OnPayCallback since the start, or null. */
    static String firstPayCallback() {
        // The scan holds the list's own lock, so an addition made under that lock can't change the
        // list while it is being read.
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                if (m.startsWith("SdkApi.OnPayCallback(")) {
                    // Drops the prefix and the last character, the closing parenthesis:
                    // "SdkApi.OnPayCallback({...})" gives "{...}".
                    return m.substring("SdkApi.OnPayCallback(".length(), m.length() - 1);
                }
            }
        }
        return null;
    }

    /**
     * Unity's Pay up to the point where the order is asked for: a guest not yet warned today (the
     * SDK keeps that for the JVM) first gets the bind reminder, and goes on to pay.
     */
    static void payPastReminder(AppDriver app, long orderId) throws Exception {
        // Read before paying, so the answer reflects the state before this pay's reminder was
        // shown.
        boolean remind = !SharePreferenceManager.getInstance(AppDriver.app()).isVisitorPaySameDay();
        pay(orderId);
        if (remind) {
            app.waitFor("bind reminder", () -> app.find("dialog_left_tv") != null);
            app.click("dialog_left_tv");
        }
    }

    /** Unity's Pay for 6.5 of product 7, with this game order id. */
    static void pay(long orderId) throws Exception {
        // Unity's Pay JSON with this order id; TotalPrice is sent as a string and the numeric
        // fields as numbers.
        SdkApi.OnEvent("Pay", "{\"OrderId\":" + orderId + ",\"ProductId\":7,\"ProductName\":\"Gems\",\"TotalPrice\":\"6.5\","
                + "\"RoleId\":42,\"RoleName\":\"Hero\",\"RoleLevel\":3,\"ServerId\":1,\"ServerName\":\"S1\","
                + "\"Extension\":\"ext\",\"Timestamp\":1700000000,\"OrderSign\":\"sig\",\"ProductCount\":1,"
                + "\"RoleCoin\":0,\"PlayerVip\":0}");
    }

    /** Unity's Pay up to the pay-way screen. */
    static void payToPayWays(AppDriver app, long orderId) throws Exception {
        payPastReminder(app, orderId);
        app.waitFor("pay ways", () -> app.find("order_pay_btn") != null);
    }
}
