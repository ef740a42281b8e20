/*
 * Checks auto-login across three Login events on one driver. The first is a guest login, which
 * saves a token. The second logs in with that token by itself, and the result must match the
 * first. For the third, the server is made to refuse the token check: the SDK then shows the
 * refusal and the saved-account page, and that page's button logs the same user in again.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.welbevo.stsdk.login.activity.YLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto-login with the saved token, and the saved-accounts page when the server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class LoginAutoTest {

    @Test
    public void savedTokenLogsInByItselfARefusedOneLeavesTheSavedAccount() throws Exception {
        AppDriver app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_way_guest_login");
        app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        JSONObject guest = new JSONObject(app.unity("OnLoginCallback"));

        // Needs no clicks: the saved token alone brings a second callback with the same uid and
        // token.
        SdkApi.OnEvent("Login", "{}");
        app.waitFor("auto-login", () -> AppDriver.countUnity("OnLoginCallback") == 2);
        JSONObject auto = new JSONObject(AppDriver.lastUnity("OnLoginCallback"));
        assertEquals(0, auto.getInt("code"));
        assertEquals(guest.getString("uid"), auto.getString("uid"));
        assertEquals(guest.getString("token"), auto.getString("token"));
        app.waitFor("screen closed", () -> !(app.top() instanceof YLoginActivity));

        // Only the next token check fails, with code 4400 and that message.
        AppDriver.server().failNext("/account/token/check", 4400, "4400Login expired, please log in again");
        SdkApi.OnEvent("Login", "{}");
        // (?s) lets the pattern span the newlines between toasts. The toast holds the message
        // followed by the code and type S.
        app.waitFor("refusal", () -> AppDriver.toastTexts().matches("(?s).*\\[Login expired, please log in again\\(\\w+: 4400,type: S\\)].*"));
        assertNotNull(app.find("quick_login_by_db_btn"));
        assertEquals(guest.getString("acc_name"), app.text("quick_login_type_show_user_tv"));
        // A refused token sends no callback to Unity; it only leads to the saved-accounts page.
        assertEquals(2, AppDriver.countUnity("OnLoginCallback"));
        // The saved account logs in again with the same uid, and the login screen closes.
        app.click("quick_login_by_db_btn");
        app.waitFor("saved-account login", () -> AppDriver.countUnity("OnLoginCallback") == 3);
        assertEquals(guest.getString("uid"), new JSONObject(AppDriver.lastUnity("OnLoginCallback")).getString("uid"));
        assertFalse(app.top() instanceof YLoginActivity);
    }
}
