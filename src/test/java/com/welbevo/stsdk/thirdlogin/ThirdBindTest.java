/*
 * Checks the account centre's bind grid after full logins. One test registers an email account
 * through the emailed code, then binds Google and unbinds it, watching each toast and the row's
 * action text flip between Bind and Unbind. The other first ties an X account to one user. It then
 * logs in a second user with Facebook alone and checks that Facebook can't be unbound without an
 * email and that the taken X account is refused. The SDK's session outlives a test, so each test
 * makes its own app with start() and the @After hook logs out.
 */
package com.welbevo.stsdk.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding and unbinding a third-party account from the account centre's bind grid. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest {
    /**
     * Set only by start(). logOut uses it after every test, so each test must call start() before
     * anything else.
     */
    private AppDriver app;

    /**
     * The login screen opens either on the list of ways (guest entry shown) or on a screen with a
     * link to the other ways. In the second case the link is followed, so each test goes on from
     * the list.
     */
    private void loginScreen() throws Exception {
        SdkApi.OnEvent("Login", "{}");
        app.waitFor("login screen", () -> app.find("choose_way_guest_login") != null
                || app.find("switch_other_login_way_tv") != null);
        if (app.find("switch_other_login_way_tv") != null) {
            app.click("switch_other_login_way_tv");
        }
    }

    private void start() {
        // Clears messages left by an earlier test, so they can't satisfy this test's checks on
        // Unity callbacks.
        UnityPlayer.messages.clear();
        app = new AppDriver().start().init();
    }

    /** The SDK keeps the session in singletons across the tests of this class. */
    @After
    public void logOut() throws Exception {
        SdkApi.OnEvent("Logout", "{}");
        app.pump();
    }

    /**
     * Waits for the login to reach Unity and for the account info to be cached before opening the
     * account centre. The grid counts as filled once it has an Email row.
     */
    private void accountCentre() throws Exception {
        app.unity("OnLoginCallback");
        app.accountInfoCached();
        SdkApi.OnEvent("ShowUserCenter", "{}");
        app.waitFor("bind grid", () -> action("Email") != null);
    }

    /** The action text of the bind grid's row for this network, or null. */
    private String action(String row) {
        ViewGroup grid = (ViewGroup) app.find("third_bind_grid_view");
        // A grid not shown yet, or no row with this text, gives null, which the waitFor conditions
        // read as not ready yet. Rows are matched on their description text: the row "Google" is
        // the cell whose third_bind_desc_tv reads Google.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (row.equals(((TextView) grid.getChildAt(i).findViewById(AppDriver.id("third_bind_desc_tv"))).getText().toString())) {
                return ((TextView) grid.getChildAt(i).findViewById(AppDriver.id("third_bind_action_tv"))).getText().toString();
            }
        }
        return null;
    }

    /**
     * Both must hold in the same poll. For example, after binding Google, the toast "Bound
     * successfully" is showing and the Google row reads Unbind.
     */
    private void toastAndRow(String toast, String row, String rowAction) {
        app.waitFor(toast + ", " + row + " " + rowAction,
                () -> AppDriver.toastTexts().contains(toast) && rowAction.equals(action(row)));
    }

    @Test
    public void emailAccountBindsGoogleThenUnbindsIt() throws Exception {
        start();
        loginScreen();
        // Registers a new email account. The code is read back from the test server for that
        // address once it has been sent, and the agreement dialog must be confirmed to finish.
        app.click("choose_way_email_login_ll");
        app.click("register_entrance_tv");
        app.type("login_layout_register_user_edit", "binder@mail.test");
        app.click("register_send_code_btn");
        app.waitFor("code sent", () -> AppDriver.server().lastCode("binder@mail.test") != null);
        app.type("reg_code_edit", AppDriver.server().lastCode("binder@mail.test"));
        app.type("login_layout_register_psd_edit", "abc12345");
        app.click("login_layout_register_login_btn");
        app.click("dialog_agreement_confirm");
        accountCentre();
        // A new email account starts with Google unbound.
        assertEquals("Bind", action("Google"));

        app.click("item_third_bind_ll", "Google");
        toastAndRow("Bound successfully", "Google", "Unbind");
        // Tapping a bound row asks for a confirmation before it unbinds.
        app.click("item_third_bind_ll", "Google");
        app.click("dialog_delete_confirm");
        toastAndRow("Unbound successfully", "Google", "Bind");
    }

    @Test
    public void unbindWantsAnEmailAndBindRefusesAnAccountBoundElsewhere() throws Exception {
        start();
        loginScreen();
        // Logs in once with X on the code x-taken, so that X account belongs to this first user.
        // It then logs out and clears the messages, so the second user's callbacks are read alone.
        app.click("x_login_with_login_way_page_ll");
        app.open("twitter123://authorize?code=x-taken&state={state}");
        app.unity("OnLoginCallback");
        app.accountInfoCached();
        SdkApi.OnEvent("Logout", "{}");
        UnityPlayer.messages.clear();
        loginScreen();
        // The second user logs in with Facebook alone, with no email on the account.
        app.click("facebook_login_with_login_way_page_ll");
        accountCentre();

        // Unbinding the only login way of an account without an email is refused with a toast and
        // no confirm dialog, and the row still reads Unbind.
        app.click("item_third_bind_ll", "Facebook");
        toastAndRow("Bind an email before unbinding", "Facebook", "Unbind");
        assertTrue(AppDriver.dialogs().isEmpty());
        app.click("item_third_bind_ll", "X");
        // The same code x-taken again: its X account already belongs to the first user, so the
        // bind is refused and the row stays Bind.
        app.open("twitter123://authorize?code=x-taken&state={state}");
        toastAndRow("This Twitter account is bound to another account", "X", "Bind");
    }
}
