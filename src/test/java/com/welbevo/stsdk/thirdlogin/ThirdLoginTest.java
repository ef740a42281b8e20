/*
 * Logs in through Facebook, LINE, Google and X from the login screen's list of ways and checks the
 * result Unity gets, then drives sign-ins that must end without a login. loginScreen starts a new
 * app for each test and opens the list of ways, and loggedInAs and notLoggedIn hold the two
 * outcomes. The @After hook logs out because the session outlives a test. The X tests follow the
 * browser redirect: the PKCE challenge of the authorize URL, a forged state, a denied
 * authorization and a lost network.
 */
package com.welbevo.stsdk.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.telravel.wings.yfyhk.common.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.thirdlogin.x.utils.XLoginUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import standin.credentials.GoogleSignInProvider;

/** The four third-party logins from the login screen, and sign-ins that end without a login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Made afresh by loginScreen. logOut uses it after every test, so each test must call
     * loginScreen first.
     */
    private AppDriver app;

    /**
     * A new app per test. If the screen opens on the link to the other ways, the link is followed,
     * so each test goes on from the list of ways.
     */
    private void loginScreen() throws Exception {
        UnityPlayer.messages.clear();
        app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.waitFor("login screen", () -> app.find("choose_way_guest_login") != null
                || app.find("switch_other_login_way_tv") != null);
        if (app.find("switch_other_login_way_tv") != null) {
            app.click("switch_other_login_way_tv");
        }
    }

    /** The SDK keeps the session in singletons across the tests of this class. */
    @After
    public void logOut() throws Exception {
        SdkApi.OnEvent("Logout", "{}");
        app.pump();
    }

    /**
     * A login counts only with code 0, an account name with the network's prefix (facebook_,
     * line_, google_ or twitter_), a non-empty token, and MainActivity back on top.
     */
    private void loggedInAs(String prefix) throws Exception {
        JSONObject result = new JSONObject(app.unity("OnLoginCallback"));
        assertEquals(0, result.getInt("code"));
        assertTrue(result.getString("acc_name"), result.getString("acc_name").startsWith(prefix));
        assertFalse(result.getString("token").isEmpty());
        app.waitFor("login screen closed", () -> app.top() instanceof MainActivity);
    }

    /** Failures are posted 200 ms late, so the clock moves on while waiting. */
    private void notLoggedIn(String toast) {
        app.waitFor(toast, () -> {
            // Each poll moves the clock on 250 ms, more than the 200 ms delay, so a failure posted
            // before a poll has run by the poll after it.
            app.later(250);
            return AppDriver.toastTexts().contains(toast);
        });
        // No login result may reach Unity, and the user must be left on YLoginActivity with no
        // dialog open.
        assertNull(AppDriver.lastUnity("OnLoginCallback"));
        app.waitFor("back on the login screen", () -> app.top() instanceof YLoginActivity && AppDriver.dialogs().isEmpty());
    }

    @Test
    public void facebookLogsIn() throws Exception {
        loginScreen();
        app.click("facebook_login_with_login_way_page_ll");
        loggedInAs("facebook_");
    }

    @Test
    public void lineLogsIn() throws Exception {
        loginScreen();
        app.click("line_login_with_login_way_page_ll");
        loggedInAs("line_");
    }

    @Test
    public void googleLogsInThroughCredentialManager() throws Exception {
        loginScreen();
        app.click("google_login_with_login_way_page_ll");
        loggedInAs("google_");
    }

    @Test
    public void xLogsInWithTheCodeOfTheBrowserRedirect() throws Exception {
        loginScreen();
        app.click("x_login_with_login_way_page_ll");
        // The X sign-in opens the browser on the authorize URL, and its redirect_uri and client_id
        // must be the app's fixed X settings.
        assertEquals("twitter123://authorize", app.lastOpenedParam("redirect_uri"));
        assertEquals("yfyhk-x-client", app.lastOpenedParam("client_id"));
        // PKCE: the challenge is the SHA-256 of the verifier that goes with the code to the server
        assertEquals("S256", app.lastOpenedParam("code_challenge_method"));
        // Base64url without padding: the 32-byte SHA-256 digest gives 43 characters (256 bits / 6
        // = 42.7, rounded up).
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(XLoginUtils.getCodeVerifier().getBytes(StandardCharsets.US_ASCII))), app.lastOpenedParam("code_challenge"));
        // The redirect back carries the code, and the login must end as a twitter_ account.
        app.open("twitter123://authorize?code=x-code-1&state={state}");
        loggedInAs("twitter_");
    }

    @Test
    public void cancelledGoogleSignInLogsNobodyIn() throws Exception {
        loginScreen();
        // Makes the next Credential Manager sign-in end as cancelled by the user.
        GoogleSignInProvider.cancelNextSignIn();
        app.click("google_login_with_login_way_page_ll");
        notLoggedIn("Login cancelled");
    }

    @Test
    public void serverRefusalKeepsTheScreenAndTooManyRequestsEndsTheLogin() throws Exception {
        loginScreen();
        // A refusal in the answer body keeps the user on the login screen. The toast shows the
        // server's message followed by 1001, the server code 5001 and type S.
        AppDriver.server().failNext("/account/login/accessToken/Line", 5001, "LINE login closed");
        app.click("line_login_with_login_way_page_ll");
        notLoggedIn("LINE login closed(1001: 5001,type: S)");

        // An HTTP 429 ends the login instead: Unity gets code 1 with a msg starting "Too Many
        // Requests", and the login screen closes.
        AppDriver.server().failNextHttp("/account/login/accessToken/Line", 429);
        app.click("line_login_with_login_way_page_ll");
        JSONObject result = new JSONObject(app.unity("OnLoginCallback"));
        assertEquals(1, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").startsWith("Too Many Requests"));
        app.waitFor("login screen closed", () -> app.top() instanceof MainActivity);
    }

    @Test
    public void xSignInsThatEndWithoutALogin() throws Exception {
        loginScreen();
        // With no active network, the X sign-in stops before any browser page opens, so no state
        // was sent. The saved network info is put back for the rest of the test.
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("x_login_with_login_way_page_ll");
        notLoggedIn("Network disconnected");
        assertNull(app.lastOpenedParam("state"));
        shadowOf(cm).setActiveNetworkInfo(network);

        app.click("x_login_with_login_way_page_ll");
        // Kept to check that the next attempt makes a new challenge.
        String challenge = app.lastOpenedParam("code_challenge");
        // A redirect whose state differs from the one sent is refused, even though it carries a
        // code.
        app.open("twitter123://authorize?code=x-code-2&state=forged");
        notLoggedIn("Authorization failed");

        app.click("x_login_with_login_way_page_ll");
        // Each attempt makes a new verifier, so its challenge differs from the refused attempt's.
        assertNotEquals(challenge, app.lastOpenedParam("code_challenge"));
        // An access_denied error, even with the right state, counts as the user cancelling.
        app.open("twitter123://authorize?error=access_denied&state={state}");
        notLoggedIn("Login cancelled");
    }
}
