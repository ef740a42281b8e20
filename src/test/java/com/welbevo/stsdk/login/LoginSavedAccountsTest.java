/*
 * Checks the saved-accounts list on the login screen. A guest is logged in first, then an email
 * account is registered and logged in, so two accounts are saved. The test then picks the guest
 * from the list to log in, and deletes both accounts until the choose-way page comes back. The
 * helpers share the app field: login ties a result to the actions that caused it,
 * logoutAndOpenLogin reopens the screen, and row finds a list entry by its shown name.
 */
package com.welbevo.stsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-accounts page: pick an account from the list and log in, delete accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginSavedAccountsTest {
    /**
     * Assigned at the start of the test; the helpers read it, so none of them may run before then.
     */
    private AppDriver app;

    /**
     * Notes the callback count before running the actions and waits until it grows, so the result
     * returned is the one caused by those actions and never an earlier one; for example, with
     * before = 1, the wait ends at 2 and lastUnity gives that second callback.
     */
    private JSONObject login(Runnable user) throws Exception {
        int before = AppDriver.countUnity("OnLoginCallback");
        user.run();
        app.waitFor("login", () -> AppDriver.countUnity("OnLoginCallback") > before);
        return new JSONObject(AppDriver.lastUnity("OnLoginCallback"));
    }

    /**
     * Pumping after each event lets the screen for the new state be drawn before the next step
     * looks for views.
     */
    private void logoutAndOpenLogin() throws Exception {
        SdkApi.OnEvent("Logout", "{}");
        app.pump();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
    }

    /** The list row showing this account, opening the list first. */
    private View row(String showUser, String idName) {
        // The list is opened only when it isn't already shown, so consecutive calls on the same
        // screen reuse the open list.
        if (app.find("quick_login_list_view") == null) {
            app.click("quick_choose_login_history_ll");
        }
        ListView list = (ListView) app.view("quick_login_list_view");
        // Only the rows the ListView has laid out are searched, matched on their login_item_pst
        // text; the view returned is the child with the given id inside the matching row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (showUser.contentEquals(((TextView) row.findViewById(AppDriver.id("login_item_pst"))).getText())) {
                return row.findViewById(AppDriver.id(idName));
            }
        }
        // The screen dump in the message shows what was on screen when no row matched.
        throw new AssertionError("no row " + showUser + "\n" + app.screen());
    }

    @Test
    public void pickASavedAccountToLogInAndDeleteAccounts() throws Exception {
        app = new AppDriver().start().init();
        SdkApi.OnEvent("Login", "{}");
        app.pump();
        JSONObject guest = login(() -> {
            app.click("choose_way_guest_login");
            app.waitFor("guest tip", () -> app.find("dialog_right_tv") != null);
            app.click("dialog_right_tv");
        });
        logoutAndOpenLogin();
        app.click("switch_other_login_way_tv");
        // with a saved account the choose-way page can go back to it
        app.click("choose_login_way_page_close_iv");
        assertEquals(guest.getString("acc_name"), app.text("quick_login_type_show_user_tv"));
        app.click("switch_other_login_way_tv");
        app.click("choose_way_email_login_ll");
        JSONObject email = login(() -> {
            app.click("register_entrance_tv");
            app.type("login_layout_register_user_edit", "bob@mail.test");
            app.click("register_send_code_btn");
            app.waitFor("code", () -> AppDriver.server().lastCode("bob@mail.test") != null);
            app.type("reg_code_edit", AppDriver.server().lastCode("bob@mail.test"));
            app.type("login_layout_register_psd_edit", "bob12345");
            app.click("login_layout_register_pact_cbx");
            app.click("login_layout_register_login_btn");
        });

        logoutAndOpenLogin();
        // newest first
        assertEquals("bob@mail.test", app.text("quick_login_type_show_user_tv"));
        View guestRow = row(guest.getString("acc_name"), "adapter_item_quick_login_ll");
        // The adapter holds both saved accounts, the email one and the guest.
        assertEquals(2, ((ListView) app.view("quick_login_list_view")).getAdapter().getCount());
        guestRow.performClick();
        app.pump();
        // Picking a row closes the list and puts that account on the quick-login bar;
        // quick_login_by_db_btn then logs in with it.
        assertNull(app.find("quick_login_list_view"));
        assertEquals(guest.getString("acc_name"), app.text("quick_login_type_show_user_tv"));
        JSONObject picked = login(() -> app.click("quick_login_by_db_btn"));
        assertEquals(0, picked.getInt("code"));
        assertEquals(guest.getString("uid"), picked.getString("uid"));

        logoutAndOpenLogin();
        // Deleting the newest account, the email one, leaves one row, and the guest becomes the
        // shown user.
        row("bob@mail.test", "login_item_delete").performClick();
        app.pump();
        app.click("dialog_delete_confirm");
        assertEquals(1, ((ListView) app.view("quick_login_list_view")).getAdapter().getCount());
        assertEquals(guest.getString("acc_name"), app.text("quick_login_type_show_user_tv"));
        row(guest.getString("acc_name"), "login_item_delete").performClick();
        app.pump();
        app.click("dialog_delete_confirm");
        // nothing saved any more: the choose-way page, without its close button
        assertNotNull(app.find("choose_way_guest_login"));
        assertNull(app.find("choose_login_way_page_close_iv"));
        // The email login reports the typed address as its account name.
        assertEquals(email.getString("acc_name"), "bob@mail.test");
    }
}
