/*
 * Drives the account centre and its pages by sending SdkApi.OnEvent calls to a started and
 * initialised AppDriver, then clicking views by resource name. setUp wipes Unity messages, the
 * logged-in user and the saved preferences first, so each test starts as a first run. Most tests
 * log in as a guest through guestLogin before opening the centre with openCentre. post talks to
 * the server directly, to change account state the SDK does not know about. page finds the web
 * page inside the Discord dialog.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.login.dialog.DragWebDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.widget.RoundWebView;
import com.welbevo.stsdk.widget.dialog.WebDialog;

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

/** The account centre Unity opens with ShowUserCenter, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    /**
     * A new driver is made for each test in setUp.
     */
    private AppDriver app;
    /**
     * Base URL of the server the driver runs; opened builds its expected page URLs from it.
     */
    private String server;

    @Before
    public void setUp() {
        // Cleared under the list's own lock, so no Unity message from an earlier test counts here.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // a fresh process: no saved token, guest or account from an earlier test
        UserManager.getInstance().deleteUser();
        // The preferences object is read from the manager's private mSharedPreferences field.
        // commit writes synchronously, so the saved token is gone before the driver starts.
        SharedPreferences prefs = ReflectionHelpers.getField(SharePreferenceManager.getInstance(AppDriver.app()), "mSharedPreferences");
        prefs.edit().clear().commit();
        app = new AppDriver().start().init();
        server = AppDriver.server().url();
    }

    @Test
    public void showsTheServersAccountAndSwitchesAccount() throws Exception {
        JSONObject login = guestLogin();
        // the email is bound behind the SDK's back: only the server knows it
        String email = "g" + login.getString("uid") + "@mail.test";
        // A shared tail holding the captcha fields and the closing brace: each request body below
        // opens a JSON object and ends with this.
        String captcha = ",\"lot_number\":\"l\",\"captcha_output\":\"o\",\"pass_token\":\"p\",\"gen_time\":\"1\"}";
        // Makes the server issue a code for the email. No token is sent, because sending a code
        // needs no login.
        post("/account/login/email/sendCode", "{\"email\":\"" + email + "\"" + captcha, "");
        // Binds the email to the guest by sending its token. lastCode reads the code the server
        // just issued, and 200 means the bind succeeded.
        assertEquals(200, post("/account/login/email/bind", "{\"email\":\"" + email + "\",\"password\":\"Abcd1234\",\"code\":\""
                + AppDriver.server().lastCode(email) + "\"" + captcha, login.getString("token")).getInt("code"));

        SdkApi.OnEvent("ShowUserCenter", "{}");
        app.pump();
        // The centre shows the account name from the guest's login result.
        assertEquals(login.getString("acc_name"), app.text("float_current_account"));
        // The bind row's action text changes to the change-bind label only once the server's
        // account info, with the email, has arrived.
        app.waitFor("email row from the server", () -> str("float_third_change_bind").equals(app.text("third_bind_action_tv")));
        assertEquals(email, UserManager.getInstance().getAccountInfo().email);

        app.click("float_switch_account_iv");
        // Cancel keeps the centre open and sends no logout to Unity.
        app.click("dialog_delete_cancel");
        assertTrue(app.top() instanceof YUserAccountActivity);
        assertNull(AppDriver.lastUnity("OnLogoutCallback"));
        app.click("float_switch_account_iv");
        // Confirm sends OnLogoutCallback with an empty string, closes the centre, and clears both
        // the user and the saved token.
        app.click("dialog_delete_confirm");
        assertEquals("", app.unity("OnLogoutCallback"));
        assertFalse(app.top() instanceof YUserAccountActivity);
        assertNull(UserManager.getInstance().getUser());
        assertTrue(TextUtils.isEmpty(SharePreferenceManager.getInstance(AppDriver.app()).getToken()));
    }

    @Test
    public void linksAndServiceCentreRowsOpenTheirPages() throws Exception {
        String uid = guestLogin().getString("uid");
        openCentre();
        app.click("sdk_user_agreement_tv");
        app.click("sdk_privacy_policy_tv");
        app.click("rl_float_service_center");
        // Rows are matched by their shown text. The online-service row opens a URL with
        // parameters, so it is checked by those parameters below and not by a full event string.
        for (String row : new String[]{"Facebook", "X", "YouTube", str("sdk_service_type_service_online")}) {
            app.click("adapter_item_service_root_layout", row);
        }
        // The last page opened, the online-service one, carries the guest's uid and type 1.
        assertEquals(uid, app.lastOpenedParam("uid"));
        assertEquals("1", app.lastOpenedParam("type"));
        assertTrue(app.events.containsAll(java.util.List.of(opened("agreement"), opened("privacy"),
                opened("facebook"), opened("x"), opened("youtube"))));

        // The email row opens a dialog showing the address, copies it to the clipboard and shows a
        // toast.
        app.click("adapter_item_service_root_layout", str("sdk_service_type_service_email"));
        assertEquals("service@standin.test", app.text("service_email_tv"));
        ClipboardManager clip = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@standin.test", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppDriver.toastTexts().contains(str("sdk_service_email_copy_success")));
        app.click("service_float_close");
        // Closing it leaves no dialog and returns to the centre.
        assertTrue(AppDriver.dialogs().isEmpty());
        assertTrue(app.top() instanceof YUserAccountActivity);
    }

    @Test
    public void discordOpensADraggableWebDialogThatKeepsItsPageWhenMinimised() throws Exception {
        guestLogin();
        openCentre();
        app.click("rl_float_discard");
        // Opening Discord closes the centre and shows a DragWebDialog.
        assertFalse(app.top() instanceof YUserAccountActivity);
        Dialog dialog = AppDriver.dialogs().get(0);
        assertTrue(dialog instanceof DragWebDialog);
        // the full screen the dialog asks for as it is made stays when it starts
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView page = page();
        // The page loads the Discord URL from the SDK's config.
        assertEquals(SDKMatrix.configUrl.getDiscard(), shadowOf(page).getLastLoadedUrl());

        // Minimise hides the dialog. Reopening shows the same WebView instance, so the page state
        // is kept.
        app.click("iv_min");
        assertFalse(dialog.isShowing());
        openCentre();
        app.click("rl_float_discard");
        assertSame(page, page());

        // Close hides the dialog too, but reopening builds a new WebView and loads the config URL
        // again.
        app.click("iv_close");
        assertFalse(dialog.isShowing());
        openCentre();
        app.click("rl_float_discard");
        assertNotSame(page, page());
        assertEquals(SDKMatrix.configUrl.getDiscard(), shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void discordPageWithAnUntrustedCertificateIsNotLoadedWhenTheUserTapsContinue() throws Exception {
        guestLogin();
        openCentre();
        app.click("rl_float_discard");
        WebView page = page();
        // The helper raises a certificate error on the page and taps the positive button. It
        // returns the outcome the page's client chose, which must be cancel.
        assertEquals("cancel", app.certificateErrorThenPositiveButton(page));
    }

    @Test
    public void webDialogShowsTheUrlItIsGiven() {
        String url = server + "/page/qa.html";
        // Built directly over the top activity, without going through the centre.
        WebDialog dialog = new WebDialog(app.top(), url);
        dialog.show();
        app.pump();
        WebView web = (WebView) app.view("round_web_view");
        assertTrue(web instanceof RoundWebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Reporting 100 percent progress removes the progress view from the screen.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertNull(app.find("progress"));
    }

    // ---------------------------------------------------------------- steps

    private String str(String name) {
        // Looks up a string resource by name through ResourceUtil.
        return ResourceUtil.getString(AppDriver.app(), name);
    }

    private String opened(String page) {
        // The event line the driver records when a page is opened with a VIEW intent, for example
        // "[intent] android.intent.action.VIEW <server>/page/privacy.html".
        return "[intent] android.intent.action.VIEW " + server + "/page/" + page + ".html";
    }

    private WebView page() {
        ViewGroup container = (ViewGroup) app.view("web_view_container");
        // Returns the first RoundWebView child of the container. If there is none, it fails with a
        // dump of the screen.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof RoundWebView) {
                return (WebView) child;
            }
        }
        throw new AssertionError("no page in " + app.screen());
    }

    private JSONObject guestLogin() throws Exception {
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        // The link only shows when the login screen opens on another page first; clicking it
        // reaches the login-way chooser.
        if (app.find("switch_other_login_way_tv") != null) {
            app.click("switch_other_login_way_tv");
        }
        app.click("choose_way_guest_login");
        // Guest login first shows a tip dialog, and its right button goes on.
        app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
        app.click("dialog_right_tv");
        // The OnLoginCallback payload as JSON; callers read uid, token and acc_name from it.
        return new JSONObject(app.unity("OnLoginCallback"));
    }

    private void openCentre() throws Exception {
        SdkApi.OnEvent("ShowUserCenter", "{}");
        app.waitFor("account centre", () -> app.top() instanceof YUserAccountActivity);
        assertNotNull(app.view("float_current_account"));
    }

    private JSONObject post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The login token goes in the wztoken header. Calls not tied to a user send an empty one.
        c.setRequestProperty("wztoken", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for error HTTP statuses, so only calls the server answers normally
        // return a body here.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
