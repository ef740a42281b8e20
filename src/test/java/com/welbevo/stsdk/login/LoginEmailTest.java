/*
 * Walks one account through register and login on a single driver. Register asks for a code, which
 * the server records, types that code with a password, and confirms the agreement dialog. Logout
 * then Login reopens the screen, and the email and password log in as the same user. Each step is
 * checked through OnLoginCallback messages and screen state.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Email register with a sent code, then email and password login, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginEmailTest {

    @Test
    public void registerWithSentCodeThenLogInWithThePassword() throws Exception {
        AppDriver app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_way_email_login_ll");
        app.click("register_entrance_tv");
        app.type("login_layout_register_user_edit", "ann@mail.test");
        app.click("register_send_code_btn");
        // The server records the code it sent, and the send button stays disabled during its
        // countdown.
        app.waitFor("code sent", () -> AppDriver.server().lastCode("ann@mail.test") != null);
        app.waitFor("countdown", () -> !app.view("register_send_code_btn").isEnabled());
        app.type("reg_code_edit", AppDriver.server().lastCode("ann@mail.test"));
        app.type("login_layout_register_psd_edit", "abc12345");
        app.click("login_layout_register_login_btn");
        // the agreement box starts unticked: its dialog asks first, and its confirm goes on
        assertNotNull(app.find("dialog_agreement_confirm"));
        // No callback is sent until the agreement is confirmed.
        assertNull(AppDriver.lastUnity("OnLoginCallback"));
        app.click("dialog_agreement_confirm");
        JSONObject registered = new JSONObject(app.unity("OnLoginCallback"));
        assertEquals(0, registered.getInt("code"));
        // The account name of an email account is its email.
        assertEquals("ann@mail.test", registered.getString("acc_name"));

        SdkApi.OnEvent("Logout", "{}");
        app.pump();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        // After an account exists, the login screen opens on another page, so this link is needed
        // to reach the email way.
        app.click("switch_other_login_way_tv");
        app.click("choose_way_email_login_ll");
        app.type("login_layout_login_user_user_edit", "ann@mail.test");
        app.type("login_layout_login_user_psd_edit", "abc12345");
        app.click("login_layout_login_user_login_btn");
        // The second callback brings the same uid, a non-empty token and a toast showing the
        // email.
        app.waitFor("password login", () -> AppDriver.countUnity("OnLoginCallback") == 2);
        JSONObject loggedIn = new JSONObject(AppDriver.lastUnity("OnLoginCallback"));
        assertEquals(0, loggedIn.getInt("code"));
        assertEquals(registered.getString("uid"), loggedIn.getString("uid"));
        assertFalse(loggedIn.getString("token").isEmpty());
        assertTrue(AppDriver.toastTexts().contains("ann@mail.test"));
    }
}
