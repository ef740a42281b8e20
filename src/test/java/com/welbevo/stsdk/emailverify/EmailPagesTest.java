package com.welbevo.stsdk.emailverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.emailverify.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The seven email pages, each reached as a user reaches it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailPagesTest {
    private AppDriver app;

    @Before
    public void setUp() {
        // Cleared under the list's own lock, because messages from Unity may be added on other
        // threads.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // a fresh process: no saved token, guest or account from an earlier test
        UserManager.getInstance().deleteUser();
        UserManager.getInstance().setAccountInfo(null);
        // The preferences object is a private field, read by reflection; commit is synchronous, so
        // the preferences are empty before the app starts.
        SharedPreferences prefs = ReflectionHelpers.getField(SharePreferenceManager.getInstance(AppDriver.app()), "mSharedPreferences");
        prefs.edit().clear().commit();
        // Each test starts with the SDK already initialised.
        app = new AppDriver().start().init();
    }

    @Test
    public void forgotPasswordFromTheLoginScreenSetsANewPassword() throws Exception {
        String email = registerEmailAccount();
        showLogin();
        app.click("choose_way_email_login_ll");
        app.click("forget_password_entrance_tv");
        assertEquals(str("forget_psd"), app.text("tv_verify_email_title"));
        fill(email, "Newpass123");
        // A closed page means the reset succeeded.
        app.waitFor("page closed", () -> !(app.top() instanceof YEmailVerifyActivity));
        assertTrue(AppDriver.toastTexts().contains(str("forget_psd_success")));
        // Unlike modifying the password, a reset from the login screen does not log anyone out.
        assertEquals(0, AppDriver.countUnity("OnLogoutCallback"));
        logIn(email, "Newpass123");
    }

    @Test
    public void modifyPasswordWithABoundEmailLogsOut() throws Exception {
        String email = registerEmailAccount();
        openCentre(email);
        app.click("rl_float_account_modify_password");
        assertEquals(str("modify_psd"), app.text("tv_verify_email_title"));
        // The field is locked to the bound address, so fill passes null and reads the address from
        // the field.
        assertFalse(app.view("et_email_input").isEnabled());
        fill(null, "Newpass123");
        // The password change logs the user out, so Unity must get OnLogoutCallback.
        app.unity("OnLogoutCallback");
        app.waitFor("centre closed", () -> !(app.top() instanceof YUserAccountActivity));
        // The server now accepts the new password, with the same 200 code that
        // registerEmailAccount expects.
        assertEquals(200, post("/account/login/passport", "{\"passport\":\"" + email + "\",\"password\":\"Newpass123\"}").getInt("code"));
    }

    @Test
    public void guestSetsAPasswordByBindingAnEmail() throws Exception {
        guestCentre();
        app.click("rl_float_account_modify_password");
        // A guest is first asked to confirm before the password page opens.
        app.click("dialog_delete_confirm");
        assertEquals(str("modify_psd"), app.text("tv_verify_email_title"));
        String email = newEmail();
        fill(email, "Setpass123");
        app.waitFor("email in account", () -> email.equals(info().email));
        assertTrue(AppDriver.toastTexts().contains(str("modify_psd_success")));
        assertTrue(app.top() instanceof YUserAccountActivity);
        // the account centre now knows the email: delete asks with the plain warning
        app.click("rl_float_account_delete");
        // Once the email is bound, the delete dialog shows delete_account_tip_1 instead of the
        // guest's tip_3.
        assertEquals(str("delete_account_tip_1"), app.text("delete_account_tips_tv"));
    }

    @Test
    public void guestWithoutEmailBindsOneBeforeDeletingOrFromTheGrid() throws Exception {
        guestCentre();
        app.click("rl_float_account_delete");
        assertEquals(str("delete_account_tip_3"), app.text("delete_account_tips_tv"));
        app.click("dialog_delete_confirm");
        assertEquals(str("sdk_bind_email"), app.text("tv_verify_email_title"));
        // Closing the bind page leads back to the centre, where the bind row still offers to bind.
        app.click("iv_email_verify_close");
        assertEquals(str("float_third_bind"), app.text("third_bind_action_tv"));
        app.click("item_third_bind_ll");
        assertEquals(str("sdk_bind_email"), app.text("tv_verify_email_title"));
        String email = newEmail();
        fill(email, "Bindpass123");
        app.waitFor("email in account", () -> email.equals(info().email));
        assertTrue(AppDriver.toastTexts().contains(str("float_third_bind_success")));
        // After binding, the row is redrawn to offer changing the email.
        app.waitFor("row redrawn", () -> str("float_third_change_bind").equals(app.text("third_bind_action_tv")));
    }

    @Test
    public void changeEmailInTwoSteps() throws Exception {
        String email = registerEmailAccount();
        openCentre(email);
        app.click("item_third_bind_ll");
        assertEquals(str("sdk_change_email"), app.text("tv_verify_email_title"));
        // The change flow has no password field, and its first step only verifies the current
        // address.
        assertNull(app.find("ll_password_input"));
        assertEquals(str("sdk_next_step"), app.text("button_confirm"));
        fill(null, null);
        // step 2 opens by itself for the new address
        app.waitFor("step 2", () -> app.find("button_confirm") != null
                && str("sdk_sure_new_email").equals(app.text("button_confirm")));
        // Step 2 starts with an empty email field, so the new address has to be typed.
        assertEquals("", app.text("et_email_input"));
        String newEmail = newEmail();
        fill(newEmail, null);
        app.waitFor("new email in account", () -> newEmail.equals(info().email));
        assertTrue(app.top() instanceof YUserAccountActivity);
        // The two-step change must not end with the "4008" toast.
        assertFalse(AppDriver.toastTexts().contains("4008"));
    }

    @Test
    public void deleteAccountLogsOutAndTheServerForgetsIt() throws Exception {
        String email = registerEmailAccount();
        openCentre(email);
        app.click("rl_float_account_delete");
        app.click("dialog_delete_confirm");
        assertNotNull(app.find("ll_delete_account_tip"));
        assertEquals(str("sdk_sure_delete_account"), app.text("button_confirm"));
        fill(null, null);
        app.unity("OnLogoutCallback");
        app.waitFor("centre closed", () -> !(app.top() instanceof YUserAccountActivity));
        assertTrue(AppDriver.toastTexts().contains(str("sdk_delete_account_success")));
        assertNull(UserManager.getInstance().getUser());
        // A login with the deleted account's old password now gets 4001 instead of 200.
        assertEquals(4001, post("/account/login/passport", "{\"passport\":\"" + email + "\",\"password\":\"Abcd1234\"}").getInt("code"));
    }

    @Test
    public void localChecksAndARefusedCodeKeepThePageOpen() throws Exception {
        guestCentre();
        app.click("item_third_bind_ll");
        app.click("tv_send_code_btn");
        // Checks run in order: an empty address, then a malformed one, then a weak password, each
        // refused with its own toast before anything reaches the server.
        assertTrue(AppDriver.toastTexts().contains(str("login_input_email_hint")));
        app.type("et_email_input", "not-an-email");
        app.click("tv_send_code_btn");
        assertTrue(AppDriver.toastTexts().contains(str("login_input_correct_hint")));
        // The malformed address never gets a code mailed to it.
        assertNull(AppDriver.server().lastCode("not-an-email"));
        String email = newEmail();
        app.type("et_email_input", email);
        app.type("et_verify_code", "000000");
        app.type("et_password_input", "short");
        app.click("button_confirm");
        assertTrue(AppDriver.toastTexts().contains(str("password_regular_tips")));
        app.type("et_password_input", "Goodpass123");
        app.click("button_confirm");
        // The code 000000 was never sent, so the server refuses it; the page stays open and no
        // email is bound.
        app.waitFor("refusal", () -> AppDriver.toastTexts().contains("4002"));
        assertTrue(app.top() instanceof YEmailVerifyActivity);
        assertNull(info().email);
    }

    // ---------------------------------------------------------------- steps

    private String str(String name) {
        // Looks up the app's own string resource by name, so the assertions follow the text the
        // app actually shows.
        return ResourceUtil.getString(AppDriver.app(), name);
    }

    private static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    private static AccountInfo info() {
        AccountInfo info = UserManager.getInstance().getAccountInfo();
        // An empty AccountInfo instead of null, so that waitFor lambdas can read .email before any
        // account info exists.
        return info == null ? new AccountInfo() : info;
    }

    /** Types the email (when given), sends a code, types it and the password (when given), confirms. */
    private void fill(String email, String password) {
        if (email != null) {
            app.type("et_email_input", email);
        }
        // The address is read back from the field, so this also works when the page fills the
        // field and locks it.
        String to = app.text("et_email_input");
        // The old code is remembered, so the wait passes only for a newly sent code, not for one
        // left over from an earlier send.
        String before = AppDriver.server().lastCode(to);
        app.click("tv_send_code_btn");
        app.waitFor("code sent", () -> AppDriver.server().lastCode(to) != null && !AppDriver.server().lastCode(to).equals(before));
        // The countdown shows the page accepted the send before the code is typed.
        app.waitFor("send button counting down", () -> !app.view("tv_send_code_btn").isEnabled());
        app.type("et_verify_code", AppDriver.server().lastCode(to));
        if (password != null) {
            app.type("et_password_input", password);
        }
        app.click("button_confirm");
    }

    private void guestCentre() throws Exception {
        showLogin();
        app.click("choose_way_guest_login");
        // Guest login first shows a tip dialog, which its right-hand button accepts.
        app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        // Waits for Unity's OnLoginCallback before the centre is requested.
        app.unity("OnLoginCallback");
        showCentre();
    }

    private void openCentre(String email) throws Exception {
        showLogin();
        app.click("choose_way_email_login_ll");
        logIn(email, "Abcd1234");
        showCentre();
    }

    /** The login screen's choose-way page (accounts of earlier tests may be listed first). */
    private void showLogin() throws Exception {
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        if (app.find("switch_other_login_way_tv") != null) {
            // Saved accounts from earlier logins are listed first; this switch leads to the
            // choose-way page.
            app.click("switch_other_login_way_tv");
        }
    }

    private void showCentre() throws Exception {
        app.accountInfoCached();
        SdkApi.OnEvent("ShowUserCenter", "{}");
        // The centre opens asynchronously after the event, so the test waits for it to become the
        // top activity.
        app.waitFor("account centre", () -> app.top() instanceof YUserAccountActivity);
    }

    private void logIn(String email, String password) throws Exception {
        // Counting first means only a new OnLoginCallback ends the wait; its code must then be 0.
        int before = AppDriver.countUnity("OnLoginCallback");
        app.type("login_layout_login_user_user_edit", email);
        app.type("login_layout_login_user_psd_edit", password);
        app.click("login_layout_login_user_login_btn");
        app.waitFor("login", () -> AppDriver.countUnity("OnLoginCallback") > before);
        assertEquals(0, new JSONObject(AppDriver.lastUnity("OnLoginCallback")).getInt("code"));
    }

    /** An email account made through the server's own register path; its password is Abcd1234. */
    private static String registerEmailAccount() throws Exception {
        String email = newEmail();
        // The same captcha fields are sent with both requests.
        String captcha = "\"lot_number\":\"l\",\"captcha_output\":\"o\",\"pass_token\":\"p\",\"gen_time\":\"1\"";
        // The sendCode reply is ignored; the code is then read from the server's record of sent
        // mail.
        post("/account/login/email/sendCode", "{\"email\":\"" + email + "\",\"type\":\"0\"," + captcha + "}");
        JSONObject reply = post("/account/login/email/register", "{\"email\":\"" + email + "\",\"password\":\"Abcd1234\",\"code\":\""
                + AppDriver.server().lastCode(email) + "\"," + captcha + "}");
        assertEquals(200, reply.getInt("code"));
        return email;
    }

    private static JSONObject post(String path, String json) throws Exception {
        // Goes straight to the server with HttpURLConnection, without passing through the app;
        // getInputStream throws for an HTTP error status, so only replies with a success status
        // reach the JSON parser, and codes such as 4001 come from the JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
