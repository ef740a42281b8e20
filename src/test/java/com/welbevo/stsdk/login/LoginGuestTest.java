/*
 * Drives the login screen through AppDriver under Robolectric and checks guest login twice. The
 * first pass registers a guest while one register request is made to fail. The second pass, after
 * a logout, finds the saved guest on the switch-account page and logs it in again. Both results
 * are read from the OnLoginCallback messages sent to Unity, and the dialog events logged over the
 * whole run show whether the guest tip came up.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest login from the login screen: the first time registers a guest, later times reuse it. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest {

    @Test
    public void firstTimeRegistersAGuestLaterTimesLogItInAgain() throws Exception {
        AppDriver app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        // the first random name is taken: the guest register tries again with a new one
        AppDriver.server().failNext("/account/register/passport", 10410, "The account already exists");
        app.click("choose_way_guest_login");
        app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        JSONObject first = new JSONObject(app.unity("OnLoginCallback"));
        assertEquals(0, first.getInt("code"));
        // getString throws on a missing key, so each field must be both present and non-empty.
        for (String key : new String[]{"token", "uid", "channel_uid", "acc_name", "currency", "store_area"}) {
            assertFalse(key, first.getString(key).isEmpty());
        }
        assertEquals(first.getString("uid"), first.getString("channel_uid"));

        SdkApi.OnEvent("Logout", "{}");
        app.pump();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        // no token any more: the saved guest shows on the switch-account page
        assertNotNull(app.find("switch_account_controller_ll"));
        app.click("switch_other_login_way_tv");
        app.click("choose_way_guest_login");
        // The second login brings up no tip dialog, so the test waits on the callback count
        // instead; a count of 2 means the reuse login has answered.
        app.waitFor("second login", () -> AppDriver.countUnity("OnLoginCallback") == 2);
        JSONObject second = new JSONObject(AppDriver.lastUnity("OnLoginCallback"));
        assertEquals(0, second.getInt("code"));
        assertEquals(first.getString("uid"), second.getString("uid"));
        assertEquals(first.getString("acc_name"), second.getString("acc_name"));
        // the guest tip shows only when a guest is registered
        assertEquals(1, app.events.stream().filter(e -> e.startsWith("[dialog] VisitorTipsDialog")).count());
    }
}
