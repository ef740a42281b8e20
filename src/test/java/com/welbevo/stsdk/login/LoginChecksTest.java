/*
 * Checks the email login and register pages: their button states, the toasts their input checks
 * show, and how server refusals, HTTP 429 and a dead server end. openEmailPage gives each test a
 * new driver and Unity message list, and opens the email login page. lastToast and str let tests
 * compare the newest toast with a named string resource. logIn fills both fields and clicks only
 * after checking the button is enabled.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.opensdk.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.GameServer;

/** The checks of the email login and register pages, and how refusals and failures end. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {
    /**
     * Set by openEmailPage, so each test must call it first.
     */
    private AppDriver app;

    private void openEmailPage() throws Exception {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_way_email_login_ll");
    }

    private static String str(String name) {
        // Resolves the resource id by name through getIdentifier, then reads the string.
        return AppDriver.app().getString(AppDriver.app().getResources()
                .getIdentifier(name, "string", AppDriver.app().getPackageName()));
    }

    private String lastToast() {
        // Scans events from the end for the newest toast. It returns an empty string when there is
        // none, so a contains check on a non-empty hint then fails.
        for (int i = app.events.size() - 1; i >= 0; i--) {
            if (app.events.get(i).startsWith("[toast]")) {
                return app.events.get(i);
            }
        }
        return "";
    }

    private void logIn(String email, String password) {
        app.type("login_layout_login_user_user_edit", email);
        app.type("login_layout_login_user_psd_edit", password);
        assertTrue(app.view("login_layout_login_user_login_btn").isEnabled());
        app.click("login_layout_login_user_login_btn");
    }

    @Test
    public void loginPageChecksEmailAndPassword() throws Exception {
        openEmailPage();
        app.type("login_layout_login_user_user_edit", "ann@mail.test");
        // An email alone, or a password of only spaces, leaves the button disabled.
        assertFalse(app.view("login_layout_login_user_login_btn").isEnabled());
        app.type("login_layout_login_user_psd_edit", "   ");
        assertFalse(app.view("login_layout_login_user_login_btn").isEnabled());
        // "ann@mail" fails the format check: the toast shows the correct-input hint and the screen
        // stays.
        logIn("ann@mail", "abc12345");
        assertTrue(lastToast().contains(str("login_input_correct_hint")));
        assertTrue(app.top() instanceof YLoginActivity);
    }

    @Test
    public void registerPageChecksEmailCodeAndPasswordStrength() throws Exception {
        openEmailPage();
        app.click("register_entrance_tv");
        // Sending a code with an empty email shows the email hint. A malformed one shows the
        // correct-input hint.
        app.click("register_send_code_btn");
        assertTrue(lastToast().contains(str("login_input_email_hint")));
        app.type("login_layout_register_user_edit", "ann.mail.test");
        app.click("register_send_code_btn");
        assertTrue(lastToast().contains(str("login_input_correct_hint")));
        app.type("reg_code_edit", "123456");
        app.type("login_layout_register_psd_edit", "abcdefgh");
        // Code and password alone enable the button, even while the email is malformed.
        assertTrue(app.view("login_layout_register_login_btn").isEnabled());
        // Cleared so the next toast checked can only come from this click.
        app.events.clear();
        app.click("login_layout_register_login_btn");
        assertTrue(lastToast().contains(str("login_input_correct_hint")));
        app.type("login_layout_register_user_edit", "ann@mail.test");
        app.click("login_layout_register_login_btn");
        // With a valid email, a letters-only password fails the strength rule. The agreement
        // dialog never appears, and no code was ever sent for the malformed address.
        assertTrue(lastToast().contains(str("password_regular_tips")));
        assertNull(app.find("dialog_agreement_confirm"));
        assertNull(AppDriver.server().lastCode("ann.mail.test"));
    }

    @Test
    public void refusedPasswordIsShownAndTheScreenStays() throws Exception {
        openEmailPage();
        logIn("nobody@mail.test", "abc12345");
        // An unknown account is refused with server code 4001, type S. There is no callback, and
        // the screen stays.
        app.waitFor("refusal", () -> lastToast().contains("Incorrect account or password("));
        assertTrue(lastToast(), lastToast().endsWith(": 4001,type: S)]"));
        assertTrue(app.top() instanceof YLoginActivity);
        assertNull(AppDriver.lastUnity("OnLoginCallback"));
    }

    @Test
    public void tooManyRequestsEndsTheLoginWithCode1() throws Exception {
        openEmailPage();
        // Only the next passport login gets HTTP 429.
        AppDriver.server().failNextHttp("/account/login/passport", 429);
        logIn("ann@mail.test", "abc12345");
        JSONObject result = new JSONObject(app.unity("OnLoginCallback"));
        // A 429 ends the login: code 1 is sent to Unity with the 429 text followed by type H, and
        // the screen closes.
        assertEquals(1, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").startsWith(str("sdk_http_429") + "("));
        assertTrue(result.getString("msg").endsWith(":429,type: H)"));
        assertFalse(app.top() instanceof YLoginActivity);

        // the register answer is read as raw text: its 429 comes as an HttpException
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        app.click("choose_way_email_login_ll");
        app.click("register_entrance_tv");
        app.type("login_layout_register_user_edit", "ann@mail.test");
        app.type("reg_code_edit", "123456");
        app.type("login_layout_register_psd_edit", "abc12345");
        // Ticked so the agreement dialog does not appear.
        app.click("login_layout_register_pact_cbx");
        AppDriver.server().failNextHttp("/account/login/email/register", 429);
        app.click("login_layout_register_login_btn");
        app.waitFor("second result", () -> AppDriver.countUnity("OnLoginCallback") == 2);
        // The register path gives a result identical to the login path's.
        assertEquals(result.toString(), AppDriver.lastUnity("OnLoginCallback"));
        assertFalse(app.top() instanceof YLoginActivity);
    }

    @Test
    public void noNetworkShowsTheConnectionErrorAndTheScreenStays() throws Exception {
        openEmailPage();
        String url = Constants.URL_ROOT;
        // Port 0 takes any free port. Stopping the server at once leaves a URL where nothing
        // answers.
        GameServer gone = GameServer.start(0);
        gone.stop();
        Constants.URL_ROOT = gone.url();
        try {
            logIn("ann@mail.test", "abc12345");
            app.waitFor("network error", () -> lastToast().contains(str("sdk_net_connect_timeout")));
        } finally {
            // Restored even when the wait fails, so later tests reach the real server.
            Constants.URL_ROOT = url;
        }
        // A connection failure shows a toast only: the screen stays and Unity gets no callback.
        assertTrue(app.top() instanceof YLoginActivity);
        assertNull(AppDriver.lastUnity("OnLoginCallback"));
    }
}
